package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;

/** A live channel's page plays the channel's stream from the server. */
public class LiveChannelTest {

	@Test
	public void channelPagePlaysTheLiveStream() throws Exception {
		Phone.start();
		// Two RIGHTs pick 直播频道, the third carousel entry; FIRE on the channel page plays its
		// stream.
		Phone.openFirstItem(2);
		Emulator.key('5');
		VideoPlayerScreen player = Phone.waitForPlayer();
		assertEquals("rtsp://epg.server.example/live/301.sdp", player.mediaInfo.author);
		assertEquals(true, player.mediaInfo.visible);
	}
}
