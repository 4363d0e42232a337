/*
 * Holds board detail entries in a Vector that is created empty on construction.
 */
package com.sonyericsson.kx;

import java.util.Vector;

/**
 * 留言板详细信息，其中包含各项留言板详细信息
 * <p>
 */

public class MessageBoardDetail {

	// 具体的留言板详细项对象
	public Vector items;

	public MessageBoardDetail() {
		items = new Vector();
	}

}
