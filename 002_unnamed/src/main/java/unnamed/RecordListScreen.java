/*
 * Shows saved word records a page at a time (AppConfig.lineSpacing rows) with a highlighted
 * selection moved and confirmed by keys or a pointer. The list is persisted to a record store of
 * 20 fixed 100-byte slots. addOrMoveItem and deleteSelected change items and rewrite the affected
 * slots through saveRecords; loadRecords rebuilds items from the store. When the selected word is
 * too wide, paint starts a thread that advances textScroll every 500 ms, and paint draws the word
 * from that offset. storeName is not assigned in this class and must be set before loading or
 * saving does anything.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordListScreen extends TitledPanel
        implements Runnable {

    /**
     * Shared by all instances and loaded by the first constructor that finds them null; each stays
     * null if its load failed.
     */
    private static Image selectedImage, deleteHintImage;
    protected String storeName;
    // 记录显示
    protected Vector items = new Vector(20);

    // 当前选中项
    protected int selectedIndex = 0;

    /**
     * Index of the first visible row. Moves keep selectedIndex within topIndex .. topIndex +
     * lineSpacing - 1.
     */
    protected int topIndex;

    /**
     * Pixels subtracted from the panel height, together with titleHeight and 18, before rowHeight
     * is computed.
     */
    private int bottomMargin = 25;

    /**
     * Doubled and subtracted from the width when deciding whether the selected word fits.
     */
    private int padding = 2;

    /**
     * Holds the selected row's baseline minus 2 from the last paint; pointer handling measures
     * distances from it.
     */
    private int highlightX = 0;

    /**
     * Character offset at which the selected word is drawn. It is volatile because the scroll
     * thread writes it while paint reads it.
     */
    private volatile int textScroll = 0;

    /**
     * True while a scroll thread runs, so paint does not start another.
     */
    private volatile boolean scrolling = false;

    /**
     * Switches the soft keys, shows the delete hint, blocks up/down moves, and makes confirm issue
     * "delok".
     */
    private boolean deleteMode = false;

    /**
     * Static, so a confirmed selection in any instance is visible to all; clearSelection resets it
     * whatever its argument.
     */
    private static boolean selectionMade = false;

    public static boolean isSelectionMade() {
        return selectionMade;
    }

    /**
     * Recomputed on every paint and also used by the pointer step calculation.
     */
    private int rowHeight;

    public static void clearSelection(boolean b) {
        selectionMade = false;
    }

    public final void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public final int getItemCount() {
        return items.size();
    }

    /**
     * 构造此列表框
     * @param title 列表标题文字
     * @param parent 父容器
     */
    public RecordListScreen(String title, ScreenListener parent) {
        super(title, parent);
        // Images are loaded only while the static fields are null, so later instances reuse them.
        if (selectedImage == null) {
            try {
                selectedImage = Image.createImage("/res/selected.png");
            } catch (Exception ex) {
            }
        }

        if (deleteHintImage == null) {
            try {
                deleteHintImage = Image.createImage("/res/delinfo.png");
            } catch (Exception ex) {
            }
        }
    }

    protected final void paint(Graphics g) {
        // 绘制标题
        paintContent(g);
        if (deleteMode) {
            UiPainter.drawCenterKey(g);
            UiPainter.drawCancelKey(g);
        } else {
            UiPainter.drawDeleteKey(g);
            UiPainter.drawCenterKey(g);
            UiPainter.drawReturnKey(g);
        }

        // E.g. height 208, titleHeight 20 and lineSpacing 8 give (208 - 20 - 25 - 18) / 8 = 18,
        // minus 1 = 17 pixels per row.
        rowHeight = ((getHeight() - titleHeight - bottomMargin -
                18) / AppConfig.lineSpacing) - 1;

        // 显示单词列表
        int xMargin = (AppConfig.is176 || AppConfig.is128) ? 6 : 8, // 文字距离左边的距离
                baseLine = (AppConfig.is176 || AppConfig.is128) ? titleHeight + 6 :
                (titleHeight + 18);
        String s;
        // Drawing starts at topIndex and stops after lineSpacing rows, or at the end of items.
        for (int
            i = topIndex;
            i < items.size(); i++) {
            WordRecord wr = (WordRecord) items.
                    elementAt(i);
            // Underscores are shown as spaces, both here and in the scroll thread's width check.
            s = wr.getWord().replace('_', ' ');

            // 选择选定单词
            if (i == selectedIndex) {
                if (selectedImage != null) {
                    if (AppConfig.is128) {
                        g.drawRegion(selectedImage, 0, 0,
                                     selectedImage.getWidth(),
                                     selectedImage.getHeight(), 0, 0, baseLine + 1,
                                     0);
                    }
                    else if (AppConfig.is176) {
                        g.drawRegion(selectedImage, 0, 0,
                                     selectedImage.getWidth(),
                                     selectedImage.getHeight(), 0, 0, baseLine,
                                     0);
                    }

                    else {
                        g.drawRegion(selectedImage, 0, 0,
                                     selectedImage.getWidth(),
                                     selectedImage.getHeight(), 0, 4,
                                     baseLine - 2, 0);
                    }
                }
                highlightX = baseLine - 2;

                // 如果界面显示不下，则开启滚动线程
                if (Font.getDefaultFont().stringWidth(s) >
                    getWidth() - (padding << 1)) {
                    if (!scrolling) {
                        (new Thread(this)).start();
                        scrolling = true;
                    }
                }

                else {
                    textScroll = 0;
                }

                // 用滚动后的单词来绘制提示
                int len = measureLineLength(s.substring(textScroll),
                                            Font.getDefaultFont(),
                                            getWidth() -
                                            (padding << 1) - 10,
                                            true);

                // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                if (scrolling) {
                    g.drawString(s.substring(textScroll, textScroll + len),
                                 xMargin, baseLine, 20);
                }

                else {
                    g.drawString(s.substring(0, len), xMargin, baseLine, 20);
                }
            }

            // 正常状态
            else {
                int len = measureLineLength(s, Font.getDefaultFont(),
                                            getWidth() -
                                            (padding << 1) - 10,
                                            false);

                g.drawString(s.substring(0, len), xMargin, baseLine, 20);
            }
            baseLine = baseLine + rowHeight;
            if ( (i - topIndex + 1) >= AppConfig.lineSpacing) {
                break;
            }
        }

        if (deleteMode) {
            drawDeleteHint(g);
        }

        // 标识当前选择项
        if (items.size() <= AppConfig.lineSpacing) {
            return;
        }
        int bottomX = (AppConfig.is128) ? 124 : (AppConfig.is176) ? 169 : 233;
        int topY = (AppConfig.is128) ? 27 :
                (AppConfig.is176) ? 35 : 51;
        UiPainter.drawScrollBar(g);
        // The thumb offset is proportional to the selection; e.g. a 150-pixel track, 10 items and
        // index 4 give 4 * 120 / 10 = 48. The last item is pinned to a fixed offset for each
        // profile.
        int offset = selectedIndex * (UiPainter.getScrollBarEnd() - UiPainter.getScrollBarStart() - 30) / items.size();
        if (selectedIndex == items.size() - 1) {
            offset = (AppConfig.is128) ? 91 : (AppConfig.is176) ? 130 : 207;
        }
        UiPainter.drawScrollThumb(g, bottomX, topY + offset);

        if (deleteMode) {
            drawDeleteHint(g);
        }
    }

    private void drawDeleteHint(Graphics g) {
        int color = g.getColor();
        g.drawImage(deleteHintImage, ( (getWidth() - deleteHintImage.getWidth()) / 2), 80, 0);
        g.setColor(color);
    }

    // 添加词条
    public void addOrMoveItem(int c, String w, int ps, int se) {
        boolean added = false;
        WordRecord wr;
        for (int i = 0; i < items.size(); i++) {
            if ( (wr = (WordRecord) items.elementAt(i)).getWord().equals(w)) {
                items.removeElement(wr);
                items.addElement(wr);
                added = true;
            }
        }
        if (!added) {
            // When full, the oldest entry at index 0 is dropped. Every index then shifts, so all
            // slots are rewritten from 0; otherwise only the new last slot is written.
            if (items.size() == items.capacity()) {
                items.removeElementAt(0);
                items.addElement(new WordRecord(w, c, ps, se));
                selectedIndex = items.size() - 1;
                saveRecords(0);
            }

            else {
                items.addElement(new WordRecord(w, c, ps, se));
                selectedIndex = items.size() - 1;
                saveRecords(selectedIndex);
            }
        }
        topIndex = selectedIndex - AppConfig.lineSpacing + 1;
        if (topIndex < 0) {
            topIndex = 0;
        }
    }

    /**
     * Nothing happens on an empty list. textScroll is reset so a newly selected word starts from
     * its beginning. Code 8 confirms, issuing "delok" in delete mode or reporting the record's
     * status, count and time to the parent. Codes 6 and 1 move down and up, clamped at the ends.
     */
    public final boolean onKeyReleased(int keyCode) {
        if (items.size() == 0) {
            return true;
        }
        textScroll = 0;
        switch (keyCode) {
            case 8:
                // 触发选中事件
                if (deleteMode) {
                    // 确定删除
                    onCommand("delok");
                }
                else {
                    selectionMade = true;
                    WordRecord wr = (WordRecord) items.elementAt(
                            selectedIndex);
                    parent.onRecordSelected(wr.getStatus(), wr.getCount(),
                                            wr.getTime());
                }
                break;
            case 6:
                if (deleteMode) {
                    break;
                }
                selectedIndex++;
                if (selectedIndex >= items.size()) {
                    selectedIndex--;
                    break;
                }
                if (topIndex + AppConfig.lineSpacing - 1 < selectedIndex) {
                    topIndex++;
                }

                parent.refresh();
                break;
            case 1:
                if (deleteMode) {
                    break;
                }
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                    topIndex = 0;
                    break;
                }
                if (topIndex > selectedIndex) {
                    topIndex = selectedIndex;
                }

                parent.refresh();
                break;

            // The distance from the middle of the selected row to AppConfig.scale is converted to
            // half-row steps and halved. E.g. rowHeight 17, highlightX 50 and scale 100 give y 58,
            // diff 42, 42 / 8 + 1 = 6, halved to 3 rows down. A distance under half a row is taken
            // as confirm.
            case 911:
                // 按点击位置与选中行的距离移动选中项
                int y = highlightX + (rowHeight / 2);
                int diff;
                if ( (diff = AppConfig.scale - y) < 0) {
                    diff = y - AppConfig.scale;
                }
                int linesToTap = ( (diff / (rowHeight / 2)) + 1);
                int linesToScroll = linesToTap / 2;
                if (linesToScroll == 0) {
                    onKeyReleased(8);
                    return true;
                }
                if (AppConfig.scale - y > 0) {
                    for (int i = 0; i < linesToScroll; i++) {
                        if (deleteMode) {
                            break;
                        }
                        selectedIndex++;
                        if (selectedIndex >= items.size()) {
                            selectedIndex--;
                            return true;
                        }
                        if (topIndex + AppConfig.lineSpacing - 1 < selectedIndex) {
                            topIndex++;
                        }
                    }
                }
                else if (AppConfig.scale - y < 0) {
                    for (int i = 0; i < linesToScroll; i++) {
                        if (deleteMode) {
                            break;
                        }
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = 0;
                            topIndex = 0;
                            return true;
                        }
                        if (topIndex > selectedIndex) {
                            topIndex = selectedIndex;
                        }
                    }
                }
                parent.refresh();
                break;
        }
        return true;
    }

    /**
     * The slots are rewritten from 0 because later entries shift down, and the selection moves up
     * one row; e.g. deleting index 0 ends with selectedIndex 0 and topIndex 0. On an empty list,
     * delete mode is turned off instead.
     */
    public final void deleteSelected() {
        if (items.size() > 0) {
            items.removeElementAt(selectedIndex);
            saveRecords(0);
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = 0;
                topIndex = 0;
                parent.refresh();
                return;
            }
            if (topIndex > selectedIndex) {
                topIndex = selectedIndex;
            }
            parent.refresh();
        }
        else {
            deleteMode = false;
        }
    }

    // 载入单词记录
    public final void loadRecords() {
        if (storeName == null || storeName.length() == 0) {
            return;
        }
        try {
            RecordStore rs;
            try {
                rs = RecordStore.openRecordStore(storeName, true);
            }
            catch (Exception ex) {
                return;
            }
            int num = rs.getNumRecords();
            if (num == 0) {
                byte[] bt = new byte[100];
                for (int i = 0; i < 20; i++) {
                    rs.addRecord(bt, 0, bt.length);
                }
            }
            else {
                byte[] bt;
                for (int i = 1; i <= 20; i++) {
                    rs.getRecord(i, bt = new byte[100], 0);
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bt));
                    WordRecord wr;
                    if ((wr = new WordRecord(null)).readFrom(dis)) {
                        items.addElement(wr);
                    }
                }
            }
            rs.closeRecordStore();
        }
        catch (RecordStoreNotOpenException ex1) {
        }
        catch (InvalidRecordIDException ex1) {
        }
        catch (RecordStoreException ex1) {
        }
    }

    // 保存单词记录
    public final boolean saveRecords(int start) {
        if (storeName == null || storeName.length() == 0) {
            return false;
        }
        try {
            RecordStore rs = RecordStore.openRecordStore(storeName, true);
            int num = rs.getNumRecords();
            byte[] bt;
            if (num == 0) {
                bt = new byte[100];
                for (int i = 0; i < 20; i++) {
                    rs.addRecord(bt, 0, bt.length);
                }
            }

            for (int i = start; i < items.size(); i++) {
                WordRecord wr = (WordRecord) items.elementAt(i);
                bt = wr.toBytes();
                rs.setRecord(i + 1, bt, 0, bt.length);
            }

            for (int i = items.size(); i < 20; i++) {
                rs.setRecord(i + 1, bt = new byte[100], 0, bt.length);
            }

            rs.closeRecordStore();
            return true;
        }
        catch (RecordStoreNotOpenException ex2) {
            return false;
        }
        catch (InvalidRecordIDException ex2) {
            return false;
        }
        catch (RecordStoreException ex2) {
            return false;
        }
    }

    public final void resetScroll() {
        topIndex = 0;
        selectedIndex = 0;
        textScroll = 0;
    }

    /**
     * 单词滚动线程
     */
    public void run() {
        String s;
        while (parent.shouldContinue(this)) {
            WordRecord wr = (WordRecord) items.elementAt(
                    selectedIndex);
            s = wr.getWord().replace('_', ' ');
            if (Font.getDefaultFont().stringWidth(s) <
                getWidth() - (padding << 1)) {
                break;
            }

            try {
                Thread.sleep(500);
                textScroll++;
                if (textScroll >= s.length() - 2) {
                    textScroll = 0;
                }
                parent.refresh();
            }
            catch (Exception ex) {
            }
        }
        scrolling = false;
    }

    /**
     * 测量字符串在最大宽度内能显示的长度。
     *
     * @param str 指定字符串。
     * @param f 指定字体。
     * @param maxSize 最大宽度。
     * @param autoAppendSpacing 是否回退到非字母数字字符处断行
     * @return 每行最多能显示多少字
     *
     */
    private static int measureLineLength(String str, Font f, int maxSize,
                                         boolean autoAppendSpacing) {
        int chars = 0;
        int size = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '\n') { //自己本身有\n
                if (i == 0) {
                    return chars + 1;
                }
                return chars + 2;
            }
            size += f.charWidth(str.charAt(i));
            if (size > maxSize) {
                // 从后向前寻找.
                int j = 0;
                if (autoAppendSpacing) {
                    for (j = chars; j >= 0; j--) {
                        if ( (str.charAt(j) >= '0') &&
                            (str.charAt(j) <= 128)) {
                            continue;
                        }
                        else {
                            chars = j;
                            break;
                        }
                    }
                }
                return chars + 1;
            }
            chars = i;
        }
        if (str.length() > 0) {
            return str.length();
        }
        return 0;
    }

    public final void onShow() {
        // On show, "del" is issued unless delete mode is already on.
        if (!deleteMode) {
            onCommand("del");
        }
    }

    public final void onHide() {
        // On hide, "delcancel" is issued in delete mode and "return" otherwise.
        if (deleteMode) {
            onCommand("delcancel");
        }
        else {
            onCommand("return");
        }
    }

} //class RecordListScreen
