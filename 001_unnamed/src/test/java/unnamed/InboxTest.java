package unnamed;

import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.util.Vector;

import org.junit.Test;

/** The inbox entry logs in and lists the received mails with sender, date and subject. */
public class InboxTest {

	@Test
	public void inboxListsItsMails() throws Exception {
		Phone.gateway(true);
		Phone.start();
		// Rows are box, number, subject, address and date; only the box 1 rows belong to the
		// inbox.
		Phone.mails(new String[][] { { "1", "2", "Lunch", "<li@mail.example>", "2024-3-05 12:10" },
				{ "1", "1", "Report", "<wang@mail.example>", "2024-2-28 09:30" },
				{ "3", "3", "Sent one", "<zhao@mail.example>", "2024-3-01 08:00" } });
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		// The title counts unread over all inbox mails, and the box 3 mail is not among them.
		Phone.waitShown("收件箱(2/2)");
		Vector shown = Phone.shown();
		// Addresses lose their angle brackets and end with ";", and dates show only month-day.
		assertTrue(shown.contains("li@mail.example;"));
		assertTrue(shown.contains("Lunch"));
		assertTrue(shown.contains("3-05"));
		assertTrue(shown.contains("Report"));
		assertTrue(!shown.contains("Sent one"));
	}
}
