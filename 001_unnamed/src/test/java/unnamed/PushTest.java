package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

import stubs.Sms;

/** A "//UID" push message makes the program receive without a key press and alert. */
public class PushTest {

	@Test
	public void pushReceivesAndAlerts() throws Exception {
		Phone.gateway(true);
		Phone.start();
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.PLAIN.getBytes("ISO-8859-1"));
		// A "//UID" text to the push port from the service code starts a receive with no key
		// press.
		Sms.deliver(Request.PUSH_PORT, AppResources.serviceCode, "//UID 1");
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Phone.waitShown("您收到了1封新邮件！");
		// The header is stored by the time the alert shows, and sender holds the subject.
		assertEquals("Plain words", new RecordStoreHelper().loadHeaders(Phone.ADDRESS)[0].getSender());
		Emulator.command("确定");
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		assertEquals(1, MailListScreen.viewMode);
	}
}
