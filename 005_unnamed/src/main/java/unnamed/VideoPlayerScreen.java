/*
 * Full-screen player view with title, artist, album and time labels, a transport control and a
 * more button; their commands drive the playlist store. finish reloads the mode and track text and
 * starts the current track. animate refreshes the time text while the position code is 400. paint
 * clears only the bands outside the panel unless a full clear is pending, then draws a fading mode
 * or status caption.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class VideoPlayerScreen extends BaseScreen implements Callback {
	private TextLabel artistLabel = new TextLabel(
			MusicAppState.screenWidth * 3 / 4,
			MusicAppState.smallFontHeight, true);

	private TextLabel titleLabel = new TextLabel(
			MusicAppState.screenWidth * 3 / 4,
			MusicAppState.smallFontHeight, true);

	private TextLabel albumLabel = new TextLabel(
			MusicAppState.screenWidth * 3 / 4,
			MusicAppState.smallFontHeight, true);

	public SingleLineLabel timeLabel = new SingleLineLabel("00:00/00:00",
			MusicAppState.screenWidth, MusicAppState.smallFontHeight, true);

	public ImageSwitcher progressBar = new ImageSwitcher(
			180 * MusicAppState.screenWidth / 240, 20
					* MusicAppState.screenHeight / 320);

	/**
	 * Created once and re-added on demand. Up, down and key codes -13, -14, 28 and 29 remove it,
	 * mark it active and add it back at the top right, for example at x 220, y 5 on a 240×320
	 * screen.
	 */
	public VolumeBar moreButton = new VolumeBar(
			16 * MusicAppState.screenWidth / 240, 57);

	/**
	 * scrollOffset and textOffset count paint calls since the mode or status text changed. Each
	 * caption is drawn, fading, while its counter is below 35, and stops being drawn at 35.
	 */
	private int scrollOffset;

	private int textOffset;

	private String modeText = "";

	private String statusText = "";

	private MenuCommand selectCommand = new MenuCommand(1, "");

	private MenuCommand backCommand = new MenuCommand(1, "返回");

	/**
	 * Set by finish so the next paint fills the whole screen once, instead of only the bands
	 * outside the panel.
	 */
	private boolean clearBackground;

	public VideoPlayerScreen() {
		super(0, 0, MusicAppState.screenWidth, MusicAppState.screenHeight);

		addWidget(titleLabel, 3 * MusicAppState.screenWidth / 240, 10
				* MusicAppState.screenHeight / 320);

		addWidget(artistLabel, 3 * MusicAppState.screenWidth / 240, 30
				* MusicAppState.screenHeight / 320);

		addWidget(albumLabel, 3 * MusicAppState.screenWidth / 240, 50
				* MusicAppState.screenHeight / 320);

		addWidget(timeLabel, 0, 230 * MusicAppState.screenHeight / 320);

		loadMode();

		addWidget(progressBar, 30 * MusicAppState.screenWidth / 240, 275
				* MusicAppState.screenHeight / 320);

		addMenuItem(selectCommand);
		addMenuItemAt(backCommand);

		setListener(this);
		setCallback(MusicAppState.currentView);
	}

	public final void finish() {
		loadMode();
		loadSong();

		clearBackground = true;

		MusicAppState.playlistStore.playCurrent();
	}

	public final void showMenu() {
		removeWidget(moreButton);
		moreButton.markActive(true);
		addWidget(moreButton, 220 * MusicAppState.screenWidth / 240, 5
				* MusicAppState.screenHeight / 320);

		MusicAppState.getCurrentScreen().repaint(0, 0,
				MusicAppState.screenWidth, MusicAppState.smallOffset);
	}

	/**
	 * Base key handling runs first. After the key-specific steps, only the strip from y 0 to
	 * smallOffset is repainted.
	 */
	public final void update(int keyCode, int gameAction) {
		super.update(keyCode, gameAction);

		switch (gameAction) {
			case Canvas.UP:
				removeWidget(moreButton);
				moreButton.markActive(true);
				addWidget(moreButton, 220 * MusicAppState.screenWidth / 240, 5
						* MusicAppState.screenHeight / 320);
				break;

			case Canvas.DOWN:
				removeWidget(moreButton);
				moreButton.markActive(true);
				addWidget(moreButton, 220 * MusicAppState.screenWidth / 240, 5
						* MusicAppState.screenHeight / 320);
				break;
		}

		switch (keyCode) {
			case Canvas.KEY_POUND:
				// In play modes other than 3, # steps the current track's mood. The name at
				// (current index + 1) mod 5 becomes the track's title and is saved, the track is
				// played again, and textOffset restarts the caption fade. Example: index 6 gives 7
				// % 5 = 2.
				if (MusicAppState.playlistStore.getPlayMode() != 3) {
					int index = MusicAppState.playlistStore
							.indexOfCurrentTrack();
					index++;

					int moodIndex = index
							% MusicAppState.currentScene.playlistEditor.moodValues.length;
					MediaInfo track = MusicAppState.playlistStore
							.getCurrentTrack();
					statusText = MusicAppState.currentScene.playlistEditor.moodNames[moodIndex];
					track.setTitle(statusText);

					MusicAppState.currentScene.playlistEditor.saveSong(track);
					MusicAppState.playlistStore.playCurrent();

					textOffset = 0;
				}
				break;

			case Canvas.KEY_STAR:
				if (MusicAppState.playlistStore.getPlayMode() == 3) {
					break;
				}
				MusicAppState.playlistStore.cacheCurrentTrack();
				break;

			case -14:
			case -13:
				removeWidget(moreButton);
				moreButton.markActive(true);
				addWidget(moreButton, 220 * MusicAppState.screenWidth / 240, 5
						* MusicAppState.screenHeight / 320);
				break;

			case 28:
			case 29:
				removeWidget(moreButton);
				moreButton.markActive(true);
				addWidget(moreButton, 220 * MusicAppState.screenWidth / 240, 5
						* MusicAppState.screenHeight / 320);
				break;
		}

		MusicAppState.getCurrentScreen().repaint(0, 0,
				MusicAppState.screenWidth, MusicAppState.smallOffset);
	}

	/**
	 * Arrow keys get the base handling plus a top-strip repaint; every other key is ignored here.
	 */
	public final void onKeyPressed(int keyCode, int gameAction) {
		switch (gameAction) {
			case Canvas.DOWN:
			case Canvas.RIGHT:
			case Canvas.UP:
			case Canvas.LEFT:
				super.update(keyCode, gameAction);
				MusicAppState.getCurrentScreen().repaint(0, 0,
						MusicAppState.screenWidth, MusicAppState.smallOffset);
				// No break is intended here.

			default:
				break;
		}
	}

	public final void onResult(MenuCommand command, BaseScreen screen,
			CanvasItem item) {
		if (item == moreButton) {
			removeWidget(moreButton);
		}

		if (item == progressBar) {
			// Previous and next change the track. In play modes other than 3, they call
			// startPlayback again when the position code is 400, then reload the labels. select1
			// maps 300 to start3, 400 to pause, and any other code to startPlayback.
			if (command.getText().equals("select0")) {
				MusicAppState.playlistStore.playPrevious();
				if (MusicAppState.playlistStore.getPlayMode() != 3) {
					switch (MusicAppState.playlistStore.getPlayPosition()) {
						case 400:
							MusicAppState.playlistStore.startPlayback();
							break;
					}

					loadSong();
				}

			}

			if (command.getText().equals("select1")) {
				switch (MusicAppState.playlistStore.getPlayPosition()) {
					case 300:
						MusicAppState.playlistStore.start3();
						break;

					case 400:
						MusicAppState.playlistStore.pause();
						break;

					default:
						MusicAppState.playlistStore.startPlayback();
				}

			}

			if (command.getText().equals("select2")) {
				MusicAppState.playlistStore.playNext();
				if (MusicAppState.playlistStore.getPlayMode() != 3) {
					switch (MusicAppState.playlistStore.getPlayPosition()) {
						case 400:
							MusicAppState.playlistStore.startPlayback();
							break;
					}

					loadSong();
				}

			}

			if (command.getText().equals("backward")) {
				MusicAppState.playlistStore.rewind();
			}

			if (command.getText().equals("forward")) {
				MusicAppState.playlistStore.fastForward();
			}

		}

		// Back pops this view, calls pause, pausePlayback and restore on the store, and sets
		// GameScreen.frameDelayMs to 50.
		if (command == backCommand) {
			MusicAppState.currentView.pop();
			MusicAppState.playlistStore.pause();
			MusicAppState.playlistStore.pausePlayback();
			MusicAppState.playlistStore.restore();

			GameScreen.frameDelayMs = 50;
		}

		DebugLog.log("in here !" + command.getText());
	}

	public final void animate() {
		super.animate();

		if (MusicAppState.playlistStore.getPlayPosition() == 400) {
			timeLabel.setText(MusicAppState.playlistStore.getTimeText() + "/"
					+ MusicAppState.playlistStore.getDurationText());
		}
	}

	/**
	 * Resets scrollOffset so the new mode name fades in from the start. The mode byte must be a
	 * valid index into playModeNames.
	 */
	public final void loadMode() {
		byte mode = MusicAppState.playlistStore.getPlayMode();
		scrollOffset = 0;

		modeText = MusicPlayer.playModeNames[mode];
	}

	/**
	 * With no selected track, the three text labels keep their old text; the time label is reset
	 * either way.
	 */
	public final void loadSong() {
		MediaInfo track = MusicAppState.playlistStore.getSelectedTrack();

		if (track != null) {
			titleLabel.setText(track.getFileName());
			artistLabel.setText(track.getArtist());
			albumLabel.setText(track.getAlbum());

			MusicAppState.playlistStore.getPlaylist().size();
		}

		timeLabel.setText("00:00/00:00");
	}

	public final void paint(Graphics g) {
		g.setColor(backColor);

		if (clearBackground) {
			g.fillRect(left, top, width, height);
			clearBackground = false;
		} else {
			// Without the flag, only two bands are cleared: from the top down to smallOffset, and
			// from smallOffset + panelHeight to the screen bottom. The band in between is left as
			// drawn.
			g.fillRect(left, top, width, MusicAppState.smallOffset);
			g.fillRect(left, MusicAppState.smallOffset
					+ MusicAppState.panelHeight, width,
					MusicAppState.screenHeight - MusicAppState.smallOffset
							- MusicAppState.panelHeight);
		}

		for (int i = 0; i < children.size(); i++) {
			CanvasItem child = (CanvasItem) children.get(i);
			child.paint(g, left, top);
		}

		if (menu != null) {
			menu.paint(g, left, top);
		}

		// Both counters are capped at 35 so they stay there once a fade ends. Both captions are
		// drawn at the same spot, 253/320 of the height, centred.
		scrollOffset++;
		textOffset++;

		if (scrollOffset > 35) {
			scrollOffset = 35;
		}

		if (textOffset > 35) {
			textOffset = 35;
		}

		if (scrollOffset < 35) {
			ImageUtils.drawFadedString(g, 0xffffff, getBackColor(),
					scrollOffset, modeText, width / 2,
					253 * MusicAppState.screenHeight / 320,
					Graphics.HCENTER | Graphics.TOP);
		}

		if (textOffset < 35) {
			ImageUtils.drawFadedString(g, 0xffffff, getBackColor(), textOffset,
					statusText, width / 2, 253 * MusicAppState.screenHeight
							/ 320, Graphics.HCENTER | Graphics.TOP);
		}
	}
}
