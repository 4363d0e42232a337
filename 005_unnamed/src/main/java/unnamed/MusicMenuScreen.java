/*
 * Shows the function menu: a card list of four groups, each with its own list of icons, drives a
 * cover-flow view, and a title label shows the label of the focused icon. Selecting an icon,
 * through the cover view or the open command, looks up its label and dispatches on that text to
 * open the matching screen, form, request or file chooser. As a scan listener it swaps the title
 * for the scanner's status and progress bars while a scan runs. While the scan runs it blocks the
 * file-adding actions.
 */
package unnamed;

/**
 * Function menu screen.
 *
 */
public final class MusicMenuScreen extends BaseScreen implements ScanListener, Callback {
	private TextLabel                titleLabel        = new TextLabel(MusicApp.screenWidth, MusicApp.smallFontHeight);
	/**
	 * The requested cover height scales with screen height, for example 100 * 240 / 320 = 75
	 * pixels on a 240-pixel-tall screen.
	 */
	private CoverFlow                coverView         = new CoverFlow(0, 0, MusicApp.screenWidth, 100 * MusicApp.screenHeight / 320);
	private ListView                 cardList          = new ListView(0, 0, MusicApp.screenWidth);
	private MenuCommand              openButton        = new MenuCommand(1, "打开");
	private MenuCommand              backButton        = new MenuCommand(1, "返回");
	private SelectableList          musicItems        = new SelectableList();
	private SelectableList          moreItems         = new SelectableList();
	private SelectableList          upgradeItems      = new SelectableList();
	private SelectableList          closeItems        = new SelectableList();
	/**
	 * Each row lines up with a card in cardList order, and each column with an icon in that card's
	 * list, so menuLabels[card][icon] gives the label that openSelected matches on.
	 */
	private String[][]              menuLabels        = new String[4][];
	/**
	 * Cleared while a library scan runs; the add-file, add-folder and update-all actions check it
	 * and do nothing while it is false.
	 */
	private boolean                 idle              = true;
	
	public MusicMenuScreen() {
		super(0, 0, MusicApp.screenWidth, MusicApp.screenHeight);
		
		menuLabels[0] = new String[]{"音乐管理","添加文件","添加文件夹","更新全部音乐"};
		menuLabels[1] = new String[]{"设置","帮助中心","关于","恢复出厂设置"};
		menuLabels[2] = new String[]{"版本升级"};
		menuLabels[3] = new String[]{"关闭手机音乐"};
		
		musicItems.add(Resources.iconMusicManage);
		musicItems.add(Resources.iconAddFile);
		musicItems.add(Resources.iconAddFolder);
		musicItems.add(Resources.iconUpdateAll);
		
		moreItems.add(Resources.iconSettings);
		moreItems.add(Resources.iconHelp);
		moreItems.add(Resources.iconAbout);
		moreItems.add(Resources.iconRestore);
		
		upgradeItems.add(Resources.iconUpgrade);
		closeItems.add(Resources.iconClose);
		
		cardList.addItem(new ListItem(Resources.cardMusicIcon, "音乐文件管理", musicItems));
		cardList.addItem(new ListItem(Resources.cardMoreIcon, "更多功能", moreItems));
		cardList.addItem(new ListItem(Resources.cardUpgradeIcon, "版本升级", upgradeItems));
		cardList.addItem(new ListItem(Resources.cardCloseIcon, "关闭手机音乐", closeItems));
		
		// Space left for the card list after the cover view, title, a 10-pixel gap, one popup menu
		// row and twice the list's top padding; dividing it by the item height gives how many
		// cards fit on a page.
		int availableHeight = getHeight() - coverView.getHeight() - titleLabel.getHeight()-10 - PopupMenu.ITEM_HEIGHT - (cardList.getTopPadding() << 1);
		cardList.setPageSize(availableHeight / cardList.getItemHeight());

		coverView.setReady((byte) 1);
		// The cover view starts on the first card's icons, matching the first card and the first
		// label shown in the title.
		coverView.setModel(musicItems);
		titleLabel.setText(menuLabels[0][0]);
		
		addWidget(titleLabel, 0, 10);
		addWidget(coverView, 0, 20 + MusicApp.smallFontHeight);
		addWidget(cardList, 0, coverView.getHeight() + titleLabel.getHeight()+10);
		addMenuItem(openButton);
		addMenuItemAt(backButton);
		setListener(this);
		setCallback(MusicApp.currentView);
	}
	
	public void finish() {
	}
	
	public void onResult(MenuCommand command, BaseScreen screen, CanvasItem item) {
		
		try {
			
			// Cover commands come as plain and "k"-suffixed variants, and the code treats both the
			// same way.
			if (item == coverView) {
				if (command.getText().equals("coverUpdate")) {
					// The card index and the icon index within that card's list pick the title
					// from menuLabels.
					int index = cardList.getSelectedIndex();
					ListItem listCard = (ListItem) cardList.getSelected();
					SelectableList model = (SelectableList) listCard.getTag();
					int selectedIndex = model.getIndex();
					titleLabel.setText(menuLabels[index][selectedIndex]);
				}
				if (command.getText().equals("coverPrevious") || command.getText().equals("coverPreviousk")) {
					// The selected card's list only steps while the cover view's getDirection()
					// returns -1.
					if (coverView.getDirection() == -1) {
						ListItem listCard = (ListItem) cardList.getSelected();
						SelectableList model = (SelectableList) listCard.getTag();
						model.previous();
					}
				}
				if (command.getText().equals("coverNext") || command.getText().equals("coverNextk")) {
					if (coverView.getDirection() == -1) {
						ListItem listCard = (ListItem) cardList.getSelected();
						SelectableList model = (SelectableList) listCard.getTag();
						model.next();
					}
				}
				if (command.getText().equals("coverSelect") || command.getText().equals("coverSelectk")) {
					openSelected();
				}
			}
			
			if (item == cardList) {
				// Switching cards resets the new card's list to its first icon, hands that list to
				// the cover view and updates the title to match.
				if (command.getText().equals("change")) {
					if (coverView.getDirection() == -1) {
						ListItem listCard = (ListItem) cardList.getSelected();
						SelectableList model = (SelectableList) listCard.getTag();
						model.setIndex(0);
						coverView.setModel(model);
						int index = cardList.getSelectedIndex();
						int selectedIndex = model.getIndex();
						titleLabel.setText(menuLabels[index][selectedIndex]);
					}
					DebugLog.log("change..............");	
				}
			}
			
			// "Back" pops the current view, renders it with rotation and then pushes the playback
			// screen onto the view stack.
			if (command.getText().equals("返回")) {
				BaseScreen screen2 = MusicApp.currentView.pop();
				MusicApp.renderWithRotation(screen2, true);
				MusicApp.currentView.push(MusicApp.currentScene.playbackScreen);
			}
			
			if (command.getText().equals("打开")) {
				openSelected();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves the focused icon's label and dispatches on its text; each branch compares against a
	 * label string from menuLabels, so renaming a label means updating both places.
	 */
	private void openSelected() {
		int index = cardList.getSelectedIndex();
		ListItem listCard = (ListItem) cardList.getSelected();
		SelectableList model = (SelectableList) listCard.getTag();
		int selectedIndex = model.getIndex();
		String menu = menuLabels[index][selectedIndex];
	
		if (menu.equals("关闭手机音乐")) {
			MusicApp.showScreen();
		}
		if (menu.equals("版本升级")) {
			// The update check is queued as a request on the scene's online channel rather than
			// run here.
			DataRecord request = new DataRecord("http://update.example/qryupdate/?version=1.30&flat=1&clienttype=100401",
							(byte) 10,
							null,
							1);
					MusicApp.currentScene.onlineChannel.enqueueRequest(request);
		}
		if (menu.equals("帮助中心")) {
				MusicApp.currentScene.alertForm.deleteAll();
				MusicApp.currentScene.alertForm.setTitle("帮助中心");
				MusicApp.currentScene.alertForm.append("欢迎使用手机音乐！\n" + 
				"一、“主界面”使用帮助\n" + 
				"1.播放歌曲\n" + 
				"请通过左右导航键选择待播放歌曲后，按确定键播放歌曲。\n" + 
				"2.按键操作说明：\n" + 
				"确定键--播放/暂停\n" + 
				"左导航键--上一首\n" + 
				"右导航键--下一首\n" + 
				"上导航键--音量加\n" + 
				"下导航键--音量减\n" + 
				"“*”键--选择播放形式\n" + 
				"“#”键--切换音乐主题\n" + 
				"二、“本地音乐”使用帮助\n" + 
				"1.使用“本地音乐”全部音乐\n" + 
				"全部音乐包括全部歌曲；我的最爱；最常播放；最近播放；最新添加；您可以进入列表浏览列表中的歌曲，或选择“选项”中的“播放”播放列表中的歌曲；\n" + 
				"2.使用“我的列表”\n" + 
				"在自建的列表，您可以新建、重命名、删除和播放列表。并且添加或删除列表中的歌曲。\n" + 
				"3.本地搜索\n" + 
				"进入“本地搜索”，选择搜索的类型，在搜索输入框中输入关键词，按“确定”查找。\n" + 
				"4.音乐主题\n" + 
				"可以为歌曲设置一个音乐主题，播放界面的皮肤会随之变化。选择音乐的同时，可以播放该主题所有歌曲。设定音乐主题的方法：在“功能菜单”的“音乐管理”中可以编辑音乐信息，更改歌曲的音乐主题；在播放界面按“#”键，可以为歌曲切换音乐主题。\n" + 
				"5.歌手；音乐专辑；音乐流派\n" + 
				"进入不同的选项，可以按照对应的分类查看、播放歌曲。\n" +
				"6.播放MV" +
				"进入“MV列表”，选择MV进行播放操作。\n" +
				"三、“功能菜单”使用帮助\n" + 
				"1.音乐文件管理\n" + 
		        "音乐管理：可以进行发送、复制、删除、编辑音乐信息等音乐文件管理操作。" +
		        "添加文件/添加文件夹：可以添加指定的音乐文件以及音乐文件夹；" +
		        "更新全部音乐：可以扫描全盘，进行全部音乐的更新。\n" +
				"2.更多功能\n" + 
				"可以进行软件功能设置；查看帮助；恢复出厂设置等操作\n" +
				"3.版本升级\n" + 
				"可以检查版本升级\n" +
				"四、其他使用帮助\n" +
				"1.下载管理\n" +
				"可以通过下载管理对在线音乐的下载任务进行删除、暂停操作；\n");
				MusicApp.getDisplay().setCurrent(MusicApp.currentScene.alertForm);
		}
		if (menu.equals("关于")) {
			MusicApp.currentScene.alertForm.deleteAll();
			MusicApp.currentScene.alertForm.setTitle("关于");
			MusicApp.currentScene.alertForm.append("手机音乐v1.30\nbuild：20091112");
			MusicApp.getDisplay().setCurrent(MusicApp.currentScene.alertForm);						
		}

		// The restore action only shows a confirmation form; the reset itself is not done here.
		if (menu.equals("恢复出厂设置")) {
			MusicApp.currentScene.upgradeForm.deleteAll();
			MusicApp.currentScene.upgradeForm.setTitle("恢复出厂设置");
			MusicApp.currentScene.upgradeForm.append("是否恢复初始化设置，并退出客户端？");
			MusicApp.getDisplay().setCurrent(MusicApp.currentScene.upgradeForm);						
		}
		
		if (menu.equals("设置")) {
			MusicApp.currentScene.statusView.populate(true);
			MusicApp.currentScene.statusView.isMoving();
			MusicApp.currentView.push(MusicApp.currentScene.statusView);
		}
		
		// Update-all only shows a confirmation form, and only while no scan is running.
		if (menu.equals("更新全部音乐") && idle) {
			MusicApp.currentScene.confirmForm.deleteAll();
			MusicApp.currentScene.confirmForm.setTitle("更新全部音乐");
			MusicApp.currentScene.confirmForm.append("更新全部音乐需要一些时间， 确认更新？");
			MusicApp.getDisplay().setCurrent(MusicApp.currentScene.confirmForm);
		}
		
		if (menu.equals("添加文件夹") && idle) {
			// The file chooser is shown first, then loaded with a title; the boolean is true for
			// the folder mode and false for the single-file mode.
			MusicApp.getDisplay().setCurrent(MusicApp.cursor.fileList);
			MusicApp.cursor.loadDirectory("添加文件夹", true);
		}
		if (menu.equals("添加文件") && idle) {
			MusicApp.getDisplay().setCurrent(MusicApp.cursor.fileList);
			MusicApp.cursor.loadDirectory("添加文件", false);
		}
		if (menu.equals("音乐管理")) {
			// The local files are reloaded and the list reset before the manager view is pushed,
			// so it opens on fresh data.
			MusicApp.currentScene.loadLocalFiles();
			MusicApp.currentScene.resetList();
			// slide to default screen
			MusicApp.currentScene.itemList.slideTo(0, 0, "arrive");
			// make the music manager visible
			MusicApp.currentView.push(MusicApp.currentScene.itemList);
		}
	}
	
	/**
	 * On "start" the title label is replaced by the scanner's status and progress bars and the
	 * menu becomes busy. On "over" those bars are removed, the title comes back and the menu is
	 * idle again.
	 */
	public void onEvent(LibraryScanner scanner, String type, Object context) {
		if (type.equals("start")) {
			removeWidget(titleLabel);
			addWidget(scanner.getStatusBar(), 5, 10);
			addWidget(scanner.getProgressBar(), 0, 3);
			idle = false;
		}
		if (type.equals("over")) {
			removeWidget(scanner.getStatusBar());
			removeWidget(scanner.getProgressBar());
			addWidget(titleLabel, 0, 10);
			// The context for "over" must be an Integer; only a positive value triggers reloading
			// the library and pruning songs that have gone from custom lists and from the playing
			// list.
			Integer value = (Integer) context;
			if (value.intValue() > 0) {
				// reload the library when the scan result is positive
				MusicApp.loadLibrary();
				MusicApp.removeMissingSongsFromCustomLists();
				MusicApp.removeMissingSongsFromPlayingList();
			}
			idle = true;
		}
	}
}
