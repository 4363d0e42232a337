package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;

/** The option menu opens help and about, and the right soft key comes back to the main menu. */
public class OptionMenuTest {

	@Test
	public void optionMenuOpensHelpAndAbout() throws Exception {
		Phone.start();
		Widget menu = Phone.waitForMenu();
		// 帮  助 sits three rows below the top of the option menu, and 关  于 four.
		assertEquals("帮  助", open(menu, 3));
		// Waiting for the menu keeps the next SOFT_LEFT from reaching the help screen.
		Emulator.key(Emulator.SOFT_RIGHT);
		Phone.waitForMenu();
		assertEquals("关  于", open(menu, 4));
	}

	/** Opens the option menu, moves down to an item and opens it; returns the new screen's title. */
	private static String open(Widget menu, int downs) throws Exception {
		Emulator.key(Emulator.SOFT_LEFT);
		for (int i = 0; i < downs; i++) {
			Emulator.key('8');
		}
		Emulator.key('5');
		Widget screen = Phone.waitForScreenOtherThan(menu);
		// The title is the first TextWidget child; without one this returns null.
		for (int i = 0; i < screen.children.size(); i++) {
			if (screen.children.elementAt(i) instanceof TextWidget) {
				return ((Widget) screen.children.elementAt(i)).getText();
			}
		}
		return null;
	}
}
