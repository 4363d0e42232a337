package com.jw.text;

/**
 * 把输入的文字整理成网页(WAP)和表情显示共用的格式: 打出的表情符号换成 TextConstants 里完整的表情标记
 * (短信表情的标记带有结尾空格), 这样发出的文字在网站和手机上都显示为表情
 */
public class photoToWap {

	public static String parseText(String text, boolean isStatus) {
		String[] tags = isStatus ? TextConstants.statusTextTag : TextConstants.messageTextTag;
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < text.length()) {
			// 最长的表情符号优先
			int found = -1, len = 0;
			for (int t = 0; t < tags.length; t += 2) {
				String face = tags[t].trim();
				if (face.length() > len && text.startsWith(face, i)) {
					found = t;
					len = face.length();
				}
			}
			if (found < 0) {
				sb.append(text.charAt(i++));
				continue;
			}
			sb.append(tags[found]);
			i += len;
			// 已打出的空格算作标记的一部分
			for (int k = len; k < tags[found].length() && i < text.length() && text.charAt(i) == ' '; k++) {
				i++;
			}
		}
		return sb.toString();
	}
}
