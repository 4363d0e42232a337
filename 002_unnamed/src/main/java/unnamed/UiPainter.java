package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//查询及列表窗口的绘制，与UiImages共用图片、位置及绘制方法
public final class UiPainter extends UiImages {

    private static final String[] menu = {"书签", "历史", "帮助", "关于"};

    public static void drawSearchBackground(Graphics g) {
        draw(g, AppConfig.IMG_MAIN_BACK, 0, 0);
    }

    public static void drawLeftKey(Graphics g) {
        drawBackButton(g);
    }

    public static void drawCenterKey(Graphics g) {
        drawSubmitButton(g);
    }

    public static void drawReturnKey(Graphics g) {
        drawBackButtonFocus(g);
    }

    public static void drawDeleteKey(Graphics g) {
        drawKey(g, BTN_DEL, KEY_LEFT);
    }

    public static void drawCancelKey(Graphics g) {
        drawKey(g, BTN_CANCEL, KEY_RIGHT);
    }

    public static void drawExitKey(Graphics g) {
        drawKey(g, BTN_EXIT, KEY_RIGHT);
    }

    //菜单：书签、历史、帮助、关于
    public static void drawMenu(Graphics g, int width, int height, int selected) {
        drawPopup(g, width, menu, selected);
    }

    public static void drawFrontTitle(Graphics g) {
        drawMainTab(g);
    }

    public static void drawBackTitle(Graphics g) {
        drawDetailTab(g);
    }

    //英汉/汉英图标翻转的一帧：offset 0～6 逐渐变窄，100 为侧面
    public static void drawFlipFrame(Graphics g, int offset) {
        Image icon = image(AppConfig.getImagePath(AppConfig.IMG_ABC));
        int w = icon.getWidth();
        int color = g.getColor();
        g.setColor(0xFFFFFF);
        g.fillRect(ICON_X, ICON_Y, w, icon.getHeight());
        if (offset < 7) {
            int cw = w * (7 - offset) / 7;
            g.setColor(0x2881C9);
            g.fillRect(ICON_X + (w - cw) / 2, ICON_Y, cw, icon.getHeight());
        }
        g.setColor(color);
    }

    public static void drawScrollBar(Graphics g) {
        drawMarkScrollBack(g);
    }

    public static int getScrollBarEnd() {
        return getMarkScrollBackHeight();
    }

    public static int getScrollBarStart() {
        return getMarkScrollTopHeight();
    }

    public static void drawScrollThumb(Graphics g, int x, int y) {
        drawMarkScrollTop(g, x, y);
    }
}
