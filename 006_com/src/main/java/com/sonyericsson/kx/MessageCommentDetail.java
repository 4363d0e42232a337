/*
 * Header of one comment thread (app id, title, thread id, type and reply count) plus its reply
 * entries in a Vector that starts empty. bMore records whether more replies exist. The icon and
 * scroller are set by other code.
 */
package com.sonyericsson.kx;

import com.jw.text.KaixinTextScroller;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * receive comment detail对象
 * <p>
 */

public class MessageCommentDetail {
	//messageitem的属性
	public String appid;
	public String title;
	public String flogo;
	public String thread_cid;
	public int mtype;
	//回复的数量
	public int cnum;
	//图标图片
	public Image ficon;
	//文字部分，KaixinTextScroller对象下有个content的String[]属性，一行一行的打印内容
	public KaixinTextScroller content;
	//是否还有回复
    public boolean bMore;
	//具体的留言板对象
	public Vector items;
	
	public MessageCommentDetail(){
		items = new Vector();
	}
	
}
