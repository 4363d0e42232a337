package unnamed;

/**
 * 个人空间: 您可以更改您个人喜好和收藏.
 * 三个标签: 收藏夹 (打开或删除收藏), 昵称 (修改后上传), 皮肤 (换肤后重新载入界面).
 */
public class ProfileScene implements Scene, ActionTarget {
	public Scene currentScene;
	public TabBar tabBar;
	private Popup rootPanel;
	private Popup favoritePanel;
	private Popup nickPanel;
	private Popup skinPanel;
	private ListView favoriteList;
	private ListView skinList;
	private ImageMenuItem nickLabel;
	private TextInputItem nickField;
	private Program favorites;
	/**
	 * getArgs hands this to the request manager. It is refilled before each request that needs it.
	 */
	private Object[] args = null;

	public ProfileScene() {
		rootPanel = new Popup();
		rootPanel.setX(0);
		rootPanel.setY(0);
		rootPanel.setWidth(AppConfig.screenWidth);
		rootPanel.setHeight(AppConfig.screenHeight);
		rootPanel.setImageByName("bg");
		rootPanel.setAlignFromName("CENTER");

		TextWidget titleBar = (TextWidget) ((TextWidget) Registry.get("title")).copyTo(new TextWidget());
		titleBar.setText("个人空间");
		Popup footBar = (Popup) ((Popup) Registry.get("foot")).copyTo(new Popup());
		MenuItem exitButton = (MenuItem) ((MenuItem) Registry.get("exit")).copyTo(new MenuItem());
		exitButton.setText("返  回");

		tabBar = new TabBar();
		tabBar.setX(0);
		tabBar.setY(titleBar.getHeight());
		tabBar.setWidth(AppConfig.screenWidth);
		tabBar.setHeight(AppConfig.screenHeight - footBar.getHeight() - titleBar.getHeight());
		// The action text becomes that tab's left soft key label.
		favoritePanel = addTab("收藏夹", "删  除");
		nickPanel = addTab("昵  称", "保  存");
		skinPanel = addTab("皮  肤", "使  用");

		favoriteList = new ListView();
		favoritePanel.addChild(favoriteList);
		favoriteList.setSelected(true);
		nickLabel = new ImageMenuItem();
		nickLabel.setText("昵称：");
		nickPanel.addChild(nickLabel);
		nickField = new TextInputItem(20);
		nickField.setColor(0xffffff);
		nickField.setFontColor(0);
		nickField.setInputText(UserInfo.getInstance().nickName);
		nickPanel.addChild(nickField);
		nickField.setSelected(true);
		skinList = new ListView();
		skinPanel.addChild(skinList);
		skinList.setSelected(true);
		ListItem skin = new ListItem();
		skin.setText("默认");
		skin.setTag("");
		skinList.addChild(skin);
		// Reads the panels' positions, so it runs after all tabs and their contents are added.
		layoutTabs();

		rootPanel.addChild(titleBar);
		rootPanel.addChild(footBar);
		rootPanel.addChild(exitButton);
		rootPanel.addChild(tabBar);
		rootPanel.setActiveChild(tabBar);
		tabBar.setSelected(true);
		rootPanel.setScreen(this);
	}

	/**
	 * The left key comes from the option menu template with its children cleared, so it is a plain
	 * action key, not a submenu.
	 */
	private Popup addTab(String title, String action) {
		Popup panel = new Popup();
		panel.setId(title);
		panel.setFilled(false);
		tabBar.addTab(title, panel);
		MenuItem left = (MenuItem) ((MenuItem) Registry.get("optionMenu")).copyTo(new MenuItem());
		left.children.removeAllElements();
		left.setText(action);
		panel.setLeftKey(left);
		return panel;
	}

	/**
	 * 把各标签的内容放进标签页
	 */
	public void layoutTabs() {
		favoriteList.setX(favoritePanel.getX() + 3);
		favoriteList.setY(favoritePanel.getY() + 3);
		favoriteList.setWidth(favoritePanel.getWidth() - 6);
		favoriteList.setHeight(favoritePanel.getHeight() - 6);
		skinList.setX(skinPanel.getX() + 3);
		skinList.setY(skinPanel.getY() + 3);
		skinList.setWidth(skinPanel.getWidth() - 6);
		skinList.setHeight(skinPanel.getHeight() - 6);
		skinList.layoutItems();
		nickLabel.setX(nickPanel.getX() + 5);
		nickLabel.setY(nickPanel.getY() + 10);
		nickLabel.setHeight(AppConfig.smallFont.getHeight());
		nickField.setX(nickPanel.getX() + 5);
		nickField.setY(nickLabel.getY() + nickLabel.getHeight() + 5);
		nickField.setWidth(nickPanel.getWidth() - 10);
		nickField.setHeight(24);
	}

	public void onFavoriteReceived(Program favorites) {
		this.favorites = favorites;
		// The list is emptied first, so a repeated reply doesn't duplicate rows. The Program is
		// kept for the refresh after a delete.
		favoriteList.children.removeAllElements();
		EpgService.populateList(favorites, favoriteList);
	}

	/**
	 * Shows the panel and becomes the request callback, so replies for favourites and nickname
	 * reach onMessage.
	 */
	public void cleanup() {
		rootPanel.setState(AppConfig.screenWidth);
		rootPanel.setDepth(0);
		rootPanel.setX(0);
		rootPanel.setY(0);
		rootPanel.show();
		TaskRunner.addTask(rootPanel);
		GameCanvas.pushScreen(rootPanel);
		RequestManager.callback = this;
	}

	public void handleEvent(KeyAction event) {
		if (event == null) {
			return;
		}
		int code = event.getKeyCode();
		Widget tab = tabBar.getActiveChild();
		// Right soft key returns to currentScene and moves this panel off to the right edge.
		if (code == -7) {
			currentScene.cleanup();
			rootPanel.setState(0);
			rootPanel.setDepth(0);
			rootPanel.setX(AppConfig.screenWidth);
			rootPanel.setY(0);
			rootPanel.hide();
			TaskRunner.addTask(rootPanel);
		} else if (code == 8 && event.getPayload() instanceof Program) {
			// 和主菜单一样打开收藏的内容
			currentScene.handleEvent(event);
		} else if (code == 8 && tab == nickPanel) {
			nickField.showInput(0, "昵称", nickField.getInputText(), 0);
		} else if (code == -6 && tab == favoritePanel && favoriteList.getActiveChild() != null) {
			// Deletion sends the row's tag with "2". LiveChannelScene sends "1" with the same code
			// when adding.
			args = new Object[2];
			args[0] = favoriteList.getActiveChild().getTag();
			args[1] = "2";
			RequestManager.callback = this;
			RequestManager.addRequest(15);
		} else if (code == -6 && tab == nickPanel) {
			// The nickname is stored before the request is queued.
			UserInfo.instance.nickName = nickField.getInputText();
			RequestManager.callback = this;
			RequestManager.addRequest(2);
		} else if ((code == -6 || code == 8) && tab == skinPanel) {
			// The skin tab takes the left soft key or key 8. The choice is saved in user info,
			// then SkinSaveTask reloads.
			UserInfo.instance.channel = (String) skinList.getActiveChild().getTag();
			AppConfig.emptyString = UserInfo.instance.channel;
			UserInfo.saveCurrentUserInfo();
			new SkinSaveTask(favorites).startLoading();
		}
	}

	public void onEventEnd(KeyAction event) {
	}

	public void onMessage(Object msg) {
		if (msg instanceof Program) {
			onFavoriteReceived((Program) msg);
		} else if (msg instanceof String[]) {
			IptvMainScreen.showTimedTip(rootPanel, ((String[]) msg)[1], null, null, 3000);
			// After a reply on the favourites tab, the list is refetched. The same Program is
			// cleared and request 14 is queued with it.
			if (tabBar.getActiveChild() == favoritePanel) {
				favorites.clearChildren();
				args = new Object[1];
				args[0] = favorites;
				RequestManager.addRequest(14);
			}
		}
	}

	public void onText(String text) {
	}

	public Object[] getArgs() {
		return args;
	}
}
