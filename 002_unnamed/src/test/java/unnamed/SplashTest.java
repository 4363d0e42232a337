package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import harness.Emulator;

/** The animated splash, then the English-Chinese search screen. */
public class SplashTest {

	private static Integer centre() {
		int[] rgb = new int[1];
		// (120, 160) is the centre of the 240x320 screen.
		Emulator.paint().getRGB(rgb, 0, 1, 120, 160, 1, 1);
		return new Integer(rgb[0]);
	}

	@Test
	public void splashPlaysItsFramesThenTheSearchScreenShows() throws Exception {
		DictApp.launch();
		assertTrue(Emulator.current() instanceof main.SplashScreen);
		// Distinct centre colours seen while the splash shows. More than one means the frames
		// changed.
		final Vector seen = new Vector();
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				Integer c = centre();
				if (Emulator.current() instanceof main.SplashScreen) {
					if (!seen.contains(c)) {
						seen.addElement(c);
					}
					return false;
				}
				// Stops when the dictionary screen replaces the splash, with up to 30 s allowed.
				return Emulator.current() instanceof DictionaryScreen;
			}
		}, 30000);
		assertTrue("the frames are painted in turn", seen.size() > 1);
		assertTrue(((DictionaryScreen) Emulator.current()).currentScreen() instanceof SearchScreen);
	}
}
