/*
 * Holds one notice as an mType and a num.
 */
package com.jw.http;

public class KaiXinMessageItem {
	/**
	 * The six constants run from 1 to 6, so the default mType of 0 matches none of them.
	 */
	public static final int KAIXINMESSAGETYPE_1 = 1;
	public static final int KAIXINMESSAGETYPE_2 = 2;
	public static final int KAIXINMESSAGETYPE_3 = 3;
	public static final int KAIXINMESSAGETYPE_4 = 4;
	public static final int KAIXINMESSAGETYPE_5 = 5;
	public static final int KAIXINMESSAGETYPE_6 = 6;
	
	public int mType;
	public int num;
	public KaiXinMessageItem() {
		
	}
}
