/*
 * Draws white small-font text inside its own clip rectangle. setText splits the text into lines,
 * and paint draws them one font height apart. In truncating mode a label keeps a single line and
 * ends overlong text with "...". Otherwise text is wrapped by character width and each line is
 * centred.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text label.
 */
public final class TextLabel extends CanvasItem {
	private Vector lines = new Vector();
	private boolean truncate;
	
	public TextLabel(int w, int h) {
		width = w;
		height = h;
	}
	
	/**
	 * The extra argument is ignored; a label built this way always truncates.
	 */
	public TextLabel(int width, int height, boolean truncate) {
		this.width = width;
		this.height = height;
		this.truncate = true;
	}
	
	public void setText(String text) {
		lines.removeAllElements();
		// Text in truncating mode, or text that fits the width, is kept as one line without
		// wrapping.
		if (truncate || MusicApp.smallFont.stringWidth(text) <= width) {
			lines.addElement(text);
			return;
		}
		int currentWidth = 0;
		int len;
		char c;
		int w;
		StringBuffer sb = new StringBuffer();
		len = text.length();
		for (int i = 0; i < len; ++i) {
			c = text.charAt(i);
			w = MusicApp.smallFont.charWidth(c);
			// Greedy per-character wrap: with width 30 and 12-pixel characters, "abcd" becomes
			// "ab" (24), since 24 + 12 > 30 starts a new line, then "cd".
			if (currentWidth + w > width) {
				lines.addElement(sb.toString());
				sb.setLength(0);
				sb.append(c);
				currentWidth = 0 + w;
			} else {
				sb.append(c);
				currentWidth += w;
			}
		}
		if (sb.length() > 0) {
			lines.addElement(sb.toString());
		}
	}
	
	public void onPointerPressed(int xPos, int yPos) {
	}
	
	public void onPointerReleased(int xPos, int yPos) {
	}
	
	public void onKey(int keyCode) {
	}
	
	public void reset() {
	}
	
	public void paint(Graphics g, int parentX, int parentY) {
		String text;
		g.setFont(MusicApp.smallFont);
		g.setColor(0xffffff);
		g.setClip(parentX + x, parentY + y, width, height);
		for (int i = 0; i < lines.size(); ++i) {
			text = (String) lines.elementAt(i);
			int textWidth = MusicApp.smallFont.stringWidth(text);
			if (truncate) {
				// Text wider than width minus 5 is cut to roughly (width - 25) divided by the
				// width of one wide glyph in characters, using the first chunk from
				// StringUtil.wrapText, and "..." is appended.
				if(textWidth>width-5){
					String s[] =StringUtil.wrapText(text,(width-25)/MusicApp.smallFont.stringWidth("我"));
					g.drawString( s[0] + "...", x + parentX, y + parentY + i * MusicApp.smallFontHeight,  0);
				}else{
					g.drawString(text, x + parentX, y + parentY + i * MusicApp.smallFontHeight, 0);
				}
			} else {
				// Non-truncated lines are centred horizontally within the label width.
				g.drawString(text, x + parentX + (width - textWidth) / 2, y + parentY + i * MusicApp.smallFontHeight, 0);
			}
		}
		// The clip is reset to the full screen so later drawing is not confined to this label.
		g.setClip(0, 0, MusicApp.screenWidth, MusicApp.screenHeight);
	}
}
