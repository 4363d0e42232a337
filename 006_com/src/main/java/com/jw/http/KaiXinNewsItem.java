/*
 * Holds one news entry; nType defaults to 0, the Strings to null.
 */
package com.jw.http;

public class KaiXinNewsItem {
	public int nType;
	public String intro;
	public String ctime;
	public String fuid;
	public String fname;
	public String flogo;
	public KaiXinNewsItem() {}
}
