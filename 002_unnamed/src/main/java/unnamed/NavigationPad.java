package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 查询窗口的键盘：英汉时数字键2～9多次按键输入字母（待定字母显示在窗口下方），
 * 汉英时数字键打开中文输入框；*键切换英汉/汉英，#键清空输入，清除键删除末字母；
 * 方向键、确定键及点击转给查询窗口；左软键打开菜单，右软键关闭菜单或退出。
 */
public final class NavigationPad implements ScreenItem {

    private static final String[] letters = {"abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

    //同一键再按时换下一个字母的时限（毫秒）
    private static final int multiTapMillis = 1000;

    private BaseSearchScreen owner;
    private Navigable view;
    //待定字母的显示位置
    private int x, y;
    //待定字母的按键，0为无
    private int lastKey = 0;
    private int letterIndex = 0;
    private long lastTime = 0;

    public NavigationPad(BaseSearchScreen owner, Navigable view) {
        this.owner = owner;
        this.view = view;
    }

    public void paint(Graphics g) {
        // The title is drawn even when no pending letter is shown.
        if (getState() == 1) {
            UiPainter.drawFrontTitle(g);
        } else {
            UiPainter.drawBackTitle(g);
        }
        if (!isVisible()) {
            return;
        }
        // While isVisible is true, lastKey can only hold KEY_NUM2..KEY_NUM9, because setState is
        // the only place that sets it nonzero. The index is therefore 0..7; for example, KEY_NUM5
        // maps to letters[3], "jkl".
        String keyLetters = letters[lastKey - Canvas.KEY_NUM2];
        int color = g.getColor();
        Font font = g.getFont();
        g.setFont(Font.getDefaultFont());
        int w = 20, h = g.getFont().getHeight() + 4;
        for (int i = 0; i < keyLetters.length(); i++) {
            g.setColor(i == letterIndex ? 0xA2B4CF : 0xFFFFFF);
            g.fillRect(x + i * w, y, w, h);
            g.setColor(AppConfig.getColor(AppConfig.COLOR_TEXT));
            g.drawRect(x + i * w, y, w, h);
            g.drawString(keyLetters.substring(i, i + 1), x + i * w + w / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(color);
        g.setFont(font);
    }

    //待定字母结束
    public void reset() {
        lastKey = 0;
    }

    public int getState() {
        return InputState.mode;
    }

    //按下数字键、*键或#键
    public void setState(int key) {
        if (key == Canvas.KEY_STAR) {
            // The mode is expected to be only 0 or 1; 1 - mode flips between them.
            InputState.mode = 1 - InputState.mode;
            reset();
        } else if (key == Canvas.KEY_POUND) {
            reset();
            owner.onCommand("clear");
        } else if (getState() == 0) {
            owner.onCancel();
        } else if (key >= Canvas.KEY_NUM2 && key <= Canvas.KEY_NUM9) {
            String keyLetters = letters[key - Canvas.KEY_NUM2];
            if (key == lastKey && isBusy()) {
                // Pressing the same key again within multiTapMillis replaces the letter just
                // appended with the next one, wrapping around. In "pqrs", index 3 goes back to 0.
                letterIndex = (letterIndex + 1) % keyLetters.length();
                owner.deleteLastChar();
            } else {
                letterIndex = 0;
            }
            lastKey = key;
            lastTime = System.currentTimeMillis();
            owner.appendChar(keyLetters.substring(letterIndex, letterIndex + 1));
        }
    }

    //清除键
    public boolean handleKey(int keyCode) {
        reset();
        owner.deleteLastChar();
        return true;
    }

    //方向键、确定键及点击
    public boolean handleGameKey(int gameAction) {
        reset();
        return owner.handleKeyEvent(gameAction);
    }

    public boolean isActive() {
        return view.isActive();
    }

    //正在等待同一键的下一次按键
    public boolean isBusy() {
        // A pending letter expires 1000 ms after its last press. After that, the same key starts a
        // new letter at index 0.
        return lastKey != 0 && System.currentTimeMillis() - lastTime < multiTapMillis;
    }

    //显示待定字母时不画左右软键
    public boolean isVisible() {
        return isBusy();
    }

    public void setBounds(int x, int y) {
        this.x = x;
        this.y = y;
    }

    //本键盘只有待定字母一处位置
    public void moveBy(int dx, int dy) {
    }

    public void onPointerPressed(int x, int y) {
    }

    //左软键
    public void onShow() {
        owner.fireKey();
    }

    //右软键
    public void onHide() {
        owner.onBack();
    }
}
