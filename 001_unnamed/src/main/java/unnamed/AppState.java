package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 启动画面；同时记下屏幕尺寸
 */
public final class AppState extends Canvas {
	public static int exitCode = 0;

	public AppState() {
		AppResources.screenWidth = getWidth();
		AppResources.screenHeight = getHeight();
	}

	protected final void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x007BFF);
		g.setFont(AppResources.largeFont);
		g.drawString("手机邮箱", getWidth() / 2, getHeight() / 2 - AppResources.largeFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
		g.setColor(0);
		g.setFont(AppResources.mediumFont);
		g.drawString(AppResources.loadingText, getWidth() / 2, getHeight() / 2 + 4, Graphics.TOP | Graphics.HCENTER);
	}
}
