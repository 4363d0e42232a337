/*
 * Holds one list menu plus the shared pop-up menu and drawing helpers used by the canvas. A Menu
 * instance keeps its items, icons, titles and soft-button ids, moves the selection with Menu_OnKey
 * over items whose itemType is nonzero, and sets button[1] from the selected item's type. The
 * pop-up menu is static state: setMidMenuState opens it and saves the canvas commands in
 * lastCommand, midMenu_onKey moves through it, opens sub-pages and writes settings into MainCanvas
 * fields, and RenderMidMenu draws the current page. The remaining static methods draw the tab bar,
 * three-part stretched backgrounds and a proportional scroll bar from MainCanvas images.
 */
package com.sonyericsson.kx;

import com.sonyericsson.Log;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu 
{

	Image[] icon; //: 图标，可为null 
	int[]	title;  //: 标题ID，可为null 
	MenuItem[] content;	//: 菜单显示内容，可为null 	
	int[] button;   //: 按钮

    /**
     * Index into content of the selected item; kept on an item with nonzero itemType whenever one
     * exists.
     */
    int currentItemIndex=0;
    int menuItemNum=0;
    public static int backgroundColor = 0xFFFFFF;
    public static int selectBarColor = 0xFF;
    
    /**
     * These static heights are written by every Menu's init, so all menus share the values
     * measured from the images loaded at that time.
     */
    static int topBarHeight; //二级界面顶端导航条高度
    static int commandBarHeight;
    
    /**
     * The selection starts on the first item whose itemType is nonzero, or stays at 0 if there is
     * none; every element of content must be non-null because its itemType is read here.
     */
    public Menu(Image[] icon, int[] title,MenuItem[] content,int[] button ){
        this.icon = icon;
        this.title=title;
        this.content=content;
        this.button=button;
        currentItemIndex = 0;
        if(content != null){
        	menuItemNum = content.length;
        	for(int i=0;i<menuItemNum;i++){
        		if(content[i].itemType != 0){
        			currentItemIndex = i;        			
        			break;
        		}        		
        	}
        }
        init();
    }
    /**
     * Each height comes from its MainCanvas image when that image is loaded and falls back to a
     * fixed pixel value otherwise, such as 30 for both bars; tabSelectedImg is read with no
     * fallback, so it must be loaded before any Menu is built.
     */
    public void init(){  //根据已加载的图片初始化各栏高度
		if(MainCanvas.topBarImg == null)
        	System.out.println("topBarImg = null");
		if(MainCanvas.topBarImg != null){
		
			topBarHeight =MainCanvas.topBarImg.getHeight();
		}else{
			topBarHeight = 30;
		}
		if(MainCanvas.commandBarImg != null){
			commandBarHeight =MainCanvas.commandBarImg.getHeight();
		}else{
			commandBarHeight = 30;
		}
		if(MainCanvas.scrollBackImg != null){
			scrollSlipBackHeight = MainCanvas.scrollBackImg.getHeight();
		}else{
			scrollSlipBackHeight = 260; 
		}
		if(MainCanvas.scrollSlipImg != null){
			scrollSlipHeight = MainCanvas.scrollSlipImg.getHeight();
		}else{
			scrollSlipHeight = 50; 
		}
		targetTabHei = MainCanvas.tabSelectedImg.getHeight();
		
		
	}
    
    /**
     * The setters ignore an absent array or an out-of-range id instead of throwing.
     */
    public void setIcon(int id,Image img){
    	if(icon != null && id >= 0 && id < icon.length ){
    		icon[id] = img;
    	}
    }
    
    public void setMenuItem(int id,MenuItem m){
    	if(content != null && id >= 0 && id < content.length ){
    		content[id] = m;
    	}
    }
    public void setButton(int id,int s){
    	if(button != null && id >= 0 && id < button.length ){
    		button[id] = s;
    	}
    }
    
    /**
     * define the Mid Menu;
     */
    final static int MIDMENU_MAIN=0;
    
    final static int MIDMENU_SETTING=1;
    
    
    final static int MIDMENU_PHONESIZE=2;
   final static int  MIDMENU_AUTORUN=3;
    /**
     * Pop-up state is static and shared by all Menu instances; midMenuItemIndex moves on the main
     * page and midMenuSubItemIndex on whichever sub-page midMenuState names.
     */
    static boolean showMidMenu=false;
    static int midMenuState = MIDMENU_MAIN;
    static int midMenuItemNum = 0;
    static int midMenuItemIndex=0;
    static int midMenuSubItemNum =0;
    static int midMenuSubItemIndex =0;
    
    /**
     * Text ids for the main pop-up page; midMenu_onKey switches on these same values to pick the
     * action, so changing an id here needs the matching case changed.
     */
    static int[] midmenuText = {
    	141, // 刷新
    	142, // 设置
    	143, // 访问WAP
        147, // 注销
    };

    /**
     * Setting rows map to refresh intervals: row 0 stores 600 seconds and rows 1 to 3 store 1, 12
     * and 24 hours through timeset.
     */
    static int[] midmenuSettingText = {
            152, 

    	       148,
               149,
               150,
               151
            		   
            };
    static int[] midmenuPhotoSizeText = {
            155, 
            156,
    	    157
            		   
            };
    static int[] midmenuAutoRunText = {
         
    	       145,
              146
            		   
            };    
    
    final static int frameDistanceYMin = 20;
    final static int frameDistanceYMax = 50;
    static int frameSpeed = 20;
    
    static int topY; //画菜单的顶端坐标
    static int currentTopY; //现在应该画到的顶端坐标
    int nextCurrentTopY; //下一个临时的currentTopY
    //是否允许滚动到顶部、底部
    boolean beginCanView, endCanView;    
    int textY; //滚动时的文本Y坐标
    int selectBarY; //当前选中项背景条的Y坐标
    
    int scrollSlipBackHeight;
    int scrollSlipHeight;
    int scrollSlipPosY;
    
    
    /**
     * Text ids for the tabs; drawMenuTab places tab i at x = 59*i.
     */
    static int[] KxTabs = { 
    	32, 
    	33,
    	
    	34
    }; 
    
    static int currentTab=0;	
    static int targetTab=0;    
    static int currentTabHei=0;
    static int targetTabHei=0;
    static int frameHei=6;
    static int tabWidth=59;

    int maxBottomY;
    int selectBarTopY;
    
    /**
     * Only MIDMENU_MAIN does extra work: on first opening it copies the canvas's three command ids
     * into lastCommand so closing can restore them, resets the main index and shows the pop-up,
     * and on every call it sets the pop-up commands. Other states only change midMenuState, so
     * callers set the sub index and count first.
     */
    public static void setMidMenuState(int state){
    	switch(state){
    	case MIDMENU_MAIN:
    		if(!showMidMenu){
    			lastCommand = new int[3];
    			lastCommand[0] = KxMIDlet.m_canvas.commandId[0];
    			lastCommand[1] = KxMIDlet.m_canvas.commandId[1];
    			lastCommand[2] = KxMIDlet.m_canvas.commandId[2];
    			midMenuItemNum = midmenuText.length;
    			midMenuItemIndex = 0;
    			showMidMenu = true;    			
    		}
    		KxMIDlet.m_canvas.setCommand(new int[]{-1, 125, 130});
    		break;
    	}
    		
    	midMenuState = state;
    	
    }
    
   
    
    /**
     * UP and DOWN skip items with itemType 0 and wrap at the ends, and SOFT1 opens the pop-up;
     * afterwards button[1] is rebuilt from the selected item's type whenever content is non-empty.
     */
    public void Menu_OnKey(int key){
    	switch(key)
		{
		case Keys.UP:
            if(currentItemIndex>0)
            {
                // Scanning upward, the first selectable item wins; reaching index 0 without one
                // wraps to the last item, e.g. with types {0,1,0,1} and selection 1, UP lands on
                // 3.
                for (int i=currentItemIndex-1;i>=0;i--)
                {                	
                	if(content[i].itemType != 0){
                		currentItemIndex = i;
                		break;
                	}
                	if(i == 0) //处在顶级目录情况下
                		currentItemIndex = menuItemNum-1;
                }

            }
            else
            {
                // From the first item UP goes to the last item without checking its type.
                currentItemIndex=menuItemNum-1;
            }
			break;
		case Keys.SOFT1:
			    if(!showMidMenu)
				    setMidMenuState(MIDMENU_MAIN);				    
				    break;
		case Keys.DOWN:
            // DOWN stops on the next selectable item; if none follows, the selection stays where
            // it was.
            if (currentItemIndex<menuItemNum-1)
            {
            	for (int i=currentItemIndex+1;i<menuItemNum;i++)
                {
                	if(content[i].itemType != 0){
                		currentItemIndex = i;
                		break;
                	}
                }
            	
            }
            else         //处在底级目录情况下
            {
                // From the last item, wrap to the first selectable item, stopping at the last
                // index if every earlier item has type 0.
                currentItemIndex=0;
                while(currentItemIndex<menuItemNum-1 && content[currentItemIndex].itemType == 0)
                	currentItemIndex++;
            }
            break;
		
		}  
    	// 根据当前项的类型设置button[1]
    	if(content != null && content.length>0)
    	{
    		// Types 1 and 4 give button id 123, types 3 and 5 give 124, and type 2 is a toggle
    		// showing 127 when on and 126 when off.
    		switch(content[currentItemIndex].itemType){     
    		case 1:
    			this.button[1] = 123;
    			break;
    		case 2:
    			// The item whose contentId is 4 shows MainCanvas.DATA_autoLogin instead of its own
    			// info.
    			if(content[currentItemIndex].contentId == 4){
    				if(MainCanvas.DATA_autoLogin){
    					this.button[1] = 127;
					}else{
						this.button[1] = 126;
					} 
    				return;    				
    			}
    			// Other type-2 items carry a boolean[] in info whose first element is the toggle
    			// state.
    			if( ((boolean[])(content[currentItemIndex].info))[0]){
    				this.button[1] = 127;
    				
    			}
    			else{
    				this.button[1] = 126;
    			}    			
    			break;
    		case 3:
    			this.button[1] = 124;
    			break;
    		case 4:
    			this.button[1] = 123;
    			break;
    		case 5:
    			this.button[1] = 124;
    			break;
    		default:
    			break;
    		}
    	}
    }
    
    /**
     * Draws a titled option list: a 22-pixel title strip at y 105, then one 23-pixel row per entry
     * from y 127, with the highlight on currentindex and a radio mark on savedindex; five entries
     * end at 127 + 5*23 = 242.
     */
    public void Render_MidMenuOption(Graphics g, int title, int[] content,int savedindex,int currentindex){
    	g.setClip(40,105,160,22);
    	g.drawImage(MainCanvas.settingMenuBgImg, 40, 105, 0);
        g.setColor(0xffffff);                	
        g.setFont(MenuBase.midBoldFont);
        Tools.drawString(g, title, MainCanvas.screenWidth/2, 107,Graphics.HCENTER|Graphics.TOP );
    	
    	int startX = 40;
		int startY = 127;
		int lineHei = 23;
		g.setFont(MenuBase.smallPlainFont);
    	g.setColor(0x000000);
    	int fontHei = MenuBase.smallPlainFont.getHeight();		
		int menusize = content.length;
		for(int i=0;i<menusize;i++){	
			// Rows reuse slices of one background image: middle rows show the strip starting 22
			// pixels into it, and the last row shows a 28-pixel strip starting 45 pixels in, which
			// gives the list its bottom edge.
			if(i<menusize-1){
				g.setClip(40,startY,160,23);	
				g.drawImage(MainCanvas.settingMenuBgImg, 40, startY-22, 0);
			}
			else{
				g.setClip(40,startY,160,28);	
				g.drawImage(MainCanvas.settingMenuBgImg, 40, startY-45, 0);
			}	
    		
			// The clip is narrowed back to the row height so the highlight and text stay inside
			// the row.
			g.setClip(40,startY,160,23);
			
			if(i==currentindex){
				g.drawImage(MainCanvas.settingMenuSelectBgImg, startX, startY, 0);	
			}
			// Anchor 6 is LEFT|VCENTER (4|2), centring the radio images on the row; the selected
			// mark is drawn over the empty one.
			g.drawImage(MainCanvas.bottonUnselectImg,  startX+11, startY+lineHei/2, 6|Graphics.VCENTER);
			if(i==savedindex)
			{
				g.drawImage(MainCanvas.buttonSelectedImg,  startX+11, startY+lineHei/2, 6|Graphics.VCENTER);
			}
			g.setColor(0x0);
			Tools.drawString(g, content[i], startX+31, startY+(lineHei-fontHei)/2+2,0);
			startY = startY+lineHei;
    	}
    	// Restore the full-screen clip for later drawing.
    	g.setClip(0,0,MainCanvas.screenWidth,MainCanvas.screenHeight);
    }
    
    /**
     * Draws the page midMenuState names: the main page directly, the sub-pages through
     * Render_MidMenuOption.
     */
    public void RenderMidMenu(Graphics g){ 
    	
    	int lineHei = 22;
    	int itemNum;
    	int startX,startY,fontHei;
    	
    	switch(midMenuState){        
        case MIDMENU_MAIN:    	    
        	lineHei = 22;
        	itemNum = midmenuText.length;
        	startX = 14;
    		// The main page sits above a 30-pixel bar: four 22-pixel rows on a 320-pixel screen
    		// give startY = 320 - 30 - 88 = 202.
    		startY = MainCanvas.screenHeight -  30 - lineHei*itemNum;
    		
            for (int k=0;k<itemNum;k++){
            	// The first row's background starts 3 pixels higher to show the image's top edge;
            	// later rows show a slice starting 6 pixels into the same image.
            	if(k==0){
            		g.setClip(3,startY + k*lineHei-3,MainCanvas.screenWidth,lineHei+3);		
            		g.drawImage(MainCanvas.midMenuBgImg,3,startY + k*lineHei-3, 0);
            	}
            	else{    		
            		g.setClip(3,startY + k*lineHei,MainCanvas.screenWidth,lineHei);	
            		g.drawImage(MainCanvas.midMenuBgImg,3,startY + k*lineHei-6, 0);
            	}
            }
            g.setClip(0,0,MainCanvas.screenWidth,MainCanvas.screenHeight);                	
       
				g.setFont(MenuBase.smallPlainFont);
				fontHei = MenuBase.smallPlainFont.getHeight();
				for (int i=0;i<itemNum;i++)
				{
					// The selected row gets the highlight image and white text; the others get
					// black text.
					if(i == midMenuItemIndex){
						g.drawImage(MainCanvas.midMenuSelectedBgImg, 3, startY + lineHei * i-1, 0);
					}
	                g.setColor(0x0);  
	                if(i == midMenuItemIndex)
	                	g.setColor(0xffffff);
	                Tools.drawString(g, midmenuText[i], startX, startY + lineHei * i + (lineHei-fontHei)/2 ,0);
				}	
			            
            break;                
        case MIDMENU_SETTING:
        	// The saved interval in seconds is mapped back to a row: 600 gives row 0, 3600, 43200
        	// and 86400 give rows 1 to 3, and any other value row 4.
        	int selectId=0;
        	int ss=(int)(MainCanvas.DATA_nAutoUpdateFrequency/3600);
        	if(MainCanvas.DATA_nAutoUpdateFrequency ==600) 
        		selectId =0;
        	else if(ss==1)
            	selectId =1;
            else if(ss==12)
            	selectId =2;
            else if(ss==24)	
            	selectId =3;
            else
            	selectId=4;        	        	
        	Render_MidMenuOption(g, 142, midmenuSettingText,selectId,this.midMenuSubItemIndex );
        	break;
        case MIDMENU_PHONESIZE:
        	this.Render_MidMenuOption(g, 153, midmenuPhotoSizeText,MainCanvas.DATA_phoneSizeType,  this.midMenuSubItemIndex );
        	break;
        case MIDMENU_AUTORUN:
        	this.Render_MidMenuOption(g, 144, midmenuAutoRunText,MainCanvas.DATA_autoRun,  this.midMenuSubItemIndex );
        	break;
    	}
    }
    
    /**
     * Hours for setting rows 1 onward; row 0 is handled separately as 600 seconds.
     */
    int[] timeset ={1,12,24,-1};
    /**
     * UP and DOWN wrap within the current page, FIRE on the main page runs an action or opens a
     * sub-page and on a sub-page stores the highlighted row, and SOFT2 closes the main page or
     * returns from a sub-page.
     */
    public void midMenu_onKey(int key){
    	switch(key){
    	
    	case Keys.UP:
    		switch(midMenuState){
            case MIDMENU_MAIN:
            	this.midMenuItemIndex --;
            	if(this.midMenuItemIndex <0)
            		this.midMenuItemIndex = this.midMenuItemNum-1;
            	break; 
            case MIDMENU_SETTING:
            	// Sub-pages wrap with midMenuSubItemNum, which has to be set before entering the
            	// page, as the FIRE cases do.
            	this.midMenuSubItemIndex --;
            	if(this.midMenuSubItemIndex <0)
            		this.midMenuSubItemIndex = this.midMenuSubItemNum-1;
            	break;
            case MIDMENU_PHONESIZE:
            	this.midMenuSubItemIndex --;
            	if(this.midMenuSubItemIndex <0)
            		this.midMenuSubItemIndex = this.midMenuSubItemNum-1;
            	break;
            case MIDMENU_AUTORUN:
            	this.midMenuSubItemIndex --;
            	if(this.midMenuSubItemIndex <0)
            		this.midMenuSubItemIndex = this.midMenuSubItemNum-1;
            	break;
            default:
            	break;
    		}
    	break;
    	case Keys.DOWN:
    		switch(midMenuState){
            case MIDMENU_MAIN:
            	this.midMenuItemIndex ++;
            	if(this.midMenuItemIndex >= this.midMenuItemNum)
            		this.midMenuItemIndex = 0;
            	break;
            case MIDMENU_SETTING:
            	this.midMenuSubItemIndex ++;
            	if(this.midMenuSubItemIndex >= this.midMenuSubItemNum)
            		this.midMenuSubItemIndex = 0;
            	break;
            case MIDMENU_PHONESIZE:
            	this.midMenuSubItemIndex ++;
            	if(this.midMenuSubItemIndex >= this.midMenuSubItemNum)
            		this.midMenuSubItemIndex = 0;
            	break;
            case MIDMENU_AUTORUN:
            	this.midMenuSubItemIndex ++;
            	if(this.midMenuSubItemIndex >= this.midMenuSubItemNum)
            		this.midMenuSubItemIndex = 0;
            	break;            	
            default:
            	break;
    		}
    	break;
        case Keys.FIRE://ok
        	switch(midMenuState){
        		case MIDMENU_MAIN:        	
        			// The action is chosen by the text id of the highlighted row, so the order of
        			// midmenuText decides which row does what.
        			switch(midmenuText[this.midMenuItemIndex]){
        			case 141: // 刷新
				        // Refresh both queues a network task and sends REFRESH through Invoc, then
				        // closes the pop-up and restores the saved commands.
				        KxMIDlet.netTask.addTask(43, 1 , 10);
				        KxMIDlet.theMIDlet.Invoc("REFRESH");  
				        showMidMenu=false;
				        KxMIDlet.m_canvas.setCommand(lastCommand);
				        KxMIDlet.needUpdate=true;
                                       if(KxMIDlet.Debug){
  System.out.println("*************************");
   System.out.println("*************************");
System.out.println("*********needUpdate*********"+KxMIDlet.needUpdate);
   System.out.println("*************************");
   System.out.println("*************************");
}
        				break;
        			case 142: // 设置
        				int selectId=0;
        				
        				int ss=(int)(MainCanvas.DATA_nAutoUpdateFrequency/3600);
        	        	if(MainCanvas.DATA_nAutoUpdateFrequency ==600) 
        	        		selectId =0;
        	        	else if(ss==1)
        	            	selectId =1;
        	            else if(ss==12)
        	            	selectId =2;
        	            else if(ss==24)	
        	            	selectId =3;
        	            else
        	            	selectId=4;        	        	
        				// The sub-page opens on the currently saved value, computed as in
        				// RenderMidMenu; index and count are set before the state change because
        				// setMidMenuState does not set them.
        				this.midMenuSubItemIndex=selectId;
        	        	this.midMenuSubItemNum = this.midmenuSettingText.length;
        	        	setMidMenuState(MIDMENU_SETTING);
        	        	
        	        	
        	        	break;
        			case 153: // 图片大小
        				this.midMenuSubItemIndex=MainCanvas.DATA_phoneSizeType;
        	        	this.midMenuSubItemNum = this.midmenuPhotoSizeText.length;
        	        	setMidMenuState(MIDMENU_PHONESIZE);
        				
        				break;
        			case 144: // 自动运行
        				this.midMenuSubItemIndex=MainCanvas.DATA_autoRun;
        	        	this.midMenuSubItemNum = this.midmenuAutoRunText.length;
        	        	setMidMenuState(MIDMENU_AUTORUN);
        				break;
        			case 143: // 访问WAP
        			    // Opens a page through connectWap with the user id and verify value in the
        			    // query, then closes the pop-up.
        			    KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/home/?uid="+MainCanvas.DATA_UID+ "&verify="+MainCanvas.DATA_wapVerify);
        				showMidMenu=false;
				        KxMIDlet.m_canvas.setCommand(lastCommand);
        				break;
        			case 147: // 注销
        				// Logout order: mark logged out, stop the canvas's running network thread
        				// and cancel inter when its target type is 42, clear the shared task
        				// queue, then reset and save user data before switching the canvas to
        				// state 1.
        				KxMIDlet.isLogin = false;
        				if(KxMIDlet.m_canvas.currentNetThread != null){        					
        					KxMIDlet.m_canvas.currentNetThread.stopTask();        					
        					if(KxMIDlet.m_canvas.currentNetThread.targetType == 42)
        						KxMIDlet.inter.cancel();
        				}
        				KxMIDlet.netTask.stopCurrentTask();
                        KxMIDlet.netTask.removeAllTask();
             
        				LoginCanvas.resetUserData();
                        record_.saveGame();
                        System.out.println("Menu.midMenu_onKey() logout");
                        KxMIDlet.theMIDlet.Invoc("CONFIG");
                        MainCanvas.personalIconData = null;
                        KxMIDlet.m_canvas.setState(1);
        				this.showMidMenu = false;
                		KxMIDlet.m_canvas.setCommand(lastCommand);
        				break;
        			}//end switch
        			
        			break;
        		case MIDMENU_SETTING:
        			// Row 0 stores 600; row 2 stores 3600*timeset[1] = 43200 seconds, which
        			// RenderMidMenu maps back to row 2.
        			if(midMenuSubItemIndex == 0)
        				MainCanvas.DATA_nAutoUpdateFrequency = 600;
        			else
        				MainCanvas.DATA_nAutoUpdateFrequency = (int)3600*timeset[midMenuSubItemIndex-1];
        			break;
        		case MIDMENU_PHONESIZE:
        			// For photo size and autorun the row index itself is the stored value, and it
        			// is read back as the saved radio mark.
        			MainCanvas.DATA_phoneSizeType = midMenuSubItemIndex;
        			break;
        		case MIDMENU_AUTORUN:
        			MainCanvas.DATA_autoRun = midMenuSubItemIndex;
        			break;
        	}            
            break;                        
        //取消
        case Keys.SOFT2:
        	switch(midMenuState){
        		case MIDMENU_MAIN:
        			// Closing the main page saves through record_ and restores the commands saved
        			// when it opened.
        			showMidMenu=false;
        			record_.saveGame();
        			KxMIDlet.m_canvas.setCommand(lastCommand);
        			break;
        		case MIDMENU_SETTING:
        			// Leaving the setting page returns to the main page and sends CONFIG then
        			// SESSION through Invoc; the interval was already stored on FIRE.
        			setMidMenuState(MIDMENU_MAIN);        			
        			Log.info("Menu.midMenu_onKey() setting");
        			KxMIDlet.theMIDlet.Invoc("CONFIG");
        			KxMIDlet.theMIDlet.Invoc("SESSION");
        			break;
        		case MIDMENU_PHONESIZE:
        			setMidMenuState(MIDMENU_MAIN);        			
        			break;
        		case MIDMENU_AUTORUN:
        			setMidMenuState(MIDMENU_MAIN);        			
        			break;
        	}            
            break;       
        }//end switch
    }
    
    
     
    static int[] lastCommand;
    
   
    
    /**
     * Jumps straight to the new tab by setting both the current and target index; asking for the
     * same tab does nothing.
     */
    public static void chageTab(int from,int to){
    	if(to==from)
    		return;
    	targetTab = to;
    	currentTab = to;
    }
    
    public static void drawMenuTab(Graphics g){
    	// Canvas state 3 always shows the first tab.
    	if(KxMIDlet.m_canvas.currentState == 3)
    		currentTab = 0;
    	g.setClip(0,0,MainCanvas.screenWidth,MainCanvas.screenHeight);
    	int tabHei=MainCanvas.tabBarImg.getHeight();
    	
    	// Six tiles 40 pixels apart cover 240 pixels of bar.
    	for( int i = 0; i < 6; i ++ ){
    		g.drawImage(MainCanvas.tabBarImg, i*40,0, 0);
    	}
    	/*画三个选项卡的文字,
    	 * 与currentTab吻合的选项卡画选中背景并用黑色文字*/
    	
    	g.setClip(0,0,MainCanvas.screenWidth,MainCanvas.tabBarImg.getHeight());
    	// Reset on every draw, replacing the value init took from tabSelectedImg.
    	targetTabHei = topBarHeight;
    	
    	currentTabHei = 0;    	
    	for(int i=0;i<KxTabs.length;i++){
    		g.setFont(MenuBase.midBoldFont);
     		g.setColor(0xffffff);
    		// The selected tab gets the highlight image at x = 59*i and black text, the others
    		// white text; text is centred at 59*i + 30, e.g. 148 for tab 2.
    		if(i==currentTab){
    			g.drawImage(MainCanvas.tabSelectedImg,59*i, currentTabHei, 0);
    			g.setColor(0);
    		}
    		Tools.drawString(g, KxTabs[i], 59*i + 30, 3, Graphics.HCENTER| Graphics.TOP);
    	}
    	g.setClip(0,0,MainCanvas.screenWidth,MainCanvas.screenHeight);
    }
    
    /**
     * Restores the previous Graphics colour afterwards so callers keep their current colour.
     */
    public static void fillRect(Graphics g,int x,int y,int wid,int hei,int color){
    	int lastColor = g.getColor();
    	g.setColor(color);
    	g.fillRect(x, y, wid, hei);    	
    	g.setColor(lastColor);
    }
    
    /**
     * The x argument is replaced: the bar is centred on the screen by focus_1's width and moved 1
     * pixel left, which the overload with the boolean skips; both draw from y+1 with height hei-1.
     */
    public static void drawSelectBg(Graphics g,int x,int y,int hei){
    	x = (MainCanvas.screenWidth - MainCanvas.focus_1.getWidth())>>1;
    	x -=1;
    	drawSelectCommonBg(g,x,y+1,hei-1);
    }
    
    public static void drawSelectBg(Graphics g,int x,int y,int hei,boolean farce){
    	x = (MainCanvas.screenWidth - MainCanvas.focus_1.getWidth())>>1;
    	drawSelectCommonBg(g,x,y+1,hei-1);
    }
    
    /**
     * Three-part drawing: focus_1 as top cap, focus_2 repeated under a clip to fill the middle,
     * focus_3 as bottom cap ending at y+hei; with hei 40, caps of 6 and a 5-pixel middle tile,
     * tiles start at y+6, 11, ..., 31 and the last is clipped at y+34.
     */
    public static void drawSelectCommonBg(Graphics g,int x,int y,int hei){
    	int hei1 = MainCanvas.focus_1.getHeight();
    	int hei2 = MainCanvas.focus_2.getHeight();
    	int hei3 = MainCanvas.focus_3.getHeight();
    	int posY = y;
    	g.drawImage(MainCanvas.focus_1,x,posY, 0);
    	posY += hei1;    	
    	g.setClip(x,posY,MainCanvas.screenWidth,hei-hei1-hei3);
    	while(posY<y+hei-hei3){
    		g.drawImage(MainCanvas.focus_2,x,posY, 0);
    		posY+=hei2;    		
    	}
    	g.setClip(0,0,MainCanvas.screenWidth,MainCanvas.screenHeight);
    	g.drawImage(MainCanvas.focus_3,x,y+hei-hei3, 0);
    }
    
    /**
     * Same three-part drawing as drawSelectCommonBg, with the image set chosen by focus and by
     * whether the message is the user's own; the x argument is replaced by a value centred on
     * img1's width, and y moves up 2 pixels.
     */
    public static void drawMessageBg(Graphics g,int x,int y,int hei,boolean focus,boolean me){
    	y-=2;
    	x-=2;
    	Image img1=null,img2=null,img3=null;
    	if(focus && me){
    		img1=MainCanvas.me_focus_1;
    		img2=MainCanvas.me_focus_2;
    		img3=MainCanvas.me_focus_3;
    	}
    	else if(!focus && me){
    		img1=MainCanvas.me_unfocus_1;
    		img2=MainCanvas.me_unfocus_2;
    		img3=MainCanvas.me_unfocus_3;
    	}
    	else if(focus && !me){
    		img1=MainCanvas.others_focus_1;
    		img2=MainCanvas.others_focus_2;
    		img3=MainCanvas.others_focus_3;
    	}
    	else if(!focus && !me){
    		img1=MainCanvas.others_unfocus_1;
    		img2=MainCanvas.others_unfocus_2;
    		img3=MainCanvas.others_unfocus_3;
    	}
    	
    	
    	x = (MainCanvas.screenWidth - img1.getWidth())>>1;
    	int hei1 = img1.getHeight();
    	int hei2 = img2.getHeight();
    	int hei3 = img3.getHeight();
    	int posY = y;
    	g.drawImage(img1,x,posY, 0);
    	posY += hei1;    	
    	g.setClip(x,posY,MainCanvas.screenWidth,hei-hei1-hei3);
    	while(posY<y+hei-hei3){
    		g.drawImage(img2,x,posY, 0);
    		posY+=hei2;    		
    	}
    	g.setClip(0,0,MainCanvas.screenWidth,MainCanvas.screenHeight);
    	g.drawImage(img3,x,y+hei-hei3, 0);
    }
    
    //滑块位置按已滚动的距离在可滚动总距离中的比例计算
    public static void RenderScrollBar(Graphics g,int topliney,int screentopy,int screenbottomy,int bottomliney){
    	g.drawImage(MainCanvas.scrollBackImg, MainCanvas.screenWidth-2, screentopy, Graphics.TOP|Graphics.RIGHT);
    	// hei is the visible height, hei1 the total scrollable distance, hei2 the slider's travel
    	// and hei3 the distance scrolled; with content 0 to 600, view 100 to 300 and a 50-pixel
    	// slider, the offset is 150*100/400 = 37, multiplying first so integer division keeps
    	// precision.
    	int hei = screenbottomy - screentopy;
    	int hei1 = bottomliney - topliney - hei;
    	int hei2 = hei - MainCanvas.scrollSlipImg.getHeight();
    	int hei3 = screentopy - topliney;
    	int hei4 = hei2*hei3/hei1;
    	g.drawImage(MainCanvas.scrollSlipImg, MainCanvas.screenWidth-1, screentopy+hei4, Graphics.TOP|Graphics.RIGHT);
    }
    
}
