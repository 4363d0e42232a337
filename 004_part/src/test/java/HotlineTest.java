import static org.junit.Assert.assertEquals;

import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class HotlineTest {
	@Test
	public void theLastPageCalls116114AndOpensTheContactPageWithItsHotline() throws Exception {
		DirectoryServer server = new DirectoryServer(0);
		try {
			Emulator.proxy(server.getPort());
			Phone.start(null);
			ResultForm results = Phone.search(0, "京味");
			// On the result page, link order 1 dials 116114. Order 2 opens the contact view at
			// level 2, whose FIRE and 拨号 dial the hotline.
			Phone.focus(results.controller, 4, 1);
			Emulator.key(Emulator.FIRE);
			assertEquals("tel:116114", Phone.request());
			Phone.focus(results.controller, 4, 2);
			Emulator.key(Emulator.FIRE);
			assertEquals(2, results.controller.getLevel());
			Emulator.key(Emulator.FIRE);
			assertEquals("tel:4006116114", Phone.request());
			Phone.command("拨号");
			assertEquals("tel:4006116114", Phone.request());
			Phone.command("返回");
			assertEquals(0, results.controller.getLevel());
		} finally {
			server.stop();
		}
	}
}
