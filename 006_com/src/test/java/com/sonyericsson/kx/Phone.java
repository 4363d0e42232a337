package com.sonyericsson.kx;

import harness.Emulator;

/** Starts the Kaixin MIDlet under the harness and works its canvas the way a user's key presses do. */
class Phone {

	static KxMIDlet midlet;

	/** Starts the MIDlet as a Sony Ericsson phone on the home network, with this SIM number. */
	static void start(String sim) throws Exception {
		System.setProperty("com.sonyericsson.net.rat", "UMTS");
		System.setProperty("com.sonyericsson.net.mcc", "460");
		System.setProperty("com.sonyericsson.net.cmcc", "460");
		System.setProperty("com.sonyericsson.sim.subscribernumber", sim);
		midlet = (KxMIDlet) Emulator.start(KxMIDlet.class.getName(), "006_com.jad", null);
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return KxMIDlet.m_canvas != null && KxMIDlet.m_canvas.currentState == MainCanvas.STATE_LOGIN;
			}
		});
	}

	/** A key held long enough for the canvas's 70 ms game loop to see it. */
	static void key(int code) throws Exception {
		Emulator.press(code);
		Thread.sleep(120);
		Emulator.release(code);
		Thread.sleep(150);
	}

	static void waitFor(Emulator.Condition c) throws Exception {
		Emulator.waitFor(c, 15000);
	}

	/** Types text into the TextBox the program opened and confirms it. */
	static void type(String text) throws Exception {
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() == midlet.textBox;
			}
		});
		midlet.textBox.setString(text);
		Emulator.command(KxMIDlet.midCommandId.getLabel());
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return KxMIDlet.textboxText == null;
			}
		});
	}
}
