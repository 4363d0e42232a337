package unnamed;

import static org.junit.Assert.assertEquals;

import harness.Emulator;

import org.junit.Test;

/** Mark and unmark one or all mails, and mark several by dragging over their check boxes. */
public class MarkTest {

	/**
	 * The marked mail numbers, in marking order, as the list prints them.
	 */
	private static void marked(final String ids) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return AppResources.mailList.toString().equals(ids);
			}
		}, Phone.WAIT);
	}

	@Test
	public void marksFollowCommandsAndDrags() throws Exception {
		Phone.gateway(true);
		Phone.start();
		Phone.mails(new String[][] { { "1", "3", "c", "<c@mail.example>", "2024-3-03 10:00" },
				{ "1", "2", "b", "<b@mail.example>", "2024-3-02 10:00" },
				{ "1", "1", "a", "<a@mail.example>", "2024-3-01 10:00" } });
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() instanceof MailListScreen && ((MailListScreen) Emulator.current()).itemCount() == 3;
			}
		}, Phone.WAIT);

		Emulator.command("标记");
		// This command marks the row under the cursor, and the first row holds number 3.
		marked("[3]");
		Emulator.key(Emulator.DOWN);
		Emulator.command("标记");
		marked("[3, 2]");
		Emulator.command("取消标记");
		marked("[3]");
		Emulator.command("全部标记");
		marked("[3, 2, 1]");
		Emulator.command("全部取消标记");
		marked("[]");

		// press on the first row's check box and drag down to the second
		MailListScreen list = (MailListScreen) Emulator.current();
		// x 8 and a quarter row down lie inside the first row's check box.
		int y = list.getListY() + list.getRowHeight() / 4;
		Emulator.display().pointerPressed(8, y);
		Emulator.display().pointerDragged(8, y + 2);
		// Settling after each step lets the canvas handle it before the next pointer event.
		Emulator.settle();
		Emulator.display().pointerDragged(8, y + list.getRowHeight());
		Emulator.settle();
		Emulator.display().pointerReleased(8, y + list.getRowHeight());
		Emulator.settle();
		marked("[3, 2]");
		// Dragging over check boxes marks rows without moving or removing any.
		assertEquals(3, list.itemCount());
	}
}
