/*
 * Measures text and splits it into rows that fit a pixel width, breaking at newlines or at the
 * character that would overflow.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapUtil {
  public static int measureWidth(Font font, String text) {
    return font.stringWidth(text);
  }


  /**
   * Integer division plus one, so a text 250 px wide gives 3 rows at width 100, and exactly 200 px
   * also gives 3.
   */
  public static int countRows(Font font, int targetWidth, String text) {
    int totalWidth = font.stringWidth(text);
    int rows = totalWidth / targetWidth + 1;
    return rows;
  }


  // Returns the length of the first row that fits into maxWidth, or 0 when the whole text fits.
  public static int findBreakIndex(String data, Font font, int maxWidth, boolean isWrap,
      boolean length) {
    // index trails i by one, so an overflow at character i returns i, the count of characters that
    // fit; with 10 px characters and a limit of 25, the third character overflows and 2 is
    // returned. A first character wider than the limit still yields a row of 1, so callers always
    // make progress. When length is true, each character counts as the font height instead of its
    // own width.
    int index = 0;
    int currentWidth = 0;
    for (int i = 0; i < data.length(); i++) {
      if (data.charAt(i) == '\n') {
        if (i == 0) {
          return index + 1;
        } else {
          // Returns the newline's position plus one, so the row includes the newline and the
          // caller strips it.
          return index + 2;
        }
      } else {
        if (length) {
          currentWidth = currentWidth + font.getHeight();
        } else {
          currentWidth = currentWidth + font.charWidth(data.charAt(i));
        }
        if (currentWidth > maxWidth) {
          if (isWrap) {
            // step back over ASCII word characters to break at a separator or wide character
            for (int j = index; j >= 0; j--) {
              // If no such character lies at or before index, index stays put and the row breaks
              // at the width limit.
              if (data.charAt(j) >= 0x30 && data.charAt(j) < 0x80) {
              } else {
                index = j;
                break;
              }
            }
          }
          return index + 1;
        }
      }
      index = i;
    }
    return 0;
  }


  /**
   * Peels rows off the front without word breaking until the rest fits, then adds the rest as the
   * last row; "ab\ncd" gives the break 3, the row "ab" and then the row "cd". A last row that is
   * empty or starts with a tab is dropped. Any exception is printed, and null is returned.
   */
  public static String[] splitIntoRows(Font mfont, String mString, int targetWidth) {
    try {
      String[] ret = null;
      Vector retS = new Vector();
      while (true) {
        int endIndex;
        if ((endIndex = findBreakIndex(mString, mfont, targetWidth, false, false)) == 0) {
          break;
        } else {
          if (mString.charAt(endIndex - 1) == '\n') {
            retS.addElement(mString.substring(0, endIndex - 1));
          } else {
            retS.addElement(mString.substring(0, endIndex));
          }
          mString = mString.substring(endIndex, mString.length());
        }
      }
      retS.addElement(mString);
      if (retS.size() > 0) {
        int last = retS.size();
        String s = (String) retS.elementAt(last - 1);
        if (s.length() == 0 || s.charAt(0) == '\t') {
          last--;
        }
        ret = new String[last];
        for (int i = 0; i < ret.length; i++) {
          ret[i] = (String) retS.elementAt(i);
        }
        return ret;
      }
    } catch (Exception e) {
      System.out.println("splitOnlyStringToRowString:" + e);
    }

    return null;
  }
}
