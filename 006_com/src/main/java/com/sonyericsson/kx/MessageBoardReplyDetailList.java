/*
 * Holds sent-comment detail entries in a Vector that is created empty on construction.
 */
package com.sonyericsson.kx;

import java.util.Vector;

/**
 * sent comments对象
 * <p>
 */

public class MessageBoardReplyDetailList{
	
	
	public Vector items;
	public MessageBoardReplyDetailList(){
		items = new Vector();
	}
	
}
