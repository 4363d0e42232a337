package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emulator;

/** Synonym and antonym tabs; FIRE on a word of the dictionary looks it up, others are inert. */
public class SynonymTest {

	private static int tab() throws Exception {
		return ((Integer) DictApp.field(WordDetailScreen.class, "tabMode")).intValue();
	}

	@Test
	public void tabsListSynonymsAndAntonymsAndOpenThoseInTheDictionary() throws Exception {
		DictApp.start();
		DictApp.open("333277778"); // fast
		// RIGHT from the definition opens tab 2, the synonyms.
		Emulator.key(Emulator.RIGHT);
		assertEquals(2, tab());
		assertEquals("[quick, rapid, swift]", DictApp.field(WordDetailScreen.class, "firstColumn").toString());
		Emulator.key(Emulator.DOWN); // rapid: not in the dictionary
		// "rapid" is not in the dictionary, so FIRE leaves "fast" open.
		Emulator.key(Emulator.FIRE);
		assertEquals("fast", DictApp.detail().getTitle());
		Emulator.key(Emulator.UP);
		Emulator.key(Emulator.FIRE);
		// "quick" is in the dictionary, so FIRE opens it.
		assertEquals("quick", DictApp.detail().getTitle());
		// Opening a word resets the tab to 0.
		assertEquals(0, tab());

		Emulator.key(Emulator.LEFT); // quick: antonyms first going left
		// From tab 0, LEFT goes straight to tab 3.
		assertEquals(3, tab());
		assertEquals("[slow]", DictApp.field(WordDetailScreen.class, "secondColumn").toString());
		Emulator.key(Emulator.FIRE);
		assertEquals("slow", DictApp.detail().getTitle());
	}
}
