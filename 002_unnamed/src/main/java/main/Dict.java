/*
 * MIDlet entry point that also acts as the AppHost the screens call back into. The first startApp
 * plays the splash animation, and the splash thread later calls showMainScreen. Any later
 * startApp, for example a resume after pauseApp, goes straight to the dictionary screen.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppConfig;
import unnamed.AppHost;
import unnamed.DictionaryScreen;

/**
 * 主体程序
 */
public class Dict extends MIDlet implements AppHost {

    /**
     * Static, so the splash plays only once for as long as the class stays loaded, even if
     * startApp runs again.
     */
    private static boolean started = false;
    private SplashScreen splashScreen;

    public Dict() {
        // 3000 is the minimum time in milliseconds that the splash stays on screen before the main
        // screen replaces it.
        splashScreen = new SplashScreen(this, 3000, "/res/splash/flashback.png", AppConfig.splashImagePaths);

    }

    protected void startApp() {
        if (!started && splashScreen != null) {
            started = true;
            splashScreen.startSplash();
        } else {
            DictionaryScreen.show(this);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public final void exit() {
        notifyDestroyed();
    }

    public final Display getDisplay() {
        return Display.getDisplay(this);
    }

    public final void showMainScreen() {
        DictionaryScreen.show(this);
    }
}
