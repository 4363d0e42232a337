/*
 * Draws a tab bar across the top of the screen and passes input and animation to the selected
 * child screen. Children sit in a SelectableList and are placed below the bar, whose height is the
 * top and bottom strip images combined. Each tab's width is the bar width divided by the tab
 * count. Key events 2 and 5 switch tabs after calling finish on the tab being left, and a pointer
 * press in the bar picks a tab by its x position. paint draws the strips, the icons, the selected
 * title and the footer area, then the selected child.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 选项卡栏组件，管理其中的选项卡
 */
public class ItemBar extends BaseScreen {

    protected SelectableList items = new SelectableList();  // 选项卡列表
    private int itemWidth;       // 单个选项卡宽度
    private Image footerImage;   // 选项卡栏下方的补充图片

    /**
     * 创建选项卡栏组件
     * @param w 宽度
     * @param h 高度
     */
    public ItemBar(int x, int y, int w, int h) {
        left = 0;
        top = 0;
        width = w;
        height = h;
        // The bar height depends on both strip images, so those images must be loaded before any
        // ItemBar is built.
        titleHeight = Resources.topImage.getHeight() + Resources.bottomImage.getHeight();
    }

    /**
     * 添加选项卡项
     * @param item 屏幕组件项
     */
    public final void addItem(BaseScreen item) {
        item.setX(0);
        item.setY(titleHeight);
        items.add(item);
        // Recomputed after every add: with width 240 and three tabs, each tab is 80 pixels wide.
        // paint uses this cached value.
        itemWidth = width / items.size();
    }

    /**
     * 对齐所有选项卡项
     * @param newHeight 新的高度
     */
    public void alignItems(int newHeight) {
        // Children are aligned to the bottom with y = screenHeight - newHeight: with a screen of
        // 320 and newHeight 250, they start at 70.
        for (int i = 0; i < items.size(); i++) {
            BaseScreen item = (BaseScreen) items.get(i);
            item.setY(MusicAppState.screenHeight - newHeight);
            item.setHeight(newHeight);
            item.onResize(newHeight);
        }
    }

    /**
     * 重置选择状态（总是选中索引 1）
     */
    public final void resetSelection(int defaultIndex) {
        items.setIndex(1);
        BaseScreen current = (BaseScreen) items.current();
        current.finish();
    }

    /**
     * 设置选项卡栏下方的补充图片
     * @param newFooterImage 新图片
     */
    public final void setFooter(Image newFooterImage) {
        footerImage = newFooterImage;
        if (footerImage != null) {
            // Children get the height left after the two strips and the footer, for example 320 -
            // 40 - 20 - 50 = 210. A null footer leaves the layout unchanged.
            alignItems(MusicAppState.screenHeight
                    - Resources.topImage.getHeight()
                    - Resources.bottomImage.getHeight()
                    - footerImage.getHeight());
        }
    }

    /**
     * 设置背景颜色
     * @param color 新颜色
     */
    public final void setBackColor(int color) {
        backColor = color;
        // Passed on so that every tab shares the bar's background color.
        for (int i = 0; i < items.size(); i++) {
            BaseScreen item = (BaseScreen) items.get(i);
            item.setBackColor(color);
        }
    }

    /**
     * 选择下一个选项卡
     */
    public final void selectNext() {
        items.next();
    }

    /**
     * 选择上一个选项卡
     */
    public final void selectPrevious() {
        items.previous();
    }

    /**
     * 更新事件处理
     */
    public final void update(int keyCode, int eventDirection) {
        BaseScreen currentItem = (BaseScreen) items.current();
        switch (eventDirection) {
            case 2:  // 切换到上一个选项卡
                // The tab being left is finished first. For the online tab, if popOverlay returns
                // a SearchPanel, the event goes to that tab and no switch happens; otherwise the
                // tab moves back, as in the general path.
                BaseScreen current1 = (BaseScreen) items.current();
                current1.finish();
                if (current1 instanceof OnlineMusicScreen) {
                    // 在线选项卡显示搜索面板时，按键交给该选项卡处理
                    if (MusicAppState.currentScene.onlineChannel.popOverlay() instanceof SearchPanel) {
                        current1.update(keyCode, eventDirection);
                        return;
                    }
                    items.previous();
                    return;
                }
                items.previous();
                break;
            case 5:  // 切换到下一个选项卡
                // Mirrors case 2, but moves forward.
                BaseScreen current2 = (BaseScreen) items.current();
                current2.finish();
                if (current2 instanceof OnlineMusicScreen) {
                    // 在线选项卡显示搜索面板时，按键交给该选项卡处理
                    if (MusicAppState.currentScene.onlineChannel.popOverlay() instanceof SearchPanel) {
                        current2.update(keyCode, eventDirection);
                        return;
                    }
                    items.next();
                    return;
                }
                items.next();
                break;
            default:
                // 其他事件委托给当前活动的选项卡
                currentItem.update(keyCode, eventDirection);
                break;
        }
    }

    /**
     * 动画更新
     */
    public final void animate() {
        BaseScreen current = (BaseScreen) items.current();
        if (current != null) {
            current.animate();
        }
    }

    /**
     * 指针按下事件
     */
    public final void onPointerPressed(int x, int y) {
        // 处理选项卡区域点击
        Rect barRect = new Rect(0, 0, width, titleHeight);
        // The tab index is x divided by the tab width: with width 240 and three tabs, x = 170
        // gives 170 / 80 = 2. The same press is then also offered to the newly selected child.
        if (barRect.contains(x, y)) {
            int tabIndex = x / (width / items.size());
            items.setIndex(tabIndex);
            BaseScreen current = (BaseScreen) items.current();
            current.finish();
        }

        // 委托当前选项卡处理
        BaseScreen current = (BaseScreen) items.current();
        // Coordinates are converted to the child's local space: a press at y 100 on a child at y
        // 70 arrives as 30.
        Rect boundRect = current.getBounds();
        if (boundRect.contains(x, y)) {
            current.onPointerPressed(x - current.getX(), y - current.getY());
        }
    }

    /**
     * 指针拖动事件
     */
    public final void onPointerDragged(int x, int y, int a) {
        BaseScreen current = (BaseScreen) items.current();
        // Drags outside the current child's bounds, including drags over the bar, are ignored.
        if (current.getBounds().contains(x, y)) {
            current.onPointerDragged(x - current.getX(), y - current.getY(), a);
        }
    }

    /**
     * 绘制选项卡栏及当前选项卡
     */
    public final void paint(Graphics g) {
        // The whole bar area is cleared to the background color before the strips are drawn over
        // it.
        g.setClip(left, top, width, height);
        g.setColor(backColor);
        g.fillRect(left, top, width, height);

        // 绘制选项卡图标区域背景
        int currentY = top;
        if (Resources.topImage != null) {
            g.drawImage(Resources.topImage, left, top, Graphics.TOP | Graphics.LEFT);
            // currentY tracks the next free row: first the start of the title strip, and later the
            // start of the footer area.
            currentY += Resources.topImage.getHeight();
        }

        // 绘制标题文字区域背景
        if (Resources.bottomImage != null) {
            g.drawImage(Resources.bottomImage, left, currentY, Graphics.TOP | Graphics.LEFT);
        }

        // 绘制各选项卡图标和标题
        for (int i = 0; i < items.size(); i++) {
            BaseScreen item = (BaseScreen) items.get(i);

            // 绘制选中指示器
            if (i == items.getIndex() && Resources.indicatorImage != null) {
                int indicatorWidth = Resources.indicatorImage.getWidth();
                // The indicator and icons are centred within their tab's slot at i * itemWidth
                // plus half the unused width: an 80-pixel slot and a 32-pixel icon give an offset
                // of 24.
                g.drawImage(Resources.indicatorImage,
                        left + i * itemWidth + (itemWidth - indicatorWidth) / 2,
                        (Resources.topImage.getHeight() - Resources.indicatorImage.getHeight()) / 2,
                        Graphics.TOP | Graphics.LEFT);
            }

            // 绘制选项卡图标
            if (item.getIcon() != null) {
                int iconWidth = item.getIcon().getWidth();
                g.drawImage(item.getIcon(),
                        left + i * itemWidth + (itemWidth - iconWidth) / 2,
                        top + (Resources.topImage.getHeight() - item.getIcon().getHeight()) / 2,
                        Graphics.TOP | Graphics.LEFT);
            }

            // 绘制选中项的标题文字
            if (i == items.getIndex()) {
                // Only the selected tab's title is drawn, centred across the screen and vertically
                // within the bottom strip.
                g.setColor(75, 75, 75);
                g.setFont(MusicAppState.smallFont);
                if (item.getTitle() != null) {
                    g.drawString(item.getTitle(),
                            MusicAppState.screenWidth / 2,
                            currentY + (Resources.bottomImage.getHeight() - MusicAppState.smallFontHeight) / 2,
                            Graphics.HCENTER | Graphics.TOP);
                }
            }
        }

        // 绘制选项卡栏下方的补充图片
        if (Resources.bottomImage != null) {
            currentY += Resources.bottomImage.getHeight();
        }
        // The footer area is a fixed 50 pixels tall. A footer image is centred in it; otherwise
        // the area is filled black.
        if (footerImage != null) {
            int footerWidth = footerImage.getWidth();
            int footerHeight = footerImage.getHeight();
            g.drawImage(footerImage,
                    left + (MusicAppState.screenWidth - footerWidth) / 2,
                    currentY + (50 - footerHeight) / 2,
                    Graphics.TOP | Graphics.LEFT);
        } else {
            // 无补充图片时绘制默认的黑色底条
            g.setColor(0x0000);
            g.fillRect(left, currentY, width, 50);
        }

        // 委托当前活动选项卡绘制内容
        BaseScreen current = (BaseScreen) items.current();
        // The selected child paints last, on top of the bar, and is given the bar's origin.
        current.paintAt(g, left, top);
    }
}
