package com.sonyericsson.kx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sonyericsson.kx.invoc.LoginData;
import com.sonyericsson.kx.invoc.LoginDataAccess;
import com.sonyericsson.kx.invoc.SessionDataAccess;

/** What the app tells the home-screen companion and what it does on the companion's commands, and its log. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CompanionTest {

	static File log;

	@BeforeClass
	public static void signIn() throws Exception {
		// user.home is moved so the emulator's file system sits under target, and the old log is
		// deleted; both must happen before the phone starts.
		File home = new File("target/companion-home");
		log = new File(home, ".microemulator/filesystem/c:/other/kxw.log");
		log.getParentFile().mkdirs();
		log.delete();
		System.setProperty("user.home", home.getAbsolutePath());
		Phone.server();
		// The file system implementation is what lets the app write its log to c:/other.
		Phone.start("13900000008", new String[] { "--impl", "org.microemu.cldc.file.FileSystem" });
		Phone.login("wang@kaixin.example", "secret1");
	}

	/** Waits for the companion to be sent this command; returns the last one sent. */
	static Invocation sent(final String command) throws Exception {
		final Invocation[] found = new Invocation[1];
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				// Searches newest first and stops at the first match, so a repeated command
				// returns the latest data.
				for (int i = Registry.sent.size() - 1; i >= 0 && found[0] == null; i--) {
					Invocation inv = (Invocation) Registry.sent.elementAt(i);
					found[0] = inv.getURL().equals(command) ? inv : null;
				}
				return found[0] != null;
			}
		});
		assertEquals("KXHS:", found[0].getType());
		return found[0];
	}

	static void command(String url, byte[] data) {
		// Delivered to KxMIDlet as if it came from the companion class named here.
		Registry.request(KxMIDlet.class.getName(), new Invocation(url, data, "com.sonyericsson.kx.KxHSMIDlet"));
		// Lets the app handle the command before the caller asserts.
		Emulator.settle();
	}

	@Test
	public void a_loginSendsTheSettingsAndTheSession() throws Exception {
		LoginData config = LoginDataAccess.getData(sent("CONFIG").getData());
		assertEquals("wang@kaixin.example", config.strLogin);
		// 86400 seconds is one day.
		assertEquals(86400, config.nAutoUpdateFrequency);
		assertEquals("1001", SessionDataAccess.getData(sent("SESSION").getData()).strUid);
		sent("REFRESH");
	}

	@Test
	public void b_statusUpdateIsSent() throws Exception {
		// Cleared so that only sends after this point can match.
		Registry.sent.removeAllElements();
		while (KxMIDlet.m_canvas.mainmenu.menu.currentItemIndex != 0) {
			Phone.key(Emulator.UP);
		}
		Phone.key(Emulator.FIRE);
		Phone.type("在家看书");
		// name, note, time, icon: sent again once the stand-in has taken the new note
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() throws Exception {
				DataInputStream data = new DataInputStream(new ByteArrayInputStream(sent("UPDATE_STATUS").getData()));
				// Name comes first and then the note; the time and icon that follow are not read.
				return data.readUTF().equals("王小明") && data.readUTF().equals("在家看书");
			}
		});
	}

	@Test
	public void c_showBirthdayOpensTheFriendsBirthday() throws Exception {
		command("SHOW_BIRTHDAY", LoginDataAccess.getData("1002", null));
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				MessageCanvas m = KxMIDlet.m_canvas.message;
				return m != null && m.messageState == MessageCanvas.STATE_MESSAGE_BIRTHDAY_MENU;
			}
		});
		MessageCanvas m = KxMIDlet.m_canvas.message;
		assertEquals("1002", m.birthday.items[m.subItemIndex].fuid);
	}

	@Test
	public void d_configFromTheCompanionSetsAutorunApartFromAutoLogin() throws Exception {
		command("CONFIG", LoginDataAccess.getData("wang@kaixin.example", "secret1", false, 3600, false, true));
		assertEquals(0, MainCanvas.DATA_autoRun);
		assertFalse(MainCanvas.DATA_autoLogin);
		// 3600 seconds is one hour.
		assertEquals(3600, MainCanvas.DATA_nAutoUpdateFrequency);
	}

	@Test
	public void e_stopEndsTheAppWithItsLogOnTheCard() throws Exception {
		command("STOP", null);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof KxMIDlet);
			}
		});
		// the log is written as a row of writeUTF strings
		DataInputStream in = new DataInputStream(new FileInputStream(log));
		StringBuffer text = new StringBuffer();
		try {
			// Each writeUTF entry carries a 2-byte length prefix; reading goes on until end of
			// file.
			while (true) {
				text.append(in.readUTF());
			}
		} catch (EOFException end) {
			in.close();
		}
		assertTrue(text.toString(), text.toString().startsWith("INFO: KxMIDlet.startApp()\n"));
		assertTrue(text.toString(), text.toString().indexOf("INFO: LoginCanvas.initLogin()\n") > 0);
		assertTrue(text.toString(), text.toString().indexOf("INFO: KxMIDlet.handleRequest() stop received!\n") > 0);
	}
}
