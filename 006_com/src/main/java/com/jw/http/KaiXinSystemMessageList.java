/*
 * Holds KaiXinSystemMessageListItem objects plus bMore, which defaults to false.
 */
package com.jw.http;

import java.util.Vector;

public class KaiXinSystemMessageList {
	public Vector/*KaiXinSystemMessageListItem*/ items = new Vector();
	public boolean bMore;
	
	public KaiXinSystemMessageList() {
	}
}
