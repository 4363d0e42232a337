package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import javax.microedition.lcdui.List;

import org.junit.Test;

import com.jalnovia.main.PEMidlet;

/** A mail moved to a local folder shows there and no longer in the inbox. */
public class MoveTest {

	@Test
	public void moveToAFolder() throws Exception {
		Phone.gateway(true);
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.PLAIN.getBytes("ISO-8859-1"));
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.ATTACHED.getBytes("ISO-8859-1"));
		Phone.start();
		Folder work = new Folder();
		work.setId(1);
		work.setName("Work");
		PEMidlet.folders = new Folder[] { work };
		// The folder is stored before the receive so that the chooser offers it.
		new RecordStoreHelper().saveSubdirs(Phone.ADDRESS, PEMidlet.folders);
		Phone.receive();

		// The cursor is on the first row, the last delivered mail.
		Emulator.command("移动到");
		List chooser = (List) Emulator.waitForScreen(ChooserScreen.class, Phone.WAIT);
		assertEquals(1, chooser.size());
		assertEquals("Work", chooser.getString(0));
		Emulator.command("确定");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() instanceof MailListScreen && ((MailListScreen) Emulator.current()).itemCount() == 1;
			}
		}, Phone.WAIT);
		Phone.waitShown("Plain words");

		// LEFT switches the list to the folder view.
		Emulator.key(Emulator.LEFT);
		assertEquals(12, MailListScreen.viewMode);
		Phone.waitShown("Work(1/1)");
		Phone.waitShown("旅行");
		// The moved mail's record now holds 12 in the field its box is kept in.
		assertEquals(12, new RecordStoreHelper().loadHeaders(Phone.ADDRESS)[0].getSize());
	}
}
