package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emulator;

/** English-Chinese lookup by multi-tap letters, UP/DOWN, FIRE opens the word. */
public class LookupTest {

	@Test
	public void typedLettersFindTheWordAndFireOpensTheSelection() throws Exception {
		DictApp.start();
		Emulator.keys("446668"); // h o t
		assertEquals("hot", DictApp.input());
		assertEquals("hot", DictApp.selected());

		// Two presses of 9 give x. There is no "hotx", so the next word, "large", is selected.
		Emulator.keys("99"); // x: no such word, the next one is selected
		assertEquals("hotx", DictApp.input());
		assertEquals("large", DictApp.selected());

		// DOWN moves to "late", the word after "large".
		Emulator.key(Emulator.DOWN);
		assertEquals("late", DictApp.selected());
		// Two UPs go back past "large" to "hot".
		Emulator.key(Emulator.UP);
		Emulator.key(Emulator.UP);
		assertEquals("hot", DictApp.selected());
		Emulator.key(Emulator.FIRE);
		assertTrue(DictApp.panel() instanceof WordDetailScreen);
		assertEquals("hot", ((WordDetailScreen) DictApp.panel()).getTitle());
	}
}
