/*
 * Shows the download queue as a full-screen list with an options menu and a back button, and turns
 * key events into DownloadManager calls. The constructor runs buildUi once to assemble the root
 * popup, list and menu items. cleanup then fills the list, starts refreshTimer and pushes the
 * popup onto GameCanvas. While the screen is shown, both the timer and each menu action rebuild
 * the list through refreshPreservingScroll. Deletions take two steps: the action is recorded in
 * pendingAction and currentTask, a confirm dialog is shown, and handleEvent carries it out only
 * when the dialog reports the confirm key.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class DownloadScreen implements Scene, ActionTarget {
	/**
	 * Scene returned to on exit; handleEvent calls its cleanup without a null check, so it must be
	 * assigned before the back button can be pressed.
	 */
	public Scene listener;
	/**
	 * Task picked for a single delete, kept between showing the confirm dialog and the user's
	 * answer.
	 */
	private DownloadTask currentTask;
	/**
	 * Deferred confirm action: 0 none, 1 remove currentTask, 2 clear every task; it goes back to 0
	 * only when the dialog receives key -6.
	 */
	private byte pendingAction;
	public ListView downloadList;//下载列表
	public TextWidget titleLabel;//title
	public Popup footer;
	public MenuItem optionMenu;//选项按钮
	public MenuItem startButton;
	public MenuItem startAllButton;
	public MenuItem pauseButton;
	public MenuItem pauseAllButton;
	public MenuItem deleteButton;
	public MenuItem deleteAllButton;
	public MenuItem exitButton;
	/**
	 * Root popup holding title, footer and list; it is what gets pushed to GameCanvas, and its
	 * popup field is the single slot for the confirm or alert dialog.
	 */
	private Popup menu;
	private Image downloadingIcon;
	private Image waitingIcon;
	private Image pausedIcon;
	private Image failedIcon;
	/**
	 * Periodic task that start() registers with TaskRunner; stop() only clears active, which
	 * isRunning then reports.
	 */
	private Task refreshTimer = new Task() {
		private final DownloadScreen owner = DownloadScreen.this;
		public boolean active = true;
		private int tickCount;
		
		public void stop() {
			active = false;
		}
		
		public void start() {
			active = true;
			TaskRunner.addTask(this);
		}
		
		public boolean isRunning() {
			return active;
		}
		
		public void setPaused(boolean visible) {
		}
		
		// tickCount starts at 0, so refreshes fire on ticks 99, 199, 299 and so on, while the
		// menu's onHide call runs on every tick.
		public void tick() {
			tickCount++;
			// refresh the list every 100 ticks
			if (tickCount % 100 == 99) {
				owner.refreshPreservingScroll();
			}
			getMenu(owner).onHide();
		}
	};
	public String defaultDirName = "new directory";
	
	public DownloadScreen() {
		// One icon per download state; refreshList picks among them by getState codes 1 to 4.
		downloadingIcon = XmlHelper.loadImage("/download_loading.png");
		waitingIcon = XmlHelper.loadImage("/download_waiting.png");
		pausedIcon = XmlHelper.loadImage("/download_paused.png");
		failedIcon = XmlHelper.loadImage("/download_failed.png");
		buildUi();
	}
	
	public void buildUi() {
		menu = new Popup();
		menu.setId("explorer");
		menu.setX(0);
		menu.setY(0);
		menu.setWidth(AppConfig.screenWidth);
		menu.setHeight(AppConfig.screenHeight);
		//----------------------title------------------------------
		TextWidget titleTemplate = (TextWidget) Registry.get("title");
		titleLabel = new TextWidget();
		titleLabel = (TextWidget) titleTemplate.copyTo(titleLabel);
		titleLabel.setText("下载管理");
		//----------------------foot popup------------------------------
		Popup footerTemplate = (Popup) Registry.get("foot");
		footer = new Popup();
		footer = (Popup) footerTemplate.copyTo(footer);
		footer.scrollable = false;
		//----------------------exit------------------------------
		MenuItem exitTemplate = (MenuItem) Registry.get("exit");
		exitButton = new MenuItem();
		exitButton = (MenuItem) exitTemplate.copyTo(exitButton);
		exitButton.applyAlignment("RIGHT");
		exitButton.setText("返  回");
		menu.addChild(titleLabel);
		menu.addChild(footer);
		menu.setScreen(this);
		//----------view----------//
		
		downloadList = new ListView();
		downloadList.setId("downloadList");
		downloadList.setFilled(false);
		downloadList.setX(0);
		// The list fills the band between title and footer: with screen height 320, title 30 and
		// footer 40 it starts at y 30 and is 250 tall.
		downloadList.setY(titleLabel.getHeight());
		downloadList.setWidth(AppConfig.screenWidth);
		downloadList.setHeight(AppConfig.screenHeight- footer.getHeight()-titleLabel.getHeight());
		downloadList.setStyle(ListView.styleFlag);
		downloadList.setImageByName("bg");
		downloadList.setAlignFromName("CENTER");
		menu.addChild(downloadList);
		downloadList.setSelected(true);
		downloadList.setFontColor(0xffffff);
		
		
		//option menu
		MenuItem optionMenuTemplate = (MenuItem) Registry.get("optionMenu");
		// Unlike title, footer and exit, optionMenu does not use copyTo: it copies geometry, text,
		// alignment, layout, fill and font colour from its template field by field, then gets its
		// own child items.
		optionMenu = new MenuItem();
		optionMenu.setX(optionMenuTemplate.getX());
		optionMenu.setY(optionMenuTemplate.getY());
		optionMenu.setWidth(optionMenuTemplate.getWidth());
		optionMenu.setHeight(optionMenuTemplate.getHeight());
		optionMenu.setAlignment(optionMenuTemplate.getAlignment());
		optionMenu.setText(optionMenuTemplate.getText());
		optionMenu.setLayoutMode(optionMenuTemplate.getLayoutMode());
		optionMenu.setFilled(optionMenuTemplate.isFilled());
		optionMenu.setFontColor(optionMenuTemplate.getFontColor());
		
		startButton = new MenuItem();
		startButton.setLayoutMode(0);
		startButton.setImageByName("bot_line");
		startButton.setAlignFromName("EXTEND");
		startButton.setText("开  始");
		startButton.setId("start");
		
		startAllButton = new MenuItem();
		startAllButton.setLayoutMode(0);
		startAllButton.setImageByName("bot_line");
		startAllButton.setAlignFromName("EXTEND");
		startAllButton.setText("全部开始");
		startAllButton.setId("startAll");
		
		pauseButton = new MenuItem();
		pauseButton.setLayoutMode(0);
		pauseButton.setImageByName("bot_line");
		pauseButton.setAlignFromName("EXTEND");
		pauseButton.setText("暂  停");
		pauseButton.setId("pause");
		
		pauseAllButton = new MenuItem();
		pauseAllButton.setLayoutMode(0);
		pauseAllButton.setImageByName("bot_line");
		pauseAllButton.setAlignFromName("EXTEND");
		pauseAllButton.setText("全部暂停");
		pauseAllButton.setId("cmd_pauseAll");
		
		deleteButton = new MenuItem();
		deleteButton.setLayoutMode(0);
		deleteButton.setImageByName("bot_line");
		deleteButton.setAlignFromName("EXTEND");
		deleteButton.setText("删  除");
		deleteButton.setId("del");
		
		deleteAllButton = new MenuItem();
		deleteAllButton.setLayoutMode(0);
		deleteAllButton.setImageByName("bot_line");
		deleteAllButton.setAlignFromName("EXTEND");
		deleteAllButton.setText("全部删除");
		deleteAllButton.setId("cmd_delAll");
		// Children are added in the reverse of the order they were built, starting with delete-all
		// and ending with start.
		optionMenu.addChild(deleteAllButton);
		optionMenu.addChild(pauseAllButton);
		optionMenu.addChild(startAllButton);
		optionMenu.addChild(deleteButton);
		optionMenu.addChild(pauseButton);
		optionMenu.addChild(startButton);
		
		// The left soft key opens the option menu; the right soft key is the back button that
		// handleEvent matches as exitButton.
		menu.setLeftKey(optionMenu);
		menu.setRightKey(exitButton);
	}
	
	/**
	 * 场景内容初始化
	 */
	public void cleanup() {
		// The list is filled before the timer starts. The popup is then placed at the origin,
		// shown, registered with TaskRunner and pushed onto GameCanvas, and this screen becomes
		// RequestManager's callback.
		GameCanvas.log("aaaaaaaaa");
			refreshList();
			refreshTimer.start();
			menu.setState(AppConfig.screenWidth);
			menu.setDepth(0);
			menu.setX(0);
			menu.setY(0);
			menu.show();
			TaskRunner.addTask(menu);
			GameCanvas.pushScreen(menu);
			RequestManager.callback=this;
	}
	/**
	 * Each row is tagged with its DownloadTask so handleEvent can recover the task from the
	 * selected row. States 1 to 4 get the downloading, waiting, paused or failed icon plus a
	 * status and progress detail; any other state gets only the name. The old rows are cleared
	 * before the lock is taken.
	 */
	public void refreshList() {
		this.downloadList.children.removeAllElements();
		DownloadTask[] dfiles = DownloadManager.getTasks();
		synchronized (this.downloadList) {
			if ((dfiles != null) && (dfiles.length > 0)) {
				for (int i = 0; i < dfiles.length; i++) {
					String s = dfiles[i].getMediaFileName();
					GameCanvas.log("dfiles[i].getFileName():" + s);
					ListItem item = new ListItem();
					item.setText(dfiles[i].getMediaFileName());
					item.setTag(dfiles[i]);
					if (dfiles[i].getState() == 1) {
						item.setIcon(this.downloadingIcon);
						item.setDetail("下载中. . . " + formatProgress(dfiles[i].getStartTime(), dfiles[i].getSize()));
					} else if (dfiles[i].getState() == 2) {
						item.setIcon(this.waitingIcon);
						item.setDetail("等待中. . . " + formatProgress(dfiles[i].getStartTime(), dfiles[i].getSize()));
					} else if (dfiles[i].getState() == 3) {
						item.setIcon(this.pausedIcon);
						item.setDetail("已暂停. . . " + formatProgress(dfiles[i].getStartTime(), dfiles[i].getSize()));
					} else if (dfiles[i].getState() == 4) {
						item.setIcon(this.failedIcon);
						item.setDetail("已中断. . . " + formatProgress(dfiles[i].getStartTime(), dfiles[i].getSize()));
					}
					this.downloadList.addChild(item);
				}
			} else {
				// A single placeholder row without a tag is shown instead.
				ListItem nti = new ListItem();
				nti.setText("[下载列表为空]");
				this.downloadList.addChild(nti);
			}
		}
	}


	/**
	 * Any dialog already on menu is dismissed first, so at most one is open. Type values other
	 * than 1 or 2 get no buttons. The dialog is centred: on a 240-wide screen a 210-wide dialog
	 * gets x = 30 >> 1 = 15.
	 */
	private MessageDialog buildDialog(Widget target, String text, byte type) {
		dismissDialog();
		MessageDialog dialog = new MessageDialog();
		dialog.setVisible(true);
		dialog.setId("userinfotip");
		dialog.setText("   " + text);
		dialog.setState(AppConfig.screenWidth - 30);
		dialog.setDepth(AppConfig.screenHeight - 30);
		dialog.setX((AppConfig.screenWidth - dialog.getWidth()) >> 1);
		dialog.setY((AppConfig.screenHeight - dialog.getHeight()) >> 1);
		dialog.setColor(0xFFFFFF);
		// Placeholder widget sized to the dialog's width and to the height above its text; only
		// its image is kept, as the dialog's icon.
		Widget iconPlaceholder = new Widget();
		iconPlaceholder.setWidth(dialog.getWidth());
		iconPlaceholder.setHeight(dialog.getTextTop());
		iconPlaceholder.setImageByName("bot_line");
		iconPlaceholder.setAlign(1);
		dialog.setIcon(iconPlaceholder.getImage());
		dialog.setSelected(true);
		// 2: confirm dialog, 1: alert dialog
		if (type == 2) {
			dialog.setLeftText("确定");
			dialog.setRightText("取消");
		} else if (type == 1) {
			dialog.setRightText("确定");
		}
		Object saveCommand = null;
		// Storing the dialog on target is what dismissDialog later releases when target is menu;
		// callers also store the return value in menu.popup.
		target.popup = dialog;
		dialog.show();
		return dialog;
	}

		/**
		 * Releases and clears menu's dialog; does nothing when none is open.
		 */
		private void dismissDialog() {
			if (menu.popup != null) {
				menu.popup.release();
				menu.popup = null;
			}
		}	
	
	/**
	 * Dialog events are handled first and always end the method; otherwise key -7 means back and
	 * key 8 means a menu item was chosen.
	 */
	public void handleEvent(KeyAction event) {
		if(null == event) return;
		if (event.getTarget() instanceof MessageDialog) {
			try {
				// Only key -6 carries out the pending deletion, and pendingAction is cleared only
				// then; every key, confirming or not, closes the dialog.
				if (event.getKeyCode()==-6) {
					if (pendingAction == 1) {
						DownloadManager.removeTask(currentTask);
					} else if (pendingAction == 2) {
						DownloadManager.clearAll();
					}
					pendingAction = 0;
				}
				dismissDialog();
			}catch (Exception e) {
				if (e.getMessage() == null) {
					menu.popup = buildDialog(menu, e.toString(), (byte) 1);
				} else{
					menu.popup = buildDialog(menu, e.getMessage(), (byte) 1);
				}
			}
			return;
		}
		if(event.getKeyCode()==-7){
			// Back first collapses an open option menu; only when the menu is closed does the exit
			// button leave the screen.
			if(optionMenu.isExpanded()){
				optionMenu.collapse();
			}else if(event.getPayload() instanceof MenuItem&& event.getPayload()==exitButton){
				// The refresh timer is stopped and the listener re-initialised through its
				// cleanup. Only an IptvMainScreen listener also moves the popup to x = screenWidth
				// and hides it.
				refreshTimer.stop();
				listener.cleanup();
				if (listener instanceof IptvMainScreen){
					menu.setState(0);
					menu.setDepth(0);
					menu.setX(AppConfig.screenWidth);
					menu.setY(0);
					menu.hide();
					TaskRunner.addTask(menu);
				}
			}
		}else	if (event.getKeyCode() == 8){
			if(event.getPayload() instanceof MenuItem){
				MenuItem menuItem= (MenuItem)event.getPayload();
				// Every menu action, even start-all or delete-all, needs a selected row whose tag
				// is a DownloadTask; otherwise nothing happens and the list is not refreshed.
				DownloadTask ftask = (DownloadTask) downloadList.getActiveChild().getTag();
				if(null!=ftask){
					if(menuItem==startButton){
						DownloadManager.requeueTask(ftask);
					}else	if (menuItem==pauseButton){
						DownloadManager.cancelTask(ftask);
					}else	if (menuItem==this.deleteButton) {
						// The delete is only recorded here; it is performed when the dialog
						// reports key -6.
						currentTask = ftask;
						pendingAction = 1;

						String mediaName = ftask.getMediaFileName();
						// Names of 18 or more characters are cut to 18 plus "...", so a
						// 25-character name shows only its first 18 characters.
						if (mediaName.length() >= 18) {
							mediaName = mediaName.substring(0, 18) +"...";
						}
						menu.popup = buildDialog(menu, "删除下载任务 " + mediaName + " ！ 是否继续？", (byte) 2);
					}else if(menuItem==startAllButton){
						DownloadManager.requeueAll();
					}else if(menuItem==this.pauseAllButton){
						DownloadManager.cancelAll();
					}else	if (menuItem==this.deleteAllButton) {
						pendingAction = 2;
						menu.popup = buildDialog(menu, "删除所有下载任务！ 是否继续？", (byte) 2);
					}
					// Runs right after each action; for deletes the dialog is still open and the
					// task is still listed.
					this.refreshPreservingScroll();
				}
			}else if(event.getPayload() instanceof FileEntry){
				
			}
			return;
		}

		}
	


	/**
	 * Only logs the key code.
	 */
	public void onEventEnd(KeyAction event) {
		System.out.println("........................keyCode = " + event.getKeyCode());
	}
	
	public void onText(String text) {
	}
	
	public Object[] getArgs() {
		return null;
	}
	
	/**
	 * Keeps the user's place across a rebuild by saving the scroll offset and selection,
	 * rebuilding, then restoring both. The lock is the same one refreshList takes, which Java lets
	 * the same thread re-enter, so rebuilds made through this method do not overlap.
	 */
	public void refreshPreservingScroll() {
		synchronized (this.downloadList) {
			int scrollPos = downloadList.getScrollPosition();
			int selectedIndex = downloadList.getSelectedIndex();
			this.refreshList();
			downloadList.restoreScroll(scrollPos, selectedIndex);
		}
	}
	
	public void onMessage(Object msg) {
	}
	
	/**
	 * Shows loaded as a percentage of total with one decimal, using integer per mille: total 200
	 * and loaded 50 give 250, printed as "25.0%". Below ten per mille the result is "0.N%", so 7
	 * gives "0.7%". A zero in either argument gives "0.0%".
	 */
	public static String formatProgress(long total, long loaded) {
		if(total==0||loaded==0) return "0.0%";
		long tmp = loaded * 1000L / total;
		if (tmp > 9L) {
			long whole = tmp / 10L;
			long fraction = tmp % 10L;
			return whole + "." + fraction + "%";
		}
			return "0." + tmp + "%";
		}
	
	/**
	 * Static accessor that refreshTimer's tick uses to reach the private menu.
	 */
	public static Popup getMenu(DownloadScreen instance) {
		return instance.menu;
	}
}
