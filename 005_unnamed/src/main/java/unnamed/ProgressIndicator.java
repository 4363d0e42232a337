/*
 * Paints an animated band of single pixels with a colour gradient; each reset() advances the frame
 * that paint() passes to drawProgressBar, which shifts the band along its track.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 进度条
 */
public final class ProgressIndicator extends CanvasItem {

    private int frame;

    public ProgressIndicator(int width) {
        this.width = width;
    }

    public final void setLocation(int x, int y) {

    }

    public final void setSpeed(int speed) {

    }

    public final void setSize(int w, int h) {

    }

    /**
     * Advances the animation one step; frame returns to 0 once it reaches Integer.MAX_VALUE.
     */
    public final void reset() {
        frame++;
        if (frame >= Integer.MAX_VALUE) {
            frame = 0;
        }
    }

    public final void paint(Graphics g, int offx, int offy) {
        drawProgressBar(g, 0, x + offx, y + offy, width, -1, 0, frame);
    }

    /**
     * Draws maxLen pixels along a track from init to init+maxLen that folds back at its right end,
     * so the band appears to bounce. Example with w=120 and frame 30: init is 10, maxLen 100 and
     * pos1 30; i from 30 to 99 maps to x 40..109, and i from 100 to 129 folds back to 110..81.
     * Widths under 100 make w/100 zero, so the band stays still.
     */
    private void drawProgressBar(Graphics g, int type, int x, int y, int w,
                                 int color1, int color2, int frame) {
        int init = w / 12;
        int maxLen = w - init - init;
        int pos1 = frame * (w / 100);
        int pos2 = pos1 + maxLen;

        // 渐变进度条，颜色从color2过渡到color1
        g.setColor(color1);
        int r1 = g.getRedComponent();// color1的RGB
        int g1 = g.getGreenComponent();
        int b1 = g.getBlueComponent();

        // paint passes -1 and 0, which setColor reads through their low 24 bits as white and
        // black.
        g.setColor(color2);
        int r2 = g.getRedComponent();// color2的RGB
        int g2 = g.getGreenComponent();
        int b2 = g.getBlueComponent();

        for (int i = pos1; i < pos2; i++) {
            int xPos = i % (maxLen * 2);
            xPos = (xPos < maxLen) ? xPos + init : -xPos + 2 * maxLen + init;

            // Shift binds looser than addition, so each channel is interpolated first and then
            // shifted into place; the band runs from color2 at pos1 toward color1.
            int r = r2 + (r1 - r2) * (i - pos1) / maxLen << 16;
            int gg = g2 + (g1 - g2) * (i - pos1) / maxLen << 8;
            int b = b2 + (b1 - b2) * (i - pos1) / maxLen;

            g.setColor(r | gg | b);
            g.drawLine(x + xPos, y, x + xPos, y);
        }
    }

}
