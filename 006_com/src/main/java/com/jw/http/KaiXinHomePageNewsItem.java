/*
 * Holds one home page news entry; type defaults to 0 until set.
 */
package com.jw.http;

public class KaiXinHomePageNewsItem {
	public String id;
	public String thumbnail;
	public String intro;
	public String ctime;
	public int type;
	
	public KaiXinHomePageNewsItem() {
	}
}
