/*
 * Holds KaiXinMessageItem objects in the notices Vector, which starts empty.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinMessage {
	public Vector/*KaiXinMessageItem*/ notices = new Vector();
	
	public KaiXinMessage() {
		
	}
}
