import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every item of the form framework and of the screens (BaseScreen).
 * An item that is not visible is laid out to the right of the previous one
 * instead of on a new row; an item that is not enabled cannot be focused.
 */
public abstract class UiItem {
	public int[] bounds = new int[4];
	public String caption = "";
	public int type = 0;
	public boolean selected = false;
	public boolean enabled = true;
	public boolean visible = true;
	public boolean autoWrap = false;
	public Font defaultFont = Fonts.defaultFont;
	public String align = "0";
	public int style = 0;
	public int textColor = 0;
	public int highlightColor = 0;
	public int divider = 0;
	public int order = 0;
	public MenuListener actionHandler;
	public UiItem listener;
	public Display display;

	public UiItem(int x, int y, int w, int h) {
		setBounds(x, y, w, h);
	}

	public abstract void onKey(int key);

	public void onPointerPressed(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
	}

	public void onPointerDragged(int x, int y) {
	}

	public boolean contains(int x, int y) {
		return x > bounds[0] && x < bounds[0] + getItemWidth() && y > bounds[1] && y < bounds[1] + getItemHeight();
	}

	public abstract void drawItem(Graphics g);

	public abstract int getItemWidth();

	public abstract int getItemHeight();

	/** Called by an item that this item listens to when it is clicked. */
	public void onClick(UiItem item) {
	}

	public void setColors(int highlight, int text) {
		highlightColor = highlight;
		textColor = text;
	}

	public void setBounds(int x, int y, int w, int h) {
		bounds[0] = x;
		bounds[1] = y;
		bounds[2] = w;
		bounds[3] = h;
	}

	public int[] getBounds() {
		return bounds;
	}

	public void setVisible(boolean value) {
		visible = value;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setAutoWrap(boolean value) {
		autoWrap = value;
	}

	public void setAlign(String value) {
		align = value;
	}

	public void setOrder(int value) {
		order = value;
	}

	public int getOrder() {
		return order;
	}

	public int getType() {
		return type;
	}

	public String getCaption() {
		return caption;
	}

	public void setStyle(int value) {
		style = value;
	}

	public void setDivider(int value) {
		divider = value;
	}

	public void drawDivider(Graphics g, int y) {
		g.setColor(0xc8c8c8);
		g.drawLine(BaseScreen.itemX, y, BaseScreen.itemX + BaseScreen.bottomMargin, y);
	}

	public void setActionHandler(MenuListener handler) {
		actionHandler = handler;
	}

	public void setListener(UiItem item) {
		listener = item;
	}

	/** Keeps the display on which the item may show a screen of its own. */
	public void setDisplay(Display display) {
		this.display = display;
	}
}
