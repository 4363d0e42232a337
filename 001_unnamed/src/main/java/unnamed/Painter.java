package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 列表画布：标题栏、逐行绘制、光标与滚动、滚动条和触摸定位
 */
public abstract class Painter extends TitledCanvas implements Runnable {
	public static int pageSize = 0;
	private static Font font = AppResources.mediumFont;

	protected int cursor = 0;
	protected int topIndex = 0;
	protected int totalItems = 0;
	protected int rowHeight = 30;
	protected int headerHeight;
	protected int topY;
	protected int bottomY;
	protected int rowsVisible;
	protected int rightX;
	protected int scrollbarWidth = 8;
	protected int thumbHeight = 0;
	protected int thumbCenterY = 0;
	protected int pointerState = -1;
	protected int dragIndex = -1;
	protected boolean locked = false;
	private int repaintDelay = 0;

	protected Painter() {
		applyFont(AppResources.mediumFont);
		this.headerHeight = lineHeight();
		this.topY = this.headerHeight;
		this.rowsVisible = (AppResources.screenHeight - this.headerHeight) / this.rowHeight;
		this.bottomY = this.topY + this.rowHeight * this.rowsVisible;
		this.rightX = AppResources.screenWidth - this.scrollbarWidth;
	}

	public static void applyFont(Font f) {
		font = f;
	}

	public static int lineHeight() {
		return font.getHeight() + 10;
	}

	/** style 0: title bar, 1: selection band */
	public static void fillRect(Graphics g, int x, int y, int w, int h, int style) {
		g.setColor(style == 0 ? 0x007BFF : 0xA8DDFF);
		g.fillRect(x, y, w, h);
	}

	protected void drawBand(Graphics g, int x, int y, int w, int h, int style) {
		fillRect(g, x, y, w, h, style);
	}

	protected abstract void paintTitle(Graphics g);

	protected abstract void paintItem(int index, Graphics g);

	protected void reloadView() {
	}

	protected void refresh() {
	}

	public void refreshView() {
		repaint();
	}

	public void run() {
		this.locked = true;
		reloadView();
		pageSize = this.rowsVisible;
		this.locked = false;
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, AppResources.screenWidth, AppResources.screenHeight);
		paintTitle(g);
		for (int i = this.topIndex; i < itemCount() && i < this.topIndex + this.rowsVisible; i++) {
			paintItem(i, g);
		}
		if (itemCount() > this.rowsVisible) {
			int x = AppResources.screenWidth - this.scrollbarWidth;
			int h = this.thumbHeight;
			int y = Math.min(Math.max(this.thumbCenterY - h / 2, this.topY), this.bottomY - h);
			g.setColor(0xDDDDDD);
			g.fillRect(x, this.topY, this.scrollbarWidth, this.bottomY - this.topY);
			g.setColor(0x007BFF);
			g.fillRect(x + 1, y, this.scrollbarWidth - 2, h);
		}
		TextUtils.sleepMillis(this.repaintDelay);
	}

	protected void setRepaintDelay(int millis) {
		this.repaintDelay = millis;
	}

	public int itemCount() {
		return this.totalItems;
	}

	public int titleHeight() {
		return this.headerHeight;
	}

	public void setHeaderHeight(int height) {
		this.headerHeight = height;
		this.topY = height;
	}

	public int textBaseY() {
		return this.topY;
	}

	public int getRowHeight() {
		return this.rowHeight;
	}

	public int getListY() {
		return this.topY;
	}

	public int cursorIndex() {
		return this.cursor;
	}

	public int getSelected() {
		return this.cursor;
	}

	public int getSelectionState() {
		return itemCount();
	}

	public void setCursorIndex(int index) {
		this.cursor = index;
	}

	public void select(int index) {
		setCursorIndex(index);
	}

	public void stepCursor(int delta) {
		if (itemCount() > 0) {
			this.cursor = (this.cursor + delta + itemCount()) % itemCount();
		}
	}

	public void moveSelection(int delta) {
		stepCursor(delta);
	}

	/** Scrolls so that the row the cursor moves to by delta is shown. */
	public void stepScroll(int delta) {
		int n = itemCount();
		if (n == 0) {
			return;
		}
		int target = (this.cursor + delta + n) % n;
		if (target < this.topIndex) {
			this.topIndex = target;
		} else if (target >= this.topIndex + this.rowsVisible) {
			this.topIndex = target - this.rowsVisible + 1;
		}
		this.thumbHeight = (this.bottomY - this.topY) * this.rowsVisible / n;
		this.thumbCenterY = this.topY + this.topIndex * (this.bottomY - this.topY) / n + this.thumbHeight / 2;
	}

	public void scrollList(int delta) {
		stepScroll(delta);
	}

	/** The row under the point, counted from the first row shown, or -1. */
	public int indexAt(int x, int y) {
		if (y < this.topY || y >= this.bottomY) {
			return -1;
		}
		int row = (y - this.topY) / this.rowHeight;
		return row + this.topIndex < itemCount() ? row : -1;
	}

	/** Whether the point is on the check box column of that row. */
	public boolean isOnRow(int x, int y, int row) {
		return row != -1 && x < 36 && indexAt(x, y) == row;
	}

	protected void pointerPressed(int x, int y) {
		this.pointerState = 1;
	}
}
