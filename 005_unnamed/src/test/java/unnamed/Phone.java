package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Iterator;

import harness.Emulator;

/**
 * Starts the music player as its host does, on a fresh phone under target/: a c: root holding the
 * music folder of the tests, and the top screen of the program read from its screen stack.
 */
public class Phone {

	public static File root;

	public static void start(String name) throws Exception {
		// Each test class gets its own phone folder, emptied first, so files left by another class
		// cannot leak in.
		File home = new File("target/phone-" + name).getAbsoluteFile();
		deleteAll(home);
		// The place MicroEmulator's FileSystem maps the c: root to, under user.home.
		root = new File(home, ".microemulator/filesystem/c:");
		File music = new File(root, "music");
		music.mkdirs();
		File[] files = new File("src/test/resources/music").listFiles();
		for (int i = 0; i < files.length; i++) {
			copy(files[i], new File(music, files[i].getName()));
		}
		// Set before Emulator.start so the emulator finds this phone's filesystem.
		System.setProperty("user.home", home.getPath());
		Emulator.start("com.sohu.ui.Main", "005_unnamed.jad", new String[] { "--impl", "org.microemu.cldc.file.FileSystem" });
	}

	/** Starts on a phone whose library is already scanned, at the player screen. */
	public static void startScanned(String name) throws Exception {
		start(name);
		waitForTop(SettingsStore.class);
		startScanned_();
	}

	/** Answers the first-start question: scan, then 开始音乐之旅. */
	public static void startScanned_() throws Exception {
		press(Emulator.SOFT_LEFT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// 3 is the number of mp3 files copied from the test resources.
				return MusicAppState.allSongsList.size() == 3;
			}
		}, 30000);
		press(Emulator.SOFT_LEFT);
		waitForTop(MusicPlayerScreen.class);
	}

	/** Waits for a screen of this class on top, other than the one given. */
	public static void waitForTop(final Class type, final BaseScreen old) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// First waits for the old screen to go, so a screen of the same class still on top
				// is not taken.
				return top() != old;
			}
		}, 30000);
		waitForTop(type);
	}

	/** Whether a screen is still sliding to its place: it takes no key then. */
	static boolean moving(BaseScreen s) throws Exception {
		// isMoving is not public, so it is called by reflection.
		Method m = BaseScreen.class.getDeclaredMethod("isMoving", new Class[0]);
		m.setAccessible(true);
		return ((Boolean) m.invoke(s, new Object[0])).booleanValue();
	}

	/** Whether a request of the program to its server is queued or running. */
	static boolean requesting() {
		if (MusicAppState.currentScene.onlineChannel.pendingRequests.size() > 0) {
			return true;
		}
		// A request already taken from the queue shows only as a thread running BackgroundTask.
		Iterator stacks = Thread.getAllStackTraces().values().iterator();
		while (stacks.hasNext()) {
			StackTraceElement[] stack = (StackTraceElement[]) stacks.next();
			for (int i = 0; i < stack.length; i++) {
				if (stack[i].getClassName().equals(BackgroundTask.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits until the program has ended: the host has let go of it, or shows a screen of its own. */
	public static void waitForExit() throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				try {
					Object d = Emulator.current();
					// A null pointer exception from Emulator.current counts as the program gone.
					return !(d instanceof GameScreen) && !(d instanceof javax.microedition.lcdui.Form);
				} catch (NullPointerException e) {
					return true;
				}
			}
		}, 30000);
	}

	public static BaseScreen top() {
		// null before the program has built its screen stack.
		return MusicAppState.currentView == null ? null : MusicAppState.currentView.peek();
	}

	public static void waitForTop(final Class type) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// Resting means at x 0 and y not negative, enabled, and painted.
				return type.isInstance(top()) && top().getX() == 0 && top().getY() >= 0 && top().isEnabled() && !MusicAppState.drawPending;
			}
		}, 30000);
	}

	/** Presses a key on the program's canvas, once the screen on top has come to rest, and waits until the program's loop has taken it. */
	public static void press(int code) throws Exception {
		Emulator.waitForScreen(GameScreen.class, 30000);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() throws Exception {
				BaseScreen s = top();
				// Sliding covers the screen on top and, for a tab bar, its current tab; a key sent
				// while either slides is dropped.
				return s == null || !MusicAppState.drawPending && !moving(s) && !(s instanceof ItemBar && ((ItemBar) s).items.current() != null && moving((BaseScreen) ((ItemBar) s).items.current()));
			}
		}, 30000);
		Emulator.key(code);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !MusicAppState.initialized;
			}
		}, 30000);
	}

	/** Moves the selection of a list with UP/DOWN to row i, then presses FIRE. */
	public static void open(ListView list, int i) throws Exception {
		// One row per press. An index outside the list never ends the loop.
		while (list.getSelectedIndex() != i) {
			press(list.getSelectedIndex() < i ? Emulator.DOWN : Emulator.UP);
		}
		press(Emulator.FIRE);
	}

	/** The list of the screen on top: a list panel, or the current tab of a tab bar. */
	public static ListView list() {
		BaseScreen s = top();
		if (s instanceof ItemBar) {
			s = (BaseScreen) ((ItemBar) s).items.current();
		}
		for (int i = 0; i < s.children.size(); i++) {
			if (s.children.get(i) instanceof ListView) {
				return (ListView) s.children.get(i);
			}
		}
		return null;
	}

	/** From the player: 功能菜单, then the card and the item of its cover flow, and 打开. */
	public static void menu(int card, int item) throws Exception {
		home();
		((javax.microedition.lcdui.Alert) Fields.get(MusicAppState.currentScene, "messageAlert")).setString("");
		press(Emulator.SOFT_LEFT);
		waitForTop(MusicMenuScreen.class);
		ListView cards = (ListView) Fields.get(top(), "cardList");
		while (cards.getSelectedIndex() != card) {
			press(Emulator.DOWN);
		}
		final CoverFlow covers = (CoverFlow) Fields.get(top(), "coverView");
		SelectableList model = (SelectableList) ((ListItem) cards.getSelected()).getTag();
		// Each RIGHT moves the cover flow's model one item on. Before every press the cover flow
		// must report direction -1.
		while (model.getIndex() != item) {
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() {
					return covers.getDirection() == -1;
				}
			}, 30000);
			press(Emulator.RIGHT);
		}
		press(Emulator.SOFT_LEFT);
	}

	/** Goes back (right soft key) until the player is on top. */
	public static void home() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		do {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no way back to the player from " + top());
			}
			if (!(Emulator.current() instanceof GameScreen)) {
				// A native form or alert may be up; the program's canvas is put back first so keys
				// reach it.
				Emulator.display().getDisplay().setCurrent(MusicAppState.currentScreen);
				Emulator.waitForScreen(GameScreen.class, 30000);
			}
			if (!(top() instanceof MusicPlayerScreen)) {
				// a back key on the wait panel of a request that is just ending pops one screen too many
				Emulator.waitFor(new Emulator.Condition() {
					public boolean met() {
						return !requesting();
					}
				}, 30000);
				press(Emulator.SOFT_RIGHT);
			}
		} while (!(top() instanceof MusicPlayerScreen));
		waitForTop(MusicPlayerScreen.class);
	}

	/** Picks an entry of the top screen's option menu (选项) by its label. */
	public static void option(String label) throws Exception {
		BaseScreen screen = top();
		if (screen instanceof ItemBar) {
			screen = (BaseScreen) ((ItemBar) screen).items.current();
		}
		Object popup = Fields.get(screen, "menu");
		ListView items = (ListView) Fields.get(popup, "menu");
		// a screen still sliding in takes no key: the press is made again until the menu is open
		long end = System.currentTimeMillis() + 30000;
		while (!((Boolean) Fields.get(popup, "confirmMode")).booleanValue()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no option menu on " + screen.getTitle());
			}
			press(Emulator.SOFT_LEFT);
		}
		for (int i = 0; !items.getSelected().toString().equals(label); i++) {
			// Gives up after count + 1 presses without reaching the label.
			if (i > items.getCount()) {
				throw new AssertionError("no option " + label + " on " + screen.getTitle());
			}
			press(Emulator.DOWN);
		}
		press(Emulator.FIRE);
	}

	/** Goes down the file browser's list along a path such as "c:/", "backup/". */
	public static void browse(String[] path) throws Exception {
		for (int i = 0; i < path.length; i++) {
			final javax.microedition.lcdui.List list = MusicAppState.cursor.fileList;
			final String name = path[i];
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() {
					return Emulator.current() == list && indexOf(list, name) >= 0;
				}
			}, 30000);
			list.setSelectedIndex(indexOf(list, name), true);
			// Folders on the way are opened with 打开; the last entry is chosen with SELECT_COMMAND.
			if (i < path.length - 1) {
				Emulator.command("打开");
			} else {
				Emulator.display().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
			}
		}
	}

	static int indexOf(javax.microedition.lcdui.List list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Waits until the form with this title is shown and returns it. */
	public static javax.microedition.lcdui.Form form(final String title) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				Object d = Emulator.current();
				return d instanceof javax.microedition.lcdui.Form && title.equals(((javax.microedition.lcdui.Form) d).getTitle());
			}
		}, 30000);
		return (javax.microedition.lcdui.Form) Emulator.current();
	}

	public static void alertReset() throws Exception {
		((javax.microedition.lcdui.Alert) Fields.get(MusicAppState.currentScene, "messageAlert")).setString("");
	}

	/** Waits for the text of the program's message alert. */
	public static void alert(final String text) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() throws Exception {
				return text.equals(((javax.microedition.lcdui.Alert) Fields.get(MusicAppState.currentScene, "messageAlert")).getString());
			}
		}, 30000);
		// the alert times out (3 s) before the keys reach the screen again
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !(Emulator.current() instanceof javax.microedition.lcdui.Alert);
			}
		}, 30000);
	}

	static void copy(File from, File to) throws Exception {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		byte[] b = new byte[4096];
		int n;
		// read returns -1 at the end of the file.
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		in.close();
		out.close();
	}

	static void deleteAll(File f) {
		// Depth first, so a folder is empty when it is deleted. listFiles gives null for a plain
		// file or a missing path.
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteAll(children[i]);
		}
		f.delete();
	}
}
