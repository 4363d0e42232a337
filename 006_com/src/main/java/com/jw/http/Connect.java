package com.jw.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP 连接: GET, 表单 POST 和数据 POST, 进度和取消
 */
public class Connect {
	String testUrl;
	HttpConnection hc;
	int progress = 0;

	public Connect(String testUrl) {
		this.testUrl = testUrl;
	}

	// GET, 失败时返回 null
	public byte[] read(String url) {
		return read(url, null, null);
	}

	// 表单 POST
	public byte[] read(String url, UploadData data) {
		return read(url, data.strType, data.strText.getBytes());
	}

	// 数据 POST (照片)
	public byte[] read(String url, byte[] data) {
		return read(url, "application/octet-stream", data);
	}

	byte[] read(String url, String type, byte[] data) {
		HttpConnection c = null;
		progress = 0;
		try {
			c = hc = (HttpConnection) Connector.open(url);
			if (data != null) {
				c.setRequestMethod(HttpConnection.POST);
				c.setRequestProperty("Content-Type", type);
				c.setRequestProperty("Content-Length", String.valueOf(data.length));
				OutputStream os = c.openOutputStream();
				for (int i = 0; i < data.length; i += 1024) {
					os.write(data, i, Math.min(1024, data.length - i));
					progress = (i + 1024) * 90 / data.length;
				}
				os.close();
			}
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}
			InputStream is = c.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
			progress = 100;
			return out.toByteArray();
		} catch (Exception e) {
			System.out.println("Connect.read " + url + ": " + e.toString());
			return null;
		} finally {
			cancel(c);
		}
	}

	public int getProgress() {
		return Math.min(progress, 100);
	}

	public void cancelHTTP() {
		cancel(hc);
	}

	public void stopThread() {
		cancelHTTP();
	}

	void cancel(HttpConnection c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
		}
	}

	// 网络方式: 0 无法连接, 1 直连(WLAN), 2 经网关(WAP)
	public int getStatus() {
		if (read(testUrl) == null) {
			return 0;
		}
		return System.getProperty("http.proxyHost") == null ? 1 : 2;
	}

	// UTF-8 URL 编码
	public static String urlEncode(String s) {
		StringBuffer sb = new StringBuffer();
		byte[] b;
		try {
			b = s.getBytes("UTF-8");
		} catch (Exception e) {
			b = s.getBytes();
		}
		for (int i = 0; i < b.length; i++) {
			int c = b[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_'
					|| c == '.' || c == '*') {
				sb.append((char) c);
			} else {
				sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
			}
		}
		return sb.toString();
	}

	// 密码的 MD5 摘要 (十六进制)
	public static String digestString(String s) {
		try {
			byte[] b = s.getBytes("UTF-8");
			byte[] d = new byte[16];
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(b, 0, b.length);
			md.digest(d, 0, 16);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < d.length; i++) {
				sb.append("0123456789abcdef".charAt((d[i] >> 4) & 15)).append("0123456789abcdef".charAt(d[i] & 15));
			}
			return sb.toString();
		} catch (Exception e) {
			return s;
		}
	}

	// begin 与其后第一个 end 之间的文字
	public static String findString(String s, String begin, String end) {
		int i = s.indexOf(begin);
		if (i < 0) {
			return "";
		}
		i += begin.length();
		int j = s.indexOf(end, i);
		return j < 0 ? s.substring(i) : s.substring(i, j);
	}

	// 从 from 起第一个 tag 之后的文字
	public static String findString(String s, String tag, int from) {
		int i = s.indexOf(tag, from);
		return i < 0 ? "" : s.substring(i + tag.length());
	}
}
