/*
 * Keeps a stack of screens and reacts to screen events. push calls finish on a screen before
 * storing it, and pop and peek return null instead of throwing on an empty stack. On "over",
 * onEvent pops MusicAppState.currentView. When the finished screen is the scene's screenManager,
 * it also copies saved settings into MusicAppState, loads custom lists, initializes the scene and
 * pushes the next screen.
 */
package unnamed;

import java.util.Stack;

public final class MenuStore {
	private Stack stack;

	public MenuStore() {
		stack = new Stack();
	}

	public final void push(BaseScreen screen) {
		screen.finish();
		stack.push(screen);
	}

	public final BaseScreen pop() {
		if (!stack.empty()) {
			return (BaseScreen) stack.pop();
		}
		return null;
	}

	public final BaseScreen peek() {
		if (!stack.empty()) {
			return (BaseScreen) stack.peek();
		}
		return null;
	}

	/**
	 * "arrive" only enables the view. "over" pops currentView for any view, but the settings
	 * reload runs only for the scene's screenManager. Other event strings do nothing.
	 */
	public final void onEvent(BaseScreen view, String eventType) {
		if (eventType.equals("arrive")) {
			view.setEnabled(true);
		} else if (eventType.equals("over")) {
			DebugLog.log("over");
			MusicAppState.currentView.pop();
			if (view == MusicAppState.currentScene.screenManager) {
				DebugLog.log("01");
				String songTip = MusicAppState.settingsStore.getString("songtip");
				if (songTip != null) {
					MusicAppState.musicRootPath = songTip;
				}
				String downloadPath = MusicAppState.settingsStore.getString("downloadpath");
				if (downloadPath != null) {
					MusicAppState.currentMusicPath = downloadPath;
				}
				DebugLog.log("021");
				// A stored value of 1 sets selectionMode; any other value clears it.
				int backlightResult = MusicAppState.settingsStore.getInt("backlight");
				DebugLog.log("031");
				if (backlightResult == 1) {
					MusicAppState.selectionMode = true;
				} else {
					MusicAppState.selectionMode = false;
				}
				// An extension list is replaced only when its stored count is positive; a count of
				// 2 reads keys "audio0" and "audio1". Otherwise the current list is kept.
				int audioCount = MusicAppState.settingsStore.getInt("audio");
				if (audioCount > 0) {
					MusicAppState.audioExtensions.removeAllElements();
					for (int i = 0; i < audioCount; i++) {
						String keyVal = "audio" + i;
						String audio = MusicAppState.settingsStore.getString(keyVal);
						MusicAppState.audioExtensions.addElement(audio);
					}
				}
				int videoCount = MusicAppState.settingsStore.getInt("vedio");
				if (videoCount > 0) {
					MusicAppState.videoExtensions.removeAllElements();
					for (int j = 0; j < videoCount; j++) {
						String keyVal1 = "vedio" + j;
						String vedio = MusicAppState.settingsStore.getString(keyVal1);
						MusicAppState.videoExtensions.addElement(vedio);
					}
				}
				// Volume and play mode are applied only when the stored value is zero or more. The
				// volume is passed to the overlay menu and the more button only after initialize
				// has run.
				int volumeVal = MusicAppState.settingsStore.getInt("volume");
				if (volumeVal >= 0) {
					MusicAppState.playlistStore.setVolume(volumeVal);
				}

				int modeResult = MusicAppState.settingsStore.getInt("playmode");
				if (modeResult >= 0) {
					MusicAppState.playlistStore.setPlayMode((byte) modeResult);
				}
				MusicAppState.loadCustomLists();
				MusicAppState.currentScene.initialize();
				if (volumeVal >= 0) {
					MusicAppState.currentScene.playbackScreen.overlayMenu.setVolume(volumeVal);
					MusicAppState.currentScene.listScreen.moreButton.setVolume(volumeVal);
				}
				DebugLog.log("1");
				int homePageResult = MusicAppState.settingsStore.getInt("firststart");
				// -1 for "firststart" pushes the first-run settings screen. Any other value loads
				// the library and playlist and pushes the playback screen; if that throws, the
				// trace is printed and no screen is pushed.
				if (homePageResult == -1) {
					DebugLog.log("2");
					MusicAppState.currentView.push(MusicAppState.currentScene.settingsStore);
					DebugLog.log("3");
				} else {
					try {
						DebugLog.log("4");
						MusicAppState.loadLibrary();
						DebugLog.log("5");
						MusicAppState.playlistStore.loadPlaylist();
						DebugLog.log("6");
						MusicAppState.currentView.push(MusicAppState.currentScene.playbackScreen);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Stack indexes from the bottom, so index 0 is the first screen pushed; an index outside 0 to
	 * count() - 1 throws.
	 */
	public final BaseScreen elementAt(int index) {
		return (BaseScreen) stack.elementAt(index);
	}

	public final int count() {
		return this.stack.size();
	}
}
