import static org.junit.Assert.assertNotSame;

import harness.Emulator;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitFromHomeEndsTheProgram() throws Exception {
		Phone.start(null);
		final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		// no settling: the program's display is gone once it ends
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		}, 5000);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
