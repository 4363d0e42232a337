/*
 * Pixel-level image helpers built on the MIDP Image and Graphics API, working on full ARGB int
 * arrays taken with getRGB and drawn back through createRGBImage or drawRGB. The perspective
 * routine produces the turning frames that GameScreen shows during a flip, and the faded-string
 * routine blends two colors for text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtils
{
  public static int[] toPixels(Image image)
  {
    // Pixels come back row by row with a scan length equal to the width, so pixel (x, y) sits at x
    // + y * width.
    int width = image.getWidth();
    int height = image.getHeight();
    int[] pixels = new int[width * height];
    image.getRGB(pixels, 0, width, 0, 0, width, height);
    return pixels;
  }
  
  public static Image createImage(int[] pixels, int width, int height)
  {
    // Alpha is processed, so translucent pixels keep their transparency.
    return Image.createRGBImage(pixels, width, height, true);
  }
  
  public static Image scaleImage(Image image, int newWidth, int newHeight)
  {
    // Nearest-neighbour scaling: each target pixel copies the source pixel at the proportional,
    // truncated position, so scaling 100 wide to 50 wide maps target x 10 to source x 20.
    int srcWidth = image.getWidth();
    int srcHeight = image.getHeight();
    int[] pixels = new int[newWidth * newHeight];
    int[] srcPixels = toPixels(image);
    for (int y = 0; y < newHeight; y++) {
      for (int x = 0; x < newWidth; x++) {
        pixels[(x + y * newWidth)] = srcPixels[(x * srcWidth / newWidth + y * srcHeight / newHeight * srcWidth)];
      }
    }
    return createImage(pixels, newWidth, newHeight);
  }
  
  public static void fillTranslucentRect(int x, int y, int width, int height, int color, Graphics graphics)
  {
    // Builds a width by height array of one ARGB color and draws it with alpha processing, so the
    // color's alpha blends it over what is already drawn; a new array is allocated on each call.
    int[] pixels = new int[height * width];
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = color;
    }
    graphics.drawRGB(pixels, 0, width, x, y, width, height, true);
  }
  
  // Renders the image turned around its vertical axis by the given angle (0-180)
  public static Image createPerspectiveImage(Image image, int angle)
  {
    int sign = -1;
    // Angles above 90 are mirrored, so 120 becomes 60, and sign flips which edge is drawn taller.
    if (angle > 90)
    {
      angle = 180 - angle;
      sign = 1;
    }
    int[] srcPixels = toPixels(image);
    int width = image.getWidth();
    int height = image.getHeight();
    int minScale = 80;
    // For a 100 by 100 image at 45 degrees: scale 90, cosPercent 70, nearHeight 90, outHeight 111
    // and outWidth 70.
    int scale = angle * (minScale - 100) / 90 + 100;
    int cosPercent = (int)(Math.cos(angle * 3.1416D / 2.0D / 90.0D) * 100.0D);
    int nearHeight = height * scale / 100;
    int outHeight = height * 100 / scale;
    int outWidth;
    if ((outWidth = width * cosPercent / 100) == 0) {
      outWidth = 1;
    }
    int[] pixels = new int[outWidth * outHeight];
    for (int row = 0; row < outHeight; row++) {
      for (int col = 0; col < outWidth; col++) {
        pixels[(col + row)] = 204;
      }
    }
    for (int col = -outWidth / 2; col < outWidth / 2; col++)
    {
      // Column height varies linearly across the width: in that example, span runs from 110 at the
      // left edge down to 90 at the right, and srcY stretches the source column over that span.
      int span = sign * (outHeight - nearHeight) * col / outWidth + height;
      int top = -span / 2;
      int bottom = span / 2;
      for (int row = top; row < bottom; row++)
      {
        int srcX = col * width / outWidth;
        int srcY = row * height / span;
        pixels[(outWidth / 2 + col + (outHeight / 2 + row) * outWidth)] = srcPixels[(width / 2 + srcX + (height / 2 + srcY) * width)];
      }
    }
    return createImage(pixels, outWidth, outHeight);
  }
  
  // Draws text in a color blended from one color towards another in 32 steps
  public static void drawFadedString(Graphics graphics, int fromColor, int toColor, int step, String text, int x, int y, int anchor)
  {
    graphics.setColor(fromColor);
    int red = graphics.getRedComponent();
    int green = graphics.getGreenComponent();
    int blue = graphics.getBlueComponent();
    graphics.setColor(toColor);
    int targetRed = graphics.getRedComponent();
    int targetGreen = graphics.getGreenComponent();
    int targetBlue = graphics.getBlueComponent();
    // Integer division comes before the multiply, so each channel moves by a whole quotient per
    // step: red going from 255 towards 0 at step 16 gives 255 - 7 * 16 = 143.
    graphics.setColor(red - (red - targetRed) / 32 * step << 16 | green - (green - targetGreen) / 32 * step << 8 | blue - (blue - targetBlue) / 32 * step);
    // Drawn horizontally centred on x with its top at y (anchor 17 is HCENTER | TOP).
    graphics.drawString(text, x, y, 17);
  }
}
