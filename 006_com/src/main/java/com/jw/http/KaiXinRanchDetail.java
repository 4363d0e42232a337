/*
 * Holds a ranch detail view: String fields, an lcdui Image, and two Vectors, aitems for
 * KaiXinRanchDetailAnimalItem and pitems for KaiXinRanchDetailProductItem.
 */
package com.jw.http;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class KaiXinRanchDetail {
	public String fuid;
	public String fname;
	public String flogo;
	public Image ficon;
	public String cash;
	public String ranktip;
	public String tcharms;
	
	public Vector/*KaiXinRanchDetailAnimalItem*/ aitems = new Vector();
	public Vector/*KaiXinRanchDetailProductItem*/ pitems = new Vector();
	
	public KaiXinRanchDetail() {
	}
	
}
