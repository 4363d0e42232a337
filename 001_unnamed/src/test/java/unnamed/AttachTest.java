package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.io.File;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Attachment list, download, open as text or image, save as into a chosen folder, delete. */
public class AttachTest {

	static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

	/**
	 * Cuts ATTACHED before its closing boundary, appends a photo.png part and closes again. This
	 * needs ATTACHED to end exactly with "--b1--\r\n".
	 */
	static final String MAIL = ReceiveTest.ATTACHED.substring(0, ReceiveTest.ATTACHED.length() - "--b1--\r\n".length())
			+ "--b1\r\nContent-Type: image/png; name=\"photo.png\"\r\nContent-Transfer-Encoding: base64\r\n\r\n"
			+ PHOTO + "\r\n--b1--\r\n";

	/**
	 * Waits until this same list is current again with the entry marked downloaded, not just for
	 * the success text.
	 */
	private static List download(final int index) throws Exception {
		final List list = (List) Emulator.waitForScreen(AttachmentList.class, Phone.WAIT);
		list.setSelectedIndex(index, true);
		Emulator.command("下载");
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Phone.waitShown("下载附件成功");
		Emulator.command("确定");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() == list && list.getString(index).endsWith(AppResources.downloadedText);
			}
		}, Phone.WAIT);
		return list;
	}

	@Test
	public void attachments() throws Exception {
		Phone.gateway(true);
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.PLAIN.getBytes("ISO-8859-1"));
		// PLAIN is delivered first, so MAIL's files land in folder M2.
		Phone.server.deliver(Phone.NUMBER, MAIL.getBytes("ISO-8859-1"));
		Phone.start();
		Phone.receive();
		Emulator.key(Emulator.FIRE);
		Phone.loaded(MailReadScreen.class);
		Emulator.command("附件列表");
		List list = download(0);
		// 24 bytes with the downloaded marker; the file is stored under a number, not its own
		// name.
		assertEquals("1.notes.txt(24B)(已下载)", list.getString(0));
		File phone = new File(System.getProperty("user.home"), ".microemulator/filesystem");
		assertTrue(new File(phone, "c/PushMail/M2/2.txt").exists());

		list.setSelectedIndex(0, true);
		Emulator.command("打开");
		Phone.loaded(ReaderCanvas.class);
		Phone.waitShown("Day 1: Hangzhou.");
		Emulator.command("返回");
		list = (List) Emulator.waitForScreen(AttachmentList.class, Phone.WAIT);

		list.setSelectedIndex(0, true);
		Emulator.command("另存为");
		List picker = (List) Emulator.waitForScreen(ContactPicker.class, Phone.WAIT);
		// Picker entry 1 is the memory card folder; Save As writes the original name there.
		assertEquals("e/", picker.getString(1));
		picker.setSelectedIndex(1, true);
		Emulator.command("确定");
		Emulator.waitForScreen(MessageAlert.class, Phone.WAIT);
		Phone.waitShown(AppResources.saveOkText);
		assertTrue(new File(phone, "e/notes.txt").length() > 0);
		Emulator.command("返回");

		list = download(1);
		list.setSelectedIndex(1, true);
		Emulator.command("打开");
		Phone.loaded(ContentViewer.class);
		// Stored with a .jpg name even though the part is image/png.
		assertTrue(new File(phone, "c/PushMail/M2/3.jpg").exists());
		Phone.waitShown("photo.png");
		// The image must decode without the error text.
		assertFalse(Phone.shown().contains(AppResources.imageDataErrorText));
		Phone.command("放大");
		Emulator.command("返回");

		list = (List) Emulator.waitForScreen(AttachmentList.class, Phone.WAIT);
		list.setSelectedIndex(0, true);
		Emulator.command("打开");
		Phone.loaded(ReaderCanvas.class);
		Emulator.command("删除");
		Emulator.waitForScreen(MessageDialog.class, Phone.WAIT);
		Emulator.command("确定");
		list = (List) Emulator.waitForScreen(AttachmentList.class, Phone.WAIT);
		// Deleting the opened copy drops the marker and the stored file but keeps the entry.
		assertEquals("1.notes.txt(24B)", list.getString(0));
		assertFalse(new File(phone, "c/PushMail/M2/2.txt").exists());
	}
}
