/*
 * A list row that draws one line of text, cut to 20 characters, in black at an x inset and y
 * offset chosen by the screen flags. When the text is too wide, only the tail that fits is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WordLabel extends ListRow {
    private int padding = 2;
    private String text = "";
    private Font font = Font.getDefaultFont();

    public WordLabel(String text) {
        super(text);
        // Row height is the default font height plus 4. text stays empty until setText is called,
        // because the constructor argument goes only to the superclass.
        this.setHeight(this.font.getHeight() + 4);
    }

    public final String setText(String text) {
        if (text.length() > 20) {
            this.text = text.substring(0, 20);
        } else {
            this.text = text;
        }

        return this.text;
    }

    public final String getText() {
        return this.text;
    }

    public final void paint(Graphics g) {
        int c = g.getColor();
        Font f = g.getFont();
        int tx = this.getTextX();
        int ty;
        if (AppConfig.isFT) {
            ty = this.y + (this.getHeight() - this.font.getHeight()) / 2 + 12;
        } else if (AppConfig.is128) {
            ty = this.y + (this.getHeight() - this.font.getHeight()) / 2 - 2;
        } else if (AppConfig.is176) {
            ty = this.y + (this.getHeight() - this.font.getHeight()) / 2;
        } else {
            ty = this.y + (this.getHeight() - this.font.getHeight()) / 2 - 18;
        }

        // The caller's colour and font are saved above and restored after drawing.
        g.setColor(0);
        g.setFont(this.textFont);
        int widthLimit;
        if (AppConfig.is128) {
            widthLimit = 92;
        } else if (AppConfig.is176) {
            widthLimit = 123;
        } else {
            widthLimit = 140;
        }

        if (this.font.stringWidth(this.text) > widthLimit) {
            // Drops leading characters until the rest measures under widthLimit, so the end of the
            // text stays visible.
            for (int i = 0, len = this.text.length(); i < len; ++i) {
                if (this.font.substringWidth(this.text, i, len - i) < widthLimit) {
                    g.drawString(this.text.substring(i), tx, ty, 20);
                    break;
                }
            }
        } else {
            g.drawString(this.text, tx, ty, 20);
        }

        g.setColor(c);
        g.setFont(f);
    }

    /**
     * The inset is x plus both paddings, plus 4, plus a margin set per flag; with padding 2 under
     * is128, it is x + 25.
     */
    public final int getTextX() {
        if (AppConfig.is128) {
            return this.x + this.padding + 4 + this.padding + 17;
        } else if (AppConfig.is176) {
            return this.x + this.padding + 4 + this.padding + 27;
        } else {
            return this.x + this.padding + 4 + this.padding + 48;
        }
    }
}
