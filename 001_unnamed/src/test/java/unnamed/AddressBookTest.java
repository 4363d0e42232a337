package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** "pick from the book" lists the phone's contacts; the picked addresses land in To and the mail reaches them. */
public class AddressBookTest {

	@Test
	public void pickRecipientsFromTheBook() throws Exception {
		Phone.gateway(true);
		Phone.start();
		ComposeForm form = Compose.open();
		Compose.item(form, form.toItem);
		List list = (List) Emulator.waitForScreen(SelectionList.class, Phone.WAIT);
		// Entry 0 of the selection list opens the address book; entry 1 opens the typed-address
		// form, as Compose.to uses.
		list.setSelectedIndex(0, true);
		Emulator.display().commandAction(List.SELECT_COMMAND, list);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return AppResources.addressListLabel.equals(Emulator.current().getTitle());
			}
		}, Phone.WAIT);
		List book = (List) Emulator.current();
		// Six contacts on the emulated phone, each shown as "name"<address>;.
		assertEquals(6, book.size());
		assertEquals("\"张伟\"<zhangwei@example.com>;", book.getString(0));
		book.setSelectedIndex(0, true);
		// The first and last contacts are picked.
		book.setSelectedIndex(5, true);
		Emulator.command("确定");
		list = (List) Emulator.waitForScreen(SelectionList.class, Phone.WAIT);
		assertEquals(4, list.size());
		Emulator.command("确定");
		Emulator.waitForScreen(ComposeForm.class, Phone.WAIT);
		String to = form.toItem.getText();
		// To shows display names only, yet both addresses get the mail, as checked below.
		assertEquals("\"张伟\";\"SmithAnna\";", to);
		Emulator.command("发送");
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Phone.waitShown("成功发送1封邮件");
		assertEquals(1, Phone.server.mailbox("zhangwei@example.com").size());
		assertEquals(1, Phone.server.mailbox("anna.smith@example.com").size());
	}
}
