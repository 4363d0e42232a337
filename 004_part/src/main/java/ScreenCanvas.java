/*
 * Empty canvas whose static fields share the screen size with layout code.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenCanvas extends Canvas {
  public static int screenWidth = 0;
  public static int screenHeight = 0;

  public void paint(Graphics g) {}

}
