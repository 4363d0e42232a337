package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.io.File;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.jalnovia.main.PEMidlet;

/** Deleting moves a mail to Junk after a confirmation (the left soft key there does not quit); deleting it there removes its record and files. */
public class DeleteTest {

	@Test
	public void deleteGoesToJunkThenForGood() throws Exception {
		Phone.gateway(true);
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.PLAIN.getBytes("ISO-8859-1"));
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.ATTACHED.getBytes("ISO-8859-1"));
		Phone.start();
		// After receiving, delete acts on the mail with the attachment, stored in folder M2.
		Phone.receive();
		File folder = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/PushMail/M2");
		assertTrue(folder.exists());

		Emulator.command("删除");
		Emulator.waitForScreen(MessageDialog.class, Phone.WAIT);
		// The left soft key must neither quit the MIDlet nor close the confirmation.
		Emulator.key(Emulator.SOFT_LEFT);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof PEMidlet);
		assertTrue(Emulator.current() instanceof MessageDialog);
		Emulator.command("确定");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() instanceof MailListScreen && ((MailListScreen) Emulator.current()).itemCount() == 1;
			}
		}, Phone.WAIT);
		// Moved to Junk, not erased: the record is still there with size 7.
		assertEquals(7, new RecordStoreHelper().loadHeaders(Phone.ADDRESS)[0].getSize());

		// LEFT switches the list to view 7, where the moved mail shows.
		Emulator.key(Emulator.LEFT);
		assertEquals(7, MailListScreen.viewMode);
		Phone.waitShown("旅行");
		// Deleting in this view erases for good, with no dialog waited for: record, UIDL and
		// folder go.
		Emulator.command("删除");
		final File gone = folder;
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				MailSummary[] headers = new RecordStoreHelper().loadHeaders(Phone.ADDRESS);
				// loadHeaders may return null, so that is checked first.
				return headers != null && headers.length == 1 && !gone.exists();
			}
		}, Phone.WAIT);
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		assertEquals("Plain words", new RecordStoreHelper().loadHeaders(Phone.ADDRESS)[0].getSender());
		assertEquals(1, new RecordStoreHelper().loadUidls(Phone.ADDRESS).length);
		assertFalse(folder.exists());
		// The other mail's folder M1 must survive.
		assertTrue(new File(folder.getParentFile(), "M1/mail.bdy").exists());
	}
}
