/*
 * Holds a received comment thread; items keeps KaiXinReceivedCommentDetailItem objects and bMore
 * defaults to false.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinReceivedCommentDetail {
	public String thread_cid;
	public int mtype;
	public String flogo;
	public int cnum;
	public boolean bMore;
	public Vector/*KaiXinReceivedCommentDetailItem*/ items = new Vector();
	
	public KaiXinReceivedCommentDetail() {		
	}
}
