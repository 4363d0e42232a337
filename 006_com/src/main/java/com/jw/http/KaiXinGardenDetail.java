/*
 * Holds a garden detail view: String fields, an lcdui Image, a KaixinTextScroller and a Vector of
 * KaiXinGardenDetailItem objects.
 */
package com.jw.http;

import com.jw.text.KaixinTextScroller;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class KaiXinGardenDetail {
	public String fuid;
	public String fname;
	public String flogo;
	public Image ficon;
	public String cash;
	public String ranktip;
	public String tcharms;
	
	public KaixinTextScroller info;
	public Vector/*KaiXinGardenDetailItem*/ items = new Vector();
	
	public KaiXinGardenDetail() {
	}
	
}
