import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class VersionTest {
	/** From the home screen: 版本更新, then the form once it shows the answer. */
	private static UpdateForm check(final int state) throws Exception {
		// Four DOWN presses from menu item 0 reach 版本更新.
		for (int i = 0; i < 4; i++) {
			Emulator.key(Emulator.DOWN);
		}
		Emulator.key(Emulator.FIRE);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() instanceof UpdateForm && ((UpdateForm) Emulator.current()).controller.getLevel() == state;
			}
		});
		return (UpdateForm) Emulator.current();
	}

	private static void home(String command) throws Exception {
		Phone.command(command);
		MainCanvas home = (MainCanvas) Emulator.waitForScreen(MainCanvas.class, 30000);
		// Resetting to item 0 makes the next check() land on the same menu entry again.
		home.menuIndex = 0;
	}

	@Test
	public void theCheckTellsUpToDateOffersANewerVersionAndReportsAStoppedServer() throws Exception {
		DirectoryServer server = new DirectoryServer(0);
		Emulator.proxy(server.getPort());
		Phone.start(null);
		assertTrue(Phone.captions(check(0).controller).contains("您已经安装最新版本(1.0版)。"));
		home("返回");

		// A newer server version must turn the answer into state 1, the update offer.
		server.setCurrentVersion("1.1");
		assertTrue(Phone.captions(check(1).controller).contains("存在最新版本:1.1版"));
		home("否");

		// With nobody answering, the form must reach state 2.
		server.stop();
		check(2);
		home("返回");

		// A fresh server gets a fresh port, so the proxy is pointed at it again.
		server = new DirectoryServer(0);
		Emulator.proxy(server.getPort());
		server.setCurrentVersion("2.0");
		check(1);
		// 是, the left soft key, opens the download page and ends the program
		Phone.endWith(Emulator.SOFT_LEFT);
		assertEquals("http://d.download.example/", Phone.request());
		server.stop();
	}
}
