package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.io.File;

import javax.microedition.lcdui.List;

import org.junit.Test;

import com.jalnovia.main.PEMidlet;

/** The mail storage folder is chosen in the file browser; new mail is stored there. */
public class StorageTest {

	@Test
	public void mailGoesToTheChosenFolder() throws Exception {
		Phone.gateway(true);
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.PLAIN.getBytes("ISO-8859-1"));
		Phone.start();
		Phone.settings(0);
		Phone.pick(2);
		List picker = (List) Emulator.waitForScreen(ContactPicker.class, Phone.WAIT);
		// Row 1 of the picker is the "e/" root.
		assertEquals("e/", picker.getString(1));
		picker.setSelectedIndex(1, true);
		Emulator.command("确定");
		// the choice is saved, then taken as the folder for new mail
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				MailConfig sys = new RecordStoreHelper().loadSysInfo();
				return sys != null && "/e/PushMail/".equals(sys.getPath()) && "/e/PushMail/".equals(AppResources.dataRoot)
						&& Emulator.current() instanceof MainMenu;
			}
		}, Phone.WAIT);
		assertEquals("/e/PushMail/", PEMidlet.session.getPath());

		// Two backs leave the settings and reach the main menu before mail is fetched.
		Emulator.command("返回");
		Emulator.command("返回");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);
		Phone.receive();
		// The mail lands in folder M1 under the chosen root, not under c/.
		assertTrue(new File(System.getProperty("user.home"), ".microemulator/filesystem/e/PushMail/M1/mail.bdy").exists());
	}
}
