/*
 * Entry MIDlet that, on the first startApp call, builds the menu canvas, the menu store and the
 * scene controller, and publishes them through the static MusicAppState fields. It then starts the
 * canvas and a thread running the playback controller, and shows the canvas.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;
import unnamed.MenuStore;
import unnamed.MusicAppController;
import unnamed.MusicAppState;

public class Main extends MIDlet {
	/**
	 * Cleared at the end of the first startApp, so a later startApp call after pauseApp neither
	 * rebuilds the screens nor starts a second playback thread.
	 */
	private boolean started = true;

	private Display display;

	private GameScreen mainMenu;

	private MenuStore menuStore;

	private MusicAppController sceneScreen;

	public Main() {
		display = Display.getDisplay(this);
	}

	public void startApp() {
		if (started) {
			mainMenu = new GameScreen();
			menuStore = new MenuStore();
			sceneScreen = new MusicAppController();

			MusicAppState.currentScreen = mainMenu;
			MusicAppState.midlet = this;
			MusicAppState.setCurrentView(menuStore);
			MusicAppState.setCurrentScene(sceneScreen);

			mainMenu.start();
			new Thread(MusicAppState.playbackController).start();

			display.setCurrent(mainMenu);

			started = false;
		}
	}

	public Display getDisplay() {
		return display;
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
