/*
 * Builds and drives the main program-guide menu, then turns key events into requests and opens the
 * scene for each reply. initMenu looks up the layout widgets in Registry, builds the option
 * soft-key menu, the clock and the optional ad, pushes the menu screen, and registers this object
 * as RequestManager.callback. handleEvent turns a selected Program into a queued request: it sets
 * mode to 1, stores the Program in pendingData and shows a loading indicator. onMessage receives
 * the reply, opens the scene that matches the Program's typeCode and sets mode back to 0. Static
 * helpers build centred dialogs and loading overlays for other scenes; they share the static
 * menuScreen, loadingWidget and loadingContainer fields.
 */
package unnamed;

import com.WonHot;

import javax.microedition.lcdui.Image;

public class IptvMainScreen implements ActionTarget, Scene, ChangeListener {

	/**
	 * The static handleOptionAction and the instance methods all use this root, so initMenu must
	 * run before any of them.
	 */
	public static Widget menuScreen = null;

	/**
	 * 0 means the menu is idle and 1 means a request reply is awaited. While it is 1, handleEvent
	 * acts only on key -7, onEventEnd returns early, and only then does onMessage open a scene.
	 */
	private int mode = 0;

	private ProgListScene channelListScreen;

	private LiveChannelScene localVideoScreen;

	private ChannelSearchScene searchScreen;

	private ProfileScene favoriteScreen;

	/**
	 * Created lazily on the first "fileSystem" option and reused by every later call.
	 */
	public static FileBrowserScreen fileSystemScreen;

	private ProgramInfoScene historyScreen;

	/**
	 * Hidden while the ad has focus and shown again when the list regains focus or the selection
	 * moves.
	 */
	private Popup descriptionWidget;

	/**
	 * initMenu sets this to null and unregisters it when there are no cached programs, so every
	 * use checks for null first.
	 */
	private Popup adWidget;

	private TextWidget epgTitleWidget;

	/**
	 * Holds the "channellist" image list. Its orientation decides which key pair moves focus to
	 * the ad (toggleFocus) and which pair refreshes the description.
	 */
	private ImageListView viewMode; // vertical,horizontal

	public MenuItem optionMenu; // options button

	public MenuItem quitItem; // exit button

	/**
	 * openContent and the "userSpace" branch store the single Program being requested here, and
	 * getArgs returns it.
	 */
	private Object[] pendingData = null; // pending data.

	/**
	 * Defaults to 0xffff; initMenu replaces it with the font colour of the "tipscolor" popup when
	 * that popup exists.
	 */
	public static int tipsColor = 0xffff;

	/**
	 * Shared by showLoading, showLoadingIn and hideLoading. Each show path gets a new instance,
	 * and restoreMainMenu or hideLoading sets the field back to null.
	 */
	public static LoadingIndicator loadingWidget;

	public static Popup loadingContainer;

	public Object[] getArgs() {
		return pendingData;
	}

	/**
	 * Initialize the menu.
	 */
	public void initMenu() {
		menuScreen = Registry.get("epgMenu");
		viewMode = (ImageListView) Registry.get("channellist");

		menuScreen.setColor(0xffffff);
		adWidget = (Popup) Registry.get("adprise");

		adWidget.setFocusable(true);

		descriptionWidget = (Popup) Registry.get("discribe");
		epgTitleWidget = (TextWidget) Registry.get("epgtitle");
		
		Popup tipsPopup = (Popup)Registry.get("tipscolor");
		if(tipsPopup!=null){
			tipsColor = tipsPopup.getFontColor();
		}
		// The registry item only supplies position and size. A new MenuItem is built so that
		// buildOptionMenu can give it its own children.
		MenuItem optionMenuEpg = (MenuItem) Registry.get("optionMenu");
		this.optionMenu = new MenuItem();
		optionMenu.setX(optionMenuEpg.getX());
		optionMenu.setY(optionMenuEpg.getY());
		optionMenu.setWidth(optionMenuEpg.getWidth());
		optionMenu.setHeight(optionMenuEpg.getHeight());
		optionMenu.setFilled(false);
		optionMenu.setAlignment(0);
		optionMenu.setLayoutMode(0x1);
		optionMenu.setText("选  项");
		optionMenu.setFontColor(0xffffff);
		
		quitItem = (MenuItem) Registry.get("quit");
		quitItem.setShowBorder(false);
				
		menuScreen.setLeftKey(optionMenu);
		menuScreen.setRightKey(quitItem);

		// This must follow the creation of optionMenu, because buildOptionMenu returns early when
		// that field is null.
		buildOptionMenu();
		
		// With no cached programs, the ad is removed from the screen and from Registry. Otherwise
		// the first entry's value becomes the ad text, and its label is the URL that scheduleAd
		// loads later.
		if (adWidget != null) {
			if (EpgConfig.cachedPrograms.size() <= 0) {
				adWidget.setVisible(false);
				menuScreen.removeChild(adWidget);
				adWidget = null;
				Registry.remove("adprise");
			} else {
				MultiLineText atext = (MultiLineText) Registry.get("ADText");

				TextPair pair = (TextPair) EpgConfig.cachedPrograms
						.elementAt(0);
				atext.setWrappedText("公告:" + pair.value);
				scheduleAd(pair, this);
			}
		}
		GameCanvas.pushScreen(menuScreen);
		menuScreen.setScreen(this);
		menuScreen.setNavigable(true);
		menuScreen.setActiveChild(viewMode);
		viewMode.setSelected(true);

		// Sends request replies to this screen's onMessage.
		RequestManager.callback = this;

		if (WonHot.homePage != null) {
			WonHot.homePage.onHide();
			WonHot.homePage = null;
		}
		Popup foot = (Popup) Registry.get("foot");
		ListItem time = (ListItem) Registry.get("time");
		
		time.showTime = true;
		menuScreen.addChild(time);

		time.setY(foot.getY());
		time.setHeight(foot.getHeight()+3);
		time.setIconByName("clock");
		time.setFontColor(0xffffff);
		time.setText(ServerConfig.defaultTime);
		// The width is 1 plus the icon width plus the text width in the small font.
		time.setWidth(1+time.getIcon().getWidth()+AppConfig.smallFont.stringWidth(time.getText()));		
		// Subtraction binds tighter than >>, so this is (footWidth - width) / 2. For example, a
		// foot 240 wide and a time 61 wide give x = 89, which centres the clock.
		time.setX(foot.getWidth()-time.getWidth()>>1);
		
		EpgConfig config = EpgConfig.getInstance();
		// check the version.
		if (config.content != null && config.content.trim().length() > 1) {
			System.out.println("升级地址：" + config.content);
			buildUpdatePrompt(menuScreen);
		}

	}

	/**
	 * Set a timer for the advertisements.
	 */
	public void scheduleAd(final TextPair pair, final ChangeListener listener) {
		RequestManager.addRequest(-1);
		new Thread(new Runnable() {
			public void run() {
				try {
					// After 3 seconds, the image is loaded only if the ad still exists and
					// programs are still cached; the result arrives in the listener's onItemImage.
					// Any exception, interruption included, is swallowed, so the ad simply shows
					// no image.
					Thread.sleep(3000);
					if (getAdWidget(IptvMainScreen.this) != null&&EpgConfig.cachedPrograms.size()>0) {
						ImageLoader loader = new ImageLoader();
						loader.url = pair.label;
						loader.addListener(listener);

						ImageLoadQueue.load(loader);
					}
				} catch (Exception ex) {
				}
			}
		}).start();
	}

	public void buildOptionMenu() {
		if (optionMenu == null) {
			return;
		}
		
		// The first item loads the "bot_line" image, and the same image (mask) becomes the
		// background of every later item.
		MenuItem exitItem = new MenuItem();
		exitItem.setLayoutMode(0);
		exitItem.setImageByName("bot_line");
		exitItem.setAlignFromName("EXTEND");
		Image mask = exitItem.getImage();

		exitItem.setText("退    出");
		// Unlike the items below, "quit" is not put into Registry. handleOptionAction matches
		// every item by these ids.
		exitItem.setId("quit");
		optionMenu.addChild(exitItem);

		MenuItem aboutItem = new MenuItem();
		aboutItem.setLayoutMode(0);
		aboutItem.setImage(mask);
		aboutItem.setText("关    于");
		aboutItem.setId("about");
		optionMenu.addChild(aboutItem);
		Registry.put(aboutItem.getId(), aboutItem);

		MenuItem moreHouseMenuItem = new MenuItem();
		moreHouseMenuItem.setLayoutMode(0);
		moreHouseMenuItem.setImage(mask);
		moreHouseMenuItem.setText("帮    助");
		moreHouseMenuItem.setId("help");
		optionMenu.addChild(moreHouseMenuItem);
		Registry.put(moreHouseMenuItem.getId(), moreHouseMenuItem);

		MenuItem buyMenuItem = new MenuItem();
		buyMenuItem.setLayoutMode(0);
		buyMenuItem.setImage(mask);
		buyMenuItem.setText("订    购");
		buyMenuItem.setId("buy");
		optionMenu.addChild(buyMenuItem);
		Registry.put(buyMenuItem.getId(), buyMenuItem);

		MenuItem recommendMenuItem = new MenuItem();
		recommendMenuItem.setLayoutMode(0);
		recommendMenuItem.setImage(mask);
		recommendMenuItem.setText("好友推荐");
		recommendMenuItem.setId("commend");
		optionMenu.addChild(recommendMenuItem);
		Registry.put(recommendMenuItem.getId(), recommendMenuItem);

		MenuItem fileSystemItem = new MenuItem();
		fileSystemItem.setId("fileSystem");
		fileSystemItem.setLayoutMode(0);
		fileSystemItem.setImage(mask);
		fileSystemItem.setText("本地文件");
		optionMenu.addChild(fileSystemItem);
		Registry.put(fileSystemItem.getId(), fileSystemItem);

		// registered but not added to the option menu
		MenuItem favoriteMenuItem = new MenuItem();
		favoriteMenuItem.setId("favoriteCmd");
		favoriteMenuItem.setLayoutMode(0);
		favoriteMenuItem.setImage(mask);
		favoriteMenuItem.setText("节目收藏");
		Registry.put(favoriteMenuItem.getId(), favoriteMenuItem);
	}

	/**
	 * The dialog becomes owner.popup, so handleEvent's popup branch handles its keys: -6 exits the
	 * app and -7 releases the dialog.
	 */
	public static Widget buildExitConfirm(Widget owner) {
		MessageDialog md = new MessageDialog();
		md.setVisible(true);
		md.setId("exittip");
		md.setLeftText("确  认");
		md.setRightText("取  消");
		md.setText("是否退出手机电视应用程序?");
		// These receive the screen size less 30 and must come before the X/Y lines, which centre
		// the dialog with (screen - size) >> 1 using getWidth and getHeight.
		md.setState(AppConfig.screenWidth - 30);
		md.setDepth(AppConfig.screenHeight - 30);
		md.setX(AppConfig.screenWidth - md.getWidth() >> 1);
		md.setY(AppConfig.screenHeight - md.getHeight() >> 1);
		md.setColor(0xffffff);

		// This temporary widget only renders "bot_line" at the dialog width and text-top height;
		// its image becomes the dialog icon, and the widget is then dropped.
		Widget w = new Widget();

		w.setWidth(md.getWidth());
		w.setHeight(md.getTextTop());
		w.setImageByName("bot_line");
		w.setAlign(1);
		md.setIcon(w.getImage());

		md.setSelected(true);
		w = null;
		owner.popup = md;
		md.show();
		return md;

	}

	public void buildUpdatePrompt(Widget owner) {
		MessageDialog md = new MessageDialog();
		md.setVisible(true);
		md.setId("updatetip");
		md.setLeftText("确  认");
		// Type 2 shows only a confirm key. In handleEvent, key -7 on this dialog with type 2 exits
		// the app instead of dismissing it.
		if (EpgConfig.getInstance().type == 2) {
			md.setText("您的客户端版本太旧，请升级");
		} else {
			md.setText("检测到新的版本，是否需要升级?");
			md.setRightText("取  消");
		}
		md.setState(AppConfig.screenWidth - 30);
		md.setDepth(AppConfig.screenHeight - 30);
		md.setX(AppConfig.screenWidth - md.getWidth() >> 1);
		md.setY(AppConfig.screenHeight - md.getHeight() >> 1);

		md.setColor(0xffffff);

		Widget w = new Widget();
		w.setWidth(md.getWidth());
		w.setHeight(md.getTextTop());
		w.setImageByName("bot_line");
		w.setAlign(1);
		md.setIcon(w.getImage());

		md.setSelected(true);
		w = null;
		owner.popup = md;
		md.show();
	}

	private void setMode(int mode) {
		this.mode = mode;

	}

	/**
	 * loadingWidget must already be assigned, because it is used without a check; handleEvent
	 * creates it just before the call. Relabelling the quit key to cancel matches handleEvent,
	 * where key -7 in mode 1 cancels the request.
	 */
	public void showLoading() {
		menuScreen.setNavigable(false);
		loadingWidget.setText("载入中...");
		loadingWidget.setX(50);
		loadingWidget.setWidth(AppConfig.screenWidth - 100);
		loadingWidget.setHeight(80);
		loadingWidget.setY(AppConfig.screenHeight
				- loadingWidget.getHeight() - 50);

		Image[] images = ImageUtil.rotateAll((Image) AppConfig.imageCache
				.get("loading1"));

		loadingWidget.setFrames(images);
		loadingWidget.setMode(1);

		loadingWidget.setFontColor(IptvMainScreen.tipsColor);

		// Registering with TaskRunner is what animates the rotated "loading1" frames.
		TaskRunner.addTask(loadingWidget);
		menuScreen.addChild(loadingWidget);

		optionMenu.setVisible(false);
		quitItem.setText("取  消");
	}

	/**
	 * Clears GameCanvas's pending screens, restores the menu and drops the list and live scenes,
	 * so the next open builds them again. The home page is hidden but not set to null.
	 */
	public void cleanup() {
		GameCanvas.pendingScreens.removeAllElements();
		restoreMainMenu();
		channelListScreen = null;
		localVideoScreen = null;
		if (WonHot.homePage != null) {
			WonHot.homePage.onHide();
		}
	}

	/**
	 * Reverses showLoading and openContent and is safe when no loader exists. It resets mode,
	 * restores the soft keys and the ad visibility, re-registers as screen and callback, and
	 * pushes the menu again.
	 */
	public void restoreMainMenu() {
		setMode(0);
		menuScreen.setNavigable(true);
		if (loadingWidget != null) {
			loadingWidget.stop();
			loadingWidget.release();
			menuScreen.removeChild(loadingWidget);
		}

		if (adWidget != null) {
			if(EpgConfig.cachedPrograms.size()<=0){
				adWidget.setVisible(false);
			}else adWidget.setVisible(true);
			
		}
		optionMenu.setVisible(true);
		optionMenu.setFilled(false);
		quitItem.setFilled(false);
		quitItem.setText("退  出");
		quitItem.setVisible(true);

		menuScreen.setScreen(this);
		RequestManager.callback = this;
		GameCanvas.pushScreen(menuScreen);
		loadingWidget = null;
		GameCanvas.flushRepaint();

	}

	/**
	 * Any non-null reply restores the soft keys and navigation. Only a Program reply while mode is
	 * 1 removes the loader and opens a scene chosen by typeCode.
	 */
	public void onMessage(Object obj) {
		if (obj != null) {
			if (this.quitItem != null) {
				quitItem.setText("退  出");
			}
			if (this.optionMenu != null) {
				optionMenu.setVisible(true);
			}
			this.menuScreen.setNavigable(true);
			if (obj instanceof Program) {
				if (loadingWidget != null) {
					loadingWidget.stop();
					menuScreen.removeChild(loadingWidget);
					loadingWidget.release();
				}
				if (mode == 1) {
					mode = 0;
					Program program = (Program) obj;
					if (program.typeCode == 1
							&& program.channelId.equals("favorite")) {
						favoriteScreen = new ProfileScene();
						favoriteScreen.currentScene = this;
						favoriteScreen.cleanup();
						favoriteScreen.onFavoriteReceived(program);

					} else if (program.typeCode == 1) {
						if (channelListScreen == null) {
							channelListScreen = new ProgListScene();
						}
						channelListScreen.popup = this;
						channelListScreen.showNode(program);
						channelListScreen.cleanup();
					} else if (program.typeCode == 0) {
						if (channelListScreen == null) {
							channelListScreen = new ProgListScene();
						}
						channelListScreen.popup = this;
						channelListScreen.showNode(program);
						channelListScreen.cleanup();
					} else if (program.typeCode == 2) {
						historyScreen = new ProgramInfoScene();
						historyScreen.preScene = this;
						historyScreen.setNode(program);
						historyScreen.cleanup();
					} else if (program.typeCode == 3) {
						localVideoScreen = new LiveChannelScene();
						localVideoScreen.previousScene = this;
						localVideoScreen.loadNode(program);
						localVideoScreen.cleanup();
					}
				}
			}
		} else {
			System.out.println("get null");
		}

	}

	public void onText(String command) {
	}

	/**
	 * Key -7 sets quitItem.busy here, and handleEvent clears it. Keys 5/2 on a horizontal list, or
	 * 1/6 on a vertical one, hide the description when the payload is an ImageMenuItem;
	 * handleEvent then shows it again with the new content.
	 */
	public void onEventEnd(KeyAction ka) {
		if (ka == null) {
			return;
		}
		Object target2 = ka.getPayload();
		int keyCode = ka.getKeyCode();
		if (ka.getKeyCode() == -7&&quitItem!=null) {
			quitItem.busy = true;
		}
		if (mode == 1) {
			return;
		}
		if (menuScreen.popup != null && menuScreen.popup.isVisible()) {
			return;
		}
		if (menuScreen.getLeftKey() != null) {

			if (menuScreen.getLeftKey().isExpanded()) {
				return;
			}
		}

		if (keyCode == 5 || keyCode == 2) {
			if (viewMode.getOrientation() == ImageListView.HORIZONTAL) {
				if (target2 != null) {
					if (target2 instanceof ImageMenuItem) {
						if (descriptionWidget != null) {
							descriptionWidget.setVisible(false);
						}
					}
				}
			}
		} else if (keyCode == 1
				|| keyCode == 6) {
			if (viewMode.getOrientation() == ImageListView.VERTICAL) {
				if (target2 != null) {
					if (target2 instanceof ImageMenuItem) {
						if (descriptionWidget != null) {
							descriptionWidget.setVisible(false);
						}
					}
				}

			}
		}
	}

	/**
	 * Does nothing when the ad was dropped. Focus moves to the ad only when the ad is visible and
	 * the list is active, and moves back to the list only from the ad.
	 */
	public void toggleFocus() {
		if (adWidget == null) {
			return;
		}
		if (menuScreen.getActiveChild().getId().equals(adWidget.getId())) {

			menuScreen.setActiveChild(viewMode);
			viewMode.setSelected(true);
			descriptionWidget.setVisible(true);
			adWidget.setSelected(false);
		} else if (adWidget.isVisible()
				&& menuScreen.getActiveChild().getId()
						.equals(viewMode.getId())) {

			menuScreen.setActiveChild(adWidget);
			viewMode.setSelected(false);
			descriptionWidget.setVisible(false);
			adWidget.setSelected(true);
		}
	}

	/**
	 * The order of checks matters. Key -7 first collapses an expanded option menu, a visible popup
	 * consumes every key, and mode 1 swallows every key except -7. Only then are key 8 payloads
	 * and direction keys handled.
	 */
	public void handleEvent(final KeyAction ka) {
		if (ka == null) {
			return;
		}

		if (ka != null) {
			System.out.println(ka.toString());
		}

		if (ka.getKeyCode() == -7) {
			if (quitItem != null) {
				quitItem.busy = false;
			}
			if (optionMenu != null) {
				if (optionMenu.isExpanded()) {
					optionMenu.collapse();
					return;
				}
			}
		}
		if (menuScreen.popup != null) {
			if (menuScreen.popup.isVisible()) {
				if (ka.getKeyCode() == -6) {
					// On the update dialog, key -6 releases it and calls launchAndExit; on any
					// other popup it exits the app.
					if (!menuScreen.popup.getId().equals("updatetip")) {
						WonHot.exitApp();
					} else {
						menuScreen.popup.release();
						WonHot.launchAndExit();
					}
				} else if (ka.getKeyCode() == -7) {
					if (menuScreen.popup.getId().equals("updatetip")) {
						int type = EpgConfig.getInstance().type;

						if (type == 2) { // need to update...
							WonHot.exitApp();
							return;
						}
					}
					// Apart from the type 2 update case above, key -7 just dismisses the popup.
					menuScreen.popup.release();
				}
				return;
			}
		}
		Widget widget = ka.getTarget();
		Object target = ka.getPayload();
		int keyCode = ka.getKeyCode();
		if (mode == 1) {
			if (keyCode == -7) {
				RequestManager.setCancelled(true);
				restoreMainMenu();
			}
			return;
		}
		if (target != null && keyCode == 8) {
			if (target instanceof Program) {
				final Program prog = (Program) target;
				// A new indicator must exist before showLoading, which uses it without a null
				// check.
				loadingWidget = new LoadingIndicator();

				showLoading();
				openContent(prog);
				return;

			} else if (target instanceof MenuItem) {
				handleOptionAction(this, (MenuItem) target,
						"星河手机电视好看又好玩，快来注册吧！");
				return;
			} else if (target instanceof String) {
				if (target.toString().equals("search")) {
					if (adWidget != null) {
						adWidget.setVisible(false);
					}
					searchScreen = new ChannelSearchScene();
					searchScreen.preScene = this;
					searchScreen.cleanup();

				} else if (target.toString().equals("userSpace")) {
					if (adWidget != null) {
						adWidget.setVisible(false);
					}
					// The synthetic Program uses typeCode 1 and channelId "favorite", so onMessage
					// routes the reply to ProfileScene. Request code 14 is queued here directly
					// instead of through openContent.
					mode = 1;
					loadingWidget = new LoadingIndicator();

					showLoading();

					RequestManager.addRequest(14);
					Program prog = new Program();
					prog.typeCode = 1;
					prog.title = "收藏夹";
					prog.channelId = "favorite";
					pendingData = new Object[1];
					pendingData[0] = prog;

				}
				return;
			}

		} else if (keyCode == -7) {
			if (widget != null) {
				// The exit confirmation opens only when the key's target has no parent widget.
				if (widget.getParent() == null) {
					buildExitConfirm(menuScreen);
				}
			}

		} else if (keyCode == 2
				|| keyCode == 5) {
			// On a vertical list, keys 2/5 move focus between the list and the ad; on a horizontal
			// list they move within the list and refresh the description. The 1/6 branch below
			// mirrors this.
			if (viewMode.getOrientation() == ImageListView.VERTICAL) {
				toggleFocus();

			} else {
				if (descriptionWidget != null
						&& menuScreen.getActiveChild().getId()
								.equals(viewMode.getId())) {
					descriptionWidget.setVisible(true);
				}
				if (target != null) {

					if (target instanceof ImageMenuItem) {
						ImageMenuItem mi = (ImageMenuItem) target;
						epgTitleWidget.setText(mi.getName());
						MultiLineText dt = (MultiLineText) Registry
								.get("discText");
						// The caption is preferred, then the name; a single space is used when
						// both are empty, so the text is never empty.
						if (mi.getCaption() != null
								&& mi.getCaption().length() > 0) {
							dt.setWrappedText(mi.getCaption());
						} else if (mi.getName() != null
								&& mi.getName().length() > 0) {
							dt.setWrappedText(mi.getName());
						} else {
							dt.setWrappedText(" ");
						}

						Popup pd = (Popup) Registry.get("discImg");
						pd.setImage(mi.getImage());
						pd.layoutFlags = mi.index;

					}
				}
			}

		} else if (keyCode == 1
				|| keyCode == 6) {
			if (viewMode.getOrientation() == ImageListView.HORIZONTAL) {
				toggleFocus();

			} else {
				if (descriptionWidget != null
						&& menuScreen.getActiveChild().getId()
								.equals(viewMode.getId())) {
					descriptionWidget.setVisible(true);
				}
				if (target != null) {

					if (target instanceof ImageMenuItem) {
						ImageMenuItem mi = (ImageMenuItem) target;
						epgTitleWidget.setText(mi.getName());
						MultiLineText dt = (MultiLineText) Registry
								.get("discText");
						if (mi.getCaption() != null
								&& mi.getCaption().length() > 0) {
							dt.setWrappedText(mi.getCaption());
						} else if (mi.getName() != null
								&& mi.getName().length() > 0) {
							dt.setWrappedText(mi.getName());
						} else {
							dt.setWrappedText(" ");
						}

						Popup pd = (Popup) Registry.get("discImg");
						pd.setImage(mi.getImage());
						pd.layoutFlags = mi.index;

					}
				}
			}
		}

		// Key 8 only reaches this point when the payload is null or of a type not handled above,
		// because those branches return. With the ad focused and visible, it opens the notice list
		// over all cached programs.
		if (keyCode == 8 && adWidget != null) {
			if (menuScreen.getActiveChild().getId().equals(adWidget.getId())) {
				if (adWidget.isVisible()) {
					NoticeListScene nl = new NoticeListScene();
					nl.preScene = this;
					nl.showNotices(EpgConfig.cachedPrograms);
					nl.cleanup();
				}
			}
		}
	}

	/**
	 * Request codes follow typeCode: 0 and 1 give 8, 2 gives 11 and 3 gives 9. Any other typeCode
	 * queues nothing, so mode stays 1 until key -7 calls restoreMainMenu.
	 */
	private void openContent(Program prog) {
		setMode(1);
		pendingData = new Object[1];
		pendingData[0] = prog;

		if (adWidget != null) {
			adWidget.setVisible(false);
		}
		RequestManager.callback = this;
		if (prog.typeCode == 0) {
			RequestManager.addRequest(8);
		} else if (prog.typeCode == 1) {
			RequestManager.addRequest(8);
		} else if (prog.typeCode == 2) {
			RequestManager.addRequest(11);
		} else if (prog.typeCode == 3) {
			RequestManager.addRequest(9);
		}
	}

	/**
	 * 帮助,关于,订购，好友推荐
	 */
	public static void handleOptionAction(Scene owner, MenuItem item,
			Object arg) {
		// Other scenes call this statically with themselves as owner. The "quit" branch still uses
		// the static menuScreen, and arg is used, through toString, only by "commend", which needs
		// it non-null.
		if (item.getId().equals("help")) {
			NoticeDetailScene nds = new NoticeDetailScene(
					"帮  助",
					"－操作－\n操控：界面内被放大或带选择框的图标为当前停留的控制按钮\n"
							+ "左方向键：向左移动或翻页\n"
							+ "右方向键：向右移动或翻页\n"
							+ "上方向键：向上移动或增大音量\n"
							+ "下方向键：向下移动或减小音量\n"
							+ "左软键：控制相应屏幕左下角按键，比如选项，确定，打开等\n"
							+ "右软键：控制相应屏幕右下角按键，比如退出，返回，取消等\n"
							+ "关于播放时上下键调节音量说明：在非全屏状态下需要要将焦点移至音量条\n"

			);
			nds.preScene = owner;

			nds.cleanup();

		} else if (item.getId().equals("about")) {

			NoticeDetailScene nds = new NoticeDetailScene("关  于", "关于手机电视 \n \n "
					+ "警告：本产品受中华人民共和国版权法及国际版权条约和其他知识产权法及条约的保护。用户仅获得本软件产品的使用权。\n"
					+ "版本:01.22");
			nds.preScene = owner;

			nds.cleanup();

		} else if (item.getId().equals("buy")) {
			ChannelPage page = new ChannelPage();
			page.currentScreen = owner;
			page.cleanup();
			page.waitAndRefresh();

		} else if (item.getId().equals("quit")) {
			buildExitConfirm(menuScreen);
		} else if (item.getId().equals("commend")) {
			FriendInviteScene fis = new FriendInviteScene();
			fis.setContent(arg.toString());
			fis.listener = owner;
			fis.cleanup();

		} else if (item.getId().equals("fileSystem")) {
			if (IptvMainScreen.fileSystemScreen == null) {
				IptvMainScreen.fileSystemScreen = new FileBrowserScreen();
			}
			IptvMainScreen.fileSystemScreen.currentDialog = owner;
			IptvMainScreen.fileSystemScreen.onShown();
			IptvMainScreen.fileSystemScreen.cleanup();
		}

	}

	/**
	 * Callback for the ad image queued in scheduleAd: it puts the image into "ADImg" stretched
	 * with EXTEND and repaints.
	 */
	public void onItemImage(ImageLoader loader, Image image) {
		Popup adImg = (Popup) Registry.get("ADImg");
		adImg.setImage(image);
		adImg.setAlignFromName("EXTEND");
		GameCanvas.flushRepaint();
	}

	public void onPairSelected(String cmd, String param) {
	}

	/**
	 * Builds the same centred dialog as buildExitConfirm but without soft-key text; the given name
	 * is shown after three leading spaces.
	 */
	public static MessageDialog buildUserInfoTip(Widget widget, String name) {
		MessageDialog md = new MessageDialog();
		md.setVisible(true);
		md.setId("userinfotip");
		md.setText("   " + name);
		md.setState(AppConfig.screenWidth - 30);
		md.setDepth(AppConfig.screenHeight - 30);
		md.setX(AppConfig.screenWidth - md.getWidth() >> 1);
		md.setY(AppConfig.screenHeight - md.getHeight() >> 1);

		md.setColor(0xffffff);

		Widget w = new Widget();
		w.setWidth(md.getWidth());
		w.setHeight(md.getTextTop());
		w.setImageByName("bot_line");
		w.setAlign(1);
		md.setIcon(w.getImage());

		md.setSelected(true);
		w = null;
		widget.popup = md;
		md.show();
		return md;
	}

	/**
	 * Runs on a new thread. A null or blank title becomes the default failure text, right sets the
	 * left soft-key text and bottom sets the right one. Any positive timeout waits a fixed 3000 ms
	 * before the popup is released.
	 */
	public static void showTimedTip(final Widget me, final String title,
			final String right, final String bottom, final long timeout) {
		new Thread(new Runnable() {
			public void run() {
				String safeTitle = "操作失败";
				if (title != null && title.trim().length() > 0) {
					safeTitle = title;
				}
				me.popup = buildUserInfoTip(me, safeTitle);
				if (right != null) {
					me.popup.setLeftText(right);
				}
				if (bottom != null) {
					me.popup.setRightText(bottom);
				}

				if (timeout > 0) {
					try {
						Thread.sleep(3000);
					} catch (Exception ex) {
					}
					me.popup.release();

				}
			}
		}).start();

	}

	/**
	 * Static form of showLoading for any Popup: it clears the overlay, disables navigation, hides
	 * the left key, relabels the right key and adds a new shared indicator. It does not set
	 * loadingContainer.
	 */
	public static void showLoadingIn(Scene owner, Popup show) {
		GameCanvas.setOverlay(null);
		show.setNavigable(false);
		loadingWidget = new LoadingIndicator();
		loadingWidget.setText("载入中...");
		loadingWidget.setX(50);
		loadingWidget.setWidth(AppConfig.screenWidth - 100);
		loadingWidget.setHeight(80);
		loadingWidget.setY(AppConfig.screenHeight
				- loadingWidget.getHeight() - 50);

		Image[] images = ImageUtil.rotateAll((Image) AppConfig.imageCache
				.get("loading1"));

		loadingWidget.setFrames(images);
		loadingWidget.setMode(1);

		TaskRunner.addTask(loadingWidget);
		if (show.getLeftKey() != null) {
			show.getLeftKey().setVisible(false);
		}
		if (show.getRightKey() != null) {
			show.getRightKey().setText("取  消");
		}
		show.addChild(loadingWidget);
		loadingWidget.setFontColor(tipsColor);
	}

	/**
	 * The indicator is detached only when loadingContainer is set. show may be null; otherwise it
	 * is re-enabled and pushed with owner as its screen. Both statics are cleared at the end.
	 */
	public static void hideLoading(Scene owner, Popup show) {
		if (loadingWidget != null) {
			loadingWidget.stop();
			loadingWidget.release();
		}
		if (loadingContainer != null) {
			loadingContainer.removeChild(loadingWidget);
		}
		if (show != null) {
			show.setNavigable(true);
			GameCanvas.pushScreen(show);
			show.setScreen(owner);
		}
		loadingWidget = null;
		loadingContainer = null;
	}

	/**
	 * Lets the delayed ad thread check whether initMenu dropped the ad.
	 */
	public static Popup getAdWidget(IptvMainScreen screen) {
		return screen.adWidget;
	}

}
