package unnamed;

/**
 * MD5 摘要（RFC 1321），状态保存在 Md5Context 中
 */
public final class Md5Digest {
	private static final int[] S = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };
	private static final int[] T = new int[64];
	static {
		for (int i = 0; i < 64; i++) {
			T[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
		}
	}

	private Md5Context context = new Md5Context();

	public final void update(byte[] input) {
		int index = context.count[0] >>> 3 & 63;
		context.count[0] += input.length << 3;
		if ((context.count[0] & 0xFFFFFFFFL) < ((long) (input.length << 3) & 0xFFFFFFFFL)) {
			context.count[1]++;
		}
		context.count[1] += input.length >>> 29;
		for (int i = 0; i < input.length; i++) {
			context.buffer[index++] = input[i];
			if (index == 64) {
				transform(context.buffer);
				index = 0;
			}
		}
	}

	public final byte[] digest() {
		Md5Context saved = new Md5Context(context);
		byte[] bits = new byte[8];
		for (int i = 0; i < 8; i++) {
			bits[i] = (byte) (context.count[i >> 2] >>> ((i & 3) << 3));
		}
		int index = context.count[0] >>> 3 & 63;
		byte[] padding = new byte[index < 56 ? 56 - index : 120 - index];
		padding[0] = (byte) 0x80;
		update(padding);
		update(bits);
		byte[] out = new byte[16];
		for (int i = 0; i < 16; i++) {
			out[i] = (byte) (context.state[i >> 2] >>> ((i & 3) << 3));
		}
		context = saved;
		return out;
	}

	private void transform(byte[] block) {
		int[] x = new int[16];
		for (int i = 0; i < 16; i++) {
			x[i] = block[i * 4] & 0xFF | (block[i * 4 + 1] & 0xFF) << 8 | (block[i * 4 + 2] & 0xFF) << 16 | (block[i * 4 + 3] & 0xFF) << 24;
		}
		int a = context.state[0];
		int b = context.state[1];
		int c = context.state[2];
		int d = context.state[3];
		for (int i = 0; i < 64; i++) {
			int f;
			int g;
			if (i < 16) {
				f = b & c | ~b & d;
				g = i;
			} else if (i < 32) {
				f = b & d | c & ~d;
				g = (5 * i + 1) & 15;
			} else if (i < 48) {
				f = b ^ c ^ d;
				g = (3 * i + 5) & 15;
			} else {
				f = c ^ (b | ~d);
				g = (7 * i) & 15;
			}
			int t = d;
			d = c;
			c = b;
			int r = a + f + T[i] + x[g];
			int s = S[(i >> 4) * 4 + (i & 3)];
			b = b + (r << s | r >>> (32 - s));
			a = t;
		}
		context.state[0] += a;
		context.state[1] += b;
		context.state[2] += c;
		context.state[3] += d;
	}
}
