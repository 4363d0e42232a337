/*
 * Static helpers for percent-encoding a string's UTF-8 bytes and for converting between chars and
 * UTF-8 bytes by hand. decodeUtf8 works in two passes: encodeUtf16 builds a two-bytes-per-char
 * buffer, low byte first, and decodeUtf16 reads it back.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class StringCodec {
	/**
	 * Produces three chars per UTF-8 byte, escaping every byte including ASCII, in upper-case hex.
	 * For example, "A" (0x41) gives %41, and byte 0xE4 gives %E4 because nibbles above 9 add 55 to
	 * reach 'A'.
	 */
	public static char[] encodePercent(String str) {
		char[] outBuf = null;
		byte[] strBuf = null;
		try {
			outBuf = new char[str.getBytes("UTF-8").length * 3];
			strBuf = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < strBuf.length; i++) {
			outBuf[i * 3] = '%';

			// The mask after the shift removes the sign extension of negative bytes, so 0xE4
			// yields 14, not a negative value.
			char c = (char) ((strBuf[i] >> 4) & 0x0f);

			if (c <= 9) {
				outBuf[i * 3 + 1] = (char) (c + 48);
			} else {
				outBuf[i * 3 + 1] = (char) (c + 55);
			}

			char c2 = (char) (strBuf[i] & 0x0f);

			if (c2 <= 9) {
				outBuf[i * 3 + 2] = (char) (c2 + 48);
			} else {
				outBuf[i * 3 + 2] = (char) (c2 + 55);
			}
		}

		return outBuf;
	}

	/**
	 * Picks the UTF-8 length from the char value. Example: U+4E2D becomes 0xE4 0xB8 0xAD.
	 */
	public static byte[] encodeUtf8(char[] cs) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		byte[] c = new byte[4];

		try {
			for (int i = 0; i < cs.length; i++) {
				int t = 0;

				if (cs[i] < 128) {
					c[t++] = (byte) cs[i];
				} else if (cs[i] < 2048) {
					c[t++] = (byte) ((cs[i] >> 6) | 192);
					c[t++] = (byte) ((cs[i] & 63) | 128);
				} else if (cs[i] < 65536) {
					c[t++] = (byte) ((cs[i] >> 12) | 224);
					c[t++] = (byte) (((cs[i] >> 6) & 63) | 128);
					c[t++] = (byte) ((cs[i] & 63) | 128);
				} else {
					c[t++] = (byte) ((cs[i] >> 18) | 240);
					c[t++] = (byte) (((cs[i] >> 12) & 63) | 128);
					c[t++] = (byte) (((cs[i] >> 6) & 63) | 128);
					c[t++] = (byte) ((cs[i] & 63) | 128);
				}

				bo.write(c, 0, t);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}

		return bo.toByteArray();
	}

	public static String decodeUtf8(byte[] buf, int off, int len) {
		byte[] buffer = encodeUtf16(buf, off, len);
		return decodeUtf16(buffer, 0, buffer.length);
	}

	public static String decodeUtf16(byte[] buf, int off, int len) {
		StringBuffer sBuf = new StringBuffer();

		int i = off;
		// end is the last index of the range, so a pair is only read when its second byte is
		// inside the range. With len 3, the odd trailing byte is dropped.
		int end = off + len - 1;

		try {
			while (i < end) {
				// Low byte first: bytes 0x2D 0x4E give U+4E2D.
				char c = (char) (((buf[i + 1] << 8) & 0xff00) | (buf[i] & 0xff));
				i = i + 2;

				sBuf.append(c);
			}
		} catch (Throwable e) {
		} finally {
			System.gc();
		}

		return sBuf.toString();
	}

	/**
	 * Each UTF-8 sequence becomes two bytes, low then high. The lead byte's top bits choose the
	 * form: 0xxxxxxx, 110xxxxx, 1110xxxx, or otherwise a four-byte form.
	 */
	private static byte[] encodeUtf16(byte[] buf, int off, int len) {
		int index = off;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] arrayOfByte = new byte[2];

		try {
			while (index < off + len) {
				int i = buf[index];

				if (((i >> 7) & 0x01) == 0) {
					arrayOfByte[0] = (byte) i;
					arrayOfByte[1] = 0;
					index++;
				} else if (((i >> 5) & 7) == 6) {
					arrayOfByte[0] = (byte) ((i << 6) | (buf[(index + 1)] & 63));
					arrayOfByte[1] = (byte) ((i >> 2) & 7);
					index += 2;
				} else if (((i >> 4) & 15) == 14) {
					arrayOfByte[0] = (byte) ((buf[(index + 1)] << 6) | (buf[(index + 2)] & 127));
					arrayOfByte[1] = (byte) ((i << 4) | ((buf[(index + 1)] >> 2) & 15));
					index += 3;
				} else {
					arrayOfByte[0] = (byte) ((buf[(index + 2)] << 6) | (buf[(index + 3)] & 63));
					arrayOfByte[1] = (byte) ((buf[(index + 1)] << 4) | ((buf[(index + 2)] >> 4) & 15));
					index += 4;
				}

				bo.write(arrayOfByte);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}

		return bo.toByteArray();
	}
}
