/*
 * Stand-in for JSR-75 javax.microedition.pim.ContactList, which no registry serves: the phone's contacts
 * (see PIM), with a name (family and given name used), nickname, phone numbers and e-mail addresses.
 */
package javax.microedition.pim;

import java.util.Vector;

public class ContactList extends PIMList {

	ContactList(Vector store) {
		super(store, new int[] { Contact.NAME, Contact.NICKNAME, Contact.TEL, Contact.EMAIL });
	}

	PIMItem newItem() {
		return createContact();
	}

	public Contact createContact() {
		return new Contact(this);
	}

	/** NAME holds five strings: family, given, other, prefix, suffix. */
	public boolean isSupportedArrayElement(int stringArrayField, int arrayElement) {
		return stringArrayField == Contact.NAME && arrayElement >= 0 && arrayElement < 5;
	}
}
