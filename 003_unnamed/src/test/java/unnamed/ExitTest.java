package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

/** The right soft key on the main menu asks before it quits; cancel stays, confirm quits. */
public class ExitTest {

	@Test
	public void exitAsksThenQuits() throws Exception {
		Phone.start();
		final Widget menu = Phone.waitForMenu();
		Emulator.key(Emulator.SOFT_RIGHT);
		assertEquals("是否退出手机电视应用程序?", Phone.waitForDialog(menu).getText());
		// The right soft key on the dialog cancels: the menu stays and the request manager keeps
		// running.
		Emulator.key(Emulator.SOFT_RIGHT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !menu.popup.isVisible();
			}
		}, 20000);
		assertTrue(RequestManager.running);
		// Asked a second time, the left soft key confirms and the client quits.
		Emulator.key(Emulator.SOFT_RIGHT);
		Emulator.key(Emulator.SOFT_LEFT);
		Phone.waitForExit();
	}
}
