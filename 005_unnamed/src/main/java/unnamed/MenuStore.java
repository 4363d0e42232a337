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

	public final void onEvent(BaseScreen view, String eventType) {
		if (eventType.equals("arrive")) {
			view.setEnabled(true);
		} else if (eventType.equals("over")) {
			DebugLog.log("over");
			MusicAppState.currentView.pop();
			if (view == MusicAppState.currentScene.loadingScreen) {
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
				int backlightResult = MusicAppState.settingsStore.getInt("backlight");
				DebugLog.log("031");
				if (backlightResult == 1) {
					MusicAppState.selectionMode = true;
				} else {
					MusicAppState.selectionMode = false;
				}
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
				int volumeVal = MusicAppState.settingsStore.getInt("volume");
				if (volumeVal >= 0) {
					MusicAppState.playlistStore.setVolume(volumeVal);
				}

				int modeResult = MusicAppState.settingsStore.getInt("playmode");
				if (modeResult >= 0) {
					MusicAppState.playlistStore.setMode((byte) modeResult);
				}
				MusicAppState.loadCustomLists();
				MusicAppState.currentScene.init();
				if (volumeVal >= 0) {
					MusicAppState.currentScene.playerScreen.clearBackground.setValue(volumeVal);
					MusicAppState.currentScene.libraryScreen.moreButton.setValue(volumeVal);
				}
				DebugLog.log("1");
				int homePageResult = MusicAppState.settingsStore.getInt("firststart");
				if (homePageResult == -1) {
					DebugLog.log("2");
					MusicAppState.currentView.push(MusicAppState.currentScene.firstStartScreen);
					DebugLog.log("3");
				} else {
					try {
						DebugLog.log("4");
						MusicAppState.loadLibrary();
						DebugLog.log("5");
						MusicAppState.playlistStore.restore();
						DebugLog.log("6");
						MusicAppState.currentView.push(MusicAppState.currentScene.playerScreen);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public final BaseScreen elementAt(int index) {
		return (BaseScreen) stack.elementAt(index);
	}

	public final int count() {
		return this.stack.size();
	}
}
