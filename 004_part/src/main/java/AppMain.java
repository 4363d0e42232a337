/*
 * Central static registry for the MIDlet, its Display and each screen, plus a short browsing
 * history kept on the device. init must run first, because every show method calls setCurrent on
 * the display it stores. Most show methods build their screen once, then on each call reconfigure
 * it for the given page id and make it current; the text, login and search screens are built anew
 * on each call instead. History entries pass through addHistory, which filters and caps them and
 * then writes the whole list to a record store through saveHistory.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class AppMain {
  public static int screenIndex = 0;
  public static DetailScreen helpForm = null;
  public static QueryForm mainForm = null;
  public static ResultForm resultForm = null;
  public static ListScreen settingsForm = null;
  public static MainScreen textForm = null;
  public static ResultScreen listForm = null;
  public static UpdateForm detailForm = null;
  public static WaitScreen loginForm = null;
  public static WaitScreen searchForm = null;
  public static Display display = null;
  public static MainCanvas mainScreen = null;
  public static WapExplorerMIDlet midlet = null;
  public static int historyCount = 0;
  /**
   * Each element is a String[3] of title, url and event, oldest at index 0; addHistory keeps at
   * most eight.
   */
  public static Vector historyEntries = new Vector();



  /**
   * Exceptions are swallowed, so a failed history load still lets the app start, with whatever
   * entries were read before the failure.
   */
  public static void init(WapExplorerMIDlet midlet, MainCanvas mainScr) {
    try {
      AppMain.midlet = midlet;
      AppMain.mainScreen = mainScr;
      AppMain.display = Display.getDisplay(midlet);
      ensureHelpForm();
      loadHistory();
    } catch (Exception e) {}
  }

  public static void ensureHelpForm() {
    if (helpForm == null) {
      helpForm = new DetailScreen(0);
    }
  }

  /**
   * The help screen is reused; only the page passed to its controller changes between calls.
   */
  public static void showHelp(int pageId) {
    if (AppMain.helpForm == null) {
      System.out.println("HELPFORM=" + AppMain.helpForm);
      helpForm = new DetailScreen(pageId);
      System.out.println("HELPFORM=" + AppMain.helpForm);
    }

    helpForm.controller.onFinish(pageId);
    System.out.println("HELPFORM.mp=" + helpForm.controller);
    System.out.println("display=" + display);
    display.setCurrent(helpForm);
  }

  public static void showMainForm(int pageId) {
    if (mainForm == null) {
      mainForm = new QueryForm(pageId);
    }

    mainForm.controller.setLevel(pageId);
    mainForm.state.refreshCommands();
    display.setCurrent(mainForm);
  }

  public static void showDetailForm(int pageId) {
    if (detailForm == null) {
      detailForm = new UpdateForm(pageId);
    }

    detailForm.controller.buildScreen(pageId);
    detailForm.state.refreshCommands();
    display.setCurrent(detailForm);
  }

  /**
   * The shared history Vector is handed to the list on every call, so entries added since the last
   * visit appear; level 1 is chosen when the display's items4 is null, level 0 otherwise.
   */
  public static void showHistoryForm(int pageId) {
    if (listForm == null) {
      listForm = new ResultScreen(historyEntries, pageId);
    }

    listForm.display.setEntries(historyEntries);
    if (listForm.display.items4 == null) {
      listForm.display.setLevel(1);
    } else {
      listForm.display.setLevel(0);
    }

    listForm.menu.updateButtons();
    display.setCurrent(listForm);
  }

  /**
   * A new screen is built on each call, so nothing from the previous text screen carries over.
   */
  public static void showTextForm(String s) {
    textForm = new MainScreen(s);
    textForm.mainPanel.onFinish(0);
    textForm.state.refreshItem();
    display.setCurrent(textForm);
  }

  public static void showResultForm(int pageId) {
    if (resultForm == null) {
      resultForm = new ResultForm(pageId);
    }

    resultForm.controller.buildScreen(pageId);
    display.setCurrent(resultForm);
  }

  public static void showSettingsForm(int pageId) {
    if (settingsForm == null) {
      settingsForm = new ListScreen(pageId);
    }

    settingsForm.listView.buildScreen(pageId);
    settingsForm.state.updateButtons();
    display.setCurrent(settingsForm);
  }

  /**
   * Only re-shows the login wait screen, and only if one was created; otherwise the current screen
   * stays.
   */
  public static void showMainScreen() {
    refreshLoginForm();
  }

  public static void showCurrentScreen() {
    mainScreen.onShown();
    display.setCurrent(mainScreen);
  }

  /**
   * destroyApp failures are ignored so that notifyDestroyed still runs.
   */
  public static void exitApp() {
    try {
      midlet.destroyApp(true);
    } catch (Exception e) {
    }

    midlet.notifyDestroyed();
  }


  /**
   * Each call replaces any earlier login wait screen, clearing its error and restarting progress
   * at 0.
   */
  public static void showLoginForm(BaseCanvas viewForm) {
    loginForm = new WaitScreen(viewForm, display);
    loginForm.setError(false, "");
    loginForm.progress = 0;
    display.setCurrent(loginForm);
  }

  public static void updateLoginForm(boolean complete) {
    if (loginForm != null) {
      loginForm.advanceStatus(complete);
      display.setCurrent(loginForm);
    }
  }

  /**
   * Marks the existing login wait screen as failed and shows it again; does nothing before
   * showLoginForm has run.
   */
  public static void refreshLoginForm() {
    if (loginForm != null) {
      loginForm.setError(true, "");
      display.setCurrent(loginForm);
    }
  }


  /**
   * Same lifecycle as the login wait screen, kept in its own field so both can exist at once.
   */
  public static void showSearchForm(BaseCanvas viewCanvas) {
    searchForm = new WaitScreen(viewCanvas, display);
    searchForm.setError(false, "");
    searchForm.progress = 0;
    display.setCurrent(searchForm);
  }

  public static void updateSearchForm(boolean b) {
    if (searchForm != null) {
      searchForm.advanceStatus(b);
      display.setCurrent(searchForm);
    }
  }



  public static void clearHistory() {
    historyEntries.removeAllElements();
  }

  /**
   * Returns false, without saving, when the new title ends with the title of any stored entry;
   * with "news" stored, both "news" and "sports news" are rejected. Otherwise the entry is
   * appended and the full list is saved, with save failures ignored, so the stored copy can lag
   * behind memory.
   */
  public static boolean addHistory(String title, String url, String event) {
    System.out.println("addNum=" + title);

    if (historyEntries.size() > 0) {
      for (int i = 0; i < historyEntries.size(); i++) {
        String[] sCache = (String[]) historyEntries.elementAt(i);
        if (title.endsWith(sCache[0])) {
          return false;
        }
      }
    }

    String[] newEntry = new String[3];
    newEntry[0] = title;
    newEntry[1] = url;
    newEntry[2] = event;

    // At the cap the oldest entry is dropped first: with eight entries, adding a ninth removes
    // index 0 and the size stays 8.
    if (historyEntries.size() >= 8) {
      historyEntries.removeElementAt(0);
      historyEntries.addElement(newEntry);
    } else {
      historyEntries.addElement(newEntry);
    }

    try {
      saveHistory();
    } catch (Exception e) {
    }

    return true;
  }

  /**
   * Opens the store with creation allowed, which makes it exist for saveHistory, whose open does
   * not create it. An empty store clears the in-memory list. Record 1 holds an int count followed
   * by count triples of UTF strings, the layout saveHistory writes.
   */
  public static synchronized void loadHistory() throws IOException, RecordStoreException {
    RecordStore hRecordStore = null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      hRecordStore = RecordStore.openRecordStore("huangye", true);
      if (hRecordStore.getNumRecords() == 0) {
        clearHistory();
        return;
      }

      byte[] data = hRecordStore.getRecord(1);
      if (data != null) {
        bais = new ByteArrayInputStream(data);
        dis = new DataInputStream(bais);
        int count = dis.readInt();

        for (int i = 0; i < count; i++) {
          String[] cache = new String[3];
          cache[0] = dis.readUTF();
          cache[1] = dis.readUTF();
          cache[2] = dis.readUTF();
          // Entries go back through addHistory, so the duplicate and eight-entry rules apply again
          // and each one triggers a save; the nested call re-enters the same class lock, which
          // Java allows.
          addHistory(cache[0], cache[1], cache[2]);
        }
      }
    } finally {
      // Stream and store are closed even when reading fails; close errors are ignored so the
      // original exception propagates.
      if (dis != null) {
        try {
          dis.close();
        } catch (Exception e) {
        }
      }
      if (hRecordStore != null) {
        try {
          hRecordStore.closeRecordStore();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * The whole list is serialized into one record: an int count, then title, url and event as UTF
   * strings per entry. In a fresh store the first addRecord gets id 1, which later saves overwrite
   * with setRecord.
   */
  public static synchronized void saveHistory() throws IOException, RecordStoreException {
    RecordStore hRecordStore = null;

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);

    try {
      dos.writeInt(historyEntries.size());
      for (int i = 0; i < historyEntries.size(); i++) {
        String[] sCache = (String[]) historyEntries.elementAt(i);
        dos.writeUTF(sCache[0]);
        dos.writeUTF(sCache[1]);
        dos.writeUTF(sCache[2]);
      }

      byte[] data = baos.toByteArray();
      hRecordStore = RecordStore.openRecordStore("huangye", false);
      if (hRecordStore.getNumRecords() < 1) {
        hRecordStore.addRecord(data, 0, data.length);
      } else {
        hRecordStore.setRecord(1, data, 0, data.length);
      }
    } finally {
      try {
        dos.close();
      } catch (Exception e) {
      }
      if (hRecordStore != null) {
        try {
          hRecordStore.closeRecordStore();
        } catch (Exception e) {
        }
      }
    }
  }
}
