import java.net.ServerSocket;
import java.util.Vector;

import harness.Emulator;

import org.junit.Test;

public class NetworkCheckTimeoutTest {
	@Test
	public void aServerThatNeverAnswersTimesOutTheCheckAndItsRetry() throws Exception {
		final ServerSocket silent = new ServerSocket(0);
		final Vector accepted = new Vector();
		new Thread() {
			public void run() {
				try {
					while (true) {
						// Accepted sockets are kept open and never answered, so only the program's
						// own timer can end the check.
						accepted.addElement(silent.accept());
					}
				} catch (Exception e) {
				}
			}
		}.start();
		try {
			Emulator.proxy(silent.getLocalPort());
			Phone.start(null);
			final MainCanvas home = (MainCanvas) Emulator.current();
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() {
					// The timer is measured from the first connection.
					return accepted.size() > 0;
				}
			}, 30000);
			// the check's first try and its retry each wait out the 30 s timer
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() {
					return home.lastKeyText.equals("cmnet  超时 失败");
				}
			}, 100000);
		} finally {
			silent.close();
		}
	}
}
