package harness;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness shared by the parts' tests: runs a MIDlet in this JVM under MicroEmulator's
 * Headless host, as run.sh does in a window, and drives it through the host's display access
 * (keys, pointer, commands), reading back the current screen.
 */
public class Emulator {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public interface Condition {
		boolean met() throws Exception;
	}

	/**
	 * Starts the MIDlet with the part's JAD (a path relative to the module) and the 240x320
	 * screen; extra arguments (e.g. "--impl", "org.microemu.cldc.file.FileSystem") come before
	 * the class name.
	 */
	public static MIDlet start(String midletClass, String jad, String[] extra) throws Exception {
		Vector args = new Vector();
		args.addElement("--usesystemclassloader");
		args.addElement("--propertiesjad");
		args.addElement(new File(jad).getAbsolutePath());
		args.addElement("--resizableDevice");
		args.addElement("240");
		args.addElement("320");
		for (int i = 0; extra != null && i < extra.length; i++) {
			args.addElement(extra[i]);
		}
		args.addElement(midletClass);
		String[] a = new String[args.size()];
		args.copyInto(a);
		Headless.main(a);
		waitFor(new Condition() {
			public boolean met() {
				return MIDletBridge.getCurrentMIDlet() != null && current() != null;
			}
		}, 10000);
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Points the JVM's HTTP proxy (which MicroEmulator's HttpConnection uses) at a loopback port. */
	public static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	public static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		return m == null ? null : Display.getDisplay(m).getCurrent();
	}

	public static void press(int code) {
		display().keyPressed(code);
	}

	public static void release(int code) {
		display().keyReleased(code);
	}

	public static void key(int code) {
		press(code);
		release(code);
		settle();
	}

	/** Waits until the host's event queue has handled what was put on it before this call. */
	public static void settle() {
		final Object done = new Object();
		final boolean[] ran = new boolean[1];
		synchronized (done) {
			display().getDisplay().callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						ran[0] = true;
						done.notifyAll();
					}
				}
			});
			try {
				long end = System.currentTimeMillis() + 10000;
				while (!ran[0] && System.currentTimeMillis() < end) {
					done.wait(100);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Presses each key of a string of digits, '*' and '#'. */
	public static void keys(String s) {
		for (int i = 0; i < s.length(); i++) {
			key(s.charAt(i));
		}
	}

	public static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		settle();
	}

	/** Fires the command with this label on the current screen, as its soft key or menu would. */
	public static void command(String label) throws Exception {
		Displayable d = current();
		Method m = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d, new Object[0]);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (label.equals(c.getLabel())) {
				display().commandAction(c, d);
				settle();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/** Paints the current screen into a 240x320 image. */
	public static Image paint() {
		Image img = Image.createImage(240, 320);
		display().paint(img.getGraphics());
		return img;
	}

	public static void waitFor(Condition c, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!c.met()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; current screen " + current());
			}
			Thread.sleep(50);
		}
	}

	/** Waits until the current screen is of this class and returns it. */
	public static Displayable waitForScreen(final Class type, long ms) throws Exception {
		waitFor(new Condition() {
			public boolean met() {
				return type.isInstance(current());
			}
		}, ms);
		return current();
	}
}
