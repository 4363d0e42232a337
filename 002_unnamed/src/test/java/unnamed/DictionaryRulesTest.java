package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emulator;

/** The rules the jobs rest on: GB2312 decoding, paged word lists and entries, saved lists, GIF frames, multi-tap. */
public class DictionaryRulesTest {

	/**
	 * Runs once for the whole class, so every test shares one started app and its record stores.
	 */
	@BeforeClass
	public static void start() throws Exception {
		DictApp.start();
	}

	/**
	 * contains() is called only to move the selection: it lands on the word or, if absent, the
	 * next word in order.
	 */
	private static String select(WordDictionary d, String word) {
		d.contains(new WordRecord(word));
		return d.getSelected().getWord();
	}

	@Test
	public void gbDecoderMapsHanziPunctuationAndAscii() throws Exception {
		// "n. 中国、好" is 3 ASCII bytes plus 4 two-byte GB2312 chars, so 11 bytes decode to 7 chars.
		// A buffer of byte length is always enough.
		byte[] gb = "n. 中国、好".getBytes("GB2312");
		char[] out = new char[gb.length];
		int n = new GbDecoder().decode(gb, gb.length, out, out.length);
		assertEquals("n. 中国、好", new String(out, 0, n));
	}

	@Test
	public void aFreshDictionaryStandsOnItsFirstWord() {
		WordDictionary ec = new WordDictionary("ec");
		assertEquals("able", ec.getSelected().getWord());
		assertEquals("[eibl]@1@adj. 能够的、有能力的", ec.getEntry(0));
	}

	@Test
	public void aSavedPositionOpensOnAFreshDictionary() {
		WordDictionary ec = new WordDictionary("ec");
		// The first argument is the page and the second the row in it. Page 2, row 0 is "pretty".
		ec.setPosition(0, 10);
		assertEquals("cat", ec.getSelected().getWord());
		ec.setPosition(2, 0);
		assertEquals("pretty", ec.getSelected().getWord());
	}

	@Test
	public void listsReloadFromTheirRecordStoresKeepingTheLatestTwenty() {
		ScreenListener screen = (ScreenListener) Emulator.current();
		BookmarkScreen bookmarks = new BookmarkScreen("书签", screen);
		// 21 adds against a limit of 20, so the oldest, w0, is dropped and w1 comes first.
		for (int i = 0; i < 21; i++) {
			bookmarks.addOrMoveItem(0, "w" + i, 0, i);
		}
		// A new screen reads the record store again, so this checks what was written, not what is
		// held in memory.
		BookmarkScreen reloaded = new BookmarkScreen("书签", screen); // as after a restart
		assertEquals(20, reloaded.getItemCount());
		WordRecord first = (WordRecord) reloaded.items.elementAt(0);
		assertEquals("w1", first.getWord());
		assertEquals(1, first.getTime());
		assertEquals("w20", ((WordRecord) reloaded.items.elementAt(19)).getWord());

		new WordHistoryScreen("历史", screen).addOrMoveItem(1, "中国", 0, 3);
		WordRecord back = (WordRecord) new WordHistoryScreen("历史", screen).items.elementAt(0);
		assertEquals("中国", back.getWord());
		// The status argument, 1 here, survives the round trip through the store.
		assertEquals(1, back.getStatus());
	}

	@Test
	public void lookupFindsTheWordOrTheNextOneAcrossPages() {
		WordDictionary ec = new WordDictionary("ec");
		assertEquals("cat", select(ec, "cat"));
		assertEquals(0, ec.getPage());
		assertEquals("dog", select(ec, "dog"));
		assertEquals(1, ec.getPage());
		// "cax" is absent, so the next word after it, "china", is selected.
		assertEquals("china", select(ec, "cax"));
		assertEquals("able", select(ec, "a"));
		// Past the last word the selection stays on the last one, "young", on page 2.
		assertEquals("young", select(ec, "zzz"));
		assertEquals(2, ec.getPage());
	}

	@Test
	public void movingPastThePageEndLoadsTheNeighbouringPage() {
		WordDictionary ec = new WordDictionary("ec");
		// "day" ends page 0 and "dog" starts page 1.
		select(ec, "day");
		ec.moveNext();
		assertEquals("dog", ec.getSelected().getWord());
		assertEquals(1, ec.getPage());
		ec.movePrevious();
		assertEquals("day", ec.getSelected().getWord());
		assertEquals(0, ec.getPage());
	}

	@Test
	public void entriesComeFromTheDataFiles() {
		WordDictionary ec = new WordDictionary("ec");
		select(ec, "new");
		assertEquals("[nju:;nu:]@29@adj. 新的、新鲜的、新近的", ec.getEntry(0));
		select(ec, "thin");
		// With no sound id the entry has no @n@ part. Entry 1 is null without synonyms, and entry
		// 2 holds the antonyms.
		assertEquals("[Tin]adj. 薄的、瘦的、稀的", ec.getEntry(0));
		assertEquals("fat,thick", ec.getEntry(2));
		assertNull(ec.getEntry(1));
		select(ec, "good");
		assertTrue(ec.getEntry(1).startsWith("fine,nice,excellent"));

		WordDictionary ce = new WordDictionary("ce");
		assertEquals("中国", select(ce, "中国"));
		assertEquals("China", ce.getEntry(0));
		assertNull(ce.getEntry(1));
	}

	@Test
	public void splashGifSplitsIntoFramesAndOutOfRangeGivesTheNearest() throws Exception {
		ImageSet set = new ImageSet();
		set.load(getClass().getResourceAsStream("/res/splash/flashCartone.gif"));
		assertEquals(6, set.getFrameCount());
		assertEquals(240, set.getFrame(0).getWidth());
		// Indices out of range clamp to the first or last frame.
		assertSame(set.getFrame(0), set.getFrame(-1));
		assertSame(set.getFrame(5), set.getFrame(6));
		// An empty set still hands back a frame, never null.
		assertNotNull(new ImageSet().getFrame(0));
	}

	@Test
	public void multiTapCyclesRoundTheKeysLetters() throws Exception {
		// '#' clears the input. Five presses of 7 cycle p, q, r, s and back to p.
		Emulator.keys("#77777");
		assertEquals("p", DictApp.input());
		// Clears the input again, since later tests share this app.
		Emulator.keys("#");
	}
}
