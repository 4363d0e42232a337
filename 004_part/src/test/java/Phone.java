import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import harness.Emulator;

import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * What the tests of part 004 do on the phone: choose a soft-key command of a form, type into
 * an input field, and see which URLs the program hands to the phone (calls, pages).
 */
public class Phone {
	/**
	 * This is the emulator's message for a URL handed to the device. The URL follows the prefix.
	 */
	private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";
	/**
	 * URLs in the order they were handed over. request() takes them from the front.
	 */
	private static Vector requests = new Vector();

	static {
		// The listener is added once per class load, so URLs are collected across all tests.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				if (text != null && text.startsWith(REQUEST)) {
					requests.addElement(text.substring(REQUEST.length()));
				}
			}
		});
	}

	/** Deletes a folder of the phone's files (user.home) left by an earlier run. */
	public static void delete(File file) {
		File[] files = file.listFiles();
		// listFiles gives null for a plain file or a missing folder, which ends the recursion
		// there.
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	/** Starts the program as its host does, with these extra host arguments. */
	public static void start(String[] extra) throws Exception {
		Emulator.start("WapExplorerMIDlet", "004_part.jad", extra);
	}

	/** From the home screen: opens the search form of menu entry 0, 1 or 2. */
	public static QueryForm openForm(int entry) throws Exception {
		// Entry n is n DOWNs from the top of the home menu.
		for (int i = 0; i < entry; i++) {
			Emulator.key(Emulator.DOWN);
		}
		Emulator.key(Emulator.FIRE);
		return (QueryForm) Emulator.waitForScreen(QueryForm.class, 30000);
	}

	/** From the home screen: opens 号码查询 and starts a query for what its fields hold. */
	public static void startNumberQuery() throws Exception {
		openForm(0);
		// The two DOWNs pass both fields and reach the search button.
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
	}

	/**
	 * From the home screen: the search of menu entry 0 (号码查询) or 2 (黄页搜索) for a keyword in
	 * the city its form starts with; returns the result list.
	 */
	public static ResultForm search(int entry, String keyword) throws Exception {
		openForm(entry);
		Emulator.key(Emulator.DOWN);
		type(keyword);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		return (ResultForm) Emulator.waitForScreen(ResultForm.class, 30000);
	}

	/** Opens the n-th row (from 1) of the result page shown. */
	public static ListScreen open(int row) throws Exception {
		for (int i = 1; i < row; i++) {
			Emulator.key(Emulator.DOWN);
		}
		Emulator.key(Emulator.FIRE);
		return (ListScreen) Emulator.waitForScreen(ListScreen.class, 30000);
	}

	/** Moves down the screen shown until an item of this type and order has the focus. */
	public static void focus(BaseScreen screen, int type, int order) {
		// This gives up after 40 moves, so a missing item fails instead of looping.
		for (int i = 0; i < 40; i++) {
			UiItem item = screen.getFocusedItem();
			if (item.getType() == type && item.getOrder() == order) {
				return;
			}
			Emulator.key(Emulator.DOWN);
		}
		throw new AssertionError("no item of type " + type + " and order " + order);
	}

	/** Moves along a grid of choice buttons (LEFT/RIGHT) to the item at this index. */
	public static void moveTo(BaseScreen screen, int index) {
		// A first DOWN leaves index 0 for the grid.
		if (screen.getSelectedIndex() == 0) {
			Emulator.key(Emulator.DOWN);
		}
		// The 80-step bound stops a selection that never reaches the index.
		for (int i = 0; i < 80 && screen.getSelectedIndex() != index; i++) {
			Emulator.key(screen.getSelectedIndex() < index ? Emulator.RIGHT : Emulator.LEFT);
		}
	}

	/** Picks the region or category button with this name on the search form's page shown. */
	public static void choose(SearchPage page, String label) {
		for (int i = 0; i < page.items.size(); i++) {
			UiItem item = (UiItem) page.items.elementAt(i);
			// The button's first label is the name shown.
			if (item instanceof ButtonItem && ((ButtonItem) item).labels[0].equals(label)) {
				moveTo(page, i);
				Emulator.key(Emulator.FIRE);
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/**
	 * Waits until the condition holds on the screen shown once the host has shown every screen asked
	 * for so far: a request's answer may come before its waiting screen has been shown.
	 */
	public static void waitFor(Emulator.Condition condition) throws Exception {
		// One 30 s deadline covers all rounds. Math.max keeps each wait at least 1 ms after it has
		// passed.
		long end = System.currentTimeMillis() + 30000;
		do {
			Emulator.waitFor(condition, Math.max(1, end - System.currentTimeMillis()));
			// Showing a pending screen can undo the condition, so it is checked again after
			// settling.
			Emulator.settle();
		} while (!condition.met());
	}

	/** Presses a key that ends the program (no settling: its display goes) and waits until it has ended. */
	public static void endWith(int key) throws Exception {
		final Object midlet = MIDletBridge.getCurrentMIDlet();
		// press instead of key, because settling needs a display that is going away.
		Emulator.press(key);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// The program has ended once the running MIDlet is no longer the one that received
				// the key.
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		}, 30000);
	}

	/** Chooses a command as the user does: by its soft key, or through the options menu. */
	public static void command(String label) {
		ButtonBar bar = ((BaseCanvas) Emulator.current()).buttons;
		Command right = bar.rightCommand();
		// The right soft key runs its command directly.
		if (right != null && right.label.equals(label)) {
			Emulator.key(Emulator.SOFT_RIGHT);
			return;
		}
		Vector left = bar.leftCommands();
		for (int i = 0; i < left.size(); i++) {
			if (((Command) left.elementAt(i)).label.equals(label)) {
				Emulator.key(Emulator.SOFT_LEFT);
				// With several left commands SOFT_LEFT opens a menu, and DOWN i times then FIRE
				// picks the command. A single command runs from the soft key itself.
				for (int j = 0; left.size() > 1 && j < i; j++) {
					Emulator.key(Emulator.DOWN);
				}
				if (left.size() > 1) {
					Emulator.key(Emulator.FIRE);
				}
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + Emulator.current());
	}

	/** Opens the focused input field, types the text and confirms it. */
	public static void type(String text) throws Exception {
		Emulator.key(Emulator.FIRE);
		TextBox box = (TextBox) Emulator.waitForScreen(TextBox.class, 30000);
		box.setString(text);
		// 确定 confirms the text box and returns to the form.
		Emulator.command("确定");
	}

	/** Waits for the program to hand the phone a URL (tel:, http:) and returns it. */
	public static String request() throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return requests.size() > 0;
			}
		}, 30000);
		String url = (String) requests.elementAt(0);
		// Each URL is returned once, so a later call waits for a new one.
		requests.removeElementAt(0);
		return url;
	}

	/** The captions of the items of a screen, in order. */
	public static Vector captions(BaseScreen screen) {
		Vector v = new Vector();
		// the items of the screen as they are now: a request's thread may lay out new ones
		Vector items = screen.items;
		for (int i = 0; i < items.size(); i++) {
			v.addElement(((UiItem) items.elementAt(i)).getCaption());
		}
		return v;
	}
}
