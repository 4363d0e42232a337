package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emulator;

/** Taps on the 240x320 screen: input strip, list rows, soft key bar, detail tabs, menu rows. */
public class TouchTest {

	@Test
	public void tapsDriveTheSearchDetailAndMenu() throws Exception {
		DictApp.start();
		// The input strip is laid out as keys. x 100 is key 2 and gives "a".
		Emulator.tap(100, 40); // the input strip: key 2
		assertEquals("a", DictApp.input());
		Emulator.tap(30, 40); // left of it: #
		assertEquals("", DictApp.input());

		Emulator.keys("446668"); // hot
		int row = ((BaseSearchScreen) DictApp.panel()).resultList.selectedIndex;
		// A tap below the selected row moves the selection down one, from "hot" to "late".
		Emulator.tap(60, row + 60); // below: the selection moves down
		assertEquals("late", DictApp.selected());
		Emulator.tap(120, 300); // centre of the soft key bar: FIRE
		assertEquals("late", DictApp.detail().getTitle());
		// The detail tabs sit at y 70, and x 200 is the antonym tab, 3.
		Emulator.tap(200, 70); // antonym tab
		assertEquals(new Integer(3), DictApp.field(WordDetailScreen.class, "tabMode"));
		Emulator.tap(200, 300); // right soft key
		assertTrue(DictApp.panel() instanceof SearchScreen);

		Emulator.tap(30, 300); // left soft key: menu
		// In the menu, the first tap on a row selects it and the second opens it.
		Emulator.tap(100, 150); // help row, once to select
		assertTrue(DictApp.panel() instanceof SearchScreen);
		Emulator.tap(100, 150); // twice to open
		assertTrue(DictApp.panel() instanceof HelpScreen);
	}
}
