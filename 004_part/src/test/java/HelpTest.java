import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

public class HelpTest {
	@Test
	public void helpTabsSwitchWithLeftAndRightAndBackReturnsHome() throws Exception {
		Phone.start(null);
		assertTrue(Emulator.current() instanceof MainCanvas);
		// Help is the sixth home entry.
		for (int i = 0; i < 5; i++) {
			Emulator.key(Emulator.DOWN);
		}
		Emulator.key(Emulator.FIRE);
		DetailScreen help = (DetailScreen) Emulator.waitForScreen(DetailScreen.class, 30000);
		assertEquals("使用帮助", Phone.captions(help.controller).elementAt(0));
		Emulator.key(Emulator.RIGHT);
		assertEquals("资费说明", Phone.captions(help.controller).elementAt(0));
		// LEFT and RIGHT step through the tabs. The third one holds the service number.
		Emulator.key(Emulator.RIGHT);
		assertTrue(Phone.captions(help.controller).contains("客服电话：4000123456"));
		Emulator.key(Emulator.LEFT);
		assertEquals("资费说明", Phone.captions(help.controller).elementAt(0));
		Phone.command("返回");
		Emulator.waitForScreen(MainCanvas.class, 30000);
	}
}
