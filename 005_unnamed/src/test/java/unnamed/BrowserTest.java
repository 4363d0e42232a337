package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emulator;

/** 我的音乐 → 本地音乐: all songs, playlists, search, groups and MV. */
public class BrowserTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.proxy(Emulator.freePort());
		Phone.startScanned("browser");
	}

	/** From the player: 我的音乐, then the 本地音乐 tab. */
	@Before
	public void local() throws Exception {
		Phone.home();
		Phone.press(Emulator.SOFT_RIGHT);
		Phone.waitForTop(MusicBrowserScreen.class);
		Phone.press(Emulator.LEFT);
		Phone.waitForTop(MusicBrowserScreen.class);
	}

	/**
	 * Row names joined by spaces: a MediaInfo's file name, another ListItem's sub-text, or
	 * toString.
	 */
	static String names(ListView list) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAt(i);
			Object tag = o instanceof ListItem ? ((ListItem) o).getTag() : o;
			b.append(tag instanceof MediaInfo ? ((MediaInfo) tag).getFileName() : o instanceof ListItem ? ((ListItem) o).getSubText() : o.toString()).append(' ');
		}
		return b.toString().trim();
	}

	static void playRow(int row) throws Exception {
		Phone.open(Phone.list(), row);
		Phone.waitForTop(MusicPlayerScreen.class);
	}

	@Test
	public void allMusicListsByPlayCountAndPlays() throws Exception {
		// Saving song3 with sort index 5 puts it first in 最常播放 (row 2), so row 0 there plays
		// song3.
		MediaInfo song3 = (MediaInfo) MusicAppState.allSongsList.get(MusicAppState.allSongsList.indexOf(new MediaInfo("/c:/music/song3.mp3")));
		song3.setSortIndex(5);
		MusicAppState.musicStore.put(song3.getPath(), song3.toBytes());
		Phone.open(Phone.list(), 0);
		Phone.waitForTop(ListPanel.class);
		assertEquals("全部歌曲 我的最爱 最常播放 最近播放 最新添加", names(Phone.list()));
		BaseScreen groups = Phone.top();
		Phone.open(Phone.list(), 2);
		Phone.waitForTop(ListPanel.class, groups);
		assertEquals("张三", ((ListItem) Phone.list().getItemAt(0)).getSubText());
		assertEquals(3, Phone.list().getCount());
		playRow(0);
		assertEquals("最常播放", MusicAppState.playlistStore.getPlaylist().getName());
		assertEquals("/c:/music/song3.mp3", MusicAppState.playlistStore.getCurrentTrack().getPath());
	}

	@Test
	public void groupsBySingerAlbumGenreAndTheme() throws Exception {
		Phone.open(Phone.list(), 5);
		Phone.waitForTop(ListPanel.class);
		assertEquals(2, Phone.list().getCount());
		BaseScreen singers = Phone.top();
		Phone.open(Phone.list(), MusicAppState.singerList.indexOf(new SelectableList("张三")));
		Phone.waitForTop(ListPanel.class, singers);
		// The replace accepts either order of the two songs.
		assertEquals("Rain 月光", names(Phone.list()).replaceAll("月光 Rain", "Rain 月光"));
		assertEquals(2, MusicAppState.artistList.size());
		assertEquals(1, ((SelectableList) MusicAppState.artistList.get(MusicAppState.artistList.indexOf(new SelectableList("夜曲集")))).size() - 1);
		assertEquals(3, MusicAppState.genreList.size());
		assertEquals(1, MusicAppState.moodList.size());
	}

	/**
	 * Expected storage in "setting": custom holds the count, custom1 the name, the name the song
	 * count, and name+i each path in the order added.
	 */
	@Test
	public void playlistMadeOnThePhoneIsStoredInItsOrderAndPlays() throws Exception {
		Phone.open(Phone.list(), 2);
		Phone.waitForTop(ListPanel.class);
		BaseScreen lists = Phone.top();
		Phone.open(Phone.list(), 0);
		Form input = Phone.form("新建列表");
		((TextField) input.get(0)).setString("散步");
		Emulator.command("确认");
		Phone.waitForTop(ListPanel.class, lists);
		BaseScreen playlist = Phone.top();
		Phone.option("添加音乐");
		Phone.waitForTop(FilterList.class);
		BaseScreen picker = Phone.top();
		// Opening rows 0–2 picks the first three songs; the left soft key confirms.
		for (int i = 0; i < 3; i++) {
			Phone.open(Phone.list(), i);
		}
		Phone.press(Emulator.SOFT_LEFT);
		Phone.waitForTop(ListPanel.class, picker);
		assertSame(playlist, Phone.top());
		RecordDatabase stored = new RecordDatabase("setting");
		assertEquals(1, stored.getInt("custom"));
		assertEquals("散步", stored.getString("custom1"));
		assertEquals(3, stored.getInt("散步"));
		for (int i = 0; i < 3; i++) {
			assertEquals(((MediaInfo) MusicAppState.allSongsList.get(i)).getPath(), stored.getString("散步" + i));
		}
		// 选项 → 播放音乐 on the second song
		Phone.open(Phone.list(), 1);
		Phone.option("播放音乐");
		Phone.waitForTop(MusicPlayerScreen.class);
		assertEquals("散步", MusicAppState.playlistStore.getPlaylist().getName());
		assertEquals(MusicAppState.allSongsList.get(1), MusicAppState.playlistStore.getCurrentTrack());
	}

	/**
	 * Row 3 opens search as a plain BaseScreen; its first child is the SearchPanel. Right is
	 * pressed until the category is selected.
	 */
	static void search(String category, String word) throws Exception {
		Phone.open(Phone.list(), 3);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Phone.top().getClass() == BaseScreen.class;
			}
		}, 30000);
		SearchPanel panel = (SearchPanel) ((CanvasItem) ((SelectableList) Fields.get(Phone.top(), "children")).get(0));
		while (!panel.getSelected().equals(category)) {
			Phone.press(Emulator.RIGHT);
		}
		Phone.press(Emulator.FIRE);
		((TextField) ((Form) Emulator.waitForScreen(Form.class, 30000)).get(0)).setString(word);
		Emulator.command("确认");
	}

	@Test
	public void searchFindsByTitleAndBySingerAndNothingForAnUnknownWord() throws Exception {
		search("歌曲", "海");
		Phone.waitForTop(ListPanel.class);
		assertEquals("海风", names(Phone.list()));
		Phone.press(Emulator.SOFT_RIGHT);
		Phone.waitForTop(MusicBrowserScreen.class);
		search("歌手", "张三");
		Phone.waitForTop(ListPanel.class);
		assertEquals(2, Phone.list().getCount());
		Phone.press(Emulator.SOFT_RIGHT);
		Phone.waitForTop(MusicBrowserScreen.class);
		Phone.alertReset();
		search("歌曲", "夏天");
		Phone.alert("未找到符合的歌曲");
		assertEquals(BaseScreen.class, Phone.top().getClass());
	}

	@Test
	public void mvListOpensTheVideoPlayer() throws Exception {
		Phone.open(Phone.list(), 8);
		Phone.waitForTop(ListPanel.class);
		// Only the first name is checked: "clip.3gp" is 8 characters.
		assertEquals("clip.3gp", names(Phone.list()).substring(0, 8));
		Phone.press(Emulator.FIRE);
		Phone.waitForTop(VideoPlayerScreen.class);
		assertEquals("/c:/music/clip.3gp", MusicAppState.playlistStore.getCurrentTrack().getPath());
		assertEquals("MV", MusicAppState.playlistStore.getPlaylist().getName());
	}
}
