/*
 * Runs the startup login screen: onShow builds a full-screen Popup with a loading indicator, a
 * cancel button and a version line, pushes it onto GameCanvas, queues request 4 and makes this
 * screen the RequestManager callback. Replies come back through onMessage, which moves the
 * sequence on: a UserInfo reply is saved and queues request 0, an accepted LogonResponse queues
 * request 1, and a Program with children refreshes the EPG. Any other reply stops the indicator
 * and shows the failure text. onHide stops the indicator and releases the popup.
 */
package unnamed;

import com.WonHot;

import javax.microedition.lcdui.Image;

public class LoginScreen implements ActionTarget, Scene {

	private Popup menu;

	private LoadingIndicator loadingBar;

	private Image backgroundImage;

	private Image loadingImage;

	private MenuItem cancelButton;

	public int status = 0;

	public void onShow() {

		UserInfo userInfo = UserInfo.getInstance();
		// A channel of "default" becomes empty, so the background path below is "/login.png"; any
		// other channel, say "abc", is put in front to give "/abclogin.png".
		if (userInfo.channel.equals("default")) {
			userInfo.channel = "";
		}

		AppConfig.emptyString = userInfo.channel;

		WonHot.instance.loadIcons();
		menu = new Popup();
		menu.setScreen(this);

		// 设置背景图片
		backgroundImage = XmlHelper.loadImage("/" + AppConfig.emptyString
				+ "login.png");

		loadingBar = new LoadingIndicator();

		// 设置菜单内部控件
		menu.setX(0);
		menu.setY(0);
		menu.setColor(0xffffff);
		menu.setWidth(AppConfig.screenWidth);
		menu.setHeight(AppConfig.screenHeight);
		menu.setImage(backgroundImage);

		// showLoading uses loadingBar, so it has to run after the indicator is created above.
		showLoading();

		cancelButton = new MenuItem();
		cancelButton.setText("取  消");
		cancelButton.setFilled(false);
		cancelButton.setHeight(32);
		cancelButton.setWidth(50);
		// Puts the 50x32 button in the bottom-right corner, e.g. at 190,288 on a 240x320 screen.
		cancelButton.setX(AppConfig.screenWidth - cancelButton.getWidth());
		cancelButton.setY(AppConfig.screenHeight - cancelButton.getHeight());
		cancelButton.setFontColor(0xffffff);
		cancelButton.setFont(AppConfig.smallFont);

		MultiLineText tipInfo = new MultiLineText();
		tipInfo.setFontColor(0xffffff);
		tipInfo.setFont(AppConfig.smallFont);
		tipInfo.setX(0);
		tipInfo.setY(0);
		tipInfo.setWidth(AppConfig.screenWidth);
		// Two lines of the small font tall.
		tipInfo.setHeight(AppConfig.smallFont.getHeight() << 1);
		tipInfo.setWrappedText("版本：" + "01.22");

		menu.addChild(loadingBar);
		menu.addChild(cancelButton);
		menu.addChild(tipInfo);

		GameCanvas.pushScreen(menu);
		menu.setScreen(this);

		// 初始化epg图标
		UserInfo.loadEpgImages();

		// 固定的登录账号
		userInfo.account = "13900000000";

		RequestManager.addRequest(4);
		RequestManager.callback = this;

	}

	public void showLoading() {
		loadingBar.setText("载入中...");
		loadingBar.setX(50);
		loadingBar.setWidth(AppConfig.screenWidth - 100);
		loadingBar.setHeight(80);
		// Leaves a 40-pixel gap under the 80-high bar, so y is 200 on a 320-high screen; x 50 with
		// width screenWidth-100 gives a 50-pixel margin on each side.
		loadingBar.setY(AppConfig.screenHeight - loadingBar.getHeight() - 40);
		loadingImage = XmlHelper.loadImage("/loading1.png");
		Image frames[] = ImageUtil.rotateAll(loadingImage);
		loadingBar.setFrames(frames);
		loadingBar.setMode(1);
		loadingBar.setFontColor(0xffffff);
		// Registering with TaskRunner animates the rotated frames until onHide calls stop.
		TaskRunner.addTask(loadingBar);
	}

	public void onHide() {
		loadingBar.stop();
		cancelButton.setText("");
		cancelButton.release();
		cancelButton = null;
		menu.release();
		menu = null;
		loadingImage = null;
		backgroundImage = null;
	}

	public Object[] getArgs() {
		return null;
	}

	public void onMessage(Object message) {
		// flag records that the reply was accepted and the next step was taken; a null message
		// matches no branch, so it stays false.
		boolean flag = false;
		String text = "连接服务器失败";
		if (message instanceof Program) {
			Program obj = (Program) message;
			if (obj != null && obj.getChildCount() > 0) {
				loadingBar.setText("更新节目单");
				flag = true;
				WonHot.instance.refreshEpg();
			}
		} else if (message instanceof LogonResponse) {
			LogonResponse order = (LogonResponse) message;
			if (order != null) {
				// Only orderCount 0 or 1005 to 1012 count as success, each with its own indicator
				// text; a negative count or any other value leaves flag false.
				if (0 <= UserInfo.getInstance().orderCount) {
					if (0 == UserInfo.getInstance().orderCount) {
						if (loadingBar != null) {
							loadingBar.setText("用户登录");
						}
						UserInfo.saveCurrentUserInfo();
						flag = true;
					} else if (1005 <= UserInfo
							.getInstance().orderCount
							&& 1012 >= UserInfo
									.getInstance().orderCount) {
						if (loadingBar != null) {
							loadingBar.setText("游客登录");
						}
						UserInfo.saveCurrentUserInfo();
						flag = true;
					}
				}
			}
			if (flag) {
				RequestManager.addRequest(1);
			}
		} else if (message instanceof UserInfo) {
			if (message != null) {
				UserInfo user = (UserInfo) message;
				UserInfo.saveUserInfo(user);
				UserInfo.instance = user;
			}
			RequestManager.addRequest(0);
			flag = true;
		}
		// Each reply that set no flag ends the sequence here, with the failure text shown and the
		// indicator stopped.
		if (!flag && loadingBar != null) {
			loadingBar.setText(text);
			loadingBar.stop();
		}
	}

	public void onText(String text) {
		// loadingBar is only created in onShow, so a call before onShow throws
		// NullPointerException.
		loadingBar.setText(text);
	}

	public void handleEvent(KeyAction e) {
		if (e == null)
			return;
		int keyCode = e.getKeyCode();
		// Only key code -7 is handled; every other key is ignored.
		if (keyCode == -7) {
			WonHot.exitApp();
		}
	}

	public void onEventEnd(KeyAction e) {
	}

	public void cleanup() {
	}

}
