/*
 * Stand-in for JSR-75 javax.microedition.pim.PIM, which no registry serves: the phone's contacts and
 * calendar, kept in memory for the run (one of each per JVM), the contacts seeded from
 * /stubs/data/pim-contacts.txt. The list mode is not enforced.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class PIM {

	public static final int CONTACT_LIST = 1;
	public static final int EVENT_LIST = 2;
	public static final int READ_ONLY = 1;
	public static final int WRITE_ONLY = 2;
	public static final int READ_WRITE = 3;

	private static final String CONTACTS = "Contacts";
	private static final String CALENDAR = "Calendar";
	private static final PIM instance = new PIM();

	/** the committed items of each list */
	private final Vector contacts = new Vector();
	private final Vector events = new Vector();

	private PIM() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					PIM.class.getResourceAsStream("/stubs/data/pim-contacts.txt"), "UTF-8"));
			ContactList list = new ContactList(contacts);
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				Vector columns = split(line, ';');
				Contact contact = list.createContact();
				contact.addStringArray(Contact.NAME, PIMItem.ATTR_NONE, new String[] {
						(String) columns.elementAt(0), (String) columns.elementAt(1), null, null, null });
				if (((String) columns.elementAt(2)).length() > 0)
					contact.addString(Contact.NICKNAME, PIMItem.ATTR_NONE, (String) columns.elementAt(2));
				addAll(contact, Contact.TEL, (String) columns.elementAt(3));
				addAll(contact, Contact.EMAIL, (String) columns.elementAt(4));
				contacts.addElement(contact);
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public static PIM getInstance() {
		return instance;
	}

	public String[] listPIMLists(int pimListType) {
		return new String[] { pimListType == CONTACT_LIST ? CONTACTS : CALENDAR };
	}

	public PIMList openPIMList(int pimListType, int mode) throws PIMException {
		return openPIMList(pimListType, mode, listPIMLists(pimListType)[0]);
	}

	public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
		if (pimListType == CONTACT_LIST && CONTACTS.equals(name))
			return new ContactList(contacts);
		if (pimListType == EVENT_LIST && CALENDAR.equals(name))
			return new EventList(events);
		throw new PIMException("no list " + name + " of type " + pimListType);
	}

	private static void addAll(Contact contact, int field, String values) {
		Vector list = split(values, ',');
		for (int i = 0; i < list.size(); i++)
			if (((String) list.elementAt(i)).length() > 0)
				contact.addString(field, PIMItem.ATTR_NONE, (String) list.elementAt(i));
	}

	private static Vector split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		for (int end; (end = text.indexOf(separator, start)) >= 0; start = end + 1)
			parts.addElement(text.substring(start, end).trim());
		parts.addElement(text.substring(start).trim());
		return parts;
	}
}
