/*
 * Holds inbox messages in a Vector that the constructor creates empty.
 */
package com.sonyericsson.kx;

import java.util.Vector;

/**
 * 短消息列表
 * <p>
 */

public class MessageInbox {
	
	// 多个inbox消息
	public Vector items;

	public MessageInbox() {
		items = new Vector();

	}
}
