package com.jw.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * CMWAP 应答的输入流; mode 1 为 chunked 编码, 读出时去掉分块头
 */
public class CmwapInputStream extends InputStream {
	InputStream in;
	int mode;
	int left = 0; // 当前块剩余字节, -1 为结束

	public CmwapInputStream(InputStream in, int mode) {
		this.in = in;
		this.mode = mode;
	}

	public int read() throws IOException {
		if (mode != 1) {
			return in.read();
		}
		if (left == 0) {
			left = chunkSize();
		}
		if (left <= 0) {
			left = -1;
			return -1;
		}
		left--;
		int c = in.read();
		if (left == 0) {
			in.read(); // CR LF after the chunk
			in.read();
		}
		return c;
	}

	// 读一行分块头: 十六进制长度, 可带 ";扩展"
	int chunkSize() throws IOException {
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		String s = sb.toString().trim();
		if (s.indexOf(';') >= 0) {
			s = s.substring(0, s.indexOf(';')).trim();
		}
		try {
			return Integer.parseInt(s, 16);
		} catch (Exception e) {
			return -1;
		}
	}

	public void close() throws IOException {
		in.close();
	}
}
