/* Temporary JSR-75 PIM stand-in for 006 until the shared one in stubs/ lands (see notes). */
package javax.microedition.pim;

public interface Event extends PIMItem {
	int ALARM = 100, END = 102, NOTE = 104, START = 106, SUMMARY = 107;
}
