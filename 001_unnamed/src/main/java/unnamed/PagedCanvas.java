/*
 * Base canvas for paged text screens that keeps list and scroll state (item count, scroll offset,
 * level, depth, labels, marker and flags) behind plain accessors. Painting fills the whole screen
 * with white, recomputes the shared charsPerLine from the screen width and font, switches to black
 * and leaves the content to paintContent in subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class PagedCanvas extends TitledCanvas {
    public int columnGap = 3;
    /**
     * Static, so all instances share it; it is rewritten on every paint and stays 0 until the
     * first one.
     */
    public static int charsPerLine = 0;
    int scrollOffset = 0;
    private boolean focused = false;
    int itemCount;
    private byte type = 0;
    public static int maxSize = 1024;
    public static int minSize = 128;
    public boolean enabled = true;
    boolean visible = true;
    private boolean dirty = false;
    private int level = 0;
    private int depth;
    private String[] labels = null;
    private int marker = 0;

    public int getItemCount() {
        return this.itemCount;
    }

    public byte getType() {
        return this.type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void disable(boolean value) {
        this.enabled = false;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The base answer is false; subclasses may override it.
     */
    public boolean isSelectable() {
        return false;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public final String[] getLabels() {
        return this.labels;
    }

    public final void setLabels(String[] labels) {
        this.labels = labels;
    }

    public final int getScrollOffset() {
        return this.scrollOffset;
    }

    public final void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    protected void paint(Graphics graphics) {
        // Each character cell is one wide glyph plus columnGap, with 26 pixels of width held back;
        // e.g. width 240, glyph 12 and gap 3 give 214 / 15 = 14.
        charsPerLine = (AppResources.screenWidth - 10 - 16) / (graphics.getFont().stringWidth("薪") + this.columnGap);
        // 16777215 is 0xFFFFFF, white, filled over the full screen so nothing from the previous
        // frame remains.
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, AppResources.screenWidth, AppResources.screenHeight);
        graphics.setColor(0);
        this.paintContent(graphics);
    }

    /**
     * Empty hook that paint calls after clearing the background and setting the colour to black.
     */
    public void paintContent(Graphics graphics) {
    }

    public final boolean isFocused() {
        return this.focused;
    }

    public final void setFocused(boolean focused) {
        this.focused = focused;
    }

    public final int getMarker() {
        return this.marker;
    }

    public final void setMarker(int marker) {
        this.marker = marker;
    }
}
