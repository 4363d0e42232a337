/*
 * Holds one garden detail item; description and aname are KaixinTextScroller objects, and the
 * other fields are Strings and shorts.
 */
package com.jw.http;

import com.jw.text.KaixinTextScroller;

public class KaiXinGardenDetailItem {
	public String name;
	public short cropsid;
	public String htime;
	public KaixinTextScroller description;
	public String growper;
	public KaixinTextScroller aname;
	/**
	 * Each short holds values from -32768 to 32767 and is 0 until set.
	 */
	public short farmnum;
	public short status;
	public short shared;
	public String growdesc;
	public String sharename;
	public short stealed;
	
	public KaiXinGardenDetailItem() {
	}
}
