/*
 * Holds one ranch product item as public Strings, shorts and a KaixinTextScroller description.
 */
package com.jw.http;

import com.jw.text.KaixinTextScroller;

public class KaiXinRanchDetailProductItem {
	//KaiXinRanchDetailAnimalItem 长得差不多
	public String skey;
	/**
	 * Short fields default to 0 until set.
	 */
	public short type;
	public short pnum;
	public String name;
	public String pdesc;
	public short stealed;
	public String htime;
	public KaixinTextScroller description;
	
	public KaiXinRanchDetailProductItem() {
	}
}
