/*
 * Displays one dictionary entry on a panel with four tab modes: a main view of bracketed phonetic
 * rows plus word-wrapped body text, a detail view drawn the same way, and two word lists split
 * from comma-separated strings. load() parses its arguments into the static vectors headerLines,
 * lines, firstColumn and secondColumn and sets soundId; paint() and onKeyReleased() then read
 * those vectors. For that reason load must run before the screen is painted or handles keys. Key
 * presses and touch events switch tabs, scroll firstVisible or move the list selection. FIRE
 * either plays an AMR clip through an MMAPI Player or hands the selected list word to the parent's
 * onSearch. A thread started from paintTitle advances scrollPosition to scroll a title that is too
 * wide, and playerUpdate closes the Player and clears soundPlaying when playback ends.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * 详细信息界面
 * 
 */
public final class WordDetailScreen extends TitledPanel implements Runnable, PlayerListener, Navigable {

  /**
   * Static, so every instance shares it; splitFirst refills it from load's text argument, one
   * element per comma-separated part, and it is shown when tabMode is 2.
   */
  private static Vector firstColumn = new Vector(); // 标签页 2 的词列表

  /**
   * Static and shared like firstColumn; splitSecond fills it from load's grammar argument, and it
   * is shown when tabMode is 3.
   */
  private static Vector secondColumn = new Vector(); // 标签页 3 的词列表

  /**
   * Current playback object; any previous one is closed before a new one is created, and
   * playerUpdate closes it and sets it to null when playback ends.
   */
  private Player player;

  /**
   * Raw title as passed to load, underscores kept; run() measures this string, while the title bar
   * draws super.title, which has the same length because replace swaps characters one for one.
   */
  private String title3;

  private int level;

  private int count;

  private Font font; //正常文本字体

  /**
   * Vertical step for every text and list row, and the unit used to turn a touch distance into a
   * row count.
   */
  private int fntHeight; //文本行高

  /**
   * Answers containsWord after menu.search has run; that result decides whether a list word is
   * drawn dark and can be selected or opened.
   */
  private WordDictionary filter; //词典 (ec)

  /**
   * Set true just before a clip starts and cleared by playerUpdate and by load; while it is true,
   * FIRE in tab 0 does not start another clip.
   */
  public static boolean soundPlaying = false; //标记是否有声音正在播放

  /**
   * -1 means the entry has no sound; otherwise it is the number parsed from between '@' marks in
   * the header, and it also chooses where the body text starts.
   */
  private int soundId = -1; //声音序号

  private boolean menuOpen = false; // 是否打开了"更多"菜单

  /**
   * Selected "More" menu item, kept in the range 0 to 2 by wrapping on UP and DOWN.
   */
  private int menuIndex = 0; // 当前"更多"菜单项的选定项

  /**
   * Used here for its search() only: each list word is passed to it before filter.containsWord is
   * asked, because menu was given filter as its data source.
   */
  private WordListScreen menu; //查询结果界面

  /**
   * 0 is the main view, 1 the detail view (both drawn by drawList), 2 the first word list and 3
   * the second; load sets it from sourceType.
   */
  private int tabMode = 0; //标签页

  /**
   * Holds load's sourceType; 0 selects the bracket-and-'@' parsing of the header, and any other
   * value splits the header on ';'.
   */
  private int pageIndex = 0; //页序号

  /**
   * Static body rows produced by wrapText; in tabs 0 and 1 they are drawn after headerLines and
   * scroll with them.
   */
  private static Vector lines = new Vector(); // 解析后的正文文本行

  /**
   * Static header rows, each one ';'-separated block wrapped back in brackets; drawList draws them
   * before lines.
   */
  private static Vector headerLines = new Vector(); // 解析后的句子文本行

  /**
   * Index of the first title character drawn; -1 asks the next paintTitle to start the scrolling
   * thread. It is volatile because run() changes it on another thread while paint reads it.
   */
  private volatile int scrollPosition = 0;

  /**
   * Index of the first visible row, counted across headerLines and then lines, in tabs 0 and 1.
   */
  private int firstVisible = 0;

  /**
   * When this is 1, tab switching by key or touch returns false and the tab stays as it is.
   */
  private int sourceType = 0;

  /**
   * Index of the first list row drawn in tabs 2 and 3; it moves so that selected stays within a
   * window of AppConfig.FONT_SIZE rows.
   */
  private int scrollOffset = 0;

  /**
   * Wrap width is getWidth() minus padding << 2, so 24 pixels less than the screen width with the
   * value 6.
   */
  private int padding = 6;

  private int selected = 0;

  /**
   * Byte offsets of a clip inside a packed sound file, taken from lookupSoundInfo; endMedia 0
   * makes playback read a fixed 1000 bytes from startMedia.
   */
  private int endMedia;

  private int startMedia;

  /**
   * Y of the highlighted list row, recorded during the last paint; touch scrolling measures its
   * distance from the middle of this row.
   */
  private int touchTop;

  /**
   * Construct a new screen object.
   * 
   * @param name
   *          String 界面的名称.
   * @param parent
   *          ScreenListener 界面的父界面.
   */
  public WordDetailScreen(String name, ScreenListener parent) {
    // The title font is handled by TitledPanel; this screen keeps the default font only to measure
    // and wrap body text.
    super(name, parent);
    font = Font.getDefaultFont();
    
    // 计算行高
    if (AppConfig.is128) {
      fntHeight = font.getHeight();
    } else if (AppConfig.is176) {
      fntHeight = font.getHeight() + 1;
    } else {
      fntHeight = font.getHeight() + 5;
    }
    // Wires menu to filter, so a menu.search call updates filter, which containsWord and
    // openSearch then read.
    menu = new WordListScreen("查询结果", this);
    filter = new WordDictionary("ec");
    menu.setDataSource(filter);
  }

  /**
   * 加载显示文本
   *
   * @param sourceType int
   * @param level int
   * @param count int
   * @param title String
   * @param header String
   * @param text String
   * @param grammar String
   */
  public final void load(int sourceType, int level, int count, String title, String header,
      String text, String grammar) {
    
    // Shown title uses spaces for underscores, while title3 keeps the raw string for getTitle and
    // for the marquee width check.
    super.title = title.replace('_', ' ');
    // Both start from sourceType, so sourceType 1 opens the detail layout and 0 opens the main
    // view with its header parsing.
    tabMode = pageIndex = sourceType; 
    title3 = title;
    this.level = level;
    this.count = count;
    // Reset the per-entry view so a new entry opens at its first row, with no sound and no clip
    // marked as playing.
    firstVisible = 0;
    soundId = -1;
    soundPlaying = false;
    scrollOffset  = 0;

    String line = header;
    // Only the body rows are cleared here; headerLines is cleared inside whichever header branch
    // runs.
    lines.removeAllElements();
    if ((line != null) && (line.length() != 0)) {
      line.replace('_', ' ');
      // Main-view header format is a bracketed block of ';'-separated parts, optionally followed
      // by a sound id between '@' marks and then free text; for example "[ab;cd]@12@hello".
      if (pageIndex == 0) {
        headerLines.removeAllElements();
        // 以'[' 起始
        // 以']' 结束
        // 以';' 分段
        int m = 0;
        int n = 0;
        // For "[ab;cd]@12@hello", m is 0, n is 6 and lineEx becomes "ab;cd".
        if ((m = line.indexOf('[')) >= 0) {
          // 提取[]
          String lineEx = null;
          if ((n = line.indexOf(']', m + 1)) >= 0) {
            lineEx = line.substring(m + 1, n);
            if (lineEx.length() != 0) {
              
              // 1.每个块一行
              int k = 0;
              int t = 0;
              // For "ab;cd", t is 2 and "[ab]" is added, k becomes 3, and the next search finds no
              // ';' so the loop ends; the final part is added after the loop.
              while ((t = lineEx.indexOf(';', k)) > 0) {
                String tempLine = lineEx.substring(k, t);
                if ((tempLine != null) && (tempLine.length() > 0))
                  headerLines.addElement("[" + tempLine + "]");
                k = t + 1;
              }
              // 2.最后一个块一行
              int q;
              // q starts just after the last ';', or at 0 when there is none, so "ab;cd" gives
              // "[cd]" and "ab" gives "[ab]".
              if ((q = lineEx.lastIndexOf(';')) < 0)
                q = 0; // 找不到 ';'
              else
                q++;
              String tempLine = lineEx.substring(q);
              if ((tempLine != null) && (tempLine.length() > 0))
                headerLines.addElement("[" + tempLine+ "]");

              // 3.以'@' 分隔的声音序号
              int firstAt;
              int secondAt;
              // Searches the whole header, not only the bracket text. With exactly two '@' the id
              // lies between them and is56C becomes false; with three or more it lies between the
              // second and the last '@' and is56C becomes true. For example "@x@12@" yields "12".
              if ((firstAt = line.indexOf('@')) >= 0
                  && (secondAt = line.indexOf('@', firstAt + 1)) >= 0) {
                int lastAt = line.lastIndexOf('@');
                String lineSoundId = null;
                if (secondAt == lastAt) {
                  lineSoundId = line.substring(firstAt + 1, secondAt);
                  AppConfig.is56C = false;
                } else {
                  lineSoundId = line.substring(secondAt + 1, lastAt);
                  AppConfig.is56C = true;
                }
                if (lineSoundId.length() != 0) {
                  // Integer.parseInt throws NumberFormatException if the text between the marks is
                  // not a decimal number, and nothing in load catches it.
                  soundId = Integer.parseInt(lineSoundId);
                }
              }
              // More than one header block sets is56C to true whatever the '@' parsing chose.
              if (headerLines.size() > 1) {
                AppConfig.is56C = true;
              }
            }
          }
        }
        
        // Body text starts after the last '@' when a positive sound id was found, otherwise after
        // the last ']', and at 0 when that mark is absent; "[ab]@12@hello" leaves "hello".
        int j = 0;
        if(soundId <= 0 ) {
          j = line.lastIndexOf(']');
        }else {
          j = line.lastIndexOf('@');
        }
        if(j < 0) {
          j = 0;
        }else {
          j++;
        }
        
        // 显示 ']' 或 '@' 之后的文本
        String tempString = line.substring(j);
        // Wraps the body into lines at the padded width.
        wrapText(tempString, getWidth() - (padding << 2));
      } else {
        //每个部分一行
        headerLines.removeAllElements();
        
        // Each ';'-separated part is wrapped on its own so every part starts a new row. For
        // "a;b;c" the last ';' is at 3: t=1 gives "a", t=3 gives "b", then the search past 3
        // returns -1 and "c" is added after the loop.
        int k = 0;
        int t = 0;
        int length = line.lastIndexOf(';');
        // No ';', or only one at index 0, wraps the whole header as one part.
        if (length <= 0) {
          wrapText(line, getWidth() - (padding << 2));
        } else {
          while (((t = line.indexOf(';', k)) <= length) && (t >= 0)) {
            wrapText(line.substring((k == 0) ? 0 : k, t), getWidth()
                - (padding << 2));
            k = t + 1;
          }
          wrapText(line.substring(length + 1), getWidth() - (padding << 2));
        }
      }
    }
    // Both lists are rebuilt for every load, even when the new entry has none, so tabs never show
    // a previous entry's words.
    splitFirst(text);
    splitSecond(grammar);
    
    // 标题长度大于行长度
    if (titleFont.stringWidth(super.title) >= (getWidth() - 100)) {
      scrollPosition = -1;
    } else {
      scrollPosition = 0;
    }
    
    this.sourceType = sourceType;
  }

  /**
   * 返回页序号.
   *
   * @return int
   */
  public final int getPageIndex() {
    return pageIndex;
  }


  /** 返回等级. */
  public final int getLevel() {
    return level;
  }

  /** 返回总数. */
  public final int getCount() {
    return count;
  }

  public final String getTitle() {
    return title3;
  }

  /**
   * Splits on commas into firstColumn, keeping empty parts: "a,,b" gives "a", "", "b". Text
   * without a comma, or with only one at index 0, becomes a single element, and null or empty text
   * leaves the list empty.
   */
  private static void splitFirst(String text) {
    firstColumn.removeAllElements();

    if ((text == null) || (text.length() == 0))
      return;
    text.replace('_', ' ');
    // 每个部分一行
    int k = 0;
    int t = 0;
    int length = text.lastIndexOf(',');
    if (length <= 0) {
      firstColumn.addElement(text);
    } else {
      while (((t = text.indexOf(',', k)) <= length) && (t >= 0)) {
        firstColumn.addElement(text.substring((k == 0) ? 0 : k, t));
        k = t + 1;
      }
      firstColumn.addElement(text.substring(length + 1));
    }

  }

  /**
   * Same comma split as splitFirst, into secondColumn: "x,y" gives "x" and "y".
   */
  private static void splitSecond(String text2) {
    secondColumn.removeAllElements();
    if ((text2 == null) || (text2.length() == 0))
      return;
    text2.replace('_', ' ');
    // 每个部分一行
    int k = 0;
    int t = 0;
    int length = text2.lastIndexOf(',');
    if (length <= 0) {
      secondColumn.addElement(text2);
    } else {
      while (((t = text2.indexOf(',', k)) <= length) && (t >= 0)) {
        secondColumn.addElement(text2.substring((k == 0) ? 0 : k, t));
        k = t + 1;
      }
      secondColumn.addElement(text2.substring(length + 1));
    }

  }

  /**
   * Appends rows to lines until the rest of s fits. Each pass sums character widths; at a '\n' it
   * takes the text before it and drops the newline, and when the width is exceeded it backs up to
   * the nearest character below '0' (such as a space) or at or above 128 and breaks after it. If
   * none is found, it breaks after the last character that fit. Every pass takes at least one
   * character, so the loop ends; an empty s adds one empty row.
   */
  private void wrapText(String s, int width) {
    do {
      int i = 0; // 本行字符数, 0 表示整段放得下
      int last = 0;
      int charsWidth = 0;
      for (int j = 0; j < s.length(); j++) {
        // 一个块的开始
        if (s.charAt(j) == '\n') {
          // At j 0 the row is empty and only the newline is consumed; otherwise last is j-1, so i
          // becomes j+1 and includes the newline, which is stripped when the row is added.
          if (j == 0)
            i = last + 1;
          else
            i = last + 2;
          break;
        }

        charsWidth += font.charWidth(s.charAt(j));
        if (charsWidth > width) {
          // 回退到最近的非字母数字字符
          for (int k = last; k >= 0; k--) {
            if ((s.charAt(k) < '0') || (s.charAt(k) >= 128)) {
              last = k;
              break;
            }
          }
          i = last + 1;
          break;
        }
        last = j;
      }

      // 无换行
      if (i == 0) {
        lines.addElement(s);
        return;
      }
      // 加入文本
      if (s.charAt(i - 1) == '\n')
        lines.addElement(s.substring(0, i - 1));
      else {
        lines.addElement(s.substring(0, i));
      }
      // 去掉已经加入的文本
      s = s.substring(i, s.length());
    } while (true);
  }

  /**
   * 标题栏.
   */
  protected final void paintTitle(Graphics g) {
    // Returns early with no title. Otherwise each paint draws the part of the title that starts at
    // scrollPosition and fits the width minus 100, then the tab image, and restores the caller's
    // color and font.
    if ((title == null) || (title.length() == 0))
      return;
    // Resetting to 0 before starting the thread makes later paints skip this branch, so one paint
    // after load starts one thread.
    if (scrollPosition == -1) {
      scrollPosition = 0;
      new Thread(this).start();
    }
    
    int oldColor = g.getColor();
    Font oldFont = g.getFont();
    
    // 字符串
    int top = (AppConfig.is128) ? 15 : ((AppConfig.is176) ? 23 : 8); 
    g.setFont(titleFont);
    g.setColor(0x000000); // 黑色
    // measureLine returns how many characters from scrollPosition fit, so the substring below
    // never runs past the title's end.
    int drawChars = measureLine(title.substring(scrollPosition),
        titleFont, getWidth() - 100, false);
    if (AppConfig.is128) {
      TextDraw.drawText(g, titleFont, title.substring(scrollPosition,
          scrollPosition + drawChars), 4, top);
    } else {
      TextDraw.drawText(g, titleFont, title.substring(scrollPosition,
          scrollPosition + drawChars), 54, top);
    }

    // 画标签标志
    if (tabMode == 1) {
      UiImages.drawDetailTab(g);
    } else {
      UiImages.drawMainTab(g);
    }

    // 恢复颜色/字体
    g.setColor(oldColor);
    g.setFont(oldFont);
  }

  /**
   * Counts the characters of s that fit in width pixels of font f. Example with 12-pixel
   * characters and width 100: the ninth character brings the sum to 108, so 8 is returned. A '\n'
   * at index i (i above 0) returns i+1, counting the newline; a string that fits entirely returns
   * its length, and an empty one returns 0.
   */
  private static int measureLine(String s, Font f, int width,
      boolean justified) {
    int termChars = 0;
    int charsWidth = 0;
    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) == '\n') {
        if (i == 0) {
          return termChars + 1;
        }
        return termChars + 2;
      }
      charsWidth += f.charWidth(s.charAt(i));
      if (charsWidth > width) {
        return termChars + 1;
      }
      termChars = i;
    }
    if (s.length() > 0) {
      return s.length();
    }
    return 0;
  }
  
  /**
   * 由 <code>repaint()</code> 调用,应该在 <code>Graphics</code>
   * 参数中绘制近似方形的图标.
   * 
   * @param g
   *          Graphics
   */
  protected final void paint(Graphics g) {
    // 画背景
    super.paint(g);
    // Background and title are drawn first so that the tab marks, text and buttons drawn
    // afterwards appear over them.
    UiImages.drawDetailBack(g);
    
    // 画标题栏
    paintTitle(g);

    // Text origin for each screen class; y is moved down again below, by more when isFT is set.
    int x = (AppConfig.is128) ? (padding + 3) : (padding + 4);
    int y = (AppConfig.is128) ? (titleHeight + 14)
        : ((AppConfig.is176) ? (titleHeight + 25) : (titleHeight + 40));
    
    //画三角
    if(tabMode == 0 || tabMode == 1) {
      UiImages.drawTriangle(g, 0);
    }
    if (firstColumn.size() > 0) {
      if (tabMode == 2) {
        UiImages.drawTriangle(g, 1);
      }
    }else {
      UiImages.drawTabIndicator(g, 1);
    }
    if (secondColumn.size() > 0) {
      if (tabMode == 3) {
        UiImages.drawTriangle(g, 2);
      }
    }else {
      UiImages.drawTabIndicator(g, 2);
    }

    // 画文本
    if(AppConfig.isFT) {
      y += titleHeight + 12;
    } else {
      y += titleHeight + 4;
    }
    // Modes 0 and 1 share drawList; they differ only in the title tab image and in the soft
    // buttons.
    if (tabMode == 1) {
      drawList(g, x, y);
    } else if (tabMode == 0) {
      drawList(g, x, y);
    } else if (tabMode == 2) {
      int tempY = y;
      int tempX = x;
      
      int color = g.getColor();
      Font f = g.getFont();
      
      g.setColor(0x0000FF);
      g.setFont(AppConfig.smallFont);

      // Draws at most FONT_SIZE rows starting at scrollOffset; with FONT_SIZE 6 and scrollOffset
      // 2, rows 2 to 7. Each word is searched on every paint, and containsWord picks dark gray for
      // known words and light gray for others.
      for (int h = scrollOffset; h < firstColumn.size(); h++) {
        menu.search(firstColumn.elementAt(h).toString());
        if (filter.containsWord(firstColumn.elementAt(h).toString())) {
          g.setColor(0x5E5F5F);
          g.setFont(AppConfig.defaultFont);
        } else {
          g.setColor(0xBABBBB);
          g.setFont(AppConfig.defaultFont);
        }
        // Only a known word can show the highlight, and its row's y is saved in touchTop for touch
        // scrolling.
        if (selected == h && filter.containsWord(firstColumn.elementAt(selected).toString())) {
          drawHighlight(g, tempX - 4, tempY - 2);
          g.setColor(0x2E2E2E);
          touchTop = tempY;
        }
        g.drawString(firstColumn.elementAt(h).toString(), tempX, tempY, Graphics.TOP
            | Graphics.LEFT);
        tempY += fntHeight;
        if ((h - scrollOffset + 1) >= AppConfig.FONT_SIZE)
          break;
      }
      g.setFont(f);
      g.setColor(color);
      
      //画滚动条
      if (firstColumn.size() > AppConfig.FONT_SIZE) {
        drawScrollbar(g, firstColumn.size());
      }
      
    } else if (tabMode == 3) {
      int tempY = y;
      int tempX = x;

      int color = g.getColor();
      Font f = g.getFont();

      for (int h = scrollOffset; h < secondColumn.size(); h++) {
        menu.search(secondColumn.elementAt(h).toString());
        if (filter.containsWord(secondColumn.elementAt(h).toString())) {
          g.setColor(0x5E5F5F);
          g.setFont(AppConfig.defaultFont);
        } else {
          g.setColor(0xBABBBB);
          g.setFont(AppConfig.defaultFont);
        }
        if (selected == h && filter.containsWord(secondColumn.elementAt(selected).toString())) {
          drawHighlight(g, tempX - 4, tempY - 2);
          g.setColor(0x2E2E2E);
          touchTop = tempY;
        }
        g.drawString(secondColumn.elementAt(h).toString(), tempX, tempY, Graphics.TOP
            | Graphics.LEFT);
        tempY += fntHeight;
        if ((h - scrollOffset + 1) >= AppConfig.FONT_SIZE)
          break;
      }
      g.setFont(f);
      g.setColor(color);
      
      //画滚动条
      if (secondColumn.size() > AppConfig.FONT_SIZE) {
        drawScrollbar(g, secondColumn.size());
      }
    }

    // Soft buttons when the menu is closed: a sound button only in tab 0 with hasSound set and a
    // sound id present, and a submit button in both list tabs.
    if (!menuOpen) {
      //返回键
      UiImages.drawBackButton(g);
      
      //软按钮
      if (tabMode != 1) {
        if (tabMode == 0) {
          if (!AppConfig.hasSound) 
            ;
          else if (soundId >= 0) {
            UiImages.drawSoundButton(g);
          }
        } else if (tabMode == 2) {
          //画查询按钮
          UiImages.drawSubmitButton(g);
        } else if (tabMode == 3) {
          //画查询按钮
          UiImages.drawSubmitButton(g);
        }
      }
      UiImages.drawBackButtonFocus(g);
    }
    
    //画"更多" 菜单
    if (menuOpen) {
      UiImages.drawMoreMenu(g, getWidth(), getHeight(), menuIndex);
      UiImages.drawSubmitButton(g);
      UiImages.drawBackButtonFocus(g);
    }
  }

  /**
   * Paints only the detail background; paint() calls super.paint and draws the text itself.
   */
  public final void paintContent(Graphics g) {
    
    //画背景
    UiImages.drawDetailBack(g);
  }
      
  /**
   * Draws rows from firstVisible, with counter i running over headerLines and then lines. Header
   * rows go through PhoneticRenderer, and only the last one receives soundId; the others receive
   * -1.
   */
  private void drawList(Graphics g, int x, int y) {
    int i = -1;
    int j;
    for (j = 0; j < headerLines.size(); j++) {
      i++;
      if (i < firstVisible) {
        continue;
      }
      if (i > firstVisible + AppConfig.FONT_SIZE)
        break;
      
      // 最后一行附带声音序号
      if(j != headerLines.size() - 1)
        PhoneticRenderer.drawPhonetic(g, headerLines.elementAt(j).toString(), x, y, -1);
      else
        PhoneticRenderer.drawPhonetic(g, headerLines.elementAt(j).toString(), x, y, soundId);
      
      y += fntHeight;
    }
    int limitWord = AppConfig.FONT_SIZE;
    int windowHeight = firstVisible + AppConfig.FONT_SIZE;
    
    // With no header rows, the body starts one row lower and one fewer row fits. onKeyReleased
    // reduces its fontSize by one in the same cases so that scrolling matches.
    if(j == 0) {
      y += fntHeight;
      windowHeight --;
      limitWord --;
    }

    for (int k = 0; k < lines.size(); k++) {
      i++;
      if (i < firstVisible) {
        continue;
      }
      if (i >= windowHeight) {
        break;
      }
      g.drawString(lines.elementAt(k).toString(), x, y, Graphics.TOP
          | Graphics.LEFT);
      y += fntHeight;
    }
//画拖动条
    int count;
    // temp is the number of scroll positions: 10 rows with limitWord 6 give 5. firstVisible 2
    // places the thumb at 2/5 of the track, and the last position, 4, uses a fixed offset for each
    // screen class.
    if (((count = headerLines.size() + lines.size()) > limitWord)) {
      int temp = count - limitWord + 1;
      //画滚动条
      int top = (AppConfig.is128) ? 125 : ((AppConfig.is176) ? 170 : 234);
      int height = (AppConfig.is128) ? 52 : (AppConfig.is176) ? 71 : 70;
      int index = 0;
      
      UiImages.drawScrollBack(g);
      
      index = firstVisible * (UiImages.getScrollBackHeight() - UiImages.getScrollTopHeight()-20) / (temp);
      if (firstVisible == temp - 1) {
        index = (AppConfig.is128) ? 72 : ((AppConfig.is176) ? 99 : 200);
      }

      UiImages.drawScrollTop(g, top, height + index + 1);
    }
  }

  /**
   * Fills a fixed 220x25 box behind a list row and restores the previous color, so the text drawn
   * next keeps the caller's color.
   */
  private static void drawHighlight(Graphics g, int x, int y) {
    // 背景矩形
    int oldColor = g.getColor();
    g.setColor(0xA2B4CF);

    g.fillRect(x, y, 220, 25);
    
    g.setColor(oldColor);
  }

  /**
   * Thumb offset is selected/count of the track, for example selected 4 of 8 gives half the track;
   * the last item uses the same fixed per-screen offset as drawList.
   */
  private void drawScrollbar(Graphics g, int count) {
    //画滚动条
    int top = (AppConfig.is128) ? 125 : ((AppConfig.is176) ? 170 : 234);
    int height = (AppConfig.is128) ? 52 : (AppConfig.is176) ? 71 : 70;
    int index = 0;
    
    UiImages.drawScrollBack(g);
    
    index = selected * (UiImages.getScrollBackHeight() - UiImages.getScrollTopHeight()-20) / (count);
    if (selected == count - 1) {
      index = (AppConfig.is128) ? 72 : ((AppConfig.is176) ? 99 : 200);
    }

    UiImages.drawScrollTop(g, top, height + index + 1);
  }

  /**
   * 处理按键事件.
   * 
   * @param keyCode
   *          int 以一个 <code>int</code> 给出事件的标志.
   * @return boolean 如果消息已处理,则应该返回 true.
   */
  public final boolean onKeyReleased(int keyCode) {
    // Row count of the current tab, used below to limit firstVisible.
    int limitLine = 0;
    switch (tabMode) {
    case 0:
      limitLine = headerLines.size() + lines.size();
      break;
    case 1:
      limitLine = lines.size();
      break;
    case 2:
      limitLine = firstColumn.size();
      break;
    case 3:
      limitLine = secondColumn.size();
      break;
    default:
      limitLine = lines.size();
      break;
    }

    // 触屏事件
    if (AppConfig.debugMode && keyCode == 911) {
      if (menuOpen) {
        // 菜单
        if ((AppConfig.offset > 50 && AppConfig.offset < 188)
          && (AppConfig.scale > 86 && AppConfig.scale < 163)) {
          // scale picks the item: below 118 is item 0, below 141 item 1, and up to the 163 bound
          // item 2. Tapping the item already selected confirms it through the FIRE path, and
          // tapping another one only selects it.
          int oldIndex = menuIndex;
          if (AppConfig.scale < 118)
            menuIndex = 0;
          else if (AppConfig.scale < 141)
            menuIndex = 1;
          else if (AppConfig.scale < 164)
            menuIndex = 2;
          
          if (oldIndex == menuIndex) {
            //确认动作
            onKeyReleased(Canvas.FIRE);
            return true;
          }
        }
        refresh();
        return true;
      } else {
        //标签页
        if ((AppConfig.offset > 78 && AppConfig.offset < 151) && (AppConfig.scale > 54 && AppConfig.scale < 83)) {
          if (sourceType == 1)
            return false;
          if(tabMode == 2)
            return true;
          if (firstColumn.size() > 0) {
            tabMode = 2;
            selected = 0;
            scrollOffset = 0;
          } else {
            tabMode = 0;
          }
          firstVisible = 0;
          super.parent.refresh();
          return true;
        } else if ((AppConfig.offset > 151) 
            && (AppConfig.scale > 54 && AppConfig.scale < 83)) {
          if (sourceType == 1)
            return false;
          if(tabMode == 3)
            return true;
          if (secondColumn.size() > 0) {
            tabMode = 3;
            selected = 0;
            scrollOffset = 0;
          } else {
            tabMode = 0;
          }
          firstVisible = 0;
          super.parent.refresh();
          return true;
        } else if ((AppConfig.offset < 78) 
            && (AppConfig.scale > 54 && AppConfig.scale < 83)) {
          if (sourceType == 1)
            return false;
          if (tabMode == 0)
            return true;
          else {
            tabMode = 0;
            selected = 0;
            scrollOffset = 0;
            firstVisible = 0;
            super.parent.refresh();
            return true;
          }
        }
        
        // Tap in the content area. The distance from the middle of the highlighted row is counted
        // in half rows and then rounded: with fntHeight 20, mid 110 and scale 155, 45/10 is 4 and
        // (4+1)/2 is 2 rows. Any distance under half a row gives 0, which is treated as FIRE.
        if(AppConfig.scale > 83 && AppConfig.scale < 283){
          int mid = touchTop + fntHeight/2;
          int length = 0;
          if(AppConfig.scale - mid > 0)
            length = AppConfig.scale - mid;
          else
            length = mid - AppConfig.scale;
          
          int count = length / (fntHeight/2);
          count = (count + 1) / 2;
          // 点中当前行视为选中
          if (count == 0) {
            onKeyReleased(Canvas.FIRE);
            return true;
          }
          
          //向下 滚动
          if((AppConfig.scale - mid) > 0){
            // The selection moves count rows, but firstVisible below moves by only one row for
            // each tap.
            for(int h = 0; h < count; h++){
            if (tabMode == 2) {
              selected++;
              if (selected > firstColumn.size() - 1)
                selected = firstColumn.size() - 1;
              if ((scrollOffset + AppConfig.FONT_SIZE - 1) < selected) {
                scrollOffset++;
              }
              if (scrollOffset > selected) {
                scrollOffset = selected;
              }
            } else if (tabMode == 3) {
              selected++;
              if (selected > secondColumn.size() - 1)
                selected = secondColumn.size() - 1;
              if ((scrollOffset + AppConfig.FONT_SIZE - 1) < selected) {
                scrollOffset++;
              }
              if (scrollOffset > selected) {
                scrollOffset = selected;
              }
            }
          }
                        
            
            // One row fewer fits for sourceType 1 and for a main view without header rows, the
            // same reduction drawList makes.
            int fontSize = AppConfig.FONT_SIZE;
            if(sourceType == 1) {
              fontSize--;
            }
            else if(sourceType == 0 && headerLines.size() == 0) {
              fontSize--;
            }
            //限定最大值
            
            if (firstVisible + limitLine <= fontSize){
              super.parent.refresh();
              return true;
            }
            firstVisible ++;
            if ((firstVisible + fontSize) > limitLine) {
              firstVisible = 0;
              super.parent.refresh();
              return true;
            }
            super.parent.refresh();
          }else if((AppConfig.scale - mid) < 0){
            for(int h = 0; h < count; h++){
              if (tabMode == 2 || tabMode == 3) {
                selected--;
                if (selected < 0) {
                  selected = 0;
                  scrollOffset = 0;
                }
                if (scrollOffset > selected) {
                  scrollOffset = selected;
                }
              }
            }
                       
            if (firstVisible == 0){
              super.parent.refresh();
              return true;
            }
            firstVisible --;
            if (firstVisible < 0) {
              firstVisible = 0;
              super.parent.refresh();
              return true;
            }
          }
          super.parent.refresh();
          return true;
        }        
      }
    }

    // 菜单
    if (menuOpen) {
      // Menu keys: UP and DOWN wrap within 0 to 2, FIRE closes the menu and runs the chosen
      // command, and every other key returns false. The FIRE case also ends with false after its
      // refresh.
      switch (keyCode) {
      case Canvas.UP:
        if (menuOpen) {
          menuIndex--;
          if (menuIndex < 0) {
            menuIndex = 2;
          }
          refresh();
          return true;
        }
        return true;
      case Canvas.DOWN:
        if (menuOpen) {
          menuIndex++;
          if (menuIndex > 2) {
            menuIndex = 0;
          }
          refresh();
          return true;
        }
        return true;
      case Canvas.FIRE: {
        if (menuOpen) {
          menuOpen = false;
          switch (menuIndex) {
          case 0:
            onCommand("addBM");
            break;
          case 1:
            onCommand("BM");
            break;
          case 2:
            onCommand("histroy");
            break;
          default:
            return true;
          }
        }
        refresh();
        break;
      }
      default:
        return false;
      }
      return false;
    }

    // 画面上下按键
    switch (keyCode) {
      // In list tabs the selection moves up and scrollOffset follows it; firstVisible then also
      // moves up one row in any tab unless it is already 0.
      case Canvas.UP: {
        if (tabMode == 2 || tabMode == 3) {
          selected--;
          if (selected < 0) {
            selected = 0;
            scrollOffset = 0;
          }
          if (scrollOffset > selected) {
            scrollOffset = selected;
          }
          super.parent.refresh();
        }

        if (firstVisible == 0)
          return true;
        firstVisible--;
        if (firstVisible < 0) {
          firstVisible = 0;
          return true;
        }
        super.parent.refresh();
        break;
      }
      // LEFT cycles 0, 3, 2, 0 and RIGHT cycles 0, 2, 3, 0, skipping an empty list; selection and
      // list scroll are reset before the sourceType check. With both lists empty, LEFT returns
      // true and RIGHT returns false.
      case Canvas.LEFT:{
        selected = 0;
        scrollOffset = 0;
        if(sourceType == 1)
          return false;
        //切换标签
        if(tabMode == 0) {
          if(secondColumn.size() > 0) {
            tabMode = 3;
          }else 
            if(firstColumn.size() > 0) {
            tabMode = 2;
          }else {
            return true;
          }
        }else if(tabMode != 2 && firstColumn.size() > 0){
          tabMode = 2;
        }else {
          tabMode = 0;
        }
        firstVisible = 0;
        super.parent.refresh();
        return true;
      }
      case Canvas.RIGHT:{
        //标签页
        selected = 0;
        scrollOffset = 0;
        if(sourceType == 1)
          return false;
        //切换标签
        if(tabMode == 0) {
          if(firstColumn.size() > 0) {
            tabMode = 2;            
          }else
            if(secondColumn.size() > 0) {
            tabMode = 3;
          }else {
            return false;
          }
        }else if(tabMode == 2){
          if(secondColumn.size() > 0) {
            tabMode = 3;
          }else {
            tabMode = 0;
          }
        }else {
          tabMode = 0;
        }

        firstVisible = 0;
        super.parent.refresh();
        return true;
      }
      case Canvas.DOWN: {
        if (tabMode == 2) {
          selected++;
          if (selected > firstColumn.size() - 1)
            selected = firstColumn.size() - 1;
          // scrollOffset advances one step once selected passes the window's last row: with
          // FONT_SIZE 6 and scrollOffset 0, selected 6 makes it 1.
          if ((scrollOffset + AppConfig.FONT_SIZE - 1) < selected) {
            scrollOffset++;
          }
          if (scrollOffset > selected) {
            scrollOffset = selected;
          }
          super.parent.refresh();
        }else if (tabMode == 3) {
          selected++;
          if (selected > secondColumn.size() - 1)
            selected = secondColumn.size() - 1;
          if ((scrollOffset + AppConfig.FONT_SIZE - 1) < selected) {
            scrollOffset++;
          }
          if (scrollOffset > selected) {
            scrollOffset = selected;
          }
          super.parent.refresh();
        }

        int fontSize = AppConfig.FONT_SIZE;
        if(sourceType == 1) {
          fontSize--;
        }
        else if(sourceType == 0 && headerLines.size() == 0) {
          fontSize--;
        }
        //限定最大值
        if (firstVisible + limitLine <= fontSize)
          return true;
        
        firstVisible++;
        if ((firstVisible + fontSize) > limitLine) {
          firstVisible--;
          return true;
        }
        super.parent.refresh();
        break;
      }
      case Canvas.FIRE: //按下/选中
        if (tabMode == 1) {
          // 无动作
        } else if (tabMode == 0) {
          if (!AppConfig.hasSound)
            ;
          else if (soundId < 0) {
          } else if (!soundPlaying) {
            // isFT clips are stored packed, 200 ids per file: the file number is soundId/200
            // padded to three digits, so 4321 reads "/sound/021.amr". The byte range comes from
            // lookupSoundInfo.
            if (AppConfig.isFT) {
              soundPlaying = true;
              StringBuffer sp1 = new StringBuffer(256);
              int num = 0;
              num = soundId / 200;

              sp1.append("/sound/");
              if (num >= 10 && num < 100)
                sp1.append("0");
              else if (num < 10)
                sp1.append("00");
              else if (num >= 100)
                sp1.append("");
              sp1.append(num);
              sp1.append(".amr");
              String strMusic = sp1.toString();
              // 获取声音在文件中的起止位置
              if (strMusic == null)
                return true;
              System.out.println("strMusic=" + strMusic);
              String[] temp = new String[2];
              temp[1] = "";
              temp[0] = "";
              lookupSoundInfo(temp);
              AppConfig.volume++;
              startMedia = Integer.parseInt(temp[0]);
              endMedia = Integer.parseInt(temp[1]);
              try {
                // 如果播放器未关闭，要先关闭
                if (player != null) {
                  player.close();
                }
                // The clip's bytes are copied into an array and wrapped in a ByteArrayInputStream,
                // so the Player reads only this clip's range.
                InputStream is = getClass().getResourceAsStream(strMusic);
                byte[] data = null;
                if (endMedia == 0) {
                  data = new byte[1000];
                } else {
                  data = new byte[endMedia - startMedia];
                }
                int startPosition = startMedia;
                new StringBuffer().append(startPosition).append("%").append(
                    data.length).toString();
                is.skip(startPosition);
                try {
                  is.read(data, 0, data.length);
                } catch (RuntimeException re) {
                  re.getClass().toString().substring(26);
                  re.printStackTrace();
                  return true;
                }
                new StringBuffer().append(endMedia - startMedia).append("*")
                    .append(data.length).toString();

                InputStream inputStream = new ByteArrayInputStream(data);

                // The listener is added before realize and start, so the END_OF_MEDIA event
                // reaches playerUpdate.
                player = Manager.createPlayer(inputStream, "audio/amr");
                // 注册播放
                player.addPlayerListener(this);
                if (player == null)
                  return true;
                try {
                  player.realize();
                  new StringBuffer().append(temp[0]).append("|").append(
                      temp[1]).toString();
                  player.prefetch();
                  player.start();

                  Thread t = new Thread(this);
                  t.start();
                } catch (Exception ex) {
                  ex.getMessage();
                }
              } catch (Exception e) {
                if (player != null) {
                  player.close();
                  player = null;
                }
                System.out.println("异常");
              }

            } else {
              // Otherwise each clip is its own file: a three-digit folder soundId/200 plus the id
              // padded to five digits, so 4321 becomes "/sound/021/04321.amr" and 37 becomes
              // "/sound/000/00037.amr".
              soundPlaying = true;
              StringBuffer sp = new StringBuffer(256);
              int num = 0;
              num = soundId / 200;

              sp.append("/sound/");
              if (num >= 10 && num < 100)
                sp.append("0");
              else if (num < 10)
                sp.append("00");
              else if (num >= 100)
                sp.append("");
              sp.append(num);
              sp.append("/");
              if (soundId < 10000) {
                if (soundId >= 1000)
                  sp.append("0");
                else if (soundId >= 100)
                  sp.append("00");
                else if (soundId >= 10)
                  sp.append("000");
                else
                  sp.append("0000");
              }
              sp.append(soundId);
              sp.append(".amr");
              String strMusic = sp.toString();
              if (strMusic == null)
                return true;
              try {
                // 如果播放器未关闭，要先关闭
                if (player != null) {
                  player.close();
                }
                player = Manager.createPlayer(
                    getClass().getResourceAsStream(strMusic), "audio/amr");

                // 注册播放
                player.addPlayerListener(this);
                if (player == null)
                  return true;
                try {
                  player.realize();
                  player.prefetch();
                  player.start();

                  Thread t = new Thread(this);
                  t.start();
                } catch (Exception ex) {
                }
              } catch (Exception e) {
                if (player != null) {
                  player.close();
                  player = null;
                }
                System.out.println("异常");
              }
            }

          }
        } else if (tabMode == 2) {
          // Opening a word depends on the search just run: unknown words return false, and known
          // ones go to openSearch, which reads the state that search left in filter.
          menu.search(firstColumn.elementAt(selected).toString());
          if(!filter.containsWord(firstColumn.elementAt(selected).toString())){
            return false;
          }
          openSearch(0);
        } else if (tabMode == 3) {
          menu.search(secondColumn.elementAt(selected).toString());
          if(!filter.containsWord(secondColumn.elementAt(selected).toString())){
            return false;
          }
          openSearch(0);
        }
        break;
    }

    return true;
  }

  /**
   * Looks up the index line for soundId in a text resource, using a key padded to five digits (37
   * becomes "00037"). A match counts only at the start of the data or after a '\n'. temp[0] gets
   * the text after the 6-character key and separator on that line, and temp[1] gets the same field
   * of the next line, which marks the clip's end. For "00037 1520\n00038 2890\n" that gives "1520"
   * and "2890"; with no following line, temp[1] is "0".
   */
  private void lookupSoundInfo(String[] temp) {
    byte data[] = new byte[94569];

    InputStream fileinput = null;
    String tempStr = null;
    int startPosition = 0;
    int endPosition = 0;
    String str = null;
    try {
      fileinput = getClass().getResourceAsStream("/dict/AMRfenduan.txt");
      fileinput.read(data);
      tempStr = new String(data);
      StringBuffer lineID = new StringBuffer(16);
      if (soundId < 10)
        lineID.append("0000");
      else if (soundId < 100)
        lineID.append("000");
      else if (soundId < 1000)
        lineID.append("00");
      else if (soundId < 10000)
        lineID.append("0");
      lineID.append(soundId);
      str = lineID.toString();
      if ((startPosition = tempStr.indexOf(str)) != 0) {
        while (tempStr.charAt(startPosition - 1) != '\n')
          startPosition = tempStr.indexOf(str, startPosition + 1);
      }
      int lineEnd = tempStr.indexOf('\n', startPosition);
      temp[0] = tempStr.substring(startPosition + 6, lineEnd);

      endPosition = tempStr.indexOf('\n', lineEnd + 1);
      if (endPosition < 0) {
        temp[1] = "0";
      } else {
        temp[1] = tempStr.substring(lineEnd + 7, endPosition);
      }
      fileinput.close();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Passes the filter's current page, index, selected word and its three entries to the parent's
   * onSearch; all of them come from the menu.search call made just before.
   */
  private void openSearch(int state) {
    int orderNum = filter.getPage();
    int cursorNum = filter.getIndex();
    String s = filter.getSelected().getWord();
    String entry = filter.getEntry(0);
    String syllabification = filter.getEntry(1);
    String queryString = filter.getEntry(2);
    
    parent.onSearch(0, orderNum, cursorNum, s, entry, syllabification, queryString);
  }
  
  /**
   * Indicates that a <code>Player</code> has sent an event.
   * 
   * @param player
   *          The player sending the event.
   * @param event
   *          A String that contains the event type. The event type is the
   *          fully-qualified name of the internal event interface.
   * @param data
   *          May contain additional event-specific data. Depending on the event
   *          type, this might be null.
   */
  public final void playerUpdate(Player player, String event, Object data) {
    // Ignores events from any player other than the current one. END_OF_MEDIA and "stoppedAtTime"
    // (the value of PlayerListener.STOPPED_AT_TIME) close the player, null it and clear
    // soundPlaying; every other event is ignored.
    if (player == this.player) {
      // 播放结束
      if (event.equals(PlayerListener.END_OF_MEDIA)) {
        if (this.player == null)
          return;
        // 关闭
        this.player.close();
        this.player = null;

        // 设置为退出播放完毕
        soundPlaying = false;
      }

      if (event.equals("stoppedAtTime")) {
        // 关闭
        if (this.player != null) {
          this.player.close();
          this.player = null;

          // 设置为退出播放ok
          soundPlaying = false;
        }
      }
    }
  }

  /**
   * Both the thread started by paintTitle and the one started after playback run this loop. While
   * the title is too wide and the parent keeps the screen active, it advances scrollPosition every
   * 500 ms and wraps to 0 at length minus 2, so a 30-character title cycles through positions 0 to
   * 27.
   */
  public final void run() {
    while (titleFont.stringWidth(title3) >= (getWidth() - 100)
        && super.parent.shouldContinue(this)) {
      try {
        Thread.sleep(500);
        scrollPosition++;
        if (scrollPosition >= title3.length() - 2)
          scrollPosition = 0;
      } catch (Exception ex) {
      }
    }
  }
  
  /**
   * Opens the "More" menu at its first item; if the menu is already open, only the index is reset
   * and no repaint is requested.
   */
  public final void onShow() {
    // 显示"更多"菜单
    menuIndex = 0;
    if (!menuOpen) {
      menuOpen = true;
      refresh();
    }
  }

  /**
   * Back closes an open menu first; only when no menu is open does it send the "return" command.
   */
  public final void onHide() {
    // menuOpen时关闭
    if (menuOpen) {
      menuOpen = false;
      refresh();
      return;
    }
    onCommand("return");
  }

  public final boolean isActive() {
    return super.parent.shouldContinue(this);
  }

  public final void refresh() {
    super.parent.refresh();
  }

  public final int getProgress() {
    return 0;
  }
  
}
