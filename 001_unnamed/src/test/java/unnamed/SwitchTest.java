package unnamed;

import static org.junit.Assert.assertEquals;

import harness.Emulator;

import org.junit.Test;

/** LEFT and RIGHT inside a list go to the previous and next box, custom folders included; a box with mails starts on a row. */
public class SwitchTest {

	@Test
	public void leftAndRightSwitchBoxes() throws Exception {
		Phone.gateway(true);
		Phone.start();
		Folder folder = new Folder();
		folder.setId(1);
		folder.setName("Work");
		com.jalnovia.main.PEMidlet.folders = new Folder[] { folder };
		Phone.mails(new String[][] { { "12", "2", "Plans", "<li@mail.example>", "2024-3-05 12:10" },
				{ "2", "1", "Waiting", "<a@mail.example>", "2024-3-04 10:00" } });
		// Three DOWNs and then FIRE open the box with view mode 3.
		for (int i = 0; i < 3; i++) {
			Emulator.key(Emulator.DOWN);
		}
		Emulator.key(Emulator.FIRE);
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		assertEquals(3, MailListScreen.viewMode);
		Phone.waitShown(AppResources.sentName);
		// RIGHT visits the modes in this order, each paired with the count suffix its title must
		// show.
		int[] right = { 4, 7, 12, 1, 2 };
		String[] counts = { "", "", "(1/1)", "", "(1)" };
		for (int i = 0; i < right.length; i++) {
			Emulator.key(Emulator.RIGHT);
			assertEquals(right[i], MailListScreen.viewMode);
			Phone.waitShown(MailListScreen.titleForMode(right[i]) + counts[i]);
			// a box with mails starts on its first row, also when reached through empty boxes
			final Painter list = (Painter) Emulator.current();
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() {
					// An empty box has no row to stand on, so only boxes with mails must start
					// with the cursor at 0.
					return list.itemCount() == 0 || list.cursorIndex() == 0;
				}
			}, Phone.WAIT);
		}
		// From mode 2, LEFT goes back to mode 1, the inbox.
		Emulator.key(Emulator.LEFT);
		assertEquals(1, MailListScreen.viewMode);
		Phone.waitShown("收件箱");
	}
}
