package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import harness.Emulator;

/** The word detail: title, phonetics, the definition from the data files, scrolling. */
public class DetailTest {

	private static Object field(String name) throws Exception {
		return DictApp.field(WordDetailScreen.class, name);
	}

	@Test
	public void detailShowsTheEntryAndScrolls() throws Exception {
		DictApp.start();
		// Multi-tap: 4 then 666 types "go".
		Emulator.keys("4666");
		// Without this wait the next 666 would keep cycling the same "o".
		DictApp.nextLetter();
		Emulator.keys("666"); // goo
		Emulator.key(Emulator.FIRE);
		WordDetailScreen detail = (WordDetailScreen) DictApp.panel();
		assertEquals("good", detail.getTitle());
		assertEquals("[gud]", ((Vector) field("headerLines")).elementAt(0));
		Vector lines = (Vector) field("lines");
		// More lines than FONT_SIZE, so the body has room to scroll.
		assertTrue(lines.size() > AppConfig.FONT_SIZE);
		assertTrue(((String) lines.elementAt(0)).startsWith("adj. 好的、优良的"));

		// firstVisible starts at 0, so two DOWNs give 2.
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.DOWN);
		assertEquals(new Integer(2), field("firstVisible"));
		Emulator.key(Emulator.UP);
		assertEquals(new Integer(1), field("firstVisible"));

		// Soft-right leaves the detail for the search screen.
		Emulator.key(Emulator.SOFT_RIGHT);
		assertTrue(DictApp.panel() instanceof SearchScreen);
	}
}
