package unnamed;

import static org.junit.Assert.assertEquals;

import harness.Emulator;

import org.junit.Test;

/** J6: LEFT and RIGHT inside a list go to the previous and next box, custom folders included. */
public class SwitchTest {

	@Test
	public void leftAndRightSwitchBoxes() throws Exception {
		Phone.gateway(true);
		Phone.start();
		Folder folder = new Folder();
		folder.setId(1);
		folder.setName("Work");
		com.jalnovia.main.PEMidlet.folders = new Folder[] { folder };
		for (int i = 0; i < 3; i++) {
			Emulator.key(Emulator.DOWN);
		}
		Emulator.key(Emulator.FIRE);
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		assertEquals(3, MailListScreen.viewMode);
		Phone.waitShown(AppResources.sentName);
		int[] right = { 4, 7, 12, 1, 2 };
		for (int i = 0; i < right.length; i++) {
			Emulator.key(Emulator.RIGHT);
			assertEquals(right[i], MailListScreen.viewMode);
			Phone.waitShown(MailListScreen.titleForMode(right[i]));
		}
		Emulator.key(Emulator.LEFT);
		assertEquals(1, MailListScreen.viewMode);
		Phone.waitShown("收件箱");
	}
}
