/*
 * Draws a row of up to three labelled tabs as a custom form item, tracks the selected one and
 * tells its owner form when the selection changes. paint recomputes the tab geometry from the font
 * on every call and keeps it in fields. tabAt uses those fields to map touches to tabs, so
 * hit-testing follows the last painted layout. The selection changes on pointer release or on left
 * and right traversal. Each change repaints and calls fireAction, which passes the item to the
 * owner's itemStateChanged and shows the owner again.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;

public final class TabBarItem extends CustomItem {
    private int totalWidth = AppResources.screenWidth;
    private int topMargin = 1;
    private int tabCount = 3;
    private int tabX = 0;
    private int tabY = 0;
    private int tabWidth;
    private int height;
    private int textHeight;
    private int labelWidth;
    private int lineX;
    private int lineY;
    private int gap;
    private int pressedTab;
    private String[] tabLabels;
    private int textY;
    private int textX;
    /**
     * Index of the highlighted tab, from 0 to tabCount - 1; package-visible, so code in the same
     * package can read or set it.
     */
    int selected;
    /**
     * Set to this once traverse has taken focus, and back to null when focus leaves.
     */
    private Item focusedItem;
    private Displayable owner;

    /**
     * tabCount must be at most 3, because only three labels exist and paint looks up a label for
     * each tab. owner must be a ComposeForm, because fireAction casts it. tabWidth is computed
     * while the field still holds 3, so it is screenWidth / 4 until paint replaces it.
     */
    public TabBarItem(int textHeight, Displayable owner, int tabCount) {
        super("");
        this.tabWidth = this.totalWidth / (this.tabCount + 1);
        this.height = 0;
        this.textHeight = 0;
        this.labelWidth = 0;
        this.lineX = 0;
        this.lineY = 0;
        this.gap = 0;
        this.pressedTab = 0;
        this.tabLabels = new String[]{AppResources.newMailTitle, AppResources.attachTitle, AppResources.otherLabel};
        this.textY = 0;
        this.textX = 0;
        this.selected = 0;
        this.owner = owner;
        this.textHeight = textHeight;
        this.tabCount = tabCount;
        setLayout(2576);
    }

    protected final int getMinContentWidth() {
        return AppResources.screenWidth;
    }

    protected final int getMinContentHeight() {
        return AppResources.lineHeight;
    }

    protected final int getPrefContentWidth(int width) {
        return AppResources.screenWidth;
    }

    protected final int getPrefContentHeight(int height) {
        // Text height plus tabCount + 1 pixels, so three tabs with 14-pixel text give 18.
        this.height = this.textHeight + (this.tabCount + 1);
        return this.height;
    }

    protected final void paint(Graphics g, int w, int h) {
        g.setFont(AppResources.smallFont);

        textHeight = g.getFont().getHeight();
        labelWidth = g.getFont().stringWidth(tabLabels[2]); // the third label's width sizes every tab

        height = textHeight + (tabCount + 1);
        tabWidth = labelWidth + 2;
        // Three tabs and six gaps fill the width: two gaps on each side and one between tabs. With
        // w = 240 and a label width of 50, tabWidth is 52, gap is (240 - 156) / 6 = 14, and the
        // tabs start at x = 28, 94 and 160.
        gap = (w - 3 * tabWidth) / 6;

        tabY = 1;
        tabX = 2 * gap;

        g.setColor(0xF2F5FF);
        g.fillRect(0, 0, w, height);

        for (int i = 0; i < tabCount; i++) {
            if (selected == i) {
                g.setColor(0x3264FF);
            } else {
                g.setColor(0xF2F5FF);
            }
            tabX = 2 * gap + (i * (gap + tabWidth));
            g.fillRoundRect(tabX, tabY, tabWidth, height, 0, 0);
        }

        tabX = 2 * gap;

        // Outlines contrast with each tab's fill: light on the selected tab and black on the
        // others.
        for (int i = 0; i < tabCount; i++) {
            if (selected == i) {
                g.setColor(0xF2F5FF);
            } else {
                g.setColor(0x000000);
            }
            tabX = 2 * gap + (i * (gap + tabWidth));
            g.drawRoundRect(tabX, tabY, tabWidth, height, 0, 0);
        }

        g.setColor(0xF2F5FF);
        // Clears a band from the bottom tab row down before the baseline is drawn across the whole
        // width.
        g.fillRect(0, this.height - 1, w, height);

        lineY = this.height - 1;
        lineX = 0;

        g.setColor(0x000000);
        g.drawLine(lineX, lineY, w, lineY);

        lineX = 2 * gap;
        // Redraws the baseline in white under the selected tab, so that tab looks open toward the
        // content below.
        for (int i = 0; i < tabCount; i++) {
            lineX = 2 * gap + i * (gap + tabWidth);
            if (selected == i) {
                g.setColor(0xFFFFFF);
                g.drawLine(lineX, lineY, lineX + tabWidth, lineY);
            }
        }

        textX = 2 * gap + 1;
        textY = tabY + 1;

        for (int i = 0; i < tabCount; i++) {
            if (selected == i) {
                g.setColor(0xF2F5FF);
            } else {
                g.setColor(0x000000);
            }
            // Text starts one pixel inside each tab's left and top edges; anchor 20 is
            // Graphics.TOP | Graphics.LEFT.
            textX = 2 * gap + 1 + (i * (tabWidth + gap));
            g.drawString(tabLabels[i], textX, textY, 20);
        }
    }

    public final void pointerPressed(int x, int y) {
        this.pressedTab = tabAt(x, y);
        super.pointerPressed(x, y);
    }

    /**
     * A release outside all tabs does nothing. A release on any tab, even the selected one,
     * repaints and fires the action.
     */
    public final void pointerReleased(int x, int y) {
        this.pressedTab = tabAt(x, y);
        if (this.pressedTab == -1) {
            return;
        }
        switch (this.pressedTab) {
            case 0:
                this.selected = 0;
                repaint();
                break;
            case 1:
                this.selected = 1;
                repaint();
                break;
            case 2:
                this.selected = 2;
                repaint();
                break;
        }
        fireAction();
    }

    /**
     * The first traversal into the item only takes focus. After that, Canvas.RIGHT (5) and
     * Canvas.LEFT (2) cycle the selection and fire the action, and NONE (0) keeps focus. Any other
     * direction clears focusedItem and returns false, letting the form move focus on.
     */
    protected final boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visibleRect_inout) {
        if (this.focusedItem != this) {
            this.focusedItem = this;
            return true;
        } else if (dir == 5) {
            moveSelection(1);
            repaint();
            fireAction();
            return true;
        } else if (dir == 2) {
            moveSelection(-1);
            repaint();
            fireAction();
            return true;
        } else if (dir == 0) {
            return true;
        } else {
            this.focusedItem = null;
            return false;
        }
    }

    private int tabAt(int x, int y) {
        int result = -1;
        // The vertical band lies strictly between topMargin and height + topMargin, using the
        // height from the last paint.
        if (y > topMargin && y < height + topMargin) {
            // Each x range matches a tab position from paint, with both edges excluded: with gap
            // 14 and tabWidth 52, tab 1 covers x from 95 to 145.
            if (x > 2 * gap && x < 2 * gap + tabWidth) {
                if (this.tabCount >= 1) {
                    result = 0;
                }
            } else if (x > 3 * gap + tabWidth && x < 3 * gap + 2 * tabWidth) {
                if (this.tabCount >= 2) {
                    result = 1;
                }
            } else if (x > 4 * gap + 2 * tabWidth && x < 4 * gap + 2 * tabWidth + tabWidth) {
                if (this.tabCount >= 3) {
                    result = 2;
                }
            }
            return result;
        }
        return -1;
    }

    /**
     * Casts owner to ComposeForm to report the change, then asks the midlet instance to show the
     * owner again.
     */
    private void fireAction() {
        ((ComposeForm) this.owner).itemStateChanged(this);
        PEMidlet.instance.setScreen(this.owner);
    }

    /**
     * Moves one tab and wraps around: with three tabs, -1 from 0 gives 2 and +1 from 2 gives 0.
     * Any other direction value leaves the selection unchanged.
     */
    private void moveSelection(int direction) {
        switch (direction) {
            case -1:
                if (this.selected == 0) {
                    this.selected = this.tabCount - 1;
                    return;
                }
                this.selected--;
                return;
            case 1:
                if (this.selected == this.tabCount - 1) {
                    this.selected = 0;
                    return;
                }
                this.selected++;
                break;
            default:
                break;
        }
    }
}
