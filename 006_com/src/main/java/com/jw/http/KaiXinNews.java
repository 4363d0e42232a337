/*
 * Holds KaiXinNewsItem objects in the news Vector, which starts empty.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinNews {
	public Vector/*KaiXinNewsItem*/ news = new Vector();
	
	public KaiXinNews() {
		
	}
}
