/*
 * A list row that draws a caption on a filled box, shown when the row is selected or enabled, and
 * to its right the text wrapped into blue rows. The text is wrapped once in the constructor.
 * drawItem and getItemHeight size rows from defaultFont, which drawItem replaces with the Graphics
 * font. Only key 5 is forwarded to actionHandler; pointer events are ignored.
 */
import javax.microedition.lcdui.Graphics;

public class TextListItem extends UiItem {

    public String text = "";
    public String[] lines;
    public int index = 0;

    public TextListItem(String caption, String text) {
        super(0, 22,0,0);
        this.caption = caption;
        this.text = text;
        // Rows are wrapped with Fonts.defaultFont to the width left after the caption and 12
        // pixels. Example: screen 240 and caption 60 give 168 pixels per row.
        lines = TextWrapUtil.splitIntoRows(Fonts.defaultFont, this.text, MainCanvas.screenWidth - defaultFont.stringWidth(this.caption) - 12);
        type = 51;
    }

    public void onKey(int key) {
        if (key == 5) {
            actionHandler.onItemChanged(this, key);
        }
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    public boolean contains(int x, int y) {
        // The comparisons are strict, so points on the item's edges count as outside.
        if (x > bounds[0] && x < bounds[0] + getItemWidth() && y > bounds[1] && y < bounds[1] + getItemHeight()) {
            return true;
        }
        return false;
    }

    public void drawItem(Graphics g) {
        defaultFont = g.getFont();

        if (selected) {
            Painter.fillRect(g, 0xFF6F11, bounds[0], bounds[1], defaultFont.stringWidth(caption) + 2, defaultFont.getHeight() + 2);
            g.setColor(highlightColor);
        } else {
            if (enabled) {
                Painter.fillRect(g, 0xc8c8c8, bounds[0], bounds[1], defaultFont.stringWidth(caption) + 2, defaultFont.getHeight() + 2);
            }
            g.setColor(textColor);
        }
        g.drawString(caption, bounds[0] + 2, bounds[1] + 1, Graphics.LEFT | Graphics.TOP);

        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                g.setColor(0x0000ff);
                // Each row starts 10 pixels right of the caption and one font height plus 1 below
                // the previous row. With height 14, the rows start at bounds[1] + 1, + 16 and +
                // 31.
                g.drawString(lines[i], bounds[0] + defaultFont.stringWidth(caption) + 10, bounds[1] + 1 + i * (defaultFont.getHeight() + 1), Graphics.LEFT | Graphics.TOP);
            }
        }

        if (divider == 1) {
            drawDivider(g, bounds[1] + getItemHeight() - 6);
        }
    }

    public int getItemWidth() {
        return MainCanvas.screenWidth;
    }

    public int getItemHeight() {
        // With no rows the height is one font line. Each row adds font height plus 1, and a
        // divider adds 10. Example: 3 rows at height 14 give 45, or 55 with a divider.
        int height = defaultFont.getHeight() + 1;
        if (lines != null) {
            height = lines.length * (defaultFont.getHeight() + 1);
        }
        if (divider == 1) {
            height += 10;
        }
        return height;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
