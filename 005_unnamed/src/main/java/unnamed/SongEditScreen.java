package unnamed;

public final class SongEditScreen implements StateListener {
	private ListPanel editBar = new ListPanel(0,
			-MusicAppState.screenHeight, MusicAppState.screenWidth,
			MusicAppState.screenHeight, false);

	private MenuCommand saveCommand = new MenuCommand(1, "保存");

	private MenuCommand backCommand = new MenuCommand(1, "返回");

	private MenuCommand selectCommand = new MenuCommand(1, "选择");

	private MenuCommand cancelCommand = new MenuCommand(1, "取消");

	private String[] starLabels = new String[] { "☆", "☆☆", "☆☆☆", "☆☆☆☆", "☆☆☆☆☆" };

	public String[] moodNames = new String[] { "暗夜传说", "幻红狂想", "绿色和风",
			"蓝调节奏", "炫紫迷情" };

	public int[] moodValues = new int[] { 0, 10485760, 30720, 160, 8650884 };

	private ListPanel listBar = new ListPanel(0, MusicAppState.screenHeight
			- (200 * MusicAppState.screenHeight / 320),
			MusicAppState.screenWidth,
			200 * MusicAppState.screenHeight / 320, false);

	private boolean starMode;

	public CardItem targetField;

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

	public final void saveSong(MediaFile f) {
		MusicAppState.musicStore.save(f.getPath(), f.toBytes());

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

	public final void fillFields(MediaFile f) {
		editBar.isMoving();

		editBar.setFooter(new CardItem("标题：", f.getFileName(), null,
				MusicAppState.smallFont.stringWidth("我") << 2));

		editBar.setFooter(new CardItem("艺术家：", f.getArtist(), null,
				MusicAppState.smallFont.stringWidth("我") * 5));

		editBar.setFooter(new CardItem("专辑：", f.getAlbum(), null,
				MusicAppState.smallFont.stringWidth("我") << 2));

		editBar.setFooter(new CardItem("流派：", f.getGenre(), null,
				MusicAppState.smallFont.stringWidth("我") << 2));

		editBar.setFooter(new CardItem("心情：", f.getTitle(), null,
				MusicAppState.smallFont.stringWidth("我") << 2));

		editBar.setFooter(new CardItem("评分：",
				starLabels[f.getMediaType()], null, MusicAppState.smallFont
						.stringWidth("我") << 2));

		editBar.setFooter(new CardItem("路径：", f.getPath(), null,
				(MusicAppState.smallFont.stringWidth("我")) << 2));
	}

	public final BaseScreen getScreen() {
		return editBar;
	}

	private static void applyToList(MediaFile f, SelectableList list) {
		for (int i = 0; i < list.size(); i++) {
			MediaFile f2 = (MediaFile) list.get(i);

			if (f2.equals(f)) {
				MediaFile newFile = new MediaFile();
				newFile.compareByAddTime(MusicAppState.musicStore.find(f2
						.getPath()));
				list.set(i, newFile);
			}
		}
	}

	public final void onResult(MenuCommand command, BaseScreen screen,
			CanvasItem item) {
		if (screen == editBar) {
			if (command == saveCommand) {
				MediaFile f = new MediaFile();
				f.setFileName(((CardItem) editBar.getItem(0)).getSubText());
				f.setAlbum(((CardItem) editBar.getItem(1)).getSubText());
				f.setArtist(((CardItem) editBar.getItem(2)).getSubText());
				f.setGenre(((CardItem) editBar.getItem(3)).getSubText());
				f.setTitle(((CardItem) editBar.getItem(4)).getSubText());

				String starLabel = ((CardItem) editBar.getItem(5)).getSubText();
				for (int i = 0; i < starLabels.length; i++) {
					if (starLabel.equals(starLabels[i])) {
						f.setMediaType((byte) i);
						break;
					}
				}

				f.setPath(((CardItem) editBar.getItem(6)).getSubText());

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

			if (command.getText().equals("select")) {
				targetField = (CardItem) editBar.getSelectedItem();

				if (editBar.getSelectedIndex() == 4) {
					listBar.isMoving();
					for (int i = 0; i < moodNames.length; i++) {
						listBar.setFooter(new CardItem("", moodNames[i], null));
					}

					starMode = false;
					MusicAppState.currentView.showPanel(listBar);
				}

				if (editBar.getSelectedIndex() == 5) {
					listBar.isMoving();
					for (int i = 0; i < starLabels.length; i++) {
						listBar.setFooter(new CardItem("", starLabels[i], null));
					}

					starMode = true;
					MusicAppState.currentView.showPanel(listBar);
				}

				if (editBar.getSelectedIndex() == 0) {
					CardItem cardItem = (CardItem) editBar.getItem(0);
					MusicAppState.currentScene.inputForm.setTitle("标题");
					MusicAppState.currentScene
							.setInputText(cardItem.getSubText());
					MusicAppState.getDisplay().setCurrent(
							MusicAppState.currentScene.inputForm);
				}

				if (editBar.getSelectedIndex() == 1) {
					CardItem cardItem = (CardItem) editBar.getItem(1);
					MusicAppState.currentScene.inputForm.setTitle("艺术家");
					MusicAppState.currentScene
							.setInputText(cardItem.getSubText());
					MusicAppState.getDisplay().setCurrent(
							MusicAppState.currentScene.inputForm);
				}

				if (editBar.getSelectedIndex() == 2) {
					CardItem cardItem = (CardItem) editBar.getItem(2);
					MusicAppState.currentScene.inputForm.setTitle("专辑");
					MusicAppState.currentScene
							.setInputText(cardItem.getSubText());
					MusicAppState.getDisplay().setCurrent(
							MusicAppState.currentScene.inputForm);
				}

				if (editBar.getSelectedIndex() == 3) {
					CardItem cardItem = (CardItem) editBar.getItem(3);
					MusicAppState.currentScene.inputForm.setTitle("流派");
					MusicAppState.currentScene
							.setInputText(cardItem.getSubText());
					MusicAppState.getDisplay().setCurrent(
							MusicAppState.currentScene.inputForm);
				}
			}
		} else if (screen == listBar) {
			if (command == selectCommand || command.getText().equals("select")) {
				if (starMode) {
					targetField.setSubText(starLabels[listBar
							.getSelectedIndex()]);
				} else {
					targetField.setSubText(moodNames[listBar.getSelectedIndex()]);
				}

				MusicAppState.currentView.show();
			}

			if (command == cancelCommand) {
				MusicAppState.currentView.show();
			}
		}
	}
}
