/*
 * Links the device's JSR 75 PIM contact list to ContactInfo objects through static methods.
 * checkPimSupport opens the contact list once and caches it and the PIM instance in static fields.
 * Every other method uses that cached list, so checkPimSupport must succeed first;
 * closeContactList clears both references, so the next check reopens them. The flags
 * AppResources.enabled and AppResources.busy, which detectFeatures can set, decide whether names
 * go through the NAME array or the FORMATTED_NAME field. The int results use 2 for success and 0
 * for failure, and updateContact also uses 1 when nothing matches; PIMException is caught, not
 * passed on.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;

public final class ContactStore {
    /**
     * Shared across loop passes in listContacts and reset for each email, so one contact's
     * formatted name is not carried over to the next.
     */
    private static String lastFormattedName = null;
    private static PIM pim = null;
    private static ContactList contactList = null;
    public static int defaultWidth = 90;
    public static int defaultHeight = 90;

    /**
     * Opens the list read-write only if none is cached. It returns 2 when EMAIL and NAME elements
     * 0 and 1 are supported, and 0 otherwise. A PIMException or SecurityException while opening
     * also gives 0 and leaves contactList as it was.
     */
    public static int checkPimSupport() {
        pim = PIM.getInstance();
        try {
            if (contactList == null) {
                contactList = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
            }
        } catch (PIMException pimException) {
            pimException.toString();
            return 0;
        } catch (SecurityException securityException) {
            securityException.toString();
            return 0;
        }

        if (contactList.isSupportedField(Contact.EMAIL)
                && contactList.isSupportedArrayElement(Contact.NAME, 0)
                && contactList.isSupportedArrayElement(Contact.NAME, 1)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Builds one ContactInfo per email address, not per contact, so a contact with two emails
     * gives two entries with the same name data. Contacts without email are skipped. Returns null
     * when the items cannot be listed.
     */
    public static Vector listContacts() {
        Vector contacts = new Vector();
        Enumeration enumeration;

        try {
            enumeration = contactList.items();
        } catch (PIMException pimException) {
            pimException.toString();
            return null;
        }

        while (enumeration != null && enumeration.hasMoreElements()) {
            boolean hasEmail = false;
            boolean hasName = false;
            boolean hasFormattedName = false;

            PIMItem item = (Contact) enumeration.nextElement();
            int[] fields = item.getFields();

            // NAME is only noticed when AppResources.enabled is set, and FORMATTED_NAME only when
            // AppResources.busy is set.
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] == Contact.EMAIL) {
                    hasEmail = true;
                } else if (AppResources.enabled && fields[i] == Contact.NAME) {
                    hasName = true;
                } else if (AppResources.busy && fields[i] == Contact.FORMATTED_NAME) {
                    hasFormattedName = true;
                }
            }

            if (hasEmail) {
                int count = item.countValues(Contact.EMAIL);
                for (int j = 0; j < count; j++) {
                    ContactInfo info = new ContactInfo();
                    // Each entry gets a one-element array holding only the j-th email, passed
                    // through setPhones.
                    String[] emails = new String[]{item.getString(Contact.EMAIL, j)};
                    info.setPhones(emails);

                    String[] names = null;
                    if (hasFormattedName) {
                        lastFormattedName = item.getString(Contact.FORMATTED_NAME, 0);
                    } else {
                        lastFormattedName = null;
                    }
                    if (hasName) {
                        names = item.getStringArray(Contact.NAME, 0);
                    }
                    // NAME element 0 goes to setName and element 1 to setEmail; with busy set, a
                    // non-empty formatted name then replaces the setEmail value.
                    if (AppResources.enabled && names != null) {
                        String first = names[0];
                        String second = names[1];
                        info.setName(first);
                        info.setEmail(second);
                    }
                    if (AppResources.busy && lastFormattedName != null && lastFormattedName.length() != 0 && !lastFormattedName.equals("")) {
                        info.setEmail(lastFormattedName);
                    }
                    contacts.addElement(info);
                }
            }
        }
        return contacts;
    }

    /**
     * Unlike listContacts, builds one ContactInfo per contact that has NAME or EMAIL. All its
     * emails go in one array and the Contact itself is attached for updateContact. NAME is read
     * whatever the AppResources flags are.
     */
    public static Vector listAllContacts() {
        Vector contacts = new Vector();
        Enumeration enumeration;

        try {
            enumeration = contactList.items();
        } catch (PIMException pimException) {
            pimException.toString();
            return null;
        }

        while (enumeration != null && enumeration.hasMoreElements()) {
            boolean hasEmail = false;
            boolean hasName = false;
            Contact contact = (Contact) enumeration.nextElement();
            ContactInfo info = new ContactInfo();

            int[] fields = contact.getFields();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] == Contact.EMAIL) {
                    hasEmail = true;
                } else if (fields[i] == Contact.NAME) {
                    hasName = true;
                } else if (hasEmail && hasName) {
                    i = fields.length;
                }
            }

            if (hasName || hasEmail) {
                String[] names;
                if (hasName && (names = contact.getStringArray(Contact.NAME, 0)) != null) {
                    String first = names[0];
                    String second = names[1];
                    info.setName(first);
                    info.setEmail(second);
                }
                if (hasEmail) {
                    int count = contact.countValues(Contact.EMAIL);
                    String[] emails = new String[count];
                    for (int j = 0; j < count; j++) {
                        emails[j] = contact.getString(Contact.EMAIL, j);
                    }
                    info.setPhones(emails);
                }

                info.setContact(contact);
                contacts.addElement(info);
            }
        }
        return contacts;
    }

    /**
     * Returns 0 when the email array is missing or empty, the name is null or blank, or the commit
     * fails. emails[0] is stored as a work email and emails[1] as a home email, each only when
     * non-blank. emails[1] is read in every case, so the array needs at least two entries.
     */
    public static int addContact(ContactInfo info) {
        if (info.getPhones() != null && info.getPhones().length != 0 && info.getName() != null) {
            if (!TextUtils.trimOrEmpty(info.getName()).equals("")) {
                PIMItem item = contactList.createContact();
                String[] emails = info.getPhones();

                if (!TextUtils.trimOrEmpty(emails[0]).equals("")) {
                    item.addString(Contact.EMAIL, Contact.ATTR_WORK,
                            TextUtils.trimOrEmpty(emails[0]));
                }
                if (!TextUtils.trimOrEmpty(emails[1]).equals("")) {
                    item.addString(Contact.EMAIL, Contact.ATTR_HOME,
                            TextUtils.trimOrEmpty(emails[1]));
                }
                // FORMATTED_NAME is the name followed directly by getEmail() with no separator, so
                // "Ann" and "Lee" give "AnnLee".
                if (AppResources.busy) {
                    item.addString(Contact.FORMATTED_NAME, 0,
                            new StringBuffer(String.valueOf(info.getName())).append(info.getEmail()).toString());
                }
                if (AppResources.enabled) {
                    // Five slots, of which only elements 0 and 1 are filled, each only when the
                    // list supports it; the rest stay null.
                    String[] names = new String[5];

                    if (contactList.isSupportedArrayElement(Contact.NAME, 0)) {
                        names[0] = info.getName();
                    }
                    if (contactList.isSupportedArrayElement(Contact.NAME, 1)
                            && !TextUtils.trimOrEmpty(info.getEmail()).equals("")) {
                        names[1] = info.getEmail();
                    }
                    item.addStringArray(Contact.NAME, 0, names);
                }

                try {
                    item.commit();
                } catch (PIMException pimException) {
                    pimException.toString();
                    return 0;
                }
                return 2;
            }
        }
        return 0;
    }

    /**
     * Rewrites the emails and NAME of the stored contact found through info.getContact(). It reads
     * emails[0] and emails[1] just as addContact does.
     */
    public static int updateContact(ContactInfo info) {
        if (info.getPhones() == null || info.getPhones().length == 0 || info.getName() == null || TextUtils.trimOrEmpty(info.getName()).equals("")) {
            return 0;
        }

        try {
            // items(PIMItem) lists the entries that match the given item; when several match, the
            // loop below keeps the last one.
            Enumeration enumeration = contactList.items(info.getContact());
            if (enumeration == null || !enumeration.hasMoreElements()) {
                return 1;
            }

            Contact contact = null;
            while (enumeration != null && enumeration.hasMoreElements()) {
                contact = (Contact) enumeration.nextElement();
            }

            String[] emails = info.getPhones();

            boolean hasEmail = false;
            boolean hasName = false;
            int[] fields = contact.getFields();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] == Contact.EMAIL) {
                    hasEmail = true;
                } else if (fields[i] == Contact.NAME) {
                    hasName = true;
                } else if (hasEmail && hasName) {
                    i = fields.length;
                }
            }

            if (hasEmail) {
                int count = contact.countValues(Contact.EMAIL);
                // Only one or two existing emails are cleared, with index 1 removed before index 0
                // so that index 1 still exists when it is removed. With three or more, none are
                // removed.
                if (count == 1) {
                    contact.removeValue(Contact.EMAIL, 0);
                } else if (count == 2) {
                    contact.removeValue(Contact.EMAIL, 1);
                    contact.removeValue(Contact.EMAIL, 0);
                }
            }
            if (!TextUtils.trimOrEmpty(emails[0]).equals("")) {
                contact.addString(Contact.EMAIL, Contact.ATTR_WORK,
                        TextUtils.trimOrEmpty(emails[0]));
            }
            if (!TextUtils.trimOrEmpty(emails[1]).equals("")) {
                contact.addString(Contact.EMAIL, Contact.ATTR_HOME,
                        TextUtils.trimOrEmpty(emails[1]));
            }
            String[] names = new String[5];

            if (contactList.isSupportedArrayElement(Contact.NAME, 0)) {
                names[0] = info.getName();
            }
            if (contactList.isSupportedArrayElement(Contact.NAME, 1)
                    && !TextUtils.trimOrEmpty(info.getEmail()).equals("")) {
                names[1] = info.getEmail();
            }
            // Replaces NAME value 0 with the new five-slot array, while addContact adds a new one.
            contact.setStringArray(Contact.NAME, 0, 0, names);

            contact.commit();
            // Attaches the committed contact, so a later update matches it.
            info.setContact(contact);

            return 2;
        } catch (PIMException pimException) {
            pimException.toString();
            return 0;
        }
    }

    /**
     * Returns 0 if close throws and 2 otherwise. Either way the finally block drops both
     * references, so checkPimSupport must run again before other calls.
     */
    public static int closeContactList() {
        try {
            contactList.close();
        } catch (PIMException pimException) {
            pimException.toString();
            return 0;
        } finally {
            pim = null;
            contactList = null;
        }
        return 2;
    }

    /**
     * Ignores checkPimSupport's result. If FORMATTED_NAME is supported it switches to formatted
     * names by setting busy and clearing enabled; otherwise both flags keep their values.
     */
    public static void detectFeatures() {
        checkPimSupport();
        if (contactList != null && contactList.isSupportedField(Contact.FORMATTED_NAME)) {
            AppResources.busy = true;
            AppResources.enabled = false;
        }
    }
}
