/*
 * Holds a message thread as public fields: items keeps KaiXinDetailMessageItem objects, while
 * fuids and fnames keep Strings.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinDetailMessage {
	public String strMid;
	public int usernum;
	/**
	 * A raw Vector returns elements as Object, so readers must cast.
	 */
	public Vector/*String*/ fuids = new Vector();
	public Vector/*String*/ fnames = new Vector();
	public int messageNum = 0;
	public Vector/*KaiXinDetailMessageItem*/ items = new Vector();
	
	public KaiXinDetailMessage() {
	}
	
}
