/*
 * Full-screen MIDP canvas that sends key events to a shared static screen stack and paints that
 * stack. Painting draws the previous screen, then the current one, then a visible overlay, so a
 * pushed screen appears on top of the one it replaced. Key presses go through removeKeyEvent and
 * releases through addKeyEvent, and both act on currentScreen, which must be set before any key
 * arrives. flushRepaint asks the main canvas to redraw either the listed dirty rectangles or the
 * whole screen. The TaskRunner task added by installListener calls flushRepaint on each tick for
 * as long as repaintAllowed holds.
 */
package unnamed;

import com.WonHot;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {
	public static Widget currentScreen;
	public static Widget previousScreen;
	public static Widget overlay;

	private static Vector dirtyRegions = new Vector();
	public static boolean repaintAllowed = true;
	public Graphics graphics;
	public static Vector pendingScreens = new Vector();
	public static VideoPlayerScreen inputState;

	public GameCanvas() {
		setFullScreenMode(true);
	}

	public static void setOverlay(Widget w) {
		overlay = w;
	}

	/**
	 * A null argument empties the vector currently held, which after an earlier non-null call is
	 * the caller's own vector. A non-null one is kept by reference, and each of its elements is an
	 * int array of x, y, width and height.
	 */
	public static void setDirtyRegions(Vector dirty) {
		if (dirty == null) {
			dirtyRegions.removeAllElements();
		} else {
			dirtyRegions = dirty;
		}
	}

	public void installListener() {
		TaskRunner.addTask(new Showable() {

			public boolean isRunning() {
				return repaintAllowed;
			}

			public void tick() {
				GameCanvas.flushRepaint();
			}

			public void setPaused(boolean s) {
				repaintAllowed = s;
			}

		});
	}

	public static void pushScreen(Widget w) {
		// Only one level of history is kept, so a second push drops the oldest screen.
		previousScreen = currentScreen;
		currentScreen = w;
	}

	public static Widget getCurrentScreen() {
		return currentScreen;
	}

	public void keyPressed(int keyCode) {
		int action = -1;
		// Soft keys -6 and -7 pass through unchanged and every other code becomes a game action,
		// so unlike the release path, digit keys here depend on the device mapping.
		switch (keyCode) {
		case -6:
		case -7: {
			action = keyCode;
			break;
		}
		default: {
			action = getGameAction(keyCode);
			break;
		}
		}
		removeKeyEvent(action);
	}

	public void keyReleased(int keyCode) {
		int action = -1;
		switch (keyCode) {
		case -6:
		case -7: {
			action = keyCode;
			break;
		}

		case -61:
		case -60: {
			action = keyCode;
			break;
		}
		default: {
			// Digit keys are mapped by hand so that 2, 8, 4, 6 and 5 act as the arrows and FIRE on
			// any keypad.
			switch (keyCode) {
			case '2':
				action = Canvas.UP;
				break;
			case '8':
				action = Canvas.DOWN;
				break;
			case '4':
				action = Canvas.LEFT;
				break;
			case '6':
				action = Canvas.RIGHT;
				break;
			case '5':
				action = Canvas.FIRE;
				break;
			default:
				action = getGameAction(keyCode);
			}
			break;
		}
		}
		addKeyEvent(action);

		flushRepaint();
	}

	public void keyRepeated(int keyCode) {
		keyReleased(keyCode);
	}

	public void removeKeyEvent(int keyCode) {
		KeyAction event = getCurrentScreen().createEvent(keyCode);
		getCurrentScreen().getScreen().onEventEnd(event);
	}

	public void addKeyEvent(int keyCode) {
		// Repainting between handleKey and handleEvent shows the widget's own change before the
		// screen reacts to the event.
		KeyAction event = getCurrentScreen().handleKey(keyCode);
		flushRepaint();
		getCurrentScreen().getScreen().handleEvent(event);

		flushRepaint();
	}

	public static void flushRepaint() {
		if (WonHot.mainCanvas == null)
			return;
		// With no dirty rectangles, the whole canvas is repainted.
		if (dirtyRegions.size() > 0) {
			for (int i = 0; i < dirtyRegions.size(); i++) {
				int[] rect = (int[]) dirtyRegions.elementAt(i);
				WonHot.mainCanvas.repaint(rect[0], rect[1], rect[2], rect[3]);
			}
		} else {
			WonHot.mainCanvas.repaint();
		}
	}

	public static void repaintAll() {
		if (WonHot.mainCanvas != null) {
			WonHot.mainCanvas.repaint();
		}
		
	}

	public void paint(Graphics g) {
		this.graphics = g;
		g.setFont(AppConfig.smallFont);


		if(previousScreen!=null) previousScreen.paint(g);
		if(currentScreen!=null) currentScreen.paint(g);
		if (overlay != null && overlay.isVisible()) {
			overlay.paint(g);
		}

	}

	public void fillBackground(int color) {
		// graphics is set only by paint, so this does nothing before the first paint. After that
		// it draws on the last Graphics, resetting its clip to the full screen first.
		if (graphics == null)
			return;
		graphics.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
		graphics.setColor(color);
		graphics.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
	}

	public void hideNotify() {
	}

	public void showNotify() {
	}

	public static void log(String s) {
	}

}
