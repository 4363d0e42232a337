import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The soft-key bar of a form. The right soft key carries the form's type-3 command; the left
 * one carries its other command, or "选项" opening a menu of them when there are several.
 */
public class ButtonBar extends UiItem {
	public Vector commands = new Vector();
	public boolean menuOpen = false;
	public int menuIndex = 0;

	public ButtonBar() {
		super(0, 0, 0, 0);
	}

	public void add(Command command) {
		if (!commands.contains(command)) {
			commands.addElement(command);
		}
	}

	public void remove(Command command) {
		commands.removeElement(command);
		menuOpen = false;
	}

	public void clear() {
		commands.removeAllElements();
		menuOpen = false;
	}

	/** The commands of the left soft key, in the order they were added. */
	public Vector leftCommands() {
		Vector v = new Vector();
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.type != 3) {
				v.addElement(c);
			}
		}
		return v;
	}

	public Command rightCommand() {
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.type == 3) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Handles a key (1 up, 2 down, 5 fire, 6 left soft key, 7 right soft key) and returns the
	 * command it chooses, or null.
	 */
	public Command press(int key) {
		Vector left = leftCommands();
		if (menuOpen) {
			if (key == 1 && menuIndex > 0) {
				menuIndex--;
			} else if (key == 2 && menuIndex < left.size() - 1) {
				menuIndex++;
			} else if (key == 5 || key == 6) {
				menuOpen = false;
				return (Command) left.elementAt(menuIndex);
			} else if (key == 7) {
				menuOpen = false;
			}
			return null;
		}
		if (key == 6 && left.size() == 1) {
			return (Command) left.elementAt(0);
		}
		if (key == 6 && left.size() > 1) {
			menuOpen = true;
			menuIndex = 0;
			return null;
		}
		if (key == 7) {
			return rightCommand();
		}
		return null;
	}

	public void onKey(int key) {
	}

	/** The index of the menu row at (x, y), or -1. */
	public int menuRowAt(int x, int y) {
		int rowHeight = defaultFont.getHeight() + 6;
		int top = ScreenCanvas.screenHeight - getItemHeight() - leftCommands().size() * rowHeight;
		if (!menuOpen || x > getItemWidth() || y < top || y >= ScreenCanvas.screenHeight - getItemHeight()) {
			return -1;
		}
		return (y - top) / rowHeight;
	}

	public boolean contains(int x, int y) {
		return y >= ScreenCanvas.screenHeight - getItemHeight();
	}

	public void drawItem(Graphics g) {
		int h = getItemHeight();
		int y = ScreenCanvas.screenHeight - h;
		g.setClip(0, 0, ScreenCanvas.screenWidth, ScreenCanvas.screenHeight);
		g.setFont(defaultFont);
		Vector left = leftCommands();
		String leftLabel = "";
		if (menuOpen) {
			leftLabel = "确定";
		} else if (left.size() == 1) {
			leftLabel = ((Command) left.elementAt(0)).getLabel();
		} else if (left.size() > 1) {
			leftLabel = "选项";
		}
		Command right = rightCommand();
		String rightLabel = menuOpen ? "取消" : right == null ? "" : right.getLabel();
		g.setColor(textColor);
		g.drawString(leftLabel, 3, y + (h - defaultFont.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
		g.drawString(rightLabel, ScreenCanvas.screenWidth - 3, y + (h - defaultFont.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
		if (menuOpen) {
			int rowHeight = defaultFont.getHeight() + 6;
			int top = y - left.size() * rowHeight;
			Painter.fillRect(g, textColor, 0, top, getItemWidth(), y - top);
			g.setColor(0x999999);
			g.drawRect(0, top, getItemWidth() - 1, y - top - 1);
			for (int i = 0; i < left.size(); i++) {
				if (i == menuIndex) {
					Painter.fillRect(g, 0xff6f11, 1, top + i * rowHeight + 1, getItemWidth() - 2, rowHeight - 1);
				}
				g.setColor(i == menuIndex ? textColor : highlightColor);
				g.drawString(((Command) left.elementAt(i)).getLabel(), 6, top + i * rowHeight + 3, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	public int getItemWidth() {
		return ScreenCanvas.screenWidth / 2;
	}

	public int getItemHeight() {
		return BaseCanvas.barHeight;
	}
}
