/*
 * MIDlet entry point that sets up the app's screens and background workers. The constructor stores
 * the static instance and Display, then runs initApp. initApp starts the TaskRunner, builds the
 * login and IPTV screens and schedules the epg.xml load on a Timer thread. The constructor then
 * installs the GameCanvas as the current screen and starts the request threads. Other classes
 * reach the shared screens through the static fields, and exitApp and launchAndExit stop the
 * workers before telling the platform the MIDlet is destroyed.
 */
package com;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppConfig;
import unnamed.DownloadManager;
import unnamed.EpgConfig;
import unnamed.EpgService;
import unnamed.GameCanvas;
import unnamed.ImageLoadQueue;
import unnamed.ImageListView;
import unnamed.ImageLoader;
import unnamed.IptvMainScreen;
import unnamed.LoginScreen;
import unnamed.ImageMenuItem;
import unnamed.MultiLineText;
import unnamed.Popup;
import unnamed.Program;
import unnamed.Registry;
import unnamed.RequestManager;
import unnamed.TaskRunner;
import unnamed.TextWidget;
import unnamed.XmlHelper;

public class WonHot extends MIDlet {
	/**
	 * Static handles so other classes can reach the running MIDlet and its screens without passing
	 * references around; they are filled in by the constructor and initApp.
	 */
	public static WonHot instance;
	public static Display display;
	public static Displayable currentDisplayable;
	public static LoginScreen homePage;
	public static IptvMainScreen epgPage;
	public static GameCanvas mainCanvas;
	public static boolean epgLoaded = false;

	/**
	 * Order matters here: instance and display must be set before initApp and setScreen run,
	 * because setScreen goes through the static display.
	 */
	public WonHot() {
		instance = this;
		display = Display.getDisplay(this);
		initApp();
		mainCanvas = new GameCanvas();
		mainCanvas.installListener();
		currentDisplayable = mainCanvas;
		setScreen(currentDisplayable);
		// start request threads
		RequestManager.startThreads();
	}

	public void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
	}

	public void pauseApp() {
	}

	/**
	 * Re-shows the last recorded screen each time the platform starts or resumes the MIDlet.
	 */
	public void startApp() throws MIDletStateChangeException {
		if (currentDisplayable != null) {
			setScreen(currentDisplayable);
		}
	}

	/**
	 * Records the screen before showing it so startApp can restore it later.
	 */
	public static void setScreen(Displayable d) {
		currentDisplayable = d;
		display.setCurrent(currentDisplayable);
	}

	/**
	 * Stops repaints and downloads first, drops cached images, stops the request and redraw
	 * threads, then notifies the platform; an exception ends the sequence without being reported.
	 */
	public static void exitApp() {
		try {
			GameCanvas.repaintAllowed = false;
			DownloadManager.pause();
			ImageLoadQueue.cache.clear();
			// stop the request manager
			RequestManager.stopThreads();
			TaskRunner.stop();
			instance.notifyDestroyed();
			instance.destroyApp(true);
		} catch (Exception e) {
		}
	}

	public void initApp() {
		// start widget redraw engine
		TaskRunner.start();
		// create content of home scene 
		homePage = new LoginScreen();
		homePage.onShow();
		// set menu for epg list
		epgPage = new IptvMainScreen();
		// Task 1 reads epg.xml on a Timer thread instead of inside construction.
		scheduleTask((byte) 1);
	}

	/**
	 * Loads one PNG per entry of AppConfig.imageNames into imageCache, keyed by the trimmed name,
	 * so " logo " is stored under "logo" and read from "/" + AppConfig.emptyString + "logo.png".
	 */
	public void loadIcons() {
		for (int i = 0; i < AppConfig.imageNames.length; i++) {
			// 去掉首尾空格.
			String name = AppConfig.imageNames[i].trim();
			String path = "/" + AppConfig.emptyString + name + ".png";
			Image img = XmlHelper.loadImage(path);
			AppConfig.imageCache.put(name, img);
		}
	}

	/**
	 * Reads the bundled epg.xml fully into memory in 1 KB chunks, decodes it as UTF-8 and hands
	 * the text to EpgService.buildViewsByXml; any exception, including a missing resource, is
	 * swallowed and leaves the EPG unbuilt.
	 */
	public void loadEpgXml() {
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(
					"/" + AppConfig.emptyString + "epg.xml");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// read may return fewer than 1024 bytes, so only the first n bytes of each chunk are
			// written; -1 marks the end of the stream.
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			byte[] bytes = bos.toByteArray();
			String xml = new String(bytes, "utf-8");
			EpgService.buildViewsByXml(xml);
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Turns each child of EpgService.epgMenu into an ImageMenuItem in the registered "channellist"
	 * view, then appends fixed personal-space and search entries. The first child also fills the
	 * "epgtitle" text, the "discText" description and the "discImg" preview. Nothing happens when
	 * epgMenu is null.
	 */
	public void buildChannelList() {
		Program root = EpgService.epgMenu;
		if (root != null) {
			ImageListView listView = (ImageListView) Registry
					.get("channellist");
			listView.setClearOnAdd(true);
			for (int i = 0; i < root.getChildCount(); i++) {
				Program program = root.getChild(i);
				if (program != null) {
					if (i == 0) {
						TextWidget t = (TextWidget) Registry.get("epgtitle");
						if (t != null) {
							t.setText(program.title);
						}
						MultiLineText discText = (MultiLineText) Registry
								.get("discText");
						if (discText != null) {
							// The description falls back to the title and then to a single space,
							// so the text area never receives an empty string.
							if (program.description != null && program.description.length()>0) {
								discText.setWrappedText(program.description);	
							} else if (program.title != null && program.title.length()>0) {
								discText.setWrappedText(program.title);	
							} else {
								discText.setWrappedText(" ");
							}
						}
					}
					// 渲染列表
					ImageMenuItem item = new ImageMenuItem();
					item.setShowText(false);
					item.setId(program.channelId);
					item.setName(program.title);
					item.setCaption(program.description);
					System.out.println("icon: " + program.iconName);
					// pic
					boolean download = true;
					// Icons already in imageCache are used directly; otherwise an ImageLoader is
					// queued with the item as its listener, so the image arrives later.
					if (AppConfig.imageCache.containsKey(program.iconName)) {
						item.setImageByName(program.iconName);
						download = false;
						if (i == 0) {
							Popup left = (Popup) Registry.get("discImg");
							left.setImage(item.getImage());
						}
					} 
					if (download) {
						item.selectUnicom(program.typeCode);
						ImageLoader loader = new ImageLoader();
						loader.url = program.iconName;
						item.index = i;
						item.addItem((Popup) Registry.get("discImg"));
						loader.addListener(item);
						ImageLoadQueue.load(loader);
					}
					// A queued download may not have an image yet, so the preview is only set when
					// the item already has one.
					if (i == 0) {
						Popup left = (Popup) Registry.get("discImg");
						if (left != null && item.getImage() != null) {
							left.setImage(item.getImage());
						}
					}
					// The Program is kept as the tag so selection handlers can get back to its
					// data.
					item.setTag(program);
					listView.addChild(item);
				}
			}
			
			// The two extra entries carry String tags instead of Programs.
			String userid = "userSpace";
			ImageMenuItem personal = new ImageMenuItem();
			personal.setImageByName("userSpace");
			personal.setShowText(false);
			personal.setTag(userid);
			personal.setName("个人空间");
			personal.setCaption("您可以更改您个人喜好和收藏");
			listView.addChild(personal);
			
			String searchID = "search";
			ImageMenuItem search = new ImageMenuItem();
			search.setImageByName("search");
			search.setShowText(false);
			search.setTag(searchID);
			search.setName("节目搜索");
			search.setCaption("您可以输入关键字搜索您感兴趣的节目");
			listView.addChild(search);
		}
	}

	/**
	 * Rebuilds the channel list, creates epgPage if it is missing and re-initialises its menu,
	 * then repaints; epgLoaded is set only after all of this.
	 */
	public void refreshEpg() {
		buildChannelList();
		if (epgPage == null) {
			epgPage = new IptvMainScreen();
		}
		epgPage.initMenu();
		mainCanvas.repaint();
		epgLoaded = true;
	}

	// 1: 读取epg.xml, 2: 刷新频道列表
	public void scheduleTask(final byte taskId) {
		// Each call creates a new Timer that runs the task once, with no delay, on the Timer's own
		// thread; unknown ids do nothing.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				switch (taskId) {
				case 1:
					loadEpgXml();
					break;
				case 2: {
					refreshEpg();
					break;
				}
				default:
					break;
				}
			}}, 0);
	}

	/**
	 * Non-blank EpgConfig content is passed to platformRequest, then after a one-second pause the
	 * app exits; exitApp also runs on the error path.
	 */
	public static void launchAndExit() {
		try {
			EpgConfig cfg = EpgConfig.getInstance();
			if ((null != cfg.content)
					&& (cfg.content.trim().length() > 0)) {
				instance.platformRequest(cfg.content);
			}
			Thread.sleep(1000);
			exitApp();
		} catch (Exception e) {
			e.printStackTrace();
			exitApp();
		}		
	}
}
