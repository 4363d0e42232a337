/*
 * Sent-comment list entry. It extends KaiXinCommentListItem with images, two content scrollers, a
 * recent-reply scroller and a line count, and setValue refills the inherited data.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinCommentListItem;
import com.jw.text.KaixinTextScroller;

import javax.microedition.lcdui.Image;

public class  MessageCommentReplyListItem extends com.jw.http.KaiXinCommentListItem {
	public Image appicon;
	public int apptype;
	//图标图片
	public Image ficon;
	
	//回复文字的第一部分的内容
	public KaixinTextScroller content1;
	//回复文字的第二部分的内容
	public KaixinTextScroller content2;
	
	
	//最近一次回复
	public KaixinTextScroller recentReply;
	
	
	//文字部分内容的行数
	public int paintHeight;
	
	
	//缩略图片
	public Image thumbImg;

	/**
	 * All inherited fields are copied. fname alone is cut to three characters plus "...", e.g.
	 * "abcd" becomes "abc...", and fname_last stays full. The images, scrollers, apptype and
	 * paintHeight are not set here.
	 */
	public void setValue(KaiXinCommentListItem father){
		this.appid = father.appid;
		this.title = father.title;
		this.flogo = father.flogo;
		this.thread_cid = father.thread_cid;
		this.fuid = father.fuid;
		this.fname = father.fname;
		if (fname!=null&&fname.length()>3){
			fname=fname.substring(0, 3)+"...";
		}
		this.mtype = father.mtype;
		this.cnum = father.cnum;
		this.unread = father.unread;
		
		this.abscont = father.abscont;
		this.thumbUrl = father.thumbUrl;
		this.ctime = father.ctime;
		this.fuid_last = father.fuid_last;
		this.fname_last = father.fname_last;
		this.abscont_last = father.abscont_last;
		this.ctime_last = father.ctime_last;		
	}
}
