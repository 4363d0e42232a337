/*
 * Holds KaiXinReceivedCommentListItem objects in a raw Vector that starts empty.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinReceivedCommentList {	
	public Vector/*KaiXinReceivedCommentListItem*/ items = new Vector();
	
	public KaiXinReceivedCommentList() {
	}
}
