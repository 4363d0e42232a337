import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Makes the items of the screens.
 */
public final class ItemFactory {
	public static TextItem newTextItem(String caption, Font font, String align) {
		return new TextItem(caption, font, align);
	}

	public static TabItem newTabItem(String caption, Font font) {
		return new TabItem(caption, font);
	}

	public static LabelButton newActionItem(String caption) {
		return new LabelButton(caption);
	}

	public static ImageItem newImageItem(String caption, Image image, String align) {
		return new ImageItem(caption, image, align);
	}

	public static TextInputItem newTextBox(String title, String text, int maxSize, int constraints, Canvas canvas) {
		return new TextInputItem(title, text, maxSize, constraints, canvas);
	}

	public static InfoItem newInfoItem(String label, String value, String wrapText) {
		return new InfoItem(label, value, wrapText);
	}
}
