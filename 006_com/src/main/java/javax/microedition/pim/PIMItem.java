/* Temporary JSR-75 PIM stand-in for 006 until the shared one in stubs/ lands (see notes). */
package javax.microedition.pim;

public interface PIMItem {
	int ATTR_NONE = 0;

	void addString(int field, int attributes, String value);

	void addDate(int field, int attributes, long value);

	void addInt(int field, int attributes, int value);

	String getString(int field, int index);

	void addToCategory(String category) throws PIMException;

	void commit() throws PIMException;
}
