package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import harness.Emulator;

/** 本地文件 lists the memory card's folders and files; a video file opens in the player. */
public class LocalFilesTest {

	@Test
	public void memoryCardVideoOpensInThePlayer() throws Exception {
		// A 1 KiB file goes on card e/ before start, so the listing holds a file besides the
		// client's own folder.
		new File(Phone.FILES, "e").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(Phone.FILES, "e/clip.3gp"));
		out.write(new byte[1024]);
		out.close();
		Phone.start();
		Widget menu = Phone.waitForMenu();
		Phone.option(0);
		Widget files = Phone.waitForScreenOtherThan(menu);
		TabBar folders = (TabBar) Phone.child(files, TabBar.class);
		// Two RIGHTs step the tabs to the one listing card e/.
		Emulator.key('6');
		Emulator.key('6');
		ListView list = (ListView) Phone.child(folders.getActiveChild(), ListView.class);
		assertEquals("TV_Client,clip.3gp", Phone.rows(list));
		// DOWN past TV_Client to clip.3gp, then FIRE plays it from its file URL.
		Emulator.key('8');
		Emulator.key('5');
		assertEquals("file:///e/clip.3gp", Phone.waitForPlayer().mediaInfo.author);
	}
}
