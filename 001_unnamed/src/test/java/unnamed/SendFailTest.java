package unnamed;

import harness.Emulator;

import org.junit.Test;

import stubs.MailServer;

/** On a failed send: with the gateway down, the send's error and the next check's error each end on the menu, which goes on working when the gateway is back. */
public class SendFailTest {

	@Test
	public void failedSendThenFailedCheckReturnToMenu() throws Exception {
		Phone.gateway(true);
		Phone.start();
		ComposeForm form = Compose.open();
		Compose.to(form, form.toItem, ComposeTest.OTHER + "@mail.example");
		int port = Phone.server.getPort();
		Phone.server.stop();
		Emulator.command("发送");
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Emulator.command("确定");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);

		// With the server stopped, the mail check fails as well, and its error dialog must also
		// lead back to the menu.
		Phone.pick(1);
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Emulator.command("确定");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);

		// A fresh server knows no subscribers, so the number is subscribed again.
		Phone.server = new MailServer(port);
		Phone.server.subscribe(Phone.NUMBER);
		Phone.pick(1);
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
	}
}
