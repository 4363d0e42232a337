import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class CategorySearchTest {
	@Test
	public void aDistrictAndACategoryPickedStepByStepFindTheBusinessesFiledThere() throws Exception {
		DirectoryServer server = new DirectoryServer(0);
		try {
			Emulator.proxy(server.getPort());
			Phone.start(null);
			QueryForm form = Phone.openForm(2);
			SearchPage page = form.controller;
			// RIGHT switches the form to level 3, and FIRE there opens the region picker at level
			// 4.
			Emulator.key(Emulator.RIGHT);
			assertEquals(3, page.getLevel());

			Emulator.key(Emulator.FIRE);
			assertEquals(4, page.getLevel());
			Phone.choose(page, "北京市");
			Phone.choose(page, "市辖区");
			Phone.choose(page, "海淀区");
			assertEquals("北京市市辖区海淀区", page.regionChooser.wrapText);
			// 返回 leaves the picker with the three region parts joined as the region text.
			Phone.command("返回");
			assertEquals(3, page.getLevel());

			Phone.choose(page, "生活服务");
			Phone.choose(page, "维修服务");
			Phone.choose(page, "家电维修");
			assertEquals("家电维修", page.categoryChooser.subtitle);
			assertEquals("空调维修", page.categoryItems[1][0]);
			// 上一级 shows the level above but keeps the chosen category as the subtitle.
			Phone.choose(page, "上一级");
			assertEquals("开锁换锁", page.categoryItems[2][0]);
			assertEquals("家电维修", page.categoryChooser.subtitle);
			Phone.choose(page, "收起");
			assertFalse(page.useKeywordList);
			Phone.choose(page, "显示");
			assertTrue(page.useKeywordList);

			// The last item of the page starts the search.
			Phone.moveTo(page, page.items.size() - 1);
			Emulator.key(Emulator.FIRE);
			ResultForm results = (ResultForm) Emulator.waitForScreen(ResultForm.class, 30000);
			assertTrue(Phone.captions(results.controller).contains("共1条记录"));
			assertTrue(Phone.captions(results.controller).contains("1.京城家电维修中心"));
		} finally {
			server.stop();
		}
	}
}
