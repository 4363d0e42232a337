import java.net.ServerSocket;
import java.util.Vector;

import harness.Emulator;

import org.junit.Test;
import org.microemu.cldc.http.Connection;

public class NetworkCheckTimeoutTest {
	@Test
	public void aServerThatNeverAnswersTimesTheCheckOutAndItsRetryWithoutNetworkShowsTheFailure() throws Exception {
		final ServerSocket silent = new ServerSocket(0);
		final Vector accepted = new Vector();
		new Thread() {
			public void run() {
				try {
					while (true) {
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
					return accepted.size() > 0;
				}
			}, 30000);
			// the phone loses its network while the check waits: its retry after the 30 s timeout cannot connect
			Connection.setAllowNetworkConnection(false);
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() {
					return home.lastKeyText.equals("cmnet  失败");
				}
			}, 60000);
		} finally {
			Connection.setAllowNetworkConnection(true);
			silent.close();
		}
	}
}
