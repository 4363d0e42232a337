/*
 * Record list kept in the "wordhist01" record store and loaded when the screen is built.
 * addOrMoveItem appends a WordRecord unless an entry with the same status, count and time already
 * exists. When the vector is at capacity it drops the oldest entry first. It then selects the new
 * entry and adjusts topIndex so the entry is in view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BookmarkScreen extends RecordListScreen {

    public BookmarkScreen(String title, ScreenListener parent) {
        super(title, parent);
        storeName = "wordhist01";
        loadRecords();
    }

    public final void addOrMoveItem(int lang, String Inf, int sw, int isp) {
        for (int i = 0; i < items.size(); i++) {
            WordRecord item = ((WordRecord) items.elementAt(i));
            // Duplicates are detected by the three numeric values only; the text argument is not
            // compared.
            if (item.getStatus() == lang && item.getCount() == sw && item.getTime() == isp) {
                return;
            }
        }
        // At capacity the oldest entry at index 0 is evicted, so every later entry shifts down one
        // place before the append.
        if (items.size() == items.capacity()) {
            items.removeElementAt(0);

            items.addElement(new WordRecord(Inf, lang, sw, isp));
            selectedIndex = items.size() - 1;
            saveRecords(0);
        } else {
            items.addElement(new WordRecord(Inf, lang, sw, isp));
            selectedIndex = items.size() - 1;
            saveRecords(selectedIndex);
        }
        // Puts the new entry on the last of lineSpacing rows. Example: with lineSpacing 5 and
        // selectedIndex 7, topIndex is 3. With fewer items than that it clamps to 0.
        topIndex = selectedIndex - AppConfig.lineSpacing + 1;
        if (topIndex < 0) {
            topIndex = 0;
        }
    }

    public final void paintContent(Graphics g) {
        UiImages.drawBookmarkBack(g);
    }
}
