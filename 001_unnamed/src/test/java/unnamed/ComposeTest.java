package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import com.jalnovia.main.PEMidlet;

/** A new mail to a second account, a phone file attached, is sent, arrives there (a big file whole) and goes to Sent. */
public class ComposeTest {
	static final String OTHER = "460009998887776";

	@Test
	public void composeAttachAndSend() throws Exception {
		Phone.gateway(true);
		Phone.start();
		File phone = Compose.planFile();
		ComposeForm form = Compose.open();
		// With no address, sending only raises an alert and the form stays.
		Emulator.command("发送");
		Emulator.waitForScreen(MessageAlert.class, Phone.WAIT);
		Phone.waitShown(AppResources.noMailAddressText);
		Emulator.command("返回");
		Emulator.waitForScreen(ComposeForm.class, Phone.WAIT);

		Compose.to(form, form.toItem, OTHER + "@mail.example");
		Compose.field(form, AppResources.subjectLabel).setString("周一计划");
		Compose.field(form, AppResources.bodyLabel).setString("See the plan.");
		Compose.attach(form, "e/", "plan.txt");
		Emulator.command("发送");
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Phone.waitShown("成功发送1封邮件");

		assertEquals(1, Phone.server.mailbox(OTHER).size());
		// ISO-8859-1 maps each byte to one char, so indexOf works on the raw mail.
		String mail = new String((byte[]) Phone.server.mailbox(OTHER).elementAt(0), "ISO-8859-1");
		assertTrue(mail.indexOf("To: <" + OTHER + "@mail.example>") > 0);
		// The subject goes out as a UTF-8 B-encoded word; body, file name and file content as
		// base64.
		assertTrue(mail.indexOf("Subject: =?utf-8?B?" + new String(Base64Codec.encode("周一计划".getBytes("UTF-8")))) > 0);
		assertTrue(mail.indexOf(new String(Base64Codec.encode("See the plan.".getBytes()))) > 0);
		assertTrue(mail.indexOf("filename=\"=?utf-8?B?" + new String(Base64Codec.encode("plan.txt".getBytes()))) > 0);
		assertTrue(mail.indexOf(new String(Base64Codec.encode("Plan for Monday".getBytes()))) > 0);
		// The newest entry in mails: its getSender() holds the subject, as asserted below.
		assertEquals(3, PEMidlet.mails[0].getSize());
		assertEquals("周一计划", PEMidlet.mails[0].getSender());
		Emulator.command("确定");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);
	}

	@Test
	public void bigFileArrivesWhole() throws Exception {
		Phone.gateway(true);
		Phone.start();
		// 10300 bytes cycling a-z, so a lost or reordered chunk changes the decoded text.
		byte[] data = new byte[10300];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) ('a' + i % 26);
		}
		FileOutputStream out = new FileOutputStream(new File(System.getProperty("user.home"), ".microemulator/filesystem/e/big.txt"));
		out.write(data);
		out.close();
		ComposeForm form = Compose.open();
		Compose.to(form, form.toItem, OTHER + "@mail.example");
		Compose.attach(form, "e/", "big.txt");
		String mail = ReplyTest.send(OTHER);
		// The attachment body runs from the blank line after filename= up to the next boundary
		// line.
		int start = mail.indexOf("\r\n\r\n", mail.indexOf("filename=")) + 4;
		assertEquals(new String(data), new String(Base64Codec.decode(mail.substring(start, mail.indexOf("\r\n--", start)))));
	}
}
