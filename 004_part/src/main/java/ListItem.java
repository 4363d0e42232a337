import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

/**
 * A row of a result list (type 44): an optional icon and a caption wrapped to the screen.
 */
public class ListItem extends UiItem {
	public Image icon;
	public Font font;
	public String[] lines;
	public int bgColor = 0;

	public ListItem(Image icon, String caption, String text, Font font, String align) {
		super(0, 22, 0, 0);
		this.icon = icon;
		this.caption = caption;
		this.font = font;
		this.align = align;
		type = 44;
		int iconWidth = icon == null ? 0 : icon.getWidth() + 2;
		lines = TextWrapUtil.splitIntoRows(font, caption, BaseScreen.bottomMargin - iconWidth);
	}

	public void onKey(int key) {
		if (key >= 3 && key <= 5) {
			actionHandler.onItemChanged(this, key);
		}
	}

	public void drawItem(Graphics g) {
		int x = bounds[0];
		if (selected) {
			Painter.fillRect(g, bgColor, bounds[0], bounds[1], BaseScreen.bottomMargin, getItemHeight() - 5);
		}
		if (icon != null) {
			g.drawImage(icon, x, bounds[1], Graphics.LEFT | Graphics.TOP);
			x += icon.getWidth() + 2;
		}
		g.setFont(font);
		g.setColor(selected ? 0xffffff : textColor);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x, bounds[1] + 1 + i * (font.getHeight() + 1), Graphics.LEFT | Graphics.TOP);
		}
		if (divider == 1) {
			drawDivider(g, bounds[1] + getItemHeight() - 3);
		}
	}

	public int getItemWidth() {
		return BaseScreen.bottomMargin;
	}

	public int getItemHeight() {
		int h = lines.length * (font.getHeight() + 1) + 2;
		if (divider == 1) {
			h += 5;
		}
		return h;
	}

	public void setBgColor(int value) {
		bgColor = value;
	}
}
