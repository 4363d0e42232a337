import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class IndustryInfoTest {
	/**
	 * Mode 7 shows the information text and mode 8 the products, so the check reads the field that
	 * the mode fills.
	 */
	private static void waitForView(final ListScreen detail, final int view, final String text) throws Exception {
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() == detail && detail.listView.getMode() == view
						&& (view == 7 ? detail.listView.info : detail.listView.addInfoTexts[0]).equals(text);
			}
		});
	}

	@Test
	public void productsPageForwardAndBackAndTheInformationIsKeptOnceRead() throws Exception {
		DirectoryServer server = new DirectoryServer(0);
		Emulator.proxy(server.getPort());
		Phone.start(null);
		Phone.search(2, "烤鸭");
		ListScreen detail = Phone.open(1);
		// Type 4, order 4 opens the products; order 3 opens the information.
		Phone.focus(detail.listView, 4, 4);
		Emulator.key(Emulator.FIRE);
		waitForView(detail, 8, "北京烤鸭，整只现烤现片");
		assertNotNull(detail.listView.addInfoImages[0]);
		Phone.command("下一页");
		waitForView(detail, 8, "宫保鸡丁，微辣");
		// Order 5 goes back to the first products page.
		Phone.focus(detail.listView, 4, 5);
		Emulator.key(Emulator.FIRE);
		waitForView(detail, 8, "北京烤鸭，整只现烤现片");

		Phone.command("返回");
		Phone.focus(detail.listView, 4, 3);
		Emulator.key(Emulator.FIRE);
		waitForView(detail, 7, "主营北京菜、烤鸭，可容纳300人就餐，设有包间20个。");
		assertNotNull(detail.listView.infoImage);
		Phone.command("返回");
		// With the server stopped, the information opens again in mode 7 from what was read
		// before.
		server.stop();
		Phone.focus(detail.listView, 4, 3);
		Emulator.key(Emulator.FIRE);
		assertEquals(7, detail.listView.getMode());
	}
}
