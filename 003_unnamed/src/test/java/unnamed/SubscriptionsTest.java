package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;
import stubs.EpgServer;

/** 订购 lists the products by state; ordering is unpaid until the account pays; an order can be cancelled. */
public class SubscriptionsTest {

	private ChannelPage page;

	@Test
	public void subscribeWhenPayingThenUnsubscribe() throws Exception {
		EpgServer server = new EpgServer(0);
		Phone.start(server);
		Widget menu = Phone.waitForMenu();
		Phone.option(2);
		Widget screen = Phone.waitForScreenOtherThan(menu);
		// The lists are read from the scene that RequestManager calls back.
		page = (ChannelPage) RequestManager.callback;
		// Subscribed list first, offered list second; nothing is subscribed at the start.
		waitForLists("", "电影包月,体育频道");
		Emulator.key('6');
		// An account in arrears gets only the arrears tip, and the lists stay as they were.
		assertEquals("用户已经欠费", confirm(screen, "是否确定订购此产品"));
		// From here the server lets the order through.
		server.setPaying(true);
		Phone.waitForNoDialog(screen);
		assertEquals("已订购电影包月", confirm(screen, "是否确定订购此产品"));
		waitForLists("电影包月", "体育频道");
		Phone.waitForNoDialog(screen);
		// LEFT goes to the subscribed list, where the left soft key unsubscribes.
		Emulator.key('4');
		assertEquals("已退订电影包月", confirm(screen, "是否确定退订此产品"));
		waitForLists("", "电影包月,体育频道");
	}

	/** Presses the left key on the tab, confirms, and returns the tip that follows. */
	private static String confirm(Widget screen, String question) throws Exception {
		Emulator.key(Emulator.SOFT_LEFT);
		assertEquals(question, Phone.waitForDialog(screen).getText().trim());
		Emulator.key(Emulator.SOFT_LEFT);
		return Phone.waitForTip(screen);
	}

	private void waitForLists(final String subscribed, final String offered) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// Rows are compared as comma-joined text; an empty list is "".
				return Phone.rows(page.subscribedListView).equals(subscribed) && Phone.rows(page.commendListView).equals(offered);
			}
		}, 20000);
	}
}
