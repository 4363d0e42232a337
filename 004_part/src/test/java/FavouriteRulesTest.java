import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** My favourites keep at most 8 entries, dropping the oldest, and each name once. */
public class FavouriteRulesTest {
	@Test
	public void theNinthPushesOutTheFirstAndANameIsKeptOnce() throws Exception {
		Phone.start(null);
		// Nine additions to a list of at most 8.
		for (int i = 1; i <= 9; i++) {
			AppMain.addHistory("商家" + i, "" + i, "0");
		}
		assertEquals(8, AppMain.historyEntries.size());
		assertEquals("商家2", ((String[]) AppMain.historyEntries.elementAt(0))[0]);
		// A name already kept is refused.
		assertFalse(AppMain.addHistory("商家9", "9", "0"));
		// Clearing memory and reloading shows the list was stored, newest last.
		AppMain.clearHistory();
		AppMain.loadHistory();
		assertEquals(8, AppMain.historyEntries.size());
		assertEquals("商家9", ((String[]) AppMain.historyEntries.elementAt(7))[0]);
	}
}
