/*
 * Holds one system message; action defaults to false, the Strings to null.
 */
package com.jw.http;

public class KaiXinSystemMessageListItem {
	public String smid;
	public String flogo;
	public boolean action;
	public String content;
	public String ctime;
	public String appid;
	
	public KaiXinSystemMessageListItem() {
	}
}
