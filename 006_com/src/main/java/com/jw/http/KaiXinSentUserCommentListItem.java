/*
 * Holds one sent user comment list entry; mtype and cnum default to 0 and the eight Strings to
 * null.
 */
package com.jw.http;

public class KaiXinSentUserCommentListItem {
	public int mtype;
	public String thread_cid;
	public String fuid;
	public String fname;
	public String flogo;
	public int cnum;
	public String abscont;
	public String ctime;
	public String abscont_last;
	public String ctime_last;
	
	public KaiXinSentUserCommentListItem() {
	}
}
