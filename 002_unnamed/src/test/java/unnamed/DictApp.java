package unnamed;

import harness.Emulator;

/** Starts the dictionary as its host does and reads back its panels (test helper). */
public class DictApp {

	/**
	 * Key code sent for the phone's clear key.
	 */
	public static final int CLEAR = -8;

	/** Starts main.Dict on the 240x320 device that run.sh uses. */
	public static void launch() throws Exception {
		Emulator.start("main.Dict", "002_unnamed.jad", new String[] {"--device", "device/phone240.xml"});
	}

	/** Starts main.Dict and waits past the splash for the dictionary screen. */
	public static DictionaryScreen start() throws Exception {
		launch();
		// Waits up to 30 s for the splash to give way.
		return (DictionaryScreen) Emulator.waitForScreen(DictionaryScreen.class, 30000);
	}

	public static TitledPanel panel() {
		// The panel shown inside the dictionary screen; this cast fails while a TextBox is shown.
		return ((DictionaryScreen) Emulator.current()).currentScreen();
	}

	public static String input() {
		return ((BaseSearchScreen) panel()).inputField.getText();
	}

	public static WordDetailScreen detail() {
		return (WordDetailScreen) panel();
	}

	/** Reads a private field of a panel. */
	public static Object field(Class type, String name) throws Exception {
		java.lang.reflect.Field f = type.getDeclaredField(name);
		// Needed because the fields read here are private.
		f.setAccessible(true);
		// Reads from the panel shown now, so call it while the intended panel is on screen.
		return f.get(panel());
	}

	public static String selected() {
		return ((BaseSearchScreen) panel()).dictionary.getSelected().getWord();
	}

	/** Types a word's keys on the search screen and opens the selected entry. */
	public static WordDetailScreen open(String keys) throws Exception {
		// The leading # clears any earlier input, so the keys start a new word.
		Emulator.keys("#" + keys);
		Emulator.key(Emulator.FIRE);
		return detail();
	}

	/** Opens an item of the search screen's menu: 0 bookmarks, 1 history, 2 help, 3 about. */
	public static TitledPanel menu(int item) throws Exception {
		Emulator.key(Emulator.SOFT_LEFT);
		// Each DOWN moves one item from the first, so the count equals the index.
		for (int i = 0; i < item; i++) {
			Emulator.key(Emulator.DOWN);
		}
		Emulator.key(Emulator.FIRE);
		return panel();
	}

	/** Multi-tap: waits until the pad takes the next press of the same key as a new letter. */
	public static void nextLetter() throws Exception {
		// navPad is private; isBusy stays true while a multi-tap letter is still open.
		final ScreenItem pad = (ScreenItem) field(BaseSearchScreen.class, "navPad");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !pad.isBusy();
			}
		}, 10000);
	}
}
