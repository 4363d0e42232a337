/*
 * Converts GB2312 bytes to a String. Each two-byte code is looked up in a UCS-2 table read from
 * the /gb2u.dat resource, and the result is encoded as UTF-8 into a scratch buffer, which the
 * platform's UTF-8 charset then turns into the String. The constructor loads the whole table, and
 * decode can only read it afterwards. Every decode call resets buffer and position, so two
 * concurrent calls on one instance would overwrite each other's output.
 */
package unnamed;

import java.io.InputStream;

public final class Gb2312Decoder {
	// big-endian UCS-2 values, two bytes per GB2312 character
	private byte[] data = new byte[15228];
	private byte[] buffer;
	private int position;

	public Gb2312Decoder() {
		try {
			// Reads until the fixed-size array is full or read returns no more bytes. Any failure,
			// checked or not, leaves the constructor unchecked through rethrow.
			InputStream stream = this.getClass().getResourceAsStream("/gb2u.dat");
			int offset = 0;
			int count;
			while (offset < this.data.length
					&& (count = stream.read(this.data, offset, this.data.length - offset)) > 0) {
				offset += count;
			}
			stream.close();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public final String decode(byte[] bytes) {
		// One input byte gives at most one output byte, and a two-byte code gives at most three,
		// so 1.5 times the input length plus 3 is enough.
		this.buffer = new byte[bytes.length
				+ bytes.length / 2 + 3];
		this.position = 0;
		int k = 0;
		while (k < bytes.length) {
			if (bytes[k] >= 0) {
				// A byte without the high bit is ASCII and passes through as one UTF-8 byte.
				writeUtf8Char(bytes[(k++)]);
				continue;
			}
			// Adding 256 undoes Java's sign extension. Subtracting 161 (0xA1) then turns each byte
			// into a zero-based row or column, so 0xA1 0xA1 gives row 0, column 0.
			int i = bytes[(k++)] + 256;
			int low = bytes[(k++)] + 256;
			int row = i - 160 - 1;
			int column = low - 160 - 1;
			int j;
			if (row < 9) {
				// The shift binds after the addition, so the offset is (row*94+column)*2, two
				// table bytes per cell. Row 0, column 5 reads bytes 10 and 11, with the high byte
				// first.
				j = row * 94 + column << 1;
				writeUtf8Char((toUnsigned(this.data[j]) << 8)
						| toUnsigned(this.data[(j + 1)]));
				continue;
			}
			// rows 9 to 14 are not in the table
			if (row >= 9 && row <= 14 || row <= 14) {
				// The output keeps these codes as a single 0 byte rather than dropping them.
				writeUtf8Char(0);
				continue;
			}
			// Rows from 15 upward move down by 6 to close the gap. Bytes 0xB0 0xA1 give row 15,
			// column 0, which becomes row 9 and table offset (9*94+0)<<1 = 1692.
			row -= 6;
			j = row * 94 + column << 1;
			writeUtf8Char((toUnsigned(this.data[j]) << 8)
					| toUnsigned(this.data[(j + 1)]));
		}
		try {
			return new String(this.buffer, 0, this.position, "UTF-8");
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Appends the UTF-8 form of a code point at position. decode only passes values up to 0xFFFF,
	 * so only the first three branches run. For example, 0x4E00 becomes 0xE4 0xB8 0x80.
	 */
	private void writeUtf8Char(int i) {
		if (i <= 127) {
			this.buffer[(this.position++)] = ((byte) i);
		} else if ((i >= 128) && (i <= 2047)) {
			byte first = (byte) (192 + ((byte) (i >> 6)));
			byte second = (byte) (128 + ((byte) (i & 0x3F)));
			this.buffer[(this.position++)] = first;
			this.buffer[(this.position++)] = second;
		} else if ((i >= 2048) && (i <= 65535)) {
			byte first = (byte) (224 + ((byte) (i >> 12)));
			byte second = (byte) (128 + ((byte) (i >> 6 & 0x3F)));
			byte third = (byte) (128 + ((byte) (i & 0x3F)));
			this.buffer[(this.position++)] = first;
			this.buffer[(this.position++)] = second;
			this.buffer[(this.position++)] = third;
		} else if ((i >= 65536) && (i <= 2097151)) {
			byte first = (byte) (0x1e | i >> 18);
			byte second = (byte) (128 + ((byte) (i >> 12 & 0x3F)));
			byte third = (byte) (128 + ((byte) (i >> 6 & 0x3F)));
			byte fourth = (byte) (128 + ((byte) (i & 0x3F)));
			this.buffer[(this.position++)] = first;
			this.buffer[(this.position++)] = second;
			this.buffer[(this.position++)] = third;
			this.buffer[(this.position++)] = fourth;
		} else if ((i >= 2097152) && (i <= 67108863)) {
			byte first = (byte) (0x3e | i >> 24);
			byte second = (byte) (128 + ((byte) (i >> 18 & 0x3F)));
			byte third = (byte) (128 + ((byte) (i >> 12 & 0x3F)));
			byte fourth = (byte) (128 + ((byte) (i >> 6 & 0x3F)));
			byte fifth = (byte) (128 + ((byte) (i & 0x3F)));
			this.buffer[(this.position++)] = first;
			this.buffer[(this.position++)] = second;
			this.buffer[(this.position++)] = third;
			this.buffer[(this.position++)] = fourth;
			this.buffer[(this.position++)] = fifth;
		} else if ((i >= 67108864) && (i <= 2147483647)) {
			byte first = (byte) (0x7e | i >> 30);
			byte second = (byte) (128 + ((byte) (i >> 24 & 0x3F)));
			byte third = (byte) (128 + ((byte) (i >> 18 & 0x3F)));
			byte fourth = (byte) (128 + ((byte) (i >> 12 & 0x3F)));
			byte fifth = (byte) (128 + ((byte) (i >> 6 & 0x3F)));
			byte sixth = (byte) (128 + ((byte) (i & 0x3F)));
			this.buffer[(this.position++)] = first;
			this.buffer[(this.position++)] = second;
			this.buffer[(this.position++)] = third;
			this.buffer[(this.position++)] = fourth;
			this.buffer[(this.position++)] = fifth;
			this.buffer[(this.position++)] = sixth;
		}
	}

	/**
	 * Maps a signed byte to 0..255, so -80 becomes 176.
	 */
	private static int toUnsigned(byte b) {
		if (b < 0) {
			return b + 256;
		}
		return b;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generic erasure lets a checked throwable pass without a throws clause. The
		// RuntimeException return type lets callers write throw rethrow(t), which ends the branch
		// for the compiler.
		throw (T) thrown;
	}
}
