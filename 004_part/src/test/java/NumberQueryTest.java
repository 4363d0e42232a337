import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class NumberQueryTest {
	@Test
	public void listsTheCitysMatchingBusinessesAndShowsTheHintForNone() throws Exception {
		DirectoryServer server = new DirectoryServer(0);
		Emulator.proxy(server.getPort());
		Phone.start(null);
		ResultForm results = Phone.search(0, "京味");
		// Level 0 lists the results. Level 1 shows the hint when nothing matched.
		assertEquals(0, results.controller.getLevel());
		assertTrue(Phone.captions(results.controller).contains("共2条记录"));
		assertTrue(Phone.captions(results.controller).contains("1.京味饭店(中关村店)"));
		assertTrue(Phone.captions(results.controller).contains("2.京味饭店(国贸店)"));

		Phone.command("返回");
		Emulator.waitForScreen(QueryForm.class, 30000);
		// DOWN skips the city field, so the city stays 北京.
		Emulator.key(Emulator.DOWN);
		Phone.type("比萨");
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		results = (ResultForm) Emulator.waitForScreen(ResultForm.class, 30000);
		assertEquals(1, results.controller.getLevel());
		assertTrue(Phone.captions(results.controller).contains(
				"搜索提示：没有找到北京与“比萨”相关的信息，请换个关键字再试，或拨打116114查询。"));
		server.stop();
	}
}
