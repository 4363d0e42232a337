package unnamed;

import harness.Emulator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import stubs.MailServer;

import com.jalnovia.main.PEMidlet;

/**
 * Starts PushMail in the host as run.sh does: the phone's number and IMEI as system
 * properties, the SMS and file system stand-ins, and a JAD whose gateway is a stand-in
 * mail server on a free loopback port.
 */
public class Phone {
	public static final String NUMBER = "460001112223334";
	public static final String IMEI = "356000111222333";
	/**
	 * The account key RecordStoreHelper files this phone's records under.
	 */
	public static final String ADDRESS = NUMBER + "@mail.example";
	/** How long a step may take: CI runs all parts' tests in one go, and other builds may run beside it. */
	public static final int WAIT = 30000;
	public static MailServer server;

	/** A new gateway, the phone subscribed to it or not, and a phone with empty storage. */
	public static MailServer gateway(boolean subscribed) throws Exception {
		// Port 0 lets the server take a free port, which start() reads back with getPort.
		server = new MailServer(0);
		if (subscribed) {
			server.subscribe(NUMBER);
		}
		File home = new File("target/phone-test");
		// Clearing the home makes each test start with empty storage.
		delete(home);
		// the roots the host would make on its first listing, made here so that no two threads race to make them
		new File(home, ".microemulator/filesystem/c").mkdirs();
		new File(home, ".microemulator/filesystem/e").mkdirs();
		// The emulator keeps its record stores and file roots under user.home.
		System.setProperty("user.home", home.getAbsolutePath());
		System.setProperty("phone.number", NUMBER);
		System.setProperty("phone.imei", IMEI);
		return server;
	}

	/** Starts the MIDlet and waits for the screen after the splash. */
	public static Displayable start() throws Exception {
		File jad = new File("target/test.jad");
		BufferedReader in = new BufferedReader(new FileReader("001_unnamed.jad"));
		FileWriter out = new FileWriter(jad);
		String line;
		while ((line = in.readLine()) != null) {
			// Only the gateway line changes; every other JAD line is copied as it is.
			out.write(line.startsWith("PushMail-Gateway:") ? "PushMail-Gateway: 127.0.0.1:" + server.getPort() : line);
			out.write("\n");
		}
		in.close();
		out.close();
		Emulator.start("com.jalnovia.main.PEMidlet", "001_unnamed.jad", new String[] { "--impl",
				"org.microemu.cldc.file.FileSystem", "--impl", "stubs.Sms", "--rms", "file", "--propertiesjad", jad.getPath() });
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// AppState is the splash, so the wait ends on the screen after it.
				return !(Emulator.current() instanceof AppState);
			}
		}, WAIT);
		return Emulator.current();
	}

	/** Ends the program as its exit does and starts it again on the same phone. */
	public static Displayable restart() throws Exception {
		// Storage under user.home stays, so the second start sees what the first one saved.
		PEMidlet.instance.quit();
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof PEMidlet);
			}
		}, WAIT);
		return start();
	}

	/** From the main menu: opens the inbox and receives the gateway's new mails into it. */
	public static MailListScreen receive() throws Exception {
		pick(1);
		Emulator.waitForScreen(MailListScreen.class, WAIT);
		command("收取新邮件");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// The mail count comes before "封新邮件！", so the text never starts with it.
				return Emulator.current() instanceof ConfirmCanvas && shown().toString().indexOf("封新邮件！") > 0;
			}
		}, WAIT);
		Emulator.command("确定");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// An empty pendingEntries means the receive has stored all it fetched.
				return ResponseParser.pendingEntries.isEmpty() && Emulator.current() instanceof MailListScreen
						&& ((MailListScreen) Emulator.current()).itemCount() > 0;
			}
		}, WAIT);
		return (MailListScreen) Emulator.current();
	}

	/** Fires a command once the current screen offers it (a list adds its commands when it has loaded). */
	public static void command(final String label) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() throws Exception {
				try {
					// Emulator.command throws AssertionError while the screen does not offer the
					// label.
					Emulator.command(label);
					return true;
				} catch (AssertionError notYet) {
					return false;
				}
			}
		}, WAIT);
	}

	/** Waits until a screen of this type is current and done loading (a reader shows its page); returns it. */
	public static Displayable loaded(final Class type) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				if (!type.isInstance(Emulator.current())) {
					return false;
				}
				Vector texts = shown();
				// A page still loading draws loadingText, and an empty draw means nothing is
				// painted yet.
				return texts.size() > 0 && !texts.contains(AppResources.loadingText);
			}
		}, WAIT);
		return Emulator.current();
	}

	/** The URLs the program asked the device to open (platformRequest), in order. */
	public static final Vector urls = new Vector();

	static {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				// 15 is the length of "following URL: "; the URL is the rest of the text.
				if (text != null && text.indexOf("following URL: ") > 0) {
					urls.addElement(text.substring(text.indexOf("following URL: ") + 15));
				}
			}
		});
	}

	/** On a list canvas (main menu, settings menu): moves to the entry and selects it. */
	public static void pick(int entry) throws Exception {
		Painter list = (Painter) Emulator.current();
		// entry must be an index the list has, or this loop never ends.
		while (list.cursorIndex() != entry) {
			Emulator.key(list.cursorIndex() < entry ? Emulator.DOWN : Emulator.UP);
		}
		Emulator.key(Emulator.FIRE);
	}

	/** From the main menu to the settings menu, then the system (0) or account (1) settings. */
	public static void settings(int menu) throws Exception {
		// Entry 7 of the main menu is the settings menu.
		pick(7);
		final Object top = Emulator.waitForScreen(MainMenu.class, WAIT);
		pick(menu);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// The sub-menu is a new MainMenu, so only a different instance counts.
				return Emulator.current() instanceof MainMenu && Emulator.current() != top;
			}
		}, WAIT);
	}

	/** Waits until the current screen draws this text. */
	public static void waitShown(final String text) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return shown().contains(text);
			}
		}, WAIT);
	}

	/** The texts the current screen draws. */
	public static Vector shown() {
		final Vector texts = new Vector();
		// Only drawString calls are recorded, each string as it was drawn.
		J2SEMutableImage image = new J2SEMutableImage(240, 320);
		Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
		awt.setClip(0, 0, 240, 320);
		J2SEDisplayGraphics g = new J2SEDisplayGraphics(awt, image) {
			public void drawString(String s, int x, int y, int anchor) {
				texts.addElement(s);
				super.drawString(s, x, y, anchor);
			}
		};
		Emulator.display().paint(g);
		return texts;
	}

	/** Puts header records (box, number, subject, from/to, date) into the store and the program. */
	public static void mails(String[][] rows) {
		MailSummary[] mails = new MailSummary[rows.length];
		for (int i = 0; i < rows.length; i++) {
			mails[i] = new MailSummary();
			// The box goes into the size field, the number into the folder id, the subject into
			// sender and the date into subject, the same layout a receive stores.
			mails[i].setSize(Integer.parseInt(rows[i][0]));
			mails[i].setFolderId(Integer.parseInt(rows[i][1]));
			mails[i].setTimestamp(mails[i].getSize() == 1 ? 1 : mails[i].getSize());
			mails[i].setSender(rows[i][2]);
			mails[i].setRecipient(rows[i][3]);
			mails[i].setSubject(rows[i][4]);
			mails[i].setPath(AppResources.dataRoot);
		}
		new RecordStoreHelper().saveHeaders(ADDRESS, mails);
		// Reading the records back gives the program them in their stored form.
		PEMidlet.mails = new RecordStoreHelper().loadHeaders(ADDRESS);
	}

	private static void delete(File f) {
		// listFiles is null for a plain or missing file, which is then just deleted.
		File[] list = f.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			delete(list[i]);
		}
		f.delete();
	}
}
