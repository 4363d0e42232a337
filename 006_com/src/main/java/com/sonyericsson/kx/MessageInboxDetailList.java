/*
 * Conversation state: message entries, a description scroller, and participant names and ids.
 * items, fuids and fnames start as empty Vectors and messageNum starts at 0. The other fields keep
 * their defaults until set.
 */
package com.sonyericsson.kx;

import com.jw.text.KaixinTextScroller;

import java.util.Vector;

/**
 * inbox对象
 * <p>
 */

public class MessageInboxDetailList {

	//查看到的短信总数
	public int messageNum=0;
	// 具体的短信项对象
	public Vector items;
	
	//具体的内容滚动条
	public KaixinTextScroller description;
	
	// 所有联系人的名字及id
	public String[] friendsName;
	public Vector fuids = new Vector();
	public Vector fnames = new Vector();

	public int usernum;
	public String strMid;

	public MessageInboxDetailList() {
		items = new Vector();

	}

}
