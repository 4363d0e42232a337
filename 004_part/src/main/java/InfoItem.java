import javax.microedition.lcdui.Graphics;

/**
 * A chooser row (type 11): a label and the chosen value; an active one (order 1) opens its picker.
 */
public class InfoItem extends UiItem {
	public String subtitle;
	public String wrapText;
	public String[] details;
	public int spacing = 0xffffff;
	public int textStyle = 0;

	public InfoItem(String label, String value, String wrapText) {
		super(0, 22, 0, 0);
		caption = label;
		subtitle = value;
		this.wrapText = wrapText;
		type = 11;
	}

	public void setWrapText(String text) {
		wrapText = text;
	}

	public void setActive(boolean active) {
		order = active ? 1 : 0;
	}

	public void setSpacing(int color) {
		spacing = color;
	}

	public void setTextStyle(int value) {
		textStyle = value;
	}

	public void onKey(int key) {
		if (key == 5) {
			actionHandler.onItemChanged(this, key);
		}
	}

	public void drawItem(Graphics g) {
		g.setFont(defaultFont);
		if (style == 1) {
			Painter.drawBox(g, selected ? 0xff6f11 : spacing, bounds[0], bounds[1], getItemWidth(), getItemHeight() - 4);
		}
		g.setColor(textColor);
		g.drawString(caption, bounds[0] + 3, bounds[1] + 2, Graphics.LEFT | Graphics.TOP);
		int x = bounds[0] + 3 + defaultFont.stringWidth(caption);
		String value = subtitle + wrapText;
		g.drawString(value, x, bounds[1] + 2, Graphics.LEFT | Graphics.TOP);
		if (textStyle == 1) {
			g.drawLine(x, bounds[1] + 2 + defaultFont.getHeight(), x + defaultFont.stringWidth(value), bounds[1] + 2 + defaultFont.getHeight());
		}
	}

	public int getItemWidth() {
		return BaseScreen.bottomMargin;
	}

	public int getItemHeight() {
		return defaultFont.getHeight() + 8;
	}
}
