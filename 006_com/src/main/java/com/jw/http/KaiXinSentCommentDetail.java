/*
 * Holds a sent comment thread; its items Vector is marked for KaiXinReceivedCommentDetailItem
 * objects, and bMore defaults to false.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinSentCommentDetail {
	public int mtype;
	public String appid;
	public String title;
	public int cnum;
	public boolean bMore;
	public String thread_cid;
	public Vector/*KaiXinReceivedCommentDetailItem*/ items = new Vector();
	
	public KaiXinSentCommentDetail() {	
	}
}
