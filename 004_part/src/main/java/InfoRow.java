/*
 * Label-and-value row: the caption is drawn at the left and the value, wrapped into lines, in a
 * column to its right. The row width is fixed at BaseScreen.bottomMargin, and the height grows
 * with the number of wrapped lines.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class InfoRow extends UiItem {
  public String[] wrappedLines;
  public Font font;
  public int color = 0;

  /**
   * The value is wrapped to bottomMargin minus the caption width minus 6, the same 6 px that
   * drawItem leaves after the caption; with a margin of 200 and a 40 px caption, the value wraps
   * at 154 px. A null font falls back to defaultFont.
   */
  public InfoRow(String label, String value, Font font, String align) {
    super(0, 22, 0, 0);
    this.caption = label;

    if (font == null) {
      this.font = defaultFont;
    } else {
      this.font = font;
    }

    this.align = align;
    this.type = 34;
    this.caption = label;
    if (value != "") {
      this.wrappedLines = TextWrapUtil.splitIntoRows(this.font, value,
          (BaseScreen.bottomMargin - this.font.stringWidth(caption) - 6));
    }

  }

  public void onKey(int keyCode) {}

  /**
   * A press is forwarded to onKey(5), which does nothing in this class.
   */
  public void onPointerPressed(int x, int y) {
    onKey(5);
  }

  public void onPointerReleased(int x, int y) {

  }

  public void onPointerDragged(int x, int y) {

  }

  /**
   * The comparisons are strict, so points exactly on the edges are treated as outside.
   */
  public boolean contains(int x, int y) {
    if (x > this.bounds[0] && x < this.bounds[0] + this.getItemWidth()
        && y > this.bounds[1] && y < this.bounds[1] + this.getItemHeight()) {
      return true;
    } else {
      return false;
    }
  }


  public void drawItem(Graphics g) {

    g.setFont(this.font);
    g.setColor(textColor);
    int w = this.font.stringWidth(this.caption);
    // The computed left edge is written back into bounds[0]; for align "1" with a screen width of
    // 240, a caption width of 40 and bounds[0] of 0, the left edge becomes 100.
    if (align == "0") {
      this.bounds[0] = this.bounds[0];
    } else if (align == "1") {
      this.bounds[0] = (ScreenCanvas.screenWidth - w - this.bounds[0]) / 2;
    } else {
      this.bounds[0] = ScreenCanvas.screenWidth - w - this.bounds[0];

    }

    if (this.selected) {
      g.setColor(this.color);
      g.fillRect(bounds[0], bounds[1], BaseScreen.bottomMargin, getItemHeight() - 5);
    }


    g.setColor(textColor);
    g.drawString(this.caption, this.bounds[0] + 2, this.bounds[1],
        Graphics.TOP | Graphics.LEFT);
    // The value column starts after the caption width, its 2 px inset and a 4 px gap.
    int textWidth = this.font.stringWidth(this.caption) + 2 + 4;

    if (wrappedLines != null) {
      for (int i = 0; i < wrappedLines.length; i++) {
        g.drawString(wrappedLines[i], bounds[0] + textWidth,
            bounds[1] + i * (this.font.getHeight() + /* LINE_SPACE */1), Graphics.TOP | Graphics.LEFT);
      }
    }


    if (this.divider == 1) {
      drawDivider(g, this.bounds[1] + this.getItemHeight() - 5 - 1);
    }
  }

  /**
   * Each wrapped line adds the font height plus 1, then 2 px of padding, plus 10 more when divider
   * is 1; three lines of a 16 px font give 51 + 2 = 53, or 63 with a divider. With no wrapped
   * lines, one font height is used.
   */
  public int getItemHeight() {

    int wrapHeight = 0;
    if (wrappedLines != null) {
      for (int i = 0; i < wrappedLines.length; i++) {
        wrapHeight += this.font.getHeight() + /* LINE_SPACE */1;
      }
      if (this.divider == 1) {
        return wrapHeight + /* PADDING */2 + /* DIVIDER_HEIGHT */10;
      } else {
        return wrapHeight + /* PADDING */2;
      }
    } else {
      wrapHeight = this.font.getHeight();
    }


    if (this.divider == 1) {
      return wrapHeight + /* PADDING */2 + /* DIVIDER_HEIGHT */10;
    } else {
      return wrapHeight + /* PADDING */2;
    }

  }

  public int getItemWidth() {
    return BaseScreen.bottomMargin;
  }

  public void setColor(int color) {
    this.color = color;
  }

}
