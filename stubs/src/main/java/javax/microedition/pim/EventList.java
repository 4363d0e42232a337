/*
 * Stand-in for JSR-75 javax.microedition.pim.EventList, which no registry serves: the phone's calendar
 * (see PIM), events with a summary, start, end, alarm and note, without repeats or categories.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

public class EventList extends PIMList {

	public static final int STARTING = 0;

	EventList(Vector store) {
		super(store, new int[] { Event.SUMMARY, Event.START, Event.END, Event.ALARM, Event.NOTE });
	}

	PIMItem newItem() {
		return createEvent();
	}

	public Event createEvent() {
		return new Event(this);
	}

	/** A new, uncommitted event of this list with the values of item. */
	public Event importEvent(Event item) {
		return (Event) item.copyTo(createEvent(), null);
	}

	/**
	 * The events that start from startDate to endDate (the STARTING search, the only one the parts make;
	 * events do not repeat, so initialEventOnly changes nothing).
	 */
	public Enumeration items(int searchType, long startDate, long endDate, boolean initialEventOnly)
			throws PIMException {
		Vector result = new Vector();
		for (Enumeration e = items(); e.hasMoreElements();) {
			Event event = (Event) e.nextElement();
			if (event.countValues(Event.START) > 0) {
				long start = ((Long) event.value(Event.START, 0)).longValue();
				if (start >= startDate && start <= endDate)
					result.addElement(event);
			}
		}
		return result.elements();
	}
}
