package com.sonyericsson.kx;

import harness.Emulator;
import stubs.KaixinServer;

/** Starts the Kaixin MIDlet under the harness and works its canvas the way a user's key presses do. */
class Phone {

	static KxMIDlet midlet;
	static KaixinServer server;

	/** Starts the Kaixin stand-in on a free port, the JVM's HTTP proxy pointed at it. */
	static KaixinServer server() throws Exception {
		// Port 0 lets the system pick a free port; getPort gives the one picked.
		server = new KaixinServer(0);
		Emulator.proxy(server.getPort());
		return server;
	}

	/** Signs in through the login form (after the disclaimer of a new SIM) and waits for the feed. */
	static void login(String email, String password) throws Exception {
		// Expects a new SIM, whose disclaimer FIRE accepts first.
		key(Emulator.FIRE);
		signIn(email, password);
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return KxMIDlet.m_canvas.currentState == MainCanvas.STATE_NEWS;
			}
		});
	}

	/** Picks the refresh interval of this line in the menu's settings (0: 10 minutes ... 4: off). */
	static void interval(int line) throws Exception {
		key(Emulator.SOFT_LEFT);
		key(Emulator.DOWN);
		key(Emulator.FIRE);
		while (Menu.midMenuSubItemIndex != line) {
			key(Emulator.UP);
		}
		key(Emulator.FIRE);
		// One SOFT_RIGHT closes the submenu, the next the menu.
		key(Emulator.SOFT_RIGHT);
		key(Emulator.SOFT_RIGHT);
	}

	/** Fills the form and signs in, past the charge notice. */
	static void signIn(String email, String password) throws Exception {
		enter(2, email);
		enter(3, password);
		key(Emulator.SOFT_LEFT);
		// The second press passes the charge notice; once its box is ticked no notice comes, and
		// the press lands on whatever follows.
		key(Emulator.SOFT_LEFT);
	}

	/** Fills the login form's field with this text id (or ticks the box there, for no text). */
	static void enter(int field, String text) throws Exception {
		LoginCanvas login = KxMIDlet.m_canvas.login;
		while (login.menu.content[login.menu.currentItemIndex].contentId != field) {
			key(Emulator.DOWN);
		}
		key(Emulator.FIRE);
		// For a checkbox line, FIRE alone toggles it.
		if (text != null) {
			type(text);
		}
	}

	/** Starts the MIDlet as a Sony Ericsson phone on the home network, with this SIM number. */
	static void start(String sim) throws Exception {
		start(sim, null);
	}

	static void start(String sim, String[] extra) throws Exception {
		System.setProperty("com.sonyericsson.net.rat", "UMTS");
		System.setProperty("com.sonyericsson.net.mcc", "460");
		// cmcc equal to mcc puts the phone on its home network.
		System.setProperty("com.sonyericsson.net.cmcc", "460");
		System.setProperty("com.sonyericsson.sim.subscribernumber", sim);
		midlet = (KxMIDlet) Emulator.start(KxMIDlet.class.getName(), "006_com.jad", extra);
		waitFor(new Emulator.Condition() {
			public boolean met() {
				// Waits until the login screen is up, as every test expects at its start.
				return KxMIDlet.m_canvas != null && KxMIDlet.m_canvas.currentState == MainCanvas.STATE_LOGIN;
			}
		});
	}

	/**
	 * A key held until the canvas's game loop has handled it (a release clears the keys the loop has not
	 * yet taken), and let go before the loop repeats it (a held arrow key repeats some frames later).
	 */
	static void key(int code) throws Exception {
		final MainCanvas canvas = KxMIDlet.m_canvas;
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return canvas.isShown();
			}
		});
		Emulator.settle(); // its showNotify, which clears the keys, has run
		Emulator.press(code);
		Emulator.settle();
		// the press sets currentTime to maxTime; the loop sets it back to 0 as it takes the keys
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return canvas.currentTime < canvas.maxTime || !canvas.thread.isAlive();
			}
		});
		// and has handled them when its next frame begins (or it has ended: the key quit the program)
		final long frame = canvas.startTime;
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return canvas.startTime != frame || !canvas.thread.isAlive();
			}
		});
		// Once the key has ended the loop, nothing is released.
		if (canvas.thread.isAlive()) {
			Emulator.release(code);
			Emulator.settle();
		}
	}

	/**
	 * Waits for the condition; while the program is building what it reads (a list being refreshed on
	 * the game loop), it is not met yet.
	 */
	static void waitFor(final Emulator.Condition c) throws Exception {
		// An array, so the anonymous class can record the last exception it met.
		final RuntimeException[] last = new RuntimeException[1];
		try {
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() throws Exception {
					try {
						return c.met();
					} catch (RuntimeException e) {
						// A RuntimeException counts as not met yet; the last one becomes the cause
						// of the timeout, so a failure shows why.
						last[0] = e;
						return false;
					}
				}
			}, 30000);
		} catch (AssertionError e) {
			if (last[0] != null) {
				e.initCause(last[0]);
			}
			throw e;
		}
	}

	/** Types text into the TextBox the program opened and confirms it. */
	static void type(String text) throws Exception {
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() == midlet.textBox;
			}
		});
		midlet.textBox.setString(text);
		// The TextBox is confirmed through the command with midCommandId's label, as a user would
		// pick it.
		Emulator.command(KxMIDlet.midCommandId.getLabel());
		waitFor(new Emulator.Condition() {
			public boolean met() {
				// The program clears textboxText once it has taken the text.
				return KxMIDlet.textboxText == null;
			}
		});
	}
}
