/*
 * Base full-screen canvas that owns an ordered list of TitledPanel panels and shows one at a time.
 * Subclasses add panels in createScreens through addScreen, which returns each panel's index.
 * showScreen moves the current index and repaints, and paint draws only that panel over a white
 * fill. Key presses go to the current panel, and the ScreenListener callbacks are empty defaults
 * for subclasses to override.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class ScreenCanvas extends Canvas implements CommandListener, ScreenListener {

    /**
     * Protected so subclasses can manage it; DictionaryScreen empties it on every panel switch.
     */
    protected Vector visited = new Vector();
    private Vector screens = new Vector();
    /**
     * Stays -1 until a valid index is shown. While it is out of range, currentScreen returns null
     * and paint draws only the background.
     */
    protected int currentIndex = -1;
    protected AppHost midlet;
    private Command exitCommand = new Command("\u9000\u51fa", 7, 2); // 退出
    private Command aboutCommand = new Command("\u5173\u4e8e", 5, 2); // 关于
    private Command helpCommand = new Command("\u5e2e\u52a9", 5, 2); // 帮助
    private int backgroundColor = 0xFFFFFF;

    /**
     * Order matters: configuration is read from this canvas first, then the overridable
     * initCommands and createScreens run. Both run before any subclass field initializers, so
     * subclass fields that have initializers are still unset inside them.
     */
    public ScreenCanvas(AppHost midlet) {
        this.midlet = midlet;
        AppConfig.initFromCanvas(this);
        initCommands();
        createScreens();
        this.midlet.getDisplay().setCurrent(this);
    }

    /**
     * A subclass that overrides this without calling super never registers the canvas as its own
     * command listener.
     */
    protected void initCommands() {
        setCommandListener(this);
    }

    protected void createScreens() {
    }

    /**
     * Each panel is sized to the whole canvas. The returned index is its position, which stays
     * stable because panels are only ever appended.
     */
    public final int addScreen(TitledPanel component) {
        component.setBounds(0, 0, getWidth(), getHeight());
        screens.addElement(component);
        return screens.size() - 1;
    }

    /**
     * An out-of-range index keeps the current panel but still repaints.
     */
    public void showScreen(int index) {
        if (index >= 0 && index < screens.size()) {
            this.currentIndex = index;
        }
        repaint();
    }

    public final TitledPanel currentScreen() {
        if (currentIndex >= 0 && currentIndex < screens.size()) {
            return (TitledPanel) screens.elementAt(currentIndex);
        }
        return null;
    }

    public final TitledPanel getScreen(int index) {
        if (index >= 0 && index < screens.size()) {
            return (TitledPanel) screens.elementAt(index);
        }
        return null;
    }

    public void commandAction(Command c, Displayable d) {
    }

    protected void paint(Graphics g) {
    	// The incoming color is restored after the background fill, so the panel paints with the
    	// color it was handed.
    	int color = g.getColor();
        g.setColor(this.backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(color);

        int count = screens.size();
        if (count <= 0) return;
        if (currentIndex >= 0 && currentIndex < screens.size()) {
            ((TitledPanel) screens.elementAt(currentIndex)).paint(g);
        }
    }

    public final void refresh() {
        repaint();
    }

    /**
     * Prints each key code to the console. Digits go to onKeyPressed; raw codes -6, -7 and -8 go
     * to onShow, onHide and onKeyRepeated; every other code goes through getGameAction to
     * onKeyReleased.
     */
    protected void keyPressed(int type) {
    	System.out.println(type);
    	if (currentScreen() == null) return;
        switch (type) {
            case Canvas.KEY_NUM0: // 48
            case Canvas.KEY_NUM1: // 49
            case Canvas.KEY_NUM2: // 50
            case Canvas.KEY_NUM3: // 51
            case Canvas.KEY_NUM4: // 52
            case Canvas.KEY_NUM5: // 53
            case Canvas.KEY_NUM6: // 54
            case Canvas.KEY_NUM7: // 55
            case Canvas.KEY_NUM8: // 56
            case Canvas.KEY_NUM9: // 57
                currentScreen().onKeyPressed(type);
                break;
            case -6:
                currentScreen().onShow();
                break;
            case -7:
                currentScreen().onHide();
                break;
            case -8:
                currentScreen().onKeyRepeated(type);
                break;
            default:
                currentScreen().onKeyReleased(getGameAction(type));
        }
    }

    public void onCancel() {
    }

    public void onSearch(int type, int parentId, int discardFlag, String idStr, String key, String value, String filter) {
    }

    public void addHistoryEntry(int type, String name, int category, int entryId) {
    }

    public void onRecordSelected(int type, int parentId, int discardFlag) {
    }

    /**
     * True only when screen is the panel currently shown, and false while no panel is current.
     */
    public final boolean shouldContinue(TitledPanel screen) {
        if (screen == currentScreen()) return true;
        return false;
    }

    public boolean onCommand(String cmd) {
        return false;
    }
}
