package unnamed;

import harness.Emulator;

/** Starts the dictionary as its host does and reads back its panels (test helper). */
public class DictApp {

	public static final int CLEAR = -8;

	/** Starts main.Dict and waits past the splash for the dictionary screen. */
	public static DictionaryScreen start() throws Exception {
		Emulator.start("main.Dict", "002_unnamed.jad", null);
		return (DictionaryScreen) Emulator.waitForScreen(DictionaryScreen.class, 10000);
	}

	public static TitledPanel panel() {
		return ((DictionaryScreen) Emulator.current()).currentScreen();
	}

	public static String input() {
		return ((SearchScreen2) panel()).inputField.getText();
	}

	public static String selected() {
		return ((SearchScreen2) panel()).submitButton.getSelected().getWord();
	}

	/** Multi-tap: waits until the pad takes the next press of the same key as a new letter. */
	public static void nextLetter() throws Exception {
		Thread.sleep(1100);
	}
}
