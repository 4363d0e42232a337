import static org.junit.Assert.assertEquals;

import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class DetailTest {
	@Test
	public void aRowOpensItsDetailDialsItsNumbersAndIsKeptForTheNextVisit() throws Exception {
		DirectoryServer server = new DirectoryServer(0);
		Emulator.proxy(server.getPort());
		Phone.start(null);
		Phone.search(0, "京味");
		ListScreen detail = Phone.open(1);
		assertEquals("京味饭店(中关村店)", detail.listView.name);
		assertEquals("中关村大街18号", detail.listView.address);
		// Type 33, order 0 is the first number of the detail. DOWN reaches the second.
		Phone.focus(detail.listView, 33, 0);
		Emulator.key(Emulator.FIRE);
		assertEquals("tel:010-62510001", Phone.request());
		Emulator.key(Emulator.DOWN);
		Phone.command("拨打电话");
		assertEquals("tel:010-62510002", Phone.request());

		Phone.command("返回");
		Emulator.waitForScreen(ResultForm.class, 30000);
		// With the server stopped, row 1 still opens with its name, so it must come from what the
		// first visit kept.
		server.stop();
		detail = Phone.open(1);
		assertEquals("京味饭店(中关村店)", detail.listView.name);
		Phone.command("返回首页");
		Emulator.waitForScreen(MainCanvas.class, 30000);
	}
}
