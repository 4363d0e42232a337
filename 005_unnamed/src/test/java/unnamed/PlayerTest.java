package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.PlayerListener;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emulator;

public class PlayerTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.startScanned("player");
	}

	/**
	 * The playlist store also acts as the player, so this is the track the player would play next.
	 */
	static MediaInfo current() {
		return MusicAppState.playlistStore.getCurrentTrack();
	}

	/**
	 * Reads the record kept under the track's path, so the checks see what was saved rather than
	 * the object in memory.
	 */
	static MediaInfo stored(MediaInfo m) {
		MediaInfo s = new MediaInfo();
		s.loadFromBytes(MusicAppState.musicStore.getBytes(m.getPath()));
		return s;
	}

	/** Waits until the cover flow has ended its turn; the player takes next/previous only then. */
	static void coversStill() throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return MusicAppState.currentScene.playbackScreen.progressBar.getDirection() == -1;
			}
		}, 30000);
	}

	@Test
	public void nextPreviousAndPlayFollowTheList() throws Exception {
		coversStill();
		SelectableList list = MusicAppState.playlistStore.getPlaylist();
		int first = list.getIndex();
		Phone.press(Emulator.RIGHT);
		// The scanned phone holds three tracks, so RIGHT on the last one wraps to the first, for
		// example 2 → 0.
		assertEquals((first + 1) % 3, list.getIndex());
		coversStill();
		Phone.press(Emulator.LEFT);
		assertEquals(first, list.getIndex());
		// the cover flow and the title follow the current track
		coversStill();
		Phone.press(Emulator.RIGHT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() throws Exception {
				return current().getFileName().equals(((java.util.Vector) Fields.get(Fields.get(Phone.top(), "titleLabel"), "lines")).elementAt(0));
			}
		}, 30000);
		assertTrue(current().getCover() != null);
		// play: the host is asked for the track; the play count goes up
		final int count = stored(current()).getSortIndex();
		coversStill();
		Phone.press(Emulator.FIRE);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return stored(current()).getSortIndex() == count + 1;
			}
		}, 30000);
	}

	@Test
	public void playModeCyclesIsStoredAndRulesTheEndOfATrack() throws Exception {
		MusicPlayer player = MusicAppState.playlistStore;
		byte mode = player.getPlayMode();
		Phone.press('*');
		// '*' steps the mode 0 → 1 → 2 → 0, and each change is written to the "setting" store at
		// once.
		assertEquals((mode + 1) % 3, player.getPlayMode());
		assertEquals(player.getPlayMode(), new RecordDatabase("setting").getInt("playmode"));
		// Mode 1 repeats the track, mode 2 picks another one, and mode 0 moves on in list order.
		while (player.getPlayMode() != 1) {
			Phone.press('*');
		}
		// the end of a track, as the host's player reports it: 单曲循环 stays, 随机播放 moves elsewhere
		MediaInfo track = current();
		player.playerUpdate(null, PlayerListener.END_OF_MEDIA, null);
		assertSame(track, current());
		Phone.press('*');
		player.playerUpdate(null, PlayerListener.END_OF_MEDIA, null);
		assertNotSame(track, current());
		Phone.press('*');
		track = current();
		player.playerUpdate(null, PlayerListener.END_OF_MEDIA, null);
		// In mode 0 the next index is the track's place in all songs plus one, wrapping after
		// three.
		assertEquals((MusicAppState.allSongsList.indexOf(track) + 1) % 3, MusicAppState.playlistStore.getPlaylist().getIndex());
	}

	@Test
	public void poundSetsTheThemeOfTheSongAndRecoloursTheSkin() throws Exception {
		String before = current().getTitle();
		Phone.press('#');
		SongEditScreen editor = MusicAppState.currentScene.playlistEditor;
		int i = 0;
		// This ends only if the new title is one of the mood names; otherwise it runs past the
		// array and throws.
		while (!editor.moodNames[i].equals(current().getTitle())) {
			i++;
		}
		assertTrue(!before.equals(current().getTitle()));
		assertEquals(current().getTitle(), stored(current()).getTitle());
		// The skin takes the colour stored at the same index as the mood name.
		assertEquals(editor.moodValues[i], Phone.top().getBackColor());
	}
}
