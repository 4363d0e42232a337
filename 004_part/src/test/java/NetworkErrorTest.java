import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class NetworkErrorTest {
	@Test
	public void aStoppedServerShowsTheErrorAndBackReturnsToTheForm() throws Exception {
		DirectoryServer server = new DirectoryServer(0);
		// The port of a stopped server refuses connections, so the query has to end on the error
		// screen.
		server.stop();
		Emulator.proxy(server.getPort());
		Phone.start(null);
		Phone.startNumberQuery();
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() instanceof WaitScreen && ((WaitScreen) Emulator.current()).error;
			}
		}, 30000);
		Emulator.key(Emulator.SOFT_RIGHT);
		Emulator.waitForScreen(QueryForm.class, 30000);
	}
}
