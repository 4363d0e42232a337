package unnamed;

import java.io.File;
import java.util.TimeZone;

import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import harness.Emulator;
import stubs.EpgServer;

/**
 * Starts the mobile-TV client as run.sh does, against a stand-in EPG server on a free loopback port,
 * and reads the screen the client shows.
 */
public class Phone {

	/**
	 * Port 0 takes a free port. The server is returned for tests that did not make their own.
	 */
	public static EpgServer start() throws Exception {
		EpgServer server = new EpgServer(0);
		start(server);
		return server;
	}

	/** The phone's file system (MicroEmulator's FileConnection roots c/ and e/). */
	public static final File FILES = new File("target/test-phone/.microemulator/filesystem");

	/** Starts the client against the server, on a phone without the folders an earlier run of the client made. */
	public static void start(EpgServer server) throws Exception {
		// Removing TV_Client and temp on both cards keeps the folders and partial downloads of an
		// earlier test out of this one.
		String[] roots = { "c", "e" };
		for (int i = 0; i < roots.length; i++) {
			delete(new File(FILES, roots[i] + "/TV_Client"));
			delete(new File(FILES, roots[i] + "/temp"));
		}
		// The client's connections go to this server's port.
		Emulator.proxy(server.getPort());
		// The client's clock and the tests' time checks both use GMT+8.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		// user.home places .microemulator, and with it FILES, under target/test-phone.
		System.setProperty("user.home", new File("target/test-phone").getAbsolutePath());
		Emulator.start("com.WonHot", "003_unnamed.jad", new String[] { "--impl", "stubs.Jsr75FileSystem" });
	}

	/** Waits until the main menu (after login, user info and the EPG root) is on screen. */
	public static Widget waitForMenu() throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// menuScreen is null until the menu is built, and it counts only while it is the
				// screen on top.
				return IptvMainScreen.menuScreen != null && GameCanvas.currentScreen == IptvMainScreen.menuScreen;
			}
		}, 20000);
		return IptvMainScreen.menuScreen;
	}

	/** Waits until the screen on top is another one than this and returns it. */
	public static Widget waitForScreenOtherThan(final Widget screen) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// A null screen between two screens does not count as the new one.
				return GameCanvas.currentScreen != null && GameCanvas.currentScreen != screen;
			}
		}, 20000);
		return GameCanvas.currentScreen;
	}

	/** Waits until the client has quit and the host shows its launcher instead. */
	public static void waitForExit() throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// Once the client quits, MicroEmulator's current MIDlet is its Launcher.
				return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
			}
		}, 20000);
	}

	/** Waits until the screen shows a dialog and returns it. */
	public static MessageDialog waitForDialog(final Widget screen) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// The screen may have no popup yet, or one that is still attached but hidden.
				return screen.popup != null && screen.popup.isVisible();
			}
		}, 20000);
		return screen.popup;
	}

	/** The first child of a screen that is of this class. */
	public static Widget child(Widget screen, Class type) {
		for (int i = 0; i < screen.children.size(); i++) {
			if (type.isInstance(screen.children.elementAt(i))) {
				return (Widget) screen.children.elementAt(i);
			}
		}
		// No match fails the test here with the class name, not later on a null.
		throw new AssertionError("no " + type.getName() + " on " + screen);
	}

	/** The texts of a list's rows. */
	public static String rows(ListView list) {
		// Rows are joined with a comma and none before the first, e.g. "电影,功夫"; an empty list
		// gives "".
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i < list.children.size(); i++) {
			rows.append(i == 0 ? "" : ",").append(((Widget) list.children.elementAt(i)).getText());
		}
		return rows.toString();
	}

	/** A private field of the client, for what the screen shows but no member hands out. */
	public static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Waits until the player screen has tried the stream the server gave, and returns it. */
	public static VideoPlayerScreen waitForPlayer() throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// With no player from the host, every stream attempt ends at this tip, so the tip
				// marks that the URL was tried.
				VideoPlayerScreen player = GameCanvas.inputState;
				return player != null && GameCanvas.currentScreen == player.screen
						&& "格式不支持或网络连接失败".equals(player.tipText);
			}
		}, 20000);
		return GameCanvas.inputState;
	}

	/** From the main menu: RIGHT rights times, FIRE into that category, FIRE on its first item; returns the item's screen. */
	public static Widget openFirstItem(int rights) throws Exception {
		Widget menu = waitForMenu();
		// '6' is RIGHT and '5' is FIRE.
		for (int i = 0; i < rights; i++) {
			Emulator.key('6');
		}
		Emulator.key('5');
		Widget list = waitForScreenOtherThan(menu);
		Emulator.key('5');
		return waitForScreenOtherThan(list);
	}

	/**
	 * Waits until the first film's details page has its poster from the server: the page lays its rows out
	 * again when the poster comes, and a DOWN before and one after it step differently.
	 */
	public static void waitForPoster() throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return ImageRegistry.isRegistered("http://epg.server.example/img/poster101.png?w=60&h=80");
			}
		}, 20000);
	}

	/** Waits until a screen shows a timed tip (a dialog without choices) and returns its text. */
	public static String waitForTip(final Widget screen) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				MessageDialog tip = screen.popup;
				return tip != null && tip.isVisible() && tip.leftText == null && tip.rightText == null;
			}
		}, 20000);
		return screen.popup.getText().trim();
	}

	/** Opens the main menu's option menu and the item that many rows down. */
	public static void option(int downs) {
		Emulator.key(Emulator.SOFT_LEFT);
		for (int i = 0; i < downs; i++) {
			Emulator.key('8');
		}
		Emulator.key('5');
	}

	/** Waits until the screen's dialog or tip has gone. */
	public static void waitForNoDialog(final Widget screen) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// Either no popup was ever made or the last one is hidden.
				return screen.popup == null || !screen.popup.isVisible();
			}
		}, 20000);
	}

	private static void delete(File file) {
		// Contents are deleted before their directory, since File.delete leaves a non-empty
		// directory in place. A missing path gives null from listFiles and is passed over.
		File[] inside = file.listFiles();
		for (int i = 0; inside != null && i < inside.length; i++) {
			delete(inside[i]);
		}
		file.delete();
	}

	/**
	 * Starts the download of the first film from its details page and, once bytes arrive, goes to
	 * 本地文件 → 选项 → 下载管理; returns the download manager's screen with the download selected.
	 */
	public static Widget downloadAndOpenManager() throws Exception {
		Widget details = openFirstItem(0);
		// The two DOWNs after the poster reach the download row.
		waitForPoster();
		Emulator.key('8');
		Emulator.key('8');
		Emulator.key('5');
		// Any other dialog fails the test at once and shows its text.
		if (!"下载任务己添加至队列，如需查看请点击《本地文件》菜单项查看".equals(waitForDialog(details).getText().trim())) {
			throw new AssertionError(details.popup.getText());
		}
		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// Waits until the first task has bytes, so the manager opens on a download under
				// way.
				return DownloadManager.getTasks() != null && DownloadManager.getTasks()[0].size > 0;
			}
		}, 20000);
		// Two right soft keys back out to the main menu.
		Emulator.key(Emulator.SOFT_RIGHT);
		Emulator.key(Emulator.SOFT_RIGHT);
		Widget menu = waitForMenu();
		option(0);
		Widget files = waitForScreenOtherThan(menu);
		// The top row of the 本地文件 option menu opens the download manager.
		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.key('5');
		return waitForScreenOtherThan(files);
	}
}
