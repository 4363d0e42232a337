package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;
import stubs.EpgServer;

/** The schedule of the server's day; a finished programme replays, one to come is booked with the server. */
public class ScheduleTest {

	@Test
	public void finishedProgrammeReplaysAndUpcomingOneIsBooked() throws Exception {
		EpgServer server = new EpgServer(0);
		// The server's time of 20:00 fixes which programmes are over and which are still to come.
		server.setTime("20:00");
		Phone.start(server);
		Widget channel = Phone.openFirstItem(2);
		Emulator.key('8');
		Emulator.key('5');
		final Widget schedule = Phone.waitForScreenOtherThan(channel);
		ListView shows = (ListView) Phone.child(schedule, ListView.class);
		StringBuffer states = new StringBuffer();
		for (int i = 0; i < shows.children.size(); i++) {
			states.append(((Program) ((Widget) shows.children.elementAt(i)).getTag()).subscribeStatus);
		}
		// There is one status per row, in order.
		assertEquals("222210", states.toString());

		// Three DOWNs reach the fourth row, a finished programme that offers replay.
		for (int i = 0; i < 3; i++) {
			Emulator.key('8');
		}
		Emulator.key('5');
		assertEquals("该节目己播完完成，是否回放?", Phone.waitForDialog(schedule).getText().trim());
		Emulator.key(Emulator.SOFT_LEFT);
		VideoPlayerScreen player = Phone.waitForPlayer();
		assertEquals("http://epg.server.example/media/301-3.3gp", player.mediaInfo.author);

		Emulator.key(Emulator.SOFT_RIGHT);
		Phone.waitForScreenOtherThan(player.screen);
		Emulator.key('5');
		Emulator.key('8');
		Emulator.key('8');
		Emulator.key('5');
		assertEquals("该节目还未播放，是否提前预约？", Phone.waitForDialog(schedule).getText().trim());
		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return GameCanvas.currentScreen.popup != null && GameCanvas.currentScreen.popup.getText().trim().startsWith("预约成功");
			}
		}, 20000);
		assertEquals("预约成功：22:00 晚间新闻", GameCanvas.currentScreen.popup.getText().trim());
		// The server records the booking under the programme's id.
		assertTrue(server.getBookings().contains("301-5"));
		// After the tip the soft keys go back to 返  回, and the left one shows again.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return "返  回".equals(schedule.getRightKey().getText());
			}
		}, 20000);
		assertTrue(schedule.getLeftKey().isVisible());
	}
}
