import java.net.ServerSocket;

import harness.Emulator;

import org.junit.Test;

public class WaitScreenCancelTest {
	@Test
	public void cancellingAQueryThatGetsNoAnswerReturnsToTheForm() throws Exception {
		ServerSocket silent = new ServerSocket(0);
		try {
			Emulator.proxy(silent.getLocalPort());
			Phone.start(null);
			Phone.startNumberQuery();
			Emulator.waitForScreen(WaitScreen.class, 30000);
			Emulator.key(Emulator.SOFT_RIGHT);
			Emulator.waitForScreen(Display2.class, 30000);
		} finally {
			silent.close();
		}
	}
}
