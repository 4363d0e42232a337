import javax.microedition.lcdui.Graphics;

/**
 * The home screen: the program's menu. It sets the screen layout that every form uses,
 * starts the program's state (AppMain) and checks which network the phone reaches.
 */
public class MainCanvas extends ScreenCanvas {
	// layout of the forms' content: scroll-bar height and width, item x, list top and height, text width
	public static int contentHeight;
	public static int itemPadding;
	public static int rowPadding;
	public static int topMargin;
	public static int listHeight;
	public static int contentWidth;

	public static String[] frameTitles = {"号码查询", "企业信息", "黄页信息", "联系我们", "黄页搜索"};
	public static String[] menuItems = {"号码查询", "常用号码", "黄页搜索", "我的收藏", "版本更新", "使用帮助", "退出"};

	public int menuIndex = 0;
	public String lastKeyText = "";
	public NetworkCheck networkCheck;

	public MainCanvas(WapExplorerMIDlet midlet) {
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		topMargin = 24;
		// With a 320 px screen and a 30 px bar: 320 - 24 - 30 - 2 = 264; contentHeight is 262.
		listHeight = screenHeight - topMargin - BaseCanvas.barHeight - 2;
		contentHeight = listHeight - 2;
		itemPadding = 5;
		rowPadding = 4;
		// A 240 px wide screen gives 240 - 5 - 12 = 223.
		contentWidth = screenWidth - itemPadding - 12;
		// AppMain is set up before the check thread starts; the thread reports back through
		// setLastKeyText.
		AppMain.init(midlet, this);
		networkCheck = new NetworkCheck(AppConfig.baseUrl, "GET", this);
		new Thread(networkCheck).start();
	}

	/** Paints the background of a form, with the title of view index (none for -1). */
	public static void drawFrame(Graphics g, int index) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xff6f11);
		g.fillRect(0, 0, screenWidth, topMargin - 2);
		g.fillRect(0, screenHeight - BaseCanvas.barHeight, screenWidth, BaseCanvas.barHeight);
		if (index >= 0) {
			g.setFont(Fonts.defaultFont);
			g.setColor(0xffffff);
			// Centres the title in the header: (topMargin - 2 - font height) / 2.
			g.drawString(frameTitles[index], screenWidth / 2, (topMargin - 2 - Fonts.defaultFont.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
		}
	}

	public void setLastKeyText(String text) {
		lastKeyText = text;
		repaint();
	}

	public void onShown() {
		repaint();
	}

	public void shutdown() {
		networkCheck.working = false;
	}

	public void paint(Graphics g) {
		drawFrame(g, -1);
		// Each menu row is the font height plus 10; the boxes are 4 px shorter, which leaves a gap
		// between rows.
		int h = Fonts.defaultFont.getHeight() + 10;
		g.setFont(Fonts.defaultFont);
		g.setColor(0xffffff);
		g.drawString("116114 黄页", screenWidth / 2, (topMargin - 2 - Fonts.defaultFont.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < menuItems.length; i++) {
			int y = topMargin + 4 + i * h;
			Painter.drawBox(g, i == menuIndex ? 0xff6f11 : 0xc8c8c8, 20, y, screenWidth - 40, h - 4);
			g.setColor(i == menuIndex ? 0xffffff : 0);
			g.drawString((i + 1) + ". " + menuItems[i], 30, y + 3, Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(0x666666);
		g.drawString(lastKeyText, screenWidth / 2, screenHeight - BaseCanvas.barHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
		g.setColor(0);
		g.drawString("选择", 3, screenHeight - 3, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("退出", screenWidth - 3, screenHeight - 3, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public void keyPressed(int keyCode) {
		// -1 and -2 move up and down and stop at the ends. -5 and -6 open the entry; -7 exits.
		if (keyCode == -1 && menuIndex > 0) {
			menuIndex--;
		} else if (keyCode == -2 && menuIndex < menuItems.length - 1) {
			menuIndex++;
		} else if (keyCode == -5 || keyCode == -6) {
			open(menuIndex);
		} else if (keyCode == -7) {
			AppMain.exitApp();
		}
		repaint();
	}

	public void pointerPressed(int x, int y) {
		// Uses the same row height as paint. With a 16 px font, y = 80 gives (80 - 28) / 26 = 2.
		int row = (y - topMargin - 4) / (Fonts.defaultFont.getHeight() + 10);
		// Taps on the bottom bar act as the soft keys: the left half selects, the right half
		// exits.
		if (y > screenHeight - BaseCanvas.barHeight) {
			keyPressed(x < screenWidth / 2 ? -6 : -7);
		} else if (y > topMargin + 4 && row < menuItems.length) {
			menuIndex = row;
			open(row);
		}
	}

	private void open(int entry) {
		switch (entry) {
			case 0:
			case 1:
			case 2:
				AppMain.showMainForm(entry);
				break;
			case 3:
				AppMain.showHistoryForm(0);
				break;
			case 4:
				checkVersion();
				break;
			case 5:
				AppMain.showHelp(0);
				break;
			case 6:
				AppMain.exitApp();
				break;
		}
	}

	/** Asks the server for the latest version; UpdateScreen shows the answer. */
	private void checkVersion() {
		// Created once and reused for every later version check.
		if (AppMain.detailForm == null) {
			AppMain.detailForm = new UpdateForm(0);
		}
		WaitScreen.loadingText = "正在检测新版本";
		AppMain.showLoginForm(AppMain.detailForm);
		new HttpFetcher(2, AppConfig.baseUrl + "version.php?version=" + AppConfig.appId, AppMain.detailForm.controller);
	}
}
