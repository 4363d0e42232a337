/*
 * Shows a scrollable column of three sections painted top to bottom: image entries, child widgets
 * kept apart from the inherited children, and word-wrapped text lines. Image entries are
 * ImageLoader objects, either queued for loading by URL or given an image directly, and they show
 * defaultIcon until onItemImage delivers the picture. updateLayout sums the section heights into
 * contentHeight, and a scrollbar built from cached images appears only when that total exceeds the
 * panel height. scrollIndex counts rows, one per entry, child or line, and handleKey also moves
 * focusIndex over the children, which it treats as MenuItems.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextListPanel extends Widget implements ChangeListener {
	private int scrollIndex = 0;//scroll index

	private Vector items = new Vector();

	private Image defaultIcon;

	private Vector children2 = new Vector();

	private int focusIndex = -1;

	private String text;

	private Vector lines = new Vector();

	private int padding = 3;

	private int contentHeight;

	/**
	 * Largest scrollIndex, set by updateLayout to item count - 1 plus line count - 2; with 2 items
	 * and 10 lines it is 9.
	 */
	private int maxScroll = 2;

	private Image scrollbarBg;

	private Image scrollbarTop;

	private Image scrollbarBottom;

	private Image scrollbarBar;

	public TextListPanel() {
		super();
		filled = false;
		type = 5;
		scrollIndex = 0;
		// All images come from AppConfig.imageCache; scrollbarBg's width is read by setWrappedText
		// and paint.
		defaultIcon = (Image) AppConfig.imageCache.get("default_list");
		scrollbarBg = (Image) AppConfig.imageCache.get("Scrollbar_bg");
		scrollbarBottom = (Image) AppConfig.imageCache.get("Scrollbar_bot");
		scrollbarTop = (Image) AppConfig.imageCache.get("Scrollbar_top");
		scrollbarBar = (Image) AppConfig.imageCache.get("Scrollbar_bar");
	}

	public void clearItems() {
		items.removeAllElements();
	}

	public void addTextItem(String url) {
		// The entry shows defaultIcon until the queued load reports back through onItemImage.
		ImageLoader loader = new ImageLoader();
		loader.url = url;
		loader.addListener(this);
		ImageLoadQueue.load(loader);
		items.addElement(loader);
		updateLayout();
	}

	public void addImageItem(Image image) {
		ImageLoader loader = new ImageLoader();
		loader.url = "";
		loader.image = image;
		items.addElement(loader);
		updateLayout();
	}

	public void addChild(Widget widget) {
		// Children go into children2, not the inherited list, and MenuItems get a 0xff00ff
		// highlight.
		children2.addElement(widget);
		if (widget instanceof MenuItem) {
			((MenuItem) widget).setHighlightColor(0xff00ff);
		}
	}

	public void setWrappedText(String s) {
		// Null or empty text is ignored and the previous lines are kept.
		if (s == null || s.length() < 1) {
			return;
		}
		text = s;
		lines.removeAllElements();
		int cursor = this.x + padding;
		StringBuffer line = new StringBuffer();
		String wrapText = text;
		for (int i = 0; i < wrapText.length(); i++) {
			char c = wrapText.charAt(i);
			// A newline ends the line and restarts the cursor at x, without the padding.
			if (c == '\n') {
				cursor = this.x;
				lines.addElement(line.toString());
				line.setLength(0);
				continue;
			}
			// Wraps before a character that would cross the right edge less the padding and the
			// scrollbar width.
			if (cursor >= (this.x + width - font.charWidth(c) - padding-scrollbarBg.getWidth())) {
				cursor = this.x + padding;
				lines.addElement(line.toString());
				line.setLength(0);
			}
			line.append(c);
			cursor += font.charWidth(c);
		}
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		// Two blank lines let the last real line scroll into view, and maxScroll subtracts them
		// again.
		lines.addElement(" ");
		lines.addElement(" ");

		updateLayout();
	}

	public void insertLine(String s, int index) {
		// An index at or past the last slot appends; the layout is not recomputed here.
		if (index >= lines.size() - 1) {
			lines.addElement(s);
		} else {
			lines.insertElementAt(s, index);
		}
	}

	public void updateLayout() {
		int total = 0;
		for (int i = 0; i < items.size(); i++) {
			ImageLoader loader = (ImageLoader) items.elementAt(i);
			Image image = loader.image;
			// Entries not yet loaded count at defaultIcon's height.
			if (image == null) {
				image = defaultIcon;
			}
			total += image.getHeight();
		}
		// Lines count at AppConfig.smallFont's height.
		total += lines.size() * AppConfig.smallFont.getHeight();
		maxScroll = items.size() - 1 + lines.size() - 2;

		for (int i = 0; i < children2.size(); i++) {
			Widget item = (Widget) children2.elementAt(i);
			total += item.getHeight();
		}
		contentHeight = total;
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		g.setColor(color);
		if (filled) {
			g.fillRect(this.x, this.y, width, height);
			g.setColor(AppConfig.highlightColor);
			g.drawRect(this.x, this.y, width, height);
		}
		g.setColor(fontColor);
		g.setFont(font);
		int cursorX = this.x + padding;
		int cursorY = this.y;
		for (int i = 0; i < items.size(); i++) {
			// Entries above scrollIndex are skipped; each drawn one is centred and followed by a
			// 3-pixel gap.
			if (scrollIndex <= i) {
				ImageLoader loader = (ImageLoader) items.elementAt(i);
				Image image = loader.image;
				if (image == null) {
					image = defaultIcon;
				}
				g.drawImage(image, this.x + (width - image.getWidth() >> 1), cursorY, Graphics.TOP | Graphics.LEFT);
				cursorY += image.getHeight();
				cursorY += 3;
			}
		}
		// Children are repositioned on every paint, centred horizontally, and drawn only when they
		// fit above the bottom edge; scrollIndex does not skip them.
		for (int i = 0; i < children2.size(); i++) {
			Widget item = (Widget) children2.elementAt(i);
			item.setX(this.x + (width - item.getWidth()) / 2);
			item.setY(cursorY);
			if (cursorY < this.y + height - item.getHeight()) {
				item.paint(g);
			}
			cursorY += item.getHeight() + 3;
		}
		g.setColor(fontColor);
		for (int i = 0; i < lines.size(); i++) {
			// Line i is row items + children + i, so it is drawn once scrollIndex has not passed
			// that row, and drawing stops at the bottom edge.
			if (scrollIndex <= items.size() + children2.size() + i) {
				if (cursorY > y + height - g.getFont().getHeight()) {
					break;
				}
				g.drawString((String) lines.elementAt(i), cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
				cursorY += g.getFont().getHeight();
			}
		}
		int cursorX2 = this.x + width - this.scrollbarBg.getWidth();
		int cursorY2 = this.y;
		if (contentHeight > height) {
			g.drawImage(scrollbarTop, cursorX2, cursorY2, Graphics.TOP | Graphics.LEFT);
			g.drawImage(scrollbarBottom, cursorX2, cursorY2 + height - scrollbarBottom.getHeight(), Graphics.TOP | Graphics.LEFT);
			// The clip is later reset to the origin with the width and height saved here.
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			int sbHeight = height - scrollbarTop.getHeight() - scrollbarBottom.getHeight();
			cursorY2 = this.y + scrollbarTop.getHeight();
			g.setClip(cursorX2, cursorY2, scrollbarBg.getWidth(), sbHeight);
			// The track tiles are drawn at least once and fill the space between the top and
			// bottom caps.
			do {
				
				g.drawImage(scrollbarBg, cursorX2, cursorY2, Graphics.TOP | Graphics.LEFT);
				cursorY2 += scrollbarBg.getHeight();
			} while (cursorY2 < this.y + height - scrollbarBottom.getHeight());
			int cursorY3 = 0;
			// The bar fills down from the track top to a point proportional to scrollIndex /
			// maxScroll; with a 100-pixel track, maxScroll 9 and scrollIndex 3 it reaches 33
			// pixels in, and at 0 a 5-pixel stub is used.
			if (scrollIndex == 0) {
				cursorY3 = this.y + scrollbarTop.getHeight() + 5;
			} else {
				cursorY3 = this.y + scrollbarTop.getHeight() + scrollIndex * sbHeight / maxScroll;
			}
			int cursorX3 = cursorX2 + (scrollbarBg.getWidth() - scrollbarBar.getWidth() >> 1);
			for (int j = this.y + scrollbarTop.getHeight(); j <= cursorY3 - scrollbarBar.getHeight(); j += scrollbarBar.getHeight()) {
				g.drawImage(scrollbarBar, cursorX3, j, Graphics.TOP | Graphics.LEFT);
			}
			g.setClip(0, 0, clipWidth, clipHeight);
		}
	}

	public KeyAction handleKey(int keyCode) {
		if (keyCode == 6) { // down
			// With overflow, down scrolls one row, clamped to maxScroll, and once past the image
			// entries focus follows the row: scrollIndex 4 with 3 entries focuses child 1. Without
			// overflow it only moves focus.
			if (contentHeight > height) {
				scrollIndex++;
				if (scrollIndex > maxScroll) {
					scrollIndex = maxScroll;
				}
				if (scrollIndex >= items.size()) {
					focusIndex = scrollIndex - items.size();
				}
			} else {
				focusIndex++;
			}
			// Clamped to the last child, so with no children focus becomes -1.
			if (focusIndex > children2.size() - 1) {
				focusIndex = children2.size() - 1;
			}
		} else if (keyCode == 1) { // up
			if (contentHeight > height) {
				scrollIndex--;
				if (scrollIndex < 0) {
					scrollIndex = 0;
				}
				// Focus moves up only while scrollIndex is within the entry and child rows.
				if (scrollIndex <= items.size() - 1 + children2.size() - 1) {
					focusIndex--;
				}
			} else {
				focusIndex--;
			}
			if (focusIndex < 0) {
				focusIndex = 0;
			}
		} else if (keyCode == 8) { // fire
			// Fire always returns an action for the parent; the focused child becomes its payload
			// only when focusIndex is in range.
			KeyAction action = new KeyAction();
			action.setTarget(parent);
			action.setDescription("text fire");
			if (focusIndex >= 0 && focusIndex < children2.size()) {
				Widget item = (Widget) children2.elementAt(focusIndex);
				action.setPayload(item);
			}
			action.setKeyCode(keyCode);
			return action;
		}
		// After a move, every child is cast to MenuItem and cleared, and only the focused one is
		// selected and highlighted.
		for (int i = 0; i < children2.size(); i++) {
			MenuItem item = (MenuItem) children2.elementAt(i);
			item.setSelected(false);
			item.busy=false;
			item.setHighlightColor(0xff00ff);
			if (i == focusIndex) {
				item.setSelected(true);
				item.busy=true;
			}
		}
		return null;
	}

	public void onPairSelected(String selectedValue, String possibleValue) {
	}

	public void onItemImage(ImageLoader loader, Image image) {
		for (int i = 0; i < items.size(); i++) {
			ImageLoader l = (ImageLoader) items.elementAt(i);
			// url is compared with ==, so only entries holding the same String object as the
			// loader match.
			if (l.url == loader.url) {
				l.image = loader.image;
			}
		}
		// Heights change once an image replaces defaultIcon, so the layout is recomputed before
		// onHide is called.
		updateLayout();
		onHide();
	}
}
