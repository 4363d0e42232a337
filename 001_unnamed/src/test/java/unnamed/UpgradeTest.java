package unnamed;

import static org.junit.Assert.assertEquals;

import harness.Emulator;

import org.junit.Test;

/** An expired version is blocked with the download offer; a newer one is offered and use goes on. */
public class UpgradeTest {
	static final String DOWNLOAD = "http://mail.example/smsmail/servlet/selfservice/ServiceHandler?cmd=downloadweb&vendor=9&model=9000";

	@Test
	public void expiredBlocksNewerOffers() throws Exception {
		Phone.gateway(true);
		// With this version pair, the check must block use entirely.
		Phone.server.setVersions("200", "300");
		Phone.start();
		Phone.pick(1);
		Emulator.waitForScreen(ConfirmDialogScreen.class, Phone.WAIT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// The check is "> 0", so the text must appear after the start of what is shown.
				return Phone.shown().toString().indexOf("此版本软件已过期，请升级") > 0;
			}
		}, Phone.WAIT);
		Emulator.command("确定");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);
		// Confirming the block opens the download URL.
		assertEquals(DOWNLOAD, Phone.urls.lastElement());

		Phone.server.setVersions("000", "200");
		Phone.pick(1);
		Emulator.waitForScreen(ConfirmDialogScreen.class, Phone.WAIT);
		Phone.waitShown("软件升级");
		Emulator.command("取消");
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		// Cancelling the newer-version offer opens no URL, so only the one from the block remains.
		assertEquals(1, Phone.urls.size());
	}
}
