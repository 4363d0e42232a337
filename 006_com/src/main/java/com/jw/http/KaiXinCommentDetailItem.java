package com.jw.http;

// one comment of a comment thread, which may carry a photo thumbnail
public class KaiXinCommentDetailItem extends KaiXinReceivedCommentDetailItem {
	public String thumbUrl;
}
