package com.jw.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

/** The encodings every request rests on, and the chunked replies of the CMWAP connection. */
public class ConnectTest {

	@Test
	public void encodesFormValuesAsUtf8() {
		assertEquals("wang%40kaixin.example", Connect.urlEncode("wang@kaixin.example"));
		// A space becomes %20, not '+'; ':' ')' '&' '=' are escaped too, and each of the two
		// Chinese characters becomes three UTF-8 bytes.
		assertEquals("%E5%BC%80%E5%BF%83%20%3A%29%26a%3Db", Connect.urlEncode("开心 :)&a=b"));
	}

	@Test
	public void digestsThePasswordAsMd5Hex() {
		// Lowercase hex, 32 digits.
		assertEquals("e5e86212b9af265ceaa0d65f329d0f32", Connect.digestString("secret1"));
	}

	@Test
	public void readsAChunkedBodyWhole() throws Exception {
		// Chunk sizes are hex (5 and 7), the ";x=y" extension is skipped, and a 0 chunk ends the
		// body.
		byte[] wire = "5;x=y\r\nHello\r\n7\r\n, world\r\n0\r\n\r\n".getBytes("US-ASCII");
		InputStream in = new CmwapInputStream(new ByteArrayInputStream(wire), 1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 4-byte buffer makes reads cross chunk boundaries.
		byte[] b = new byte[4];
		for (int n; (n = in.read(b, 0, b.length)) != -1;) {
			out.write(b, 0, n);
		}
		assertEquals("Hello, world", out.toString("US-ASCII"));
	}
}
