import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class CompanyInfoTest {
	/**
	 * This waits until the detail is in mode 2 with this product first. Phone.waitFor is used
	 * because the answer may come before its screen is shown.
	 */
	private static void waitForPage(final ListScreen detail, final String firstProduct) throws Exception {
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() == detail && detail.listView.getMode() == 2
						&& firstProduct.equals(detail.listView.addInfoTexts[0]);
			}
		});
	}

	@Test
	public void companyInformationPagesForwardAndBack() throws Exception {
		DirectoryServer server = new DirectoryServer(0);
		try {
			Emulator.proxy(server.getPort());
			Phone.start(null);
			Phone.search(0, "蜀香");
			ListScreen detail = Phone.open(1);
			// The item of type 4, order 1 opens the first company page, and order 6 the next one.
			Phone.focus(detail.listView, 4, 1);
			Emulator.key(Emulator.FIRE);
			waitForPage(detail, "水煮鱼");
			assertEquals("地道四川风味，麻辣鲜香。", detail.listView.info);
			assertNotNull(detail.listView.addInfoImages[0]);
			Phone.focus(detail.listView, 4, 6);
			Emulator.key(Emulator.FIRE);
			waitForPage(detail, "回锅肉");
			assertEquals("夫妻肺片", detail.listView.addInfoTexts[1]);
			// 上一页 brings back the first page.
			Phone.command("上一页");
			waitForPage(detail, "水煮鱼");
		} finally {
			server.stop();
		}
	}
}
