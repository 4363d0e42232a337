package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Base64 编码与解码（不分行）
 */
public final class Base64Codec {
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static byte[] encode(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xFF) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xFF) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xFF;
			}
			sb.append(ALPHABET.charAt(n >> 18 & 63));
			sb.append(ALPHABET.charAt(n >> 12 & 63));
			sb.append(i + 1 < data.length ? ALPHABET.charAt(n >> 6 & 63) : '=');
			sb.append(i + 2 < data.length ? ALPHABET.charAt(n & 63) : '=');
		}
		return sb.toString().getBytes();
	}

	public static byte[] encodeBase64(byte[] data) {
		return encode(data);
	}

	/** Decodes the whole text; characters outside the alphabet (line breaks) are skipped. */
	public static byte[] decode(String text) {
		return (byte[]) decodeFields(text + "====").get("data");
	}

	public static byte[] decodeBase64(String text) {
		return decode(text);
	}

	/** Decodes the complete four-character groups: "data" the bytes, "str" the characters left over. */
	public static Hashtable decodeFields(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		int count = 0;
		int pad = 0;
		int end = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int v = ALPHABET.indexOf(c);
			if (c == '=') {
				pad++;
				v = 0;
			} else if (v < 0 || pad > 0) {
				continue;
			}
			n = n << 6 | v;
			if (++count == 4) {
				if (pad < 3) {
					out.write(n >> 16);
				}
				if (pad < 2) {
					out.write(n >> 8);
				}
				if (pad < 1) {
					out.write(n);
				}
				n = 0;
				count = 0;
				end = i + 1;
				if (pad > 0) {
					break;
				}
			}
		}
		Hashtable result = new Hashtable();
		result.put("data", out.toByteArray());
		result.put("str", pad > 0 ? "" : text.substring(end));
		return result;
	}

	private Base64Codec() {
	}
}
