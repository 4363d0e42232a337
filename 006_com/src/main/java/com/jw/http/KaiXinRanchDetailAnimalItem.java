/*
 * Holds one ranch animal item; aname and description are KaixinTextScroller objects, and animalsid
 * is a long.
 */
package com.jw.http;

import com.jw.text.KaixinTextScroller;

public class KaiXinRanchDetailAnimalItem {
	public long animalsid;
	public String name;
	public String growdesc;
	public String growper;
	public short status;
	public short bproduct;
	public String htime;
	public KaixinTextScroller aname;
	public KaixinTextScroller description;
	
	public KaiXinRanchDetailAnimalItem() {
	}
}
