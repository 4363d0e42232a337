import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A full-screen form: one BaseScreen as its content and a soft-key bar at the bottom.
 * Keys 1..5 go to the content, the soft keys (6, 7) to the bar, whose commands go to the
 * form's MenuListener.
 */
public class BaseCanvas extends ScreenCanvas {
	public static int barHeight = 22;
	public BaseScreen content;
	public MenuListener actionHandler;
	public ButtonBar buttons = new ButtonBar();

	public BaseCanvas(String title, Displayable parent) {
		setFullScreenMode(true);
		setTitle(title);
	}

	public void handleEvent(MenuListener handler) {
		actionHandler = handler;
	}

	public void setDefaultFont(Font font) {
		buttons.defaultFont = font;
	}

	public ButtonBar getButtonManager() {
		return buttons;
	}

	public void addButton(Command command) {
		buttons.add(command);
		repaint();
	}

	public void removeButton(Command command) {
		buttons.remove(command);
		repaint();
	}

	public void setContent(BaseScreen screen) {
		content = screen;
	}

	public void paint(Graphics g) {
		if (content != null) {
			content.drawItem(g);
		}
		buttons.drawItem(g);
	}

	public void keyPressed(int keyCode) {
		if (keyCode < 0) {
			keyCode = -keyCode;
		}
		if (keyCode == 6 || keyCode == 7 || buttons.menuOpen) {
			Command command = buttons.press(keyCode);
			repaint();
			if (command != null && actionHandler != null) {
				actionHandler.onItemSelected(command);
			}
		} else if (keyCode <= 5 && content != null) {
			content.onKey(keyCode);
		}
		repaint();
	}

	public void pointerPressed(int x, int y) {
		if (buttons.menuOpen) {
			int row = buttons.menuRowAt(x, y);
			if (row >= 0) {
				buttons.menuIndex = row;
				keyPressed(5);
			} else {
				keyPressed(buttons.contains(x, y) && x < screenWidth / 2 ? 6 : 7);
			}
		} else if (buttons.contains(x, y) && x < BaseCanvas2.softKeyWidth) {
			keyPressed(6);
		} else if (buttons.contains(x, y) && x > screenWidth - BaseCanvas2.softKeyWidth) {
			keyPressed(7);
		} else if (content != null) {
			content.onPointerPressed(x, y);
			repaint();
		}
	}

	public void pointerReleased(int x, int y) {
		if (content != null) {
			content.onPointerReleased(x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		if (content != null) {
			content.onPointerDragged(x, y);
			repaint();
		}
	}
}
