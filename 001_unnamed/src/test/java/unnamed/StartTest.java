package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

import stubs.Sms;

import com.jalnovia.main.PEMidlet;

/** Start and first-run account, the device registration SMS at the first start only. */
public class StartTest {

	@Test
	public void firstStartCreatesTheAccountAndRegistersTheDevice() throws Exception {
		Phone.gateway(false);
		assertTrue(Phone.start() instanceof MainMenuScreen);

		// The first start must already have stored the account under Phone.ADDRESS, pointing at
		// the local server's port.
		Account stored = new RecordStoreHelper().loadAccount(Phone.ADDRESS);
		assertEquals("127.0.0.1", stored.getServer());
		assertEquals(Phone.server.getPort(), stored.getPort());
		assertEquals("net", stored.getEmailAddress());

		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Sms.sent().size() > 0;
			}
		}, Phone.WAIT);
		String[] sms = (String[]) Sms.sent().elementAt(0);
		assertEquals("sms://" + AppResources.serviceCode, sms[0]);
		// Registration SMS body: "ZZC#", then IMEI, number, "samsung", model and "100", separated
		// by slashes.
		assertEquals("ZZC#" + Phone.IMEI + "/" + Phone.NUMBER + "/samsung/" + PEMidlet.model + "/100", sms[1]);
		// Registration counts as done only once the sys record's label holds the phone number.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				MailConfig sys = new RecordStoreHelper().loadSysInfo();
				return sys != null && Phone.NUMBER.equals(sys.getLabel());
			}
		}, Phone.WAIT);

		// the next start loads the stored account and does not register again
		AppResources.pendingItems = null;
		// pendingItems was cleared just above, so the wait below sees only the value set by this
		// start.
		assertTrue(Phone.restart() instanceof MainMenuScreen);
		assertEquals(Phone.ADDRESS, PEMidlet.mailAccount.getId());
		assertEquals(Phone.server.getPort(), PEMidlet.mailAccount.getPort());
		// the start lists the file roots after the registration step
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return AppResources.pendingItems != null;
			}
		}, Phone.WAIT);
		// After the restart the total is still one SMS, which proves no second registration.
		assertEquals(1, Sms.sent().size());
	}
}
