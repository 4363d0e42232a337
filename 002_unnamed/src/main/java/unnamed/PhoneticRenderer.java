/*
 * Draws a phonetic transcription by copying glyph cells from one strip image side by side, then
 * can append a small region label and a speaker icon. Each character between the string's first
 * and last is looked up in symbols, and its index i selects the strip cell from offsets[i] to
 * offsets[i+1], so the two tables must stay in the same order. The platform flag picks both tables
 * when the class loads. The strip and icon images are loaded into static fields on first use and
 * reused after that.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PhoneticRenderer {

    private static Image phoneticImage;
    private static Image speakerImage;
    private static String symbols = AppConfig.isSymbian
            ? "abdefghijklmnoprstuvwz34ABCDEFGINOPQRSUVWZH#$%&KXL+~!@;\u91cd\u8bfb\u5904\u8d66\u86c0-\u86af\u86c6()\u559c\u86b1/"
            : ":$[\\57abcdefghijklmnoprstuvwxyzABCEFIJNPQTVWZ";
    /**
     * Cell boundaries within the strip. Cell i spans offsets[i] to offsets[i+1], so the table has
     * one more entry than there are usable cells; for example, cell 1 spans x 5 to 17 and is 12
     * pixels wide.
     */
    private static final int[] usOffsets = new int[]{0, 5, 17, 27, 37, 42, 46, 56, 67, 77, 87, 97, 105, 116, 126, 129, 136, 146, 149, 162, 172, 183, 194, 201, 210, 217, 227, 238, 254, 264, 275, 284, 298, 308, 318, 328, 337, 340, 351, 361, 372, 383, 394, 404, 414, 424, 429, 434};
    private static final int[] enOffsets = new int[]{0, 6, 12, 18, 24, 28, 34, 40, 42, 45, 51, 53, 61, 67, 73, 79, 82, 87, 91, 97, 103, 111, 116, 118, 120, 127, 134, 142, 150, 156, 162, 168, 172, 178, 184, 191, 196, 202, 206, 213, 219, 226, 232, 235, 239, 245, 250, 256, 262, 269, 273, 277, 295, 316, 332, 338, 361, 361, 368, 374, 380, 386, 395, 401, 405, 410, 413, 421, 427};
    private static final int[] offsets = AppConfig.isSymbian ? enOffsets : usOffsets;

    /**
     * Returns the x just past the drawn glyphs and label, or 0 when the string has nothing between
     * its two end characters. The speaker icon is drawn beyond that x but its width is not
     * counted. Anchor 20 is TOP|LEFT.
     */
    public static int drawPhonetic(Graphics g, String phonetic, int x, int y, int pagePosition) {
        int x1 = x;

        if (phoneticImage == null) {
            try {
                phoneticImage = Image.createImage("/res/phonetic.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (phonetic.length() <= 2) {
            return 0;
        } else {
            char c;
            int index;
            int len;
            if (AppConfig.isSymbian) {
                // Cell 67 of enOffsets spans 421 to 427, so this 6-pixel cell is drawn at both
                // ends of the run.
                g.drawRegion(phoneticImage, 421, 0, 6, phoneticImage.getHeight(), 0, x1, y, 20);
                x1 += 6;
                for (index = 1; index < phonetic.length() - 1; ++index) {
                    c = phonetic.charAt(index);
                    int i = symbols.indexOf(c);
                    // A character that is missing from symbols, or whose index has no following
                    // boundary, is skipped without moving x.
                    if (i >= 0 && i < offsets.length - 1) {
                        len = offsets[i + 1] - offsets[i];
                        g.drawRegion(phoneticImage, offsets[i], 0, len, phoneticImage.getHeight(), 0, x1, y, 20);
                        x1 += len;
                    }
                }

                g.drawRegion(phoneticImage, 421, 0, 6, phoneticImage.getHeight(), 0, x1, y, 20);
                x1 += 6;
            } else {
                // Opens with cell 44 of usOffsets (424 to 429). A ',' ends the run early. Either
                // way, cell 45 (429 to 434) closes it, and x advances by 8, leaving a 3-pixel gap.
                g.drawRegion(phoneticImage, 424, 0, 5, phoneticImage.getHeight(), 0, x1, y, 20);
                x1 += 5;
                index = 1;
                while (true) {
                    if (index < phonetic.length() - 1) {
                        c = phonetic.charAt(index);
                        if (c != ',') {
                            int i = symbols.indexOf(c);
                            if (i >= 0 && i < offsets.length - 1) {
                                len = offsets[i + 1] - offsets[i];
                                g.drawRegion(phoneticImage, offsets[i], 0, len, phoneticImage.getHeight(), 0, x1, y, 20);
                                x1 += len;
                            }

                            ++index;
                            continue;
                        }
                    }

                    g.drawRegion(phoneticImage, 429, 0, 5, phoneticImage.getHeight(), 0, x1, y, 20);
                    x1 += 8;
                    break;
                }
            }

            if (pagePosition <= 0) {
                return x1;
            } else {
                // Font.getFont(0, 6, 8) gives the system face in italic and underlined at small
                // size. The caller's font and colour are restored afterwards, and x then moves a
                // fixed 35 pixels whatever the label's width.
                if (AppConfig.is56C) {
                    Font tf = g.getFont();
                    int tc = g.getColor();
                    Font f1 = Font.getFont(0, 6, 8);
                    g.setColor(0, 0, 172);
                    g.setFont(f1);
                    if (AppConfig.isSymbian) {
                        g.drawString("(EN)", x1, y, 0);
                    } else {
                        g.drawString("(US)", x1, y, 0);
                    }

                    g.setColor(tc);
                    g.setFont(tf);
                    x1 += 35;
                }

                if (AppConfig.hasSound) {
                    if (speakerImage == null) {
                        try {
                            speakerImage = Image.createImage("/res/laba.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The icon starts 5 pixels past x1.
                    g.drawRegion(speakerImage, 0, 0, speakerImage.getWidth(), speakerImage.getHeight(), 0, x1 + 5, y, 20);
                }

                return x1;
            }
        }
    }
}
