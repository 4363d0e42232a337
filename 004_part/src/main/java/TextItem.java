import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A line of text; with auto-wrap it breaks itself into rows of the screen's text width.
 */
public class TextItem extends UiItem {
	public Font font;
	public String[] lines;

	public TextItem(String caption, Font font, String align) {
		super(0, 22, 0, 0);
		this.caption = caption;
		this.font = font;
		this.align = align;
		type = 2;
	}

	public void onKey(int key) {
	}

	private String[] rows() {
		if (lines == null) {
			if (autoWrap) {
				lines = TextWrapUtil.splitIntoRows(font, caption, BaseScreen.bottomMargin);
			}
			if (lines == null || lines.length == 0) {
				lines = new String[] {caption};
			}
		}
		return lines;
	}

	public void drawItem(Graphics g) {
		String[] rows = rows();
		g.setFont(font);
		g.setColor(textColor);
		for (int i = 0; i < rows.length; i++) {
			int x = bounds[0];
			if (align == "1") {
				x = (BaseScreen.bottomMargin - font.stringWidth(rows[i])) / 2;
			} else if (align == "2") {
				x = BaseScreen.bottomMargin - font.stringWidth(rows[i]);
			}
			g.drawString(rows[i], x, bounds[1] + i * (font.getHeight() + 1), Graphics.LEFT | Graphics.TOP);
		}
		if (divider == 1) {
			drawDivider(g, bounds[1] + getItemHeight() - 5);
		}
	}

	public int getItemWidth() {
		return BaseScreen.bottomMargin;
	}

	public int getItemHeight() {
		int h = rows().length * (font.getHeight() + 1);
		if (divider == 1) {
			h += 10;
		}
		return h;
	}
}
