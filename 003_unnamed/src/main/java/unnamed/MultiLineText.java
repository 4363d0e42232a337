/*
 * Wraps a string into lines that fit the widget's width and paints them top-down, starting at
 * scrollOffset. In mode 0, painting stops at the last line that fits and marks cut-off text with
 * "..."; in mode 1, a scrollbar made of cached images is drawn to the right and handleKey moves
 * scrollOffset. setWrappedText measures with font and derives visibleLines from height, so font,
 * position and size must be set before it is called.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 多行文本控件.
 * <p>
 * 按控件宽度自动换行; mode 为 0 时超出部分以"..."省略, mode 为 1 时显示滚动条并可按键滚动.
 */
public class MultiLineText extends Widget {

	private int mode = 0;

	/**
	 * Index of the first line painted.
	 */
	private int scrollOffset = 0;

	/**
	 * Lines that fit in the height; recomputed by each setWrappedText.
	 */
	private int visibleLines = 10;

	private String text;

	private Vector lines = new Vector();

	private int padding = 1;

	public boolean showBorder = true;

	private Image scrollBg;//滚动条背景图片

	private Image scrollTop;//滚动条首

	private Image scrollBottom;//滚动条尾

	private Image scrollBar;//滚动条游标

	public MultiLineText() {
		filled = false;
		type = 5;
		scrollOffset = 0;
		mode = 0;//只显示部分行,并添加"..."省略标记.
	}

	/**
	 * Null or empty input keeps the previous lines. lineX tracks where the next character would
	 * start, and a line breaks before a character once lineX reaches x + width - charWidth - 2 *
	 * padding. With x 2, width 100, padding 1 and 12 px characters, the limit is 88: the eighth
	 * character still starts at 87 and fits, the ninth wraps.
	 */
	public void setWrappedText(String s) {
		if (s == null || s.length() < 1)
			return;
		lines.removeAllElements();
		int lineX = x + padding;
		StringBuffer lineBuff = new StringBuffer();//以行为单位的游标
		char c;
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if (c == '\n') {
				lineX = x;
				lines.addElement(lineBuff.toString());
				lineBuff.setLength(0);
			} else {
				if (lineX >= x + width - font.charWidth(c) - padding - padding) {
					// 超出宽度,换行
					lineX = x + padding;
					lines.addElement(lineBuff.toString());
					lineBuff.setLength(0);
				}
				lineBuff.append(c);
				lineX = lineX + font.charWidth(c);
			}
		}
		if (lineBuff.length() > 0) {
			lines.addElement(lineBuff.toString());
		}
		text = s;
		// E.g. height 20, padding 1 and a 16 px font give (20 - 2) / 16 = 1 line.
		visibleLines = (height - padding - padding) / font.getHeight();
	}

	public void paint(Graphics g1) {
		if (!visible)
			return;
		g1.setColor(color);
		//paint backgound block.
		if (filled) {
			g1.fillRect(x, y, width, height);
			if (showBorder) {
				g1.setColor(AppConfig.highlightColor);
				g1.drawRect(x, y, width, height);
			}
		}
		g1.setColor(fontColor);
		//paint text
		g1.setFont(font);
		boolean appendMore = false;
		if (text != null) {
			int fy = y + padding;
			// A line is drawn only if it fits completely above the bottom padding.
			for (int i = scrollOffset; i < lines.size()
					&& fy <= y + height - g1.getFont().getHeight() - padding; fy = fy
					+ g1.getFont().getHeight(), i++) {
				// True for the last line that fits; with y 0, height 50, padding 1 and a 16 px
				// font, lines start at 1, 17 and 33, and only the one at 33 sets it.
				if (fy > y + height - g1.getFont().getHeight()
						- g1.getFont().getHeight() - padding) {
					appendMore = true;
				}
				String t = (String) lines.elementAt(i);
				// When more lines follow, two characters are dropped (if the line has more than
				// three) and "..." is appended; painting then stops.
				if (mode == 0 && appendMore && i != lines.size() - 1) {
					if (t.length() > 3) {
						t = t.substring(0, t.length() - 2);
					}
					g1.drawString(t + "...", x + padding, fy,
							Graphics.TOP | Graphics.LEFT);
					break;
				}
				g1.drawString(t, x + padding, fy, Graphics.TOP | Graphics.LEFT);
			}
		}
		//PAINT SCROLLBAR.It will Only be painted when number of line is greater than visiblelines.
		if (visibleLines < lines.size() && mode == 1) {
			if (scrollBg == null) {
				scrollBg = (Image) AppConfig.imageCache.get("Scrollbar_bg");
				scrollBottom = (Image) AppConfig.imageCache
						.get("Scrollbar_bot");
				scrollTop = (Image) AppConfig.imageCache.get("Scrollbar_top");
				scrollBar = (Image) AppConfig.imageCache.get("Scrollbar_bar");
			}
			int sx = x + width;
			//draw scroll bar head.
			g1.drawImage(scrollTop, sx, y, Graphics.TOP | Graphics.LEFT);
			//draw scroll bar tail
			g1.drawImage(scrollBottom, sx, y + height - scrollBottom.getHeight(), Graphics.TOP | Graphics.LEFT);
			int old_clip_width = g1.getClipWidth();
			int old_clip_height = g1.getClipHeight();
			int mheight = height - scrollTop.getHeight()
					- scrollBottom.getHeight();
			//draw scroll bar body.
			int dy = y + scrollTop.getHeight();
			// Clip keeps the tiled track background between the head and tail images.
			g1.setClip(sx, dy, scrollBg.getWidth(), mheight);
			do {
				g1.drawImage(scrollBg, sx, dy, Graphics.TOP | Graphics.LEFT);
				dy = dy + scrollBg.getHeight();
			} while (dy < y + height - scrollBottom.getHeight());
			//paint scrollbar thumb.
			int mstTopY = y + scrollTop.getHeight();
			// Thumb length grows with the offset; with a 100 px track, 12 lines, 5 visible and
			// offset 0, it is 1 * 100 / (12 - 5 + 3) = 10 px.
			mstTopY = mstTopY + (scrollOffset + 1) * mheight / (lines.size() - visibleLines + 3);
			//draw scroll bar.
			int sbx = sx + ((scrollBg.getWidth() - scrollBar.getWidth()) >> 1);
			int my = y + scrollTop.getHeight();
			while (my <= mstTopY - scrollBar.getHeight()) {
				g1.drawImage(scrollBar, sbx, my, Graphics.TOP | Graphics.LEFT);
				my = my + scrollBar.getHeight();
			}
			//resume clip.
			g1.setClip(0, 0, old_clip_width, old_clip_height);
		}
	}

	/**
	 * In mode 1, the offset is clamped to at most lines - visible + 2, at most lines - 1, and at
	 * least 0, e.g. 12 lines and 5 visible allow 0 to 9. Key 8 returns an action aimed at the
	 * parent; every other key returns null.
	 */
	public KeyAction handleKey(int keyPressed) {
		if (mode == 1) {
			if (keyPressed == 6) {
				scrollOffset++;
			} else if (keyPressed == 1) {
				scrollOffset--;
			}
			//adjust offset
			if (scrollOffset > lines.size() - visibleLines + 2)
				scrollOffset = lines.size() - visibleLines + 2;
			if (scrollOffset > lines.size() - 1)
				scrollOffset = lines.size() - 1;
			if (scrollOffset < 0)
				scrollOffset = 0;
		}
		if (keyPressed == 8) {
			KeyAction ke = new KeyAction();
			ke.setTarget(parent);
			ke.setDescription("text fire");
			ke.setKeyCode(keyPressed);
			return ke;
		}
		return null;
	}

}
