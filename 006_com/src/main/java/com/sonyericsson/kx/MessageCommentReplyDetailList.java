/*
 * Header of a sent-comment thread, with its replies in a Vector that starts empty. bMore flags
 * whether more replies exist.
 */
package com.sonyericsson.kx;

import java.util.Vector;

/**
 * sent comment detail对象
 * <p>
 */

public class MessageCommentReplyDetailList{
	
	
	//messageitem的属性
	public String appid;
	public String title;
	public String thread_cid;
	public int mtype;
	//回复的数量
	public int cnum;

	
	//具体的留言板对象
	public Vector items;
	
	public boolean bMore; 
	
	
	public MessageCommentReplyDetailList(){
		items = new Vector();
	}
	
}
