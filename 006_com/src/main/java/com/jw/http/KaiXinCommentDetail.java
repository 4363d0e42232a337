package com.jw.http;

// a received comment thread: a sent-comment thread plus the logo of the commented item
public class KaiXinCommentDetail extends KaiXinSentCommentDetail {
	public String flogo;
}
