/*
 * Converts a double-byte encoded byte array to a String. It uses a lookup table read once from a
 * resource into a shared singleton. Bytes below 0x80 pass through as chars, and each two-byte code
 * maps to a big-endian char pair in the table. Codes outside the kept rows become char 0.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class GbkDecoder {
	/**
	 * 15228 bytes are 81 kept rows × 94 columns × 2 bytes per char.
	 */
	private byte[] table = new byte[15228];

	private static GbkDecoder instance = new GbkDecoder();

	public static GbkDecoder getInstance() {
		return instance;
	}

	public GbkDecoder() {
		try {
			InputStream is = getClass().getResourceAsStream("/gb2u.dat");
			is.read(table);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final String convert(byte[] buf) {
		StringBuffer sb = new StringBuffer();

		int i = 0;

		while (i < buf.length) {
			int c1, c2;

			if (buf[i] >= 0) {
				sb.append((char) buf[i++]);
			} else {
				// Adding 256 turns the signed byte into its unsigned value. z becomes the row and
				// c1 is reused as the column, both counted from 0xA1. Example: 0xB0 0xA1 gives row
				// 15, column 0. Because rows 9 to 14 are skipped, row 15 becomes table row 9, at
				// offset (9*94+0)*2 = 1692. A lone trailing high byte gives a column below 0, so
				// it yields char 0.
				c1 = 256 + buf[i++];
				c2 = i < buf.length ? 256 + buf[i++] : 0;

				int z = c1 - 0xa0 - 1;
				c1 = c2 - 0xa0 - 1;

				if (c1 < 0 || c1 > 93 || z < 0 || z > 86) {
					sb.append((char) 0);
				} else if (z < 9) {

					int offset = (z * 94 + c1) << 1;
					sb.append((char) ((toUnsigned(table[offset]) << 8) | (toUnsigned(table[offset + 1]))));

				} else if (z >= 9 && z <= 14) {
					sb.append((char) 0);
				} else if (z > 14) {
					z -= 6;

					int offset = (z * 94 + c1) << 1;
					sb.append((char) ((toUnsigned(table[offset]) << 8) | (toUnsigned(table[(offset + 1)]))));
				} else {
					sb.append((char) 0);
				}
			}
		}

		return sb.toString();
	}

	private static int toUnsigned(byte b) {
		if (b < 0) {
			return (256 + b);
		}

		return b & 0xff;
	}
}
