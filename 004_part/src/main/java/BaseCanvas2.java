/*
 * A full-screen base canvas that holds page state (title, items, colours, font) and sends input on
 * to an InputDispatcher. It forwards commands, size changes and key codes with the sign removed.
 * Taps in the bottom corners are turned into soft-key codes 6 and 7. The constructor needs a
 * non-null parent and enlarges the screen size shared in ScreenCanvas. As a Runnable, run cancels
 * timerTask and shows the parent again, so timerTask must be set before run or returnToParent is
 * called.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

public abstract class BaseCanvas2 extends Canvas implements Runnable {

	public final int stateNone = 0;
	public final int stateFirst = 1;
	public final int stateSecond = 2;
	public final int stateThird = 3;
	public int[] itemCounts = new int[4];

    /**
     * Canvas shown again by returnToParent; the constructor rejects null through checkParent.
     */
    public BaseCanvas parent; // 父画布

    public long delayMillis;

    public int pageId; // 当前页面id

    public String title; // 当前页面标题

    public String[] items; // 显示内容

    public int foregroundColor; // 前景色

    public int backgroundColor; // 背景色
    
    public Font font = Fonts.defaultFont;

    public TimerTask timerTask;

    public Display display;


    public InputDispatcher inputDispatcher;

    /**
     * checkParent runs right after parent is set, so a null parent throws before any other field
     * is filled. fitToScreen comes after setFullScreenMode, so getWidth and getHeight report the
     * full-screen size.
     */
    public BaseCanvas2(String title, BaseCanvas parent, Display display, int pageId,
            long delayMillis) {
        setFullScreenMode(true);
        this.parent = parent;
        checkParent();
        this.delayMillis = delayMillis;
        this.pageId = pageId;
        this.title = title;
        this.display = display;
        
        inputDispatcher = new InputDispatcher();
        fitToScreen();
        // Default colours are foreground 0x33ff and background white; subclasses can change them
        // through setColors.
        setColors(0x33ff, 0xffffff);
    }
    
    public void setColors(int fore, int back) {
    	this.foregroundColor = fore;
    	this.backgroundColor = back;
    }

    /**
     * return to parent canvas
     */
    public void returnToParent() {
        // Throws when there is no parent to go back to. Otherwise it cancels the timer task so a
        // scheduled run does not fire again, then makes the parent current.
        if (parent == null) {
            throw new NullPointerException("Parent is not Null.");
        }
        timerTask.cancel();
        if (parent == null) {
            return;
        }
        display.setCurrent(parent);
    }
    
    public void handleCommand(Command cmd) {
        inputDispatcher.dispatchCommand(cmd);
    }
    
    /**
     * Registers the specified canvas listener.
     *
     * @param listener canvas listener notified of canvas actions
     */
    public void registerListener(MenuListener listener) {
        inputDispatcher.register(listener);
    }

    public final void setTitle(String title) {
    	this.title = title;
    }
    
    /**
     * Only forwards the size to the dispatcher; the shared ScreenCanvas dimensions are not touched
     * here.
     */
    public void setSize(int width, int height) {
    	inputDispatcher.dispatchSize(width, height);
    }
    
    /**
     * run methed of thread
     */
    public void run() {
        returnToParent();
    }

    /**
     * The shared dimensions change only when the new height is larger, so they never shrink. With
     * 300 stored, a call with height 320 stores both new values, while 280 is ignored.
     */
    public final void sizeChanged(int width, int height) {

        if (height > ScreenCanvas.screenHeight) {
            ScreenCanvas.screenWidth = width;
            ScreenCanvas.screenHeight = height;
        }
}

    private void fitToScreen() {
        // Same grow-only rule as sizeChanged, applied once with the canvas's own measured size.
        if (ScreenCanvas.screenHeight < getHeight()) {
            ScreenCanvas.screenWidth = getWidth();
            ScreenCanvas.screenHeight = getHeight();
        }
    }

    private void checkParent() {
        if (parent == null) {
            throw new NullPointerException("Parent is not null");
        }
    }

    public void keyPressed(int keyCode) {
        // Negative codes are negated, so -6 reaches the dispatcher as 6, the same code a
        // bottom-left tap produces.
        if (keyCode < 0) {
            keyCode = -keyCode;
        }
        
        inputDispatcher.dispatchKey(keyCode);
    }


    /**
     * Pixel size of each bottom-corner tap area used by pointerPressed.
     */
    public static byte softKeyWidth = 45;

    public static byte softKeyHeight = 22;

    // Taps in the bottom corners act as the left (6) and right (7) soft keys
    public void pointerPressed(int x, int y) {
        // The left area uses strict bounds and the right one inclusive bounds. On a 240x320
        // screen, (20,310) sends 6 and (220,310) sends 7, because 220 ≥ 240-45 = 195 and 310 ≥
        // 320-22 = 298. A tap at (100,310) sends nothing.
        if (x > 0 && x < softKeyWidth && y < ScreenCanvas.screenHeight
                && y > ScreenCanvas.screenHeight - softKeyHeight) {
            inputDispatcher.dispatchKey(6);
        } else if (x >= ScreenCanvas.screenWidth - softKeyWidth
                && x <= ScreenCanvas.screenWidth
                && y >= ScreenCanvas.screenHeight - softKeyHeight
                && y <= ScreenCanvas.screenHeight) {
            inputDispatcher.dispatchKey(7);
        }
    }

    public void pointerReleased(int x, int y) {
    	// Does nothing.
    }

    public void pointerDragged(int x, int y) {
    	// Does nothing.
    }

}
