/*
 * Holds home page Strings and a news Vector of KaiXinHomePageNewsItem objects, starting empty.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinHomepage {
	public String logo;
	public String realname; 
	public String note; 
	public String notetime;
	public Vector/*KaiXinHomePageNewsItem*/ news = new Vector();
	
	public KaiXinHomepage() {
	}
}
