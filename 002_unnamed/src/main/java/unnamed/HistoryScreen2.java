package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HistoryScreen2 extends WordListScreen2 {
    public HistoryScreen2(String title, ScreenListener parent) {
        super(title, parent);
        this.storeName = "his0530";
        loadRecords();
    }

    public final void paintContent(Graphics g) {
        UiImages.drawHistoryBack(g);
    }
}
