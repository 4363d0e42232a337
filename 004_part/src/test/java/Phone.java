import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import harness.Emulator;

import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * What the tests of part 004 do on the phone: choose a soft-key command of a form, type into
 * an input field, and see which URLs the program hands to the phone (calls, pages).
 */
public class Phone {
	private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";
	private static Vector requests = new Vector();

	static {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				if (text != null && text.startsWith(REQUEST)) {
					requests.addElement(text.substring(REQUEST.length()));
				}
			}
		});
	}

	/** Chooses a command as the user does: by its soft key, or through the options menu. */
	public static void command(String label) {
		ButtonBar bar = ((BaseCanvas) Emulator.current()).buttons;
		Command right = bar.rightCommand();
		if (right != null && right.label.equals(label)) {
			Emulator.key(Emulator.SOFT_RIGHT);
			return;
		}
		Vector left = bar.leftCommands();
		for (int i = 0; i < left.size(); i++) {
			if (((Command) left.elementAt(i)).label.equals(label)) {
				Emulator.key(Emulator.SOFT_LEFT);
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
		TextBox box = (TextBox) Emulator.waitForScreen(TextBox.class, 5000);
		box.setString(text);
		Emulator.command("确定");
	}

	/** Waits for the program to hand the phone a URL (tel:, http:) and returns it. */
	public static String request() throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return requests.size() > 0;
			}
		}, 5000);
		String url = (String) requests.elementAt(0);
		requests.removeElementAt(0);
		return url;
	}

	/** The captions of the items of a screen, in order. */
	public static Vector captions(BaseScreen screen) {
		Vector v = new Vector();
		for (int i = 0; i < screen.items.size(); i++) {
			v.addElement(((UiItem) screen.items.elementAt(i)).getCaption());
		}
		return v;
	}
}
