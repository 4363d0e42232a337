package unnamed;

import static org.junit.Assert.assertEquals;

import harness.Emulator;

import org.junit.Test;

/** The main menu: an entry logs in at the gateway first, then opens its screen. */
public class LoginTest {

	@Test
	public void inboxEntryLogsInAndOpensTheInbox() throws Exception {
		Phone.gateway(true);
		Phone.start();
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		// View mode 1 is the inbox; login state 1 follows the gateway login.
		assertEquals(1, MailListScreen.viewMode);
		assertEquals(1, com.jalnovia.main.PEMidlet.mailAccount.getLoginState());
	}
}
