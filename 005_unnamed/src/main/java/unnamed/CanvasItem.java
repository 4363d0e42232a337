/*
 * Holds the position, size and fill colour of one drawable element placed on a BaseScreen. The
 * default paint fills the element's rectangle in that colour, shifted by offsets the caller
 * supplies. The input and reset hooks are empty, so only subclasses that override them react to
 * keys, pointers or drags.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class CanvasItem {

    protected BaseScreen container;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    /**
     * Starts at 0, which Graphics.setColor treats as black until setColor is called.
     */
    protected int color = 0;

    public void update(int keyState, int oldKeyState) {
    }

    public void handlePointer(int x, int y) {
    }

    public void onDrag(int direction) {
    }

    public final BaseScreen getContainer() {
        return this.container;
    }

    public final void setContainer(BaseScreen container) {
        this.container = container;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return this.y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    /**
     * Builds a new Rect on every call, so later moves of this item do not change a Rect returned
     * earlier.
     */
    public final Rect getBounds() {
        return new Rect(this.x, this.y, width, height);
    }

    public void reset() {
    }

    /**
     * The offsets are added to the item's own coordinates; for example x = 10 drawn with xOffset =
     * 5 fills from column 15.
     */
    public void paint(Graphics g, int xOffset, int yOffset) {
        g.setColor(this.color);
        g.fillRect(xOffset + this.x, yOffset + this.y, width, height);
    }
}
