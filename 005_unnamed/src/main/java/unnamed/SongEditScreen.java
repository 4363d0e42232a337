/*
 * Song tag editor. fillFields loads a track into a seven-row panel that is parked above the
 * screen. Selecting a row either opens a choice list of moods or star ratings, or hands the row
 * text to the scene's input form. Save rebuilds a MediaInfo from the row texts, stores it and
 * refreshes the lists that hold the track. The choice list writes its pick into targetField, and
 * starMode says which label array the pick indexes.
 */
package unnamed;

public final class SongEditScreen implements Callback {
	/**
	 * Starts at y = -screenHeight, fully off screen. The back command slides it back there and
	 * reports "over".
	 */
	private ListPanel editBar = new ListPanel(0,
			-MusicAppState.screenHeight, MusicAppState.screenWidth,
			MusicAppState.screenHeight, false);

	private MenuCommand saveCommand = new MenuCommand(1, "保存");

	private MenuCommand backCommand = new MenuCommand(1, "返回");

	private MenuCommand selectCommand = new MenuCommand(1, "选择");

	private MenuCommand cancelCommand = new MenuCommand(1, "取消");

	/**
	 * Rating labels indexed by the track's media type byte: type 0 shows one star and type 4 shows
	 * five. Save maps the chosen label back to its index.
	 */
	private String[] starLabels = new String[] { "☆", "☆☆", "☆☆☆", "☆☆☆☆", "☆☆☆☆☆" };

	/**
	 * The player screen cycles through these names by index and uses moodValues.length as the
	 * modulus, so both arrays stay the same length.
	 */
	public String[] moodNames = new String[] { "暗夜传说", "幻红狂想", "绿色和风",
			"蓝调节奏", "炫紫迷情" };

	public int[] moodValues = new int[] { 0, 10485760, 30720, 160, 8650884 };

	private ListPanel listBar = new ListPanel(0, MusicAppState.screenHeight
			- (200 * MusicAppState.screenHeight / 320),
			MusicAppState.screenWidth,
			200 * MusicAppState.screenHeight / 320, false);

	private boolean starMode;

	public ListItem targetField;

	public SongEditScreen() {
		listBar.setEnabled(false);
		listBar.addMenuItem(selectCommand);
		listBar.addMenuItemAt(cancelCommand);
		listBar.setListener(this);
		listBar.setCallback(MusicAppState.currentView);

		editBar.addMenuItem(saveCommand);
		editBar.addMenuItemAt(backCommand);
		editBar.setEnabled(false);
		editBar.setListener(this);
		editBar.setCallback(MusicAppState.currentView);
	}

	/**
	 * Writes the track's bytes under its path, then reloads the local files and the library. It
	 * then replaces matching entries in the current playlist, and in each SelectableList among the
	 * custom lists, with a fresh copy read back from the store.
	 */
	public final void saveSong(MediaInfo f) {
		MusicAppState.musicStore.put(f.getPath(), f.toBytes());

		MusicAppState.currentScene.loadLocalFiles();
		MusicAppState.loadLibrary();
		applyToList(f, MusicAppState.playlistStore.getPlaylist());

		for (int i = 0; i < MusicAppState.customLists.size(); i++) {
			Object obj = MusicAppState.customLists.get(i);
			if (obj instanceof SelectableList) {
				SelectableList list = (SelectableList) obj;
				applyToList(f, list);
			}
		}
	}

	/**
	 * Row order here is what onResult relies on: 0 file name, 1 artist, 2 album, 3 genre, 4 mood
	 * (kept in the title field), 5 rating, 6 path. The rating lookup needs a media type from 0 to
	 * 4.
	 */
	public final void fillFields(MediaInfo f) {
		editBar.clearItems();

		editBar.addItem(new ListItem("标题：", f.getFileName(), null,
				MusicAppState.smallFont.stringWidth("我") << 2));

		editBar.addItem(new ListItem("艺术家：", f.getArtist(), null,
				MusicAppState.smallFont.stringWidth("我") * 5));

		editBar.addItem(new ListItem("专辑：", f.getAlbum(), null,
				MusicAppState.smallFont.stringWidth("我") << 2));

		editBar.addItem(new ListItem("流派：", f.getGenre(), null,
				MusicAppState.smallFont.stringWidth("我") << 2));

		editBar.addItem(new ListItem("心情：", f.getTitle(), null,
				MusicAppState.smallFont.stringWidth("我") << 2));

		editBar.addItem(new ListItem("评分：",
				starLabels[f.getMediaType()], null, MusicAppState.smallFont
						.stringWidth("我") << 2));

		editBar.addItem(new ListItem("路径：", f.getPath(), null,
				(MusicAppState.smallFont.stringWidth("我")) << 2));
	}

	public final BaseScreen getScreen() {
		return editBar;
	}

	private static void applyToList(MediaInfo f, SelectableList list) {
		for (int i = 0; i < list.size(); i++) {
			MediaInfo f2 = (MediaInfo) list.get(i);

			if (f2.equals(f)) {
				MediaInfo newFile = new MediaInfo();
				newFile.loadFromBytes(MusicAppState.musicStore.getBytes(f2
						.getPath()));
				list.set(i, newFile);
			}
		}
	}

	public final void onResult(MenuCommand command, BaseScreen screen,
			CanvasItem item) {
		if (screen == editBar) {
			if (command == saveCommand) {
				MediaInfo f = new MediaInfo();
				f.setFileName(((ListItem) editBar.getItem(0)).getSubText());
				f.setArtist(((ListItem) editBar.getItem(1)).getSubText());
				f.setAlbum(((ListItem) editBar.getItem(2)).getSubText());
				f.setGenre(((ListItem) editBar.getItem(3)).getSubText());
				f.setTitle(((ListItem) editBar.getItem(4)).getSubText());

				// If the label matches none of the five, setMediaType is never called for this
				// object.
				String starLabel = ((ListItem) editBar.getItem(5)).getSubText();
				for (int i = 0; i < starLabels.length; i++) {
					if (starLabel.equals(starLabels[i])) {
						f.setMediaType((byte) i);
						break;
					}
				}

				f.setPath(((ListItem) editBar.getItem(6)).getSubText());

				if (MusicAppState.isVideoFile(f.getPath())) {
					f.setLevel((byte) 1);
				}

				saveSong(f);
				MusicAppState.musicStore.flush();

				MusicAppState.currentScene.showAlert("保存成功");
			}

			if (command == backCommand) {
				editBar.setEnabled(false);
				editBar.slideTo(0, -MusicAppState.screenHeight, "over");
			}

			// Row selection arrives as a command whose text is "select", not as one of this
			// screen's own commands.
			if (command.getText().equals("select")) {
				targetField = (ListItem) editBar.getSelectedItem();

				// Rows 4 and 5 refill the choice list with mood names or star labels and push it.
				// Rows 0 to 3 copy the row text into the scene's shared input form and show it.
				// Row 6, the path, triggers nothing.
				if (editBar.getSelectedIndex() == 4) {
					listBar.clearItems();
					for (int i = 0; i < moodNames.length; i++) {
						listBar.addItem(new ListItem("", moodNames[i], null));
					}

					starMode = false;
					MusicAppState.currentView.push(listBar);
				}

				if (editBar.getSelectedIndex() == 5) {
					listBar.clearItems();
					for (int i = 0; i < starLabels.length; i++) {
						listBar.addItem(new ListItem("", starLabels[i], null));
					}

					starMode = true;
					MusicAppState.currentView.push(listBar);
				}

				if (editBar.getSelectedIndex() == 0) {
					ListItem cardItem = (ListItem) editBar.getItem(0);
					MusicAppState.currentScene.inputForm.setTitle("标题");
					MusicAppState.currentScene
							.setInputText(cardItem.getSubText());
					MusicAppState.getDisplay().setCurrent(
							MusicAppState.currentScene.inputForm);
				}

				if (editBar.getSelectedIndex() == 1) {
					ListItem cardItem = (ListItem) editBar.getItem(1);
					MusicAppState.currentScene.inputForm.setTitle("艺术家");
					MusicAppState.currentScene
							.setInputText(cardItem.getSubText());
					MusicAppState.getDisplay().setCurrent(
							MusicAppState.currentScene.inputForm);
				}

				if (editBar.getSelectedIndex() == 2) {
					ListItem cardItem = (ListItem) editBar.getItem(2);
					MusicAppState.currentScene.inputForm.setTitle("专辑");
					MusicAppState.currentScene
							.setInputText(cardItem.getSubText());
					MusicAppState.getDisplay().setCurrent(
							MusicAppState.currentScene.inputForm);
				}

				if (editBar.getSelectedIndex() == 3) {
					ListItem cardItem = (ListItem) editBar.getItem(3);
					MusicAppState.currentScene.inputForm.setTitle("流派");
					MusicAppState.currentScene
							.setInputText(cardItem.getSubText());
					MusicAppState.getDisplay().setCurrent(
							MusicAppState.currentScene.inputForm);
				}
			}
		} else if (screen == listBar) {
			// The picked list index goes straight into whichever array starMode selects, then the
			// choice list is popped.
			if (command == selectCommand || command.getText().equals("select")) {
				if (starMode) {
					targetField.setSubText(starLabels[listBar
							.getSelectedIndex()]);
				} else {
					targetField.setSubText(moodNames[listBar.getSelectedIndex()]);
				}

				MusicAppState.currentView.pop();
			}

			if (command == cancelCommand) {
				MusicAppState.currentView.pop();
			}
		}
	}
}
