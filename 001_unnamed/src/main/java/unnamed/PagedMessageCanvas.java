/*
 * Draws a centred box filling nine tenths of the screen, with a title bar and word-wrapped text
 * that scrolls line by line. The constructor and show store the title and text, substituting fixed
 * defaults, and run layout. layout computes the box geometry and splits the text into lines; paint
 * draws the visible slice starting at scrollOffset. keyPressed moves that offset through scroll,
 * which clamps it to the lines available.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class PagedMessageCanvas extends TitledCanvas {
    private int titleHeight;
    private int padding;
    private int lineGap;
    private int boxWidth;
    private int boxHeight;
    private int boxX;
    private int boxY;
    private int maxVisibleLines;
    private int textWidth;
    private String title3;
    private String content;
    private Vector lines;
    private int scrollOffset;

    public PagedMessageCanvas(String title, String text) {
        this.scrollOffset = 0;
        this.titleHeight = AppResources.mediumFontHeight + 2;
        this.padding = 2;
        this.lineGap = 2;
        // A null title, or a null or empty text, is replaced by a fixed default string.
        this.title3 = title == null ? "系统提示" : title;
        this.content = text != null && text.length() != 0 ? text : "正在下载页面，请等待...";
        this.layout();
        this.setCommandListener(this);
    }

    /**
     * Re-lays out new content and repaints at once through serviceRepaints; scrollOffset is kept,
     * and paint stops at the last line that exists.
     */
    protected final void show(String title, String text) {
        this.title3 = title == null ? "系统提示" : title;
        this.content = text != null && text.length() != 0 ? text : "正在下载页面，请等待...";
        this.layout();
        this.repaint();
        this.serviceRepaints();
        System.out.println(this.title3);
        System.out.println(this.content);
    }

    private void layout() {
        // Example: on a 240x320 screen, the box is 216x288 at x 12, y 16.
        this.boxWidth = AppResources.screenWidth * 9 / 10;
        this.boxHeight = AppResources.screenHeight * 9 / 10;
        this.boxX = (AppResources.screenWidth - this.boxWidth) / 2;
        this.boxY = (AppResources.screenHeight - this.boxHeight) / 2;

        // With a medium font height of 16, the title height is 18, so (288 - 18 - 4) / 18 gives 14
        // visible lines.
        this.maxVisibleLines = (this.boxHeight - this.titleHeight - (this.padding << 1)) / (AppResources.mediumFontHeight + this.lineGap);
        // Shift binds weaker than +, so this subtracts (padding + 1) * 2, which is 6; 216 - 6
        // gives 210.
        this.textWidth = this.boxWidth - (this.padding + 1 << 1);
        this.title3 = TextUtils.ellipsizeToWidth(this.title3, this.textWidth - 2);

        String text = this.content;
        int maxWidth = this.textWidth - 2;
        Vector vector = new Vector();
        int lineStart = 0;
        int pos = 0;

        // Split the content at newlines and wherever a line reaches the available width
        while (true) {
            if (pos < text.length() && text.charAt(pos) == '\n') {
                vector.addElement(text.substring(lineStart, pos));
                pos++;
                lineStart = pos;
                if (pos < text.length()) {
                    continue;
                }
            } else {
                // Once the slice reaches maxWidth, pos steps back one character, so the character
                // that overflowed starts the next line.
                if (AppResources.currentFont.stringWidth(text.substring(lineStart, pos)) >= maxWidth) {
                    pos--;
                    vector.addElement(text.substring(lineStart, pos));
                    lineStart = pos;
                    continue;
                }
                if (pos < text.length()) {
                    pos++;
                    continue;
                }
            }
            break;
        }

        // Adds the text left after the last break; the loop only emits lines at a newline or at a
        // width break.
        if (pos != lineStart) {
            vector.addElement(text.substring(lineStart, pos));
        }

        this.lines = vector;
        this.lines.size();
    }

    public void paint(Graphics g) {
        if (this.title3 == null || this.title3.length() == 0) {
            this.title3 = "系统提示";
        }

        // The clip is one pixel larger than the box so that drawRect's right and bottom edges are
        // drawn.
        g.setClip(this.boxX, this.boxY, this.boxWidth + 1, this.boxHeight + 1);
        g.setFont(AppResources.currentFont);

        g.setColor(0xFFFFFF);
        g.fillRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
        g.setColor(0x007BFF);
        g.drawRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
        g.drawLine(this.boxX + 1, this.boxY + 2 + this.titleHeight,
                this.boxX + this.boxWidth, this.boxY + 2 + this.titleHeight);
        g.setColor(0);
        // Anchor 17 is TOP | HCENTER, which centres the title over the text width; anchor 20 below
        // is TOP | LEFT.
        g.drawString(this.title3, this.boxX + 2 + this.textWidth / 2,
                this.boxY + 2, 17);

        // Vertically centre the text when it has fewer lines than fit in the box
        int topOffset = (this.maxVisibleLines - (this.lines.size() > this.maxVisibleLines
                ? this.maxVisibleLines : this.lines.size())) / 2;

        // topOffset centres short text vertically: with 14 visible lines and 4 lines of text,
        // drawing starts 5 rows down.
        for (int row = 0; row < this.maxVisibleLines; row++) {
            if (row + this.scrollOffset >= this.lines.size()) {
                break;
            }

            g.drawString((String) this.lines.elementAt(row + this.scrollOffset),
                    this.boxX + 2, this.boxY + 2 + this.titleHeight
                    + this.lineGap + (this.lineGap + AppResources.mediumFontHeight)
                    * (row + topOffset), 20);
        }

        // The clip is restored to the full screen for later drawing.
        g.setClip(0, 0, AppResources.screenWidth, AppResources.screenHeight);
    }

    public void commandAction(Command c, Displayable d) {
    }

    public void keyPressed(int i) {
        // Key codes are compared with AppResources values: statusError scrolls down one line and
        // statusNone scrolls up one line.
        if (i == AppResources.statusError) {
            this.scroll(1);
        } else if (i == AppResources.statusNone) {
            this.scroll(-1);
        }
    }

    private void scroll(int delta) {
        // The offset stays within 0..lines - visible: with 20 lines and 14 visible, it never
        // exceeds 6. Text that fits resets it to 0.
        if (this.lines.size() <= this.maxVisibleLines) {
            this.scrollOffset = 0;
        } else {
            this.scrollOffset += delta;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }

            if (this.scrollOffset > this.lines.size() - this.maxVisibleLines) {
                this.scrollOffset = this.lines.size() - this.maxVisibleLines;
            }
        }

        this.repaint();
    }
}
