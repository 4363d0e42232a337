/*
 * Runs the local-music browser. A root menu of nine categories opens one of several list panels.
 * Each panel is slid on or off screen and pushed onto or popped from the shared
 * MusicAppState.currentView stack. Every panel sends its commands back to onResult, which branches
 * first on the sending panel and then on the command object or its text. The half-height
 * downloadList holds the chosen category's sub-lists, and its current selection also serves as the
 * custom playlist that userPlaylist, songPicker, deleteSelectedSong and the rename command edit.
 */
package unnamed;

// 本地音乐
public final class MusicBrowserScreen extends ItemBar implements Callback {
	/**
	 * The root list's height leaves room for the title and bottom bar images. Most other panels
	 * start one full screen above (y = -screenHeight) and stay hidden until slideTo brings them to
	 * y 0.
	 */
	private ListPanel musicList = new ListPanel(0,0,MusicAppState.screenWidth,MusicAppState.screenHeight-Resources.bottomBarImage.getHeight()-Resources.titleBarImage.getHeight(),false);
	/**
	 * Rows added here are toggled by "select" in onResult, and getMatches reads back the chosen
	 * songs when submitCommand arrives.
	 */
	private FilterList songPicker = new FilterList(0, -MusicAppState.screenHeight, MusicAppState.screenWidth, MusicAppState.screenHeight, false);
	private ListPanel mvList = new ListPanel(0, -MusicAppState.screenHeight, MusicAppState.screenWidth, MusicAppState.screenHeight, true);
	
	/**
	 * Starts just below the screen and is later slid up to screenHeight/2-10, so with height
	 * screenHeight/2+10 its bottom meets the screen edge; on a 320-pixel screen it sits at y 150
	 * with height 170.
	 */
	public ListPanel downloadList = new ListPanel(0,MusicAppState.screenHeight,MusicAppState.screenWidth,MusicAppState.screenHeight/2+10,false);
	private ListPanel localSongList = new ListPanel(0, -MusicAppState.screenHeight, MusicAppState.screenWidth, MusicAppState.screenHeight, true);
	private ListPanel userPlaylist = new ListPanel(0, -MusicAppState.screenHeight, MusicAppState.screenWidth, MusicAppState.screenHeight, true);
	public ListPanel downloadTasks = new ListPanel(0, -MusicAppState.screenHeight, MusicAppState.screenWidth, MusicAppState.screenHeight, true);
	
	/**
	 * onResult compares commands by identity, so the instances placed in each menu must be these
	 * same fields.
	 */
	private MenuCommand backCommand = new MenuCommand(1,"返回"),
						openCommand = new MenuCommand(1,"打开"), 
						 
						addSongCommand = new MenuCommand(1,"添加音乐"),
						playCommand = new MenuCommand(1,"播放音乐"),
						deleteSongCommand = new MenuCommand(1,"删除音乐"),
						deletePlaylistCommand = new MenuCommand(1,"删除列表"),
						renamePlaylistCommand = new MenuCommand(1,"重命名列表");
	
	private MenuCommand submitCommand = new MenuCommand(1,"提交");
	private MenuCommand pauseDownloadCommand = new MenuCommand(1,"暂停/下载");
	private MenuCommand deleteCommand = new MenuCommand(1,"删除");
	private MenuCommand viewCommand = new MenuCommand(1,"查看");
	private MenuCommand settingsCommand = new MenuCommand(1,"设置");
	
	/**
	 * Anchored to the bottom with a height of 100/320 of the screen: a 320-pixel screen gives
	 * height 100 at y 220, and a 480-pixel screen gives height 150 at y 330.
	 */
	private BaseScreen searchForm = new BaseScreen(0, MusicAppState.screenHeight - 100*MusicAppState.screenHeight/320, MusicAppState.screenWidth, 100*MusicAppState.screenHeight/320);
	
	private SearchPanel searchInput = new SearchPanel(0, 0, MusicAppState.screenWidth, 60*MusicAppState.screenHeight/320);
	/**
	 * Name of the list now shown; showSongList, showPlaylist and a picker submit set it, and
	 * playFromList names the list it builds after it.
	 */
	private String currentListName = "未知";
	
	public MusicBrowserScreen() {
		super(0,0,MusicAppState.screenWidth,MusicAppState.screenHeight);
		
		// 本地音乐 
		musicList.addItem(new ListItem(Resources.allMusicIcon,"全部音乐",MusicAppState.allMusicCategory));
		
		musicList.addItem(new ListItem(Resources.listIcon,"下载管理",MusicAppState.bootstrap.getQueue()));
		
		musicList.addItem(new ListItem(Resources.listIcon,"我的列表",MusicAppState.customLists));
		// The search row carries no tag; onResult opens searchForm for index 3 instead of reading
		// one.
		musicList.addItem(new ListItem(Resources.localSearchIcon,"本地搜索",null));
		musicList.addItem(new ListItem(Resources.listIcon,"音乐主题",MusicAppState.moodList));
		musicList.addItem(new ListItem(Resources.categoryIcon,"歌手",MusicAppState.singerList));
		musicList.addItem(new ListItem(Resources.categoryIcon,"专辑",MusicAppState.artistList));
		musicList.addItem(new ListItem(Resources.categoryIcon,"流派",MusicAppState.genreList));
		musicList.addItem(new ListItem(Resources.categoryIcon,"MV",MusicAppState.mvList));
		musicList.setTitle("本地音乐");
		musicList.addMenuItem(openCommand);
		musicList.addMenuItemAt(backCommand);
		musicList.setListener(this);
		musicList.setCallback(MusicAppState.currentView);
		
		mvList.addMenuItem(openCommand);
		mvList.addMenuItemAt(backCommand);
		mvList.setListener(this);
		mvList.setCallback(MusicAppState.currentView);
		
		
		// The panel is only about half the screen tall, so it shows four rows per page.
		downloadList.setPageSize(4);
		downloadList.addMenuItem(openCommand);
		downloadList.addMenuItemAt(backCommand);
		downloadList.setListener(this);
		downloadList.setCallback(MusicAppState.currentView);
		downloadList.setEmptyText("无列表");
		
		// The spaces set the two column headings apart over rows that hold a song name and an
		// artist.
		localSongList.setTitle("歌曲           艺术家 ");
		mvList.setTitle("歌曲           艺术家 ");
		mvList.setEmptyText("无视频文件");
		userPlaylist.setTitle("歌曲           艺术家 ");
		
				
		localSongList.setEmptyText("无音乐文件");
		localSongList.addMenuItem(openCommand);
		localSongList.addMenuItemAt(backCommand);
		localSongList.setListener(this);
		localSongList.setCallback(MusicAppState.currentView);
		
		// fillPlaylistView rebuilds this menu each time a playlist is shown, adding play and
		// delete-song once the list has songs.
		userPlaylist.addMenuItem(addSongCommand);
		userPlaylist.addMenuItem(deletePlaylistCommand);
		userPlaylist.addMenuItem(renamePlaylistCommand);
		userPlaylist.addMenuItemAt(backCommand);
		userPlaylist.setListener(this);
		userPlaylist.setCallback(MusicAppState.currentView);
		userPlaylist.setEmptyText("无音乐文件");
		
		this.setListener(this);
		this.setCallback(MusicAppState.currentView);
		setFooter(Resources.footerImage);
    	this.addItem(musicList);
    	
		searchInput.addEntry("歌曲");
		searchInput.addEntry("歌手");
	
		// A blank command fills the first menu slot; the search itself reaches onResult as a
		// command whose text is "search".
		searchForm.addMenuItem(new MenuCommand(1,""));
		searchForm.addMenuItemAt(backCommand);
		searchForm.addWidget(searchInput,0,0);
		searchForm.setListener(this);
		searchForm.setCallback(MusicAppState.currentView);
		
		downloadTasks.setTitle("下载管理");
		downloadTasks.setEmptyText("无下载任务");
		// The opening branch in onResult rebuilds this menu to match whether the download queue
		// has tasks.
		downloadTasks.addMenuItem(pauseDownloadCommand);
		downloadTasks.addMenuItemAt(backCommand);
		downloadTasks.setListener(this);
		downloadTasks.setCallback(MusicAppState.currentView);
	}
	
	/**
	 * Sets the root list's page size to the rows that fit once the menu height and doubled top
	 * padding are taken off. For example, height 200, menu item 20, padding 5 and rows of 30 give
	 * (200-30)/30 = 5 rows, since integer division drops the remainder.
	 */
	public void onResize(int updatedHeight){
		DebugLog.log("updateheight = "+updatedHeight);
		
		int rowHeight = musicList.getListView().getItemHeight();
		int otherUsedSpace = PopupMenu.ITEM_HEIGHT + (musicList.getListView().getTopPadding()<<1);
		int idleSpace = updatedHeight - otherUsedSpace;
		musicList.setPageSize(idleSpace/rowHeight);
	}
	
	/**
	 * Pins every child screen to the bottom edge with the new height: a 320-pixel screen and
	 * height 200 put each one at y 120. Then it resizes this bar's own list.
	 */
	public void alignItems(int updatedHeight){
		for(int i=0;i<this.items.size();i++){
			BaseScreen screen = (BaseScreen)this.items.get(i);
			screen.setY(MusicAppState.screenHeight-updatedHeight);
			screen.setHeight(updatedHeight);
			screen.onResize(updatedHeight);
		}
		this.onResize(updatedHeight);
	}
	
	/**
	 * Handles every command from this screen's panels. It tests the sending panel first, then the
	 * command, and a panel may match more than one branch in a single call.
	 */
	public void onResult(MenuCommand c, BaseScreen s, CanvasItem currentSelection){
		if(s==musicList){
			if(c==backCommand){
				// Going back from the root renders the previous view and then pushes the playback
				// screen in its place.
				BaseScreen prev = MusicAppState.currentView.pop();
				MusicAppState.renderWithRotation(prev,false);
				MusicAppState.currentView.push(MusicAppState.currentScene.playbackScreen);
			}
			// A command with the text "select" is handled the same way as openCommand.
			if(c==openCommand || c.getText().equals("select")) {
				int index = musicList.getSelectedIndex();
				ListItem item = (ListItem)musicList.getSelectedItem();
				if(index==8){
					// 获取视频列表，MV
					mvList.slideTo(0,0,"arrive");
					mvList.clearItems();
					for(int n=0;n<MusicAppState.mvList.size();n++){
						MediaInfo mi = (MediaInfo)MusicAppState.mvList.get(n);
						mvList.addItem(new ListItem(mi.getFileName(),mi.getArtist(),mi,MusicAppState.screenWidth/2));
					}
					MusicAppState.currentView.push(mvList);
				}
				// These categories hand their tagged collection to the half-height downloadList,
				// which slides up from below.
				if(index==0 || index==2 || index==6 || index==7 || index==4 || index==5){
					SelectableList items = (SelectableList)item.getTag();
									
					this.downloadList.setItems(items);
					downloadList.setEnabled(false);
					downloadList.slideTo(0,MusicAppState.screenHeight/2-10,"arrive");
					MusicAppState.currentView.push(downloadList);
				}
				if(index==3){
					searchForm.setEnabled(false);
					searchInput.setText("");
					MusicAppState.currentView.push(searchForm);
				}
				// The full menu appears only when the queue has tasks; an empty queue gets a blank
				// placeholder plus back.
				if(index==1){
					SelectableList items = (SelectableList)item.getTag();
					this.downloadTasks.clearMenu();
					
					if(items.size()>0){
						this.downloadTasks.addMenuItem(pauseDownloadCommand);
						this.downloadTasks.addMenuItem(deleteCommand);
						this.downloadTasks.addMenuItem(viewCommand);
						this.downloadTasks.addMenuItem(settingsCommand);
						this.downloadTasks.addMenuItemAt(backCommand);
					}else{
						this.downloadTasks.addMenuItem(new MenuCommand(1,""));
						this.downloadTasks.addMenuItemAt(backCommand);
					}
					
					this.downloadTasks.setItems(items);
					downloadTasks.setEnabled(false);
					downloadTasks.slideTo(0,0,"arrive");
					MusicAppState.currentView.push(downloadTasks);
				}
			}
		}
		
		if(s==downloadTasks){
			if(c==backCommand){
				downloadTasks.setEnabled(false);
				downloadTasks.slideTo(0,-MusicAppState.screenHeight,"over");
			}
			if(c==pauseDownloadCommand){
				MusicAppState.bootstrap.playSelected();
			}
			if(c==deleteCommand){
				// Only fills and shows the confirmation form; no task is removed in this branch.
				MusicAppState.currentScene.confirmForm.deleteAll();
				MusicAppState.currentScene.confirmForm.setTitle("下载管理删除");
				MusicAppState.currentScene.confirmForm.append("是否删除下载任务?");
				MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.confirmForm);
			}
			
			if(c==viewCommand){
				// Shows the queue's current entry, cast to DownloadInfo, as text.
				DownloadInfo di = (DownloadInfo)MusicAppState.bootstrap.getQueue().current();
				MusicAppState.currentScene.alertForm.deleteAll();
				MusicAppState.currentScene.alertForm.setTitle("查看下载信息");
				MusicAppState.currentScene.alertForm.append(di.toString());
				MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.alertForm);
			}
			
			if(c==settingsCommand){
				MusicAppState.currentScene.statusView.populate(false);
				MusicAppState.currentScene.statusView.isMoving();
				MusicAppState.currentView.push(MusicAppState.currentScene.statusView);
			}
		}
		
		if(s==downloadList){
			if(c==backCommand){
				downloadList.setEnabled(false);
				downloadList.slideTo(0,MusicAppState.screenHeight,"over");
			}
			// The row-count check keeps an empty list from being opened.
			if((c==openCommand || c.getText().equals("select")) && downloadList.getRowCount()>0){
	
				// The list is moved off screen at once rather than slid, and it leaves the view
				// stack before the next panel is pushed.
				downloadList.setY(MusicAppState.screenHeight);
				MusicAppState.currentView.pop();
				if(downloadList.getSelectedItem() instanceof SelectableList){
					SelectableList items = (SelectableList)downloadList.getSelectedItem();
					// Sub-lists of the "custom" model open in the editable userPlaylist; all
					// others open read-only in localSongList.
					if(downloadList.getListView().getModel().getName().equals("custom")){
						this.showPlaylist(items);
					}else{
						// For the all-music category, songs are reloaded first and the chosen
						// sub-list is then replaced by sortSongs, which orders it by its name.
						if(downloadList.getListView().getModel().getName().equals("全部音乐")){
							MusicAppState.loadSongs();
							items = sortSongs(items);
						}
						// 查看播放列表
						
						this.showSongList(items);
					}
				}else{
					// A selected row that is not a SelectableList opens the new-list input form.
					MusicAppState.currentScene.inputForm.setTitle("新建列表");
					MusicAppState.currentScene.inputField.setString("");
					MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.inputForm);
				}
			}
		}
		if(s==localSongList){
			if(c==openCommand || c.getText().equals("select")){
				this.playFromList(localSongList);
			}
			if(c==backCommand) {
				localSongList.setEnabled(false);
				localSongList.slideTo(0,-MusicAppState.screenHeight,"over");
				DebugLog.log("display back");
			}
			
		}
		
		if(s==userPlaylist){
			if(c==backCommand) {
				userPlaylist.setEnabled(false);
				userPlaylist.slideTo(0,-MusicAppState.screenHeight,"over");
			}
			// Rebuilds the picker from scratch, listing every known song with an unchecked icon.
			if(c==addSongCommand){
				// 填充歌曲选择列表
				songPicker.clearItems();
				songPicker.clearMenu();
				songPicker.addMenuItem(submitCommand);
				songPicker.addMenuItemAt(backCommand);
				songPicker.setListener(this);
				songPicker.setCallback(MusicAppState.currentView);
				songPicker.setEmptyText("无音乐文件");
				for(int i=0;i<MusicAppState.allSongsList.size();i++){
					MediaInfo mi = (MediaInfo)MusicAppState.allSongsList.get(i);
					songPicker.addItem(new ListItem(Resources.uncheckedIcon,mi.getFileName(),mi.getArtist(),mi,MusicAppState.screenWidth/2));
				}
				songPicker.setEnabled(false);
				songPicker.slideTo(0,0,"arrive");
				MusicAppState.currentView.push(songPicker);
			}
			if(c==playCommand){
				this.playFromList(userPlaylist);
			}
			if(c==deleteSongCommand){
				MusicAppState.currentScene.confirmForm.deleteAll();
				MusicAppState.currentScene.confirmForm.setTitle("音乐删除");
				MusicAppState.currentScene.confirmForm.append("是否删除音乐？");
				MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.confirmForm);
			}
			if(c==this.deletePlaylistCommand){
				MusicAppState.currentScene.confirmForm.deleteAll();
				MusicAppState.currentScene.confirmForm.setTitle("我的列表删除");
				MusicAppState.currentScene.confirmForm.append("是否删除列表？");
				MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.confirmForm);
			}
			if(c==renamePlaylistCommand){
				userPlaylist.setEnabled(false);
				userPlaylist.slideTo(0,-MusicAppState.screenHeight,"over");
				// Renaming reads the playlist from downloadList's selection, which must still
				// point at the open playlist.
				SelectableList items = (SelectableList)downloadList.getSelectedItem();
				
				MusicAppState.currentScene.inputForm.setTitle("重命名");
				MusicAppState.currentScene.inputField.setString(items.getName());
				MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.inputForm);
			}
		}
		
		if(s==songPicker){
			if(c==backCommand){
				songPicker.setEnabled(false);
				songPicker.slideTo(0, -MusicAppState.screenHeight, "over");
			}
			
			if(c==submitCommand){
				try{
					// Only the songs chosen in the picker are added. Because the slide-out sits
					// inside the try, an exception leaves the picker on screen after the stack
					// trace is printed.
					SelectableList matches = songPicker.getMatches();
					if(matches.size()>0){
						SelectableList items = (SelectableList)downloadList.getSelectedItem();
						for(int i=0;i<matches.size();i++){
							// addIfAbsent skips songs already present, so adding songs A and B to
							// a list holding A gives A, B.
							items.addIfAbsent(matches.get(i));
						}
						// Re-renders userPlaylist from the updated list and saves every custom
						// list.
						this.currentListName = items.getName();
						this.fillPlaylistView(items);
						MusicAppState.saveCustomLists();
					}
					songPicker.setEnabled(false);
					songPicker.slideTo(0, -MusicAppState.screenHeight, "over");
				}catch(Exception ix){
					ix.printStackTrace();
				}
			}
			
			// "select" refreshes the row's match state, then shows a checked or unchecked icon to
			// match it.
			if(c.getText().equals("select")){
				ListItem selectedItem = (ListItem)songPicker.getSelectedItem();
				ItemMatch m = (ItemMatch)selectedItem.getTag();
				m.refresh();
				if(m.isMatch())
					selectedItem.setIcon(Resources.checkedIcon);
				else
					selectedItem.setIcon(Resources.uncheckedIcon);
			}
		}
		
		if(s==mvList){
			if(c==this.backCommand){
				mvList.setEnabled(false);				
				mvList.slideTo(0, -MusicAppState.screenHeight, "over");
			}
			
			if((c==openCommand || c.getText().equals("select")) && mvList.getRowCount()>0){
				ListItem selectedItem = (ListItem)this.mvList.getSelectedItem();
				
				MediaInfo mi = (MediaInfo)selectedItem.getTag();
				
				// The playlist becomes the whole MV collection under the name "mv" before the
				// chosen video goes to removeTrack.
				MusicAppState.playlistStore.setPlaylist(MusicAppState.mvList, "mv");
				MusicAppState.playlistStore.removeTrack(mi);
				
				MusicAppState.currentView.push(MusicAppState.currentScene.listScreen);
				
			}
		}
		
		if(s==searchForm){
			if(c==backCommand){
				searchInput.clearQuery();
				MusicAppState.currentView.pop();
			}
			
			// The result list is named after the query. indexOf is case-sensitive, and an empty
			// query matches every song because indexOf("") returns 0.
			if(c.getText().equals("search")){
				String cat = searchInput.getSelected();
				String query = searchInput.getText();
				SelectableList matches = new SelectableList(query);
				if(cat.equals("歌手")){
					for(int i=0;i<MusicAppState.allSongsList.size();i++){
						MediaInfo mi = (MediaInfo)MusicAppState.allSongsList.get(i);
						if(mi.getArtist().indexOf(query)!=-1){
							matches.add(mi);
						}
					}
				}else if(cat.equals("歌曲"))
				{
					for(int i=0;i<MusicAppState.allSongsList.size();i++){
						MediaInfo mi = (MediaInfo)MusicAppState.allSongsList.get(i);
						if(mi.getFileName().indexOf(query)!=-1){
							matches.add(mi);
						}
					}
				}
				
				// The search form is popped only when something matched; otherwise it stays open
				// behind the alert.
				if(matches.size()>0){
					MusicAppState.currentView.pop();
					this.showSongList(matches);
				}
				else{
					MusicAppState.currentScene.showAlert("未找到符合的歌曲");
				}
				
			}
		}
	}
	
	
	/**
	 * Removes the selected download and rebuilds the task menu with the same rule as the opening
	 * branch in onResult; the two must stay in step.
	 */
	public void removeSelectedDownload(){
		MusicAppState.bootstrap.removeSelected();
			this.downloadTasks.clearMenu();
			
			if(MusicAppState.bootstrap.getQueue().size()>0){
				this.downloadTasks.addMenuItem(pauseDownloadCommand);
				this.downloadTasks.addMenuItem(deleteCommand);
				this.downloadTasks.addMenuItem(viewCommand);
				this.downloadTasks.addMenuItem(settingsCommand);
				this.downloadTasks.addMenuItemAt(backCommand);
			}else{
				this.downloadTasks.addMenuItem(new MenuCommand(1,""));
				this.downloadTasks.addMenuItemAt(backCommand);
			}
	}
	
	/**
	 * Removes the custom list at customLists' own index, saves, and slides the playlist panel
	 * away.
	 */
	public void deleteCurrentPlaylist(){
		int index = MusicAppState.customLists.getIndex();
		MusicAppState.customLists.remove(index);
		MusicAppState.saveCustomLists();
		userPlaylist.setEnabled(false);
		userPlaylist.slideTo(0,-MusicAppState.screenHeight,"over");
	}
	
	
	/**
	 * The row index matches the list index because fillPlaylistView adds one row per song in
	 * order. The list comes from downloadList's selection, as in renaming.
	 */
	public void deleteSelectedSong(){
		int index = userPlaylist.getSelectedIndex();
		SelectableList items = (SelectableList)downloadList.getSelectedItem();
		items.remove(index);
		
		this.fillPlaylistView(items);
		MusicAppState.saveCustomLists();
	}
	
	/**
	 * Builds one row per song, tagged with its MediaInfo. Play and delete-song appear in the menu
	 * only when the list is not empty.
	 */
	private void fillPlaylistView(SelectableList items){
		
		userPlaylist.clearItems();
		for(int n=0;n<items.size();n++){
			MediaInfo mi = (MediaInfo)items.get(n);
			userPlaylist.addItem(new ListItem(mi.getFileName(),mi.getArtist(),mi,MusicAppState.screenWidth/2));
		}

		userPlaylist.clearMenu();
		
		if(items.size()>0){
			userPlaylist.addMenuItem(addSongCommand);
			userPlaylist.addMenuItem(playCommand);
			userPlaylist.addMenuItem(deleteSongCommand);
			userPlaylist.addMenuItem(deletePlaylistCommand);
			userPlaylist.addMenuItem(renamePlaylistCommand);
			userPlaylist.addMenuItemAt(backCommand);
		}else{
			userPlaylist.addMenuItem(addSongCommand);
			userPlaylist.addMenuItem(deletePlaylistCommand);
			userPlaylist.addMenuItem(renamePlaylistCommand);
			userPlaylist.addMenuItemAt(backCommand);
		}
	}
	
	
	public void showPlaylist(SelectableList items){
		this.currentListName = items.getName();
		this.fillPlaylistView(items);
		
		userPlaylist.setEnabled(false);
		userPlaylist.slideTo(0,0,"arrive");
		MusicAppState.currentView.push(userPlaylist);
	}
	
	/**
	 * Reorders by list name and returns the result, which can be a new list, so callers must use
	 * the return value. "我的最爱" is cleared and refilled in place. Other recognised names get a
	 * fresh copy of all songs, and unknown names come back unchanged.
	 */
	public static SelectableList sortSongs(SelectableList items){
		String listName = items.getName();
		
		if(listName.equals("我的最爱")){
			items.clear();
			// Groups songs by media type from 4 down to 0, so types 2, 4, 0 come out as 4, 2, 0;
			// songs of any other type are left out.
			for(int n=4;n>=0;n--){
				for(int i=0;i<MusicAppState.allSongsList.size();i++){
					MediaInfo mi = (MediaInfo)MusicAppState.allSongsList.get(i);
					if(mi.getMediaType()==n) items.add(mi);
				}
			}
		}
		
		if(listName.equals("最常播放")){
			items=MusicAppState.allSongsList.copy();
			items.setName(listName);
			
			MediaInfo sy = null,temp = null;
			
			// Each pass keeps the largest remaining item at position i by swapping whenever a
			// later item compares higher, giving descending order. For [1,3,2]: pass 0 swaps in 3,
			// giving [3,1,2]; pass 1 swaps in 2, giving [3,2,1].
			for(int i=0;i<items.size();i++){
				sy = (MediaInfo)items.get(i);
				for(int n=i+1;n<items.size();n++){
					temp = (MediaInfo)items.get(n);
					if(temp.compareBySortIndex(sy)>0){
						items.set(i,temp);
						items.set(n,sy);
						sy = temp;
					}
				}
			}
		}
		
		if(listName.equals("最近播放")){
			items=MusicAppState.allSongsList.copy();
			items.setName(listName);
			
			MediaInfo sy = null,temp = null;
			
			for(int i=0;i<items.size();i++){
				sy = (MediaInfo)items.get(i);
				for(int n=i+1;n<items.size();n++){
					temp = (MediaInfo)items.get(n);
					if(temp.compareByModifiedTime(sy)>0){
						items.set(i,temp);
						items.set(n,sy);
						sy = temp;
					}
				}
			}
		}
		
		if(listName.equals("最新添加")){
			items=MusicAppState.allSongsList.copy();
			items.setName(listName);
			
			MediaInfo sy = null,temp = null;
			
			for(int i=0;i<items.size();i++){
				sy = (MediaInfo)items.get(i);
				for(int n=i+1;n<items.size();n++){
					temp = (MediaInfo)items.get(n);
					if(temp.compareByAddTime(sy)>0){
						items.set(i,temp);
						items.set(n,sy);
						sy = temp;
					}
				}
				// Logs the add time of the item fixed at position i after each pass.
				DebugLog.log(sy.getAddTime()+"");
			}
		}
		return items;
	}
	
	/**
	 * Fills localSongList with one MediaInfo-tagged row per song, slides it in and pushes it.
	 */
	private void showSongList(SelectableList items){
		this.currentListName = items.getName();
		
		localSongList.clearItems();

		for(int i=0;i<items.size();i++){
			MediaInfo mi = (MediaInfo)items.get(i);
			localSongList.addItem(new ListItem(mi.getFileName(),mi.getArtist(),mi,MusicAppState.screenWidth/2));
		}
		
		localSongList.setEnabled(false);
		localSongList.slideTo(0,0,"arrive");
		MusicAppState.currentView.push(localSongList);
	}
	
	/**
	 * Collects the tags of every tagged row into a list named currentListName. It does nothing if
	 * none are tagged.
	 */
	private void playFromList(ListPanel listView){
		SelectableList items = new SelectableList(this.currentListName);
		for(int i=0;i<listView.getRowCount();i++){
			ListItem li = (ListItem)listView.getItem(i);
			
			if(li.getTag()!=null)
				items.add(li.getTag());
		}
		if(items.size()>0){
			ListItem selectedItem = (ListItem)listView.getSelectedItem();
			MediaInfo m = (MediaInfo)selectedItem.getTag();
			
			// The panel is moved off screen and popped before the playback screen is pushed, so
			// back from playback skips this list.
			listView.setY(-MusicAppState.screenHeight);
			MusicAppState.currentView.pop();
		
			// The playlist is set before the selected track is passed to removeTrack, and the
			// playback screen is pushed between the two calls.
			MusicAppState.playlistStore.setPlaylist(items, "");
			MusicAppState.currentView.push(MusicAppState.currentScene.playbackScreen);
			MusicAppState.playlistStore.removeTrack(m);
		}
	}
}
