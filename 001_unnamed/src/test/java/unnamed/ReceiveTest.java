package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

import com.jalnovia.main.PEMidlet;

/** Inbox -> receive fetches the gateway's new mails into the inbox and the phone's storage. */
public class ReceiveTest {

	/**
	 * The subject and the recipients are folded over two lines, and the quoted-printable body has
	 * a soft line break.
	 */
	static final String PLAIN = "Date: Mon, 4 Mar 2024 09:15:00 +0800\r\nFrom: Wang Wei <wang@mail.example>\r\n"
			+ "To: <" + Phone.ADDRESS + ">,\r\n <li@mail.example>\r\nSubject: Plain\r\n  words\r\n"
			+ "Content-Type: text/plain; charset=utf-8\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n"
			+ "Caf=C3=A9 at noon=\r\n, see you.\r\n";

	/**
	 * The whole mail, 8-bit subject included, is GB2312 bytes, and the body is the Base64 of
	 * GB2312 text.
	 */
	static byte[] gb2312() throws Exception {
		return ("Date: Tue, 5 Mar 2024 18:02:30 +0800\r\nFrom: <li@mail.example>\r\nTo: <" + Phone.ADDRESS + ">\r\n"
				+ "Subject: 会议通知\r\nContent-Type: text/plain; charset=gb2312\r\nContent-Transfer-Encoding: base64\r\n\r\n"
				+ new String(Base64Codec.encode("明天十点开会".getBytes("GB2312"))) + "\r\n").getBytes("GB2312");
	}

	/**
	 * The subject is a Base64 encoded word, and the multipart holds one text part and one
	 * attachment.
	 */
	static final String ATTACHED = "Date: Wed, 6 Mar 2024 11:40:05 +0800\r\nFrom: <zhao@mail.example>\r\nTo: <"
			+ Phone.ADDRESS + ">\r\nSubject: =?utf-8?B?5peF6KGM?=\r\nContent-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
			+ "--b1\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Transfer-Encoding: base64\r\n\r\n"
			+ "Tm90ZXMgYXR0YWNoZWQu\r\n--b1\r\nContent-Type: text/plain; name=\"notes.txt\"\r\n"
			+ "Content-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=\"notes.txt\"\r\n\r\n"
			+ "RGF5IDE6IEhhbmd6aG91Lg==\r\n--b1--\r\n";

	@Test
	public void receiveFetchesNewMailsOnce() throws Exception {
		Phone.gateway(true);
		Phone.server.deliver(Phone.NUMBER, PLAIN.getBytes("ISO-8859-1"));
		Phone.server.deliver(Phone.NUMBER, gb2312());
		Phone.server.deliver(Phone.NUMBER, ATTACHED.getBytes("ISO-8859-1"));
		Phone.start();
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		Phone.command("收取新邮件");
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Phone.waitShown("您收到了3封新邮件！");

		MailSummary[] mails = new RecordStoreHelper().loadHeaders(Phone.ADDRESS);
		assertEquals(3, mails.length);
		// Records come last delivered first, and sender holds the decoded subject.
		assertEquals("旅行", mails[0].getSender());
		assertEquals("会议通知", mails[1].getSender());
		assertEquals("Plain words", mails[2].getSender());
		// subject holds the date as year-month-day hour:minute, with the day unpadded and the
		// seconds dropped.
		assertEquals("2024-3-4 09:15", mails[2].getSubject());
		// One UIDL is kept per fetched mail, so that none is fetched again.
		assertEquals(3, new RecordStoreHelper().loadUidls(Phone.ADDRESS).length);

		MailAccount plain = MailCodec.loadMail(mails[2]);
		// The soft line break is removed and the UTF-8 bytes are decoded.
		assertEquals("Café at noon, see you.\r\n", plain.getPlainBodyText());
		assertTrue(plain.getAltAddressList().indexOf("li@mail.example") >= 0);
		assertEquals("明天十点开会", MailCodec.loadMail(mails[1]).getPlainBodyText());
		MailAccount attached = MailCodec.loadMail(mails[0]);
		assertEquals("Notes attached.", attached.getPlainBodyText());
		// The attachment rule holds the file name, its extension and mode 0.
		assertEquals(1, attached.getRules().length);
		assertEquals("notes.txt", attached.getRules()[0].getUser());
		assertEquals("txt", attached.getRules()[0].getSubject());
		assertEquals(0, attached.getRules()[0].getMode());

		// a second receive, once the first has played its alert, finds nothing new
		Emulator.command("确定");
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return ResponseParser.pendingEntries.isEmpty();
			}
		}, Phone.WAIT);
		// The receive replaces the list, so a different instance tells when it has ended.
		final Object before = Emulator.current();
		Phone.command("收取新邮件");
		// the receive ends on a new inbox list
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return ResponseParser.pendingEntries.isEmpty() && Emulator.current() instanceof MailListScreen && Emulator.current() != before;
			}
		}, Phone.WAIT);
		// No mail is stored twice.
		assertEquals(3, new RecordStoreHelper().loadHeaders(Phone.ADDRESS).length);
		assertEquals(3, PEMidlet.mails.length);
	}
}
