package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;

/** 功能菜单 → 音乐文件管理 → 音乐管理: check songs, then edit, play, copy, move, delete. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ManagerTest {

	/**
	 * backup and moved are the target folders of the copy and move tests.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Phone.startScanned("manager");
		new File(Phone.root, "backup").mkdir();
		new File(Phone.root, "moved").mkdir();
	}

	/** Opens 音乐管理 and checks the rows of these songs. */
	static void manage(String[] paths) throws Exception {
		// The menu is always entered from the player, whatever an earlier test left on top.
		Phone.home();
		Phone.menu(0, 0);
		Phone.waitForTop(FilterList.class);
		ListView rows = Phone.list();
		for (int i = 0; i < rows.getCount(); i++) {
			// The row's tag is an ItemMatch whose value is the song.
			String path = ((MediaInfo) ((ItemMatch) ((ListItem) rows.getItemAt(i)).getTag()).getValue()).getPath();
			for (int k = 0; k < paths.length; k++) {
				if (paths[k].equals(path)) {
					// FIRE on a matching row checks it. A path with no row is skipped silently,
					// and the test fails later.
					Phone.open(rows, i);
				}
			}
		}
	}

	/**
	 * Reads the record back from the infomusic store rather than from memory. Returns null when no
	 * record is kept at that path.
	 */
	static MediaInfo stored(String path) {
		byte[] b = new RecordDatabase("infomusic").getBytes(path);
		if (b == null) {
			return null;
		}
		MediaInfo m = new MediaInfo();
		m.loadFromBytes(b);
		return m;
	}

	static void type(String text) throws Exception {
		((TextField) ((Form) Emulator.waitForScreen(Form.class, 30000)).get(0)).setString(text);
		Emulator.command("确认");
	}

	@Test
	public void a_editStoresTitleAndArtist() throws Exception {
		manage(new String[] { "/c:/music/song1.mp3" });
		// Kept so the wait below takes a new ListPanel and not the list already on top.
		BaseScreen rows = Phone.top();
		Phone.option("编辑音乐信息");
		Phone.waitForTop(ListPanel.class, rows);
		Phone.open(Phone.list(), 0);
		type("新月光");
		Phone.open(Phone.list(), 1);
		type("王五");
		Phone.press(Emulator.SOFT_LEFT);
		Phone.alert("保存成功");
		MediaInfo m = stored("/c:/music/song1.mp3");
		// The album is left as the tag gave it; only the title and the artist are edited.
		assertEquals("新月光|王五|夜曲集", m.getFileName() + "|" + m.getArtist() + "|" + m.getAlbum());
	}

	@Test
	public void b_playTheCheckedSong() throws Exception {
		manage(new String[] { "/c:/music/song2.mp3" });
		Phone.option("播放");
		Phone.waitForTop(MusicPlayerScreen.class);
		assertEquals("/c:/music/song2.mp3", MusicAppState.playlistStore.getCurrentTrack().getPath());
	}

	@Test
	public void c_copyPutsTheFilesInBothFolders() throws Exception {
		manage(new String[] { "/c:/music/song1.mp3", "/c:/music/song2.mp3" });
		Phone.option("复制");
		Phone.browse(new String[] { "c:/", "backup/" });
		Phone.alert("操作成功！");
		// A copy leaves the source in place, which the delete test counts on for song2.
		assertTrue(new File(Phone.root, "music/song1.mp3").exists());
		assertEquals(new File(Phone.root, "music/song2.mp3").length(), new File(Phone.root, "backup/song2.mp3").length());
	}

	@Test
	public void d_moveLeavesTheFileOnlyInTheTargetAndTheLibraryFollows() throws Exception {
		manage(new String[] { "/c:/music/song3.mp3" });
		Phone.option("移动");
		Phone.browse(new String[] { "c:/", "moved/" });
		Phone.alert("操作成功！");
		assertFalse(new File(Phone.root, "music/song3.mp3").exists());
		assertTrue(new File(Phone.root, "moved/song3.mp3").exists());
		assertNull(stored("/c:/music/song3.mp3"));
		// The moved record keeps the title read from song3's tag.
		assertEquals("Rain", stored("/c:/moved/song3.mp3").getFileName());
	}

	@Test
	public void e_deleteRemovesTheFileAndTheSong() throws Exception {
		manage(new String[] { "/c:/music/song2.mp3" });
		Phone.option("删除");
		Phone.form("音乐管理删除");
		Emulator.command("是");
		Phone.alert("删除成功");
		assertFalse(new File(Phone.root, "music/song2.mp3").exists());
		assertNull(stored("/c:/music/song2.mp3"));
		// -1: no entry of the song list matches a MediaInfo built from the deleted path.
		assertEquals(-1, MusicAppState.allSongsList.indexOf(new MediaInfo("/c:/music/song2.mp3")));
	}
}
