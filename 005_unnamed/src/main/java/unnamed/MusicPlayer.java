/*
 * Controls audio playback through a MediaPlayerManager engine that runs on its own thread, and
 * handles the engine's Player events as its PlayerListener. The active playlist is a copy of
 * whatever setPlaylist receives, and it is saved as paths, index and name to the "listplay" store.
 * Navigation moves the playlist cursor and recolours the scene, and startPlayback runs the track
 * on a DispatchTask thread. playMode decides what follows each end of media.
 */
package unnamed;

import java.util.Random;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * 音乐播放器（管理播放器状态，包含播放列表管理）
 */
public final class MusicPlayer implements PlayerListener {
	
	/**  底层MediaPlayerManager的一个引用(实现了Runnable接口) */
	private MediaPlayerManager engine = new MediaPlayerManager();
	/**
	 * Holds the saved playlist under "playlist" (entry count), "playlist"+index (track path),
	 * "playlistselectIndex" and "playlistname".
	 */
	private RecordDatabase playlistStore = new RecordDatabase("listplay");
	/** 播放下一首歌标志 */
	public boolean autoAdvance = true;
	/** 当前是否播放歌曲 */
	public boolean playing;
	/**  是否启动播放 */
	private boolean pendingPlay;
	private SelectableList playlist = new SelectableList("全部歌曲");
	/** 播放模式 */
	private byte playMode;
	/** 随机数生成器 */
	private static final Random random = new Random(System.currentTimeMillis());
	/** 播放模式名称  */
	public static String[] playModeNames = { "全部循环", "单曲循环", "随机播放", "" };
	/** 缓存的当前歌曲 */
	private MediaInfo lastTrack;
	private SelectableList previousPlaylist;
	
	/** 返回随机值 */
	private static int randomInt(int i, int j) {
		// The lower bound i is unused, so the result lies in 0..j; e.g. j = 4 yields
		// abs(nextInt()) % 5, a value from 0 to 4.
		return Math.abs(random.nextInt()) % (j + 1);
	}
	
	public MusicPlayer() {
		new Thread(engine).start();
	}

	public final void playNext() {
		if (this.playMode == 3) {
			return;
		}
		if (playlist != null) {
			// While the engine reports state 300, it is stopped and the cached track is cleared
			// before the cursor moves.
			if (engine.getState() == 300) {
				engine.stop();
				lastTrack = null;
			}
			// playCurrent only recolours the screens; audio starts only if the caller follows with
			// startPlayback, as playerUpdate does.
			this.playlist.next();
			this.playCurrent();
		}
	}
	
	/** 在界面中选中当前歌曲 */
	public final void playCurrent() {
		int i;
		if ((i = indexOfCurrentTrack()) == -1) {
			return;
		}
		// moodValues runs parallel to moodNames, so the matched index selects the shared colour
		// index.
		MusicAppState.currentIndex = MusicAppState.currentScene.playlistEditor.moodValues[i];
		// Level 1 tracks are shown on listScreen and other tracks on playbackScreen.
		if (getCurrentTrack().getLevel() == 1) {
			MusicAppState.currentScene.listScreen.setBackColor(MusicAppState.currentIndex);
			MusicAppState.currentScene.listScreen.moreButton.setColor(MusicAppState.currentIndex);
		} else {
			MusicAppState.currentScene.playbackScreen.setBackColor(MusicAppState.currentIndex);//选择索引
			MusicAppState.currentScene.playbackScreen.progressBar.reload();
			MusicAppState.currentScene.playbackScreen.overlayMenu.setColor(MusicAppState.currentIndex);
		}
	}
	
	/** 播放上一首歌 */
	public final void playPrevious() {
		if (this.playMode == 3) {
			return;
		}
		if (playlist != null) {
			if (engine.getState() == 300) {
				engine.stop();
				lastTrack = null;
			}
			this.playlist.previous();
			this.playCurrent();
		}
	}

	public final SelectableList getPlaylist() {
		return this.playlist;
	}

	/** 获取音频信息 */
	public final MediaInfo getSelectedTrack() {
		return (MediaInfo) playlist.current();
	}
	
	/** 获取播放器状态 */
	public final int getPlayPosition() {
		return engine.getState();
	}

	public final void stopPlayback() {
		//清理资源
		engine.release();
		savePlaylist();
	}
	
	/** 加载播放列表 */
	public final void loadPlaylist() {
		try {
			int i;
			// getInt returns -1 for a missing key, so a store with no saved playlist loads
			// nothing.
			if ((i = playlistStore.getInt("playlist")) > 0) {
				for (int j = 0; j < i; j++) {
					MediaInfo track;
					String track_key = playlistStore.getString("playlist" + j);
					// Only paths are saved in this store; each track's full bytes come from
					// musicStore under its path, the key that playTrack writes with put.
					byte track_buf[] = MusicAppState.musicStore.getBytes(track_key);
					(track = new MediaInfo()).loadFromBytes(track_buf);
					playlist.add(track);
				}
				int k = playlistStore.getInt("playlistselectIndex");
				String s = playlistStore.getString("playlistname");
				playlist.setIndex(k);
				playlist.setName(s);
				// With "", setPlaylist swaps in a copy of the loaded list and saves it straight
				// back.
				setPlaylist(playlist, "");
			}
		} catch (Exception exception) {
			// Any exception from the stores or from decoding ends the loop there; tracks already
			// appended stay in the list.
			exception.printStackTrace();
		}
	}
	
	/** 保存播放列表 */
	private void savePlaylist() {
		// The count is written first and bounds loading, so leftover paths from a longer earlier
		// list stay stored but are never read.
		playlistStore.putInt("playlist", playlist.size());
		for (int i = 0; i < playlist.size(); i++) {
			MediaInfo track = (MediaInfo) playlist.get(i);
			DebugLog.log("@@@@@@@@@@@@@@@@@@@@@@" + track);
			playlistStore.putString("playlist" + i, track.getPath());
		}
		playlistStore.putInt("playlistselectIndex", playlist.getIndex());
		playlistStore.putString("playlistname", playlist.getName());
		// put does not write to record storage by itself; this flush is what persists the entries.
		playlistStore.flush();
	}
	
	/** 设置当前播放列表 */
	public final void setPlaylist(SelectableList list, String newStr) {
		// The outgoing list is kept for restore before the active list is replaced by list.copy().
		previousPlaylist = playlist;
		this.playlist = list.copy();
		if (list != MusicAppState.mvList) {
			MusicPlayerScreen playerScreen2 = MusicAppState.currentScene.playbackScreen;
			SelectableList pl_copy = playlist;
			playerScreen2.progressBar.setModel(pl_copy);
		}
		// "" saves the new list, "temp" enters mode 3 without saving, and any other tag does
		// neither.
		if (newStr.equals("")) {
			savePlaylist();
		} else if (newStr.equals("temp")) {
			setPlayMode((byte) 3);
		}
		autoAdvance = true;
	}
	
	public final void restore() {
		if ((MusicAppState.playlistStore.getSelectedTrack() != null)
				&& (MusicAppState.playlistStore.getSelectedTrack().getLevel() == 0)) {
			MusicAppState.currentScene.playbackScreen.playlistView.clear();
		}
		// Switches back to the list held by MusicAppState.playlistStore and saves it; leaving mode
		// 3 falls back to mode 0.
		setPlaylist(MusicAppState.playlistStore.previousPlaylist, "");
		if (this.playMode == 3) {
			setPlayMode((byte) 0);
		}
		this.autoAdvance = true;
	}
	
	/** 从当前播放列表中移除第i项 */
	public final void selectIndex(int i) {
		// Removes entry i from the playlist rather than selecting it.
		this.playlist.remove(i);
	}
	
	/** 获取播放时间 */
	public final long getTime() {
		return engine.getPositionSeconds();
	}
	
	/** 在播放列表中选中该歌曲并播放 */
	public final void removeTrack(MediaInfo itemAt) {
		if (playlist != null) {
			// The cursor moves to the first entry equal to itemAt; with no match it stays where it
			// is.
			for (int j = 0; j < playlist.size(); j++) {
				MediaInfo track1 = (MediaInfo) playlist.get(j);
				if (track1.equals(itemAt)) {
					playlist.setIndex(j);
					break;
				}
			}
		}
		startPlayback();
	}
	
	/** 播放音乐 */
	public final void playTrack(MediaInfo track) {
		engine.setListener(this);//设置当前监听事件是对象
		String str = track.getPath();
		if (track.getFlag() == 0) {
			if (track.getLevel() == 1) {
				engine.load("file://" + str, MusicAppState.currentScreen);
				return;
			}
			// Before loading, the modified time is set and the sort index bumped, e.g. 4 becomes
			// 5, and the track is saved back to musicStore.
			track.setModifiedTime(System.currentTimeMillis());
			track.setSortIndex(track.getSortIndex() + 1);
			MusicAppState.musicStore.put(track.getPath(), track.toBytes());
			engine.load("file://" + str, null);
		} else {
			if (track.getLevel() == 1) {
				engine.load(str, MusicAppState.currentScreen);
				return;
			}
			engine.load(str, null);
		}
	}
	
	/** 启动播放歌曲的任务 */
	public final void startPlayback() {
		new Thread(new DispatchTask(this)).start();
	}
	
	public final MediaInfo getCurrentTrack() {
		return (MediaInfo) playlist.current();
	}
	
	public final byte getPlayMode() {
		return playMode;
	}
	
	/** 设置播放模式 */
	public final void setPlayMode(byte playMode) {
		this.playMode = playMode;
		if (getCurrentTrack() != null) {
			if (getCurrentTrack().getLevel() == 1) {
				MusicAppState.currentScene.listScreen.loadMode();//更新界面
			} else {
				MusicAppState.currentScene.playbackScreen.updateCoverImage();
			}
		}
		// Mode 3 updates the UI but is never written to settings.
		if (this.playMode == 3) {
			return;
		}
		MusicAppState.settingsStore.putInt("playmode", playMode);
		MusicAppState.settingsStore.flush();
	}
	
	/** 按一下模式改变 */
	public final void cyclePlayMode() {
		// Cycles 0, 1, 2 and back to 0; from mode 3 it gives 4 % 3 = 1, which is saved.
		this.playMode++;
		this.playMode = (byte) (this.playMode % 3);
		if (getCurrentTrack() != null) {
			if (getCurrentTrack().getLevel() == 1) {
				MusicAppState.currentScene.listScreen.loadMode();
			} else {
				MusicAppState.currentScene.playbackScreen.updateCoverImage();
			}
		}
		MusicAppState.settingsStore.putInt("playmode", playMode);
		MusicAppState.settingsStore.flush();
	}
	
	public final void pause() {
		// Calls engine.play(); start3 calls engine.pause(), and pausePlayback calls engine.stop().
		engine.play();
	}
	
	/** 快进 */
	public final void fastForward() {
		// Seeks 10000000 forward only while the engine state is 400, otherwise it only logs;
		// rewind mirrors this with a negative step.
		if (engine.getState() == 400) {
			engine.seekBy(10000000L);
		}
		DebugLog.log("forward55555555555555555");
	}
	
	/** 返回播放时间文本 */
	public final String getTimeText() {
		return engine.getPositionText();
	}
	
	public final void setPendingPlay(boolean flag) {//固定值
		// The flag argument is ignored: pendingPlay is set true, and only a STOPPED event clears
		// it.
		pendingPlay = true;
	}
	
	/** 快退 */
	public final void rewind() {
		if (engine.getState() == 400) {
			engine.seekBy(-10000000L);
		}
		DebugLog.log("backward555555555555555555555");
	}
	
	/** 获取当前歌曲总时长文本 */
	public final String getDurationText() {
		return engine.getDurationText();
	}
	
	public final void volumeUp() {
		engine.volumeUp(10);
	}
	
	public final void seekTo(int i) {
		engine.setVolume(i);
	}
	
	public final void volumeDown() {
		engine.volumeDown(10);
	}
	
	public final void start3() {
		engine.pause();
	}
	
	public final void pausePlayback() {
		engine.stop();
	}
	
	/** 改变音量级别 */
	public final void setVolume(int val) {
		engine.setVolumeLevel(val);
	}
	
	/** 缓存当前歌曲并加入播放列表视图 */
	public final synchronized void cacheCurrentTrack() {
		lastTrack = getCurrentTrack();
		if ((lastTrack != null) && (lastTrack.getLevel() == 0)) {
			MusicAppState.currentScene.playbackScreen.playlistView.clear();
			MusicAppState.currentScene.playbackScreen.playlistView.load(lastTrack);
		}
	}
	
	/** 获取现在播放的歌的序号 */
	public final int indexOfCurrentTrack() {
		// Matches the current title against moodNames and returns the first match, or -1 when
		// there is no current track or no match.
		for (int i = 0; i < MusicAppState.currentScene.playlistEditor.moodNames.length; i++) {
			if ((getCurrentTrack() != null) && MusicAppState.currentScene.playlistEditor.moodNames[i]
					.equals(getCurrentTrack().getTitle())) {
				return i;
			}
		}
		return -1;
	}
	
	/** 实现播放器接口 */
	public final void playerUpdate(Player player, String s, Object obj) {
		if (s.equals(PlayerListener.END_OF_MEDIA)) {//媒体结束标志
			switch (playMode) {
			case 0:
				playNext();
				startPlayback();
				break;
			case 1:
				startPlayback();
				break;
			case 2:
				// Random mode redraws until the index differs from the current one, unless the
				// list holds one entry; e.g. size 4 at index 2 redraws any 2.
				int idx = playlist.getIndex();
				int randIdx;
				do {
					randIdx = randomInt(0, playlist.size() - 1);
				} while ((playlist.size() > 1) && (idx == randIdx));
				playlist.setIndex(randIdx);
				startPlayback();
				break;
			case 3:
				engine.stop();
				// Mode 3 stops and clears autoAdvance; setPlaylist and restore set it again.
				autoAdvance = false;
				break;
			}
			if (getCurrentTrack().getLevel() == 1) {
				MusicAppState.currentScene.listScreen.timeLabel.setText("00:00/00:00");
				MusicAppState.currentScene.listScreen.progressBar.setSlotImage(1, Resources.playIcon);
			} else {
				MusicAppState.currentScene.playbackScreen.playlistView.clear();
				MusicAppState.currentScene.playbackScreen.timeLabel.setText("00:00/00:00");
				MusicAppState.currentScene.playbackScreen.controlBar.setSlotImage(1, Resources.playIcon);
			}
			playing = false;
		} else if (s.equals(PlayerListener.STARTED)) {
			DebugLog.log("receive player start event");
			if (getCurrentTrack().getLevel() == 1) {
				MusicAppState.currentScene.listScreen.progressBar.setSlotImage(1, Resources.pauseIcon);
				MusicAppState.currentScene.listScreen.loadSong();
			} else {
				MusicAppState.currentScene.playbackScreen.controlBar.setSlotImage(1, Resources.pauseIcon);
			}
			// While pendingPlay is set, every STARTED event spawns a new PollTask thread.
			if (pendingPlay) {
				new Thread(new PollTask(this)).start();
			}
			playing = true;
		} else if (s.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
			DebugLog.log("receive player unavailable event");
		} else if (s.equals(PlayerListener.DEVICE_AVAILABLE)) {
			DebugLog.log("receive player available event");
		} else if (s.equals(PlayerListener.CLOSED)) {
			DebugLog.log("receive player close event");
			if (getCurrentTrack().getLevel() == 1) {
				MusicAppState.currentScene.listScreen.timeLabel.setText("00:00/00:00");
				MusicAppState.currentScene.listScreen.progressBar.setSlotImage(1, Resources.playIcon);
			} else {
				MusicAppState.currentScene.playbackScreen.playlistView.clear();
				MusicAppState.currentScene.playbackScreen.timeLabel.setText("00:00/00:00");
				MusicAppState.currentScene.playbackScreen.controlBar.setSlotImage(1, Resources.playIcon);
			}
		} else if (s.equals(PlayerListener.STOPPED)) {
			// Cleared so that later starts no longer spawn a PollTask until setPendingPlay runs
			// again.
			pendingPlay = false;
			if (getCurrentTrack().getLevel() == 1) {
				MusicAppState.currentScene.listScreen.progressBar.setSlotImage(1, Resources.playIcon);
			} else {
				MusicAppState.currentScene.playbackScreen.controlBar.setSlotImage(1, Resources.playIcon);
			}
			DebugLog.log("receive player STOPPED event");
		} else if (s.equals(PlayerListener.ERROR)) {
			DebugLog.log("receive player ERROR event " + obj.toString());
		} else if (s.equals(PlayerListener.VOLUME_CHANGED)) {
			// The event data is the VolumeControl; its level is shown and put under "volume", with
			// no flush here.
			VolumeControl vc = (VolumeControl) obj;
			if (getCurrentTrack().getLevel() == 1) {
				MusicAppState.currentScene.listScreen.showMenu();
				MusicAppState.currentScene.listScreen.moreButton.setVolume(vc.getLevel());
			} else {
				MusicAppState.currentScene.playbackScreen.isMoving();
				MusicAppState.currentScene.playbackScreen.overlayMenu.setVolume(vc.getLevel());
			}
			MusicAppState.settingsStore.putInt("volume", vc.getLevel());
		}
	}
}
