package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//界面图片的载入及绘制（240x320布局）：背景、软键、标签、滚动条、菜单
public class UiImages {

    //软键：左、中、右的x坐标及软键栏的y坐标
    protected static final int KEY_LEFT = 0, KEY_CENTER = 84, KEY_RIGHT = 168, KEY_TOP = 288;
    //buttonImagePaths中的软键图片：返回、确定、更多、删除、取消、退出、发音
    protected static final int BTN_RETURN = 0, BTN_SUBMIT = 1, BTN_MORE = 2, BTN_DEL = 3, BTN_CANCEL = 4, BTN_EXIT = 5, BTN_SOUND = 6;
    //英汉/汉英图标位置
    protected static final int ICON_X = 6, ICON_Y = 6;
    //弹出菜单：左边、顶边、首项顶边、项高
    private static final int MENU_WIDTH = 138, MENU_TOP = 86, MENU_FIRST = 95, MENU_ROW = 23;
    //详情页标签：各标签中心x坐标及标签底边
    private static final int[] tabCenters = {39, 114, 195};
    private static final int TAB_BOTTOM = 83;

    private static final String[] moreMenu = {"添加书签", "书签", "历史"};

    private static Hashtable images = new Hashtable();

    protected static Image image(String path) {
        Image img = (Image) images.get(path);
        if (img == null) {
            try {
                img = Image.createImage(path);
                images.put(path, img);
            } catch (IOException ex) {
                System.out.println("Load image error " + path);
            }
        }
        return img;
    }

    protected static void draw(Graphics g, int id, int x, int y) {
        g.drawImage(image(AppConfig.getImagePath(id)), x, y, Graphics.TOP | Graphics.LEFT);
    }

    protected static void drawKey(Graphics g, int button, int x) {
        g.drawImage(image(AppConfig.buttonImagePaths[button]), x, KEY_TOP, Graphics.TOP | Graphics.LEFT);
    }

    //弹出菜单，selected为选中项
    protected static void drawPopup(Graphics g, int width, String[] items, int selected) {
        int left = (width - MENU_WIDTH) / 2;
        int color = g.getColor();
        Font font = g.getFont();
        g.setFont(Font.getDefaultFont());
        g.setColor(0xFFFFFF);
        g.fillRect(left, MENU_TOP, MENU_WIDTH, MENU_FIRST - MENU_TOP + MENU_ROW * items.length + 4);
        g.setColor(0xA2B4CF);
        g.fillRect(left, MENU_FIRST + MENU_ROW * selected, MENU_WIDTH, MENU_ROW);
        g.setColor(AppConfig.getColor(AppConfig.COLOR_TEXT));
        g.drawRect(left, MENU_TOP, MENU_WIDTH, MENU_FIRST - MENU_TOP + MENU_ROW * items.length + 4);
        for (int i = 0; i < items.length; i++) {
            g.drawString(items[i], left + 12, MENU_FIRST + MENU_ROW * i + (MENU_ROW - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(color);
        g.setFont(font);
    }

    public static void loadMainBack() {
        image(AppConfig.getImagePath(AppConfig.IMG_MAIN_BACK));
    }

    public static void loadDetailBack() {
        image(AppConfig.getImagePath(AppConfig.IMG_DETAIL_BACK));
    }

    public static void drawDetailBack(Graphics g) {
        draw(g, AppConfig.IMG_DETAIL_BACK, 0, 0);
    }

    public static void drawBookmarkBack(Graphics g) {
        draw(g, AppConfig.IMG_BOOKMARK, 0, 0);
    }

    public static void drawHistoryBack(Graphics g) {
        draw(g, AppConfig.IMG_HISTORY, 0, 0);
    }

    //右软键"返回"
    public static void drawBackButtonFocus(Graphics g) {
        drawKey(g, BTN_RETURN, KEY_RIGHT);
    }

    //中间键"确定"
    public static void drawSubmitButton(Graphics g) {
        drawKey(g, BTN_SUBMIT, KEY_CENTER);
    }

    //左软键"更多"
    public static void drawBackButton(Graphics g) {
        drawKey(g, BTN_MORE, KEY_LEFT);
    }

    //中间键"发音"
    public static void drawSoundButton(Graphics g) {
        drawKey(g, BTN_SOUND, KEY_CENTER);
    }

    //"更多"菜单：添加书签、书签、历史
    public static void drawMoreMenu(Graphics g, int width, int height, int selected) {
        drawPopup(g, width, moreMenu, selected);
    }

    //英汉图标
    public static void drawMainTab(Graphics g) {
        draw(g, AppConfig.IMG_ABC, ICON_X, ICON_Y);
    }

    //汉英图标
    public static void drawDetailTab(Graphics g) {
        draw(g, AppConfig.IMG_PIN, ICON_X, ICON_Y);
    }

    //当前标签（0释义、1同义词、2反义词）下的三角
    public static void drawTriangle(Graphics g, int tab) {
        Image img = image(AppConfig.getImagePath(AppConfig.IMG_TRIANGLE));
        g.drawImage(img, tabCenters[tab] - img.getWidth() / 2, TAB_BOTTOM - img.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    //无内容的标签灰显
    public static void drawTabIndicator(Graphics g, int tab) {
        int color = g.getColor();
        g.setColor(0xBABBBB);
        g.fillRect(tabCenters[tab] - 30, TAB_BOTTOM - 4, 60, 4);
        g.setColor(color);
    }

    //详情滚动条
    public static void drawScrollBack(Graphics g) {
        draw(g, AppConfig.IMG_SCROLL_BACK, 234, 71);
    }

    public static int getScrollBackHeight() {
        return image(AppConfig.getImagePath(AppConfig.IMG_SCROLL_BACK)).getHeight();
    }

    public static int getScrollTopHeight() {
        return image(AppConfig.getImagePath(AppConfig.IMG_SCROLL_TOP)).getHeight();
    }

    public static void drawScrollTop(Graphics g, int x, int y) {
        draw(g, AppConfig.IMG_SCROLL_TOP, x, y);
    }

    //帮助及列表滚动条
    public static void drawMarkScrollBack(Graphics g) {
        draw(g, AppConfig.IMG_MARK_SCROLL_BACK, 233, 51);
    }

    public static int getMarkScrollBackHeight() {
        return image(AppConfig.getImagePath(AppConfig.IMG_MARK_SCROLL_BACK)).getHeight();
    }

    public static int getMarkScrollTopHeight() {
        return image(AppConfig.getImagePath(AppConfig.IMG_MARK_SCROLL_TOP)).getHeight();
    }

    public static void drawMarkScrollTop(Graphics g, int x, int y) {
        draw(g, AppConfig.IMG_MARK_SCROLL_TOP, x, y);
    }
}
