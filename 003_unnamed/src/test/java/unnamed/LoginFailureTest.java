package unnamed;

import org.junit.Test;

import harness.Emulator;
import stubs.EpgServer;

/** Without a server the login screen says the connection failed, and its right soft key quits. */
public class LoginFailureTest {

	@Test
	public void failedLoginStaysOnTheSplashAndRightKeyQuits() throws Exception {
		EpgServer server = new EpgServer(0);
		// The server is stopped before start, so its port is closed when the client tries to log
		// in.
		server.stop();
		Phone.start(server);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				Widget splash = GameCanvas.currentScreen;
				// The splash's first child holds the status text.
				return splash != null && "连接服务器失败".equals(((Widget) splash.children.elementAt(0)).getText());
			}
		}, 20000);
		Emulator.key(Emulator.SOFT_RIGHT);
		Phone.waitForExit();
	}
}
