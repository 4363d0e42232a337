/* Temporary JSR-75 PIM stand-in for 006 until the shared one in stubs/ lands (see notes). */
package javax.microedition.pim;

import java.util.Enumeration;

public interface EventList {
	int STARTING = 0;

	Event createEvent();

	Enumeration items(int searchType, long startDate, long endDate, boolean initialEventOnly) throws PIMException;

	boolean isSupportedField(int field);

	int[] getSupportedFields();

	int maxCategories();

	boolean isCategory(String category) throws PIMException;

	Event importEvent(Event item);

	void close() throws PIMException;
}
