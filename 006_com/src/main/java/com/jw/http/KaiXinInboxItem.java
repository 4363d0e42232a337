/*
 * Holds one inbox entry; uids and fnames are String Vectors, and the int fields default to 0 until
 * set.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinInboxItem {
	public String mid;
	public int mtype;
	public String abscont;
	public String ctime;
	public String fuid;
	public int unread;
	public String flogo;
	public int msgnum;
	public Vector/*String*/ uids = new Vector();
	public Vector/*String*/ fnames = new Vector();
	
	public KaiXinInboxItem() {
		
	}
}
