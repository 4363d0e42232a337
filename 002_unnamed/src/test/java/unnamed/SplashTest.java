package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import harness.Emulator;

/** J1: the animated splash, then the English-Chinese search screen. */
public class SplashTest {

	private static int centre() {
		int[] rgb = new int[1];
		Emulator.paint().getRGB(rgb, 0, 1, 120, 160, 1, 1);
		return rgb[0];
	}

	@Test
	public void splashPlaysItsFramesThenTheSearchScreenShows() throws Exception {
		DictApp.launch();
		assertTrue(Emulator.current() instanceof main.SplashScreen);
		int first = centre();
		Thread.sleep(500);
		assertTrue(Emulator.current() instanceof main.SplashScreen);
		assertTrue("the next frames are painted", centre() != first);
		DictionaryScreen screen = (DictionaryScreen) Emulator.waitForScreen(DictionaryScreen.class, 5000);
		assertTrue(screen.currentScreen() instanceof SearchScreen);
	}
}
