package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;
import stubs.EpgServer;

/**
 * Paid content offers its product; ordering it is refused as unpaid until the user's account pays, then it
 * goes through and the content plays.
 */
public class BuyProductTest {

	@Test
	public void orderIsUnpaidUntilTheAccountPaysThenTheContentPlays() throws Exception {
		EpgServer server = new EpgServer(0);
		Phone.start(server);
		Widget menu = Phone.waitForMenu();
		Emulator.key('5');
		Widget list = Phone.waitForScreenOtherThan(menu);
		Emulator.key('8');
		Emulator.key('5');
		Widget details = Phone.waitForScreenOtherThan(list);
		// The first order is refused while the account is unpaid. The same order goes through
		// after setPaying(true).
		assertEquals("用户已经欠费", order(details));
		server.setPaying(true);
		// Waiting for the tip to close keeps the next key press for the details page.
		Phone.waitForNoDialog(details);
		assertEquals("已订购电影包月", order(details));
		Phone.waitForNoDialog(details);
		Emulator.key('5');
		assertEquals("http://epg.server.example/media/102.3gp", Phone.waitForPlayer().mediaInfo.author);
	}

	/** Asks to play, orders the product offered (confirming) and returns the tip the details page shows. */
	private static String order(Widget details) throws Exception {
		Emulator.key('5');
		Widget offer = Phone.waitForScreenOtherThan(details);
		ListView products = (ListView) Phone.child(offer, ListView.class);
		assertEquals("电影包月(定制)", Phone.rows(products));
		// The first left soft key orders the row, and the second confirms the dialog.
		Emulator.key(Emulator.SOFT_LEFT);
		assertEquals("是否确定订购此产品", Phone.waitForDialog(offer).getText().trim());
		Emulator.key(Emulator.SOFT_LEFT);
		return Phone.waitForTip(details);
	}
}
