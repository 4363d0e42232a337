import static org.junit.Assert.assertEquals;

import harness.Emulator;

import org.junit.Test;

public class CommonNumbersTest {
	@Test
	public void selectingACommonNumberDialsIt() throws Exception {
		Phone.start(null);
		Phone.openForm(1);
		// The first DOWN reaches 119. FIRE dials the focused number, and so does the 拨号 command.
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		assertEquals("tel:119", Phone.request());
		Emulator.key(Emulator.DOWN);
		Phone.command("拨号");
		assertEquals("tel:120", Phone.request());
	}
}
