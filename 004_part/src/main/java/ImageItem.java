import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture (a logo, or a product image sent by the server); it cannot be focused.
 */
public class ImageItem extends UiItem {
	public Image image;

	public ImageItem(String caption, Image image, String align) {
		super(0, 22, 0, 0);
		this.caption = caption;
		this.image = image;
		this.align = align;
		enabled = false;
		type = 6;
	}

	public void onKey(int key) {
	}

	public void drawItem(Graphics g) {
		if (image == null) {
			return;
		}
		int x = bounds[0];
		if (align == "1") {
			x = (BaseScreen.bottomMargin - image.getWidth()) / 2;
		}
		g.drawImage(image, x, bounds[1], Graphics.LEFT | Graphics.TOP);
	}

	public int getItemWidth() {
		return image == null ? 0 : image.getWidth();
	}

	public int getItemHeight() {
		return image == null ? 0 : image.getHeight() + 2;
	}
}
