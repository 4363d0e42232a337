/*
 * Shows one program's details and lets the user play or download it. The constructor calls build,
 * which assembles a root Popup from copied global widgets, an info panel holding two image
 * buttons, and two soft keys. setNode fills the panel, and cleanup pushes the form onto
 * GameCanvas. handleEvent sends key actions to dialog answers, menu commands or startPlay.
 * startPlay sets state to 1 and queues a request that reads its arguments through getArgs.
 * onMessage receives the reply and opens a player, starts a DownloadTask or shows an order page or
 * tip.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ProgramInfoScene implements Scene, ActionTarget
{//节目详细页面
	/**
	 * Every other widget in this scene is added under this panel; cleanup and addMenuItems return
	 * early while it is null.
	 */
	private Popup rootForm;
	private TextWidget titleBar;
	private MenuItem toVideoButton; //点击图片切换到视频
	private MenuItem toDownloadButton; //点击图片下载
	private MenuItem selectButton;
	private MenuItem backButton;
	private Popup footer;
	private TextListPanel infoView;//节目详细
	
	public Scene preScene;

	/**
	 * startPlay replaces this with a one-element array and the favorite command with a two-element
	 * array. RequestManager reads it back through getArgs, so it must be set before addRequest is
	 * called.
	 */
	private Object[] params = null;//请求参数
    private Program playNode;//视频详细信息	
    
    /**
     * While this is 1, handleEvent drops every key except -7. onMessage acts on a typeCode 6 reply
     * only while it is still 1.
     */
    private int state = 0;//0 表示正常，1 表示正在加载
    private VideoPlayerScreen player;
    /**
     * startPlay copies its argument here, and onMessage reads it to choose between downloading (1)
     * and opening the player (0).
     */
    private byte playMode = 0;//0 表示播放，1表示下载
    
	/**
	 * This is set just before a two-button tip is shown and consumed when key -6 arrives on the
	 * dialog. It is reset to idle first, so a repeated confirm does nothing.
	 */
	public byte pendingAction;
	/**
	 * This holds the download address from a failed DownloadTask with code 1, so that ACTION_SAVE
	 * can retry it with a second argument of true.
	 */
	public String pendingUrl;
	public final byte ACTION_IDLE = 0;
	public final byte ACTION_RETRY = 1;
	public final byte ACTION_SAVE = 2;
	public ProgramInfoScene()
	{
		build((Image) AppConfig.imageCache.get("default"));
	}
	
	public void build(Image background)
	{
		// grab the global title bar
		TextWidget tmpTitlebar = (TextWidget) Registry.get("title");

		// grab the global footer
		Popup tmpFooter = (Popup) Registry.get("foot");

		// get the global menu
		MenuItem menuButton = (MenuItem) Registry.get("optionMenu");

		// get exit button
		MenuItem exitButton = (MenuItem) Registry.get("exit");

		// create the root form panel for this scene
		rootForm = new Popup();
		rootForm.setX(0);
		rootForm.setY(0);
		rootForm.setWidth(AppConfig.screenWidth);
		rootForm.setHeight(AppConfig.screenHeight);
		rootForm.setImageByName("bg");
		rootForm.setAlignFromName("CENTER");

		// copy the cached title widget
		titleBar = new TextWidget();
		titleBar = (TextWidget) tmpTitlebar.copyTo(titleBar);

		// same with footer
		footer = new Popup();
		footer = (Popup) tmpFooter.copyTo(footer);
		footer.setFilled(true);

		//创造按钮，之后加入 infoView
		// create button for switching to Video
		toVideoButton = new MenuItem();
		toVideoButton.setId("tovideo");
		toVideoButton.setImageByName("tovideo");
		toVideoButton.setAlignFromName("CENTER");
		// Button size is taken from the image, so the image named "tovideo" must already be loaded
		// by setImageByName.
		toVideoButton.setWidth(toVideoButton.getImage().getWidth());
		toVideoButton.setHeight(toVideoButton.getImage().getHeight());
		toVideoButton.setHighlightColor(0x00FFFF);
		toVideoButton.setShowBorder(true);

		toDownloadButton = new MenuItem();
		toDownloadButton.setImageByName("todownload");
		toDownloadButton.setId("todownload");
		toDownloadButton.setAlignFromName("CENTER");
		toDownloadButton.setWidth(toDownloadButton.getImage().getWidth());
		toDownloadButton.setHeight(toDownloadButton.getImage().getHeight());
		toDownloadButton.setHighlightColor(0x00FFFF);
		toDownloadButton.setShowBorder(true);

		// create an empty list widget for storing the information of a
		// program
		infoView = new TextListPanel();
		infoView.setX(1);
		// infoView sits 3 pixels under the title bar, so the title copy must exist first. For
		// example, title y 0, height 25, screen height 320 and footer height 30 give y 28 and
		// height 320-30-28-5 = 257.
		infoView.setY(titleBar.getY() + titleBar.getHeight() + 3);
		infoView.setWidth(AppConfig.screenWidth - 2);
		infoView.setHeight(AppConfig.screenHeight - footer.getHeight() - infoView.getY() - 5);
		infoView.setFontColor(0xffffff);
		infoView.setSelected(true);
		infoView.setFilled(false);
		infoView.addChild(toVideoButton);//包括那些图片都变成了 pannel的子widget了
		infoView.addChild(toDownloadButton);
		// create the left key button
		selectButton = new MenuItem();
		selectButton = (MenuItem) menuButton.copyTo(selectButton);
		// The children copied from the global menu are emptied here, so addMenuItems starts from
		// an empty list.
		selectButton.children.removeAllElements();
		selectButton.setLayoutMode(1);
		selectButton.setVisible(true);
		selectButton.setAlignment(0);
		selectButton.setText("选  项");
		rootForm.setLeftKey(selectButton);

		// the right key
		backButton = new MenuItem();
		backButton = (MenuItem) exitButton.copyTo(backButton);
		backButton.setVisible(true);
		backButton.setAlignment(1);
		backButton.setText("返  回");
		rootForm.setRightKey(backButton);

		// add title bar, footer and info view to the root form
		rootForm.addChild(titleBar);
		rootForm.addChild(footer);
		rootForm.addChild(infoView);
		// Making infoView the active child sends key navigation to the two image buttons inside
		// it.
		rootForm.setActiveChild(infoView);
		// This must run after setLeftKey, because addMenuItems fetches the left key from rootForm.
		this.addMenuItems();
		rootForm.setScreen(this);
		rootForm.setNavigable(true);

	}

	/**
	 * On null input the previous playNode is kept. Otherwise a fresh Program is built, so
	 * startPlay later changes this copy and not the caller's node. Only typeCode 2 fills fields
	 * and text; other types leave an empty Program.
	 */
	public void setNode(Program node) //设置节目信息
	{
		System.out.println("点播节目详细，设置node...");
		if (node == null)
		{
			return;
		}
		this.playNode = new Program();
		if (node.typeCode == 2)
		{
			playNode.visible = false;
			playNode.title = node.title;
			playNode.channelId = node.channelId;
			playNode.iconName = node.iconName;//图标名称
			playNode.description = node.description;
			playNode.subtitle = node.subtitle;
			playNode.typeCode = node.typeCode;
			System.out.println("playNode.id=" + playNode.channelId);
			titleBar.setText("点播内容");
			StringBuffer sb = new StringBuffer();
			if(node.title != null && node.title.trim().length() > 0)
			{
				sb.append("[标题]： ").append(node.title).append("\n");
			}
			if(node.remark != null && node.remark.trim().length() > 0)
			{
				sb.append("[导演]： ").append(node.remark).append("\n");
			}
			if(node.remark2 != null && node.remark2.trim().length() > 0)
			{
				sb.append("[主演]： ").append(node.remark2).append("\n");
			}
			// The date label depends on remark2: with a cast line it reads "上市时间", without one it
			// reads "时间".
			if(node.extra != null && node.extra.trim().length() > 0)
			{
				if(node.remark2 != null && node.remark2.trim().length() > 0)
				{
					sb.append("[上市时间]： ");
				}
				else
				{
					sb.append("[时间]： ");
				}
				sb.append(node.extra).append("\n");
			}
			if(node.description != null && node.description.trim().length() > 0)
			{
				sb.append("[内容]： ").append(node.description).append("\n");
			}
			// Unlike the fields above, link is appended whenever it is non-null, even when blank.
			if(node.link != null)
			{
				sb.append("[点击率]： ").append(node.link).append("\n");
			}
			infoView.setWrappedText(sb.toString());
			// This puts an empty first line above the wrapped text.
			infoView.insertLine("", 0);
			// If an icon name is present, the panel items are cleared and the name is added as a
			// text item; otherwise the default list image is added as an image item.
			if (playNode.iconName != null && playNode.iconName.trim().length() > 0)
			{
				infoView.clearItems();
				infoView.addTextItem(playNode.iconName);
			}
			else
			{
				infoView.addImageItem((Image) AppConfig.imageCache.get("default_list"));
				System.out.println("无图片地址，采用默认图");
			}
		}
	}

	/**
	 * Brings this scene back to the screen. It hides any loading view, makes this the request
	 * callback, moves the form to x 0, shows it and pushes it onto GameCanvas.
	 */
	public void cleanup()
	{
		if (rootForm == null)
		{
			return;
		}
		IptvMainScreen.hideLoading(this, rootForm);
		RequestManager.callback = this;
		rootForm.setX(0);
		rootForm.setState(AppConfig.screenWidth);
		rootForm.setDepth(0);
		rootForm.show();
		rootForm.setScreen(this);
		backButton.setText("返  回");
		TaskRunner.addTask(rootForm);
		GameCanvas.pushScreen(rootForm);
	}

	public void addMenuItems()
	{
		if (rootForm == null)
		{
			return;
		}
		MenuItem serviceMenu = rootForm.getLeftKey();
		if (serviceMenu == null)
		{
			return;
		}
		// These are shared registry items added in this order. The favoriteCmd id is matched again
		// in handleEvent.
		serviceMenu.addChild((MenuItem) Registry.get("about"));
		serviceMenu.addChild((MenuItem) Registry.get("help"));
		serviceMenu.addChild((MenuItem) Registry.get("fileSystem"));
		serviceMenu.addChild((MenuItem) Registry.get("buy"));
		serviceMenu.addChild((MenuItem) Registry.get("commend"));
		MenuItem favoriteCmd = (MenuItem) Registry.get("favoriteCmd");
		serviceMenu.addChild(favoriteCmd);
	}

	public void setState(int state)
	{
		this.state = state;
	}
	
	/**
	 * Returns the scene to idle after a cancel. It sets state 0, makes the soft keys visible with
	 * no image and clears the canvas overlay and previous screen.
	 */
	public void reset()
	{
		setState(0);
		rootForm.setNavigable(true);
		IptvMainScreen.hideLoading(this, rootForm);
		Image arrowImage = null;
		MenuItem left = rootForm.getLeftKey();
		MenuItem right = rootForm.getRightKey();
		left.setVisible(true);
		left.setFilled(false);
		left.setImage(arrowImage);
		right.setFilled(false);
		right.setText("返  回");
		right.setVisible(true);
		right.setImage(arrowImage);
		RequestManager.callback = this;
		GameCanvas.overlay = null;
		GameCanvas.previousScreen = null;
	}
	public void handleEvent(KeyAction e)
	{
		if (e == null)
		{
			System.out.println("ProgInfo: e is null");
			return;
		}
		else//记录当前事件
		{
			System.out.println(e.toString());
		}
		int key = e.getKeyCode();//按键事件
		// While loading, only key -7 has an effect: it sets the cancel flag and calls reset. Any
		// other key is dropped.
		if(state == 1)//正在加载中
		{
			if(key == -7)
			{
				RequestManager.setCancelled(true);//加载时，取消请求
				reset();
			}
			return;
		}
		
		if (e.getTarget() instanceof MessageDialog)
		{
			if(e.getKeyCode() == -6)//确认
			{
				// Confirm after a missing or small download directory opens the file browser on
				// showVolumes(2), with this scene as its current dialog.
				if(pendingAction == ACTION_RETRY)
				{
					pendingAction = ACTION_IDLE;
					if(IptvMainScreen.fileSystemScreen == null)
					{
						IptvMainScreen.fileSystemScreen = new FileBrowserScreen();
					}
					IptvMainScreen.fileSystemScreen.currentDialog = this;
					IptvMainScreen.fileSystemScreen.cleanup();
					IptvMainScreen.fileSystemScreen.showVolumes((byte) 2);
				}
				else if(pendingAction == ACTION_SAVE)
				{
					pendingAction = ACTION_IDLE;
					try
					{
						// This retries the saved address with a second argument of true. A
						// CodedException is shown as a one-button tip.
						new DownloadTask(pendingUrl,true);
					}
					catch(CodedException err)
					{
						IptvMainScreen.showTimedTip(rootForm,err.getMessage(),"确定",null,0);
					}
				}
			}
			
			// The dialog is released on any key that reaches it, whether confirm or not.
			if(rootForm.popup != null)
			{
				rootForm.popup.release();
				rootForm.popup = null;
			}
		}
		else 
		{
			if (key == 8)
			{
				Object obj = e.getPayload();//菜单的操作按钮
				// A payload that is not a MenuItem, such as a null one, falls to the else branch
				// and starts playback.
				if(obj != null && (obj instanceof MenuItem))
				{
					MenuItem selectedButton = (MenuItem)obj;
					System.out.println("button id=" + selectedButton.getId());
					if (selectedButton.getId().equals("favoriteCmd"))
					{
						// Element 0 is the program and element 1 is "1". They must be stored
						// before addRequest(15) because the request reads them through getArgs.
						params = new Object[2];
						params[0] = playNode;
						params[1] = "1";
						RequestManager.callback = this;
						RequestManager.addRequest(15);
					}
					else if (selectedButton.getId().equals(toVideoButton.getId()))//点击图片进入播放
					{
						IptvMainScreen.showLoadingIn(this, rootForm);//弹出正在加载页面
						GameCanvas.overlay = null;
						startPlay(playNode, (byte) 0);
					}
					else if (selectedButton.getId().equals(toDownloadButton.getId()))
					{
						// A missing or absent root path sets ACTION_RETRY, so confirming the tip
						// opens the file browser.
						if (DownloadManager.rootPath == null || !FileUtils.exists(DownloadManager.rootPath))
						{
							pendingAction = ACTION_RETRY;
							IptvMainScreen.showTimedTip(this.rootForm, "下载文件的存放目录不存在，是否马上设置 ？", "确定", "取消", 0);
							return;
						}
						long available;
						try
						{
							// If the size query throws, available becomes 0 and the low-space
							// prompt is shown.
							available = FileUtils.availableSize(DownloadManager.rootPath);
						}
						catch(Exception err)
						{
							available = 0;
						}
						// The limit is 10 × 1024 × 1024 = 10485760 bytes. For example, 8 MB free
						// is below it and shows the prompt.
						if(available < 1024 * 1024 * 10L)
						{
							pendingAction = ACTION_RETRY;//重试
							IptvMainScreen.showTimedTip(this.rootForm, "下载目录可用空间已小于10MB！请重新设置路径", "确定", "取消", 0);
							return;
						}
						IptvMainScreen.showLoadingIn(this, rootForm);//弹出正在加载页面
						GameCanvas.overlay = null;
						startPlay(playNode, (byte) 1);
					}
					else
					{
						IptvMainScreen.handleOptionAction(this, selectedButton, playNode.description);//其他的请求
					}
				}
				else
				{
					IptvMainScreen.showLoadingIn(this, rootForm);//弹出正在加载页面
					GameCanvas.overlay = null;
					startPlay(playNode, (byte) 0);
				}
			}
			else if(key == -7)
			{
				// Key -7 first closes an open options menu. Only a second press leaves for
				// preScene, and nothing happens when preScene is null.
				if(selectButton != null && selectButton.isExpanded())
				{
					selectButton.collapse();
					return;
				}
				if (preScene != null)
				{
					System.out.println("ProgInfoScene to preScene.show");
					preScene.cleanup();
					if(preScene instanceof IptvMainScreen)
					{
						// When returning to the main screen, this form is moved off to the right
						// (x = screenWidth), hidden and handed to TaskRunner.
						GameCanvas.setOverlay((Widget)null);
						rootForm.setState(0);
						rootForm.setDepth(0);
						rootForm.setX(AppConfig.screenWidth);
						rootForm.hide();
						TaskRunner.addTask(rootForm);
					}
				}
			}
			else if (key == 6 || key == 1) 
			{
				System.out.println("KEY_DOWN ");
			}
		}
		
	}

	/**
	 * Sets state to 1 first, which locks key input until onMessage or reset clears it. It also
	 * writes the mode into the node itself.
	 */
	private void startPlay(Program node, byte playMode)
	{
		setState(1);
		node.state = playMode;
		this.playMode = playMode;
		node.visible = false;
		GameCanvas.log("handleLoadPlayUrl :node.id=" + node.channelId);
		this.params = new Object[1];
		this.params[0] = node;
		// The address request (10) is sent only for typeCode 2 or 5.
		if (node.typeCode == 2 || node.typeCode == 5)
		{
			GameCanvas.log("handleLoadPlayUrl 去取频道播放地址");
			RequestManager.callback = this;
			RequestManager.addRequest(10);
		}
	}

	public void onEventEnd(KeyAction e)
	{
	}

	/**
	 * RequestManager calls this to get the arguments of the request just queued.
	 */
	public Object[] getArgs()
	{
		return this.params;
	}

	public void onMessage(Object message)//request 返回的播放地址信息
	{
		if (message != null)
		{
			if (message instanceof Program)
			{
				IptvMainScreen.hideLoading(this, rootForm);//收到东西就停止显示页面
				GameCanvas.overlay = null;
				GameCanvas.previousScreen = null;
				backButton.setText("返  回");
				Program responsedNode = (Program) message;
				// Any Program reply hides the loading view. The rest runs only for typeCode 6
				// while state is 1, so a reply that arrives after reset is ignored beyond that.
				if (responsedNode.typeCode == 6 && state == 1)//获取地址
				{
					state = 0;//表示加载完成
					GameCanvas.log(" 得到直播地址,准备下载");
					rootForm.setNavigable(true);
					MenuItem left = rootForm.getLeftKey();
					left.setVisible(true);
					if (this.playMode == 1)//收到请求后去下载视频
					{
						// A non-blank author field is used as the address to download. An empty
						// one means no address, so the order data or error text is shown instead.
						if(responsedNode.author != null && responsedNode.author.trim().length() > 0)
						{
							try
							{	
								GameCanvas.log("............downloadUrl = "+responsedNode.author);
								new DownloadTask(responsedNode.author,false);
							}
							catch(CodedException e)
							{
								GameCanvas.log("err progscene:"+ e);
								if(e.getCode() == 1)
								{
									// Code 1 keeps the address and sets ACTION_SAVE, so confirming
									// the two-button tip retries through handleEvent.
									pendingAction = ACTION_SAVE;
									this.pendingUrl = responsedNode.author;
									IptvMainScreen.showTimedTip(rootForm, e.getMessage(), "确定", "取消", 0);
									
								}
								else
								{
									IptvMainScreen.showTimedTip(rootForm, e.getMessage(), "确定", null, 0);
									
								}
								return;
							}
							// After a successful start, the pending screen list is cleared before
							// the confirmation tip is shown.
							GameCanvas.pendingScreens.removeAllElements();
							IptvMainScreen.showTimedTip(rootForm, "下载任务己添加至队列，如需查看请点击《本地文件》菜单项查看",
									"确定", null, 0);
						}
						else
						{
							// note must be non-null here. When the reply has children, an order
							// page is opened over rootForm; otherwise the description, or the
							// error message for note, is shown for 3000 ms.
							String note = responsedNode.note.trim();
							if(responsedNode.children.size() > 0)//说明有订购信息
							{
								ProductOrderPage productOrderPage = new ProductOrderPage();
								productOrderPage.previousPage = this;
								productOrderPage.display = rootForm;
								productOrderPage.cleanup();
								productOrderPage.fillProductList(responsedNode);
							}
							else
							{
								if(responsedNode.description != null && 
										responsedNode.description.trim().length() > 0)
								{
									IptvMainScreen.showTimedTip(rootForm, responsedNode.description, null, null, 3*1000);
								}
								else
								{
									String tips = AppConfig.getErrorMessage(note);
									IptvMainScreen.showTimedTip(rootForm, tips, null, null, 3*1000);
								}
							}
						}
					}
					else
					{
						if (responsedNode.author != null && responsedNode.author.trim().length() > 0)
						{
							// A new player is created for each play reply, with this scene as its
							// listener.
							player = new VideoPlayerScreen();
							player.listener = this;
							player.setMediaInfo(responsedNode);
							player.cleanup();

						}
						else
						{
							String note = responsedNode.note.trim();
							if(responsedNode.children.size() > 0)//说明有订购信息
							{
								ProductOrderPage productOrderPage = new ProductOrderPage();
								productOrderPage.previousPage = this;
								productOrderPage.display = rootForm;
								productOrderPage.cleanup();
								productOrderPage.fillProductList(responsedNode);
							}
							else
							{
								if(responsedNode.description != null && 
										responsedNode.description.trim().length() > 0)
								{
									IptvMainScreen.showTimedTip(rootForm, responsedNode.description, null, null, 3*1000);
								}
								else
								{
									String tips = AppConfig.getErrorMessage(note);
									IptvMainScreen.showTimedTip(rootForm, tips, null, null, 3*1000);
								}
							}
							
						}
					}
				}
			}
			else if(message instanceof String[])
			{
				// info must have at least two elements. A blank second element falls back to the
				// default "操作失败" tip.
				String info[] = (String [])message;
				String tips = "操作失败";
				if(info[1] != null && info[1].trim().length() > 0)
				{
					tips = info[1];
				}
				IptvMainScreen.showTimedTip(rootForm, tips, null, null, 3*1000);
			}

		}
	}

	public void onText(String text)
	{
	}

}
