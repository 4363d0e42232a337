package unnamed;

import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.jalnovia.main.PEMidlet;

/** Exit: the exit command asks first; Back keeps the program, OK ends it. */
public class ExitTest {

	@Test
	public void exitAsksThenQuits() throws Exception {
		Phone.gateway(false);
		Phone.start();
		// The exit command asks with a MessageDialog first; an unsubscribed gateway is enough,
		// since exit needs no login.
		Emulator.command("退出");
		assertTrue(Emulator.current() instanceof MessageDialog);
		Emulator.command("返回");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);

		Emulator.command("退出");
		// OK ends the program, so the emulator no longer holds a PEMidlet.
		Emulator.command("确定");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof PEMidlet);
			}
		}, Phone.WAIT);
	}
}
