/*
 * Bottom panel that shows a "receiving data" status line and a progress indicator during a
 * transfer. Its back command pops the panel, aborts the playback controller and empties the online
 * channel's pending request queue.
 */
package unnamed;

public final class DownloadScreen extends BaseScreen implements Callback {
	private ProgressIndicator receiveList = new ProgressIndicator(
			MusicAppState.screenWidth);

	private TextLabel statusLabel = new TextLabel(MusicAppState.screenWidth,
			MusicAppState.smallFontHeight);

	private MenuCommand backCommand = new MenuCommand(1, "返回");

	public DownloadScreen() {
		// The panel is 80/320 of the screen height and sits on the bottom edge. For example, on a
		// 320-pixel screen it is 80 pixels tall and starts at y = 240.
		super(0, MusicAppState.screenHeight - (80 * MusicAppState.screenHeight / 320),
				MusicAppState.screenWidth,
				80 * MusicAppState.screenHeight / 320);

		statusLabel.setText("正在接收数据， 请稍候...");
		addWidget(statusLabel, 0, 5);
		addWidget(receiveList, 0, MusicAppState.smallFontHeight << 1);
		addMenuItemAt(backCommand);

		setEnabled(false);
		setListener(this);
		setCallback(MusicAppState.currentView);
	}

	public final void onResult(MenuCommand command, BaseScreen screen,
			CanvasItem item) {
		if (command == backCommand) {
			MusicAppState.currentView.pop();
			MusicAppState.playbackController.abort();
			MusicAppState.currentScene.onlineChannel.pendingRequests.removeAllElements();
		}
	}
}
