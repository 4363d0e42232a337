/*
 * Holds fname, fuid and a raw Vector of String values in finfo.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinHomePageNews {
	public String fname;
	public String fuid; 
	public Vector/*String*/ finfo = new Vector();
	
	public KaiXinHomePageNews() {
	}
}
