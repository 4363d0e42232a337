/*
 * Holds one sent user comment as six public String fields, null until set.
 */
package com.jw.http;

public class KaiXinSentUserCommentDetailItem {
	public String cid;
	public String fuid;
	public String fname;
	public String flogo;
	public String abscont;
	public String ctime;
	
	public KaiXinSentUserCommentDetailItem() {
	}
}
