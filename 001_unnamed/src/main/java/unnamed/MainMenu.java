/*
 * Draws one of three settings lists and acts on the chosen row. The mode byte picks the list: top
 * level, account or system. The constructor restores the cursor and scroll position from static
 * AppResources fields, and saveState writes them back after each key move, so a menu rebuilt with
 * new MainMenu opens on the same row. Key and pointer input only move or pick the selection. The
 * action runs in run on a new thread, which takes one of two paths depending on busy. onConfirm
 * reads the first entry of mailPaths, the vector handed to the storage-path picker, and saves that
 * path.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends Painter implements ResultCallback, CommandListener {
	/**
	 * Selects the branch run takes. It is false when run starts from a key or pointer, and true
	 * when the system menu's item 1 starts a second thread.
	 */
	private boolean busy = false;
	/**
	 * Limits repeated keys to one step every 300 ms.
	 */
	private long lastKeyTime;
	/**
	 * A release acts only if it lands on the same row as the press.
	 */
	private int pressedIndex;
	private Vector labels = new Vector();
	/**
	 * run polls this every 200 ms and leaves the loop once another part of the program changes it
	 * from 0.
	 */
	public static int resultCode = 0;
	private Vector mailPaths = new Vector(1);
	private byte mode = 0; // 0: top menu, 1: account, 2: system
	/**
	 * Each mode restores its cursor from its own AppResources field, and all three modes share
	 * scrollOffset. Mode 0 also sets pageCount and pageIndex to 0, so a submenu opened from it
	 * starts at its first item.
	 */
	public MainMenu(final byte b) {
		super();
		this.mode = b;
		if (this.mode == 0) {
			super.cursor = AppResources.totalCount;
			AppResources.pageCount = 0;
			AppResources.pageIndex = 0;
			super.totalItems = 2;
		} else if (this.mode == 1) {
			super.cursor = AppResources.pageCount;
			super.totalItems = 2;
		} else if (this.mode == 2) {
			super.cursor = AppResources.pageIndex;
			super.totalItems = 4;
		}
		super.topIndex = AppResources.scrollOffset;
		this.addCommand(AppResources.backCommand);
		this.setCommandListener(this);
		this.refresh();
	}

	protected final void refresh() {
		this.buildMenu();
	}

	public final void reload() {
		this.buildMenu();
	}

	/**
	 * The order of the labels defines the item indices that getItemIcon and run's switches rely
	 * on.
	 */
	private void buildMenu() {
		if (this.mode == 0) {
			this.labels.addElement(AppResources.systemSettingLabel);
			this.labels.addElement(AppResources.accountSettingLabel);
			super.totalItems = 2;
		} else if (this.mode == 1) {
			super.totalItems = 2;
			this.labels.addElement(AppResources.signatureLabel);
			this.labels.addElement(AppResources.otherSettingsLabel);
			return;
		} else if (this.mode == 2) {
			super.totalItems = 4;
			this.labels.addElement(AppResources.alertAudioLabel);
			this.labels.addElement(AppResources.passwordProtectLabel);
			this.labels.addElement(AppResources.mailStorageLabel);
			this.labels.addElement(AppResources.resetLabel);
		}
	}

	/**
	 * The header is one line of the medium font tall. A title wider than the screen minus 2 pixels
	 * is truncated to fit. Centring uses (screenWidth - width) / 2, so on a 240-pixel screen a
	 * 100-pixel title starts at x = 70.
	 */
	public final void paintTitle(final Graphics graphics) {
		graphics.setColor(0xA8DDFF);
		graphics.setFont(AppResources.mediumFont);
		Painter.applyFont(graphics.getFont());
		super.setHeaderHeight(Painter.lineHeight());
		Painter.fillRect(graphics, 0, 0, AppResources.screenWidth, Painter.lineHeight(), 0);
		AppResources.mediumFont
				.stringWidth(AppResources.settingsTitle);
		String text = AppResources.settingsTitle;
		if (this.mode == 1) {
			text = AppResources.accountTitle;
		} else if (this.mode == 2) {
			text = AppResources.systemSettingsTitle;
		}
		
		final String s = text;
		graphics.setFont(AppResources.mediumFont);
		final int n;
		String textOfLimitWidth;
		if ((n = graphics.getFont().stringWidth(s))
				+ 2 <= AppResources.screenWidth) {
			textOfLimitWidth = s;
		} else {
			textOfLimitWidth = TextUtils.truncateToWidth(s,
					AppResources.screenWidth - 2, graphics.getFont());
		}
		final int n2 = (AppResources.screenWidth - graphics.getFont()
				.stringWidth(textOfLimitWidth)) / 2;
		TextUtils.drawOutlinedString(textOfLimitWidth, n2, 5,
				graphics, 0, 0xFFFFFF);
	}

	/**
	 * Rows past totalItems - 1 draw nothing. A row's y is (n - topIndex) * rowHeight + listY, so
	 * with topIndex 1 item 3 is drawn in the third visible slot. The cursor row gets a highlight
	 * only when the selection state is positive. Anchor 20 is Graphics.TOP | Graphics.LEFT.
	 */
	public final void paintItem(final int n, final Graphics graphics) {
		if (n > super.totalItems - 1) {
			return;
		}

		if (n % 2 != 0) {
			graphics.setColor(0xf0f0f0);
		} else {
			graphics.setColor(0xffffffff);
		}

		if (super.getSelectionState() > 0
				&& n == super.cursor) {
			Painter.fillRect(
					graphics,
					38, (n - super.topIndex)
							* super.getRowHeight() + super.getListY() + 1,
					super.rightX, super.getRowHeight() - 2, 1);
		}
		if (this.getItemIcon(n) != null) {
			graphics.drawImage(this.getItemIcon(n),
					8, (n - super.topIndex) * super.getRowHeight() + super.getListY() + super.getRowHeight() / 2 - 12, 20);
		}

		if (this.labels.elementAt(n) != null) {
			final int n2 = super.getListY()
					+ (n - super.topIndex) * super.getRowHeight();
			graphics.setColor(0);
			graphics.setFont(AppResources.mediumFont);
			graphics.drawString((String) this.labels.elementAt(n),
					42, n2 + 3, 20);
		}
	}

	/**
	 * Mode 2 has its own icon for each of its four items. Modes 0 and 1 use icons 14 and 9 in
	 * opposite order, and any other index falls to the default case.
	 */
	private Image getItemIcon(final int n) {
		if (this.mode == (byte) 2) {
			switch (n) {
			case 0: {
				return AppResources.icons[10];
			}
			case 1: {
				return AppResources.icons[15];
			}
			case 2: {
				return AppResources.icons[18];
			}
			case 3: {
				return AppResources.icons[19];
			}
			default: {
				return AppResources.icons[20];
			}
			}
		} else if (this.mode == 0) {
			switch (n) {
			case 0: {
				return AppResources.icons[14];
			}
			default: {
				return AppResources.icons[9];
			}
			}
		} else {
			switch (n) {
			case 0: {
				return AppResources.icons[9];
			}
			default: {
				return AppResources.icons[14];
			}
			}
		}
	}

	/**
	 * Input is ignored while locked. A statusNone key moves the selection and scroll by -1 and a
	 * statusError key by +1, and both save the state. A statusTimeout key starts run on a new
	 * thread so that its blocking steps stay off the event thread.
	 */
	protected final void keyPressed(final int n) {
		this.lastKeyTime = System.currentTimeMillis();
		if (!super.locked) {
			if (n == AppResources.statusNone) {
				super.moveSelection(-1);
				super.scrollList(-1);
				this.saveState();
			} else if (n == AppResources.statusError) {
				super.moveSelection(1);
				super.scrollList(1);
				this.saveState();
			} else if (n == AppResources.statusTimeout) {
				this.busy = false;
				new Thread(this).start();
			}
			this.repaint();
		}
	}

	protected final void keyReleased(final int n) {
	}

	/**
	 * Holding a key steps at most once every 300 ms. Each step updates lastKeyTime, so a steady
	 * hold moves about three rows a second.
	 */
	protected final void keyRepeated(final int n) {
		final long currentTimeMillis;
		if (n == AppResources.statusNone) {
			if ((currentTimeMillis = System.currentTimeMillis())
							- this.lastKeyTime >= 300L) {
				this.lastKeyTime = currentTimeMillis;
				super.moveSelection(-1);
				super.scrollList(-1);
				this.saveState();
				this.repaint();
			}
		} else if (n == AppResources.statusError) {
			final long currentTimeMillis2;
			if ((currentTimeMillis2 = System.currentTimeMillis())
					- this.lastKeyTime < 300L) {
				return;
			}
			this.lastKeyTime = currentTimeMillis2;
			super.moveSelection(1);
			super.scrollList(1);
			this.saveState();
			this.repaint();
		}
	}

	public final void pointerPressed(final int n, final int n2) {
		this.pressedIndex = super.indexAt(n, n2);
		super.pointerPressed(n, n2);
	}

	/**
	 * indexAt counts rows from the first visible one, so it is added to topIndex. With topIndex 2
	 * and indexAt 1, item 3 is selected. Releases over the scrollbar strip on the right are
	 * ignored.
	 */
	public final void pointerReleased(final int n, final int n2) {
		super.dragIndex = -1;
		int indexAt;
		if ((indexAt = super.indexAt(n, n2)) == -1
				|| indexAt != this.pressedIndex) {
			return;
		}
		if (n <= AppResources.screenWidth - super.scrollbarWidth) {
			if (indexAt != -1) {
				super.select(indexAt + super.topIndex);
				this.repaint();
				this.serviceRepaints();
				this.busy = false;
				new Thread(this).start();
			}
		}
	}

	public final void commandAction(final Command command,
			final Displayable displayable) {
		// Back from the top level opens MainMenuScreen. Back from either submenu opens a new
		// top-level MainMenu.
		if (command == AppResources.backCommand) {
			if (this.mode == 0) {
				PEMidlet.instance.setScreen(new MainMenuScreen());
			} else {
				PEMidlet.instance.setScreen(new MainMenu((byte) 0));
			}
		}
	}

	/**
	 * Writes the cursor into the field that the constructor reads for this mode. It also empties
	 * AppResources.mailList and shrinks its capacity.
	 */
	private void saveState() {
		if (this.mode == 0) {
			AppResources.totalCount = super.cursor;
		} else if (this.mode == 1) {
			AppResources.pageCount = super.cursor;
		} else if (this.mode == 2) {
			AppResources.pageIndex = super.cursor;
		}
		AppResources.scrollOffset = super.topIndex;
		AppResources.mailList.removeAllElements();
		AppResources.mailList.trimToSize();
	}

	/**
	 * "PushMail/" is appended with exactly one separating slash, and a leading slash is added if
	 * missing. "e:/" becomes "/e:/PushMail/" and "/root" becomes "/root/PushMail/". If
	 * updateRecord returns a positive count, the old session path is restored and setFailText is
	 * shown. Otherwise dataRoot takes the new path. When mailPaths is empty, setOkText is shown.
	 */
	public final void onConfirm() {
		if (this.mailPaths.size() > 0) {
			final String s;
			String string;
			if ((string = (String) this.mailPaths.elementAt(0)).endsWith("/")) {
				final String string2 = "PushMail/";
				string = new StringBuffer(String.valueOf(string)).append(
						string2).toString();
			} else {
				final String string3 = "/PushMail/";
				string = new StringBuffer(String.valueOf(string)).append(
						string3).toString();
			}
			if (!(s = string).startsWith("/")) {
				final String string4 = "/";
				string = new StringBuffer(string4).append(s).toString();
			}
			this.mailPaths.removeAllElements();
			final String string5 = PEMidlet.session.getPath();
			PEMidlet.session.setPath(string);
			final RecordStoreHelper recordStoreHelper = new RecordStoreHelper();
			int n = 0;
			if ((n = recordStoreHelper.updateRecord("sys",
					PEMidlet.session, 1)) > 0) {
				PEMidlet.session.setPath(string5);
				final MessageAlert alert = new MessageAlert(AppResources.setFailText, this,
						AppResources.backCommand, null, null, (byte) 0);
				PEMidlet.instance.setScreen(alert);
			} else {
				AppResources.dataRoot = string;
				PEMidlet.instance.setScreen(this);
			}
		} else {
			final MessageAlert alert = new MessageAlert(AppResources.setOkText, this,
					AppResources.backCommand, null, null, (byte) 0);
			PEMidlet.instance.setScreen(alert);
		}
	}

	/**
	 * With busy set and the session enabled, run shows WaitScreen 6 and polls resultCode every 200
	 * ms. It stops there if the result equals AppResources.layoutMode, and otherwise goes on to
	 * WaitScreen 2. Without busy, it records this menu as the last screen, dispatches on the
	 * selected item, and saves the state afterwards.
	 */
	public final void run() {
		if (this.busy) {
			if (PEMidlet.session.isEnabled()) {
				MainMenu.resultCode = 0;
				final WaitScreen waitScreen = new WaitScreen(6, this);
				PEMidlet.instance.setScreen(waitScreen);
				while (MainMenu.resultCode == 0) {
					TextUtils.sleepMillis(200L);
				}
				if (MainMenu.resultCode == AppResources.layoutMode) {
					return;
				}
			}
			PEMidlet.instance.setScreen(new WaitScreen(2));
		} else {
			PEMidlet.instance.setLastScreen(this);
			if (this.mode == 0) {
				switch (super.getSelected()) {
				case 0: {
					final MainMenu menu = new MainMenu((byte) 2);
					PEMidlet.instance.setScreen(menu);
					break;
				}
				case 1: {
					final MainMenu menu = new MainMenu((byte) 1);
					PEMidlet.instance.setScreen(menu);
					break;
				}
				}
			} else if (this.mode == 1) {
				switch (super.getSelected()) {
				case 0: {
					PEMidlet.showScreen(new NameInputBox((byte) 0));
					break;
				}
				case 1: {
					final Md5Digest md5Digest;
					(md5Digest = new Md5Digest()).update(PEMidlet.phoneNumber
							.getBytes());
					md5Digest.update("a".getBytes());
					PEMidlet.openUrl(new StringBuffer(
							"http://mail.example/smsmail/page/wap/index.jsp?imsi=")
							.append(PEMidlet.phoneNumber).append("&md=")
							.append(TextUtils.toHexString(md5Digest.digest()))
							.toString());
					break;
				}
				}
			} else if (this.mode == 2) {
				switch (super.getSelected()) {
				case 0: {
					final WaitScreen waitScreen = new WaitScreen(4);
					PEMidlet.instance.setScreen(waitScreen);
					break;
				}
				case 1: {
					if (PEMidlet.session.isEnabled()) {
						// This starts a second thread that takes the busy branch of run, which
						// waits for resultCode.
						this.busy = true;
						new Thread(this).start();
					} else {
						PEMidlet.instance.setScreen(new WaitScreen(2));
					}
					break;
				}
				case 2: {
					TextUtils.updateRootPath();
					final String root = AppResources.dataRoot;
					final ContactPicker picker = new ContactPicker(
							ContactPicker.sourceType, this.mailPaths, this, this, 1,
							AppResources.mailStorageLabel, root);
					PEMidlet.instance.setScreen(picker);
					break;
				}
				case 3: {
					PEMidlet.instance.setLastScreen(this);
					final ScreenLoader screenLoader;
					// A true result from startAndWait shows a progress alert, calls
					// ResponseParser.initialize, and then opens a new MainMenuScreen that is also
					// recorded as the last screen. A false result reopens the system menu.
					if ((screenLoader = new ScreenLoader("重置系统", "重置系统将删除所有的邮件信息，确认重置吗？")).startAndWait()) {
						final MessageAlert alert = new MessageAlert(AppResources.resetProgressText, null, AppResources.blankCommand, null, null, (byte) 0);
						PEMidlet.instance.setScreen(alert);
						ResponseParser.initialize();
						final MainMenuScreen mainMenuScreen = new MainMenuScreen();
						PEMidlet.instance.setScreen(mainMenuScreen);
						PEMidlet.instance.setLastScreen(mainMenuScreen);
					}
					else {
						PEMidlet.showScreen(new MainMenu((byte) 2));
					}
					break;
				}
				}
			}
			this.saveState();
		}
	}

	public final void onConfirmValue(final String s) {
	}
}
