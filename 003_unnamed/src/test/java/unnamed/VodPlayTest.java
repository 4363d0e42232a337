package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;

/**
 * A free VOD programme asks the server for its stream and opens the player on it. The host hands out no
 * player for a locator, so the player screen ends on its "format not supported or no connection" line.
 */
public class VodPlayTest {

	@Test
	public void freeProgrammePlaysTheServersStream() throws Exception {
		Phone.start();
		Phone.openFirstItem(0);
		// Key 5 on an open free programme asks the server for its stream.
		Emulator.key('5');
		VideoPlayerScreen player = Phone.waitForPlayer();
		// The player keeps the locator the server returned in mediaInfo.author, even though no
		// player opens it.
		assertEquals("http://epg.server.example/media/101.3gp", player.mediaInfo.author);
		assertEquals("功夫", player.titleBar.getText());
	}
}
