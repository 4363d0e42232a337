package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The parsers of the server's replies, on the program's XmlParser. */
public class ResponseParserTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start("replies");
		// parseClubInfo writes to MusicAppState.settingsStore, so the program must be up before
		// any parser runs.
		Phone.waitForTop(SettingsStore.class);
	}

	static InputStream xml(String s) throws Exception {
		// Wraps a fragment in the XML declaration and a response root; the bytes are UTF-8 to
		// match the declaration.
		return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n" + s + "\n</response>").getBytes("UTF-8"));
	}

	/**
	 * Each row is followed by ';', so an empty list gives "" and every row shows its own end.
	 */
	static String join(SelectableList l) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < l.size(); i++) {
			b.append(l.get(i)).append(';');
		}
		return b.toString();
	}

	@Test
	public void contentPageAddsANextPageRowOnlyWhenTheListGoesOn() throws Exception {
		String row = "<content catalogid=\"1\" contentid=\"101\" contenttype=\"1\" title=\"月光 &amp; 夜\" singer=\"张三\" duration=\"185\"/>";
		// <last>0</last> adds a 下一页 row carrying the page number passed in ("2"); 1 marks the
		// final page. The 185 seconds are shown as 03:05, and &amp; is decoded.
		assertEquals("1|101|1|月光 & 夜|张三|03:05;2|||下一页||;", join(ResponseParser.parseLastPage(xml(row + "\n<last>0</last>"), "2")));
		assertEquals("1|101|1|月光 & 夜|张三|03:05;", join(ResponseParser.parseLastPage(xml(row + "<last>1</last>"), "2")));
		// An error reply gives a single errdesc row and no content rows.
		assertEquals("errdesc|无此目录;", join(ResponseParser.parseLastPage(xml("<errdesc>无此目录</errdesc>"), "1")));
	}

	@Test
	public void contentInfoNamesTheBuyTypes() throws Exception {
		String s = "<contentinfo contentid=\"101\" contenttype=\"1\" info=\"慢歌\" sender=\"\"/>"
				+ "<buytype subcontentid=\"101\" srctype=\"1\" saletype=\"1\" productid=\"\" desc=\"免费\"/>"
				+ "<buytype subcontentid=\"101\" srctype=\"2\" saletype=\"4\" productid=\"P1\" desc=\"1元\"/>"
				+ "<attach pictype=\"png\" picurl=\"http://h/p.png\" lyricurl=\"\"/>";
		// Title, singer and duration come from the arguments, not from the reply; saletype 1 is
		// named 免费试听 and 4 is named 振铃下载.
		assertEquals("contentinfo|101|1|月光|张三|03:05|慢歌;sender|;101|1|1||免费试听|免费;101|2|4|P1|振铃下载|1元;attach|png|http://h/p.png|;",
				join(new ResponseParser().parseContentPage(xml(s), "月光", "张三", "03:05")));
	}

	@Test
	public void playlistAttributesAreReadAfterTheTagAndTextsAfterNext() throws Exception {
		// Attributes are read from the tag itself, and element texts from what follows; the
		// newline and spaces between elements are skipped.
		assertEquals("info|创建成功;playlistid|7;", join(ResponseParser.parsePlaylist(xml("<playlist info=\"创建成功\" playlistid=\"7\"></playlist>"))));
		assertEquals("info|订购成功;url|http://h/a.mp3;", join(ResponseParser.parseOrderInfo(xml("<info>订购成功</info>\n  <url>http://h/a.mp3</url>"))));
	}

	@Test
	public void clubInfoTakesTheLogoOfTheScreenWidthAndStoresTheExtensions() throws Exception {
		String s = "<cluburl>http://club/</cluburl>\n<timestamp>5</timestamp>\n<width>176</width>\n<url>http://h/176.png</url>\n"
				+ "<width>240</width>\n<url>http://h/240.png</url>\n<extension>.mp3</extension><extension>.aac</extension><extension>.3gp</extension>";
		// Only the logo URL after the width of this screen, 240, is kept. The extensions are split
		// into two audio ones (audio0, audio1) and one video one (vedio0).
		assertEquals("cluburl|http://club/;timestamp|5;url|http://h/240.png;", join(ResponseParser.parseClubInfo(xml(s))));
		assertEquals(2, MusicAppState.settingsStore.getInt("audio"));
		assertEquals(".aac", MusicAppState.settingsStore.getString("audio1"));
		assertEquals(1, MusicAppState.settingsStore.getInt("vedio"));
		assertEquals(".3gp", MusicAppState.settingsStore.getString("vedio0"));
	}
}
