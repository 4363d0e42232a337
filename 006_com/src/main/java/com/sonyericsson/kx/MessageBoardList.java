/*
 * Holds received-comment entries in a Vector that is created empty on construction.
 */
package com.sonyericsson.kx;

import java.util.Vector;

/**
 * receive comments对象
 * <p>
 */

public class MessageBoardList{
	
	
	public Vector items;
	public MessageBoardList(){
		items = new Vector();
	}
	
}
