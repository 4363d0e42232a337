import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class NetworkCheckTest {
	@Test
	public void theHomeScreenShowsWhichNetworkReachedTheServer() throws Exception {
		DirectoryServer server = new DirectoryServer(0);
		try {
			Emulator.proxy(server.getPort());
			Phone.start(null);
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() {
					// After start the home screen reports, in lastKeyText, which network reached
					// the server.
					return ((MainCanvas) Emulator.current()).lastKeyText.equals("联网采用cmnet 能取到status");
				}
			}, 30000);
		} finally {
			server.stop();
		}
	}
}
