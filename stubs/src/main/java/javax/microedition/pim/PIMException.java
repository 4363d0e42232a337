/*
 * Stand-in for JSR-75 javax.microedition.pim.PIMException, which no registry serves.
 */
package javax.microedition.pim;

public class PIMException extends Exception {

	public PIMException(String message) {
		super(message);
	}
}
