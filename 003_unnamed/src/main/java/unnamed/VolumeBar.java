/*
 * Draws a meter of seven columns shrinking from left to right, filling those the level reaches.
 * level is static, so every VolumeBar shares it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class VolumeBar extends Widget {
  private int maxValue = 98;
  private int value = 70;
  private int barHeight = 7;
  private static int level = 5;

  public VolumeBar() {
    width = barHeight * 6;
    height = barHeight;
  }

  public void setLevel (int level) {
    this.level = level;
  }

  /**
   * Scales value from 0..98 to 0..7, e.g. 70 * 7 / 98 gives 5.
   */
  public void setValue (int value) {
    this.value = value;
    setLevel(value * barHeight / maxValue);
  }

  public void paint(Graphics graphics) {
    // paint column sterotypically
    graphics.setColor(color);
    if (isSelected()) {
      graphics.setColor(AppConfig.highlightColor);
      graphics.drawRect(x - 2, y - 2 - 4, 6 * barHeight + 2, barHeight + 4 + 4);
    }
    int cx = x;
    int cy = y;
    graphics.setColor(color);
    // Column i is filled when level >= i, so level 5 outlines the two left columns and fills the
    // five right ones. Each column steps 6 pixels right and 1 down.
    for(int i = barHeight; i > 0; i--) {
      if (level >= i) graphics.fillRect(cx, cy - 4, 4, i + 4);
      else graphics.drawRect(cx, cy - 4, 4, i + 4);
      cx += 4;
      cx += 2;
      cy += 1;
    }
  }
}
