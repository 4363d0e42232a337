package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;

/** The notices of the login reply, from the banner to the list to one notice. */
public class NoticesTest {

	@Test
	public void bannerOpensTheNoticesAndOneNotice() throws Exception {
		Phone.start();
		Widget menu = Phone.waitForMenu();
		// DOWN from the carousel to the notice banner, then FIRE opens the list.
		Emulator.key('8');
		Emulator.key('5');
		Widget screen = Phone.waitForScreenOtherThan(menu);
		ListView notices = (ListView) Phone.child(screen, ListView.class);
		assertEquals("星河手机电视新版上线，欢迎体验,本周末体育频道直播精彩赛事", Phone.rows(notices));
		Emulator.key('8');
		Emulator.key('5');
		Widget notice = Phone.waitForScreenOtherThan(screen);
		// The notice's text is a private field, so it is read by reflection.
		assertEquals("本周末体育频道直播精彩赛事", Phone.field(Phone.child(notice, TextListPanel.class), "text"));
	}
}
