import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers.
 */
public final class Painter {
	public static void drawBox(Graphics g, int color, int x, int y, int w, int h) {
		g.setColor(color);
		g.fillRoundRect(x, y, w, h, 6, 6);
	}

	public static void fillRect(Graphics g, int color, int x, int y, int w, int h) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}

	/** Draws the part of the image at (srcX, srcY) of size w x h at (x, y). */
	public static void drawRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h) {
		g.setClip(x, y, w, h);
		g.drawImage(img, x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP);
	}
}
