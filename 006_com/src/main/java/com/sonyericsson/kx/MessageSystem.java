/*
 * Holds system messages in a Vector that starts empty. objectType and bMore are left for other
 * code to set.
 */
package com.sonyericsson.kx;

import java.util.Vector;

/**
 * system对象
 * <p>
 */

public class MessageSystem{
	
	
	public Vector items;
	// 用来记录本次所获取消息的类型
	public int[] objectType;
	public boolean bMore;
	
	public MessageSystem(){
		items = new Vector();
	}
	
}
