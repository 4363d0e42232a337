package com.sonyericsson.kx;

import static org.junit.Assert.assertEquals;

import harness.Emulator;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

import org.junit.Test;

import com.sonyericsson.ams.Installer;

import stubs.KaixinServer;

/**
 * At a login after the check interval, the companion's JAD and JAR are fetched through the CMWAP
 * gateway (here the stand-in) and installed when it is missing or the server has a newer version; then
 * the companion is told to upgrade the app.
 */
public class UpgradeTest {

	/** Signs in, the last upgrade check long ago, and takes the offered upgrade. */
	static void loginAndUpgrade() throws Exception {
		MainCanvas.DATA_loginNum = 5;
		// A last check at time 0 makes the check due at this login.
		MainCanvas.DATA_lastCheckUpdateTime = 0;
		Phone.signIn("wang@kaixin.example", "secret1");
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return KxMIDlet.m_canvas.login.showMes;
			}
		});
		assertEquals(LoginCanvas.NOTIFY_UPDATE_SOFTWARE, KxMIDlet.m_canvas.login.notifyNoteType);
		// Cleared, so only this upgrade's invocations are looked at.
		Registry.sent.removeAllElements();
		Phone.key(Emulator.FIRE);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				boolean told = false;
				for (int i = 0; i < Registry.sent.size(); i++) {
					// "UPGRADE" is the invocation that tells the companion to upgrade the app.
					told |= ((Invocation) Registry.sent.elementAt(i)).getURL().equals("UPGRADE");
				}
				return told && KxMIDlet.m_canvas.currentState == MainCanvas.STATE_NEWS;
			}
		});
	}

	@Test
	public void missingOrOlderCompanionIsDownloadedAndInstalled() throws Exception {
		KaixinServer server = Phone.server();
		Phone.start("13900000009");
		// Past the disclaimer of the new SIM.
		Phone.key(Emulator.FIRE);
		// no companion on the phone yet
		loginAndUpgrade();
		// Installed suites are kept in order; the first is the missing companion.
		assertEquals("KaixinHS-1.0.0.jad KaixinHS-1.0.0.jar", Installer.installed.elementAt(0));
		// both at 1.0.0 now; the server gets 1.1.0
		Phone.key(Emulator.SOFT_LEFT);
		Phone.key(Emulator.UP);
		Phone.key(Emulator.FIRE);
		server.setVersion("1.1.0");
		loginAndUpgrade();
		assertEquals("KaixinHS-1.1.0.jad KaixinHS-1.1.0.jar", Installer.installed.elementAt(1));
	}
}
