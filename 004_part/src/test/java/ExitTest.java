import static org.junit.Assert.assertNotSame;

import harness.Emulator;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitFromHomeEndsTheProgram() throws Exception {
		final MIDlet midlet = Emulator.start("WapExplorerMIDlet", "004_part.jad", null);
		Emulator.key(Emulator.SOFT_RIGHT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		}, 5000);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
