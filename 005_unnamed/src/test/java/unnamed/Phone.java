package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import harness.Emulator;

/**
 * Starts the music player as its host does, on a fresh phone under target/: a c: root holding the
 * music folder of the tests, and the top screen of the program read from its screen stack.
 */
public class Phone {

	public static File root;

	public static void start(String name) throws Exception {
		File home = new File("target/phone-" + name).getAbsoluteFile();
		deleteAll(home);
		root = new File(home, ".microemulator/filesystem/c:");
		File music = new File(root, "music");
		music.mkdirs();
		File[] files = new File("src/test/resources/music").listFiles();
		for (int i = 0; i < files.length; i++) {
			copy(files[i], new File(music, files[i].getName()));
		}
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
				return MusicAppState.allSongsList.size() == 3;
			}
		}, 20000);
		press(Emulator.SOFT_LEFT);
		waitForTop(PlayerScreen2.class);
	}

	public static BaseScreen top() {
		return MusicAppState.currentView == null ? null : MusicAppState.currentView.peek();
	}

	public static void waitForTop(final Class type) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return type.isInstance(top()) && top().getX() == 0 && top().getY() >= 0 && top().isEnabled() && !MusicAppState.drawPending;
			}
		}, 20000);
	}

	/** Presses a key and gives the program's own loop time to take it. */
	public static void press(int code) throws Exception {
		Emulator.key(code);
		Thread.sleep(300);
	}

	/** Moves the selection of a list with UP/DOWN to row i, then presses FIRE. */
	public static void open(ListView list, int i) throws Exception {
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
		while (model.getIndex() != item) {
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() {
					return covers.getDirection() == -1;
				}
			}, 5000);
			press(Emulator.RIGHT);
		}
		press(Emulator.SOFT_LEFT);
	}

	/** Goes back (right soft key) until the player is on top. */
	public static void home() throws Exception {
		if (!(Emulator.current() instanceof GameScreen)) {
			Emulator.display().getDisplay().setCurrent(MusicAppState.currentScreen);
		}
		while (!(top() instanceof PlayerScreen2)) {
			press(Emulator.SOFT_RIGHT);
			Thread.sleep(500);
		}
		waitForTop(PlayerScreen2.class);
	}

	/** Picks an entry of the top screen's option menu (选项) by its label. */
	public static void option(String label) throws Exception {
		press(Emulator.SOFT_LEFT);
		BaseScreen screen = top();
		if (screen instanceof ItemBar) {
			screen = (BaseScreen) ((ItemBar) screen).items.current();
		}
		ListView items = (ListView) Fields.get(Fields.get(screen, "menu"), "menu");
		for (int i = 0; !items.getSelected().toString().equals(label); i++) {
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
			}, 10000);
			list.setSelectedIndex(indexOf(list, name), true);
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

	public static void alertReset() throws Exception {
		((javax.microedition.lcdui.Alert) Fields.get(MusicAppState.currentScene, "messageAlert")).setString("");
	}

	/** Waits for the text of the program's message alert. */
	public static void alert(final String text) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() throws Exception {
				return text.equals(((javax.microedition.lcdui.Alert) Fields.get(MusicAppState.currentScene, "messageAlert")).getString());
			}
		}, 10000);
		// the alert times out (3 s) before the keys reach the screen again
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !(Emulator.current() instanceof javax.microedition.lcdui.Alert);
			}
		}, 10000);
	}

	static void copy(File from, File to) throws Exception {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		in.close();
		out.close();
	}

	static void deleteAll(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteAll(children[i]);
		}
		f.delete();
	}
}
