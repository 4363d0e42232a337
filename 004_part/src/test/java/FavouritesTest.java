import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class FavouritesTest {
	/**
	 * Host arguments that keep the record stores as files under user.home, so they outlive a
	 * restart.
	 */
	private static final String[] FILE_RMS = {"--rms", "file"};

	private static ResultScreen openFavourites() throws Exception {
		// My favourites is the fourth home entry, three DOWNs from the top.
		for (int i = 0; i < 3; i++) {
			Emulator.key(Emulator.DOWN);
		}
		Emulator.key(Emulator.FIRE);
		return (ResultScreen) Emulator.waitForScreen(ResultScreen.class, 30000);
	}

	private static void addFavourite(ListScreen detail, int view) {
		Phone.command("添加收藏");
		assertEquals(view, detail.listView.getMode());
		Phone.command("返回");
	}

	@Test
	public void addedDetailsAreListedOpenTheirDetailAndSurviveARestart() throws Exception {
		File home = new File("target/phone-favourites");
		Phone.delete(home);
		System.setProperty("user.home", home.getAbsolutePath());
		DirectoryServer server = new DirectoryServer(0);
		try {
			Emulator.proxy(server.getPort());
			Phone.start(FILE_RMS);
			Phone.search(0, "京味");
			ListScreen detail = Phone.open(1);
			addFavourite(detail, 4);
			// A second add of the same detail shows view 5 instead of 4.
			addFavourite(detail, 5);
			Phone.command("返回");
			Emulator.waitForScreen(ResultForm.class, 30000);
			addFavourite(Phone.open(2), 4);
			Phone.command("返回首页");
			Emulator.waitForScreen(MainCanvas.class, 30000);

			ResultScreen favourites = openFavourites();
			assertTrue(Phone.captions(favourites.display).contains("1.京味饭店(中关村店)"));
			assertTrue(Phone.captions(favourites.display).contains("2.京味饭店(国贸店)"));
			Emulator.key(Emulator.DOWN);
			Emulator.key(Emulator.FIRE);
			detail = (ListScreen) Emulator.waitForScreen(ListScreen.class, 30000);
			assertEquals("京味饭店(国贸店)", detail.listView.name);
			// A detail opened from my favourites offers no 添加收藏.
			assertFalse(detail.buttons.commands.toString().indexOf("添加收藏") >= 0);
			Phone.command("返回");
			Emulator.waitForScreen(ResultScreen.class, 30000);

			Phone.command("返回");
			Emulator.waitForScreen(MainCanvas.class, 30000);
			Phone.endWith(Emulator.SOFT_RIGHT);
			// a new VM starts without the favourites of the last run in memory
			AppMain.clearHistory();
			Phone.start(FILE_RMS);
			favourites = openFavourites();
			assertTrue(Phone.captions(favourites.display).contains("2.京味饭店(国贸店)"));
		} finally {
			server.stop();
		}
	}
}
