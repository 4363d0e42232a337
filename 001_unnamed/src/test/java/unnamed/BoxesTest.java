package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.util.Vector;

import org.junit.Test;

/** Outbox, sent, drafts and junk each list their own mails; an empty box shows only its name. */
public class BoxesTest {

	@Test
	public void eachBoxListsItsMails() throws Exception {
		Phone.gateway(true);
		Phone.start();
		// One mail each for outbox, sent and drafts, plus "In", which must show in none of the
		// four boxes.
		Phone.mails(new String[][] { { "2", "4", "Waiting", "<a@mail.example>", "2024-3-04 10:00" },
				{ "3", "3", "Gone out", "<b@mail.example>", "2024-3-03 10:00" },
				{ "4", "2", "Half done", "<c@mail.example>", "2024-3-02 10:00" },
				{ "1", "1", "In", "<d@mail.example>", "2024-3-01 10:00" } });
		// A count in brackets appears only when a box holds mails; empty Junk shows just its name.
		String[] titles = { "发件箱(1)", "已发送(1)", "草稿箱(1)", "垃圾箱" };
		String[] subjects = { "Waiting", "Gone out", "Half done", null };
		// This first DOWN moves from 写邮件 to the inbox. Because the menu keeps its cursor, each
		// loop step then moves on one box.
		Emulator.key(Emulator.DOWN);
		for (int i = 0; i < titles.length; i++) {
			Emulator.key(Emulator.DOWN);
			Emulator.key(Emulator.FIRE);
			Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
			Phone.waitShown(titles[i]);
			Vector shown = Phone.shown();
			assertTrue(shown.toString(), shown.contains(titles[i]));
			if (subjects[i] != null) {
				assertTrue(shown.contains(subjects[i]));
				assertEquals(1, ((MailListScreen) Emulator.current()).itemCount());
			} else {
				assertEquals(0, ((MailListScreen) Emulator.current()).itemCount());
			}
			assertTrue(!shown.contains("In"));
			Phone.command("返回");
			Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);
		}
	}
}
