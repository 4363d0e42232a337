import static org.junit.Assert.assertEquals;

import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class ContactTest {
	@Test
	public void theContactViewOfADetailDialsTheHotline() throws Exception {
		DirectoryServer server = new DirectoryServer(0);
		try {
			Emulator.proxy(server.getPort());
			Phone.start(null);
			Phone.search(0, "京味");
			ListScreen detail = Phone.open(2);
			// 联系我们 puts the detail in mode 1. FIRE and 拨号 both dial the hotline, and 返回 restores
			// mode 0.
			Phone.command("联系我们");
			assertEquals(1, detail.listView.getMode());
			Emulator.key(Emulator.FIRE);
			assertEquals("tel:4001234567", Phone.request());
			Phone.command("拨号");
			assertEquals("tel:4001234567", Phone.request());
			Phone.command("返回");
			assertEquals(0, detail.listView.getMode());
		} finally {
			server.stop();
		}
	}
}
