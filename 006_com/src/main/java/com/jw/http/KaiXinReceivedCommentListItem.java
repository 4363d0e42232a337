/*
 * Holds one received comment list entry as public fields; mtype, unread and cnum default to 0 and
 * the Strings to null.
 */
package com.jw.http;

public class KaiXinReceivedCommentListItem {
	public int mtype;
	public int unread;
	public String thread_cid;
	public String fuid;
	public String fname;
	public String flogo;
	public int cnum;
	public String abscont;
	public String ctime;
	public String fuid_last;
	public String fname_last;
	public String abscont_last;
	public String ctime_last;
	
	public KaiXinReceivedCommentListItem() {
	}
}
