package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;
import stubs.EpgServer;

/** A newer client that is not forced is offered with a cancel that keeps the main menu. */
public class UpgradeOfferTest {

	@Test
	public void upgradeOfferCanBeDeclined() throws Exception {
		EpgServer server = new EpgServer(0);
		// false offers the newer version without forcing it, so the dialog has a cancel.
		server.setCurrentVersion("01.30", false);
		Phone.start(server);
		final Widget menu = Phone.waitForMenu();
		MessageDialog offer = Phone.waitForDialog(menu);
		assertEquals("检测到新的版本，是否需要升级?", offer.getText());
		assertEquals("取  消", offer.rightText);
		Emulator.key(Emulator.SOFT_RIGHT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !menu.popup.isVisible();
			}
		}, 20000);
		// Cancelling keeps the menu as the screen on top.
		assertEquals(menu, GameCanvas.currentScreen);
	}
}
