package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Emulator;

/** Exit asks first; cancel stays, FIRE quits. */
public class ExitTest {

	private static boolean asking() throws Exception {
		// Reads the private exitPending flag of the search screen.
		return ((Boolean) DictApp.field(BaseSearchScreen.class, "exitPending")).booleanValue();
	}

	@Test
	public void exitAsksThenQuitsOnFire() throws Exception {
		DictApp.start();
		Emulator.key(Emulator.SOFT_RIGHT);
		assertTrue(asking());
		// A second soft-right press cancels the question.
		Emulator.key(Emulator.SOFT_RIGHT);
		assertFalse(asking());

		Emulator.key(Emulator.SOFT_RIGHT);
		Emulator.press(Emulator.FIRE); // no settle: the MIDlet is gone after it
		Emulator.release(Emulator.FIRE);
		// Passes once the current MIDlet is no longer main.Dict, with up to 20 s allowed.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof main.Dict);
			}
		}, 20000);
	}
}
