package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emulator;

/** "more" menu of the detail, add bookmark. */
public class AddBookmarkTest {

	@Test
	public void theWordGoesToTheBookmarksOnce() throws Exception {
		DictApp.start();
		// The second pass adds the same word again, and the list must still hold it once.
		for (int i = 0; i < 2; i++) {
			DictApp.open("446668"); // hot
			// Soft-left opens the "more" menu; FIRE takes its first item, add bookmark.
			Emulator.key(Emulator.SOFT_LEFT);
			Emulator.key(Emulator.FIRE);
			BookmarkScreen bookmarks = (BookmarkScreen) DictApp.panel();
			assertEquals(1, bookmarks.getItemCount());
			assertEquals("hot", ((WordRecord) bookmarks.items.elementAt(0)).getWord());
			Emulator.key(Emulator.SOFT_RIGHT);
			assertTrue(DictApp.panel() instanceof SearchScreen);
		}
	}
}
