package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.util.Vector;

import org.junit.Test;

/** A mail opens in the reader with its headers and body; pages, next/previous mail, short or full headers. */
public class ReadTest {

	private static Vector shownAfter(final String text) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() instanceof MailReadScreen && Phone.shown().contains(text);
			}
		}, Phone.WAIT);
		return Phone.shown();
	}

	@Test
	public void readerShowsMailAndMoves() throws Exception {
		Phone.gateway(true);
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.PLAIN.getBytes("ISO-8859-1"));
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.ATTACHED.getBytes("ISO-8859-1"));
		Phone.start();
		Phone.receive();
		Emulator.key(Emulator.FIRE);
		// The first row is the last delivered mail, ATTACHED, shown as mail 1 of 2.
		Vector shown = shownAfter("收件箱 1/2");
		assertTrue(shown.contains(" 旅行"));
		// 24B is the length of the attachment's Base64 line as sent.
		assertTrue(shown.contains("notes.txt(24B)"));
		// The body sits below the headers; up to six DOWN presses, each waiting for the page to
		// load, bring it into view.
		for (int i = 0; i < 6 && !Phone.shown().contains("Notes attached."); i++) {
			Emulator.key(Emulator.DOWN);
			Phone.loaded(MailReadScreen.class);
		}
		Phone.waitShown("Notes attached.");

		Emulator.command("下一封");
		shown = shownAfter("收件箱 2/2");
		assertTrue(shown.contains("Café at noon, see you."));
		// Short headers leave out the recipients.
		assertFalse(shown.contains("收件人："));
		Emulator.command("完整邮件头");
		shown = shownAfter("收件人：");
		assertTrue(shown.contains(" 460001112223334@mail.example;li@mail.example;"));
		Emulator.command("上一封");
		shownAfter("收件箱 1/2");
		Phone.waitShown("附件：");

		// both mails have been read
		Emulator.command("返回");
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		// Both opened mails count as read, so the unread count drops to 0.
		Phone.waitShown("收件箱(0/2)");
	}
}
