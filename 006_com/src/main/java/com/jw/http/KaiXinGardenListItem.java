/*
 * Holds one garden list entry as public fields, including an lcdui Image that starts null.
 */
package com.jw.http;

import javax.microedition.lcdui.Image;

public class KaiXinGardenListItem {
	public String fuid;
	public String fname;
	public String flogo;
	public Image ficon;
	public short mature;
	public String mtime;
	
	public KaiXinGardenListItem() {
	}
}
