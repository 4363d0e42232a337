package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import harness.Emulator;

/** Chinese-English lookup through the phone's TextBox. */
public class ChineseLookupTest {

	@Test
	public void chineseFromTheTextBoxIsLookedUp() throws Exception {
		DictApp.start();
		// Star opens the query screen, which may take a while to appear.
		Emulator.keys("*");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return DictApp.panel() instanceof WordQueryScreen;
			}
		}, 20000);
		// 5 opens the phone's TextBox for typed input.
		Emulator.keys("5");
		TextBox box = (TextBox) Emulator.waitForScreen(TextBox.class, 20000);
		box.setString("中国");
		// Confirms the text, which becomes the search input.
		Emulator.command("确定");
		assertEquals("中国", DictApp.input());
		assertEquals("中国", DictApp.selected());
		// The entry after this word is "书"; UP returns to it before opening.
		Emulator.key(Emulator.DOWN);
		assertEquals("书", DictApp.selected());
		Emulator.key(Emulator.UP);
		Emulator.key(Emulator.FIRE);
		assertEquals("中国", DictApp.detail().getTitle());
		assertEquals(1, DictApp.detail().getPageIndex());
		assertEquals("China", ((java.util.Vector) DictApp.field(WordDetailScreen.class, "lines")).elementAt(0));
	}
}
