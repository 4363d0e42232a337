/*
 * One list row with an optional icon, a label column and a sub-text. draw lays these out from left
 * to right and cuts a label that is too wide, adding an ellipsis. While the row is selected, the
 * sub-text scrolls sideways. The scroll position is kept between calls, so each draw of a selected
 * row moves the sub-text one pixel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListItem {
	private String subText;
	private String label;
	private Object tag;
	private Image icon;
	/**
	 * Label column width in pixels; 0 means the column is sized to the label itself.
	 */
	private int width;
	/**
	 * Horizontal shift of the sub-text, kept across draw calls and reset to 0 whenever the row is
	 * drawn unselected.
	 */
	private int scrollOffset;

	public ListItem(Image p_icon, String p_subText, Object p_tag) {
		this.icon = p_icon;
		this.subText = p_subText;
		this.tag = p_tag;
		this.width = 0;
	}

	public ListItem(String p_title, String p_subText, Object p_tag) {
		this.label = p_title;
		this.subText = p_subText;
		this.tag = p_tag;
		this.width = 0;
	}

	public ListItem(String p_title, String p_subText, Object p_tag, int p_width) {
		this(p_title, p_subText, p_tag);
		this.width = p_width;
	}

	public ListItem(Image p_icon, String p_title, String P_subText, Object p_tag, int p_width) {
		this(p_title, P_subText, p_tag);
		this.width = p_width;
		this.icon = p_icon;
	}

	public ListItem() {
	}

	public final void setIcon(Image image) {
		this.icon = image;
	}


	public final String getSubText() {
		return subText;
	}

	public final void setSubText(String subText) {
		this.subText = subText;
	}

	public final Object getTag() {
		return tag;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final void draw(Graphics g, int xx, int yy, int viewWidth, int lineHeight, boolean isSelected) {
		int imageWidth = 0;
		int textWidth = 0;
		int textStartX = 0;
		g.setFont(MusicAppState.smallFont);
		if (isSelected) {
			g.setColor(0x4b4b4b);
		} else {
			g.setColor(0xffffff);
		}
		if (icon != null) {
			imageWidth = icon.getWidth() + 3;
			int imageX = xx + 2;
			int imageY = yy + (lineHeight - icon.getHeight()) / 2;
			g.drawImage(icon, imageX, imageY, Graphics.LEFT | Graphics.TOP);
		}
		textStartX = imageWidth + 2;
		if (label != null) {
			if (width == 0) {
				textWidth = MusicAppState.smallFont.stringWidth(label) + 3;
			} else {
				textWidth = width + 3;
			}
			String shownLabel = label;
			int labelWidth = MusicAppState.smallFont.stringWidth(label);
			// Example: width 60 and no icon give textStartX 2 and textWidth 63, leaving 61 pixels.
			// An 80-pixel label fails this test, and if the wide glyph is 12 pixels, maxWidth is
			// 61 / 12 = 5. The first line wrapText returns for that count is kept, followed by the
			// ellipsis.
			if (labelWidth >= textWidth - textStartX) {
				int maxWidth = (textWidth - textStartX) / MusicAppState.smallFont.stringWidth("我");
				String truncatedLabel = StringUtil.wrapText(label, maxWidth)[0];
				shownLabel = truncatedLabel + "...";
			}
			// The current clip is saved and restored, so the label's clip does not limit later
			// drawing.
			int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g
					.getClipHeight();
			g.setClip(xx + textStartX, yy + (lineHeight - MusicAppState.smallFontHeight) / 2, textWidth, lineHeight);
			g.drawString(shownLabel, xx + textStartX, yy + (lineHeight - MusicAppState.smallFontHeight) / 2, Graphics.LEFT
					| Graphics.TOP);
			g.setClip(clipX, clipY, clipW, clipH);
		}
		// without a label, the icon width is counted a second time
		int subTextStartX = textStartX + (label != null ? textWidth : imageWidth);
		if (isSelected) {
			// Each selected draw moves the text one pixel left. Once the text has fully passed the
			// left edge, it restarts at the right edge of the remaining space.
			if (subText != null && MusicAppState.smallFont.stringWidth(subText) > viewWidth - subTextStartX) {
				scrollOffset--;
				if (scrollOffset < -MusicAppState.smallFont.stringWidth(subText)) {
					scrollOffset = viewWidth - subTextStartX;
				}
			}
		} else {
			scrollOffset = 0;
		}
		if (subText != null) {
			int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g
					.getClipHeight();
			g.setClip(xx + subTextStartX, yy, viewWidth - subTextStartX, lineHeight);
			g.drawString(subText, xx + subTextStartX + scrollOffset, yy + (lineHeight - MusicAppState.smallFontHeight)
					/ 2, Graphics.LEFT | Graphics.TOP);
			g.setClip(clipX, clipY, clipW, clipH);
		}
	}
}
