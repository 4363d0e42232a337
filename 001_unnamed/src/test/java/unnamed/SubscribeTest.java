package unnamed;

import static org.junit.Assert.assertEquals;

import harness.Emulator;

import org.junit.Test;

import stubs.Sms;

/** The gateway answers "not subscribed"; the offer's OK sends the subscription SMS. */
public class SubscribeTest {

	@Test
	public void notSubscribedOffersThePackageBySms() throws Exception {
		Phone.gateway(false);
		Phone.start();
		// FIRE on the first menu entry asks the gateway, which answers "not subscribed" and brings
		// up the offer.
		Emulator.key(Emulator.FIRE);
		Emulator.waitForScreen(ConfirmDialogScreen.class, Phone.WAIT);
		Emulator.command("确定");
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Phone.waitShown("开通短信已发送");
		String[] sms = (String[]) Sms.sent().lastElement();
		assertEquals("sms://" + AppResources.serviceCode, sms[0]);
		// Subscription SMS body: "CKTYX5#" followed by the number, sent to the service code.
		assertEquals("CKTYX5#" + Phone.NUMBER, sms[1]);
		Emulator.command("确定");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);
	}
}
