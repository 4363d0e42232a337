package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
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
					// The connection is held for 60 s, longer than the 30 s waits, so the request
					// is still pending when back is pressed.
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
		}, 30000);
		// Back on the wait panel aborts the request.
		Phone.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Phone.top() instanceof MusicBrowserScreen;
			}
		}, 30000);
		// The aborted request is removed from the pending queue, and no rows arrive.
		assertEquals(0, MusicAppState.currentScene.onlineChannel.pendingRequests.size());
		ListView catalog = (ListView) Fields.get(MusicAppState.currentScene.onlineChannel, "catalogList");
		assertEquals(0, catalog.getCount());
		silent.close();

		// nothing listens: the request fails, the panel goes, nothing is loaded
		Emulator.proxy(Emulator.freePort());
		PrintStream out = System.out;
		final ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try {
			// Leaving the tab and coming back asks for the catalog again.
			Phone.press(Emulator.LEFT);
			Phone.press(Emulator.RIGHT);
			// the program logs the request and its failed connection
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() {
					String log = seen.toString();
					int request = log.indexOf("connecting...http://music-service.example/getcatalog/");
					// The failure is only searched for after the request line, so an earlier log
					// entry cannot satisfy the wait.
					return request != -1 && log.indexOf("[network] [getResponseCode]", request) != -1 && Phone.top() instanceof MusicBrowserScreen;
				}
			}, 30000);
		} finally {
			System.setOut(out);
		}
		assertEquals(0, catalog.getCount());
	}
}
