package com.sonyericsson.kx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start to the login screen and what the login screen offers before the network. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginScreenTest {

	/**
	 * One MIDlet run serves every test of the class; the tests run in name order, and each starts
	 * on the screen the one before left.
	 */
	@BeforeClass
	public static void start() throws Exception {
		// a login that gets through the notices fails: the password is wrong
		Phone.server();
		Phone.start("13900000001");
	}

	static LoginCanvas login() {
		return KxMIDlet.m_canvas.login;
	}

	/**
	 * Form line ids 2 and 3 are the email and password lines, the ids Phone.enter fills them by.
	 */
	@Test
	public void a_newSimShowsTheDisclaimerThenTheLoginForm() throws Exception {
		assertTrue(login().showMes);
		assertEquals(LoginCanvas.NOTIFY_DECLARE, login().notifyNoteType);
		Phone.key(Emulator.FIRE);
		assertFalse(login().showMes);
		assertEquals("13900000001", MainCanvas.DATA_lastPhoneNum);
		assertEquals(LoginCanvas.LOGIN_INPUT, login().loginState);
		assertEquals(2, login().menu.content[1].contentId);
		assertEquals(3, login().menu.content[2].contentId);
		assertEquals("登录", MainCanvas.gameStr[KxMIDlet.m_canvas.commandId[0]]);
		Emulator.paint();
	}

	@Test
	public void b_forgotPasswordAndRegisterPages() throws Exception {
		// The loop ends only when a line with id 8 is selected.
		while (login().menu.content[login().menu.currentItemIndex].contentId != 8) {
			Phone.key(Emulator.DOWN);
		}
		Phone.key(Emulator.FIRE);
		assertEquals(LoginCanvas.LOGIN_FORGETPD, login().loginState);
		// After these three keys the form is on the register page, as the next assertion checks.
		Phone.key(Emulator.SOFT_RIGHT);
		Phone.key(Emulator.RIGHT);
		Phone.key(Emulator.FIRE);
		assertEquals(LoginCanvas.LOGIN_REGISTER, login().loginState);
		Phone.key(Emulator.FIRE);
		assertEquals(LoginCanvas.LOGIN_INPUT, login().loginState);
	}

	@Test
	public void c_flightModeAndRoamingStopTheLogin() throws Exception {
		// With no radio access technology reported, the app stops the login with the flight-mode
		// notice.
		System.clearProperty("com.sonyericsson.net.rat");
		Phone.key(Emulator.SOFT_LEFT);
		assertEquals(LoginCanvas.NOTIFY_FLIGHTMODE, login().notifyNoteType);
		assertTrue(login().showMes);
		Phone.key(Emulator.FIRE);
		assertEquals(LoginCanvas.LOGIN_INPUT, login().loginState);
		// MCC 454 differs from the home 460 set in Phone.start, so this login is stopped as
		// roaming.
		System.setProperty("com.sonyericsson.net.rat", "UMTS");
		System.setProperty("com.sonyericsson.net.mcc", "454");
		Phone.key(Emulator.SOFT_LEFT);
		assertEquals(LoginCanvas.NOTIFY_ROAMMODE, login().notifyNoteType);
		// Declining the roaming notice leaves the form without connecting.
		Phone.key(Emulator.SOFT_RIGHT);
		assertFalse(login().showMes);
		// Back on the home network for the tests that follow.
		System.setProperty("com.sonyericsson.net.mcc", "460");
	}

	@Test
	public void d_chargeNoticeTickedStaysAway() throws Exception {
		// Back up to the email line, which the failed login tests left lower down.
		while (login().menu.content[login().menu.currentItemIndex].contentId != 2) {
			Phone.key(Emulator.UP);
		}
		Phone.key(Emulator.FIRE);
		Phone.type("wang@kaixin.example");
		Phone.key(Emulator.DOWN);
		Phone.key(Emulator.FIRE);
		Phone.type("secret9");
		// The first login still shows the charge notice; FIRE ticks its box and the next SOFT_LEFT
		// goes on.
		Phone.key(Emulator.SOFT_LEFT);
		assertEquals(LoginCanvas.LOGIN_NOTIFY, login().loginState);
		Phone.key(Emulator.FIRE);
		assertFalse(MainCanvas.DATA_showNotifyCharge);
		Phone.key(Emulator.SOFT_LEFT);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return login().loginState == LoginCanvas.LOGIN_FAIL;
			}
		});
		Phone.key(Emulator.FIRE);
		assertEquals(LoginCanvas.LOGIN_INPUT, login().loginState);
		Phone.key(Emulator.SOFT_LEFT);
		// straight to the connection (which fails again), no notice in between
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return login().loginState == LoginCanvas.LOGIN_FAIL;
			}
		});
		// what the next start reads: the third setting, 0 = show the notice
		DataInputStream stored = new DataInputStream(new ByteArrayInputStream(record_.loadRMS("JW")));
		// The record is a sequence of ints; the first two are settings this test leaves unchecked.
		stored.readInt();
		stored.readInt();
		assertEquals(1, stored.readInt());
	}

	@Test
	public void e_exitQuits() throws Exception {
		// Dismisses the failure page left by d_.
		Phone.key(Emulator.FIRE);
		assertEquals(LoginCanvas.LOGIN_INPUT, login().loginState);
		Phone.key(Emulator.SOFT_RIGHT);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				// Met once MicroEmulator no longer has this MIDlet as the current one.
				return !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof KxMIDlet);
			}
		});
		assertFalse(KxMIDlet.m_canvas.gameRun);
	}
}
