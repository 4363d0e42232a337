/*
 * Shows a ConfirmDialogScreen, built with this loader, on a new thread. The caller blocks until
 * stopWaiting clears running, then gets the stored result, which is true unless setResult changed
 * it.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import javax.microedition.lcdui.Canvas;

public final class ScreenLoader implements Runnable {
    private String title = "";
    private String message = "";
    private Thread thread = null;
    private boolean running = true;
    private boolean result = true;
    private ConfirmDialogScreen screen;

    public ScreenLoader(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public final boolean startAndWait() {
        if (this.thread == null) {
            this.thread = new Thread(this);
        }
        // The caller polls every 200 ms. Call this once per instance: a second call starts the
        // same Thread again, and Thread.start throws IllegalThreadStateException.
        this.thread.start();
        while (this.running) {
            TextUtils.sleepMillis(200L);
        }
        return this.result;
    }

    public final void run() {
        this.screen = new ConfirmDialogScreen(this);
        PEMidlet.showScreen(this.screen);
        ((Canvas)this.screen).repaint();
        ((Canvas)this.screen).serviceRepaints();
    }

    static String getTitle(ScreenLoader loader) {
        return loader.title;
    }

    static String getMessage(ScreenLoader loader) {
        return loader.message;
    }

    static void stopWaiting(ScreenLoader loader, boolean result) {
        loader.running = false;
    }

    static void setResult(ScreenLoader loader, boolean result) {
        loader.result = result;
    }
}
