import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A tab of a screen's header strip; left and right switch tabs.
 */
public class TabItem extends UiItem {
	public Font font;

	public TabItem(String caption, Font font) {
		super(0, 0, 0, 0);
		this.caption = caption;
		this.font = font;
		type = 5;
	}

	public void onKey(int key) {
		if ((key == 3 || key == 4) && actionHandler != null) {
			actionHandler.onItemChanged(this, key);
		}
	}

	public void drawItem(Graphics g) {
		if (selected) {
			Painter.fillRect(g, textColor, bounds[0] + 1, bounds[1] + 2, getItemWidth() - 2, getItemHeight() - 2);
		}
		g.setFont(font);
		g.setColor(selected ? highlightColor : textColor);
		g.drawString(caption, bounds[0] + 6, bounds[1] + 2 + (getItemHeight() - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
	}

	public int getItemWidth() {
		return font.stringWidth(caption) + 12;
	}

	public int getItemHeight() {
		return AppConfig.headerImage.getHeight();
	}
}
