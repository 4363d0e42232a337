package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The images of the program; MusicAppController.initialize and GameScreen load them from the jar root.
 */
public final class Resources {
	public static Image allMusicIcon;
	public static Image arrowDown;
	public static Image arrowUp;
	public static Image background;
	public static Image backlightOffIcon;
	public static Image backlightOnIcon;
	public static Image bottomBarImage;
	public static Image bottomImage;
	public static Image cardCloseIcon;
	public static Image cardMoreIcon;
	public static Image cardMusicIcon;
	public static Image cardUpgradeIcon;
	public static Image categoryIcon;
	public static Image checkIcon;
	public static Image checkedIcon;
	public static Image defaultCover;
	public static Image footerImage;
	public static Image headerImage;
	public static Image iconAbout;
	public static Image iconAddFile;
	public static Image iconAddFolder;
	public static Image iconClose;
	public static Image iconComplete;
	public static Image iconDownloading;
	public static Image iconFailed;
	public static Image iconHelp;
	public static Image iconIdle;
	public static Image iconMusicManage;
	public static Image iconPaused;
	public static Image iconRestore;
	public static Image iconSettings;
	public static Image iconUpdateAll;
	public static Image iconUpgrade;
	public static Image imageOff;
	public static Image imageOn;
	public static Image indicatorImage;
	public static Image itemIcon;
	public static Image listIcon;
	public static Image localIcon;
	public static Image localSearchIcon;
	public static Image memberIcon;
	public static Image modeIcon0;
	public static Image modeIcon1;
	public static Image modeIcon2;
	public static Image moreTabIcon;
	public static Image netSearchIcon;
	public static Image onlineIcon;
	public static Image pauseIcon;
	public static Image playIcon;
	public static Image searchIcon;
	public static Image selectionMarker;
	public static Image softKeyLeft;
	public static Image softKeyRight;
	public static Image titleBarImage;
	public static Image topBarImage;
	public static Image topImage;
	public static Image uncheckIcon;
	public static Image uncheckedIcon;

	public static Image loadImage(String name) {
		try {
			return Image.createImage("/" + name);
		} catch (IOException e) {
			DebugLog.log("[Resources][loadImage]" + name + e);
			return null;
		}
	}
}
