package com.sonyericsson.kx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

/** A wrong or short password gets the code's failure page; a seeded user gets the feed. */
public class LoginTest {

	@Test
	public void signsInToTheFeed() throws Exception {
		Phone.server();
		Phone.start("13900000002");
		final LoginCanvas login = KxMIDlet.m_canvas.login;
		// Past the disclaimer that a new SIM shows first.
		Phone.key(Emulator.FIRE);
		Phone.enter(2, "wang@kaixin.example");
		Phone.enter(3, "short");
		// The short password is refused without the network: the failure page is up with no wait,
		// with id 100.
		Phone.key(Emulator.SOFT_LEFT);
		assertEquals(LoginCanvas.LOGIN_FAIL, login.loginState);
		assertEquals(100, login.failId);
		Phone.key(Emulator.FIRE);

		Phone.enter(3, "wrong-password");
		// The second SOFT_LEFT gets past the charge notice; a refusal from the server gives id -1.
		Phone.key(Emulator.SOFT_LEFT);
		Phone.key(Emulator.SOFT_LEFT);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return login.loginState == LoginCanvas.LOGIN_FAIL;
			}
		});
		assertEquals(-1, login.failId);
		Phone.key(Emulator.FIRE);

		Phone.enter(3, "secret1");
		Phone.key(Emulator.SOFT_LEFT);
		Phone.key(Emulator.SOFT_LEFT);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return KxMIDlet.m_canvas.currentState == MainCanvas.STATE_NEWS && MainCanvas.personalIcon != null;
			}
		});
		MainMenuCanvas feed = KxMIDlet.m_canvas.mainmenu;
		assertEquals("王小明", feed.personalName.text);
		assertEquals("周末去爬山", feed.personalNote.text);
		assertEquals(4, feed.newsNum);
		assertEquals("李华", feed.fName[0]);
		assertEquals("新工作第一天", feed.friendStatusText[0].text);
		// The friends' icons arrive after the feed, so the second one needs its own wait.
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return KxMIDlet.m_canvas.mainmenu.ficon[1] != null;
			}
		});
		assertEquals(80, feed.ficon[1].getWidth());
		assertTrue(KxMIDlet.isLogin);
		assertNotNull(MainCanvas.DATA_verify);
		Emulator.paint();
	}
}
