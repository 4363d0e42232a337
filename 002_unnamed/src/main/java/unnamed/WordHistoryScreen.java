/*
 * RecordListScreen that sets its store name to "his0530" before calling loadRecords, so loading
 * uses it, and paints the history background.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WordHistoryScreen extends RecordListScreen {
    public WordHistoryScreen(String title, ScreenListener parent) {
        super(title, parent);
        this.storeName = "his0530";
        loadRecords();
    }

    public final void paintContent(Graphics g) {
        UiImages.drawHistoryBack(g);
    }
}
