/*
 * A full-screen canvas shows an animated loading bar while a background thread rebuilds icons, EPG
 * data and the main screen. startLoading sets running, registers with TaskRunner and starts the
 * thread; tick repaints. loadResources finishes by calling stopLoading, which switches back to the
 * main canvas and drops the bar.
 */
package unnamed;

import com.WonHot;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SkinSaveTask extends Canvas implements Showable{
	public Program navigator;
	public boolean running;
	public LoadingIndicator loadingBar;
	public SkinSaveTask(Program nav){
		running = false;
		this.setFullScreenMode(true);
		navigator = nav;
		loadingBar = new LoadingIndicator();
        loadingBar.setText("载入中...");
        loadingBar.setAlpha(255);
        loadingBar.setX(50);
        loadingBar.setWidth(AppConfig.screenWidth - 100);
        loadingBar.setHeight(80);
        // The bar sits 50 px in from the sides and bottom; a 640x530 screen gives width 540 and y
        // 400.
        loadingBar.setY(AppConfig.screenHeight - loadingBar.getHeight()-50);
        Image[] frames = ImageUtil.rotateAll(XmlHelper.loadImage("/loading1.png"));
        loadingBar.setFrames(frames);
        loadingBar.setMode(1);
	}

		public void startLoading(){
		running = true;
		TaskRunner.addTask(this);
		WonHot.setScreen(this);
		this.setFullScreenMode(true);
		loadingBar.start();
		final SkinSaveTask task = this;
		// load in the background while the loading bar is shown
		new Thread(new Runnable() {
			public void run() {
				task.loadResources();
			}
		}).start();
	}
	
	public void stopLoading(){
		running = false;
		WonHot.setScreen(WonHot.mainCanvas);
		if(loadingBar!=null){
			loadingBar.stop();
			loadingBar = null;
		}
	}
	
	public boolean isRunning() {
		return running;
	}
	public void setPaused(boolean show) {
	}
	public void tick() {
		this.repaint();
	}

	public void loadResources(){
		// Screen stack, overlay, previous screen and registered scenes are cleared before
		// reloading, so the old widgets are released first.
		GameCanvas.pushScreen(null);
		GameCanvas.setOverlay((Widget)null);
		GameCanvas.previousScreen = null;
		WonHot.instance.loadIcons();
		Registry.clearScenes();
		System.gc();
		
		WonHot.instance.loadEpgXml();
		
		try {
			// A fixed 1.5 s pause comes before the main screen is built.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
		}
		
		WonHot.epgPage = new IptvMainScreen();
		IptvMainScreen.menuScreen = null;
		IptvMainScreen.fileSystemScreen = null;
		
		WonHot.epgPage.initMenu();
		WonHot.instance.buildChannelList();
		ProfileScene profile = new ProfileScene();
		profile.currentScene = WonHot.epgPage;
		profile.onFavoriteReceived(navigator);
		profile.tabBar.handleKey(5);
		profile.tabBar.handleKey(5);
		profile.layoutTabs();
		profile.cleanup();
		stopLoading();
	}
	
    public void paint(Graphics g)
    {
    	g.setColor(0xffffff);
		// Copied to a local because stopLoading on the loader thread can set the field to null
		// between the check and the paint call.
		LoadingIndicator bar = loadingBar;
		if (bar != null) bar.paint(g);
    }

}
