/*
 * Draws a row of selectable history labels above a query box, with a blinking caret for short text
 * or a scrolling line for long text, plus an optional search icon. Keys and taps move the history
 * selection or open a separate Form holding a TextField. The Form's OK command copies the typed
 * query into text, returns to AppMain.currentScreen and reports searchAction to the container's
 * listener. Back copies the text without reporting. reset serves as the caret's animation tick.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class SearchPanel extends CanvasItem implements CommandListener {
    private Form searchForm = new Form("搜索");
    private TextField queryField = new TextField("", "", 30, TextField.ANY);
    private MenuCommand searchAction = new MenuCommand(1, "search");

    private Command backCommand = new Command("返回", Command.BACK, 0);

    private Command okCommand = new Command("确认", Command.OK, 0);

    private SelectableList history = new SelectableList();

    /**
     * Item width shared equally among history entries, recomputed on each addEntry; it stays 0
     * until the first entry is added.
     */
    private int columnWidth;

    /**
     * The top half holds the history labels and the bottom half the query box.
     */
    private int rowHeight;

    private String text = "";

    /**
     * Cycles 0..9, advanced by reset, and drives the caret blink.
     */
    private int tick;

    /**
     * Moves one pixel left on each paint while the text is wider than the box.
     */
    private int scrollOffset;

    public SearchPanel(int _x, int _y, int _width, int _height) {
        new MenuCommand(1, "top");
        x = 0;
        y = 0;

        width = _width;
        height = _height;

        // search input form
        searchForm.append(queryField);
        searchForm.addCommand(okCommand);
        searchForm.addCommand(backCommand);
        searchForm.setCommandListener(this);

        rowHeight = height / 2;
    }

    public void addEntry(String entry) {
        history.add(entry);
        // For example, a width of 240 with 3 entries gives columns of 80.
        columnWidth = width / history.size();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void clearQuery() {
        queryField.setString("");
    }

    public void reset() {
        // Equivalent to (tick+1)%10.
        tick = ++tick % 10;
    }

    public void paint(Graphics g, int xOffset, int yOffset) {
        int idx;
        g.setColor(color);
        g.fillRect(xOffset + x, yOffset + y, width, height);

        g.setFont(AppMain.smallFont);

        for (idx = 0; idx < history.size(); ++idx) {
            g.setColor(0xffffff);
            String str = (String) history.get(idx);
            int textW = AppMain.smallFont.stringWidth(str);
            g.drawString(str, xOffset + x + idx * columnWidth
                    + (columnWidth - textW) / 2, yOffset + y + 4, 0);

            // The selected entry gets a two-pixel underline just below its label.
            if (idx == history.getIndex()) {
                g.setColor(140, 198, 63);
                g.fillRect(xOffset + x + idx * columnWidth + (columnWidth - textW)
                        / 2, yOffset + y + AppMain.smallFontHeight + 4, textW,
                        2);
            }
        }

        g.setColor(0xffffff);
        // The inset 25 and the reduction 60 are scaled by screenWidth/240, so a 240-pixel screen
        // uses them unchanged.
        g
                .fillRect(xOffset + x + 25 * AppMain.screenWidth / 240, yOffset + y
                        + rowHeight, width - 60 * AppMain.screenWidth / 240, rowHeight);
        g.setColor(0);
        g
                .drawRect(xOffset + x + 25 * AppMain.screenWidth / 240, yOffset + y
                        + rowHeight, width - 60 * AppMain.screenWidth / 240, rowHeight);

        int x2 = 0;
        int textW = AppMain.smallFont.stringWidth(text);
        // Text wider than the box scrolls left by one pixel per paint; once it has moved textW-10
        // pixels it restarts near the box's right edge.
        if (textW > width - 60 * AppMain.screenWidth / 240) {
            x2 = xOffset + x + 25 * AppMain.screenWidth / 240;
            g.drawString(text, x2 + scrollOffset--, yOffset + y + rowHeight
                    + (rowHeight - AppMain.smallFontHeight) / 2, 0);

            if (scrollOffset <= -textW + 10) {
                scrollOffset = width - 60 * AppMain.screenWidth / 240 - 3;
            }
        } else {
            scrollOffset = 0;
            x2 = xOffset + x + 27 * AppMain.screenWidth / 240;
            g.drawString(text, x2, yOffset + y + rowHeight
                    + (rowHeight - AppMain.smallFontHeight) / 2, 0);

            // The caret shows for tick values 0-2 and 5-7, which is 3 of every 5.
            if (tick % 5 < 3) {
                g.setColor(0);
                g.fillRect(x2 + textW, yOffset + y + rowHeight
                        + (rowHeight - AppMain.smallFontHeight) / 2, 1,
                        AppMain.smallFontHeight);
            }
        }

        if (Resources.searchIcon != null) {
            Resources.searchIcon.getWidth();
            int imgH = Resources.searchIcon.getHeight();
            g.drawImage(
                    Resources.searchIcon,
                    width - 25 * AppMain.screenWidth / 240,
                    yOffset + y + rowHeight + (rowHeight - imgH) / 2, 0);
        }
    }

    /**
     * Game actions move the history selection, open the search form, or, on DOWN, work on the
     * container's overlays. The raw key code -6 also opens the form.
     */
    public void update(int code, int type) {
        switch (type) {
        case Canvas.RIGHT:
            history.next();
            break;

        case Canvas.LEFT:
            history.previous();
            break;

        case Canvas.FIRE:
            AppMain.getDisplay().setCurrent(searchForm);
            break;

        case Canvas.DOWN:
            getContainer().clearOverlays();

            if ((ListView) getContainer().popOverlay() != null) {
                ((ListView) getContainer().popOverlay()).showCursor(false);
            }
            break;
        }

        switch (code) {
        case -6:
            AppMain.getDisplay().setCurrent(searchForm);
            break;
        }
    }

    public String getSelected() {
        return (String) history.current();
    }

    public void handleNavKey(int code) {
    }

    /**
     * The bottom half opens the search form; in the top half, x picks a column. With columnWidth
     * 80, x = 170 selects entry 2.
     */
    public void handlePointer(int x, int y) {
        if (y / rowHeight == 1) {
            AppMain.getDisplay().setCurrent(searchForm);
        } else {
            history.setIndex(x / columnWidth);
        }
    }

    /**
     * Both commands copy the query into text, so it is kept even when leaving with Back; only OK
     * reports searchAction.
     */
    public void commandAction(Command cmd, Displayable disp) {

        if (cmd == okCommand) {
            text = queryField.getString();
            AppMain.getDisplay().setCurrent(AppMain.currentScreen);
            getContainer().listener.onResult(searchAction,
                    container, this);
        }

        if (cmd == backCommand) {
            text = queryField.getString();
            AppMain.getDisplay().setCurrent(AppMain.currentScreen);
        }
    }
}
