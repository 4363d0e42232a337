package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import harness.Emulator;

/** A search finds the matching programmes, opens one, clears, and says when nothing matches. */
public class SearchTest {

	@Test
	public void searchFindsOpensAndClears() throws Exception {
		Phone.start();
		Widget menu = Phone.waitForMenu();
		Emulator.key('4');
		Emulator.key('5');
		final Widget search = Phone.waitForScreenOtherThan(menu);
		final ListView results = (ListView) Phone.child(search, ListView.class);
		// FIRE on the input row opens a TextBox. "的" matches eight programmes: six on the first
		// page, two on the next.
		Emulator.key('5');
		((TextBox) Emulator.waitForScreen(TextBox.class, 20000)).setString("的");
		Emulator.command("确定");
		Emulator.key('8');
		Emulator.key('8');
		Emulator.key('5');
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Phone.rows(results).equals("功夫,英雄,天下无贼,十面埋伏,手机,无间道");
			}
		}, 20000);
		// RIGHT turns the page; wait until the first page's rows have gone.
		Emulator.key('6');
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !Phone.rows(results).startsWith("功夫");
			}
		}, 20000);
		assertEquals("少林足球,卧虎藏龙", Phone.rows(results));
		// The left soft key clears the results before the next search.
		Emulator.key(Emulator.SOFT_LEFT);
		search(search, "周星驰");
		assertEquals("功夫,少林足球", Phone.rows(results));
		Emulator.key('5');
		Widget details = Phone.waitForScreenOtherThan(search);
		Emulator.key(Emulator.SOFT_RIGHT);
		Phone.waitForScreenOtherThan(details);
		// Back from the details, the left soft key empties the list.
		Emulator.key(Emulator.SOFT_LEFT);
		assertEquals(0, results.children.size());
		// A search with no match shows a dialog instead of rows.
		search(search, "没有这个节目");
		assertEquals("没有搜索到您关心的内容", Phone.waitForDialog(search).getText().trim());
	}

	/** Types the words in the input box, moves down to the search icon and fires it; waits until the answer has taken the loading sign away. */
	private static void search(final Widget search, String words) throws Exception {
		Emulator.key('5');
		TextBox box = (TextBox) Emulator.waitForScreen(TextBox.class, 20000);
		box.setString(words);
		Emulator.command("确定");
		Emulator.key('8');
		Emulator.key('5');
		// Both must hold: the loading sign has gone and no request waits in the queue.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				for (int i = 0; i < search.children.size(); i++) {
					if (search.children.elementAt(i) instanceof LoadingIndicator) {
						return false;
					}
				}
				return RequestManager.requestQueue.isEmpty();
			}
		}, 20000);
	}
}
