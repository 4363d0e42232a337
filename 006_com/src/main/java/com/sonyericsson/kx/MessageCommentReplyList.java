/*
 * Holds sent comment entries in a Vector that starts empty on construction.
 */
package com.sonyericsson.kx;

import java.util.Vector;

/**
 * sent comment对象
 * <p>
 */

public class MessageCommentReplyList{
	
	
	
	public Vector items;
	
	
	public MessageCommentReplyList(){
		items = new Vector();
	}
	
}
