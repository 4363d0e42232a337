package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;

/**
 * LEFT/RIGHT move through the player's controls, the volume bar takes UP/DOWN, and "直播单" goes back to the
 * live schedule. Without a player from the host, play, full screen, mute and volume have nothing to act on.
 */
public class PlayerControlsTest {

	@Test
	public void controlsTakeTheFocusAndLiveListReturnsToTheSchedule() throws Exception {
		Phone.start();
		Phone.openFirstItem(2);
		Emulator.key('5');
		VideoPlayerScreen player = Phone.waitForPlayer();
		// Focus starts on play. The RIGHTs go round the controls and wrap from the volume bar back
		// to play.
		assertEquals("playItem", player.screen.getActiveChild().getId());
		String[] focus = { "fullScreenItem", "soundOnItem", "soundProgress", "playItem" };
		for (int i = 0; i < focus.length; i++) {
			Emulator.key('6');
			assertEquals(focus[i], player.screen.getActiveChild().getId());
		}
		Emulator.key('4');
		assertEquals("soundProgress", player.screen.getActiveChild().getId());
		// UP on the volume bar changes the volume but keeps the focus there.
		Emulator.key('2');
		assertEquals("soundProgress", player.screen.getActiveChild().getId());
		// With no stream playing, the time label stays at 00:00.
		assertEquals("00:00", new String(player.timeLabel.chars2));
		// The left soft key is 直播单.
		Emulator.key(Emulator.SOFT_LEFT);
		Widget schedule = Phone.waitForScreenOtherThan(player.screen);
		Phone.child(schedule, ListView.class);
	}
}
