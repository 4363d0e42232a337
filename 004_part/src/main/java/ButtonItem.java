import javax.microedition.lcdui.Graphics;

/**
 * A small button of a choice grid (type 29); its labels are a category {name, id} or a
 * region {name, area code, region code}. Buttons that do not start a new row follow the
 * previous one on its row.
 */
public class ButtonItem extends UiItem {
	public String[] labels;
	public int selectionColor = 0;

	public ButtonItem(String[] labels) {
		super(0, 22, 0, 0);
		this.labels = labels;
		caption = labels[0];
		type = 29;
	}

	public void setSelectionColor(int color) {
		selectionColor = color;
	}

	public void onKey(int key) {
		if (key == 5) {
			actionHandler.onItemChanged(this, key);
		}
	}

	public void drawItem(Graphics g) {
		g.setFont(defaultFont);
		Painter.drawBox(g, selected ? selectionColor : highlightColor, bounds[0], bounds[1], getItemWidth() - 4, defaultFont.getHeight() + 4);
		g.setColor(0x999999);
		g.drawRoundRect(bounds[0], bounds[1], getItemWidth() - 4, defaultFont.getHeight() + 4, 6, 6);
		g.setColor(selected ? highlightColor : textColor);
		g.drawString(caption, bounds[0] + 5, bounds[1] + 2, Graphics.LEFT | Graphics.TOP);
	}

	public int getItemWidth() {
		return defaultFont.stringWidth(caption) + 14;
	}

	public int getItemHeight() {
		if (style == 1) {
			return defaultFont.getHeight() + 10;
		}
		return defaultFont.getHeight() + 4;
	}
}
