/*
 * Holds one comment list entry as public fields with no checks; mtype, cnum and unread default to
 * 0, the Strings to null.
 */
package com.jw.http;

public class KaiXinCommentListItem {
	public String appid;
	public String title;
	public String flogo;
	public String thread_cid;
	public String fuid;
	public String fname;
	public int mtype;
	public int cnum;
	public int unread;
	public String abscont;
	public String thumbUrl;
	public String ctime;
	public String fuid_last;
	public String fname_last;
	public String abscont_last;
	public String ctime_last;
	
	public KaiXinCommentListItem() {
	}
}
