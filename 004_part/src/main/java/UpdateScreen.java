/*
 * Version-check screen that reads the installed version from the MIDlet-Version property. As a
 * resource callback, it takes the text between the VERSION tags of the server reply and compares
 * it with the installed version. It then calls AppMain.showDetailForm with 1 when the server's
 * version is newer, 0 when it is not, and 2 when parsing fails. buildScreen draws the message for
 * each of these three states.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class UpdateScreen extends BaseScreen implements ResourceCallback {
  /**
   * Holds the last state passed to buildScreen: 1 means a newer version exists, 0 means the
   * version is current, and 2 means the check failed.
   */
  public int state = 0;
  private String currentVersion = "";
  private String latestVersion = "";

  public UpdateScreen(Canvas viewCanvas, MenuListener menuListener) {
    this.canvas = viewCanvas;
    setActionHandler(menuListener);
    this.currentVersion = AppMain.midlet.getAppProperty("MIDlet-Version");
  }

  public int getLevel() {
    return this.state;
  }

  /**
   * Any progress report shows page 2, the same page used when the check fails.
   */
  public void onProgress(int readLength) {
    AppMain.showDetailForm(2);
  }

  public void onStream(InputStream is, int readLength) {}

  public void onImage(Image image, int readLength) {}

  public void onText(String result, int readLength) {
    try {

      System.out.println("update response=" + result);
      XmlParser parser = new XmlParser();
      parser.reset();
      parser.setSource(currentVersion);
      // Each version is reduced to a pair of values through the parser, and the pairs are compared
      // in order: the first decides, the second breaks ties. With (1,2) installed, (1,3) from the
      // server gives page 1, while (1,2) or (0,9) gives page 0.
      int[] currentInt = {-1, -1};
      currentInt[0] = parser.indexOf(".", true);
      currentInt[1] = parser.getPosition();

      int[] serverInt = null;

      parser = new XmlParser();
      parser.reset();
      parser.setSource(result);
      parser.readUntil("<VERSION>", true);
      latestVersion = parser.readUntil("</VERSION>", true);
      parser.reset();
      parser.setSource(latestVersion);
      serverInt = new int[2];
      serverInt[0] = parser.indexOf(".", true);
      serverInt[1] = parser.getPosition();
      if (serverInt[0] > currentInt[0]) {
        AppMain.showDetailForm(1); // 有更新
      } else if (serverInt[0] == currentInt[0] && serverInt[1] > currentInt[1]) {
        AppMain.showDetailForm(1);
      } else {
        AppMain.showDetailForm(0);
      }

      System.out.println("update=" + currentInt[0] + "" + currentInt[1] + "" + currentInt[0] + ""
          + serverInt[1]);
    } catch (Exception e) {
      System.out.println("update e=" + e);
      AppMain.showDetailForm(2); // 版本检测
    }
  }

  /**
   * Returns to the main canvas whatever the response code.
   */
  public void onFinish(int resp) {
    AppMain.showCurrentScreen();
  }

  /**
   * Rebuilds the item list from scratch with the background and bar turned off. Each state gets a
   * title item with align "1", followed by message items with align "0". Any other state leaves
   * the list empty.
   */
  public void buildScreen(int state) {
    clearSubItems();
    this.state = state;
    Vector items = new Vector();
    setBackgroundIndex(-1);
    setBarEnabled(false);
    switch (this.state) {
      // Shows the installed version, the server's version and a prompt to update.
      case 1:
        TextItem item4 = ItemFactory.newTextItem("版本更新", Fonts.defaultFont, "1");
        item4.setDisplay(display);
        item4.setColors(0, 0);
        items.addElement(item4);

        TextItem item1 =
            ItemFactory.newTextItem("当前版本:" + currentVersion + "版", Fonts.defaultFont, "0");
        item1.setDisplay(display);
        item1.setColors(0, 0);
        items.addElement(item1);
        TextItem item2 =
            ItemFactory.newTextItem("存在最新版本:" + latestVersion + "版", Fonts.defaultFont, "0");
        item2.setDisplay(display);
        item2.setColors(0, 0);
        items.addElement(item2);
        TextItem item3 = ItemFactory.newTextItem("是否更新到最新版本?", Fonts.defaultFont, "0");
        item3.setDisplay(display);
        item3.setColors(0, 0);
        items.addElement(item3);
        break;
      case 0:
        TextItem item5 = ItemFactory.newTextItem("版本更新", Fonts.defaultFont, "1");
        item5.setDisplay(display);
        item5.setColors(0, 0);
        items.addElement(item5);
        TextItem item6 =
            ItemFactory.newTextItem("您已经安装最新版本(" + currentVersion + "版)。", Fonts.defaultFont, "0");
        item6.setDisplay(display);
        item6.setColors(0, 0);
        items.addElement(item6);
        break;
      case 2:
        TextItem item7 = ItemFactory.newTextItem("版本更新", Fonts.defaultFont, "1");
        item7.setDisplay(display);
        item7.setColors(0, 0);
        items.addElement(item7);
        TextItem item8 = ItemFactory.newTextItem("网络连接失败,请稍后再试!", Fonts.defaultFont, "0");
        item8.setDisplay(display);
        item8.setColors(0, 0);
        items.addElement(item8);
        break;
      default:
        break;
    }

    setItems(items, 0);
  }
}
