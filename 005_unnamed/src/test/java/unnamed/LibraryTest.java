package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;

/** 功能菜单 → 音乐文件管理: add a file, add a folder, rescan the phone. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LibraryTest {

	/**
	 * Runs once for the class. The scan only sees the three songs of the music folder, so the
	 * files copied here stay outside the library until a test adds them.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Phone.startScanned("library");
		new File(Phone.root, "one").mkdir();
		Phone.copy(new File(Phone.root, "music/song1.mp3"), new File(Phone.root, "one/single.mp3"));
		new File(Phone.root, "two").mkdir();
		Phone.copy(new File(Phone.root, "music/song2.mp3"), new File(Phone.root, "two/a.mp3"));
		Phone.copy(new File(Phone.root, "music/song3.mp3"), new File(Phone.root, "two/b.mp3"));
	}

	@Test
	public void a_addOneFile() throws Exception {
		Phone.menu(0, 1);
		Phone.browse(new String[] { "c:/", "one/", "single.mp3" });
		Phone.alert("添加成功");
		assertNotNull(MusicAppState.musicStore.getBytes("/c:/one/single.mp3"));
		// Three scanned songs plus single.mp3 makes 4. The tests run in name order and each counts
		// on the library the one before left.
		assertEquals(4, MusicAppState.allSongsList.size());
	}

	@Test
	public void b_addAFolderScansIt() throws Exception {
		Phone.menu(0, 2);
		Phone.browse(new String[] { "c:/", "two/" });
		// The folder is scanned in the background. 4 + a.mp3 + b.mp3 = 6 is the only sign that it
		// has finished.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return MusicAppState.allSongsList.size() == 6;
			}
		}, 30000);
		assertNotNull(new RecordDatabase("infomusic").getBytes("/c:/two/b.mp3"));
	}

	@Test
	public void c_updateAllRescansThePhoneAndOffersTheNewList() throws Exception {
		// Deleted before the rescan, so the rescan has to drop the record of a.mp3.
		new File(Phone.root, "two/a.mp3").delete();
		Phone.menu(0, 3);
		Phone.form("更新全部音乐");
		Emulator.command("是");
		// The rescan is over when it shows its alert offering the new list.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() instanceof Alert;
			}
		}, 30000);
		assertEquals(null, MusicAppState.musicStore.getBytes("/c:/two/a.mp3"));
		assertNotNull(MusicAppState.musicStore.getBytes("/c:/two/b.mp3"));
		Emulator.command("是");
		// 6 songs less the deleted a.mp3.
		assertEquals(5, MusicAppState.playlistStore.getPlaylist().size());
	}

	@Test
	public void d_songsGoneFromTheLibraryLeaveTheCustomLists() throws Exception {
		// Takes the first three songs of the library, which the earlier tests left holding 5.
		SelectableList mine = new SelectableList("mine");
		for (int i = 0; i < 3; i++) {
			mine.add(MusicAppState.allSongsList.get(i));
		}
		MusicAppState.customLists.add(mine);
		MusicAppState.musicStore.remove(((MediaInfo) mine.get(0)).getPath());
		MusicAppState.musicStore.remove(((MediaInfo) mine.get(1)).getPath());
		MusicAppState.removeMissingSongsFromCustomLists();
		// Removing two of the three songs from the store leaves one in the list.
		assertEquals(1, mine.size());
	}
}
