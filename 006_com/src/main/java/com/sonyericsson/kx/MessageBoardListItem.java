/*
 * Adds display fields to the received-comment list item, and refills the inherited fields from
 * another instance through setValue.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinReceivedCommentListItem;
import com.jw.text.KaixinTextScroller;

import javax.microedition.lcdui.Image;

/**
 * 留言板列表信息对象
 * <p>
 */

public class MessageBoardListItem extends
		com.jw.http.KaiXinReceivedCommentListItem {

	// 图标图片
	public Image ficon;

	// 文字部分，KaixinTextScroller对象下有个content的String[]属性，一行一行的打印内容
	public KaixinTextScroller content;
	public KaixinTextScroller recentReply;

	public void setValue(KaiXinReceivedCommentListItem comment) {
		this.flogo = comment.flogo;
		this.thread_cid = comment.thread_cid;
		this.fuid = comment.fuid;
		this.fname = comment.fname;
		// Only fname is shortened to three characters plus "..."; fname_last is copied at full
		// length.
		if (fname != null && fname.length() > 3) {
			fname = fname.substring(0, 3) + "...";
		}
		this.mtype = comment.mtype;
		this.cnum = comment.cnum;
		this.unread = comment.unread;
		this.abscont = comment.abscont;
		// The creation time passes through TimeStamp and its string form is stored here.
		// ctime_last below is copied unchanged.
		this.ctime = new TimeStamp(comment.ctime).toString();

		this.fuid_last = comment.fuid_last;
		this.fname_last = comment.fname_last;
		this.abscont_last = comment.abscont_last;
		this.ctime_last = comment.ctime_last;

	}
}
