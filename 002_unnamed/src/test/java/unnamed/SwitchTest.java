package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emulator;

/** * flips between English-Chinese and Chinese-English. */
public class SwitchTest {

	private static void waitForPanel(final Class type) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return type.isInstance(DictApp.panel());
			}
		}, 20000);
	}

	@Test
	public void starFlipsTheDirectionBothWays() throws Exception {
		DictApp.start();
		Emulator.keys("*");
		// The search screen is still shown right after '*', because the flip animation runs first.
		assertTrue("the flip plays first", DictApp.panel() instanceof SearchScreen);
		waitForPanel(WordQueryScreen.class);
		// After the flip, the query screen shows and the mode is 0. Flipping back gives mode 1.
		assertEquals(0, InputState.mode);
		Emulator.keys("*");
		waitForPanel(SearchScreen.class);
		assertEquals(1, InputState.mode);
		// Multi-tap works again once the flip back is done.
		Emulator.keys("446668");
		assertEquals("hot", DictApp.input());
	}
}
