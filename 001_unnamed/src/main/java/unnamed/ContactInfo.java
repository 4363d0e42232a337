/*
 * Holds one contact's name, email, two phone slots and an optional PIM Contact, all starting empty
 * or null.
 */
package unnamed;

import javax.microedition.pim.Contact;

public final class ContactInfo {
    private String name = "";
    private String email = "";
    private String[] phones;
    private Contact contact;

    public ContactInfo() {
        // setPhones never replaces this array, so at most two numbers are kept.
        this.phones = new String[]{"", ""};
        this.contact = null;
    }

    /**
     * Returns the internal array, so a caller's writes change this object.
     */
    public final String[] getPhones() {
        return this.phones;
    }

    public final String getName() {
        return this.name;
    }

    public final String getEmail() {
        return this.email;
    }

    public final Contact getContact() {
        return this.contact;
    }

    public final void setPhones(String[] phones) {
        // Copies the shorter length: a three-element input drops its third entry, and a
        // one-element input leaves slot 1 unchanged.
        for (int i = 0; i < phones.length && i < this.phones.length; i++) {
            this.phones[i] = phones[i];
        }
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setContact(Contact contact) {
        this.contact = contact;
    }
}
