/*
 * Drives the photo upload screen, where the user picks one of three output sizes, edits a caption
 * and submits. init loads images and checks photoData; paint and updateCommand run each frame;
 * Update pulls the caption back from the edit box. onKey moves selectIndex over rows 0 to 3, where
 * rows 0-2 are sizes and row 3 is the caption. Choosing a different size calls getPhotoData, which
 * re-encodes the file at url into photoData, so url must hold a file URL first. Most state is
 * static and persists across instances.
 */
package com.sonyericsson.kx;

import com.jw.text.TextScroller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UpdateCanvas {

	Image back1;
	Image back2;
	Image focus;
	Image line;
	/**
	 * Indexed by type, so type 1 scales to 600 by 450. text2 lists the same sizes with width and
	 * height swapped for portrait mode.
	 */
	final static int[] sizeX = new int[]{400,600,800};
	final static int[] sizeY = new int[]{300,450,600};
	// 尺寸选项文字
	String[] text1 = {"400*300","600*450","800*600"};
	String[] text2 = {"300*400","450*600","600*800"};
	
	
	// 缩略图大小
	final static int thumbnailX = 108;
	final static int thumbnailY = 81;
	static Image thumbImg;

	static boolean horizontalMode = true;

	static String url = ""; // 照片路径

	static int type = MainCanvas.DATA_phoneSizeType;	// 尺寸类型
	static String dataSize = "";
	static int selectIndex = 0;
	static byte[] photoData;
	static String imgTitle = "";	// 图片标注
	static String imgName;
	static boolean updateSuccess = false;	// 更新是否成功
	
	
	public void init()
	{
		showError = false;
		if(back1 == null)
		{
			back1 = Tools.createImage("/photobackground1.png");
		}
		if(back2 == null)
		{
			back2 = Tools.createImage("/photobackground2.png");
		}
		if(focus == null)
		{
			focus = Tools.createImage("/uploadphoto-focus.png");
		}
		if(line == null)
		{
			line = Tools.createImage("/line-red.png");
		}
		KxMIDlet.m_canvas.setCommand(new int[]{
				129,123,130
		});
		selectIndex = 0;
		// Fewer than three bytes counts as no usable photo and brings up the error panel.
		// Otherwise the size is shown in whole kilobytes, so 1500 bytes reads "1 K".
		if(photoData == null || photoData.length <3)
		{
			showError();
			dataSize ="0 K";
		}
		else
			dataSize = (photoData.length/1024) + " K";
		
	}
	
	long lastTime = 0;
	static boolean showError = false ;
	public TextScroller message ;
	public void showError()
	{
		showError = true;
		String s =  MainCanvas.gameStr[101];
		
		// The scroller is 140 wide and four small-font lines high. Resetting failFrameWid restarts
		// the opening animation in RenderMessage.
		message = new TextScroller(0	, s, 0,0, 140, mesHei,MenuBase.smallPlainFont,
				MenuBase.loginTextBlack,6);
		message.isHcenter = true;
		failFrameWid = 0;
	}
	
	static int failFrameWid ; 
	
	int mesHei = (MenuBase.smallFontHeight+1)*4;

	public void RenderMessage(Graphics g)
	{
		// Dims the screen by tiling the translucent image six times at 40-pixel steps, first below
		// the top bar and then again with the clip limited to the bar.
		for(int m = 0 ; m < 6;m++)
		{
			g.drawImage(MainCanvas.alphaBgImg, 0+(m*40) , Menu.topBarHeight, 0);
		}
		g.setClip(0 , 0, MainCanvas.screenWidth, Menu.topBarHeight);
		for(int m = 0 ; m < 6 ;m++)
		{
			g.drawImage(MainCanvas.alphaBgImg, 0+(m*40) , 0, 0);
		}
		
		int tatgetWid = MainCanvas.loginErrorImg.getWidth();
		int hei = MainCanvas.loginErrorImg.getHeight();
		
		// The clip is a window centred on the error image, failFrameWid+4 wide and half as high.
		// As failFrameWid grows by 20 per frame, the panel appears to open from its centre.
		g.setClip(21+tatgetWid/2-failFrameWid/2-2, 107+hei/2 - failFrameWid/4 , failFrameWid+4, failFrameWid/2);
		g.drawImage(MainCanvas.loginErrorImg, 21, 107,0);
		g.drawImage(MainCanvas.smallLogoImg,12, 118, 0);
		// The text waits until the window is as wide as the image. With an image 200 wide it shows
		// from the eleventh frame on, after which failFrameWid clamps at 215 instead of growing.
		if(failFrameWid >= tatgetWid)
		{
			message.setColor(MenuBase.textBlue);
			// Centres the message on the image. A message taller than four lines is placed as if
			// it were exactly four lines high.
			int offsetY = 107 + (hei - message.getHeight())/2; 
			if(message.getHeight() > mesHei)
				offsetY = 107+(hei-mesHei)/2; 
			
			message.setPosition(50, offsetY);
			message.paint(g);
		}
		failFrameWid+=20;
		if(failFrameWid> tatgetWid)
			failFrameWid =tatgetWid + 15;
		
		
	}
	
	public void paint(Graphics g)
	{
		g.setColor(208,30,59);
		g.fillRect(0,0,MainCanvas.screenWidth,MainCanvas.screenHeight);
		int itemHei, startX1, startY1, wid, hei ,startY2;
		startX1 = (MainCanvas.screenWidth - back1.getWidth())/2;
		startY1 = 37;
		wid =  back1.getWidth();
		hei = back1.getHeight();
		
		Image back = back1;
		String[] text = text1;
		// Portrait mode swaps in the taller background, a higher top edge and the swapped size
		// labels.
		if(!horizontalMode)
		{
			startX1 = (MainCanvas.screenWidth - back2.getWidth())/2;
			startY1 = 24;
			wid =  back2.getWidth();
			hei = back2.getHeight();
			back = back2;
			text = text2;
		}
		g.drawImage(back,startX1,startY1,0);
		
		// The thumbnail is clipped to the background frame so a larger image cannot spill past it.
		g.setClip(startX1, startY1, wid, hei);
		if(thumbImg != null)
		{
			g.drawImage(thumbImg,startX1 + 7, startY1 + 7, 0);
		}
	
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		
		g.drawImage(MainCanvas.smallLogoImg,startX1-3 , startY1-3, 0);

		startY2 = 154;
		itemHei = 33;
		// Three 33-pixel size rows start at y 154. The focus bar marks selectIndex, while the
		// selected radio image and the kilobyte size mark type; separators go only between rows.
		for(int i =0;i<3;i++)
		{

			
			if(selectIndex ==i)
			{
				g.drawImage(focus,MainCanvas.screenWidth>>1,startY2,Graphics.TOP| Graphics.HCENTER);
			}
			
			g.setFont(MenuBase.smallPlainFont);
			g.setColor(0x00ffffff);
			
			if( type == i )
			{
				g.drawImage(MainCanvas.buttonSelectedImg, 22 , startY2 + itemHei/2, Graphics.LEFT | Graphics.VCENTER);
			}
			else
			{
				g.drawImage(MainCanvas.bottonUnselectImg, 22 , startY2 + itemHei/2, Graphics.LEFT | Graphics.VCENTER);
			}
			g.drawString(text[i], 49,startY2 + (itemHei - MenuBase.smallFontHeight)/2 , 0);
			
			if( type == i )
			{
				g.drawString(dataSize, MainCanvas.screenWidth - 40,startY2 + (itemHei - MenuBase.smallFontHeight)/2 , Graphics.TOP |  Graphics.RIGHT );
			}
			startY2 +=itemHei;
			if( i < 2)
			{
				g.drawImage(line, 0, startY2 - 1, 0);
			}
		}
		
		
		int startY3 = 258;
		// Row 3, the caption field at y 258, shows its focus image when selected. The caption is
		// cut to eight characters plus the ellipsis.
		if(selectIndex==3)
		{
			g.drawImage(MainCanvas.replyInputFocusImg,6,startY3,Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			g.drawImage(MainCanvas.replyInputImg,6,startY3,Graphics.LEFT | Graphics.TOP);
		}
		
		g.setColor(0x000000);
		Tools.drawString(g, 99, 10, startY3+8, 0);
		
		String s = Tools.parseStr(imgTitle, 8);
		
		MenuBase.smallPlainFont.stringWidth(s);
		g.drawString(s,55,startY3 + 8,0);
		// The error panel is drawn last so it covers everything, and it leaves the clip narrowed.
		if(showError)
		{
			RenderMessage(g);
			return;
		}
	}
	
	public void Update()
	{
		updateCommand();
		// Takes the text left by the edit box once and clears it, so later frames do not overwrite
		// newer edits.
		if(KxMIDlet.textboxText != null)
		{
			imgTitle = KxMIDlet.textboxText;
			KxMIDlet.textboxText = null;
		}
	}
	public void onKey(int key)
	{
		// While the error panel is up, only key 4 acts: it releases the display and flags a return
		// to the main page.
		if(showError)
		{

			if(key == 4)
			{
				KxMIDlet.theMIDlet.display.setCurrent(null);
				KxMIDlet.needEnterMainpage = true;
				showError = false;
			}
			return;
		}
		switch(key)
		{
		case 0:
		{
			// Up and down wrap across the four rows, so 0 goes to 3 and 3 goes to 0.
			selectIndex--;
			if( selectIndex < 0)
			{
				selectIndex = 3;
			}
		}
			break;

		case 2:
		{
			selectIndex++;
			if( selectIndex > 3)
			{
				selectIndex = 0;
			}
		}
			break;
		case 4:
			// On a size row, re-encoding happens only when the choice differs from type. On row 3
			// the edit box opens prefilled with the caption.
			if(selectIndex < 3)
			{
				// 选择照片大小
				if(type != selectIndex)
				{
					type = selectIndex;
					getPhotoData();
				}
			}
			else
			{
				// 标记
				KxMIDlet.theMIDlet.showEditBox(99, imgTitle, KxMIDlet.CMD_OK, 70, 0, KxMIDlet.m_canvas);
			}
			break;
		case 7:
		{
			// Clears updateSuccess before switching state with connect type 42, so it starts false
			// for this submission.
			updateSuccess = false;
			MainCanvas.connectType = 42;
			KxMIDlet.m_canvas.setState(2);
		}	
			break;
		case 8:
			// Leaves the screen. Without a main menu a network task is queued; otherwise state 3
			// is entered directly. Either way the display is released and the main page is
			// requested.
			if(KxMIDlet.m_canvas.mainmenu == null)
			{
				Menu.showMidMenu = false;
				 KxMIDlet.netTask.addTask(3, 1, 10);
			}
			else
			{
				Menu.showMidMenu = false;
				  KxMIDlet.m_canvas.setState(3); 
			}
			KxMIDlet.theMIDlet.display.setCurrent(null);
    		KxMIDlet.needEnterMainpage = true;
    		
			break;
			default:
				break;
		}
	}
	
	public void updateCommand()
	{
		// Leaves the commands alone while the auto-update prompt is showing. On the error panel
		// only the middle command remains; otherwise the middle command is 125 on size rows and
		// 123 on the caption row.
		if(MainCanvas.showAutoUpdate) return;
		if(showError)
		{
			KxMIDlet.m_canvas.setCommand(new int[]{
					-1,128,-1
			});
			return;
		}
		KxMIDlet.m_canvas.setCommand(new int[]{
				129,123,130
		});
		if(selectIndex < 3)
			KxMIDlet. m_canvas.commandId[1] = 125;
		else
			KxMIDlet. m_canvas.commandId[1] = 123;
		
	}
	
	public void getPhotoData()
	{
        InputStream is = null;
        FileConnection fc = null;
        ByteArrayOutputStream baos =null;
        try 
        {
        	if(KxMIDlet.testMode)
        		System.out.println("start getPhotoData type:"+ type);
 
            
            fc = (FileConnection)Connector.open(url);
             is = fc.openInputStream();
             baos = new ByteArrayOutputStream();
             // Cleared before scaling, so a failure leaves photoData null while dataSize keeps its
             // previous text.
             photoData = null;
             // Scales to the width and height for the current type and writes the encoded image
             // into baos.
             KxMIDlet.scaleImage(is, baos, true, sizeX[type],sizeY[type]);
             photoData = baos.toByteArray();
             if(photoData == null)
            	 dataSize = "0 K";
             else
            	 dataSize = (photoData.length/1024) + " K";
             is.close();
             is = null;
             fc.close();
             fc = null;
             baos.close();
             baos = null;
            
             if(KxMIDlet.testMode)
            	  System.out.println("end getPhotoData");
        } 
        catch (Exception e)
        {
        	System.out.println("getPhotoData error:" + e.toString());
        	// Each stream that was opened is closed in its own try, so a failing close does not
        	// skip the others.
        	if(is!= null)
			{
				try {
					is.close();
				} catch (IOException e1) {
				
					e1.printStackTrace();
				}
			}
        	is = null;
			if(baos!= null)
			{
				try {
					baos.close();
				} catch (IOException e1) {
				
					e1.printStackTrace();
				}
			}
			baos = null;
			if(fc != null)
			{
				try {
					fc.close();
				} catch (IOException e1) {
				
					e1.printStackTrace();
				}
			}
			fc = null;
        	
        }
	}
}
