/*
 * Stand-in for JSR-75 javax.microedition.pim.Contact, which no registry serves: one of the phone's contacts
 * (see ContactList). The constants have the JSR-75 values.
 */
package javax.microedition.pim;

public class Contact extends PIMItem {

	public static final int EMAIL = 103;
	public static final int FORMATTED_NAME = 105;
	public static final int NAME = 106;
	public static final int NICKNAME = 107;
	public static final int TEL = 115;

	public static final int ATTR_HOME = 8;
	public static final int ATTR_WORK = 512;

	Contact(PIMList list) {
		super(list);
	}
}
