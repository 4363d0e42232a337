/*
 * Holds KaiXinSentUserCommentListItem objects in a raw Vector that starts empty.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinSentUserCommentList {
	public Vector/*KaiXinSentUserCommentListItem*/ items = new Vector();
	
	public KaiXinSentUserCommentList() {
	}
}
