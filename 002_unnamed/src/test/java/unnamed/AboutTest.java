package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emulator;

/** The about screen. */
public class AboutTest {

	@Test
	public void aboutShowsAndReturns() throws Exception {
		DictApp.start();
		// Soft-left opens the menu; UP from its first item reaches the last item, about.
		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.key(Emulator.UP);
		Emulator.key(Emulator.FIRE);
		assertTrue(DictApp.panel() instanceof AboutScreen);
		Emulator.paint();
		// Soft-right leaves about for the search screen.
		Emulator.key(Emulator.SOFT_RIGHT);
		assertTrue(DictApp.panel() instanceof SearchScreen);
	}
}
