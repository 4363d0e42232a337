package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emulator;

/** The clear key deletes the last letter, # clears the input. */
public class ClearTest {

	@Test
	public void clearDeletesTheLastLetterAndPoundClearsAll() throws Exception {
		DictApp.start();
		Emulator.keys("446668");
		// Removes the "t" of "hot", but the selection stays on "hot".
		Emulator.key(DictApp.CLEAR);
		assertEquals("ho", DictApp.input());
		assertEquals("hot", DictApp.selected());
		Emulator.keys("#");
		assertEquals("", DictApp.input());
		// CLEAR on empty input leaves it empty.
		Emulator.key(DictApp.CLEAR);
		assertEquals("", DictApp.input());
	}
}
