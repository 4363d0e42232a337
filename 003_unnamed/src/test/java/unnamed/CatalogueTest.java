package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;

/** A category opens as a list, and LEFT/RIGHT on its page bar fetch the other page. */
public class CatalogueTest {

	@Test
	public void listPagesWithLeftAndRight() throws Exception {
		Phone.start();
		Widget menu = Phone.waitForMenu();
		Emulator.key('5');
		final Widget screen = Phone.waitForScreenOtherThan(menu);
		final ListView list = (ListView) Phone.child(screen, ListView.class);
		assertEquals("功夫,英雄,天下无贼,十面埋伏,手机,无间道", Phone.rows(list));
		// 6 fetches the second page. The 20 s timeout allows for the server round trip.
		Emulator.key('6');
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Phone.rows(list).equals("少林足球,卧虎藏龙");
			}
		}, 20000);
		// Presses 6 again, then 4. The wait only checks that the list ends up back on the first
		// page.
		Emulator.key('6');
		Emulator.key('4');
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Phone.rows(list).startsWith("功夫,");
			}
		}, 20000);
	}
}
