/*
 * Builds and drives a live-channel screen: a full-screen popup with a title, logo, scrolling
 * status text, a list area, and play and info buttons with a highlight frame. loadNode copies the
 * chosen program and passes it to a ChannelScene controller; cleanup shows the screen. handleEvent
 * routes keys to toggle buttons, play, open info, confirm dialogs or go back. Requests go through
 * RequestManager with this scene as callback, getArgs supplies their arguments, and mode 1 marks
 * one in flight until onMessage ends it by opening a player, an order page or a tip.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class LiveChannelScene implements Scene,ActionTarget
{
	private Popup mainMenu;
	private TextWidget titleBar;
	private ImageMenuItem logo;
	private MenuItem playButton;
	private MenuItem infoButton;
	private ListView nodeList;
	private MenuItem optionButton;
	private MenuItem exitButton;
	private Popup footer;
	public Scene previousScene;
	/**
	 * Handed to RequestManager through getArgs; the program sits at index 0, and the favourite
	 * command adds "1" at index 1.
	 */
	private Object[] pendingArgs = null;
	private Program currentNode;
	/**
	 * 1 while a request started here is pending; 0 otherwise.
	 */
	private int mode = 0;
	private VideoPlayerScreen player;
	/**
	 * Receives this scene as preScene; it is filled by loadNode, shows the info view through its
	 * cleanup, and becomes the player's navigator.
	 */
	private ChannelScene controller;
	public ScrollText statusBar;
	public Popup highlight;
	public LoadingIndicator loadingView;
	private int toggleState = 0;//0 play  1 info
	public LiveChannelScene()
	{
		TextWidget template = (TextWidget)Registry.get("title");
		Popup foot = (Popup)Registry.get("foot");
		MenuItem optionTemplate = (MenuItem)Registry.get("optionMenu");
		MenuItem exitTemplate = (MenuItem)Registry.get("exit");
		
		mainMenu = new Popup();
        mainMenu.setX(0);
        mainMenu.setY(0);
        mainMenu.setWidth(AppConfig.screenWidth);
        mainMenu.setHeight(AppConfig.screenHeight);
        mainMenu.setImageByName("bg");
        mainMenu.setAlignFromName("CENTER");

        titleBar = new TextWidget();
        titleBar = (TextWidget) template.copyTo(titleBar);
        
        footer = new Popup();
        footer = (Popup) foot.copyTo(footer);
        footer.setFilled(true);
        
        statusBar = new ScrollText();
        statusBar.setWidth(AppConfig.screenWidth - 2);
        statusBar.setHeight(AppConfig.smallFont.getHeight() + 5);
        // Shifting right by one halves the spare width, which centres the bar; the bar sits just
        // above the footer.
        statusBar.setX((AppConfig.screenWidth - statusBar.getWidth()) >> 1);
        statusBar.setY(AppConfig.screenHeight -footer.getHeight() - statusBar.getHeight());
        statusBar.setColor(0x00eeeeff);
        statusBar.setFontColor(0x00ff);
        statusBar.setScrollText("");
		
		logo = new ImageMenuItem();
        logo.setImageByName("tv");
        logo.setWidth(logo.getImage().getWidth());
        logo.setHeight(logo.getImage().getHeight());
        logo.setFilled(false);
        logo.setX((AppConfig.screenWidth - logo.getWidth()) >> 1);
        // The logo is placed 15 pixels below the title bar, so the title template's position
        // decides the rest of the vertical layout.
        logo.setY(titleBar.getY() + titleBar.getHeight() + 15);
        
        
        playButton = new MenuItem();
        playButton.setImageByName("tovideo");
        playButton.setHighlightColor(0x00ffff00);
        playButton.setId("channelPlay");
        playButton.setWidth(playButton.getImage().getWidth());
        playButton.setHeight(playButton.getImage().getHeight());
        playButton.setX((AppConfig.screenWidth - playButton.getWidth()) >> 1);
        // The play button sits 10 pixels below mid-screen, and the info button goes 6 pixels under
        // it.
        playButton.setY(AppConfig.screenHeight/2 + 10);
        playButton.setTag(playButton.getId());
        
        
        infoButton = new MenuItem();
        infoButton.setImageByName("liveinfo");
        infoButton.setHighlightColor(0x00ffff00);
        infoButton.setId("channelInfo");
        infoButton.setWidth(infoButton.getImage().getWidth());
        infoButton.setHeight(infoButton.getImage().getHeight());
        infoButton.setX((AppConfig.screenWidth - playButton.getWidth()) >> 1);
        infoButton.setY(playButton.getY() + playButton.getHeight() + 6);
        infoButton.setTag(infoButton.getId());
        
        //Scene指示当前播放按钮
        highlight = new Popup();
        // The highlight starts on the play button to match toggleState 0; handleEvent later moves
        // it between the two buttons.
        highlight.setX(playButton.getX());
        highlight.setY(playButton.getY());
        highlight.setWidth(playButton.getWidth());
        highlight.setHeight(playButton.getHeight());
        highlight.setFocusable(true);
        highlight.setFilled(false);
        highlight.setFocusColor(0x00ff00ff);
        highlight.setSelected(true);
        highlight.busy = true;
        
        optionButton = new MenuItem();
        optionButton = (MenuItem) optionTemplate.copyTo(optionButton);
        // The template's children are cleared so that only the items added by addMenuItems remain;
        // addMenuItems reads the left key back from mainMenu, so it must run after setLeftKey.
        optionButton.children.removeAllElements();
        optionButton.setLayoutMode(1);
		optionButton.setVisible(true);
		optionButton.setAlignment(0);
		optionButton.setText("选  项");
        mainMenu.setLeftKey(optionButton);
        
        exitButton = new MenuItem();
        exitButton = (MenuItem) exitTemplate.copyTo(exitButton);
		exitButton.setVisible(true);
		exitButton.setAlignment(1);
		exitButton.setText("返  回");
        mainMenu.setRightKey(exitButton);
        //向optionBtn增加菜单项
        addMenuItems();
        
        nodeList = new ListView();
        nodeList.setX(3);
        nodeList.setY(logo.getY() + logo.getHeight());
        nodeList.setWidth(AppConfig.screenWidth - 6);
        // The list fills the space from the bottom of the logo down to 5 pixels above the status
        // text and footer.
        nodeList.setHeight(AppConfig.screenHeight - 5 - footer.getHeight() - statusBar.getHeight() - nodeList.getY());
        nodeList.setFilled(false);
        nodeList.setDirection("UD");
        mainMenu.addChild(nodeList);
		        
        mainMenu.addChild((Widget)titleBar);
        mainMenu.addChild((Widget)logo);
        mainMenu.addChild((Widget)footer);
        
        mainMenu.addChild(infoButton);
        mainMenu.addChild(playButton);
        
        mainMenu.addChild((Widget)highlight);
        
        mainMenu.addChild(statusBar);
        mainMenu.setScreen(this);
        
        controller = new ChannelScene();
        
        // Lets the controller return to this scene.
        controller.preScene = this;
		
	}
	
	public void loadNode(Program node)
	{
		if(node.title != null && node.title.length() > 0)
		{
			titleBar.setText(node.title);
		}
		else
		{
			titleBar.setText("手机电视");
		}
		
		//每次直播只加载一个node
		currentNode = new Program();
		currentNode.visible = true;
		currentNode.title = node.title;
		currentNode.channelId = node.channelId;
		currentNode.iconName = node.iconName;
		currentNode.description = node.description;
		currentNode.subtitle = node.subtitle;
		currentNode.typeCode = node.typeCode;
		
		nodeList.children.removeAllElements();
		
		if(node != null && node.getChildCount() > 0)
        {
            for(int i = 0;i < node.getChildCount();i++)
            {
                Program child = (Program) node.getChild(i);
                // The first child with subscribeStatus 1 sets the status text; if none matches,
                // the text from the previous load stays.
                if(child.subscribeStatus == 1)
                {
                    statusBar.setScrollText(child.tag + "——" + child.tagTwo + "正在直播中：" + child.title);
                    break;
                }
            }
        }
		
		nodeList.scrollOffset = 0;//直接显示自已
		controller.showChannels(node);
	}
	
	public void cleanup()
	{
		// Any loading indicator left from a request is stopped and removed before the screen is
		// shown again.
		if(loadingView != null)
		{
			loadingView.stop();
			loadingView.release();
			mainMenu.removeChild(loadingView);
		}
		//设置菜单
		if(mainMenu != null)
		{
			// Registers this scene as the request callback, then shows the popup at depth 0, adds
			// it to TaskRunner and pushes it onto GameCanvas; the status text starts scrolling
			// last.
			RequestManager.callback = this;
			mainMenu.setX(0);
	        mainMenu.setState(AppConfig.screenWidth);
	        mainMenu.setDepth(0);//主在最底层
	        mainMenu.show();
	        mainMenu.setScreen(this);
	        exitButton.setText("返  回");
	        
	        TaskRunner.addTask(mainMenu);
	        
	        GameCanvas.pushScreen(mainMenu);
		}
		if(statusBar != null)
		{
			statusBar.start();
		}
	}
	
	
	public void addMenuItems()
    {
		// Returns without adding anything when mainMenu or its left key is not set yet; otherwise
		// six registry items are attached in a fixed order.
		if(mainMenu == null)
		{
			return;
		}
        MenuItem optionBtn = (MenuItem) mainMenu.getLeftKey();
        if(optionBtn == null)
		{
			return;
		}
        MenuItem about = (MenuItem)Registry.get("about");
        
        optionBtn.addChild((Widget)about);
        
        //帮助
        MenuItem help = (MenuItem)Registry.get("help");
        
        optionBtn.addChild((Widget)help);
        
        //保存的直播
        MenuItem saveSystem = (MenuItem)Registry.get("fileSystem");
        
        optionBtn.addChild((Widget)saveSystem);
        
        //购买
        MenuItem purchet = (MenuItem)Registry.get("buy");
        
        optionBtn.addChild((Widget)purchet);
        
        //推荐
        MenuItem commend = (MenuItem)Registry.get("commend");
        optionBtn.addChild((Widget)commend);
        
        //添加收藏
        MenuItem favoriteCmd = (MenuItem)Registry.get("favoriteCmd");
        optionBtn.addChild((Widget)favoriteCmd);
    }
	
	/**
	 * 将播放模式设置成ChannelScene的播放模式
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
	}
	/**
	 * 重置菜单
	 */
	public void restoreMenu() 
	{
		// Undoes showLoading: mode goes back to 0, navigation is enabled, the indicator is
		// removed, and both soft keys are shown with images cleared and the right key's text
		// reset.
		setMode(0);
		mainMenu.setNavigable(true);
		if(loadingView != null)
		{
			loadingView.stop();
			loadingView.release();
			mainMenu.removeChild(loadingView);
		}
		Image img = null;
		MenuItem leftKey = (MenuItem)mainMenu.getLeftKey();
		MenuItem rightKey = (MenuItem)mainMenu.getRightKey();
		leftKey.setVisible(true);
		leftKey.setFilled(false);
		leftKey.setImage(img);

		rightKey.setFilled(false);
		rightKey.setText("返  回");
		rightKey.setVisible(true);
		rightKey.setImage(img);
		RequestManager.callback = this;
		
		// Dropping the reference lets cleanup and hideLoading skip an indicator that is already
		// gone.
		loadingView = null;
	}
	public void handleEvent(KeyAction event)
	{
		if(event != null)
		{
			System.out.println(event.toString());
			Widget target = event.getTarget();
	        System.out.println("ViewEvent.view" + target.getId() + target.getType());
	        Object pay = event.getPayload();
	        int key = event.getKeyCode();
	        // Every dialog event ends in this branch: navigation comes back and the popup hides.
	        // On the left soft key it sends request 10 when the stored program's subscribeStatus
	        // is 2 and request 3 otherwise; any other key restores the menu.
	        if(target instanceof MessageDialog)
	        {
	        	mainMenu.setNavigable(true);
	        	if(mainMenu.popup != null)
	        	{
	        		mainMenu.popup.hide();
	        	}
	        	if(key == -6)//左软键
			    {
	        		// Set by handleNodeAction just before the dialog was built.
	        		Program node = (Program)pendingArgs[0];
			    	if(node != null)
					{
						if(node.subscribeStatus == 2)//播重完了回放一下
						{
							this.setMode(1);
							RequestManager.callback = this;
							RequestManager.addRequest(10);
						}
						else //预约一下
						{
							this.setMode(1);
							RequestManager.callback = this;
							RequestManager.addRequest(3);
						}
					}
			    }
			    else
			    {
			    	this.restoreMenu();
			    }
	        	return;
	        }
			// While a request runs, only the right soft key acts, cancelling through
			// RequestManager and restoring the menu; every other key is ignored.
			if(mode == 1)
			{
				if(key == -7)//右软键
				{
					RequestManager.setCancelled(true);
					this.restoreMenu();
				}
				return;//请求正在进行中
			}
			// With key 8 and a payload, a Program shows the loading indicator and is handled; a
			// MenuItem is either the favourite command, which stores currentNode and "1" before
			// request 15, or is passed to IptvMainScreen.handleOptionAction.
			if(pay != null && key == 8)
			{
				if(pay instanceof Program)
				{
					loadingView = new LoadingIndicator();
					showLoading();
					Program selected = (Program)pay;
					handleNodeAction(selected);
				}
				else if(pay instanceof MenuItem)
				{
					MenuItem select = (MenuItem) pay;
					if(select.getId().equals("favoriteCmd"))//添加收藏
					{
						pendingArgs = new Object[2];
						pendingArgs[0] = currentNode;
						pendingArgs[1] = "1";
						
						RequestManager.addRequest(15);
					}
					else
					{
						IptvMainScreen.handleOptionAction(this,select, "联通手机电视好看又好玩，快来注册吧！");
					}
					
					
				}
				
			}
			else
			{
				
				// The right soft key first collapses an open option menu. Only when the menu is
				// closed does it leave for previousScene, calling that scene's cleanup and, for
				// IptvMainScreen, moving this popup off to the right and hiding it before release.
				if(key == -7)
				{
					if(optionButton != null && optionButton.isExpanded())
					{
						optionButton.collapse();
					}
					else if(previousScene != null)
					{
						System.out.println("ChannelScene to preScene.show");
						previousScene.cleanup();
						if(previousScene instanceof IptvMainScreen)
						{
							GameCanvas.setOverlay(null);
							mainMenu.setState(0);
							mainMenu.setDepth(0);//主在最底层
							mainMenu.setX(AppConfig.screenWidth);
							mainMenu.hide();
							TaskRunner.addTask(mainMenu);
						}
						mainMenu.release();
						if(statusBar != null)
						{
							statusBar.stop();
						}
						
					}
				}	
				else if(key == 6 || key == 1)//切换
				{
					// Each key 6 or 1 flips toggleState between 0 and 1; the highlight takes the
					// bounds of the chosen button, and that button becomes the active child.
					toggleState++;
					toggleState = toggleState % 2;
					if(toggleState == 1)
					{
						highlight.setY(infoButton.getY());
						highlight.setX(infoButton.getX());
						highlight.setWidth(infoButton.getWidth());
						highlight.setHeight(infoButton.getHeight());
						mainMenu.setActiveChild(this.infoButton);
					}
					else
					{
						highlight.setY(playButton.getY());
						highlight.setX(playButton.getX());
						highlight.setWidth(playButton.getWidth());
						highlight.setHeight(playButton.getHeight());
						mainMenu.setActiveChild(this.playButton);
					}
					
				}
				else if(key == 8)
				{
					// Key 8 without a payload: state 1 hands off to the controller, while state 0
					// builds a Program with subscribeStatus 1, so handleNodeAction plays
					// currentNode.
					if(toggleState == 1)
					{
						controller.cleanup();
					}
					else
					{
						loadingView = new LoadingIndicator();
						showLoading();
						Program selected = new Program();
						selected.subscribeStatus = 1;
						handleNodeAction(selected);
					}
				}
			}
		}
		else
		{
			System.out.println("ChannelScene: e is null");
		}
	}
	/**
	 * 
	 * 处理节目被选中时执行的动作
	 * @param selected
	 */
	private void handleNodeAction(Program selected)
	{
		System.out.println("ChannelScene handleNodeAction 处理Node:" + selected.channelId + " node.type=" + selected.typeCode + "node.name=" + selected.title + " node.status" + selected.subscribeStatus);
		// Status 1 plays currentNode rather than the argument; statuses 2 and 0 open a confirm
		// dialog and keep the argument in pendingArgs for the dialog branch of handleEvent.
		if(selected.subscribeStatus == 1)//正在播出
		{
			this.currentNode.visible = true;
			playNode(currentNode);
		}
		else if(selected.subscribeStatus == 2)//播放完了 再确认一下
		{
			mainMenu.popup = IptvMainScreen.buildUserInfoTip(mainMenu, "该节目己播放完成，是否回放?");
			MessageDialog dialog = (MessageDialog)mainMenu.popup;
			dialog.setLeftText("确定");
			dialog.setRightText("取消");
			this.pendingArgs = new Object[1];
			this.pendingArgs[0] = selected;
			selected.visible = false;
			
		}
		else if(selected.subscribeStatus == 0)//没有播，再确认一下
		{
			mainMenu.popup = IptvMainScreen.buildUserInfoTip(mainMenu, "该节目还未播放，是否提前预约？");
			MessageDialog dialog = (MessageDialog)mainMenu.popup;
			dialog.setLeftText("确定");
			dialog.setRightText("取消");
			this.pendingArgs = new Object[1];
			this.pendingArgs[0] = selected;
		}
	}
	/**
	 * 播放某个节目
	 * @param node
	 */
	private void playNode(Program node){
		// Mode and pendingArgs are set before the request, so the request can read the node
		// through getArgs and onMessage sees mode 1.
		this.setMode(1);
		this.pendingArgs = new Object[1];
		this.pendingArgs[0] = node;
		if(node.typeCode == 4 || node.typeCode == 3)
		{
			System.out.println("handleLoadPlayUrl 去取频道播放地址");
			RequestManager.callback = this;
			RequestManager.addRequest(10);
		}
	}
	
	private void showLoading()
	{
		// Navigation is disabled and the indicator is placed 50 pixels from the left and bottom
		// edges, 80 pixels high; on a 240x320 screen it spans x 50 to 190 and y 190 to 270.
		mainMenu.setNavigable(false);
		loadingView.setText("载入中...");						
		loadingView.setX(50);
		loadingView.setWidth(AppConfig.screenWidth - 100);
		loadingView.setHeight(80);
		loadingView.setY(AppConfig.screenHeight - loadingView.getHeight() - 50);
		// The frames come from rotations of the cached loading1 image, and TaskRunner runs the
		// indicator; the left key is hidden and the right key reads cancel, which matches the
		// right-soft-key cancel in handleEvent.
		Image[] images = ImageUtil.rotateAll((Image)AppConfig.imageCache.get("loading1"));
		loadingView.setFrames(images);
		loadingView.setMode(1);
		loadingView.setFontColor(0xff);
		TaskRunner.addTask(loadingView);
		mainMenu.addChild(loadingView);
		MenuItem leftKey = (MenuItem)mainMenu.getLeftKey();
		leftKey.setVisible(false);
		MenuItem rightKey = (MenuItem)mainMenu.getRightKey();
		rightKey.setText("取  消");
	}
	public void onText(String text)
	{
		
	}
	public void onEventEnd(KeyAction e) {
		
	}
	public Object[] getArgs() {
		
		return this.pendingArgs;
	}
	
	/**
	 * Unlike restoreMenu, this keeps the loadingView reference and leaves the soft keys and mode
	 * unchanged.
	 */
	public void hideLoading()
	{
		if(loadingView != null)
		{
			loadingView.stop();
			mainMenu.removeChild(loadingView);
			loadingView.release();
		}
	}
	
	public void onMessage(Object p)
	{
		if(p != null)
		{
			hideLoading();
			
			//播放
			if(p instanceof Program)
			{
				Program node = (Program)p;
				// Acts only on typeCode 6 while mode is 1. A non-blank author opens
				// VideoPlayerScreen with this scene as listener and stops the status text.
				// Otherwise, children lead to a ProductOrderPage over mainMenu and a description
				// to a 3-second tip; failing both, the note is mapped through
				// AppConfig.getErrorMessage.
				if(node.typeCode == 6 && this.mode == 1)//获得直播地址
				{
					mode = 0;
					System.out.println("ChannelScene 得到直播地址");
					mainMenu.setNavigable(true);
					MenuItem leftKey = (MenuItem)mainMenu.getLeftKey();
					leftKey.setVisible(true);
					if(node.author != null && node.author.trim().length() > 0)
					{
						player = new VideoPlayerScreen();
						player.listener = this;
						player.navigator = this.controller;
						player.setMediaInfo(node);
						player.cleanup();
						
						if(statusBar != null)
						{
							statusBar.stop();
						}
					}
					else
					{
						String note = node.note.trim();
						
						if(node.children.size() > 0)//是个方案
						{
							ProductOrderPage order = new ProductOrderPage();
							order.previousPage = this;
							order.display = mainMenu;
							order.cleanup();
							order.fillProductList(node);
						}
						else if(node.description != null && node.description.trim().length() > 0)
						{
							IptvMainScreen.showTimedTip(mainMenu, node.description, null, null, 3000);
						}
						else
						{
							String tip = AppConfig.getErrorMessage(note);
							
							IptvMainScreen.showTimedTip(mainMenu, tip, null, null, 3000);
						}
					}
				}
			}
			else if(p instanceof String[])
			{
				// The message text is at index 1; the old mode is noted before the reset so the
				// soft keys are restored only when a request was pending.
				final String[] ss = (String[])p;
				System.out.println("ChannelScene:" + ss[1]);
				mainMenu.setNavigable(true);
				int prevMode = this.mode;
				this.setMode(0);
				MenuItem rightKey = (MenuItem)mainMenu.getRightKey();
				if(ss != null && ss.length > 1 && ss[1] != null)
				{
					// A separate thread shows the tip and releases it after 3000 ms, so this
					// callback returns at once.
					Thread popup = new Thread(new Runnable(){
						public void run() {
							mainMenu.popup = IptvMainScreen.buildUserInfoTip(mainMenu, ss[1]);
							try {
								Thread.sleep(3000);
							} catch (Exception e) {}
							mainMenu.popup.release();
						}
					});
					popup.start();
				}
				if(prevMode == 1)
				{
					if(rightKey != null)
					{
						rightKey.setText("返  回");
					}
					optionButton.setVisible(true);
					hideLoading();
				}
			}
		}
	}
}
