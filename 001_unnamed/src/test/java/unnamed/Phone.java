package unnamed;

import harness.Emulator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;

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

	private static void delete(File f) {
		File[] list = f.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			delete(list[i]);
		}
		f.delete();
	}
}
