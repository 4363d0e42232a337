package com.sonyericsson.kx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.io.File;

import org.junit.Test;

/**
 * "remember me", the charge notice's box and the refresh interval are kept in the record store,
 * so the next start signs in by itself with the same interval.
 */
public class RestartTest {

	static final String[] FILE_RMS = { "--rms", "file" };

	@Test
	public void remembersTheLoginAndTheInterval() throws Exception {
		File home = new File("target/restart-home");
		// A new run starts with no record store, as on a new SIM; needs rm on the path.
		Runtime.getRuntime().exec(new String[] { "rm", "-rf", home.getPath() }).waitFor();
		System.setProperty("user.home", home.getAbsolutePath());
		Phone.server();
		Phone.start("13900000004", FILE_RMS);
		Phone.key(Emulator.FIRE);
		Phone.enter(2, "li@kaixin.example");
		Phone.enter(3, "secret2");
		// No text: this only ticks "remember me".
		Phone.enter(4, null);
		Phone.key(Emulator.SOFT_LEFT);
		// Ticks the charge notice's box, so it is stored as not shown again.
		Phone.key(Emulator.FIRE);
		Phone.key(Emulator.SOFT_LEFT);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return KxMIDlet.m_canvas.currentState == MainCanvas.STATE_NEWS;
			}
		});
		Phone.interval(1);
		assertEquals(3600, MainCanvas.DATA_nAutoUpdateFrequency);

		// the phone is switched off: the program's memory is gone, its record store stays
		KxMIDlet.m_canvas.gameRun = false;
		// Joined so the loop writes nothing after the reset.
		KxMIDlet.m_canvas.thread.join();
		KxMIDlet.m_canvas = null;
		KxMIDlet.isLogin = false;
		MainCanvas.DATA_autoLogin = false;
		MainCanvas.DATA_showNotifyCharge = true;
		MainCanvas.DATA_nAutoUpdateFrequency = 0;
		MainCanvas.DATA_username = MainCanvas.DATA_password = "";
		Emulator.start(KxMIDlet.class.getName(), "006_com.jad", FILE_RMS);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return KxMIDlet.m_canvas != null && KxMIDlet.m_canvas.currentState == MainCanvas.STATE_NEWS;
			}
		});
		assertTrue(KxMIDlet.isLogin);
		assertEquals("李华", KxMIDlet.m_canvas.mainmenu.personalName.text);
		assertEquals(3600, MainCanvas.DATA_nAutoUpdateFrequency);
	}
}
