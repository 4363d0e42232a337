import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The waiting screen shown while a request runs: the right soft key cancels the request.
 * After a network error it shows the error, and the right soft key goes back to the form
 * that started the request.
 */
public class WaitScreen extends BaseCanvas2 implements MenuListener {
	public static String loadingText = "正在查询";
	public int progress = 0;
	public boolean error = false;
	public String message = "";

	public WaitScreen(BaseCanvas parent, Display display) {
		super("", parent, display, 0, 300);
		registerListener(this);
		// The timer calls run() to move the bar until advanceStatus(true) or hideNotify cancels
		// it.
		timerTask = TimerHelper.getInstance().schedule(this, delayMillis);
	}

	public void setError(boolean error, String message) {
		this.error = error;
		this.message = message;
		repaint();
	}

	/**
	 * Each step of the request moves the bar one notch; complete also stops the timer's ticks.
	 */
	public void advanceStatus(boolean complete) {
		progress++;
		if (complete) {
			timerTask.cancel();
		}
		repaint();
	}

	/** The timer's tick moves the progress bar. */
	public void run() {
		progress++;
		repaint();
	}

	protected void hideNotify() {
		timerTask.cancel();
	}

	public void onItemSelected(Command command) {
	}

	public void onItemChanged(UiItem item, int key) {
		// Key 7 is the right soft key. After an error it goes back to the form; otherwise it
		// cancels the request.
		if (key == 7 && error) {
			returnToParent();
		} else if (key == 7) {
			HttpFetcher.cancel();
		}
	}

	public void paint(Graphics g) {
		int w = ScreenCanvas.screenWidth;
		int h = ScreenCanvas.screenHeight;
		g.setColor(backgroundColor);
		g.fillRect(0, 0, w, h);
		g.setFont(font);
		g.setColor(foregroundColor);
		// The text starts two lines above the middle. The message or bar sits one line plus a
		// small gap below it.
		int y = h / 2 - font.getHeight() * 2;
		if (error) {
			g.drawString("网络连接失败,请稍后再试!", w / 2, y, Graphics.HCENTER | Graphics.TOP);
			g.drawString(message, w / 2, y + font.getHeight() + 4, Graphics.HCENTER | Graphics.TOP);
		} else {
			g.drawString(loadingText + ",请稍候...", w / 2, y, Graphics.HCENTER | Graphics.TOP);
			int barWidth = w - 60;
			g.drawRect(30, y + font.getHeight() + 6, barWidth, 8);
			// progress % 11 runs through 0..10 tenths, so the bar fills and then starts over. For
			// example, progress 13 on a 240-wide screen fills 2 × 180 / 10 = 36 pixels.
			g.fillRect(30, y + font.getHeight() + 6, (progress % 11) * barWidth / 10, 8);
		}
		// The label follows what key 7 does in the same state.
		g.drawString(error ? "返回" : "取消", w - 3, h - 3, Graphics.RIGHT | Graphics.BOTTOM);
	}
}
