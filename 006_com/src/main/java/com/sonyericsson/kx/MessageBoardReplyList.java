/*
 * Holds sent-comment list entries in a Vector that starts empty on construction.
 */
package com.sonyericsson.kx;

import java.util.Vector;

/**
 * sent comments对象
 * <p>
 */

public class MessageBoardReplyList{
	
	
	public Vector items;
	public MessageBoardReplyList(){
		items = new Vector();
	}
	
}
