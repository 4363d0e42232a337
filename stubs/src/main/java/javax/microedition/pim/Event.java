/*
 * Stand-in for JSR-75 javax.microedition.pim.Event, which no registry serves: one event of the phone's
 * calendar (see EventList). The constants have the JSR-75 values; START and END are dates in milliseconds.
 */
package javax.microedition.pim;

public class Event extends PIMItem {

	public static final int ALARM = 100;
	public static final int END = 102;
	public static final int NOTE = 104;
	public static final int START = 106;
	public static final int SUMMARY = 107;

	Event(PIMList list) {
		super(list);
	}
}
