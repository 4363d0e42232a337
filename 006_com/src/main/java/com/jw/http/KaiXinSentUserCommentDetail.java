/*
 * Holds a sent user comment thread; items keeps KaiXinSentUserCommentDetailItem objects and bMore
 * defaults to false.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinSentUserCommentDetail {
	public String thread_cid;
	public int mtype;
	public String flogo;
	public int cnum;
	public boolean bMore;
	public Vector/*KaiXinSentUserCommentDetailItem*/ items = new Vector();
	
	public KaiXinSentUserCommentDetail() {
	}
}
