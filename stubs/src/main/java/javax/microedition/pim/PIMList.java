/*
 * Stand-in for JSR-75 javax.microedition.pim.PIMList, which no registry serves: an open view on one of the
 * phone's in-memory lists (see PIM). items() hands out copies; a copy's commit() writes it back.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

public abstract class PIMList {

	/** the committed items, shared by every open view of this list */
	final Vector store;
	private final int[] fields;

	PIMList(Vector store, int[] fields) {
		this.store = store;
		this.fields = fields;
	}

	abstract PIMItem newItem();

	public Enumeration items() throws PIMException {
		return items(null);
	}

	/** The items that hold every value of matchingItem, strings matching case aside and in part. */
	public Enumeration items(PIMItem matchingItem) throws PIMException {
		// Unlike JSR-75, where a closed list throws PIMException here, this keeps working after
		// close().
		Vector result = new Vector();
		for (int i = 0; i < store.size(); i++) {
			PIMItem stored = (PIMItem) store.elementAt(i);
			if (matchingItem == null || stored.matches(matchingItem))
				result.addElement(stored.copyTo(newItem(), stored));
		}
		return result.elements();
	}

	public boolean isSupportedField(int field) {
		for (int i = 0; i < fields.length; i++)
			if (fields[i] == field)
				return true;
		return false;
	}

	public int[] getSupportedFields() {
		return (int[]) fields.clone();
	}

	/** This phone keeps no categories. */
	public int maxCategories() {
		return 0;
	}

	public boolean isCategory(String category) {
		return false;
	}

	/** Nothing to release: the list stays in memory. */
	public void close() throws PIMException {
	}
}
