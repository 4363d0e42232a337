package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emulator;

/** The help text scrolls between its first and last page. */
public class HelpTest {

	private static int scroll() throws Exception {
		return ((Integer) DictApp.field(HelpScreen.class, "scrollPos")).intValue();
	}

	@Test
	public void helpScrollsAndReturns() throws Exception {
		DictApp.start();
		assertTrue(DictApp.menu(2) instanceof HelpScreen);
		// UP on the first page stays at 0.
		Emulator.key(Emulator.UP);
		assertEquals(0, scroll());
		// 40 presses are more than the text needs, so scrolling stops at the last page.
		for (int i = 0; i < 40; i++) {
			Emulator.key(Emulator.DOWN);
		}
		int last = scroll();
		assertTrue(last > 0);
		Emulator.paint();
		Emulator.key(Emulator.UP);
		assertEquals(last - 1, scroll());
		// Soft right leaves help for the search screen.
		Emulator.key(Emulator.SOFT_RIGHT);
		assertTrue(DictApp.panel() instanceof SearchScreen);
	}
}
