/*
 * Subscription screen with two tabs: products the user has subscribed to and recommended ones.
 * buildUi copies the title and exit templates from Registry and builds the TabBar. cleanup shows
 * the panel and registers this object as RequestManager.callback, so results arrive through
 * onMessage. A state field drives the flow: 0 waits for the product list, 1 marks a pending
 * request, and 2 means the lists are filled. Confirming a choice stores the selected Program and
 * action in result, which getArgs returns, and raises a dialog whose confirm key sends request 5.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ChannelPage implements Scene, ActionTarget {
	private Popup rootPanel;
	public Scene currentScreen;
	private TextWidget titleBar;
	private Popup footBar;
	// 返回按钮
	private MenuItem exitButton;
	private TabBar tabBar;
	// 当前操作状态, 默认0
	private int state = 0;
	
	private final int tabCount = 2;
	// 选项卡 - 我的订购
	public Popup subscribedPanel;
	// 推荐订购
	public Popup commendPanel;
	public ListView subscribedListView;
	public ListView commendListView;
	
	public LoadingIndicator loadingView;
	/**
	 * Pending action returned by getArgs: [0] is the selected Program and [1] is "1" to subscribe
	 * or "2" to unsubscribe; it is reset to null after each later response in onMessage.
	 */
	private Object[] result = null;
	
	public ChannelPage() {
		super();
		buildUi();
	}
	
	/**
	 * Registered widgets are copied into new instances so this screen can relabel them. The TabBar
	 * fills the height between the title and the footer: for a 320-pixel screen with a 30-pixel
	 * title and a 40-pixel footer, it is 250 pixels tall at y = 30.
	 */
	public void buildUi() {
		// 窗口
		rootPanel = new Popup();
		rootPanel.setX(0);
		rootPanel.setY(0);
		rootPanel.setWidth(AppConfig.screenWidth);
		rootPanel.setHeight(AppConfig.screenHeight);
		rootPanel.setImageByName("bg");
		rootPanel.setAlignFromName("CENTER");

		// 拷贝标头显示
		TextWidget title = (TextWidget) Registry.get("title");
		titleBar = new TextWidget();
		titleBar = (TextWidget)title.copyTo(titleBar);
		// 顶栏标题文字
		titleBar.setText("订  购");

		// 拷贝底部
		Popup bottom = (Popup) Registry.get("foot");
		footBar = new Popup();
		footBar = (Popup)bottom.copyTo(footBar);
		footBar.scrollable = false;
		bottom.scrollable = false;
		
		// 返回按钮
		MenuItem exitTemplate = (MenuItem) Registry.get("exit");
		exitButton = new MenuItem();
		exitButton = (MenuItem)exitTemplate.copyTo(exitButton);
		exitButton.setText("返  回");
		
		tabBar = new TabBar();
		tabBar.setId("subTab");
		tabBar.setX(0);
		tabBar.setY(titleBar.getHeight());
		tabBar.setWidth(AppConfig.screenWidth);
		tabBar.setHeight(AppConfig.screenHeight - footBar.getHeight()
				- titleBar.getHeight());
		tabBar.setImageByName("bg");
		tabBar.setAlignFromName("CENTER");
		rootPanel.addChild(titleBar);
		rootPanel.addChild(bottom);
		rootPanel.addChild(exitButton);
		rootPanel.setScreen(this);
		rootPanel.addChild(tabBar);
		rootPanel.setActiveChild(tabBar);
		tabBar.setSelected(true);
		setupTabs(tabBar);
	}
	
	/**
	 * Each tab gets a ListView sized to its panel and a left-key MenuItem labelled for
	 * unsubscribing or subscribing, styled from the registered "optionMenu" template but 10 pixels
	 * wider.
	 */
	public void setupTabs(TabBar tabBar) {
		commendPanel = new Popup();
		commendPanel.setId("commendSub");
		subscribedPanel = new Popup();
		subscribedPanel.setId("subscribed");
		tabBar.addTab("我的订购", subscribedPanel);
		subscribedPanel.setFilled(false);
		subscribedListView = new ListView();
		subscribedListView.setId("hasSubList");
		subscribedListView.setX(subscribedPanel.getX());
		subscribedListView.setY(subscribedPanel.getY());
		subscribedListView.setWidth(subscribedPanel.getWidth());
		subscribedListView.setHeight(subscribedPanel.getHeight());
		subscribedListView.setMode(ListView.DEFAULT_MODE);
		subscribedPanel.addChild(subscribedListView);
		subscribedPanel.setActiveChild(subscribedListView);
		subscribedListView.setSelected(true);
		
		tabBar.addTab("推荐订购", commendPanel);
		commendPanel.setFilled(false);
		commendListView = new ListView();
		commendListView.setId("commendList");
		commendListView.setX(commendPanel.getX());
		commendListView.setY(commendPanel.getY());
		commendListView.setWidth(commendPanel.getWidth());
		commendListView.setHeight(commendPanel.getHeight());
		commendListView.setMode(ListView.DEFAULT_MODE);
		commendListView.setSelected(true);
		commendPanel.addChild(commendListView);
		commendPanel.setActiveChild(commendPanel);
		
		MenuItem internalExit = (MenuItem) Registry.get("optionMenu");
		
		// 退订产品菜单项
		MenuItem left = new MenuItem();
		left.setAlignment(0);
		left.setText("退订产品");
		left.setImage(internalExit.getImage());
		left.setX(internalExit.getX());
		left.setY(internalExit.getY());
		left.setWidth(internalExit.getWidth()+10);
		left.setHeight(internalExit.getHeight());
		left.setFilled(false);
		left.setFontColor(internalExit.getFontColor());
		subscribedPanel.setLeftKey(left);
		
		// 订购产品菜单项
		MenuItem commend = new MenuItem();
		commend.setAlignment(0);
		commend.setText("订购产品");
		commend.setImage(internalExit.getImage());
		commend.setX(internalExit.getX());
		commend.setY(internalExit.getY());
		commend.setWidth(internalExit.getWidth()+10);
		commend.setHeight(internalExit.getHeight());
		commend.setFilled(false);
		commend.setFontColor(internalExit.getFontColor());
		commendPanel.setLeftKey(commend);
	}

	/**
	 * Key code -6 acts as confirm, -7 as back or cancel, and 8 opens the details of a Program
	 * payload. Events from a MessageDialog are handled first and always return, so they never
	 * reach the later branches.
	 */
	public void handleEvent(KeyAction event) {
		System.out.println(event.toString());
		if (event==null) { return; }
		int code = event.getKeyCode();
		Object obj = event.getPayload();
		Widget target = event.getTarget();
		// 释放popup并调整频道列表栏位状态
		if (target!=null && target instanceof MessageDialog) {
			rootPanel.setNavigable(true);
			if (rootPanel.popup!=null) {
				rootPanel.popup.hide();
			}
			// orderCount is reset to -1, so until the response updates it, onMessage shows no
			// error text and triggers no refresh.
			if (code==-6) {
				// 如果是确认键的捕获,则产生一个请求.
				state = 1;
				showLoading();
				rootPanel.setNavigable(false);
				UserInfo.instance.orderCount = -1;
				// 点击确定,发起订购服务请求
				RequestManager.addRequest(5);
			}
			return;
		}
		if (code==-7) {
			// While a request is pending, -7 cancels it through RequestManager and moves to state
			// 2, which restores navigation and the back label.
			if (state==1) {
				// 正在加载,取消当前请求
				RequestManager.setCancelled(true);
				exitButton.setVisible(true);
				state = 2;
				hideLoading();
				rootPanel.setNavigable(true);
				subscribedPanel.setNavigable(true);
				commendPanel.setNavigable(true);
			} else {
				// 返回上一级
				this.currentScreen.cleanup();
				// When returning to IptvMainScreen, this panel is reset, moved to x = screenWidth,
				// hidden, and handed to TaskRunner for ticking.
				if (this.currentScreen instanceof IptvMainScreen) {
					rootPanel.setState(0);
					rootPanel.setDepth(0);
					rootPanel.setX(AppConfig.screenWidth);
					rootPanel.setY(0);
					rootPanel.hide();
					TaskRunner.addTask(rootPanel);
				}
			}
		} else if (code==8) {
			// 进入产品详细信息屏
			System.out.println(obj==null);
			// Builds a text block with the name, fee, discount and subscription status
			// (subscribeStatus 1 counts as subscribed) and shows it through a NoticeDetailScene
			// whose preScene is this page.
			if (obj!=null && (obj instanceof Program)) {
				// 观察产品状态, 并显示.
				Program product = (Program)obj;
				StringBuffer desc = new StringBuffer();
				desc.append("产品名:").append(product.title).append("\n");
				desc.append("资费描述:").append(product.feeText).append("\n");
				desc.append("优惠描述:").append(product.discountText).append("\n");
				if (product.subscribeStatus==1) {
					desc.append("订购状态:").append(" 己订购");
				} else {
					desc.append("订购状态:").append(" 未订购");
				}
						
				NoticeDetailScene pro = new NoticeDetailScene("产品详情", desc.toString());
				pro.preScene = this;
				pro.cleanup();
			}
		} else {
			// Confirm acts only when navigation is enabled and the lists are ready (state 2); the
			// active tab's id decides whether the selection is unsubscribed ("2") or subscribed
			// ("1").
			if ((code==-6) && (rootPanel.isNavigable()) && (this.state == 2)) {
				if (tabBar.getActiveChild().getId().equals(subscribedPanel.getId())) {				
					// 退订产品
					Widget active = subscribedListView.getActiveChild();
					if (active!=null) {
						// Items without a tag are ignored, so no dialog appears for them.
						Object tag = ((ListItem)active).getTag();
						if (tag!=null) {
							Program selected = (Program) tag;
							result = new Object[2];
							result[0] = selected;
							result[1] = "2";
							IptvMainScreen.showTimedTip(rootPanel,"是否确定退订此产品","确 定","取 消",0);
						}
					}
				} else if (tabBar.getActiveChild().getId().equals(commendPanel.getId())) {
					// 订购产品
					Widget active = commendListView.getActiveChild();
					if (active!=null) {
						Object tag = ((ListItem)active).getTag();
						if (tag!=null) {
							Program selected = (Program) tag;
							result = new Object[2];
							result[0] = selected;
							result[1] = "1";
							IptvMainScreen.showTimedTip(rootPanel,"是否确定订购此产品","确 定","取 消",0);
						}
					}
				}
			}
		}
	}
	
	public void onEventEnd(KeyAction action) {
	}

	/**
	 * Shows this page rather than tearing it down: the panel is positioned at the origin, shown,
	 * registered with TaskRunner and pushed onto the GameCanvas screen stack, and the page becomes
	 * RequestManager's callback.
	 */
	public void cleanup() {
		rootPanel.setState(AppConfig.screenWidth);
		rootPanel.setDepth(0);
		rootPanel.setX(0);
		rootPanel.setY(0);
		rootPanel.show();
		TaskRunner.addTask(rootPanel);
		GameCanvas.pushScreen(rootPanel);
		// 注册回调机制
		RequestManager.callback = this;
	}

	/**
	 * 等待并重新读取
	 */
	public void waitAndRefresh() {
		// After a 2-second delay on a separate thread, request 13 is queued to reload the
		// subscription data while the loader stays visible.
		showLoading();
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RequestManager.addRequest(13);
			}
		}).start();
	}
	
	/**
	 * 显示加载提示
	 */
	public void showLoading() {
		// Reuses any existing indicator. Navigation is blocked, and the indicator sits 50 pixels
		// in from each side and 50 pixels above the bottom: for a 320-pixel screen, y = 320 - 80 -
		// 50 = 190. Its frames are built by ImageUtil.rotateAll from the cached "loading1" image.
		if (loadingView == null) {
			loadingView = new LoadingIndicator();
		}
		rootPanel.setNavigable(false);
		loadingView.setText("载入中...");
		loadingView.setX(50);
		loadingView.setWidth(AppConfig.screenWidth-100);
		loadingView.setHeight(80);
		loadingView.setY(AppConfig.screenHeight-loadingView.getHeight()-50);
		// 图片资源
		Image[] images = ImageUtil.rotateAll((Image)AppConfig.imageCache.get("loading1"));
		loadingView.setFrames(images);
		loadingView.setMode(1);
		loadingView.setFontColor(255);
		TaskRunner.addTask(loadingView);
		rootPanel.addChild(loadingView);
		exitButton.setText("取  消");
	}
	
	/**
	 * 隐藏加载提示
	 */	
	public void hideLoading() {
		// A second call does nothing, because loadingView is nulled after it is stopped, released
		// and removed.
		if (loadingView != null) {
			loadingView.stop();
			loadingView.release();
			rootPanel.removeChild(loadingView);
			exitButton.setText("返  回");
			rootPanel.setNavigable(true);
			loadingView = null;
		}
	}

	public Object[] getArgs() {
		return result;
	}
	
	/**
	 * 填充两个列表视窗
	 */
	public void fillLists(Program wrapper) {
		// 重置视图位置 and 设置可导航/激活状态
		subscribedPanel.setNavigable(true);
		// Re-enables navigation and selection on both tabs and empties both lists. Each child of
		// wrapper is then placed by subscribeStatus: 1 goes to the subscribed list, 0 to the
		// recommended list, and any other value is dropped.
		rootPanel.setNavigable(true);
		subscribedPanel.setActiveChild(subscribedListView);
		subscribedListView.setSelected(true);
		commendPanel.setNavigable(true);
		commendPanel.setActiveChild(commendListView);
		commendListView.setSelected(true);
		// 清空两个列表数据
		subscribedListView.children.removeAllElements();
		commendListView.children.removeAllElements();
		// 解析子单元到列表
		for (int j = 0; j < wrapper.children.size(); j++) {
			ListItem item = new ListItem();
			Program child = (Program) wrapper.children.elementAt(j);
			item.setText(child.title);
			item.setFeeText(child.feeText);
			if (child.imageUrl!=null) {
				item.setImageUrl(child.imageUrl);
			}
			item.setTag(child);
			item.setId(child.channelId);
			item.setFeeVisible(false);
			if (child.subscribeStatus==1) {
				subscribedListView.addChild(item);
			} else if (child.subscribeStatus==0) {
				commendListView.addChild(item);
			}
		}
		hideLoading();
		// Selection resets to the first subscribed item after each refill.
		subscribedListView.selectedIndex = 0;
	}
	
	/**
	 * In state 0, a Program response fills the lists and moves to state 2; anything else leaves
	 * state 0. In later states, a String[] response is shown as a 3-second tip. An error looked up
	 * from a positive orderCount wins; otherwise element [1] of the response is shown. An
	 * orderCount of 0 triggers a delayed reload and a return to state 0, and the pending action is
	 * cleared either way.
	 */
	public void onMessage(Object msg) {
		rootPanel.setNavigable(true);
		if (this.state==0) {
			// 填充列表
			if (msg!=null) {
				if (msg instanceof Program) {
					fillLists((Program)msg);
					this.state = 2;
				}
			}
		} else {
			if (msg!=null) {
				if (msg instanceof String[]) {
					final String result[] = (String[])msg;
					if (UserInfo.instance.orderCount>0) {
						// For example, an orderCount of 3 shows AppConfig.getErrorMessage("3").
						result[0] = AppConfig.getErrorMessage(""+UserInfo.instance.orderCount);
					} else {
						result[0] = "";
					}
					hideLoading();
					this.state = 2;
					if (result[0]!=null && result[0].length()>0) {
						// 显示提示
						new Thread(new Runnable() {
							public void run() {
								// The tip is built and held for 3 seconds on its own thread, so
								// onMessage returns at once; the popup is released afterwards.
								getRootPanel(ChannelPage.this).popup = IptvMainScreen.buildUserInfoTip(getRootPanel(ChannelPage.this),result[0]);
								getRootPanel(ChannelPage.this).popup.setFilled(false);
								try {
									Thread.sleep(3000);
								} catch (Exception ex) {
								}
								getRootPanel(ChannelPage.this).popup.release();
							}
						}).start();
					} else if (result[1]!=null && result[1].length()>0) {
						// 显示提示
						new Thread(new Runnable() {
							public void run() {
								getRootPanel(ChannelPage.this).popup = IptvMainScreen.buildUserInfoTip(getRootPanel(ChannelPage.this),result[1]);
								getRootPanel(ChannelPage.this).popup.setFilled(false);
								try {
									Thread.sleep(3000);
								} catch (Exception ex) {
								}
								getRootPanel(ChannelPage.this).popup.release();
							}
						}).start();
					}
				}
			}
			// 重新读取订购数据
			if (UserInfo.instance.orderCount==0) {
				waitAndRefresh();
				state = 0;
			}
			result = null;
		}
	}

	public void onText(String text) { }
	
	/**
	 * Static accessor that the anonymous tip threads use to reach rootPanel.
	 */
	public static Popup getRootPanel(ChannelPage page) {
		return page.rootPanel;
	}
	
}
