package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.io.File;

import org.junit.Test;
import org.microemu.MIDletBridge;

import stubs.Sms;

import com.jalnovia.main.PEMidlet;

/** Reset wipes mail, settings and folders and quits; the next start is a first start. */
public class ResetTest {

	/**
	 * The reset is reached from the first settings page, fourth entry, after one mail has been
	 * received so that there is data to wipe.
	 */
	@Test
	public void resetLeavesAFirstStart() throws Exception {
		Phone.gateway(true);
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.PLAIN.getBytes("ISO-8859-1"));
		Phone.start();
		Phone.receive();
		Emulator.command("返回");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);
		Phone.settings(0);
		Phone.pick(3);
		Emulator.waitForScreen(ConfirmDialogScreen.class, Phone.WAIT);
		Emulator.command("确定");
		// Quitting is detected when the running MIDlet is no longer a PEMidlet.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof PEMidlet);
			}
		}, Phone.WAIT);
		assertFalse(new File(System.getProperty("user.home"), ".microemulator/filesystem/c/PushMail").exists());

		// The count is taken before the restart so that the registration SMS is counted as exactly
		// one more.
		final int sent = Sms.sent().size();
		Phone.start();
		assertEquals(null, PEMidlet.mails);
		assertTrue(PEMidlet.firstLaunch);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Sms.sent().size() == sent + 1;
			}
		}, Phone.WAIT);
	}
}
