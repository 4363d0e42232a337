package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

/** Reply, reply all and forward (with the original attachment) carry the right addresses and subject; a long quote is cut. */
public class ReplyTest {

	private static ComposeForm open(String command) throws Exception {
		// Commands are fired only after the reader has loaded the mail.
		Phone.loaded(MailReadScreen.class);
		Emulator.command(command);
		return (ComposeForm) Emulator.waitForScreen(ComposeForm.class, Phone.WAIT);
	}

	static String send(String box) throws Exception {
		Emulator.command("发送");
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Phone.waitShown("成功发送1封邮件");
		Emulator.command("确定");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);
		// The gateway files sent mail by the recipient's local part, the newest last.
		return new String((byte[]) Phone.server.mailbox(box).lastElement(), "ISO-8859-1");
	}

	private static String subject(String mail) throws Exception {
		// The subject must fit on one header line, and it is decoded from encoded words.
		return TextUtils.decodeEncodedWords(mail.substring(mail.indexOf("Subject: ") + 9, mail.indexOf("\r\n", mail.indexOf("Subject: "))));
	}

	@Test
	public void replyReplyAllForward() throws Exception {
		Phone.gateway(true);
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.ATTACHED.getBytes("ISO-8859-1"));
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.PLAIN.getBytes("ISO-8859-1"));
		Phone.start();
		Phone.receive();

		// After the receive the first row is the last delivered mail, PLAIN.
		Emulator.key(Emulator.FIRE);
		open("回复");
		String mail = send("wang");
		// The reply addresses the sender with the display name quoted.
		assertTrue(mail.indexOf("To: \"Wang Wei\"<wang@mail.example>\r\n") > 0);
		assertEquals("回复：Plain words", subject(mail));

		// Back on the main menu the cursor is still on the inbox.
		Emulator.key(Emulator.FIRE);
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		Emulator.key(Emulator.FIRE);
		ComposeForm form = open("回复全部");
		String to = form.toItem.getText();
		// Reply all keeps the sender and the other recipient and drops the phone's own address.
		assertTrue(to, to.indexOf("Wang Wei") >= 0 && to.indexOf("li@mail.example") >= 0 && to.indexOf(Phone.NUMBER) < 0);
		Emulator.command("返回");
		// Leaving the compose form asks first, and Cancel here ends on the reader.
		Emulator.waitForScreen(ConfirmDialogScreen.class, Phone.WAIT);
		Emulator.command("取消");

		Emulator.waitForScreen(MailReadScreen.class, Phone.WAIT);
		Emulator.command("下一封");
		Phone.waitShown("收件箱 2/2");
		form = open("转发");
		Compose.to(form, form.toItem, ComposeTest.OTHER + "@mail.example");
		mail = send(ComposeTest.OTHER);
		assertEquals("转发：旅行", subject(mail));
		assertTrue(mail.indexOf("Content-Disposition: attachment; filename=\"notes.txt\"") > 0);
		// The forward carries the attachment's Base64 text unchanged.
		assertTrue(mail.indexOf("RGF5IDE6IEhhbmd6aG91Lg==") > 0);
	}

	@Test
	public void replyToLongMailCutsTheQuote() throws Exception {
		StringBuffer mail = new StringBuffer(ReceiveTest.PLAIN.substring(0, ReceiveTest.PLAIN.indexOf("\r\n\r\n") + 4));
		// The body grows past twice maxFileBytes so that the quote has to be cut.
		while (mail.length() < 2 * AppResources.maxFileBytes) {
			mail.append("A line of a long plain letter, written out.\r\n");
		}
		Phone.gateway(true);
		Phone.server.deliver(Phone.NUMBER, mail.toString().getBytes("ISO-8859-1"));
		Phone.start();
		Phone.receive();
		Emulator.key(Emulator.FIRE);
		// The quoted body is cut to exactly maxFileBytes characters.
		assertEquals(AppResources.maxFileBytes, Compose.field(open("回复"), AppResources.bodyLabel).getString().length());
	}
}
