/*
 * One message in an inbox conversation, copied from a KaiXinDetailMessageItem by setValue. The
 * icon, line count and scroller are filled in elsewhere.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinDetailMessageItem;
import com.jw.text.KaixinTextScroller;

import javax.microedition.lcdui.Image;

public class MessageInboxDetailItem {
	public String flogo;
	public String mid;
	public String fuid;
	public String fname;
	public String abscont;
	public String ctime;

	// 文字部分内容的行数
	public int paintHeight;
	// 图标图片
	public Image ficon;

	// 文字部分，KaixinTextScroller对象下有个content的String[]属性，一行一行的打印内容
	public KaixinTextScroller content;

	public void setValue(KaiXinDetailMessageItem father) {
		this.flogo = father.flogo;
		this.mid = father.mid;
		this.fuid = father.fuid;
		this.fname = father.fname;
		// A name above three characters becomes its first three plus "...", e.g. "abcd" becomes
		// "abc...".
		if (fname != null && fname.length() > 3) {
			fname = fname.substring(0, 3) + "...";
		}
		// The raw copy is replaced at once by the result of Tools.refreshStr with the "<p >" and
		// "</p >" markers, so after setValue abscont holds the processed text.
		this.abscont = father.abscont;
		//找到p标签
		this.abscont=Tools.refreshStr(this.abscont, "<p >", "</p >");
		this.ctime = father.ctime;
	}
}
