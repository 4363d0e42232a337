package unnamed;

import static org.junit.Assert.assertEquals;

import harness.Emulator;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The signature is set, survives a restart and ends a new mail. */
public class SignatureTest {

	@Test
	public void signatureEndsNewMails() throws Exception {
		Phone.gateway(true);
		Phone.start();
		Phone.settings(1);
		Phone.pick(0);
		TextBox box = (TextBox) Emulator.waitForScreen(NameInputBox.class, Phone.WAIT);
		box.setString("-- Li, from my phone");
		Emulator.command("确定");
		Emulator.waitForScreen(MainMenu.class, Phone.WAIT);

		// The restart shows the signature was stored and not only held in memory.
		Phone.restart();
		ComposeForm form = Compose.open();
		// A new body starts with CRLF, so the signature sits below an empty first line.
		assertEquals("\r\n-- Li, from my phone", Compose.field(form, AppResources.bodyLabel).getString());
	}
}
