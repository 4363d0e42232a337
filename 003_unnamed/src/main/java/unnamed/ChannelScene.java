/*
 * Builds a full-screen live-program scene from registry templates and lists a channel's programs,
 * one row per child of the Program given to showChannels, each tagged with its node. Key events
 * flow through handleEvent: a selected program either starts a play-address request or opens a
 * confirm dialog, and confirming queues a request. The state field is 1 while a request is
 * pending; then only the cancel key is honoured. RequestManager.callback points back here, so
 * results arrive in onMessage, which opens the player, a product order page or a timed tip. args
 * carries the selected node or favourite data to whoever calls getArgs.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Shows the live program list of a channel.
 *
 */
public class ChannelScene implements Scene,ActionTarget{

  private Popup mainPanel;
  private TextWidget titleBar;
  private ImageMenuItem menuLabel;
  private ListView channelList;
  private MenuItem optionMenu, exitMenu;
  private Popup footerPanel;
  
  /**
   * the entry scene that navigate to this screen
   */
  
  public Scene preScene ;
  /**
   * Filled by handleNodeAction, playChannel or the favourite command, and read back through
   * getArgs and by the dialog-confirm branch of handleEvent.
   */
  private Object[] args = null;
  /**
   * A childless copy of the Program last passed to showChannels, used for playback and favourites.
   */
  private Program currentNode;
  /**
   * 0 means idle; 1 means a network request is pending and input is limited to cancel.
   */
  private int state = 0;
  private VideoPlayerScreen playerScene;
  /**
   * 展示一些信息的横幅
   */
  public ScrollText statusBar;
  /**
   * 加载状态展示
   */
  public LoadingIndicator loadingView;
  
  public ChannelScene() {
	  // These locals hold the shared registry templates and shadow the fields; each is copied into
	  // a fresh widget below.
	  TextWidget titleBar = (TextWidget)Registry.get("title");
	  Popup footerPanel = (Popup)Registry.get("foot");
	  MenuItem optionsMenu = (MenuItem)Registry.get("optionMenu");
	  MenuItem exitMenu = (MenuItem)Registry.get("exit");
	  
	  mainPanel = new Popup();
	  mainPanel.setX(0);
	  mainPanel.setY(0);
	  mainPanel.setWidth(AppConfig.screenWidth);
	  mainPanel.setHeight(AppConfig.screenHeight);
	  mainPanel.setImageByName("bg");
	  mainPanel.setAlignFromName("CENTER");
	  
	  this.titleBar = new TextWidget();
	  
	  this.titleBar = (TextWidget)titleBar.copyTo(this.titleBar);
	  
	  this.footerPanel = new Popup();
	  this.footerPanel = (Popup)footerPanel.copyTo(this.footerPanel);
	  this.footerPanel.setFilled(true);
	  
	  statusBar = new ScrollText();
	  // Width is screenWidth-2, so x = (W-(W-2))>>1 = 1, leaving a one-pixel margin on each side.
	  statusBar.setWidth(AppConfig.screenWidth-2);
	  statusBar.setHeight(AppConfig.smallFont.getHeight() + 5);
	  statusBar.setX((AppConfig.screenWidth - statusBar.getWidth()) >> 1);
	  // Sits directly above the footer.
	  statusBar.setY(AppConfig.screenHeight - this.footerPanel.getHeight() - statusBar.getHeight());
	  statusBar.setColor(0xeeeeff);
	  statusBar.setFontColor(0x0000ff);
	  statusBar.setScrollText("");
	  mainPanel.addChild(statusBar);
	  
	  menuLabel = new ImageMenuItem();
	  String menuLabelText = "直 播 节 目 单";
	  menuLabel.setText(menuLabelText);
	  menuLabel.setFontColor(0xffffff);
	  menuLabel.setWidth(AppConfig.smallFont.stringWidth(menuLabelText));
	  menuLabel.setHeight(AppConfig.smallFont.getHeight());
	  menuLabel.setFilled(false);
	  // Centred horizontally and placed 3 pixels under the title bar.
	  menuLabel.setX((AppConfig.screenWidth-menuLabel.getWidth())>>1);
	  menuLabel.setY(this.titleBar.getY() + this.titleBar.getHeight() + 3);
	     
	  this.optionMenu = new MenuItem();
	  this.optionMenu = (MenuItem)optionsMenu.copyTo(this.optionMenu);
	  // Drops the menu entries copied from the template so addMenuItems can add this scene's own
	  // options.
	  this.optionMenu.children.removeAllElements();
	  this.optionMenu.setLayoutMode(1);
	  this.optionMenu.setVisible(true);
	  this.optionMenu.setAlignment(0);
	  this.optionMenu.setText("选  项");
	  mainPanel.setLeftKey(optionMenu);
	  
	  this.exitMenu = new MenuItem();
	  this.exitMenu = (MenuItem)exitMenu.copyTo(this.exitMenu);
	  this.exitMenu.setVisible(true);
	  this.exitMenu.setAlignment(1);
	  this.exitMenu.setText("返  回");
	  mainPanel.setRightKey(this.exitMenu);
	  mainPanel.addChild(this.footerPanel);
	  // Must follow setLeftKey, since addMenuItems reads the options menu through
	  // mainPanel.getLeftKey().
	  addMenuItems();
	  
	  this.channelList = new ListView();
	    
	    this.channelList.setX(3);
	    this.channelList.setY(menuLabel.getY() + menuLabel.getHeight());
	    this.channelList.setWidth(AppConfig.screenWidth - 3 * 2);
	    // Fills the space between the label and the status bar; e.g. H=320, footer 30, status 17,
	    // y=50 gives 320-5-30-17-50 = 218.
	    this.channelList.setHeight(AppConfig.screenHeight - 5 - this.footerPanel.getHeight() - statusBar.getHeight() - this.channelList.getY());
	    this.channelList.setFilled(false);
	    this.channelList.setScrollMode("UD");
	    mainPanel.addChild(channelList);
	    mainPanel.addChild(this.titleBar);
	    mainPanel.addChild(this.menuLabel);
	    
	    mainPanel.setScreen(this);
  }
  
  /**
   * 展示直播节目列表
   * @param channels
   */
  public void showChannels(Program channels) {
	  // An empty or null title falls back to the default caption.
	  if (channels.title !=null && channels.title.length() > 0)
	  	this.titleBar.setText(channels.title);
	  else
		  this.titleBar.setText("手机电视");
	  
	  	// Only the scalar fields are copied, so currentNode carries no children.
	  	this.currentNode = new Program();
	  	this.currentNode.visible = true;
	    this.currentNode.title = channels.title;
	    this.currentNode.channelId = channels.channelId;
	    this.currentNode.iconName = channels.iconName;
	    this.currentNode.description = channels.description;
	    this.currentNode.subtitle = channels.subtitle;
	    this.currentNode.typeCode = channels.typeCode;
	  	
	    this.channelList.children.removeAllElements();
	    if (channels != null && channels.getChildCount() > 0) {
		      // One buffer is reused for every row and cleared with setLength(0) before each
		      // string.
		      StringBuffer sb = new StringBuffer();
		      for (int i = 0; i < channels.getChildCount(); i++) {
		    	  //将一条直播节点信息转换为一个控件
		    	  Program node = channels.getChild(i);
		    	  sb.setLength(0);
		    	  // Row text is "title tag—tagTwo(status)"; e.g. "News", "19:00", "19:30", status
		    	  // 1 gives "News 19:00—19:30(播放中)".
		    	  sb.append(node.title);
		    	  sb.append(" ");
		    	  sb.append(node.tag);
		    	  sb.append("—");
		    	  sb.append(node.tagTwo);
		    	  sb.append("(");
		    	  if (node.subscribeStatus == 1) {
		    		  sb.append("播放中");
		    		  // Each playing entry overwrites the banner, so the last one with status 1 in
		    		  // list order is shown.
		    		  statusBar.setScrollText(node.tag+"——"+node.tagTwo+"正在直播中："+node.title);
		    	  }else if (node.subscribeStatus == 2) {
		    		  sb.append("己播放");
		    	  }else {
		    		  sb.append("未播放");
		    	  }
		    	  sb.append(")");
		    	  
		    	  ImageMenuItem item = new ImageMenuItem(); 
		    	  
		    	  item.setText(sb.toString());
		    	  sb.setLength(0);
		    	  // The caption repeats the time range and status without the title, indented by
		    	  // three spaces.
		    	  sb.append("   ");
		    	  sb.append(node.tag);
		    	  sb.append("—");
		    	  sb.append(node.tagTwo);
		    	  sb.append("(");
		    	  if (node.subscribeStatus == 1) {
		    		  sb.append("播放中");
		    	  }else if (node.subscribeStatus == 2) {
		    		  sb.append("己播放");
		    	  }else {
		    		  sb.append("未播放");
		    	  }
		    	  sb.append(")");
		    	  item.setCaption(sb.toString());
		    	  System.out.println("直播节目:"+sb.toString());
		    	  // The node is attached to the item and comes back as the event payload when the
		    	  // row is chosen.
		    	  item.setTag(node);
		    	  
		    	  this.channelList.addChild(item);
		      }
	    }
	    // Selects the first row, including when the list is empty.
	    this.channelList.selectedIndex = 0;
	    this.channelList.setSelected(true);
  }
  /**
   * 收集窗体资源，显示状态回复为初始
   * 转回本窗体
   */

  public void cleanup() {
	  // Removes any spinner left over from a request that was still pending when the scene was
	  // left.
	  if (loadingView != null) {
		  loadingView.stop();
		  loadingView.release();
		  mainPanel.removeChild(loadingView);
	  }
	  if (mainPanel != null) {
		  // Makes this scene the receiver of request results again before it is pushed back on
		  // screen.
		  RequestManager.callback = this;
		  mainPanel.setX(0);
		  mainPanel.setState(AppConfig.screenWidth);
		  mainPanel.setDepth(0);
		  mainPanel.show();
		  mainPanel.setScreen(this);
		  exitMenu.setText("返  回");
		  TaskRunner.addTask(mainPanel);
		  GameCanvas.pushScreen(mainPanel);
	  }
	  if (statusBar != null) {
		  statusBar.start();
	  }
  }
  
  public void addMenuItems() {
	  if (mainPanel == null)
		  return;
	  
	  MenuItem optionKey = mainPanel.getLeftKey();
	  if (optionKey == null)
		  return;
	  
	  // Adds the six shared commands from the registry to the options key.
	  optionKey.addChild((MenuItem)Registry.get("about"));
	  optionKey.addChild((MenuItem)Registry.get("help"));
	  optionKey.addChild((MenuItem)Registry.get("fileSystem"));
	  optionKey.addChild((MenuItem)Registry.get("buy"));
	  optionKey.addChild((MenuItem)Registry.get("commend"));
	  optionKey.addChild((MenuItem)Registry.get("favoriteCmd"));

	}

  /**
   * 记录窗体状态，所有特殊状态为非0
   */
  public void setState(int state) {
	  this.state = state;
  }
  /**
   * 显示状态回复为初始，程序重置为普通状态，以供正常响应用户动作
   */
  public void resetToMenu() {
	  setState(0);
	  // Unlocks navigation that showLoading disabled, and restores both soft keys to their idle
	  // look.
	  mainPanel.setNavigable(true);
	  if (loadingView != null) {
		  loadingView.stop();
		  loadingView.release();
		  mainPanel.removeChild(loadingView);
	  }

	  MenuItem optionKey = mainPanel.getLeftKey();
	  MenuItem exitKey = mainPanel.getRightKey();
	  optionKey.setVisible(true);
	  optionKey.setFilled(false);
	  optionKey.setImage(null);
	  
	  exitKey.setFilled(false);
	  exitKey.setText("返  回");
	  exitKey.setVisible(true);
	  exitKey.setImage(null);
	  
	  RequestManager.callback = this;
	  // Dropping the reference means a later hideLoading or cleanup will not touch the released
	  // spinner.
	  loadingView = null;
  }
  /**
   * 响应按键及触发事件
   * @param e
   */
  public void handleEvent(KeyAction e) {
	  if (e == null) {
		  System.out.println("ChannelScene: e is null");
		  return;
	  }
	  System.out.println(e.toString());
	  Widget view = e.getTarget();
	  System.out.println("ViewEvent.view"+ view.getId() + view.getType());
	  Object sender = e.getPayload();
	  int keyCode = e.getKeyCode();
	  
	  // Any event from the confirm dialog closes it first; key -6 confirms it, and any other key
	  // returns to the idle menu.
	  if (view instanceof MessageDialog) {
		  mainPanel.setNavigable(true);
		  if (mainPanel.popup != null) mainPanel.popup.hide();
		  if (keyCode == -6) {
			  // args[0] was set by handleNodeAction just before the dialog was built.
			  Program node = (Program)args[0];
			  if (node != null) {
				    
				    // A finished program queues request 10 and any other status queues request 3;
				    // both mark the scene busy first.
				    if (node.subscribeStatus == 2) {
				      this.setState(1);//标明有网络动作开始
				      RequestManager.callback = this;
				      RequestManager.addRequest(10);
				      return;
				    }else {
				      this.setState(1);//标明有网络动作开始
				      RequestManager.callback =this;//回调接口
				      RequestManager.addRequest(3); 
				      return;
				    }
				  }
		  }else {
				resetToMenu();
		  }
		  return;
	  }
	  else if (state == 1) {
		  if (keyCode == -7) {
			  RequestManager.setCancelled(true);
			  resetToMenu();
		  }
		  return;
	  }
	  
	  // Key 8 with a payload is a selection: a Program row starts loading, while a menu payload is
	  // either the favourite command or a generic option.
	  if (sender != null && keyCode == 8) {
		  if (sender instanceof Program) {
			  //点击某条节目
			  loadingView = new LoadingIndicator();
			  showLoading();
			  handleNodeAction((Program) sender);
		  }else if (sender instanceof MenuItem) {
			  MenuItem menuItem2 = (MenuItem)sender;
			  if (menuItem2.getId().equals("favoriteCmd")){
				    // The favourite request reads [currentNode, "1"] through getArgs.
				    args = new Object[2];
				    args[0] = this.currentNode;
				    args[1] = "1";
				    RequestManager.addRequest(15);
				  }else{
				    IptvMainScreen.handleOptionAction(this, menuItem2, "联通手机电视好看又好玩，快来注册吧！");
				  }
		  }
	  }else if (keyCode == -7) {
		  // An open options menu is closed first, so -7 goes back to the previous scene only when
		  // no menu is expanded.
		  if (optionMenu != null && optionMenu.isExpanded()) {
			  optionMenu.collapse();
			  return;
		  }
		  
		  // 返回列表，上个场景
		  if (preScene!=null) {
			  System.out.println("ChannelScene to preScene.show");
			  // The previous scene re-shows itself before this panel is hidden and released.
			  preScene.cleanup();
			    if(preScene instanceof IptvMainScreen ){
			    	GameCanvas.setOverlay(null);
			      mainPanel.setState(0);
			      mainPanel.setDepth(0);
			      mainPanel.setX(AppConfig.screenWidth);
			      mainPanel.hide();
				  TaskRunner.addTask(this.mainPanel);
			    }
			    mainPanel.release();
			    if (statusBar != null) {
			    	statusBar.stop();
			    }
		  }
	  }
  }
  
  /**
   * 处理节目列表中选中节目的相关状态，比如还未播放，或需要预约等
   * @param node
   */
  private void handleNodeAction(Program node) {
	    System.out.println("ChannelScene handleNodeAction 处理Node:"+node.channelId +" node.type="+ node.typeCode + "node.name=" +
	        					node.title +" node.status" + node.subscribeStatus);
	    // Status 1 plays right away; 2 asks about replay; 0 asks about booking; other values do
	    // nothing.
	    if(node.subscribeStatus == 1) {      
	      this.currentNode.visible = true;
	      // Passes currentNode, the copy made in showChannels, not the tapped row's node.
	      playChannel(this.currentNode);
	    }else if(node.subscribeStatus == 2) {
	    	//节目己播放，是否要回放
	      this.mainPanel.popup = IptvMainScreen.buildUserInfoTip(mainPanel,"该节目己播完完成，是否回放?");
	      //添加提示框的确定和取消按钮
	      MessageDialog mg = (MessageDialog) this.mainPanel.popup;
	      mg.setLeftText("确定");
	      mg.setRightText("取消");
	      args = new Object[1];
	      args[0] = node;
	      // Clears the node's visible flag while its replay dialog is shown.
	      node.visible = false;
	      
	    }else if(node.subscribeStatus == 0){
	      //节目还未播放，是否预约
	      this.mainPanel.popup = IptvMainScreen.buildUserInfoTip(mainPanel,"该节目还未播放，是否提前预约？");
	      MessageDialog mg = (MessageDialog) this.mainPanel.popup;
	      mg.setLeftText("确定");
	      mg.setRightText("取消");
	      args = new Object[1];
	      args[0] = node;
	    }
	  
  }
  /**
   * 请求某频道直播的播放地址
   * @param node
   */
  private void playChannel(Program node) {

	  setState(1);
	  args = new Object[1];
	  args[0] = node;
	  
	  // Only type codes 3 and 4 queue the play-address request; for other types the state is still
	  // set to 1.
	  if (node.typeCode == 4 ||
			node.typeCode == 3	) {
		  System.out.println("handleLoadPlayUrl 去取频道播放地址");
		  RequestManager.callback = this;
		  RequestManager.addRequest(10);
	  }
	  
  }
  
  /**
   * Requires loadingView to be non-null; handleEvent creates it just before calling this.
   */
  private void showLoading() {
    //显示加载进度
    mainPanel.setNavigable(false);
    loadingView.setText("载入中...");
    loadingView.setX(50);
    // A 50-pixel inset on both sides centres it; Y = H-80-50, e.g. H=320 gives 190.
    loadingView.setWidth(AppConfig.screenWidth - 100);
    loadingView.setHeight(80);
    loadingView.setY(AppConfig.screenHeight - loadingView.getHeight() - 50);//定于屏幕底部
    // The spinner animation frames come from rotated copies of the cached "loading1" image.
    Image[] frames = ImageUtil.rotateAll((Image) AppConfig.imageCache.get("loading1"));
    loadingView.setFrames(frames);
    loadingView.setMode(1);
    loadingView.setFontColor(0xff);
    TaskRunner.addTask(this.loadingView);
    
    mainPanel.addChild(this.loadingView);
    // Hides the options key and relabels the right key as cancel, the only key handleEvent honours
    // while busy.
    mainPanel.getLeftKey().setVisible(false);
    mainPanel.getRightKey().setText("取  消");

  }

  public void onEventEnd(KeyAction object) {
  
	  
  }
  /**
   * 将本界面处理时需要用到的数据发送给处理器
   */
  public Object[] getArgs() {
	  return args;
  }
  /**
   * 隐藏加载状态
   */
public void hideLoading() {
	// Stops and detaches the spinner but keeps the reference, so resetToMenu can still release it.
	if (loadingView != null) {
		loadingView.stop();
		mainPanel.removeChild(loadingView);
		loadingView.release();
	}

}

public void onMessage(Object obj) {
	
	if (obj != null) {
		// The spinner is hidden for any non-null result, whichever branch follows.
		this.hideLoading();
		if (obj instanceof Program) {
			
			//处理可播放的节点信息
			Program node = (Program)obj;
			int nodeType = node.typeCode;
			//按照业务上的类型分别处理
			
			if (nodeType == 6  &&
					state == 1)
					{

				state = 0;
				System.out.println("ChannelScene 得到直播地址");
				mainPanel.setNavigable(true);
				mainPanel.getLeftKey().setVisible(true);
				
				// A non-blank author holds the play address; the player returns to preScene as its
				// listener and uses this scene as its navigator.
				if (node.author != null && node.author.trim().length() > 0) {
					//get play address is success
					playerScene = new VideoPlayerScreen();
					playerScene.listener = this.preScene;//播放界面的前关联界面
					playerScene.navigator = this;//播放器的导航设定为本界面
					playerScene.setMediaInfo(node);//设置播放媒体
					playerScene.cleanup();
					
					if (statusBar != null)
						statusBar.stop();
					
				}else {
					//get play address is not success
					String errorCode = node.note.trim();
					//由于订购引发的错误
					if (node.children.size() > 0 ) {
						ProductOrderPage productPage = new ProductOrderPage(); 
						
						 productPage.previousPage = this;//订购产品页的前关联界面
						 productPage.display = this.mainPanel;//订购产品页所共享内容画布
						 productPage.cleanup();
						 productPage.fillProductList(node);//将这条节点所包含的子节点信息填充进订购界面的产品列表
							
					}else {
						// Otherwise a 3-second tip shows the node's description, or the message
						// looked up from its trimmed note code.
						if(node.description != null && node.description.trim().length() > 0){
							IptvMainScreen.showTimedTip(mainPanel, node.description, null, null,3*1000L);
						}else{
							String errorMessage = AppConfig.getErrorMessage(errorCode);
							IptvMainScreen.showTimedTip(mainPanel, errorMessage, null, null,3*1000L);
						}
					}
				}
			}
		}
		//处理错误信息
		else if (obj instanceof String[]) {
			String[] errorInfo = (String[]) obj;
			System.out.println("ChannelScene:"+errorInfo[1]);
		    mainPanel.setNavigable(true);
		    // Read before setState(0) clears the flag, so the soft keys are restored only if a
		    // request was actually pending.
		    final boolean wasBusy = this.state == 1;
		    this.setState(0);
		    final MenuItem rightKey = mainPanel.getRightKey();
		    if(errorInfo != null && errorInfo.length > 1 && errorInfo[1] != null){
		    	final String[] texts = errorInfo;
		      // A background thread shows errorInfo[1] as a tip for 3000 ms and then releases it,
		      // without blocking the caller.
		      new Thread(new Runnable() {
		        public void run() {
		          mainPanel.popup = IptvMainScreen.buildUserInfoTip(mainPanel,texts[1]);
		          try { Thread.sleep(3000);
		          } catch (Exception e2) {
		          }
		          mainPanel.popup.release();
		        }
		      }).start();
		    }
		    if(wasBusy){
		      if(rightKey != null){
		    	  rightKey.setText("返  回");
		      }
		      optionMenu.setVisible(true);
		      hideLoading();
		    }
		}
	}

}

  public void onText(String text) {
  }
}
