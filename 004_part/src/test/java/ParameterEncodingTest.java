import static org.junit.Assert.assertEquals;

import java.net.URLDecoder;

import org.junit.Test;

/** The search texts go out as URL-encoded Base64 of their UTF-8 bytes (SearchScreenHandler). */
public class ParameterEncodingTest {
	private static String param(String text) throws Exception {
		return UrlEncoder.encode(ByteEncoder.encode(text.getBytes("UTF-8")));
	}

	@Test
	public void base64SignsArePercentEncoded() throws Exception {
		// '?' and '>' make Base64 produce '/' and '+', and the padding '=' follows. All three must
		// be percent-encoded.
		assertEquals("Pz8%2FPz4%2BPg%3D%3D", param("????>>>"));
		assertEquals("YWI%2F", param("ab?"));
	}

	@Test
	public void longTextsCarryASpaceEverySixtyCharactersAndStillDecode() throws Exception {
		StringBuffer city = new StringBuffer();
		for (int i = 0; i < 15; i++) {
			city.append("北京");
		}
		String sent = param(city.toString());
		// 30 characters give 90 UTF-8 bytes and 120 Base64 signs. A space after sign 60 goes out
		// as %20, and the decoder skips it.
		assertEquals("%20", sent.substring(60, 63));
		String received = URLDecoder.decode(sent, "UTF-8");
		assertEquals(city.toString(), new String(ByteEncoder.decode(received), "UTF-8"));
	}
}
