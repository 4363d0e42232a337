/*
 * Shows the first-run screen, which asks whether to scan for music files and offers scan and exit
 * commands. Command choices come back through onResult, matched by label text, and scan progress
 * comes back through onEvent from the LibraryScanner. When a scan starts, the prompt and menu give
 * way to the scanner's status and progress widgets. When it is over, the progress bar goes and the
 * menu offers the music and exit commands. Choosing music loads the library, marks the first start
 * as done and replaces the top view with the playback screen.
 */
package unnamed;

public final class SettingsStore extends BaseScreen implements ScanListener, Callback {
	private MenuCommand scanButton;
	private MenuCommand musicButton;
	private MenuCommand exitButton;
	private String confirmText;
	private TextLabel confirmBox;

	public SettingsStore() {
		super(0, 0, MusicAppState.screenWidth, MusicAppState.screenHeight);
		this.scanButton = new MenuCommand(1, "开始扫描");
		this.musicButton = new MenuCommand(1, "开始音乐之旅");
		this.exitButton = new MenuCommand(1, "退出");
		this.confirmText = "是否扫描全盘音乐文件？";
		this.confirmBox = new TextLabel(MusicAppState.screenWidth - 10, 100);
		addWidget(confirmBox, 5, 10);
		confirmBox.setText(confirmText);
		setBackgroundImage(Resources.background);
		addMenuItem(scanButton);
		addMenuItemAt(exitButton);
		resetMenu(0);
		setListener(this);
		setCallback(MusicAppState.currentView);
	}

	public final void onResult(MenuCommand menuItem, BaseScreen view, CanvasItem viewItem) {
		DebugLog.log("1" + menuItem);
		// Results for any other view are ignored.
		if (view == MusicAppState.currentScene.settingsStore) {
			DebugLog.log("2" + menuItem);
			// Commands are matched by label, so these strings must stay equal to those passed to
			// the MenuCommand constructors.
			if (menuItem.getText().equals("开始扫描")) {
				DebugLog.log("3" + menuItem);
				MusicAppState.currentScene.musicPlayer.start();
			} else if (menuItem.getText().equals("开始音乐之旅")) {
				try {
					MusicAppState.loadLibrary();
					MusicAppState.playlistStore.setPlaylist(MusicAppState.allSongsList, "");
					// Storing 1 and flushing lets the next startup skip this screen, since only -1
					// leads MenuStore back to it.
					MusicAppState.settingsStore.putInt("firststart", 1);
					MusicAppState.settingsStore.flush();
					BaseScreen topView = MusicAppState.currentView.pop();
					DebugLog.log("1");
					MusicAppState.renderWithRotation(topView, false);
					DebugLog.log("2");
					MusicAppState.currentView.push(MusicAppState.currentScene.playbackScreen);
					DebugLog.log("3");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any other command, which here is exit, calls showScreen.
				MusicAppState.showScreen();
			}
		}
	}

	public final void onEvent(LibraryScanner scanner, String message, Object result) {
		if (message.equals("start")) {
			removeWidget(confirmBox);
			clearMenu();
			addWidget(scanner.getStatusBar(), 5, 10);
			addWidget(scanner.getProgressBar(), 0, 3);
		}

		if (message.equals("over")) {
			removeWidget(scanner.getProgressBar());
			clearMenu();
			addMenuItem(musicButton);
			addMenuItemAt(exitButton);
			// For "over", result must be an Integer holding the scanned count. The library is
			// reloaded only when that count is positive, yet the music command is offered either
			// way.
			int count = ((Integer) result).intValue();
			if (count > 0) {
				MusicAppState.loadLibrary();
			}
		}
	}
}
