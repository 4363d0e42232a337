/*
 * One sent-comment detail entry, filled by setValue from a KaiXinSentUserCommentDetailItem. The
 * icon, line count and scroller are left for other code to set.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinSentUserCommentDetailItem;
import com.jw.text.KaixinTextScroller;

import javax.microedition.lcdui.Image;

/**
 * 查看留言板回复详细信息所填充的数据
 * <p>
 */

public class MessageBoardReplyDetailItem {
	public String flogo;
	public String cid;
	public String fuid;
	public String fname;
	public String abscont;
	public String ctime;
	//图标图片
	public Image ficon;
	//文字部分内容的行数
	public int paintHeight;
	//文字部分，KaixinTextScroller对象下有个content的String[]属性，一行一行的打印内容
	public KaixinTextScroller content;

	public void setValue(KaiXinSentUserCommentDetailItem father){
		this.flogo=father.flogo;
		this.cid=father.cid;
		this.fuid=father.fuid;
		this.fname=father.fname;
		// A long name keeps its first three characters plus "...", so "abcd" becomes "abc...". A
		// null or short name passes through unchanged.
		if (fname!=null&&fname.length()>3){
			fname=fname.substring(0, 3)+"...";
		}
		this.abscont=father.abscont;
		this.ctime=father.ctime;
	}
}
