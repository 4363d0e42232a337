/*
 * Playback screen that shows the current track, play mode and elapsed time, and turns widget and
 * key events into calls on the shared MusicAppState.playlistStore. In onResult, progressBar and
 * controlBar commands are told apart by their text and soft keys by identity, and the soft keys
 * also swap views on the MusicAppState.currentView stack. animate refreshes the time label while
 * the store reports position 400. paint fades the mode and mood names in after their tick counters
 * are reset, and finish rebuilds the soft-key menu to fit the play mode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MusicPlayerScreen extends BaseScreen implements Callback
{
	private TextLabel artistLabel;
	private TextLabel titleLabel;
	private TextLabel infoLabel;
	private TextLabel singerLabel;
	private TextLabel countLabel;
	private ImageItem coverImage;
	private ImageItem toggleButton;
	public LyricView playlistView;
	public CoverFlow progressBar;
	public ImageSwitcher controlBar;
	public VolumeBar overlayMenu;
	private MenuCommand menuButton;
	private MenuCommand musicButton;
	private MenuCommand emptyButton;
	private MenuCommand backButton;
	public SingleLineLabel timeLabel;
	private int titleScrollTick;
	private int nameScrollTick;
	private String titleText;
	private String nameText;

	public MusicPlayerScreen()
	{
		// Layout numbers are authored for a 240x320 screen and scaled by multiplying before
		// dividing, so integer division loses little: on a 176-wide screen 100 * 176 / 240 gives
		// 73.
		super(0, 0, MusicAppState.screenWidth, MusicAppState.screenHeight);
		this.artistLabel = new TextLabel(100 * MusicAppState.screenWidth
				/ 240, MusicAppState.smallFontHeight, true);
		this.titleLabel = new TextLabel(100 * MusicAppState.screenWidth
				/ 240, MusicAppState.smallFontHeight, true);
		this.infoLabel = new TextLabel(100 * MusicAppState.screenWidth
				/ 240, MusicAppState.smallFontHeight, true);
		this.singerLabel = new TextLabel(100 * MusicAppState.screenWidth
				/ 240, MusicAppState.smallFontHeight, true);
		this.countLabel = new TextLabel(100, MusicAppState.smallFontHeight,
				true);
		this.coverImage = new ImageItem(null);
		this.toggleButton = new ImageItem(null);
		this.playlistView = new LyricView(0, 0,
				120 * MusicAppState.screenWidth / 240,
				130 * MusicAppState.screenHeight / 320);
		this.progressBar = new CoverFlow(0, 0, MusicAppState.screenWidth,
				100 * MusicAppState.screenHeight / 320);
		this.controlBar = new ImageSwitcher(
				180 * MusicAppState.screenWidth / 240,
				20 * MusicAppState.screenHeight / 320);
		// Only the width is scaled; the height 57 stays fixed on every screen size.
		this.overlayMenu = new VolumeBar(16 * MusicAppState.screenWidth / 240,
				57);
		this.menuButton = new MenuCommand(1, "\u529f\u80fd\u83dc\u5355");
		this.musicButton = new MenuCommand(1, "\u6211\u7684\u97f3\u4e50");
		this.emptyButton = new MenuCommand(1, "");
		this.backButton = new MenuCommand(1, "\u8fd4\u56de");
		this.timeLabel = new SingleLineLabel("00:00/00:00", MusicAppState.screenWidth,
				30 * MusicAppState.screenHeight / 320, true);
		this.titleText = "";
		this.nameText = "";
		addWidget(this.progressBar, 0,
				140 * MusicAppState.screenHeight / 320);
		addWidget(this.titleLabel, 3 * MusicAppState.screenWidth / 240,
				10 * MusicAppState.screenHeight / 320);
		addWidget(this.artistLabel, 3 * MusicAppState.screenWidth / 240,
				30 * MusicAppState.screenHeight / 320);
		addWidget(this.singerLabel, 3 * MusicAppState.screenWidth / 240,
				50 * MusicAppState.screenHeight / 320);
		addWidget(this.infoLabel, 3 * MusicAppState.screenWidth / 240,
				80 * MusicAppState.screenHeight / 320);
		addWidget(this.coverImage, 10 * MusicAppState.screenWidth / 240,
				105 * MusicAppState.screenHeight / 320);
		addWidget(this.countLabel, 40 * MusicAppState.screenWidth / 240,
				105 * MusicAppState.screenHeight / 320);
		addWidget(this.timeLabel, 0,
				235 * MusicAppState.screenHeight / 320);
		// coverImage starts with no image, so the mode icon and titleText are set here before the
		// first paint.
		updateCoverImage();
		addWidget(this.playlistView, 100 * MusicAppState.screenWidth
				/ 240, 10 * MusicAppState.screenHeight / 320);
		addWidget(this.controlBar, 30 * MusicAppState.screenWidth / 240,
				270 * MusicAppState.screenHeight / 320);
		addMenuItem(this.menuButton);
		addMenuItemAt(this.musicButton);
		setListener(this);
		setCallback(MusicAppState.currentView);
	}

	public final void onResult(MenuCommand menuCommand, BaseScreen source,
			CanvasItem item)
	{
		// The checks below are not chained with else, so one event may match several branches, and
		// the debug log at the end runs for every event.
		if (item == this.coverImage)
		{
			MusicAppState.playlistStore.cyclePlayMode();
		}
		if (item == this.toggleButton)
		{
			this.overlayMenu.markActive(true);
			addWidget(this.overlayMenu,
					220 * MusicAppState.screenWidth / 240,
					5 * MusicAppState.screenHeight / 320);
		}
		if (item == this.overlayMenu)
		{
			removeWidget(this.overlayMenu);
		}
		if (item == this.progressBar)
		{
			// progressBar names its events by command text: coverUpdate refreshes the labels and
			// coverSelect toggles playback.
			if (menuCommand.getText().equals("coverUpdate"))
			{
				updateSongInfo();
			}
			menuCommand.getText().equals("coverNext");
			menuCommand.getText().equals("coverPrevious");
			if (menuCommand.getText().equals("coverSelect"))
			{
				handlePlaybackState();
			}
		}
		if (item == this.controlBar)
		{
			// Previous and next act only when progressBar.getDirection() is -1 and the play mode
			// is not 3; startPlayback runs only if the store reports position 400 after the move.
			if (menuCommand.getText().equals("select0")
					&& (this.progressBar.getDirection() == -1)
					&& MusicAppState.playlistStore.getPlayMode() != 3)
			{
				this.playlistView.stop();
				MusicAppState.playlistStore.playPrevious();
				switch (MusicAppState.playlistStore.getPlayPosition())
				{
					case 400:
					{
						MusicAppState.playlistStore.startPlayback();
						break;
					}
				}
			}
			if (menuCommand.getText().equals("select1"))
			{
				handlePlaybackState();
			}
			if (menuCommand.getText().equals("select2")
					&& (this.progressBar.getDirection() == -1)
					&& MusicAppState.playlistStore.getPlayMode() != 3)
			{
				this.playlistView.stop();
				MusicAppState.playlistStore.playNext();
				switch (MusicAppState.playlistStore.getPlayPosition())
				{
					case 400:
					{
						MusicAppState.playlistStore.startPlayback();
						break;
					}
				}
			}
			if (menuCommand.getText().equals("backward"))
			{
				MusicAppState.playlistStore.rewind();
			}
			if (menuCommand.getText().equals("forward"))
			{
				MusicAppState.playlistStore.fastForward();
			}
		}
		if (menuCommand == this.menuButton)
		{
			// Both menu soft keys pop this screen, pass it to renderWithRotation and push another
			// screen; only musicButton resets the main menu selection and passes true.
			MusicAppState.renderWithRotation(MusicAppState.currentView.pop(), false);
			MusicAppState.currentView.push(MusicAppState.currentScene.libraryLoader);
		}
		if (menuCommand == this.musicButton)
		{
			MusicAppState.currentScene.mainMenu.resetSelection(1);
			MusicAppState.renderWithRotation(MusicAppState.currentView.pop(), true);
			MusicAppState.currentView.push(MusicAppState.currentScene.mainMenu);
		}
		if (menuCommand == this.backButton)
		{
			// backButton is only installed by finish in play mode 3; it pops the screen, then
			// calls pause, pausePlayback and restore on the store in that order.
			MusicAppState.currentView.pop();
			MusicAppState.playlistStore.pause();
			MusicAppState.playlistStore.pausePlayback();
			MusicAppState.playlistStore.restore();
		}
		DebugLog.log("in here !" + menuCommand.getText());
	}

	public final void animate()
	{
		super.animate();
		// The label is refreshed on every tick only while the position is 400, so in any other
		// state it keeps its last text until updateSongInfo resets it at position 0.
		int i = MusicAppState.playlistStore.getPlayPosition();
		if(i==400){
			timeLabel.setText(MusicAppState.playlistStore.getTimeText()+"/"+MusicAppState.playlistStore.getDurationText());
		}
	}

	/**
	 * Shared toggle for coverSelect and select1: position 300 calls start3, 400 pauses, and any
	 * other value, such as 0, starts playback.
	 */
	private static void handlePlaybackState()
	{
		int i = MusicAppState.playlistStore.getPlayPosition();
		switch (i)
		{
			case 300:
			{
				MusicAppState.playlistStore.start3();
				break;
			}
			case 400:
			{
				MusicAppState.playlistStore.pause();
				break;
			}
			default:
				MusicAppState.playlistStore.startPlayback();
		}
	}

	public final void isMoving()
	{
		// Removing before adding re-shows the overlay at its fixed spot, the same steps update
		// uses for its navigation keys.
		removeWidget(this.overlayMenu);
		this.overlayMenu.markActive(true);
		addWidget(this.overlayMenu,
				220 * MusicAppState.screenWidth / 240,
				5 * MusicAppState.screenHeight / 320);
	}

	public final void update(int keyCode, int gameAction)
	{
		super.update(keyCode, gameAction);
		// Game actions 1 and 6 carry the values of Canvas.UP and Canvas.DOWN; both re-show the
		// volume overlay, as do the listed key codes.
		switch (gameAction)
		{
			case 1:
			{
				removeWidget(this.overlayMenu);
				this.overlayMenu.markActive(true);
				addWidget(this.overlayMenu,
						220 * MusicAppState.screenWidth / 240,
						5 * MusicAppState.screenHeight / 320);
				break;
			}
			case 6:
			{
				removeWidget(this.overlayMenu);
				this.overlayMenu.markActive(true);
				addWidget(this.overlayMenu,
						220 * MusicAppState.screenWidth / 240,
						5 * MusicAppState.screenHeight / 320);
				break;
			}
		}
		switch (keyCode)
		{
			case 28:
			case 29:
			case -13:
			case -14:
			{
				removeWidget(this.overlayMenu);
				this.overlayMenu.markActive(true);
				addWidget(this.overlayMenu,
						220 * MusicAppState.screenWidth / 240,
						5 * MusicAppState.screenHeight / 320);
				break;
			}
			case 35:
			{
				// '#' switches to the next sort mode
				if (MusicAppState.playlistStore.getPlayMode() != 3)
				{
					// The index after the current track's, wrapped by moodValues.length, picks the
					// mood name: with five entries, index 4 becomes 5 % 5 = 0 and index 2 becomes
					// 3.
					int nextIndex = MusicAppState.playlistStore.indexOfCurrentTrack();
					nextIndex++;
					nextIndex = nextIndex % MusicAppState.currentScene.playlistEditor.moodValues.length;
					MediaInfo track = MusicAppState.playlistStore.getCurrentTrack();
					// nameText changes even without a track, but only the track branch resets
					// nameScrollTick, so the fade restarts only then.
					this.nameText = MusicAppState.currentScene.playlistEditor.moodNames[nextIndex];
					if (track != null){
					track.setTitle(this.nameText);
					MusicAppState.currentScene.playlistEditor.saveSong(track);
					MusicAppState.playlistStore.playCurrent();
					this.nameScrollTick = 0;
					}
				}
				break;
			}
			case 42:
			{
				// '*' cycles the play mode
				if (MusicAppState.playlistStore.getPlayMode() != 3)
				{
					MusicAppState.playlistStore.cyclePlayMode();
				}
			}
		}
	}

	public final void onKeyPressed(int code, int action)
	{
		// Only actions 6 and 1 reach BaseScreen.update directly, which skips this class's override
		// and so its overlay, '#' and '*' handling.
		if (action == 6 || action == 1)
		{
			super.update(code, action);
		}
	}

	public final void updateCoverImage()
	{
		byte playMode = MusicAppState.playlistStore.getPlayMode();
		this.titleScrollTick = 0;
		// playModeNames is indexed by the mode, so the mode must lie within that array; resetting
		// titleScrollTick makes paint fade the new name in.
		this.titleText = MusicPlayer.playModeNames[playMode];
		switch (playMode)
		{
			case 2:
			{
				this.coverImage.setImage(Resources.modeIcon2);
				break;
			}
			case 1:
			{
				this.coverImage.setImage(Resources.modeIcon1);
				break;
			}
			case 0:
			{
				this.coverImage.setImage(Resources.modeIcon0);
				break;
			}
			case 3:
			{
				this.coverImage.setImage((Image) null);
			}
		}
	}

	private void updateSongInfo()
	{
		MediaInfo mediaInfo = MusicAppState.playlistStore.getSelectedTrack();
		if (mediaInfo != null)
		{
			this.titleLabel.setText(mediaInfo.getFileName());
			this.artistLabel.setText(mediaInfo.getArtist());
			this.singerLabel.setText(mediaInfo.getAlbum());
		}
		else
		{
			this.titleLabel.setText("");
			this.artistLabel.setText("");
			this.singerLabel.setText("");
			this.playlistView.clear();
		}
		this.infoLabel.setText(MusicAppState.playlistStore.getPlaylist().getName());
		// getIndex is zero-based, so the first of twelve tracks shows as 1/12; the count is blank
		// in play mode 3.
		int i = 1 + MusicAppState.playlistStore.getPlaylist().getIndex();
		int j = MusicAppState.playlistStore.getPlaylist().size();
		if (MusicAppState.playlistStore.getPlayMode() == 3)
		{
			this.countLabel.setText("");
		}
		else
		{
			this.countLabel.setText(i + "/" + j);
		}
		if (MusicAppState.playlistStore.getPlayPosition() == 0)
		{
			this.timeLabel.setText("00:00/00:00");
		}
	}

	public final void paint(Graphics graphics)
	{
		super.paint(graphics);
		// Both ticks count paints and stop at 35, and a string is drawn only below 35, so after a
		// reset it shows for ticks 1 to 34.
		this.titleScrollTick++;
		this.nameScrollTick++;
		if (this.titleScrollTick > 35)
		{
			this.titleScrollTick = 35;
		}
		if (this.nameScrollTick > 35){
			this.nameScrollTick = 35;
		}
		if (this.titleScrollTick < 35)
		{
			// Anchor 17 is Graphics.HCENTER | Graphics.TOP, centring the text horizontally; both
			// strings share this position.
			ImageUtils.drawFadedString(graphics, 16777215,   // цвет текста (белый)
					getBackColor(), this.titleScrollTick, this.titleText, this.width / 2,
					253 * MusicAppState.screenHeight / 320, 17);
		}
		if (this.nameScrollTick < 35)
		{
			ImageUtils.drawFadedString(graphics, 16777215,   // цвет текста (белый)
					getBackColor(), this.nameScrollTick, this.nameText, this.width / 2,
					253 * MusicAppState.screenHeight / 320, 17);
		}
	}

	public final void finish()
	{
		clearMenu();
		// Play mode 3 gets only a blank key and a back key; other modes get the menu and music
		// keys.
		if (MusicAppState.playlistStore.getPlayMode() == 3)
		{
			addMenuItem(this.emptyButton);
			addMenuItemAt(this.backButton);
		}
		else
		{
			addMenuItem(this.menuButton);
			addMenuItemAt(this.musicButton);
		}
		updateCoverImage();
		updateSongInfo();
		MusicAppState.playlistStore.playCurrent();
	}
}
