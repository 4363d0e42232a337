import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The scanner the client reads every answer with. */
public class XmlParserTest {
	private static XmlParser parser(String text) {
		XmlParser parser = new XmlParser();
		// reset() comes before setSource() on every parser built here.
		parser.reset();
		parser.setSource(text);
		return parser;
	}

	@Test
	public void readsTagsInTheOrderAskedAndSkipsWhatLiesBetween() {
		XmlParser p = parser("<r><total>12</total><itemNum>10</itemNum><next>http://a/b?page=2</next></r>");
		p.readUntil("<total>", true);
		assertEquals(12, p.readIntUntil("</total>", true));
		p.readUntil("<next>", true);
		assertEquals("http://a/b?page=2", p.readUntil("</next>", true));
	}

	@Test
	public void anEmptyOrMissingValueIsTheLiteralEmptyString() {
		XmlParser p = parser("<prev></prev>");
		p.readUntil("<prev>", true);
		// assertSame checks that the very "" instance comes back, so callers may compare with ==.
		assertSame("", p.readUntil("</prev>", true));
		// A tag that never occurs also yields "".
		assertSame("", p.readUntil("<ERROR>", true));
	}

	@Test
	public void splitsPhoneListsOnCommas() {
		XmlParser p = parser("010-1,010-2,4006");
		// Two commas mean three numbers, and the last has no trailing comma, so it is read with
		// readRemaining().
		assertEquals(2, p.countOf(","));
		assertEquals("010-1", p.readUntil(",", true));
		assertEquals("010-2", p.readUntil(",", true));
		assertEquals("4006", p.readRemaining());
	}

	@Test
	public void readsVersionNumbersAsMajorAndMinor() {
		XmlParser p = parser("1.10");
		assertEquals(1, p.indexOf(".", true));
		// The minor part reads as the whole number 10, not as a fraction.
		assertEquals(10, p.getPosition());
	}
}
