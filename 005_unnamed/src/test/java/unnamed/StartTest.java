package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

public class StartTest {

	@Test
	public void firstStartScansThePhoneAndExitSavesTheStores() throws Exception {
		Phone.start("start");
		Phone.waitForTop(SettingsStore.class);
		// firststart is -1 until the first scan and becomes 1 after it.
		assertEquals(-1, MusicAppState.settingsStore.getInt("firststart"));
		Phone.startScanned_();
		SelectableList list = MusicAppState.playlistStore.getPlaylist();
		assertEquals("全部歌曲", list.getName());
		assertEquals(3, list.size());
		assertEquals(1, MusicAppState.settingsStore.getInt("firststart"));

		// 功能菜单 -> 关闭手机音乐
		Phone.press(Emulator.SOFT_LEFT);
		Phone.waitForTop(MusicMenuScreen.class);
		// 关闭手机音乐 is the fourth row, three steps down.
		Phone.press(Emulator.DOWN);
		Phone.press(Emulator.DOWN);
		Phone.press(Emulator.DOWN);
		Phone.press(Emulator.SOFT_LEFT);
		Phone.waitForExit();
		// Each store is opened afresh, so these values come from what exit wrote.
		assertEquals(3, new RecordDatabase("listplay").getInt("playlist"));
		assertEquals(1, new RecordDatabase("setting").getInt("firststart"));
		assertTrue(new RecordDatabase("infomusic").getBytes("/c:/music/song1.mp3") != null);
	}
}
