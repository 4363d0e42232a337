package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The ID3 tags and LRC lyrics of the test music, read as the program reads them from the phone. */
public class ParserTest {

	@BeforeClass
	public static void start() throws Exception {
		// Starts without answering the first-start question. The tags and lyrics are read straight
		// from the files, so no scan is needed.
		Phone.start("parser");
		Phone.waitForTop(SettingsStore.class);
	}

	@Test
	public void id3v2InUtf16AndGb2312AndId3v1() throws Exception {
		String[] f = TagReader.readFields("/c:/music/song1.mp3");
		assertEquals("月光|张三|夜曲集|Pop", f[0] + "|" + f[1] + "|" + f[2] + "|" + f[3]);
		f = TagReader.readFields("/c:/music/song2.mp3");
		assertEquals("海风|李四|夜曲集|Rock", f[0] + "|" + f[1] + "|" + f[2] + "|" + f[3]);
		f = TagReader.readFields("/c:/music/song3.mp3");
		assertEquals("Rain|张三|Weather", f[0] + "|" + f[1] + "|" + f[2]);
		// A file that is not an mp3 gives null and not empty fields.
		assertNull(TagReader.readFields("/c:/music/song1.lrc"));
	}

	@Test
	public void coverComesFromTheApicFrame() throws Exception {
		Image cover = TagReader.readCover("/c:/music/song2.mp3");
		assertEquals(40, cover.getWidth());
		// song3 has no APIC frame.
		assertNull(TagReader.readCover("/c:/music/song3.mp3"));
	}

	@Test
	public void lrcLinesAreSortedByTheirTimes() throws Exception {
		LyricView view = new LyricView(0, 0, 120, 130);
		view.load(new MediaInfo("/c:/music/song1.mp3", (byte) 0));
		String[] lines = (String[]) Fields.get(view, "lyricLines");
		int[] times = (int[]) Fields.get(view, "lineTimes");
		assertEquals("歌曲：月光", lines[0]);
		assertEquals("艺人：张三", lines[1]);
		assertEquals("月光照在窗前", lines[2]);
		int n = times.length;
		// The header tags come first as 歌曲/艺人 lines. Times are in whole seconds, e.g. [00:01.00]
		// gives 1.
		assertEquals("风吹过小河@1 夜深了@3", lines[n - 2] + "@" + times[n - 2] + " " + lines[n - 1] + "@" + times[n - 1]);
		assertTrue(((Boolean) Fields.get(view, "lyricsReady")).booleanValue());
		// song2.lrc is GB2312 without a BOM
		view.load(new MediaInfo("/c:/music/song2.mp3", (byte) 0));
		lines = (String[]) Fields.get(view, "lyricLines");
		times = (int[]) Fields.get(view, "lineTimes");
		n = times.length;
		assertEquals("海风吹过沙滩@1 浪花轻轻唱@2", lines[n - 2] + "@" + times[n - 2] + " " + lines[n - 1] + "@" + times[n - 1]);
	}

	@Test
	public void theLastLrcLineNeedsNoNewline() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(Phone.root, "music/song3.lrc"));
		// A UTF-8 byte order mark, with no newline after the last line.
		out.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
		out.write("[00:01.00]one\n[00:02.00]two".getBytes("UTF-8"));
		out.close();
		LyricView view = new LyricView(0, 0, 120, 130);
		view.load(new MediaInfo("/c:/music/song3.mp3", (byte) 0));
		String[] lines = (String[]) Fields.get(view, "lyricLines");
		int[] times = (int[]) Fields.get(view, "lineTimes");
		int n = times.length;
		assertEquals("one@1 two@2", lines[n - 2] + "@" + times[n - 2] + " " + lines[n - 1] + "@" + times[n - 1]);
	}
}
