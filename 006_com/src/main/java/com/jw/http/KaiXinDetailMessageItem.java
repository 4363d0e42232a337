/*
 * Holds one detailed message entry as public String fields, each null until set.
 */
package com.jw.http;

public class KaiXinDetailMessageItem {
	public String mid;
	public String fuid;
	public String fname;
	public String flogo;
	public String abscont;
	public String ctime;
	public KaiXinDetailMessageItem() {
	}
}
