package com.sonyericsson.kx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import stubs.KaixinServer;

/** The status tab after sign-in: status, comments, WAP links, refresh, settings and logout. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FeedTest {

	static KaixinServer server;
	/** the URLs the program handed the phone's browser */
	static final Vector browsed = new Vector();

	@BeforeClass
	public static void signIn() throws Exception {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				browsed.addElement(text.substring(text.indexOf("http://")));
			}
		});
		server = Phone.server();
		Phone.start("13900000003");
		Phone.login("wang@kaixin.example", "secret1");
	}

	static MainMenuCanvas feed() {
		return KxMIDlet.m_canvas.mainmenu;
	}

	static void select(int index) throws Exception {
		while (feed().menu.currentItemIndex != index) {
			// Steps toward the target from either side.
			Phone.key(feed().menu.currentItemIndex < index ? Emulator.DOWN : Emulator.UP);
		}
	}

	static void waitFor(Emulator.Condition c) throws Exception {
		Phone.waitFor(c);
	}

	@Test
	public void a_statusTypedShowsOnThePhoneAndAtTheServer() throws Exception {
		select(0);
		Phone.key(Emulator.FIRE);
		Phone.type("去看电影 :)");
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return "去看电影 :)".equals(server.status("1001"));
			}
		});
		assertEquals("去看电影 :)", feed().personalNote.text);
		assertTrue(server.newestItem("1001") != null);
	}

	@Test
	public void b_commentReachesTheItem() throws Exception {
		// Taken before the comment, so a newer item cannot take its place.
		final String record = server.newestItem("1004");
		select(3);
		// Menu row 3 shows fName[2]: the friend rows sit one below the menu rows.
		assertEquals("陈静", feed().fName[2]);
		Phone.key(Emulator.FIRE);
		Phone.type("恭喜");
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return server.comments(record).contains("1001: 恭喜");
			}
		});
	}

	@Test
	public void c_photoAndHomePageOpenOnWap() throws Exception {
		select(2);
		Phone.key(Emulator.FIRE);
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return browsed.size() == 1;
			}
		});
		assertTrue((String) browsed.elementAt(0), ((String) browsed.elementAt(0))
				.startsWith("http://wap.kaixin001.com/photo/albumlist.php?verify=1003_"));
		Phone.key(Emulator.SOFT_LEFT);
		Phone.key(Emulator.DOWN);
		Phone.key(Emulator.DOWN);
		Phone.key(Emulator.FIRE);
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return browsed.size() == 2;
			}
		});
		// The home page carries the user's own uid, 1001, and the session's verify token.
		assertEquals("http://wap.kaixin001.com/home/?uid=1001&verify=" + MainCanvas.DATA_wapVerify, browsed.elementAt(1));
	}

	@Test
	public void d_refreshFromTheMenuAndOnTheInterval() throws Exception {
		server.updateStatus("1002", "刚刚到家");
		Phone.key(Emulator.SOFT_LEFT);
		Phone.key(Emulator.FIRE);
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return "刚刚到家".equals(feed().friendStatusText[0].text) && !MainCanvas.showAutoUpdate;
			}
		});
		// settings: 10 minutes, kept in the record store
		Phone.interval(0);
		assertFalse(Menu.showMidMenu);
		// Interval option 0 is 10 minutes, which is 600 seconds.
		assertEquals(600, MainCanvas.DATA_nAutoUpdateFrequency);
		// Zeroed before reloading, so the 600 can only come from the record store.
		MainCanvas.DATA_nAutoUpdateFrequency = 0;
		record_.loadGame();
		assertEquals(600, MainCanvas.DATA_nAutoUpdateFrequency);
		// ten minutes later
		server.updateStatus("1003", "晚安");
		// Moving the last refresh back 601 s, one past the 600 s interval, makes the refresh due
		// without waiting.
		KxMIDlet.lastRefreshTime -= 601 * 1000;
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return "晚安".equals(feed().friendStatusText[0].text);
			}
		});
	}

	@Test
	public void f_logoutReturnsToTheLoginScreen() throws Exception {
		Phone.key(Emulator.SOFT_LEFT);
		Phone.key(Emulator.UP);
		Phone.key(Emulator.FIRE);
		assertEquals(MainCanvas.STATE_LOGIN, KxMIDlet.m_canvas.currentState);
		assertFalse(KxMIDlet.isLogin);
		// Logout clears the kept password.
		assertEquals("", MainCanvas.DATA_password);
	}
}
