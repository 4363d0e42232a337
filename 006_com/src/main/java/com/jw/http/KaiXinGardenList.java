/*
 * Pairs a KaixinTextScroller with a Vector of KaiXinGardenListItem objects, which starts empty.
 */
package com.jw.http;

import com.jw.text.KaixinTextScroller;

import java.util.Vector;

public class KaiXinGardenList {
	public KaixinTextScroller info;
	public Vector/*KaiXinGardenListItem*/ items = new Vector();
	
	public KaiXinGardenList() {
	}
}
