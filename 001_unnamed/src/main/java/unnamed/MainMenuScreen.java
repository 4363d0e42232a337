package unnamed;

import com.jalnovia.main.PEMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * 主菜单：每一项先登录，再打开对应的界面（ProgressForm 的操作号 0-8）
 */
public final class MainMenuScreen extends Painter {
	/**
	 * Order must match the action numbers 0-8 that open() passes on: the cursor index is the
	 * action. AppResources.icons is read with the same index, so it needs at least this many
	 * entries.
	 */
	private static final String[] labels = { "写邮件", AppResources.inboxName, AppResources.outboxName, AppResources.sentName,
			AppResources.draftName, AppResources.junkName, "本地文件夹", AppResources.settingsTitle, "帮助" };
	/**
	 * Static, so a newly built menu puts the cursor back on the entry opened last.
	 */
	private static int lastSelected = 0;

	public MainMenuScreen() {
		this.totalItems = labels.length;
		this.cursor = lastSelected;
		stepScroll(0);
		addCommand(AppResources.exitCommand);
		setCommandListener(this);
	}

	protected final void paintTitle(Graphics g) {
		fillRect(g, 0, 0, AppResources.screenWidth, titleHeight(), 0);
		g.setFont(AppResources.mediumFont);
		String title = "手机邮箱";
		TextUtils.drawOutlinedString(title, (AppResources.screenWidth - g.getFont().stringWidth(title)) / 2, 5, g, 0, 0xFFFFFF);
	}

	protected final void paintItem(int index, Graphics g) {
		int y = this.topY + (index - this.topIndex) * this.rowHeight;
		if (index == this.cursor) {
			// The highlight starts at x 38, right of the icon column at x 8, and the label is
			// drawn at x 42.
			fillRect(g, 38, y + 1, this.rightX, this.rowHeight - 2, 1);
		}
		if (AppResources.icons[index] != null) {
			// Centred on the row by assuming icons 24 pixels high (half is 12).
			g.drawImage(AppResources.icons[index], 8, y + this.rowHeight / 2 - 12, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0);
		g.setFont(AppResources.mediumFont);
		g.drawString(labels[index], 42, y + 3, Graphics.TOP | Graphics.LEFT);
	}

	protected final void keyPressed(int keyCode) {
		// statusNone moves up one row and statusError down one, moving scroll and cursor together;
		// statusTimeout opens the entry.
		if (keyCode == AppResources.statusNone || keyCode == AppResources.statusError) {
			int delta = keyCode == AppResources.statusNone ? -1 : 1;
			stepScroll(delta);
			stepCursor(delta);
			repaint();
		} else if (keyCode == AppResources.statusTimeout) {
			open();
		}
	}

	protected final void pointerReleased(int x, int y) {
		int row = indexAt(x, y);
		if (row != -1) {
			// indexAt gives a row on screen, or -1 off the rows; topIndex turns it into an item
			// index.
			setCursorIndex(row + this.topIndex);
			open();
		}
	}

	private void open() {
		// Stored before the task starts, so returning to the menu lands on this entry.
		lastSelected = this.cursor;
		PEMidlet.instance.setLastScreen(this);
		// The instance is not kept: the constructor itself shows the progress form.
		new NetworkTask(null, this.cursor, (byte) 1);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == AppResources.exitCommand) {
			// Recorded before the exit dialog replaces this screen.
			PEMidlet.instance.setLastScreen(this);
			PEMidlet.instance.setScreen(new MessageDialog(AppResources.exitConfirmText, null, null));
		}
	}
}
