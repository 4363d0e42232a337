/*
 * Draws a strip of tab headers above the content of the selected tab. Each addTab adds a title and
 * a content widget at the same index of two parallel vectors, and sizes the widget to fill the
 * area below the strip. currentIndex picks the tab and its widget. firstVisible and visibleCount
 * mark which headers are painted; rowCount picks either a single row or a grid for painting and
 * key handling. Keys 2 and 5 move the selection and scroll that window; other keys are forwarded
 * to the selected widget. A slide animation works as in Popup, through state, depth and animState.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TabBar extends Widget {
	private Image tabImage; // 未选中时的图片
	private Image selectedTabImage; // 选中时的图片
	private Image arrowLeftImage; // 左箭头
	private Image arrowRightImage; // 右箭头
	private int tabWidth = 58;// 单个标签的宽
	private int tabHeight = 20;// 单个标签的高

	/**
	 * Index i here belongs to the title at index i in tabTitles; addTab and clearTabs keep both
	 * the same length.
	 */
	private Vector tabs = new Vector(); // 存储标签控件的集合

	private Vector tabTitles = new Vector(); // 存储标签标题的集合

	private int firstVisible = 0; // 当前显示的第一个标签
	private int currentIndex = 0; // 当前选中的标签控件的索引
	/**
	 * Recomputed by updateSelection from the width and the tab size.
	 */
	private int visibleCount = 1; // 当前size下显示的tab的个数
	private int rowCount = 1; // 显示的行数
	private Widget selectedChild; // 当前选中的子控件
	public int animState = 0;
	private boolean showTabImages = true; // 是否显示标签的背景

	public TabBar() {
		type = 13;
		loadImages();
	}

	public void loadImages() {
		selectedTabImage = (Image) AppConfig.imageCache.get("tabitem1");
		tabImage = (Image) AppConfig.imageCache.get("tabitem2");
		arrowLeftImage = (Image) AppConfig.imageCache.get("arrowleft");
		arrowRightImage = (Image) AppConfig.imageCache.get("arrowright");
		// Tab size comes from the selected-tab image, so the four images must be in
		// AppConfig.imageCache before construction or this throws NullPointerException.
		tabWidth = selectedTabImage.getWidth();
		tabHeight = selectedTabImage.getHeight();
	}

	public void setX(int x) {
		// Only the bar moves; widgets already added keep the position that addTab gave them.
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void addTab(String title, Widget widget) {
		// 设置逻辑坐标位置
		widget.setX(x);
		widget.setY(y + tabHeight);
		widget.setWidth(this.width);
		widget.setHeight(this.height - tabHeight);// 自动去掉tab条的高度
		tabs.addElement(widget);// 增加标签
		tabTitles.addElement(title);// 增加标题
		// 第一次添加时默认选中
		if (tabs.size() == 1) {
			selectedChild = widget;
			currentIndex = 0;
		} else
			updateSelection();
	}

	/**
	 * 重新计算可显示的标签数并更新当前选中的标签
	 */
	public void updateSelection() {
		// Width 240, arrow terms of 10 each and tabWidth 58 give (240 - 10 - 10 - 2) / 60 = 3
		// headers.
		visibleCount = (this.width - arrowLeftImage.getWidth()
				- arrowRightImage.getHeight() - 2)
				/ (tabWidth + 2);
		if (currentIndex < tabs.size())
			selectedChild = (Widget) tabs.elementAt(currentIndex);
	}

	public void clearTabs() {
		// Only the two lists are emptied; the next addTab selects its widget at index 0, while
		// firstVisible keeps its value.
		tabs.removeAllElements();
		tabTitles.removeAllElements();
	}

	public Widget getActiveChild() {
		return selectedChild;
	}

	public boolean isRunning() {
		if (state == x && depth == y)
			return false;
		return true;
	}

	public void setPaused(boolean show) {
		// Ends a slide the way Popup does: 2 hides the bar and 1 shows it, and animState returns
		// to 0 in both cases.
		if (animState == 2) {
			animState = 0;
			visible = false;
		} else if (animState == 1) {
			animState = 0;
			visible = true;
		}
	}

	public void tick() {
		int speed = 40;
		if (Math.abs(x - state) < speed)
			state = x;
		else {
			if (state < x)
				state += speed;
			else if (state > x)
				state -= speed;
		}
		if (Math.abs(y - depth) < speed)
			depth = y;
		else {
			if (depth < y)
				depth += speed;
			else if (depth > y)
				depth -= speed;
		}
	}

	/**
	 * 设置当前要显示的子控件
	 * 
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		// An index outside 0 to size-1 is ignored; firstVisible is not adjusted to bring the tab
		// into view.
		if (index < 0 || index > tabs.size() - 1)
			return;
		currentIndex = index;
		selectedChild = (Widget) tabs.elementAt(index);
	}

	/**
	 * 根据第一个显示的标签画出标签
	 */
	public void drawTabsRow(Graphics g, int tx, int ty) {
		// Headers start after the left arrow plus a 3-pixel gap and step by tabWidth + 2.
		int tmpX = tx + arrowLeftImage.getWidth() + 3; // 标签起始位置的逻辑横坐标
		int tmpY = ty; // 标签起始位置的逻辑纵坐标
		Image bgImage;
		g.setColor(fontColor);
		for (int i = firstVisible; i < firstVisible + visibleCount
				&& i <= tabs.size() - 1; i++) {
			bgImage = tabImage;
			if (i == currentIndex)
				bgImage = selectedTabImage;
			String title = (String) tabTitles.elementAt(i);
			// With exactly one tab, its header is tiled across the whole strip from the unselected
			// image, in steps of the image width minus 10, and the title is left-aligned instead
			// of centred.
			if (tabTitles.size() == 1) {// 标签数量为1时的显示效果有所不同
				tmpX -= 2;
				Image tmpImg = tabImage;
				int w = tmpImg.getWidth() - 10;// 这里的10为绘制动态单选时图片之间的间隔
				int count = (width + arrowLeftImage.getWidth() - tmpX - 3) / w
						+ 1;// 一个单选标签图片能绘制的额图片个数
				g.drawImage(tmpImg, tmpX - arrowLeftImage.getWidth(), tmpY,
						Graphics.LEFT | Graphics.TOP);
				for (int j = 1; j < count; j++) {
					g.setClip(tmpX - arrowLeftImage.getWidth() + j * w, tmpY, w,
							tmpImg.getHeight());
					// Once a tile would run past the right end, the image is drawn aligned to that
					// end instead.
					if (tmpX - arrowLeftImage.getWidth() + j * w - 5
							+ tmpImg.getWidth() > tmpX
							- arrowLeftImage.getWidth() + width - 3
							- arrowRightImage.getHeight())
						g.drawImage(tmpImg, tmpX - arrowLeftImage.getWidth()
								+ width - 3 - tmpImg.getWidth(), tmpY,
								Graphics.LEFT | Graphics.TOP);
					else
						g.drawImage(tmpImg, tmpX - arrowLeftImage.getWidth()
								+ j * w - 5, tmpY, Graphics.LEFT | Graphics.TOP);
				}
				// Restores a full-screen clip after the per-tile clips; later drawing assumes no
				// clip is left.
				g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
				g.drawString(title, tmpX, tmpY
						+ (tabHeight - g.getFont().getHeight() >> 1),
						Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(bgImage, tmpX, tmpY, Graphics.LEFT | Graphics.TOP);
				// Centres the title: a 58-wide tab and a 30-wide title put it 14 pixels in.
				g.drawString(title, tmpX
						+ (tabWidth - g.getFont().stringWidth(title) >> 1), tmpY
						+ (tabHeight - g.getFont().getHeight() >> 1),
						Graphics.LEFT | Graphics.TOP);
			}
			tmpX += 2;
			tmpX += tabWidth;
			// Stops after visibleCount headers or once the next one would start past the right
			// edge.
			if (i - firstVisible >= visibleCount - 1 || tmpX > tx + width) {
				break;
			}
		}

	}

	public void drawTabsGrid(Graphics g, int x, int y) {
		int tmpX = x + arrowLeftImage.getWidth() + 3; // 标签起始位置的逻辑横坐标
		int tmpY = y; // 标签起始位置的逻辑纵坐标
		int tmpStartX = tmpX;
		Image bgImage;
		g.setColor(fontColor);
		int curCount = 0;
		int curRowNum = 1;
		for (int i = firstVisible; i < tabs.size(); i++) {
			bgImage = tabImage;
			if (i == currentIndex)
				bgImage = selectedTabImage;
			// 渲染图片
			if (showTabImages)// 根据标记选择是否画背景框
				g.drawImage(bgImage, tmpX, tmpY, Graphics.LEFT | Graphics.TOP);
			String title = (String) tabTitles.elementAt(i);
			// 渲染文字 设置标签文字显示的颜色
			if (currentIndex == i && isSelected())
				g.setColor(0xffffff);
			else
				g.setColor(0);
			g.drawString(title, tmpX
					+ (tabWidth - g.getFont().stringWidth(title) >> 1), tmpY
					+ (tabHeight - g.getFont().getHeight() >> 1),
					Graphics.LEFT | Graphics.TOP);
			if (showTabImages == false && i == currentIndex && isSelected()) // 选中且不显示背景时的横向下划线
				g
						.drawLine(
								tmpX
										+ (tabWidth
												- g.getFont().stringWidth(title) >> 1),
								tmpY + tabHeight,
								tmpX
										+ (tabWidth
												- g.getFont().stringWidth(title) >> 1)
										+ g.getFont().stringWidth(title), tmpY
										+ tabHeight);
			tmpX += 2;
			tmpX += tabWidth;

			curCount++;
			// Wraps after visibleCount headers: with 3 per row, the fourth starts a new row one
			// image height plus 2 lower, and drawing stops after rowCount rows.
			if (curCount >= visibleCount) {
				tmpX = tmpStartX;
				tmpY += selectedTabImage.getHeight() + 2;
				curRowNum++;
				curCount = 0;
			}
			if (curRowNum > rowCount) {
				break;
			}
		}
	}

	public void paint(Graphics g) {
		if (!visible)
			return;
		g.setFont(font);
		int tx = x;
		int ty = y;
		// While sliding, everything is drawn at the animated position held in state and depth.
		if (animState > 0) {
			tx = state;
			ty = depth;
		}
		// 渲染背景
		drawImage(g, image, tx, ty);
		// 绘制标签
		if (rowCount == 1)
			drawTabsRow(g, tx, ty);
		else
			drawTabsGrid(g, tx, ty);
		// Background and headers already use tx and ty, so only the children need the shifted
		// origin.
		if (animState > 0)
			g.translate(tx, ty);
		// 绘制各个子控件
		for (int i = 0; i < children.size(); i++) {
			Widget widget = (Widget) children.elementAt(i);
			if (widget != null) {
				widget.paint(g);
			}
		}
		// 绘制当前选中的子控件
		if (selectedChild != null) {
			selectedChild.paint(g);
		}
		if (animState > 0)
			g.translate(-tx, -ty);
		// 绘制左箭头
		if (arrowLeftImage != null && tabTitles.size() > 1)
			g.drawImage(arrowLeftImage, tx, ty
					+ (tabHeight - arrowLeftImage.getHeight() >> 1),
					Graphics.TOP | Graphics.LEFT);
		// 绘制右箭头
		if (arrowRightImage != null && tabTitles.size() > 1)
			g.drawImage(arrowRightImage, tx + width
					- arrowRightImage.getWidth(), ty
					+ (tabHeight - arrowLeftImage.getHeight() >> 1),
					Graphics.TOP | Graphics.LEFT);

		if (leftKey != null) {
			leftKey.paint(g);
		}
		if (rightKey != null) {
			rightKey.paint(g);
		}

	}

	public KeyAction handleRowKey(int keyCode) {
		if (keyCode == 2) {
			// Moving left from the first shown header scrolls the window back by one, clamped at
			// 0.
			if (currentIndex == firstVisible)
				firstVisible--;
			if (currentIndex > 0)
				currentIndex--;
			if (firstVisible < 0)
				firstVisible = 0;
			updateSelection();
		} else if (keyCode == 5) {
			if (currentIndex < tabs.size() - 1)
				currentIndex++;
			// With visibleCount 3, firstVisible 0 and currentIndex 2, key 5 makes currentIndex 3,
			// past 0 + 3 - 1, so firstVisible becomes 1.
			if (currentIndex > firstVisible + visibleCount - 1)
				firstVisible++;
			updateSelection();
		}
		// 触发子控件的点击事件
		else if (keyCode == 6
				|| keyCode == 1) {
			// Keys 1, 6 and 8 go to the selected widget first, so selectedChild must not be null
			// here; its own action wins when it returns one.
			KeyAction action = this.selectedChild.handleKey(keyCode);
			if (action != null)
				return action;
		} else if (keyCode == 8) {
			KeyAction action = this.selectedChild.handleKey(keyCode);
			if (action != null)
				return action;
		}
		// Falls back to a "tab" action carrying the selected widget, so this method never returns
		// null.
		KeyAction action = new KeyAction();
		action.setTarget(this);
		action.setPayload(selectedChild);
		action.setKeyCode(keyCode);
		action.setDescription("tab");
		return action;
	}

	public KeyAction handleGridKey(int keyCode) {
		if (keyCode == 2) {
			if (currentIndex == firstVisible)
				firstVisible--;
			if (currentIndex > 0)
				currentIndex--;
			if (firstVisible < 0)
				firstVisible = 0;
			updateSelection();
		} else if (keyCode == 5) {
			if (currentIndex < tabs.size() - 1)
				currentIndex++;
			// In a grid the visible window holds visibleCount * rowCount tabs before scrolling
			// forward.
			if (currentIndex > firstVisible + visibleCount * rowCount - 1)
				firstVisible++;
			updateSelection();
		}
		// 触发子控件的点击事件
		else if (keyCode == 6
				|| keyCode == 1) {
			KeyAction action = this.selectedChild.handleKey(keyCode);
			if (action != null)
				return action;
		} else if (keyCode == 8) {
			KeyAction action = this.selectedChild.handleKey(keyCode);
			if (action != null)
				return action;
		}
		KeyAction action = new KeyAction();
		action.setTarget(this);
		action.setPayload(selectedChild);
		action.setKeyCode(keyCode);
		action.setDescription("tab");
		return action;
	}

	public KeyAction handleKey(int keyCode) {
		// rowCount below 2 uses the row rules; the grid rules differ only in the size of the
		// window when moving right.
		if (rowCount < 2)
			return handleRowKey(keyCode);
		else
			return handleGridKey(keyCode);
	}

	public int getSelectedIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		// Unlike setSelectedIndex, this neither checks the range nor changes selectedChild; the
		// widget follows on the next updateSelection.
		this.currentIndex = index;
	}

	public int getFirstVisible() {
		return firstVisible;
	}

	public void setFirstVisible(int firstVisible) {
		this.firstVisible = firstVisible;
		if (firstVisible > tabs.size() - 1 - visibleCount) {
			firstVisible = tabs.size() - 1 - visibleCount;
		}
		if (firstVisible < 0) {
			firstVisible = 0;
		}
	}

}
