/*
 * Stand-in for JSR-75 javax.microedition.pim.PIMItem, which no registry serves: the values of one contact
 * or event, field by field. commit() writes them into the phone's list; until then the list is unchanged.
 * Attributes are not kept.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PIMItem {

	public static final int ATTR_NONE = 0;

	private final PIMList list;
	/** the list's committed item this one is a copy of, null until the first commit */
	private PIMItem stored;
	/** field (Integer) -> its values (Vector of String, String[], Long or Integer) */
	private Hashtable fields = new Hashtable();

	PIMItem(PIMList list) {
		this.list = list;
	}

	public PIMList getPIMList() {
		return list;
	}

	public int[] getFields() {
		int[] result = new int[fields.size()];
		int i = 0;
		for (Enumeration e = fields.keys(); e.hasMoreElements(); i++)
			result[i] = ((Integer) e.nextElement()).intValue();
		return result;
	}

	public int countValues(int field) {
		return values(field).size();
	}

	public String getString(int field, int index) {
		return (String) value(field, index);
	}

	public String[] getStringArray(int field, int index) {
		return (String[]) value(field, index);
	}

	public void addString(int field, int attributes, String value) {
		add(field, value);
	}

	public void addStringArray(int field, int attributes, String[] value) {
		add(field, value);
	}

	public void addDate(int field, int attributes, long value) {
		add(field, new Long(value));
	}

	public void addInt(int field, int attributes, int value) {
		add(field, new Integer(value));
	}

	public void setStringArray(int field, int index, int attributes, String[] value) {
		values(field).setElementAt(value, index);
	}

	public void removeValue(int field, int index) {
		values(field).removeElementAt(index);
		if (values(field).isEmpty())
			fields.remove(new Integer(field));
	}

	/** The list keeps no categories (see PIMList.maxCategories). */
	public void addToCategory(String category) throws PIMException {
		throw new PIMException("no category " + category);
	}

	public void commit() throws PIMException {
		if (stored == null) {
			stored = copyTo(list.newItem(), null);
			list.store.addElement(stored);
		} else
			copyTo(stored, null);
	}

	Object value(int field, int index) {
		return values(field).elementAt(index);
	}

	private Vector values(int field) {
		Vector values = (Vector) fields.get(new Integer(field));
		return values == null ? new Vector() : values;
	}

	private void add(int field, Object value) {
		Vector values = (Vector) fields.get(new Integer(field));
		if (values == null)
			fields.put(new Integer(field), values = new Vector());
		values.addElement(value);
	}

	/** Gives item a copy of this item's values; item's commit() then writes to stored. */
	PIMItem copyTo(PIMItem item, PIMItem stored) {
		Hashtable copy = new Hashtable();
		for (Enumeration e = fields.keys(); e.hasMoreElements();) {
			Object field = e.nextElement();
			Vector values = new Vector();
			for (Enumeration v = ((Vector) fields.get(field)).elements(); v.hasMoreElements();) {
				Object value = v.nextElement();
				values.addElement(value instanceof String[] ? ((String[]) value).clone() : value);
			}
			copy.put(field, values);
		}
		item.fields = copy;
		item.stored = stored;
		return item;
	}

	/** Whether every value of matching is found in a value of the same field of this item. */
	boolean matches(PIMItem matching) {
		for (Enumeration e = matching.fields.keys(); e.hasMoreElements();) {
			int field = ((Integer) e.nextElement()).intValue();
			for (int i = 0; i < matching.countValues(field); i++) {
				boolean found = false;
				for (int j = 0; j < countValues(field) && !found; j++)
					found = matches(matching.value(field, i), value(field, j));
				if (!found)
					return false;
			}
		}
		return true;
	}

	/** Strings match when value holds wanted, case aside; string arrays element by element. */
	private static boolean matches(Object wanted, Object value) {
		if (wanted instanceof String[]) {
			String[] parts = (String[]) wanted;
			for (int i = 0; i < parts.length; i++)
				if (parts[i] != null && (i >= ((String[]) value).length || !matches(parts[i], ((String[]) value)[i])))
					return false;
			return true;
		}
		if (wanted instanceof String)
			return value != null && ((String) value).toLowerCase().indexOf(((String) wanted).toLowerCase()) >= 0;
		return wanted.equals(value);
	}
}
