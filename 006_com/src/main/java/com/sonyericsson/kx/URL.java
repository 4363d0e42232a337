/*
 * Fixed WAP addresses built from one shared host prefix. The endpoints ending in "verify=" need
 * the caller to append a verify value before use; homeUrl and moreZujianURL resolve to the same
 * string.
 */
package com.sonyericsson.kx;

public class URL {
	public static final int messageListURLBegin = 0;
	public static final int zuijianListURLBegin = 6;
	
	public static final String kaixinHome = "http://wap.kaixin001.com";
	public static final String homeUrl =  kaixinHome + "/home/?";
	/**
	 * The board, comment, message, record, photo and diary pages differ only in path, and the
	 * reply variants point at the send scripts.
	 */
	public static final String boardHomeURL =   kaixinHome + "/comment/uindex.php?verify=";
	public static final String boardReplyHomeURL = kaixinHome + "/comment/usend.php?verify=";
	public static final String commentHomeURL =   kaixinHome + "/comment/index.php?verify=";
	public static final String commentReplyHomeURL = kaixinHome + "/comment/send.php?verify=";
	public static final String systemMessageHomeURL = kaixinHome + "/msg/sys.php?verify=";
	public static final String inboxHomeURL = kaixinHome + "/msg/inbox.php?verify=";
	
	public static final String recordHomeURL = kaixinHome + "/record/list.php?verify=";
	public static final String photoHomeURL = kaixinHome + "/photo/albumlist.php?verify=";
	public static final String diaryHomeURL = kaixinHome + "/diary/list.php?verify=";
	
	public static final String moreZujianURL = URL.kaixinHome + "/home/?";
}
