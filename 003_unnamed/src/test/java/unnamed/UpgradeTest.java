package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import harness.Emulator;
import stubs.EpgServer;

/** A server that hands out a newer client and forces it leaves only confirm, and the right key quits. */
public class UpgradeTest {

	@Test
	public void forcedUpgradeAllowsOnlyConfirmOrQuit() throws Exception {
		EpgServer server = new EpgServer(0);
		// true forces the upgrade: the dialog has only a confirm key and no right text.
		server.setCurrentVersion("01.30", true);
		Phone.start(server);
		Widget menu = Phone.waitForMenu();
		MessageDialog offer = Phone.waitForDialog(menu);
		assertEquals("您的客户端版本太旧，请升级", offer.getText());
		assertEquals("确  认", offer.leftText);
		assertNull(offer.rightText);
		// The config keeps the address of the new client's JAD.
		assertEquals("http://epg.server.example/download/WonHot_01.30.jad", EpgConfig.getInstance().content);
		// Even though the dialog shows no right text, the right soft key quits.
		Emulator.key(Emulator.SOFT_RIGHT);
		Phone.waitForExit();
	}
}
