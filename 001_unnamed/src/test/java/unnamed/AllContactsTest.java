package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import org.junit.Test;

/** The whole book, as the contact picker lists it, holds a contact with more addresses than its two slots. */
public class AllContactsTest {

	@Test
	public void aContactWithThreeAddressesIsListedWithTheFirstTwo() throws Exception {
		ContactList book = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
		Contact contact = book.createContact();
		contact.addStringArray(Contact.NAME, 0, new String[] { "周", "杰" });
		contact.addString(Contact.EMAIL, 0, "zhou@example.com");
		contact.addString(Contact.EMAIL, 0, "zhou.home@example.com");
		contact.addString(Contact.EMAIL, 0, "zhou.work@example.com");
		contact.commit();
		ContactStore.checkPimSupport();
		ContactInfo listed = (ContactInfo) ContactStore.listAllContacts().lastElement();
		assertEquals("zhou@example.com", listed.getPhones()[0]);
		assertEquals("zhou.home@example.com", listed.getPhones()[1]);
	}
}
