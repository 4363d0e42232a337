package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.io.File;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import stubs.Sms;

import com.jalnovia.main.PEMidlet;

/** A "//BOM" push message wipes the record stores and the mail folders, then the program quits. */
public class WipeTest {

	@Test
	public void bombWipesAndQuits() throws Exception {
		Phone.gateway(true);
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.PLAIN.getBytes("ISO-8859-1"));
		Phone.start();
		// "//UID 1" brings up a confirm, and confirming fetches mail 1 into c/PushMail.
		Sms.deliver(Request.PUSH_PORT, AppResources.serviceCode, "//UID 1");
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Emulator.command("确定");
		File mail = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/PushMail/M1/mail.bdy");
		assertTrue(mail.exists());
		// The fetch must be fully processed before the wipe, or it could write files again
		// afterwards.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return ResponseParser.pendingEntries.isEmpty();
			}
		}, Phone.WAIT);

		Sms.deliver(Request.PUSH_PORT, AppResources.serviceCode, "//BOM");
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Phone.waitShown(AppResources.resetNoticeText);
		// The folder is already gone while the notice is still shown, before OK is pressed.
		assertFalse(new File(System.getProperty("user.home"), ".microemulator/filesystem/c/PushMail").exists());
		// After the wipe only the "sys" record store is left.
		assertEquals("[sys]", java.util.Arrays.asList(RecordStore.listRecordStores()).toString());
		Emulator.command("确定");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof PEMidlet);
			}
		}, Phone.WAIT);
	}
}
