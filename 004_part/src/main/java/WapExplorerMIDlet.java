/*
 * Shows MainCanvas on the first startApp, keeps whatever is on screen on later resumes, places
 * calls through a tel: platform request, and on exit shuts the canvas down before reporting itself
 * destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class WapExplorerMIDlet extends MIDlet {

    public MainCanvas screen = new MainCanvas(this);
    /**
     * True only until the first startApp, which is when the canvas is first put on screen.
     */
    public boolean started = true;

    public  WapExplorerMIDlet() {
    }

    public void destroyApp(boolean unconditional) {
        screen.shutdown();
    }

    public void pauseApp() {

    }

    public void startApp() throws MIDletStateChangeException {
        if (started == true) {
            Display.getDisplay(this).setCurrent(screen);
            started = false;
        } else {
            Display.getDisplay(this).setCurrent(Display.getDisplay(this).getCurrent());
        }

    }

    public void dial(String number) {
        try {
            String num="tel:" +number;
            // Any exception from platformRequest is printed, and the call is dropped.
            platformRequest(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }


}
