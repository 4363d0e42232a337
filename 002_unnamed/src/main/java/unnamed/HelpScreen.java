/*
 * Scrollable help page. The constructor wraps AppConfig.infoText into lines no wider than maxWidth
 * pixels, with '&' forcing a break. paint draws the background image, then visibleLines lines
 * starting at scrollPos, then a scroll thumb placed in proportion to scrollPos. Key releases 1 and
 * 6 move scrollPos by one within its bounds and ask the parent to repaint.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends TitledPanel {

    private String helpPath = "/res/help/help.png";
    /*帮助背景图片*/
    private Image helpImage = null;
    /*指示当前显示帮助文本中的第scrollPos个和第scrollPos+visibleLines-1之间的文本信息*/
    private int scrollPos = 0;
    private String title2;
    private Vector lines;
    /*每行最大显示字符长度*/
    private int maxWidth = 210;
    /*每屏信息行数*/
    private int visibleLines = 9;

    public HelpScreen(String title, ScreenListener parent) {
        super(title, parent);
        lines = new Vector();
        /*帮助信息*/
        title2 = AppConfig.infoText;
        wrapText(title2);
    }

    protected final void paint(Graphics g) {
        paintContent(g);
        int bottom = 45;

        int j = scrollPos;
        // Text starts at y 45, and each row moves down by titleHeight plus 4 pixels of spacing.
        for (int i = scrollPos; i < lines.size() && i < j + visibleLines; i++) {
            g.drawString(lines.elementAt(i).toString(), 10, bottom, Graphics.TOP | Graphics.LEFT);
            bottom += titleHeight + 4;
        }
        UiImages.drawMarkScrollBack(g);
        int x;
        int y;
        // Origin of the scroll thumb's track for the 128, 176 and remaining screen widths.
        if (AppConfig.is128) {
            x = 124;
            y = 27;
        } else if (AppConfig.is176) {
            x = 169;
            y = 35;
        } else {
            x = 233;
            y = 51;
        }

        int offset = 0;
        UiImages.drawMarkScrollBack(g);
        // The track length is the background height minus the thumb height minus 30. That length
        // is divided over the lines.size() - visibleLines scroll steps. Example: back 200, thumb
        // 20, 19 lines, 9 visible gives a track of 150 over 10 steps, so scrollPos 4 gives 60.
        offset = scrollPos * (UiImages.getMarkScrollBackHeight() - UiImages.getMarkScrollTopHeight() - 30) / (lines.size() - visibleLines);

        // At the last scroll position the offset is replaced by a fixed value for each screen size
        // instead of the computed one.
        if (scrollPos == lines.size() - visibleLines) {
            if (AppConfig.is128) {
                offset = 91;
            } else if (AppConfig.is176) {
                offset = 130;
            } else {
                offset = 207;
            }

        }
        UiImages.drawMarkScrollTop(g, x, y + offset);
        /*绘制选择框架*/
        UiImages.drawBackButtonFocus(g);
    }

    public final void paintContent(Graphics g) {

        /*初始化帮助介绍位图*/
        if (helpImage != null) {
            helpImage = null;
        }
        // The help image is loaded again on every paint; the previous reference is dropped first.
        try {
            helpImage = Image.createImage(helpPath);
        } catch (IOException ex) {
            System.out.print("Load help image error");
        }
        int imgX = (getWidth() - helpImage.getWidth()) / 2;
        int imgY = (getHeight() - helpImage.getHeight()) / 2;
        if (imgX < 0) {
            imgX = 0;
        }
        if (imgY < 0) {
            imgY = 0;
        }
        g.drawImage(helpImage, imgX, imgY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Returns true only for the two scroll keys, so that other keys go to the caller.
     */
    public final boolean onKeyReleased(int keyCode) {
        switch (keyCode) {
            case 1:
                /*当前屏幕向上滚动帮助信息*/
                scrollPos--;
                if (scrollPos < 0) {
                    scrollPos = 0;
                }
                parent.refresh();
                return true;
            case 6:
                /*当前屏幕向下滚动帮助信息*/
                scrollPos++;
                // The upper bound keeps the last page full: with 20 lines and 9 visible, scrollPos
                // stops at 11.
                if (scrollPos >= lines.size() - visibleLines) {
                    scrollPos = lines.size() - visibleLines;
                }
                parent.refresh();
                return true;
        }
        return false;

    }

    public final void scrollToTop() {
        scrollPos = 0;
    }

    public final void onHide() {
        onCommand("return");
        System.gc();
    }

    /**
     * Walks the text one character at a time. An '&' ends the current row and is not kept. Any
     * other character that would push the row past maxWidth starts a new row with that character.
     * Example: "ab&c" gives "ab" and "c". A trailing "&" adds no empty row, because the last row
     * is kept only if it is non-empty.
     */
    private void wrapText(String text) {
        lines.removeAllElements();
        String row = "";
        int index = 0;
        do {
            if (!(index < text.length())) {
                break;
            }
            String ch = text.substring(index, index + 1);
            if (ch.equals("&")) {
                lines.addElement(row);
                row = "";
            } else {
                int width = titleFont.stringWidth(row + ch);
                if (width > maxWidth) {
                    lines.addElement(row);
                    row = ch;
                } else {
                    row += ch;
                }
            }
            index++;
        } while (true);
        if (row.length() > 0) {
            lines.addElement(row);
        }
    }
}
