/*
 * Holds KaiXinCommentListItem entries in a raw Vector that starts empty.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinCommentList {
	public Vector/*KaiXinCommentListItem*/ items = new Vector();
	
	public KaiXinCommentList() {
	}
}
