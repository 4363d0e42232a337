/*
 * Holds inbox entries, KaiXinInboxItem objects, in a raw Vector that starts empty.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinInbox {
	public Vector/*KaiXinInboxItem*/ items = new Vector();
	
	public KaiXinInbox() {
		
	}

}
