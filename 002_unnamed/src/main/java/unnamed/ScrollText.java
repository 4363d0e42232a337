/*
 * List row with two drawing modes. In wrap mode it splits text into lines with measureFit and
 * draws them centred. Otherwise it draws entries from an ItemSource, starting at index getCount()
 * and stopping at a null item or after AppConfig.rowHeight rows. An arrow image marks each
 * selectable entry, and every name is clipped to the row width. When the selected entry's text is
 * too wide, a thread started from paintText moves scrollOffset every 500 ms and refreshes the
 * parent, so that name scrolls sideways.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollText extends ListRow implements Runnable {

    private Font defaultFont = Font.getDefaultFont();
    private int cellPadding = 2;
    private int cellMargin = 7;
    /**
     * Index of the first character shown for a selectable entry. It is written by the scroll
     * thread and read by paint, and returns to 0 when the text fits or the thread ends.
     */
    private volatile int scrollOffset = 0;
    /**
     * True while a scroll thread is running, so paintText does not start a second one.
     */
    private volatile boolean scrolling = false;
    private String text;
    private Vector lines;
    private Font font = Font.getDefaultFont();
    private Font scrollFont = Font.getDefaultFont();
    private boolean wrap = false;
    protected ItemSource dataSource = null;
    /**
     * Static, so it is shared by all instances and loaded by the first constructor that runs. If
     * loading fails it stays null, no arrow is drawn, and the next constructor tries again.
     */
    private static Image arrowImage;

    private Navigable parent;


    /**
     * Despite its name, paintText stores in it the y coordinate at which the arrow was last drawn,
     * not a list index.
     */
    public int selectedIndex = 0;

    public ScrollText(String title, Navigable parent) {
        super(title);
        defaultFont.getHeight();
        this.parent = parent;
        if (arrowImage == null) {
            try {
                arrowImage = Image.createImage(AppConfig.getImagePath(AppConfig.IMG_SELECTED));
            } catch (Exception e) {
            }
        }
    }

    public final void setDataSource(ItemSource source) {
        dataSource = source;
    }


    public final void paintText(Graphics g) {
        if (wrap) {
            layoutLines();
            int oc = g.getColor();
            Font of = g.getFont();

            int x = width / 2;
            // Centres the block of lines vertically. Example: height 60, font height 15 and 2
            // lines give y = this.y + 15.
            int y = (this.y + (height - font.getHeight() * lines.size()) / 2);

            for (int i = 0; i < lines.size(); i++) {
                g.drawString((String) lines.elementAt(i), x, y, Graphics.TOP | Graphics.HCENTER);
                y += font.getHeight();
            }
            g.setColor(oc);
            g.setFont(of);
        } else {

            if (dataSource != null) {
                try {
                    // The selected text is compared with the row width minus 8 px of padding
                    // (cellPadding << 2). Any exception from the data source here is ignored and
                    // drawing continues.
                    int i = scrollFont.stringWidth(dataSource.getSelected().getText());
                    int j = getTextWidth() - (cellPadding << 2);
                    if (i >= j) {
                        // A thread is started only when none is running and the offset is back at
                        // 0.
                        if (!scrolling && scrollOffset == 0) {
                            (new Thread(this)).start();
                            scrolling = true;
                        }
                    } else {
                        scrollOffset = 0;
                    }
                } catch (Exception ex) {
                }

                int oc = g.getColor();
                Font of = g.getFont();

                g.setFont(scrollFont);

                int x = this.x + (cellPadding << 1) + 2;
                int y;
                int offset;
                // The first row's y position depends on the screen variant.
                if (AppConfig.isFT) {
                    y = this.y + (cellPadding << 1) + cellMargin + 6;
                } else {
                    if (AppConfig.is128) {
                        y = this.y + (cellPadding << 1) + cellMargin - 15;
                    } else if (AppConfig.is176) {
                        y = this.y + (cellPadding << 1) + cellMargin - 8;
                    } else {
                        y = this.y + (cellPadding << 1) + cellMargin - 18;
                    }

                }

                // Row pitch is the font height plus 1, 3 or 2 pixels depending on the screen
                // variant.
                if (AppConfig.is128) {
                    offset = 1 + scrollFont.getHeight();
                } else if (AppConfig.is176) {
                    offset = 3 + scrollFont.getHeight();
                } else {
                    offset = 2 + scrollFont.getHeight();
                }
                int limit = 0;
                int index = dataSource.getCount();

                Item item = null;

                for (; (item = dataSource.getItem(index)) != null; index++) {
                    // Underscores in item text are shown as spaces.
                    String name = item.getText().replace('_', ' ');
                    if (dataSource.isSelectable(index)) {
                        g.setColor(AppConfig.getColor(AppConfig.COLOR_TEXT));
                        if (arrowImage != null) {
                            int arrowOffset;
                            if (AppConfig.isFT) {
                                arrowOffset = -3;
                                g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 0, this.x + cellPadding + 2, y + arrowOffset, Graphics.TOP | Graphics.LEFT);
                                selectedIndex = y + arrowOffset;
                            } else {
                                if (AppConfig.is128) {
                                    arrowOffset = 1;
                                    g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 0, this.x + cellPadding, y + arrowOffset, Graphics.TOP | Graphics.LEFT);
                                    selectedIndex = y - 1;
                                } else {
                                    if (parent.getProgress() == 0) {
                                        arrowOffset = -2;
                                        g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 0, this.x + cellPadding, y + arrowOffset, Graphics.TOP | Graphics.LEFT);
                                        selectedIndex = y + arrowOffset;
                                    } else {
                                        arrowOffset = -1;
                                        g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 0, this.x + cellPadding, y + arrowOffset, Graphics.TOP | Graphics.LEFT);
                                        selectedIndex = y + arrowOffset;
                                    }

                                }
                            }
                        }
                        // Fits the name from scrollOffset onward into the row width. Only the
                        // scrolling case uses that offset; otherwise the same count is taken from
                        // the start of the name.
                        int count = measureFit(name.substring(scrollOffset), scrollFont, getTextWidth() - (cellPadding << 2), false);

                        if (scrolling) {
                            TextDraw.drawText(g, scrollFont, name.substring(scrollOffset, scrollOffset + count), x, y);
                        } else {
                            TextDraw.drawText(g, scrollFont, name.substring(0, count), x, y);
                        }
                    } else {
                        // Non-selectable entries are drawn in the back colour and always from
                        // their first character.
                        g.setColor(AppConfig.getColor(AppConfig.COLOR_BACK));
                        int count = measureFit(name, scrollFont, getTextWidth() - (cellPadding << 2), false);
                        TextDraw.drawText(g, scrollFont, name.substring(0, count), x, y);
                    }

                    y += offset;
                    ++limit;
                    if (limit >= AppConfig.rowHeight) {
                        break;
                    }
                }
                g.setColor(oc);
                g.setFont(of);
            }
        }

    }

    public final void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public final void setText(String text) {
        this.text = text;
        layoutLines();
    }

    /**
     * Rebuilds lines from text using the font and the full text width. A line that ends at a '\n'
     * is stored without it. The loop stops when the remainder is empty, which also adds one final
     * empty line. Example: "ab\ncd" gives "ab", "cd" and "".
     */
    private void layoutLines() {
        // Null or empty text leaves the earlier lines untouched.
        if (text == null || text.length() == 0) {
            return;
        }
        if (lines == null) {
            lines = new Vector();
        } else {
            lines.removeAllElements();
        }
        String line = text;
        for (;;) {
            int count = measureFit(line, font, getTextWidth(), false);
            if (count == 0) {
                lines.addElement(line);
                break;
            }
            if (line.charAt(count - 1) == '\n') {

                lines.addElement(line.substring(0, count - 1));
            } else {
                lines.addElement(line.substring(0, count));
            }
            line = line.substring(count, line.length());
        }
    }

    /**
     * Returns how many leading characters to take. Example: with 10 px characters and fitWidth 25,
     * "abcd" returns 2. A first character wider than fitWidth still returns 1. At a '\n' the count
     * includes the newline, so "ab\ncd" returns 3. A string that fits returns its length, and an
     * empty one returns 0.
     */
    private static int measureFit(String string, Font font, int fitWidth, boolean mode) {
        int temp = 0, width = 0;
        char ch;
        for (int i = 0; i < string.length(); i++) {
            ch = string.charAt(i);
            if (ch == '\n') {
                return (i == 0) ? temp + 1 : temp + 2;
            }
            if ((width += font.charWidth(ch)) > fitWidth) {

                return temp + 1;
            }
            temp = i;
        }
        if (string.length() > 0) {
            return string.length();
        }
        return 0;
    }

    public void run() {
        // Loops while the selected text is still too wide. It stops as soon as the parent is no
        // longer active.
        while (scrollFont.stringWidth(dataSource.getSelected().getText()) >= getTextWidth() - (cellPadding << 2)) {
            if (parent.isActive()) {
                try {

                    Thread.sleep(500);
                    scrollOffset++;
                    // Wraps before the last character. Example: a 10-character text shows offsets
                    // 1 to 8 and then returns to 0.
                    if (scrollOffset >= dataSource.getSelected().getText().length() - 1) {
                        scrollOffset = 0;
                    }
                    parent.refresh();
                } catch (Exception ex) {
                }
            } else {
                break;
            }
        }
        // Resetting both fields lets the next paint start a fresh thread if the text is still too
        // wide.
        scrolling = false;
        scrollOffset = 0;
    }
}
