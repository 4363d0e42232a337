package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 列表控件: 行 (ListItem, 直播节目单中为 ImageMenuItem) 自上而下排列.
 * 上下键移动选中行并滚动, 到头时事件交给场景; FIRE 交给选中行; 左右键交给翻页栏.
 */
public class ListView extends Popup {

	/**
	 * Every one of these defaults is 0.
	 */
	public static int DEFAULT_MODE = 0, ALIGN_MODE = 0, alignMode = 0, DEFAULT_SELECTION = 0, styleFlag = 0;

	public static int MODE_PAGE = 1;

	public int mode = DEFAULT_MODE;

	public Vector items;

	public int selectedIndex = 0, focusIndex = 0, scrollOffset = 0, visibleCount = 0;

	private boolean vertical = true;

	private PageNavigator pageNavigator;

	public ListView() {
		type = 1;
		// items and children are the same Vector, so changes to one show in the other.
		items = children;
	}

	/**
	 * All of these mode setters write the same single mode field.
	 */
	public void setMode(int m) {
		mode = m;
	}

	public void setAlignment(int m) {
		mode = m;
	}

	public int getAlignment() {
		return mode;
	}

	public void setStyle(int m) {
		mode = m;
	}

	public void setSelectionMode(int m) {
		mode = m;
	}

	public void setDisplayMode(byte m) {
		mode = m;
	}

	/** "UD" 上下键选择, "LR" 左右键选择 */
	public void setLayoutFromKey(String key) {
		// Only a key ending in "LR" selects left/right. Any other string means up/down, and a null
		// key throws.
		vertical = !key.endsWith("LR");
	}

	public void setLayoutMode(String key) {
		setLayoutFromKey(key);
	}

	public void setScrollMode(String key) {
		setLayoutFromKey(key);
	}

	public void setDirection(String key) {
		setLayoutFromKey(key);
	}

	public void setPageNavigator(PageNavigator bar) {
		pageNavigator = bar;
	}

	public void addChild(Widget w) {
		super.addChild(w);
		// The first row added resets the selection and scroll to the top.
		if (children.size() == 1) {
			selectedIndex = 0;
			scrollOffset = 0;
		}
		// Rows with no height get two font lines plus 4 px.
		if (w.getHeight() <= 0) {
			w.setHeight(font.getHeight() * 2 + 4);
		}
		layoutItems();
	}

	public void addItem(ListItem item) {
		addChild(item);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int i) {
		selectedIndex = i;
		layoutItems();
	}

	public int getScrollX() {
		return selectedIndex;
	}

	public int getScrollY() {
		return scrollOffset;
	}

	public int getScrollPosition() {
		return scrollOffset;
	}

	public void scrollTo(int index, int first) {
		selectedIndex = index;
		scrollOffset = first;
		layoutItems();
	}

	public void restoreScroll(int first, int index) {
		scrollTo(index, first);
	}

	public void refresh() {
		layoutItems();
	}

	/** 从第一个可见行起排列, 使选中行可见 */
	public void layoutItems() {
		int size = children.size();
		// Clamps the selection into [0, size-1]. An empty list ends at 0.
		if (selectedIndex >= size) {
			selectedIndex = size - 1;
		}
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		if (scrollOffset > selectedIndex) {
			scrollOffset = selectedIndex;
		}
		// The page navigator takes its height from the bottom of the list area.
		int bottom = y + height;
		if (pageNavigator != null) {
			bottom -= pageNavigator.getHeight();
		}
		int used = 0;
		for (int i = scrollOffset; i <= selectedIndex && i < size; i++) {
			used += ((Widget) children.elementAt(i)).getHeight();
		}
		// Drops rows from the top until the rows from scrollOffset to the selection fit. Example:
		// height 100, rows of 40, selection 3 gives 160, so scrollOffset goes to 2 and 80 is used.
		while (used > bottom - y && scrollOffset < selectedIndex) {
			used -= ((Widget) children.elementAt(scrollOffset)).getHeight();
			scrollOffset++;
		}
		int top = y;
		visibleCount = 0;
		for (int i = 0; i < size; i++) {
			Widget w = (Widget) children.elementAt(i);
			w.setSelected(i == selectedIndex);
			// A row is hidden if it is above scrollOffset or would cross the bottom, even partly.
			w.setVisible(i >= scrollOffset && top + w.getHeight() <= bottom);
			if (w.isVisible()) {
				w.setX(x);
				w.setY(top);
				w.setWidth(width);
				w.setFontColor(fontColor);
				top += w.getHeight();
				visibleCount++;
			}
		}
		// activeChild is null only for an empty list.
		activeChild = size > 0 ? (Widget) children.elementAt(selectedIndex) : null;
	}

	public KeyAction handleKey(int keyCode) {
		// Canvas game actions: 8 FIRE, 1 UP, 6 DOWN, 2 LEFT, 5 RIGHT.
		if (keyCode == 8 && activeChild != null) {
			return activeChild.handleKey(keyCode);
		}
		// With a navigator, LEFT and RIGHT always go to it, so a left/right list never moves its
		// selection.
		if (pageNavigator != null && (keyCode == 2 || keyCode == 5)) {
			return pageNavigator.handleKey(keyCode);
		}
		if (keyCode == (vertical ? 1 : 2) && selectedIndex > 0) {
			setSelectedIndex(selectedIndex - 1);
			return null;
		}
		if (keyCode == (vertical ? 6 : 5) && selectedIndex < children.size() - 1) {
			setSelectedIndex(selectedIndex + 1);
			return null;
		}
		// At either end, or for other keys, an event goes back to the caller to handle.
		KeyAction event = new KeyAction();
		event.setTarget(this);
		event.setKeyCode(keyCode);
		return event;
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		if (filled) {
			g.setColor(color);
			g.fillRect(x, y, width, height);
		}
		drawImage(g, image, x, y);
		for (int i = 0; i < children.size(); i++) {
			((Widget) children.elementAt(i)).paint(g);
		}
		// The yellow outline shows only while the list itself is selected.
		if (selected && activeChild != null && activeChild.isVisible()) {
			g.setColor(AppConfig.highlightColor);
			g.drawRect(x, activeChild.getY(), width - 1, activeChild.getHeight() - 1);
		}
		if (pageNavigator != null) {
			pageNavigator.paint(g);
		}
	}
}
