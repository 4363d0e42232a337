/*
 * Drives a J2ME farm screen with three views: the user's own crop list, a list of friends' farms,
 * and one friend's crop list. createFarmList and createFarmDetail read data held by KxMIDlet
 * (gardenList, gardenDetail), store it, pick the view and call setGardenState. setGardenState then
 * sets itemNum, the focused row and the three soft-key command ids. Every view has one extra last
 * row, at index itemNum-1, that switches view, so key handling and painting treat that index apart
 * from the crop or friend rows. onKey moves focus, queues network tasks, adds calendar reminders
 * or steps back between views, while paint draws the view currentState names.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinGardenDetail;
import com.jw.http.KaiXinGardenDetailItem;
import com.jw.http.KaiXinGardenList;
import com.jw.http.KaiXinGardenListItem;
import com.jw.text.KaixinTextScroller;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

public class ZujianFarm extends Zujian{

	Menu menu;
	
	public static final int GARDEN_MYFARM = 0;
	public static final int GARDEN_LIST 	= 1;
	public static final int GARDEN_FRIENDD_ETAIL 	= 2;
	//變動的
	public static String isFriendDetail = null;
	public static String currentIsFriendDetail = null; //currentGarden對應的好友, 是動態變化的, 只用判斷 !=null
	
	/**
	 * Set only when an own-farm result arrives, so going back from the friend list can restore it
	 * without a network task.
	 */
	KaiXinGardenDetail personalGarden; //個人的
	KaiXinGardenDetail currentGarden; //當前的
	KaiXinGardenList  gardenList;
	String currentName; //当前的名字
	int currentState;
	
	/**
	 * Row count of the current view: the data rows plus the trailing switch row.
	 */
	int itemNum;
	/**
	 * Focus saved across view changes; opening a friend's farm stores the list row here, and
	 * returning to the list swaps it back.
	 */
	int lastIndex;
	int currentIndex;
	
	/**
	 * x of the icon column, and of the text column 31 pixels to its right.
	 */
	int startX1;
	int startX2;
	int linespace ;
	
	int itemHeight;
	
	public ZujianFarm() {
		startX1 = 12;
		startX2 = startX1 + 31;
		linespace = 3;
		itemHeight = 36;
		
		init();
	}

	public void init()
	{
		// Both scroll values start at the tab bar's bottom edge, so the screen begins unscrolled;
		// RenderScrollBar treats currentTopY < topY as scrolled.
		Menu.currentTopY = Menu.topY = MainCanvas.tabBarImg.getHeight() ;
		isFriendDetail=null;
		// Same task id that fire uses after changing isFriendDetail; with it just cleared,
		// createFarmDetail takes the own-farm branch.
		KxMIDlet.netTask.addTask(52, 1,10 );
		menu = new Menu(null,null,null,new int[]{131 ,
				124 ,
				130});
	}


	public void setGardenState(int state){
		switch(state){
		case GARDEN_MYFARM:
			currentName=MainCanvas.gameStr[80]; //我的菜地
			itemNum = currentGarden.items.size()+1;
			// Clamps the saved focus in case the crop list shrank, e.g. lastIndex 5 with 3 crops
			// (itemNum 4) focuses row 3, the switch row; this reads lastIndex before the reset
			// below.
			currentIndex = lastIndex < itemNum ? lastIndex : itemNum-1;
			if(currentState!=state)
				lastIndex=0;
			// The middle soft key becomes 125 when the switch row has focus.
			KxMIDlet.m_canvas.commandId[0] = 131;
			KxMIDlet.m_canvas.commandId[1] = 137;
			KxMIDlet.m_canvas.commandId[2] = 130;
			
			if( currentIndex== itemNum-1)
			{
				KxMIDlet.m_canvas.commandId[1] = 125;
			}
			break;
		case GARDEN_LIST:
			itemNum = gardenList.items.size()+1;
			// Swap: the list row saved when a friend's farm was opened gets focus again, and the
			// old focus moves into lastIndex.
			int temp=lastIndex;
			lastIndex=currentIndex;
			currentIndex=temp;
			KxMIDlet.m_canvas.commandId[0] = 131;
			if(itemNum>0){
				KxMIDlet.m_canvas.commandId[1] = 125;
			}else{
				KxMIDlet.m_canvas.commandId[1] = -1;//-1 表示没有命令
			}
			KxMIDlet.m_canvas.commandId[2] = 130;
			
			if( currentIndex== itemNum-1)
			{
				KxMIDlet.m_canvas.commandId[1] =  125;
			}
			break;
		case GARDEN_FRIENDD_ETAIL:
			itemNum = currentGarden.items.size()+1;
			// Saves the list position only on a real state change, so reloading the same friend's
			// farm keeps the saved row.
			if(currentState!=state)
				lastIndex=currentIndex;
			currentIndex = 0;
			KxMIDlet.m_canvas.commandId[0] = 131;
			if(itemNum > 0)
			{
				KxMIDlet.m_canvas.commandId[1] = 138;
			}else
			{
				KxMIDlet.m_canvas.commandId[1] = -1;
			}

			KxMIDlet.m_canvas.commandId[2] = 130 ;
			if( currentIndex== itemNum-1)
			{
				KxMIDlet.m_canvas.commandId[1] = 125;
			}

			break;
		}
		// A new array, so later writes to commandId leave this saved set unchanged.
		MainCanvas.lastCommandId = new int[]{KxMIDlet.m_canvas.commandId[0] ,
				KxMIDlet.m_canvas.commandId[1] ,
				KxMIDlet.m_canvas.commandId[2] };
		currentState = state;
	}
	
	public void paint(Graphics g) {
		switch(currentState){
		case GARDEN_MYFARM:
			RenderCurrentFarm(g);
			break;
		case GARDEN_LIST:
			RenderGardenList(g);
			break;
		case GARDEN_FRIENDD_ETAIL:
			RenderCurrentFarm(g);
			break;
		}
		super.paint(g);
	}

	public void onKey(int key) {
		if (showMessage){
			super.onKey(key);
			return;
		}
		switch (key) {
			
			case 0: //up
				currentIndex--;
				// Up and down both wrap around, so focus always stays in 0..itemNum-1.
				if(currentIndex<0) currentIndex=itemNum-1;
				break;
			case 2: //down
				currentIndex++;
				if(currentIndex>=itemNum) currentIndex=0;
				break;
			case 4: //fire
				switch(currentState){
				case GARDEN_MYFARM:
					// On the own farm the switch row queues task 50; crop rows either add a
					// reminder or queue task 54.
					if(currentIndex== itemNum-1)
					{
						KxMIDlet.netTask.addTask(50, 1,10 );
					}else
					{ KaiXinGardenDetailItem crop = (KaiXinGardenDetailItem)currentGarden.items.elementAt(currentIndex);
						// Status 1 crops get a calendar reminder at htime, which createFarmDetail
						// already moved earlier.
						if(crop.status==1)
						{
							//设置日历提醒
							Calendar btime = Tools. getCalendar(crop.htime) ;
							String content = currentGarden.fname +"\u7684\u82b1\u56ed\u83dc\u5730\u4e2d\u7684" //的花园菜地中的	
								+ crop.name +"\u53ef\u4ee5\u6536\u83b7\u5566\uff01";//可以收获啦！
							
							//按序号在末尾加空格
							for(int t = currentIndex;  t>0 ;t--)
							{
								content = content + " ";
							}
							//加入了日历的event
							if(KxMIDlet.theMIDlet.AddBirthdayEvent(btime, content,false))
							{
								KxMIDlet.m_canvas.showNoteSplash(MainCanvas.gameStr[62]);///<提醒设置成功>
								
							}
							else
							{
								KxMIDlet.m_canvas.showNoteSplash(MainCanvas.gameStr[63]);//日历节点事件添加失败
							}
						}
						else
						{
							KxMIDlet.netTask.addTask(54, 1,10 );
						
						}
					} break;
				case GARDEN_LIST: //好友列表
					// The switch row clears the friend and reloads the own farm through task 52; a
					// friend row records its fuid for createFarmDetail.
					if(currentIndex== itemNum-1)
					{
						isFriendDetail=null;
						KxMIDlet.netTask.addTask(52, 1,10 );
					}else if(itemNum>0){
						KaiXinGardenListItem item = (KaiXinGardenListItem)gardenList.items.elementAt(currentIndex);
						isFriendDetail=item.fuid;
						// The title is set here because neither createFarmDetail nor the
						// friend-detail branch of setGardenState sets currentName.
						currentName = item.fname + "\u7684\u83dc\u5730";
						KxMIDlet.netTask.addTask(52, 1,10 );
					}
					break;
				case GARDEN_FRIENDD_ETAIL:
					if(currentIndex== itemNum-1)
					{
						isFriendDetail=null;
						KxMIDlet.netTask.addTask(52, 1,10 );
					}else if(itemNum>0){
						KaiXinGardenDetailItem crop = (KaiXinGardenDetailItem)currentGarden.items.elementAt(currentIndex);
						if(crop.status==1)
						{
							//设置日历提醒
							Calendar btime = Tools. getCalendar(crop.htime) ;
							String content = currentGarden.fname +"\u7684\u82b1\u56ed\u83dc\u5730\u4e2d\u7684" //的花园菜地中的	
								+ crop.name +"\u53ef\u4ee5\u6536\u83b7\u5566\uff01";//可以收获啦！
							
							//按序号在末尾加空格
							for(int t = currentIndex;  t>0 ;t--)
							{
								content = content + " ";
							}
							//加入了日历的event
							if(KxMIDlet.theMIDlet.AddBirthdayEvent(btime, content,false))
							{
								KxMIDlet.m_canvas.showNoteSplash(MainCanvas.gameStr[62]);///<提醒设置成功>
								
							}
							else
							{
								KxMIDlet.m_canvas.showNoteSplash(MainCanvas.gameStr[63]);//日历节点事件添加失败
							}
						}
						else
						{
							KxMIDlet.netTask.addTask(54, 1,10 );
						}
					}
					break;
				default:
					break;
				}
				break;
			case 8: //back
				switch(currentState){
				case GARDEN_MYFARM:
					// Back from the own farm closes the component.
					ZujianCanvas.showZujian = false;
					break;
				case GARDEN_LIST:
					//返回我的菜地
					currentGarden = personalGarden;
					setGardenState(GARDEN_MYFARM);
					currentIndex = itemNum-1;
					KxMIDlet.m_canvas.commandId[1]= 125;
					break;
				case GARDEN_FRIENDD_ETAIL:
					// The swap in the list branch brings back the row of the friend just viewed.
					setGardenState(GARDEN_LIST);
					break;
			}
		}
	}

	public void update() {
		updateCommand();
	}
	/**
	 * Rebuilds the soft keys from the focused row on each update: harvest-ready crops (status 1)
	 * get 140, other crops 137 on the own farm or 138 on a friend's, and the switch row 125.
	 * Returns early while an auto-update prompt or message owns the keys.
	 */
	public void updateCommand(){
		if (MainCanvas.showAutoUpdate||showMessage)
			return;
		KxMIDlet.m_canvas.commandId[0] = 131;
		KxMIDlet.m_canvas.commandId[1] = 125;
		KxMIDlet.m_canvas.commandId[2] = 130;
		
		if(currentState==GARDEN_MYFARM||currentState==GARDEN_FRIENDD_ETAIL){
			if( currentIndex== itemNum-1)
			{
				KxMIDlet.m_canvas.commandId[1] = 125;
			}else
			{
				KaiXinGardenDetailItem crop = (KaiXinGardenDetailItem)currentGarden.items.elementAt(currentIndex);
				if(crop.status==1)
				{
					KxMIDlet.m_canvas.commandId[1] = 140;
					
				}else
				{
					if(currentState==GARDEN_MYFARM)
						KxMIDlet.m_canvas.commandId[1] = 137;
					else
						KxMIDlet.m_canvas.commandId[1] = 138;
						
				}
			}
		}
		
	}

	public void RenderGardenList(Graphics g)//好友列表
	{
		// Rows start 8 pixels below the current scroll top.
		int startY = Menu.currentTopY+8;
		int posY =startY;
		int num = gardenList.items.size();
		g.setFont(MenuBase.smallPlainFont);
		if(num > 0) {
			for (int i=0;i<num;i++){
				posY = drawGardListItem(g,i,i==currentIndex,posY);
			}
		} else {
			// An empty list shows message 95 instead of rows but still draws the switch row.
			int id=95;
			RenderNotifyMessage(g,id);

		}

		posY = drawMyFarmItem(g,itemNum-1==currentIndex,posY);
		
		// Focus handling and the scroll bar both get the content's bottom y.
		formatFocus(g, posY);
		RenderScrollBar(g,posY);
	}
	public void RenderCurrentFarm(Graphics g)//personal list
	{
		int startY = Menu.currentTopY+8;
		int posY =startY;
		//image
		g.drawImage(MainCanvas.personalIconBgImg   ,   startX1, startY, 0);
		if(currentState ==GARDEN_MYFARM)
		{   //画自己的头像
			if(MainCanvas.personalIcon!=null)
			{
				g.drawImage(MainCanvas.personalIcon   ,   startX1+3, startY+3, 0);
			}else
				g.drawImage(MainCanvas.personDefaultImg   ,   startX1+3, startY+3, 0);
		}else
		{    //画朋友的头像
			if(currentGarden.ficon!=null)
			{
				g.drawImage(currentGarden.ficon   ,   startX1+3, startY+3, 0);
			}else
				g.drawImage(MainCanvas.personDefaultImg   ,   startX1+3, startY+3, 0);
		}
		g.setFont(MenuBase.midBoldFont);
		g.setColor(MenuBase.textGreen);
		g.drawString(currentName,startX1+70,startY+3,0);

		g.drawImage(MainCanvas.farmIcon, 70+startX1, startY+3+MenuBase.midFontHeight+5,
				0);

		// Crop rows start 65 pixels below the header top.
		posY =posY+65;
		int num = currentGarden.items.size();
		if(num > 0) {
			g.setFont(MenuBase.smallPlainFont);
			for (int i=0;i<num;i++){
				posY = drawCropItem(g,i,i==currentIndex,posY);
			}
		} else{
			// The empty message is 93 on the own farm and 94 on a friend's.
			int id=93;
			if(currentState==GARDEN_FRIENDD_ETAIL)
				id=94;
			
			RenderNotifyMessage(g,id);

		}
                                                                                
		// The own farm ends with the friend-list row; a friend's farm ends with the own-farm row.
		if(currentState ==GARDEN_MYFARM)
			posY = drawFriendFarmItem(g,itemNum-1==currentIndex,posY);
		else
		{
			
			posY = drawMyFarmItem(g,itemNum-1==currentIndex,posY);
		}
		
		formatFocus(g, posY);
		RenderScrollBar(g,posY);
	}

	public int drawGardListItem(Graphics g,int index,boolean select,int posY)
	{
		int startX = 0;
		int endX = MainCanvas.screenWidth-12;
		int startY=posY;
		if(select){
			// The highlight uses the bar position recorded on the previous paint and is drawn
			// first, so the row paints over it.
			Menu.drawSelectBg(g,startX,selectBarPosY,selectBarHeight);
		}
		
		
		// Minus binds tighter than shift, so this is (itemHeight - fontHeight) / 2, e.g. 36 and 16
		// give 10, centring the text in the row.
		int offsetY = itemHeight - MenuBase.smallFontHeight>>1;
		KaiXinGardenListItem item = (KaiXinGardenListItem)gardenList.items.elementAt(index);
		
		int py = (itemHeight - MainCanvas.defaultIcon.getHeight()) / 2;
		// The photo is drawn 2 pixels inside the default icon frame.
		g.drawImage(MainCanvas.defaultIcon, startX1-2, posY+py, 0);
		if(item.ficon!=null){
			g.drawImage(item.ficon, startX1, posY+py+2, 0);
		}
		
		g.setColor(MenuBase.textBlue);
		g.drawString(item.fname, startX2,posY+offsetY, 0);

		
		g.setColor(MenuBase.textRed);
		Tools.drawString(g,88,endX,posY+offsetY,Graphics.TOP | Graphics.RIGHT);
		posY +=itemHeight;
		Tools.RenderLine(g,posY);
		
		if(select)
		{
			// Recorded for the next paint's highlight.
			selectBarPosY = startY;
			selectBarHeight = posY-startY;
		}
		return posY;
	}
	public int drawCropItem(Graphics g,int index,boolean select,int posY)//菜地中的作物条目
	{
		int startY=posY;
		int startX = 0;
		int endX = MainCanvas.screenWidth-12;
		if(select)
		{
			Menu.drawSelectBg(g,startX,selectBarPosY,selectBarHeight);
		}
		
		int offsetY = itemHeight - MenuBase.smallFontHeight>>1 ;
		KaiXinGardenDetailItem crop = (KaiXinGardenDetailItem)currentGarden.items.elementAt(index);
		int py = (itemHeight - MainCanvas.loveIcon.getHeight()) / 2;
		if(crop.shared==1)
		{
			g.drawImage(MainCanvas.loveIcon, startX1, posY+py, 0);
		}
		
		
		g.setColor(MenuBase.textGreen);
		crop.aname.setColor(MenuBase.textGreen);
		crop.aname.setPosition(startX2,posY+offsetY);
		crop.aname.paint(g);

		// Status 2 crops are drawn in black, all others in gray.
		if (crop.status == 2) {
			g.setColor(0);
		} else {
			g.setColor(MenuBase.textGray);
		}
		if (crop.status == 2 && crop.stealed == 1) {
			Tools.drawString(g, 87, endX, posY + offsetY, Graphics.TOP
					| Graphics.RIGHT);//已经被摘取
		} else
		{
			// A description shorter than two lines is drawn as a single right-aligned growdesc; a
			// longer one is drawn by its scroller at x 120.
			if(crop.description!=null&&crop.description.getHeight()<MenuBase.smallFontHeight*2)
			{
				g.drawString(crop.growdesc, endX, posY + offsetY,
						Graphics.TOP | Graphics.RIGHT);
			}
			else
			{
				crop.description.setPosition(120,posY + offsetY);
				crop.description.paint(g);
			}
		}

		// The row grows to fit a wrapped description, e.g. a 48-pixel description with offsetY 10
		// gives 68 instead of itemHeight 36.
		int hei = Math.max(crop.description.getHeight()+ offsetY*2, itemHeight);
		posY +=hei;

		Tools.RenderLine(g,posY);

		if(select)
		{
			selectBarPosY = startY;
			selectBarHeight = posY-startY;
		}
		return posY;
	}
	

	public int drawMyFarmItem(Graphics g,boolean select,int posY)//显示"我的菜地" 
	{
		// One font line plus 3 pixels taller than a normal row.
		int itemH=itemHeight+MenuBase.smallFontHeight+3;
		int buchang = 0;
		// Lowest top that keeps the row above the command bar; shorter content pushes the row down
		// to it.
		int py = MainCanvas.screenHeight-Menu.commandBarHeight - itemH;
		if(posY < py)
		{
			buchang = py - posY;
			posY = py;
		}//补偿 到command bar 上面。 不能与commands 混在一起

		int startY=posY;
		int startX=0;
		if(select){
			Menu.drawSelectBg(g,startX,selectBarPosY,selectBarHeight);
		}
		
		
		int offsetY = itemH - MenuBase.smallFontHeight>>1;
		g.setFont(MenuBase.smallPlainFont);
		g.setColor(MenuBase.textGreen);
		g.drawString(MainCanvas.gameStr[80], MainCanvas.screenWidth>>1, posY+offsetY, Graphics.TOP | Graphics.HCENTER);
		
		posY +=itemH;
		Tools.RenderLine(g,posY);
		
		if(select)
		{
			selectBarPosY = startY;
			selectBarHeight = posY-startY;
		}
		// Subtracts the padding, so the result is where the row would end right after the content:
		// with screen 320, bar 30 and itemH 55, py is 235; posY 150 gives buchang 85, the row
		// spans 235 to 290, and 205 (150+55) is returned.
		return posY -buchang;
	}
	
	
	public int drawFriendFarmItem(Graphics g,boolean select,int posY)//显示朋友的菜地入口 
	{
		int itemH=itemHeight+MenuBase.smallFontHeight+3;
		int buchang = 0;
		int py = MainCanvas.screenHeight-Menu.commandBarHeight - itemH;
		if(posY < py)
		{
			buchang = py - posY;
			posY = py;
		}//补偿 到command bar 上面。 不能与commands 混在一起

		int startY=posY;
		int startX=0;
		if(select){
			Menu.drawSelectBg(g,startX,selectBarPosY,selectBarHeight);
		}
		
		
		int offsetY = itemH - MenuBase.smallFontHeight>>1;
		// The friend icon sits left of the text, vertically centred in the row.
		g.drawImage(MainCanvas.friendIcon, 60, posY + itemH/2, Graphics.VCENTER | Graphics.LEFT);
		
		g.setColor(MenuBase.textGreen);
		g.setFont(MenuBase.smallPlainFont);
		Tools.drawString(g,81,(MainCanvas.screenWidth>>1)+10,posY+offsetY, Graphics.TOP | Graphics.HCENTER);
		
		posY +=itemH;
		Tools.RenderLine(g,posY);
		
		if(select)
		{
			selectBarPosY = startY;
			selectBarHeight = posY-startY;
		}
		return posY -buchang;
	}
	
	
	public void RenderScrollBar(Graphics g, int py)
	{

		
		int maxPosY = MainCanvas.screenHeight-Menu.commandBarHeight ;
		// The bar shows only when scrolled away from the top or when the content bottom py lies
		// below the command bar.
		if(Menu.currentTopY < Menu.topY || py > maxPosY)
			Menu.RenderScrollBar(g, Menu.currentTopY, Menu.topY, maxPosY, py);
	}
	
	/**
	 * Takes the friend list from KxMIDlet, shortens each name with parseStr, queues task 51 and
	 * opens the list view (1 is GARDEN_LIST).
	 */
	public void createFarmList()
	{
		
		gardenList = KxMIDlet.gardenList;
		int num = gardenList.items.size();
		if(num > 0) 
		{
			for (int i=0;i<num;i++)
			{
				KaiXinGardenListItem item = (KaiXinGardenListItem)gardenList.items.elementAt(i);
				item.fname = Tools. parseStr(item.fname,3) ;
			}
		}
		 KxMIDlet.netTask.addTask(51,
	                0,1 );
		setGardenState(1);
		
	}
	public void createFarmDetail()
	{
		
			// Only own-farm results are kept in personalGarden.
			if(isFriendDetail==null)//我的列表
				personalGarden = KxMIDlet.gardenDetail;
		
			currentGarden = KxMIDlet.gardenDetail;
			int num = currentGarden.items.size();
			// Walks from the last index, so removing an item never shifts one not yet checked;
			// with 3 items, i=0 checks index 2 first.
			if(   (isFriendDetail!=null) &&num > 0) { //去掉好友菜地中 shared 的条目
				for (int i=0;i<num;i++){
					KaiXinGardenDetailItem crop = (KaiXinGardenDetailItem)currentGarden.items.elementAt(num-i-1);
					if(crop.shared==1)
					{
						if ( KxMIDlet.testMode)
							System.out.println("remove field:"+(i+1));
						currentGarden.items.removeElementAt(num-i-1);
					}
				}
					
			} 
			//解析字串
			if ( num > 0)
			{
				for(int i =0; i< num ;i++)
				{
					// An exception, such as a non-numeric htime, ends work on that item only, and
					// the loop goes on with the next.
					try{
					KaiXinGardenDetailItem crop = (KaiXinGardenDetailItem)currentGarden.items.elementAt(i);
					if(KxMIDlet.Debug)
						System.out.println("before crop.htime:"+ crop.htime+ ",time:"+new TimeStamp(crop.htime).toString());
					// onKey passes this shifted htime to Tools.getCalendar, so reminders fire
					// before the stored harvest time.
					crop.htime= ""+ (Long.parseLong(crop.htime) - 5*60)  ; ///向前调整5分钟
					if(KxMIDlet.Debug)
						System.out.println("after crop.htime:"+ crop.htime+ ",time:"+new TimeStamp(crop.htime).toString());
					// These scrollers are what drawCropItem paints and measures.
					crop.description = new KaixinTextScroller(0,crop.growdesc,0,0,108,200,MenuBase.smallPlainFont,MenuBase.loginTextBlack, 2, 0,4);
					crop.aname = new KaixinTextScroller(0,crop.name,0,0,80,200,MenuBase.smallPlainFont,MenuBase.loginTextBlack,2,0,5);
					}catch(Exception e)
					{}
				}
			}
			// Snapshot of whose farm currentGarden holds, since isFriendDetail changes when
			// another friend is picked.
			currentIsFriendDetail = isFriendDetail;
			if(isFriendDetail!=null)
			{
				 KxMIDlet.netTask.addTask(53,0,1 );
			}
			if(isFriendDetail==null)
				setGardenState(GARDEN_MYFARM);
			else
				setGardenState(GARDEN_FRIENDD_ETAIL);
			// Shown only after the state and soft keys are set.
			ZujianCanvas.showZujian = true;
		
	}

}
