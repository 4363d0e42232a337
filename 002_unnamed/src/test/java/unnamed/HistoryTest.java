package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emulator;

/** Every lookup goes to the history; entries open and delete. */
public class HistoryTest {

	@Test
	public void lookupsAreListedAndOpenAndDelete() throws Exception {
		DictApp.start();
		DictApp.open("446668"); // hot
		// Back from the detail to the search screen, so the next word can be typed.
		Emulator.key(Emulator.SOFT_RIGHT);
		DictApp.open("66339"); // new
		Emulator.key(Emulator.SOFT_RIGHT);

		WordHistoryScreen history = (WordHistoryScreen) DictApp.menu(1);
		assertEquals(2, history.getItemCount());
		// FIRE opens the first row, the older lookup "hot".
		Emulator.key(Emulator.FIRE);
		assertEquals("hot", DictApp.detail().getTitle());
		Emulator.key(Emulator.SOFT_RIGHT);

		DictApp.menu(1); // opening "hot" looked it up again: it moved to the end
		assertEquals("new", ((WordRecord) history.items.elementAt(0)).getWord());
		// CLEAR then FIRE deletes the selected row, "new".
		Emulator.key(DictApp.CLEAR);
		Emulator.key(Emulator.FIRE);
		assertEquals(1, history.getItemCount());
		assertEquals("hot", ((WordRecord) history.items.elementAt(0)).getWord());
	}
}
