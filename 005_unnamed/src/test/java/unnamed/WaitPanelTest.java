package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import harness.Emulator;

/** The network wait panel: back aborts the request; a stand-in that is not there loads nothing. */
public class WaitPanelTest {

	@Test
	public void backOnTheWaitPanelAbortsAndAMissingServerLoadsNothing() throws Exception {
		// a server that takes the request and never answers
		final ServerSocket silent = new ServerSocket(0);
		new Thread() {
			public void run() {
				try {
					Socket s = silent.accept();
					Thread.sleep(60000);
					s.close();
				} catch (Exception e) {
				}
			}
		}.start();
		Emulator.proxy(silent.getLocalPort());
		Phone.startScanned("wait");
		Phone.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Phone.top() instanceof DownloadScreen;
			}
		}, 10000);
		Phone.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Phone.top() instanceof MusicBrowserScreen;
			}
		}, 5000);
		assertEquals(0, MusicAppState.currentScene.onlineChannel.pendingRequests.size());
		ListView catalog = (ListView) Fields.get(MusicAppState.currentScene.onlineChannel, "catalogList");
		assertEquals(0, catalog.getCount());
		silent.close();

		// nothing listens: the request fails, the panel goes, nothing is loaded
		Emulator.proxy(Emulator.freePort());
		Phone.press(Emulator.LEFT);
		Phone.press(Emulator.RIGHT);
		Thread.sleep(3000);
		assertTrue(Phone.top() instanceof MusicBrowserScreen);
		assertEquals(0, catalog.getCount());
	}
}
