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
	public static final String ADDRESS = NUMBER + "@mail.example";
	public static MailServer server;

	/** A new gateway, the phone subscribed to it or not, and a phone with empty storage. */
	public static MailServer gateway(boolean subscribed) throws Exception {
		server = new MailServer(0);
		if (subscribed) {
			server.subscribe(NUMBER);
		}
		File home = new File("target/phone-test");
		delete(home);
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
			out.write(line.startsWith("PushMail-Gateway:") ? "PushMail-Gateway: 127.0.0.1:" + server.getPort() : line);
			out.write("\n");
		}
		in.close();
		out.close();
		Emulator.start("com.jalnovia.main.PEMidlet", "001_unnamed.jad", new String[] { "--impl",
				"org.microemu.cldc.file.FileSystem", "--impl", "stubs.Sms", "--rms", "file", "--propertiesjad", jad.getPath() });
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !(Emulator.current() instanceof AppState);
			}
		}, 10000);
		return Emulator.current();
	}

	/** Ends the program as its exit does and starts it again on the same phone. */
	public static Displayable restart() throws Exception {
		PEMidlet.instance.quit();
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof PEMidlet);
			}
		}, 5000);
		return start();
	}

	/** From the main menu: opens the inbox and receives the gateway's new mails into it. */
	public static MailListScreen receive() throws Exception {
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitForScreen(MailListScreen.class, 10000);
		Emulator.command("收取新邮件");
		Emulator.waitForScreen(ConfirmCanvas.class, 20000);
		Emulator.command("确定");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return ResponseParser.pendingEntries.isEmpty() && Emulator.current() instanceof MailListScreen;
			}
		}, 10000);
		Thread.sleep(300);
		return (MailListScreen) Emulator.current();
	}

	/** Waits until the current screen draws this text. */
	public static void waitShown(final String text) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return shown().contains(text);
			}
		}, 5000);
	}

	/** The texts the current screen draws. */
	public static Vector shown() {
		final Vector texts = new Vector();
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
			mails[i].setSize(Integer.parseInt(rows[i][0]));
			mails[i].setFolderId(Integer.parseInt(rows[i][1]));
			mails[i].setTimestamp(mails[i].getSize() == 1 ? 1 : mails[i].getSize());
			mails[i].setSender(rows[i][2]);
			mails[i].setRecipient(rows[i][3]);
			mails[i].setSubject(rows[i][4]);
			mails[i].setPath(AppResources.dataRoot);
		}
		new RecordStoreHelper().saveHeaders(ADDRESS, mails);
		PEMidlet.mails = new RecordStoreHelper().loadHeaders(ADDRESS);
	}

	private static void delete(File f) {
		File[] list = f.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			delete(list[i]);
		}
		f.delete();
	}
}
