/*
 * Shows a prompt on a canvas and passes the user's choice to a ResultCallback. The constructors
 * pick a command set, mostly by comparing the title with known prompt strings, and wrap text into
 * lines that paint draws inside a centred box. On an OK-type command, commandAction often redraws
 * a status line and swaps the commands for a blank one before calling the listener. What it passes
 * depends on the listener's type, the mode and the message. Back and cancel commands go through
 * goBack, which picks the screen to show.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class MessageDialog extends TitledCanvas {
	/**
	 * Stays -1 unless the five-argument constructor sets it to 9; any other value would make OK
	 * send the number as a string.
	 */
	private int mode;
	private boolean pending;
	private ResultCallback listener;
	/**
	 * Used by goBack when set; prompts that don't set it go back to the last screen.
	 */
	private Displayable returnScreen;
	private Vector messageLines;
	private Vector items;
	private String message;
	private String defaultText;
	private String hintText;
	private Command backCommand;
	private Command okCommand;

	public MessageDialog(String message, ResultCallback callback, Displayable fallbackScreen) {
		this.mode = -1;
		this.pending = false;
		this.listener = null;
		this.messageLines = null;
		this.items = null;
		this.message = "";
		this.defaultText = AppResources.deletingText;
		this.hintText = AppResources.movingText;
		this.backCommand = null;
		this.okCommand = null;
		this.title = message;
		this.listener = callback;
		// Titles are compared by content. The overwrite prompt keeps fallbackScreen and offers
		// overwrite, add and back.
		if (this.title != null && this.title.equals(AppResources.overwritePromptText)) {
			this.returnScreen = fallbackScreen;
			this.addCommand(AppResources.overwriteCommand);
			this.addCommand(AppResources.addCommand);
			this.addCommand(AppResources.backCommand);
		} else if (this.title != null && this.title.equals(AppResources.exitConfirmText)) {
			// Type 4 is Command.OK. A non-null okCommand also makes key code -6 quit in
			// keyReleased.
			this.okCommand = new Command(AppResources.okLabel, 4, 1);
			this.backCommand = new Command(AppResources.backLabel, 4, 2);
			this.addCommand(this.okCommand);
			this.addCommand(this.backCommand);
		} else if (this.title != null && this.title.trim().equals(AppResources.sendFailNoRetryText)) {
			this.addCommand(AppResources.backCommand);
		} else if (this.title != null && this.title.trim().equals(AppResources.movingHintText)) {
			// Only the blank command is offered, and commandAction ignores it, so this prompt
			// cannot be dismissed by a command.
			this.addCommand(AppResources.blankCommand);
		} else {
			// Of the remaining prompts, only the delete-attachment confirmation keeps
			// fallbackScreen to return to.
			if (this.title != null && this.title.trim().equals(AppResources.confirmDeleteAttachText)) {
				this.returnScreen = fallbackScreen;
			}
			this.addCommand(AppResources.okCommand);
			this.addCommand(AppResources.backCommand);
		}
		this.setCommandListener(this);
		// The text is wrapped once here; paint only reads these lines.
		this.messageLines = TextUtils.wrapTextToWidth(message);
	}

	/**
	 * Mode 9 makes OK show defaultText and pass message2 to the listener. The title is both
	 * heading and wrapped text.
	 */
	public MessageDialog(final int n, final String title, final ResultCallback listener, final Displayable returnScreen, final String message2) {
		this.mode = -1;
		this.pending = false;
		this.listener = null;
		this.messageLines = null;
		this.items = null;
		this.message = "";
		this.defaultText = AppResources.deletingText;
		this.hintText = AppResources.movingText;
		this.backCommand = null;
		this.okCommand = null;
		this.title = title;
		this.returnScreen = returnScreen;
		this.listener = listener;
		this.mode = 9;
		this.message = message2;
		this.addCommand(AppResources.backCommand);
		this.addCommand(AppResources.okCommand);
		this.setCommandListener(this);
		this.messageLines = TextUtils.wrapTextToWidth(title);
	}

	public final void paint(final Graphics graphics) {
		// The box is 90% of each screen side, centred. For example, a 240x320 screen gives a
		// 216x288 box at (12,16).
		final int n = 2 + AppResources.mediumFontHeight;
		final int n2 = AppResources.screenWidth * 9 / 10;
		final int n3 = AppResources.screenHeight * 9 / 10;
		final int n4 = (AppResources.screenWidth - n2) / 2;
		final int n5 = (AppResources.screenHeight - n3) / 2;
		final int n6 = n2 - 6;
		final String s = "\u7cfb\u7edf\u63d0\u793a";
		graphics.setClip(n4, n5, n2 + 1, n3 + 1);
		graphics.setFont(AppResources.currentFont);
		graphics.setColor(16777215);
		graphics.fillRect(n4, n5, n2, n3);
		graphics.setColor(31743);
		graphics.drawRect(n4, n5, n2, n3);
		graphics.drawLine(n4 + 1, n5 + 2 + n, n4 + n2, n5 + 2 + n);
		graphics.setColor(0);
		// Anchor 17 is HCENTER|TOP, so for the 216-wide box the header is centred at x = 12+2+105
		// = 119.
		graphics.drawString(s, n4 + 2 + n6 / 2, n5 + 2, 17);
		// The start y comes from the screen width, moved up 20 px per two lines; integer division
		// makes 5 lines start at 120-40 = 80 on a 240-wide screen.
		final int n7 = AppResources.screenWidth / 2 - this.messageLines.size() / 2 * 20;
		for (int i = 0; i < this.messageLines.size(); ++i) {
			graphics.drawString((String) this.messageLines.elementAt(i), 15, n7 + i * 20, 20);
		}
	}

	public final void keyReleased(final int keyCode) {
		if (keyCode == -6) {
			if (this.okCommand != null) {
				PEMidlet.instance.quit();
			}
		} else if (keyCode == -7) {
			PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
		}
	}

	public final void commandAction(final Command command, final Displayable displayable) {
		if (command == AppResources.blankCommand) {
			return;
		}
		// The chosen action is left in the static SelectionList.pendingAction (1 for overwrite, 2
		// for add) before onConfirm, for the listener to read.
		if (command == AppResources.overwriteCommand) {
			this.title = null;
			SelectionList.pendingAction = 1;
			this.listener.onConfirm();
			return;
		}
		if (command == AppResources.addCommand) {
			this.title = null;
			SelectionList.pendingAction = 2;
			this.listener.onConfirm();
			return;
		}
		if (command != AppResources.backCommand && command != this.backCommand) {
			if (command == AppResources.cancelCommand) {
				this.goBack();
				return;
			}
			// With no listener, any OK-type command quits the application.
			if (command == AppResources.okCommand || command == AppResources.openCommand || command == this.okCommand) {
				if (this.listener != null) {
					// repaint plus serviceRepaints draws the title as the only line before
					// onConfirmValue runs, which gets the title captured beforehand.
					if (this.listener instanceof PEMidlet) {
						final String title = this.title;
						this.messageLines.removeAllElements();
						this.messageLines.addElement(this.title);
						this.repaint();
						this.serviceRepaints();
						this.removeCommand(AppResources.okCommand);
						this.removeCommand(AppResources.cancelCommand);
						this.addCommand(AppResources.blankCommand);
						this.listener.onConfirmValue(title);
						return;
					}
					// This and the BatchTask branch only change the display and commands, then
					// fall through to the mode and message checks below.
					if (this.listener instanceof AttachmentAction) {
						this.removeCommand(AppResources.backCommand);
						this.removeCommand(AppResources.okCommand);
						this.addCommand(AppResources.blankCommand);
					}
					if (this.listener instanceof BatchTask) {
						this.title = AppResources.movingHintText;
						this.messageLines.removeAllElements();
						this.messageLines.addElement(this.hintText);
						this.repaint();
						this.serviceRepaints();
						this.removeCommand(AppResources.backCommand);
						this.removeCommand(AppResources.okCommand);
						this.addCommand(AppResources.blankCommand);
					}
					if (this.mode == 9) {
						this.title = AppResources.deletingHintText;
						this.messageLines.removeAllElements();
						this.messageLines.addElement(this.defaultText);
						this.repaint();
						this.serviceRepaints();
						this.removeCommand(AppResources.backCommand);
						this.removeCommand(AppResources.okCommand);
						this.addCommand(AppResources.blankCommand);
						this.listener.onConfirmValue(this.message);
						return;
					}
					// Any mode other than -1 or 9 is passed as its decimal string, such as "3".
					if (this.mode != -1) {
						this.listener.onConfirmValue(String.valueOf(this.mode));
						return;
					}
					// A non-blank message is passed to the listener. A MailActionScreen keeps its
					// current text on screen but still loses back and OK.
					if (!this.message.trim().equals("")) {
						if (!(this.listener instanceof MailActionScreen)) {
							this.title = AppResources.deletingHintText;
							this.messageLines.removeAllElements();
							this.messageLines.addElement(this.title);
							this.repaint();
							this.serviceRepaints();
						}
						this.removeCommand(AppResources.backCommand);
						this.removeCommand(AppResources.okCommand);
						this.addCommand(AppResources.blankCommand);
						this.listener.onConfirmValue(this.message);
						return;
					}
					// A ContactPicker gets an empty string; any other listener gets a plain
					// onConfirm.
					if (this.listener instanceof ContactPicker) {
						this.listener.onConfirmValue("");
						return;
					}
					this.listener.onConfirm();
				} else {
					PEMidlet.instance.quit();
				}
			}
			return;
		}
		this.goBack();
	}
	/**
	 * The checks run in order: a PEMidlet listener goes to returnScreen. An AttachmentAction is
	 * cleared first, then goes to returnScreen. Otherwise returnScreen is used if set, else the
	 * last screen.
	 */
	private void goBack() {
		if (this.listener instanceof PEMidlet) {
			PEMidlet.instance.setScreen(this.returnScreen);
			return;
		}
		if (this.listener instanceof AttachmentAction) {
			((AttachmentAction) this.listener).clear();
			// The shared mail list is emptied and shrunk only when returning to a MailListScreen
			// whose selectionChanged flag is set.
			if (this.returnScreen instanceof MailListScreen && ((MailListScreen) this.returnScreen).selectionChanged) {
				AppResources.mailList.removeAllElements();
				AppResources.mailList.trimToSize();
			}
			PEMidlet.instance.setScreen(this.returnScreen);
			return;
		}
		if (this.returnScreen != null) {
			PEMidlet.instance.setScreen(this.returnScreen);
			return;
		}
		PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
	}
}
