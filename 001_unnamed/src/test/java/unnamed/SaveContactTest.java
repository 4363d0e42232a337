package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

/** The addresses of a mail are saved to the phone's contacts, and the book then offers them. */
public class SaveContactTest {

	@Test
	public void saveSenderToContacts() throws Exception {
		Phone.gateway(true);
		Phone.server.deliver(Phone.NUMBER, ReceiveTest.PLAIN.getBytes("ISO-8859-1"));
		Phone.start();
		Phone.receive();
		Emulator.key(Emulator.FIRE);
		Phone.loaded(MailReadScreen.class);
		Emulator.command("保存地址");
		List list = (List) Emulator.waitForScreen(SelectionList.class, Phone.WAIT);
		// Each entry shows the display name, then the address in angle brackets, then a trailing
		// semicolon.
		assertEquals("\"Wang Wei\"<wang@mail.example>;", list.getString(0));
		list.setSelectedIndex(0, true);
		Emulator.command("添加");
		Form form = (Form) Emulator.waitForScreen(ItemParser.class, Phone.WAIT);
		// The display name is split at the space: "Wang" goes into 姓 and "Wei" into 名.
		assertEquals("Wang", Compose.field(form, "姓").getString());
		assertEquals("Wei", Compose.field(form, "名").getString());
		assertEquals("wang@mail.example", Compose.field(form, "邮件地址").getString());
		Emulator.command("确定");
		Emulator.waitForScreen(MessageAlert.class, Phone.WAIT);
		Phone.waitShown(AppResources.saveOkText);

		// checkPimSupport is called before listContacts reads the book.
		ContactStore.checkPimSupport();
		java.util.Vector contacts = ContactStore.listContacts();
		// The new contact is expected last, with the mail address stored in its phones array.
		ContactInfo saved = (ContactInfo) contacts.lastElement();
		assertEquals("wang@mail.example", saved.getPhones()[0]);
		assertEquals("Wang", saved.getName());
		assertEquals(7, contacts.size());
	}
}
