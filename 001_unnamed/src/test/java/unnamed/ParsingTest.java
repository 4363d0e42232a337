package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The parsing rules receiving rests on: dates, body structures, transfer encodings, charsets. */
public class ParsingTest {

	@Test
	public void dateNeedsTheWeekdayForm() {
		assertEquals("2024-3-5 18:02", TextUtils.formatHttpDate("Tue, 5 Mar 2024 18:02:30 +0800"));
		try {
			TextUtils.formatHttpDate("5 Mar 2024 18:02:30");
			// AssertionError is not a RuntimeException, so it passes the catch and fails the test.
			throw new AssertionError("a date without weekday is refused");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void bodyStructureGivesLeavesAndNestedParts() {
		PushMailClient client = new PushMailClient(null);
		ResultHolder root = new ExpressionParser(client, "((\"TEXT\" \"PLAIN\" (\"CHARSET\" \"UTF-8\") NIL NIL \"BASE64\" 20)"
				+ "(\"APPLICATION\" \"PDF\" (\"NAME\" \"a b.pdf\") NIL NIL \"BASE64\" 300) \"MIXED\")").getRoot().target;
		assertEquals("MIXED", root.title);
		// A leaf part is an EntryRef with isFolder set and its fields in folder; the size stays a
		// string.
		MimeLeafPart text = ((EntryRef) root.items.elementAt(0)).folder;
		assertEquals("TEXT", text.mainType);
		assertEquals("PLAIN", text.subType);
		assertEquals("UTF-8", text.params.charset);
		assertEquals("BASE64", text.encoding);
		assertEquals("20", text.size);
		assertEquals("a b.pdf", ((EntryRef) root.items.elementAt(1)).folder.params.name);

		root = new ExpressionParser(client, "(((\"TEXT\" \"PLAIN\" NIL NIL NIL \"7BIT\" 5)(\"TEXT\" \"HTML\" NIL NIL NIL \"7BIT\" 9) "
				+ "\"ALTERNATIVE\")(\"IMAGE\" \"PNG\" (\"NAME\" \"p.png\") NIL NIL \"BASE64\" 44) \"MIXED\")").getRoot().target;
		// A nested multipart is an EntryRef with isFolder false, and its subtype is the title of
		// file.
		EntryRef nested = (EntryRef) root.items.elementAt(0);
		assertFalse(nested.isFolder);
		assertEquals("ALTERNATIVE", nested.file.title);
		assertEquals("HTML", ((EntryRef) nested.file.items.elementAt(1)).folder.subType);
		// A part without NAME has a null name.
		assertEquals(null, ((EntryRef) nested.file.items.elementAt(0)).folder.params.name);
		assertTrue(((EntryRef) root.items.elementAt(1)).isFolder);
	}

	/**
	 * The timeout turns a parser that loops on unfinished input into a failure.
	 */
	@Test(timeout = 10000)
	public void unfinishedInputEnds() {
		// Commas and semicolons both separate addresses, and the trailing "; " adds no empty one.
		assertEquals("<a@mail.example>;<b@mail.example>;", AddressListParser.parseAddressList("a@mail.example, b@mail.example; "));
		// An unclosed list gives a null target.
		assertEquals(null, new ExpressionParser(new PushMailClient(null), "(\"TEXT\" \"PLAIN\" NIL NIL NIL \"7BIT\" 5").getRoot().target);
	}

	@Test
	public void transferEncodings() throws Exception {
		// Line breaks inside Base64 are skipped, and encoding a short input adds none.
		assertEquals("Hello, world!", new String(Base64Codec.decode("SGVsbG8s\r\nIHdvcmxk\r\nIQ==")));
		assertEquals("SGVsbG8sIHdvcmxkIQ==", new String(Base64Codec.encode("Hello, world!".getBytes())));
		// "=3D" becomes "=", and "=" before a line break joins the two lines.
		assertEquals("a=bc", new String(TextUtils.decodeQuotedPrintable("a=3Db=\r\nc")));
	}

	@Test
	public void charsets() throws Exception {
		assertEquals("会议通知", TextUtils.decodeEncodedWords("=?gb2312?B?u+HS6c2o1qo=?="));
		assertEquals("Re: Café", TextUtils.decodeEncodedWords("Re: =?utf-8?Q?Caf=C3=A9?="));
		// GbkDecoder must handle 镕, which GB2312 lacks.
		assertEquals("朱镕基", new GbkDecoder().decode("朱镕基".getBytes("GBK")));
		assertEquals("中文 ABC", new Gb2312Decoder().decode("中文 ABC".getBytes("GB2312")));
	}
}
