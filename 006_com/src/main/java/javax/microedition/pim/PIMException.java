/* Temporary JSR-75 PIM stand-in for 006 until the shared one in stubs/ lands (see notes). */
package javax.microedition.pim;

public class PIMException extends Exception {
	public PIMException(String s) {
		super(s);
	}
}
