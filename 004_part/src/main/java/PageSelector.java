import javax.microedition.lcdui.Graphics;

/**
 * The page indicator at the bottom centre of a paged list; taps beside it turn the page.
 */
public class PageSelector extends UiItem {
	public int current;
	public int total;

	public PageSelector(int current, int total) {
		super(0, 0, 0, 0);
		this.current = current;
		this.total = total;
		caption = current + "/" + total;
	}

	public void onKey(int key) {
	}

	public void drawItem(Graphics g) {
		int x = bounds[0];
		int y = bounds[1];
		int h = getItemHeight();
		g.setFont(defaultFont);
		g.setColor(highlightColor);
		if (current > 1) {
			g.fillTriangle(x - 12, y + h / 2, x - 4, y + h / 2 - 5, x - 4, y + h / 2 + 5);
		}
		if (current < total) {
			int r = x + getItemWidth();
			g.fillTriangle(r + 12, y + h / 2, r + 4, y + h / 2 - 5, r + 4, y + h / 2 + 5);
		}
		g.setColor(textColor);
		g.drawString(caption, x + getItemWidth() / 2, y + (h - defaultFont.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
	}

	public int getItemWidth() {
		return defaultFont.stringWidth(caption) + 8;
	}

	public int getItemHeight() {
		return BaseCanvas.barHeight;
	}
}
