/*
 * Holds four state words, a two-word counter and a 64-byte block buffer; the no-argument
 * constructor sets fixed starting values and zero counts, and the other copies an existing
 * context.
 */
package unnamed;

final class Md5Context {
	int[] state;
	int[] count;
	byte[] buffer;
	public Md5Context() {
		this.buffer = new byte[64];
		this.count = new int[2];
		this.state = new int[4];
		this.state[0] = 1732584193;
		this.state[1] = -271733879;
		this.state[2] = -1732584194;
		this.state[3] = 271733878;
		this.count[1] = (this.count[0] = 0);
	}

	/**
	 * Runs the default setup first, then copies each element into the new arrays, so the copy
	 * shares no array with the given context.
	 */
	public Md5Context(final Md5Context context) {
		this();
		int n = 0;
		while (n < this.buffer.length) {
			this.buffer[n] = context.buffer[n];
			++n;
		}
		n = 0;
		while (n < this.state.length) {
			this.state[n] = context.state[n];
			++n;
		}
		n = 0;
		while (n < this.count.length) {
			this.count[n] = context.count[n];
			++n;
		}
	}
}
