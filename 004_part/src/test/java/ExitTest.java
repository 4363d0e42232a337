import harness.Emulator;

import org.junit.Test;

public class ExitTest {
	@Test
	public void exitFromHomeEndsTheProgram() throws Exception {
		Phone.start(null);
		// On the home screen the right soft key ends the program.
		Phone.endWith(Emulator.SOFT_RIGHT);
	}
}
