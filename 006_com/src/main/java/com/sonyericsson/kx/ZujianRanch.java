/*
 * Runs a ranch screen with three states: 0 is your own ranch, 1 is a friend list and 2 is a
 * friend's ranch. Data comes from tasks queued on KxMIDlet.netTask, and createFarmList and
 * createFarmDetail read the results from KxMIDlet.ranchList and KxMIDlet.ranchDetail, prepare them
 * and call setGardenState. The cursor fields currentIndex, lastIndex, itemNum and currentState
 * come from ZujianFarm and are shared by every method here. onKey moves the cursor and acts on the
 * focused row, updateCommand picks soft-key ids for that row, and paint draws the rows for
 * currentState. Each draw helper returns the next y position and records the focused row's
 * highlight bar.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinGardenList;
import com.jw.http.KaiXinGardenListItem;
import com.jw.http.KaiXinRanchDetail;
import com.jw.http.KaiXinRanchDetailAnimalItem;
import com.jw.http.KaiXinRanchDetailProductItem;
import com.jw.text.KaixinTextScroller;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

public class ZujianRanch extends ZujianFarm{
	/**
	 * Holds the uid of the friend whose ranch is being requested, or null for your own ranch;
	 * createFarmDetail reads it to choose state 2 or 0.
	 */
	public static String isFriendDetail = null;
	public static String currentIsFriendDetail = null;
	
	/**
	 * Your own ranch detail, kept so the back key in the friend list can restore it without a
	 * network request.
	 */
	KaiXinRanchDetail personalGarden;
	/**
	 * The ranch now shown in states 0 and 2; its rows are ordered pitems, then aitems, then one
	 * link row.
	 */
	KaiXinRanchDetail currentGarden;
	
	/**
	 * The friend list, taken from KxMIDlet.ranchList by createFarmList.
	 */
	KaiXinGardenList gardenList;
	
	int startX1 = 12;
	int startX2 = 12;
	
	public void init()
	{
		// Sets both topY and currentTopY to the tab bar height, so RenderScrollBar starts out
		// seeing an unscrolled list.
		Menu.currentTopY = Menu.topY = MainCanvas.tabBarImg.getHeight();
		
		//start with the own ranch
		isFriendDetail = null;
		// isFriendDetail was just cleared, so this task 46 asks for your own ranch; onKey queues
		// the same id for any ranch detail.
		KxMIDlet.netTask.addTask(46,1,10);
		
		menu = new Menu(null,null,null,
				new int[] {131,124,130});
	}	
	
	//states: 0 = own ranch, 1 = friend list, 2 = friend's ranch
	public void setGardenState(int state)
	{
		// The switch compares against the previous currentState, which is why currentState is
		// assigned only after it.
		switch(state)
		{
		case 1:
			// The list has one row per friend plus the link back to your own ranch. Swapping the
			// indices returns the cursor to the friend saved in case 2. For example, opening
			// friend 3 saves 3 in lastIndex, and going back puts currentIndex at 3 again.
			itemNum = gardenList.items.size() + 1;
			int temp = lastIndex;
			lastIndex = currentIndex;
			currentIndex = temp;
			break;
			
		case 0:
			currentName = MainCanvas.gameStr[83];
			int num1 = currentGarden.pitems.size();
			int num2 = currentGarden.aitems.size();
			itemNum = num1+num2 + 1;
			// Clamps the remembered index to the last row; for example, lastIndex 5 with itemNum 4
			// gives currentIndex 3.
			currentIndex = lastIndex < itemNum ? lastIndex : itemNum-1;
			if(currentState!=state)
				lastIndex = 0;
			break;
			
		case 2:
			num1 = currentGarden.pitems.size();
			num2 = currentGarden.aitems.size();
			itemNum = num1+num2 + 1;
			// Saves the friend-list position only on entry, so a refetch while already in state 2
			// keeps the saved friend.
			if(currentState!=state)
				lastIndex = currentIndex;
			currentIndex = 0;
			break;
		}
		
		currentState = state;
	}
	
	/**
	 * States 0 and 2 share one renderer, which branches on currentState for the avatar, the
	 * empty-ranch notice and the link row. The message box is drawn last so it sits on top.
	 */
	public void paint(Graphics g) {
		switch(currentState)
		{
		case 1:
			RenderGardenList(g);
			break;
			
		case 0:
			RenderCurrentFarm(g);
			break;
			
		case 2:
			RenderCurrentFarm(g);
			break;
		}
		if(showMessage)
		{
			RenderMessage(g);
		}
	}

	public void onKey(int key) {
		// While a message is shown, every key goes to the superclass and the cursor stays put.
		if(showMessage)
		{
			super.onKey(key);
			return;
		}
		switch(key)
		{
		// Keys 0 and 2 move the cursor with wraparound: going up from row 0 lands on itemNum-1,
		// and going down from the last row lands on 0.
		case 0:
			currentIndex--;
			if(currentIndex<0)
			{
				currentIndex = itemNum-1;
			}
			break;

		case 2:
			currentIndex++;
			if(currentIndex>=itemNum)
			{
				currentIndex = 0;
			}
			break;			

		case 4:
			switch(currentState)
			{
			case 0:
				// The last row of your own ranch is the link to the friend list.
				if(currentIndex==itemNum-1)
				{
					KxMIDlet.netTask.addTask(44,1,10);
				}
				else
				{
					int num1 = currentGarden.pitems.size();
					// Product rows and animals with status 2 both queue task 48. Animals with
					// bproduct 2 queue task 49. Any other animal gets a calendar event at its
					// htime, which createFarmDetail has already moved 300 earlier.
					if(currentIndex<num1)
						KxMIDlet.netTask.addTask(48,1,10);
					else
					{
						KaiXinRanchDetailAnimalItem crop = 
							(KaiXinRanchDetailAnimalItem)(currentGarden.aitems.elementAt(currentIndex - num1));
						if(crop.status ==2)
							KxMIDlet.netTask.addTask(48,1,10);
						else
						{
							if(crop.bproduct !=2)
							{
								Calendar btime = 
									Tools.getCalendar(crop.htime);
								
								String content =
									currentGarden.fname+"\u7684\u82b1\u56ed\u7267\u573a\u4e2d\u7684"+
									crop.name+"\u53ef\u4ee5\u751f\u4ea7\u5566\uff01";
								// t is the animal's position within aitems; for example, the third
								// animal gets two trailing spaces.
								int t = currentIndex - num1;
								if(t>0)
								{
									for(int i=0;i<t;i++)
									{
										content = content + " ";
									}//trailing spaces keep the calendar entries distinct
								}
								
								// The boolean returned by AddBirthdayEvent chooses between splash
								// strings 62 and 63.
								if(KxMIDlet.theMIDlet.AddBirthdayEvent(
										btime,
								        content,false))
								{
									KxMIDlet.m_canvas.showNoteSplash(MainCanvas.gameStr[62]);
								}
								else
								{
									KxMIDlet.m_canvas.showNoteSplash(MainCanvas.gameStr[63]);
								}
							}
							else
							{
								KxMIDlet.netTask.addTask(49,1,10);
							}
						}
					}
				}
				break;
			case 1:
				// The link row refetches your own ranch with task 46, unlike the back key, which
				// reuses personalGarden.
				if(currentIndex==itemNum-1)
				{
					isFriendDetail = null;
					KxMIDlet.netTask.addTask(46,1,10);
				}
				else if(itemNum>0)
				{
					KaiXinGardenListItem item = 
						(KaiXinGardenListItem)(gardenList.items.elementAt(currentIndex));
					// The uid picks which ranch task 46 fetches. currentName is set now so the
					// header shows the friend's name once the detail arrives.
					isFriendDetail = item.fuid;
					currentName = item.fname + "\u7684\u7267\u573a";
					KxMIDlet.netTask.addTask(46,1,10);
				}
				break;
			case 2:
				// Mirrors state 0, except that the last row returns to your own ranch and the
				// calendar text uses a different literal.
				if(currentIndex==itemNum-1)
				{
					isFriendDetail = null;
					KxMIDlet.netTask.addTask(46,1,10);
				}
				else
				if(itemNum>0)
				{
					int num1 = currentGarden.pitems.size();
					if(currentIndex<num1)
						KxMIDlet.netTask.addTask(48,1,10);
					else
					{
						KaiXinRanchDetailAnimalItem crop = 
							(KaiXinRanchDetailAnimalItem)(currentGarden.aitems.elementAt(currentIndex - num1));
						System.out.println("crop.status:"+crop.status+",crop.bproduct:"+crop.bproduct+",crop.growdesc:"+crop.growdesc);
						if(crop.status ==2)
							KxMIDlet.netTask.addTask(48,1,10);
						else
						{
							if(crop.bproduct !=2)
							{
								Calendar btime = 
									Tools.getCalendar(crop.htime);
								
								String content =
									currentGarden.fname+"\u7684\u82b1\u56ed\u7267\u573a\u4e2d\u7684"+
									crop.name+"\u53ef\u4ee5\u751f\u4ea7/\u6536\u83b7\u5566\uff01";
								int t = currentIndex - num1;
								if(t>0)
								{
									for(int i=0;i<t;i++)
									{
										content = content + " ";
									}//trailing spaces keep the calendar entries distinct
								}
								
								if(KxMIDlet.theMIDlet.AddBirthdayEvent(
										btime,
								        content,false))
								{
									KxMIDlet.m_canvas.showNoteSplash(MainCanvas.gameStr[62]);
								}
								else
								{
									KxMIDlet.m_canvas.showNoteSplash(MainCanvas.gameStr[63]);
								}
							}
							else
							{
								KxMIDlet.netTask.addTask(49,1,10);
							}
						}
					}
				}
				break;
			}
			break;
			
		case 8:
			switch(currentState)
			{
			case 0:
				// Back from your own ranch hides this component.
				ZujianCanvas.showZujian = false;
				break;
			case 1:
				// currentGarden must be restored before setGardenState(0), which counts its items.
				// The cursor is then moved onto the friend-list link row it came from.
				currentGarden = personalGarden;
				setGardenState(0);
				currentIndex = itemNum-1;
				KxMIDlet.m_canvas.commandId[1] = 125;
				break;
			case 2:
				// Back from a friend's ranch returns to the list; the swap in setGardenState
				// restores the cursor to that friend.
				setGardenState(1);
				break;
			}
			break;
		}
	}
	
	public void update() {
		// Only the soft keys are refreshed on each update; drawing happens in paint.
		updateCommand();
	}

	public void updateCommand() {
		// Skipped while auto-update or a message is shown, so those keep their own commands.
		if(MainCanvas.showAutoUpdate||showMessage)
			return;
		
		KxMIDlet.m_canvas.commandId[0] = 131;
		KxMIDlet.m_canvas.commandId[1] = 125;
		KxMIDlet.m_canvas.commandId[2] = 130;

		if(currentState==0 ||
			currentState==2)
		{
			int num1 = currentGarden.pitems.size();
			int num2 = currentGarden.aitems.size();
				
			// The slot 1 id follows the same row tests as key 4 in onKey. Products give 137 in
			// your own ranch and 138 in a friend's. Animals give 137 for status 2, 140 when a
			// calendar event would be added, and 139 when bproduct is 2. The link row gives 125.
			if(currentIndex<num1)
			{
				if(currentState==0)
					KxMIDlet.m_canvas.commandId[1] = 137;
				if(currentState==2)
					KxMIDlet.m_canvas.commandId[1] = 138;
			}
			else if(currentIndex<num1 + num2)
			{
				KaiXinRanchDetailAnimalItem crop = 
					(KaiXinRanchDetailAnimalItem)(currentGarden.aitems.elementAt(currentIndex - num1));
				if(crop.status ==2)
					KxMIDlet.m_canvas.commandId[1] = 137;
				else
				{
					if(crop.bproduct !=2)
					{
						KxMIDlet.m_canvas.commandId[1] = 140;
					}
					else
					{
						KxMIDlet.m_canvas.commandId[1] = 139;
					}
				}
			}
			else
			{
				KxMIDlet.m_canvas.commandId[1] = 125;
			}
		}
		else
		{
			KxMIDlet.m_canvas.commandId[1] = 125;
		}
	}
	
	public void RenderGardenList(Graphics g)
	{
		// Rows start 8 px below currentTopY, so moving currentTopY moves the whole list.
		int startY = Menu.currentTopY + 8;
		int posY = startY;
		int num  = gardenList.items.size();
		
		g.setFont(MenuBase.smallPlainFont); 
		
		if(num>0)
		{
			for(int i=0;i<num;i++)
	       	{
	        	// Friend rows use list index i as their row index because the link row comes last,
	        	// at itemNum-1.
	        	posY = drawGardListItem(g,i,i==currentIndex,posY);
	        }
		}
		else //empty list notice
		{
			int id = 98;
			RenderNotifyMessage(g,id);
		}
		
		// The link row is drawn even when the list is empty, so the cursor always has a row to
		// land on.
		posY = drawMyFarmItem(g,itemNum-1==currentIndex,posY);
		
		// Both helpers receive the bottom of the drawn content.
		formatFocus(g,posY);
		RenderScrollBar(g,posY);
   	}
	
	public void RenderCurrentFarm(Graphics g)
	{
		int startY = Menu.currentTopY + 8;
		int posY = startY;
		
		// The header is 65 px: a frame with an avatar, the name and the ranch icon. Your own
		// avatar comes from MainCanvas, a friend's from currentGarden, with the default image when
		// either is null.
		g.drawImage(MainCanvas.personalIconBgImg, startX1, startY, 0);
		
		if(currentState == 0)
		{
			if(MainCanvas.personalIcon!=null)
				g.drawImage(MainCanvas.personalIcon, startX1+3,startY+3, 0);	
			else
				g.drawImage(MainCanvas.personDefaultImg, startX1+3,startY+3, 0);	
		}
		else
		{
			if(currentGarden.ficon!=null)
				g.drawImage(currentGarden.ficon, startX1+3,startY+3, 0);	
			else
				g.drawImage(MainCanvas.personDefaultImg, startX1+3,startY+3, 0);	
		}
		g.setFont(MenuBase.midBoldFont);
		g.setColor(MenuBase.textGreen);
		
		g.drawString(currentName,
				startX1+70, 
				startY+3,
				0);
		
		g.drawImage(MainCanvas.ranchIcon,
				startX1+70, 
				startY+3+ MenuBase.midFontHeight + 5,
				0);
		
		posY+=65;
		
		int num1 = currentGarden.pitems.size();
		if(num1>0)
		{
			g.setFont(MenuBase.smallPlainFont); 
			// Products take rows 0..num1-1 and animals take num1..num1+num2-1. For example, with 2
			// products and 3 animals, the animals are rows 2 to 4 and the link row is 5.
			for(int i=0;i<num1;i++)
	       	{
				posY = drawProductItem(g,i,i==currentIndex,posY);
	        }
		}
		int num2 = currentGarden.aitems.size();
		if(num2>0)
		{
			g.setFont(MenuBase.smallPlainFont); 
			for(int i=num1;i<num2+num1;i++)
	       	{
				// Animals are fetched by i-num1 but selected by i, matching the row numbering in
				// onKey.
				posY = drawAnimalItem(g,i-num1,i==currentIndex,posY);
	        }
		}
		if(num1==0 && num2==0)
		{
			int id = 96; //own ranch is empty
			if(currentState==2)
				id = 97; //friend's ranch is empty
			RenderNotifyMessage(g,id);
		}
		
		// Your own ranch ends with a link to the friend list; a friend's ranch ends with a link
		// back to your own.
		if(currentState == 0)
		{
			posY = drawFriendFarmItem(g,itemNum-1==currentIndex,posY);
		}
		else
		{
			posY = drawMyFarmItem(g,itemNum-1==currentIndex,posY);
		}
		
		formatFocus(g,posY);
		RenderScrollBar(g,posY);
	}
	
	public int drawGardListItem(Graphics g,int index,boolean select,int posY)
	{
		int endX = MainCanvas.screenWidth - 12; 
		int startY = posY;
		
		if(select)
		{
			// The highlight is drawn before the row, using the bar recorded on the previous paint,
			// so text lands on top of it.
			Menu.drawSelectBg(g,0,selectBarPosY,selectBarHeight);
		}
		// Centres text vertically; for example, itemHeight 30 and a 14 px font give 8.
		int offsetY = (itemHeight - MenuBase.smallFontHeight)>>1;
		
		KaiXinGardenListItem item = 
			(KaiXinGardenListItem)(gardenList.items.elementAt(index));
		
		int py = (itemHeight - MainCanvas.defaultIcon.getHeight())/2;
		g.drawImage(MainCanvas.defaultIcon, startX1-2,posY + py, 0);
		if(item.ficon!=null)
			g.drawImage(item.ficon, startX1,posY + py + 2, 0);
		g.setColor(MenuBase.textBlue);
		g.drawString(item.fname, startX1+30,posY + offsetY, 0);
	
		g.setColor(MenuBase.textRed);
		// Shows status string 90 when mature is 1 and mtime is non-empty, 91 when only mtime is
		// non-empty, and 89 otherwise, which includes mature with no mtime.
		boolean canSteal = item.mature == 1;
		boolean canProduce = item.mtime!=null && !item.mtime.equals("");
		if(canSteal && canProduce)
		{
			Tools.drawString(g,
					90, 
					endX,posY + offsetY,
					Graphics.RIGHT|Graphics.TOP);	
		}
		else if(!canSteal && canProduce)
		{
			Tools.drawString(g,
					91, 
					endX,posY + offsetY,
					Graphics.RIGHT|Graphics.TOP);	
		}
		else
		{
			Tools.drawString(g,
					89, 
					endX,posY + offsetY,
					Graphics.RIGHT|Graphics.TOP);
		}
		
		posY += itemHeight;
	      		
		Tools.RenderLine(g,posY);
        if(select)
        {
     	   // Records this row's extent so the next paint draws the highlight here.
     	   selectBarPosY = startY;
     	   selectBarHeight = posY - startY;
        }
        return posY;
	}
	
	public int drawAnimalItem(Graphics g,int index,boolean select,int posY)
	{
		int startY = posY;
		int endX = MainCanvas.screenWidth - 12;
		
		if(select)
		{
			Menu.drawSelectBg(g,0,selectBarPosY,selectBarHeight);
		}
		int offsetY = (itemHeight - MenuBase.smallFontHeight)>>1;
		
		KaiXinRanchDetailAnimalItem crop = 
			(KaiXinRanchDetailAnimalItem)(currentGarden.aitems.elementAt(index));
		
		int py = (itemHeight - MainCanvas.loveIcon.getHeight())/2;
		
		g.setColor(MenuBase.textGreen);
		
		crop.aname.setColor(MenuBase.textGreen);
		crop.aname.setPosition(startX2,posY + offsetY);
		crop.aname.paint(g);
		
		g.setColor(0);
		//short descriptions are drawn directly, longer ones through the scroller
		if(crop.description.getHeight()<MenuBase.smallFontHeight*2)
		{
			String s = crop.growdesc;
			if(s.equals("")) s = crop.growper;
			if(crop.status ==2)
				s = crop.growper;
			g.drawString(s, endX,posY + offsetY, 
					Graphics.TOP | Graphics.RIGHT);
		}
		else
		{
			crop.description.setPosition(120,posY + offsetY);
			crop.description.paint(g);
		}
		// The row is tall enough for the taller of the name and description scrollers, plus the
		// centring margin above and below.
		int hei = Math.max(crop.description.getHeight() + offsetY*2,
				crop.aname.getHeight() + offsetY*2);
		posY += hei;	
		
		Tools.RenderLine(g,posY);
        if(select)
        {
     	   selectBarPosY = startY;
     	   selectBarHeight = posY - startY;
        }
        return posY;
	}
	
	public int drawProductItem(Graphics g,int index,boolean select,int posY)
	{
		int startY = posY;
		int endX = MainCanvas.screenWidth - 12;
		
		if(select)
		{
			Menu.drawSelectBg(g,0,selectBarPosY,selectBarHeight);
		}
		int offsetY = (itemHeight - MenuBase.smallFontHeight)>>1;
		
		KaiXinRanchDetailProductItem crop = 
			(KaiXinRanchDetailProductItem)(currentGarden.pitems.elementAt(index));
		
		int py = (itemHeight - MainCanvas.loveIcon.getHeight())/2;
		
		g.setColor(MenuBase.textGreen);
		
		g.drawString(crop.name, startX2,posY + offsetY, 0);
		
		g.setColor(0);
		// A stealed value of 1 shows string 87 in place of the quantity.
		if(crop.stealed == 1)
		{
			Tools.drawString(g,87, 
					endX,posY + offsetY,
					Graphics.RIGHT|Graphics.TOP);
		}
		else
			g.drawString(
				"\u6570\u91cf\uff1a"+crop.pnum,
					endX,posY + offsetY,
					Graphics.RIGHT|Graphics.TOP);
		
		int hei = itemHeight;
		// The description is not painted here; only its height is used, and the row is never
		// shorter than itemHeight.
		if(crop.description!=null)
		hei = Math.max(
				crop.description.getHeight()+ offsetY*2,
				itemHeight);
		posY += hei;
	     		
		Tools.RenderLine(g,posY);
        if(select)
        {
     	   selectBarPosY = startY;
     	   selectBarHeight = posY - startY;
        }
        return posY;
	}
	
	public int drawFriendFarmItem(Graphics g,boolean select,int posY)
	{
		// The link row is one small-font line plus 3 px taller than a normal row.
		int itemH = itemHeight + MenuBase.smallFontHeight + 3;
		
		//keep the item at the bottom of the screen when the list is short
		int buchang = 0;
		int py = MainCanvas.screenHeight - 
			Menu.commandBarHeight - itemH;
		// Pins the row just above the command bar when the content ends higher up. For example,
		// with screen 320, bar 30 and itemH 50, py is 240; a posY of 150 gives buchang 90. The row
		// is drawn at 240, but 200 is returned.
		if(posY<py)
		{
			buchang = py - posY;
			posY = py;
		}
		
		int startY = posY;
		
		if(select)
		{
			Menu.drawSelectBg(g,0,selectBarPosY,selectBarHeight);
		}
		int offsetY = (itemH - MenuBase.smallFontHeight)>>1;
		
		g.drawImage(MainCanvas.friendIcon, 60,posY + itemH / 2, 
				Graphics.VCENTER | Graphics.LEFT);
		
		g.setColor(MenuBase.textGreen);
		Tools.drawString(g,
				84, ((MainCanvas.screenWidth>>1)+10),posY + offsetY, 
				Graphics.HCENTER | Graphics.TOP);
		
		posY += itemH;
	     		
		Tools.RenderLine(g,posY);
        if(select)
        {
     	   selectBarPosY = startY;
     	   selectBarHeight = posY - startY;
        }
        // Subtracting buchang gives the caller the unpadded content bottom, so the pinned row does
        // not trigger scrolling.
        return posY - buchang;
	}
	
	public int drawMyFarmItem(Graphics g,boolean select,int posY)
	{
		int itemH = itemHeight + MenuBase.smallFontHeight + 3;
		
		//keep the item at the bottom of the screen when the list is short
		int buchang = 0;
		int py = MainCanvas.screenHeight - 
			Menu.commandBarHeight - itemH;
		if(posY<py)
		{
			buchang = py - posY;
			posY = py;
		}
		
		int startY = posY;
		
		if(select)
		{
			Menu.drawSelectBg(g,0,selectBarPosY,selectBarHeight);
		}
		int offsetY = (itemH - MenuBase.smallFontHeight)>>1;
		
		g.setColor(MenuBase.textGreen);
		// Shows gameStr[83], the same string setGardenState(0) uses as your own ranch's header
		// name.
		g.drawString(MainCanvas.gameStr[83], MainCanvas.screenWidth>>1,posY + offsetY, 
				Graphics.HCENTER | Graphics.TOP);
		
		posY += itemH;
	     		
		Tools.RenderLine(g,posY);
        if(select)
        {
     	   selectBarPosY = startY;
     	   selectBarHeight = posY - startY;
        }
        return posY - buchang;
	}
	
	public void RenderScrollBar(Graphics g,int py)
	{
		int maxPosY = MainCanvas.screenHeight-Menu.commandBarHeight;
		// The bar appears only when the list has scrolled above topY or the content runs below the
		// command bar.
		if(Menu.currentTopY <Menu.topY || py>maxPosY)
			Menu.RenderScrollBar(g,Menu.currentTopY,Menu.topY,maxPosY,py);
	}

	public void createFarmList() {
		gardenList = KxMIDlet.ranchList;
		
		int num  = gardenList.items.size();
		if(num>0)
		{
			for(int i=0;i<num;i++)
	       	{
				KaiXinGardenListItem item = 
					(KaiXinGardenListItem)(gardenList.items.elementAt(i));
				// Rewrites each name in place in the shared KxMIDlet.ranchList.
				item.fname = Tools.parseStr(item.fname,3);
	        }
		}		
		
		KxMIDlet.netTask.addTask(45,0,1);
		// Entering state 1 swaps lastIndex back in, restoring the previous list position.
		setGardenState(1);
	}

	public void createFarmDetail() {
		if(isFriendDetail==null)
	        personalGarden = KxMIDlet.ranchDetail;
		
		KaiXinRanchDetail garden = KxMIDlet.ranchDetail;
		int num  = garden.aitems.size();
		//a friend's ranch does not list animals with status 2
		if(isFriendDetail!=null && num>0)
		{
			// Walks from the end so that removeElementAt does not shift elements not yet visited;
			// for example, with num 3 it visits 2, 1, 0.
			for(int i=0;i<num;i++)
	       	{
				KaiXinRanchDetailAnimalItem crop = 
					(KaiXinRanchDetailAnimalItem)(garden.aitems.elementAt(num-i-1));
		        if(crop.status == 2)
				{
		        	if(KxMIDlet.testMode) 
		        		System.out.println("remove field:"+(i+1));
					garden.aitems.removeElementAt(num-i-1);
				}					
	        }
		}
		if(num>0)
		{
			for(int i=0;i<num;i++)
	       	{
				try
				{
					KaiXinRanchDetailAnimalItem crop = 
						(KaiXinRanchDetailAnimalItem)(garden.aitems.elementAt(i));
					if(KxMIDlet.testMode)
					{
						System.out.println("crop.name:"+crop.name);
						System.out.println("crop.growper:"+crop.growper);
						System.out.println("crop.growdesc:"+crop.growdesc);
						System.out.println("crop.status:"+crop.status);
						System.out.println("crop.bproduct:"+crop.bproduct);
						System.out.println("crop.htime:"+crop.htime);
						// Test output only: the seconds left become hours and minutes, with the
						// minutes rounded up. For example, 3725 s gives 62 min, shown as 1 and 3.
						long ttt = Long.parseLong(crop.htime);
						ttt -= (System.currentTimeMillis()/1000);
						
						if(ttt>0)
						{
							ttt/=60;
							int ttt1 = (int)(ttt/60);
							int ttt2 = (int)(ttt%60)+1;
							String ttt3 = ttt1 + "\u65f6" + ttt2 + "\u5206";
						  	System.out.println("crop.htime:"+ttt3);
						}
					}
					
					String s = crop.growdesc;
					
					if(KxMIDlet.Debug) System.out.println("before crop.htime:"+
							crop.htime+",time:"+new TimeStamp(crop.htime).toString());
					//move the harvest time five minutes earlier
					long t = Long.parseLong(crop.htime);
					t-=300;
					crop.htime = t+"";
					if(KxMIDlet.Debug) System.out.println("after crop.htime:"+
							crop.htime+",time:"+new TimeStamp(crop.htime).toString());
					
					// When growper has no "%", it is prefixed to growdesc with a separator. Status
					// 2 shows growper alone, matching drawAnimalItem.
					if(crop.growper!=null &&
							crop.growper.indexOf("%")==-1)
					{
						s = crop.growper+"\uff0c"+crop.growdesc;
					}
					
					if(crop.status ==2)
						s = crop.growper;
					
					crop.description = new KaixinTextScroller(0,s,0,
							0,108,200,MenuBase.smallPlainFont,MenuBase.loginTextBlack,
							2,0,5);
					
					crop.aname = new KaixinTextScroller(0,crop.name,0,
							0,80,200,MenuBase.smallPlainFont,MenuBase.loginTextBlack,
							2,0,5);
				} catch (Exception e) {
					if(KxMIDlet.testMode)
						System.out.println("create ranch detail error:"+e.toString());
				}
	        }
		}
		
		num = garden.pitems.size();
		if(num>0)
		{
			for(int i=0;i<num;i++)
	       	{
				try
				{
					KaiXinRanchDetailProductItem crop = 
						(KaiXinRanchDetailProductItem)(garden.pitems.elementAt(i));
			        if(KxMIDlet.testMode) 
			        	System.out.println("crop.pdesc:"+crop.pdesc);
					
					// The product scroller is built from pdesc; drawProductItem uses only its
					// height.
					crop.description = new KaixinTextScroller(0,crop.pdesc,0,
							0,108,200,MenuBase.smallPlainFont,MenuBase.loginTextBlack,
							2,0,5);	
				} catch (Exception e) {
					if(KxMIDlet.testMode)
						System.out.println("create ranch detail error:"+e.toString());
				}
	        }
		}
		
		currentGarden = null;
		// The prepared detail becomes the shown ranch only after every item has been processed.
		currentGarden = garden;
		garden = null;
		
		// Records which ranch is now on screen, separately from isFriendDetail, which onKey
		// changes when it requests a ranch.
		currentIsFriendDetail = isFriendDetail;
		
		if(isFriendDetail!=null)
			KxMIDlet.netTask.addTask(47,0,1);
		
		// setGardenState counts currentGarden, so it must run after the assignment above.
		if(isFriendDetail==null)
			setGardenState(0);
		else
			setGardenState(2);
		
		// Shows the component; the back key in state 0 clears this flag again.
		ZujianCanvas.showZujian = true;
	}
}
