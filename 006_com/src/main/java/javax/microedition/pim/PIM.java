/* Temporary JSR-75 PIM stand-in for 006 until the shared one in stubs/ lands (see notes): one in-memory calendar. */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PIM {
	public static final int EVENT_LIST = 2, READ_ONLY = 1, WRITE_ONLY = 2, READ_WRITE = 3;

	public static final Vector events = new Vector();
	static final PIM pim = new PIM();

	public static PIM getInstance() {
		return pim;
	}

	public String[] listPIMLists(int type) {
		return new String[] { "Calendar" };
	}

	public PIMList openPIMList(int type, int mode) throws PIMException {
		return new Cal();
	}

	public PIMList openPIMList(int type, int mode, String name) throws PIMException {
		return new Cal();
	}

	public interface PIMList {
	}

	static class Ev implements Event {
		Hashtable fields = new Hashtable();

		public void addString(int field, int attributes, String value) {
			fields.put(new Integer(field), value);
		}

		public void addDate(int field, int attributes, long value) {
			fields.put(new Integer(field), new Long(value));
		}

		public void addInt(int field, int attributes, int value) {
			fields.put(new Integer(field), new Integer(value));
		}

		public String getString(int field, int index) {
			return (String) fields.get(new Integer(field));
		}

		public void addToCategory(String category) {
		}

		public void commit() {
			if (!events.contains(this)) {
				events.addElement(this);
			}
		}
	}

	static class Cal implements EventList, PIMList {
		public Event createEvent() {
			return new Ev();
		}

		public Enumeration items(int searchType, long startDate, long endDate, boolean initialEventOnly) {
			Vector v = new Vector();
			for (int i = 0; i < events.size(); i++) {
				Long start = (Long) ((Ev) events.elementAt(i)).fields.get(new Integer(Event.START));
				if (start != null && start.longValue() >= startDate && start.longValue() <= endDate) {
					v.addElement(events.elementAt(i));
				}
			}
			return v.elements();
		}

		public boolean isSupportedField(int field) {
			return true;
		}

		public int[] getSupportedFields() {
			return new int[] { Event.ALARM, Event.END, Event.NOTE, Event.START, Event.SUMMARY };
		}

		public int maxCategories() {
			return 0;
		}

		public boolean isCategory(String category) {
			return false;
		}

		public Event importEvent(Event item) {
			return item;
		}

		public void close() {
		}
	}
}
