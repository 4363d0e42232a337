/*
 * Full-screen canvas that plays the frames of an ImageSet and then hands control back to the host.
 * startSplash makes it the current displayable and starts a thread on run(). That thread advances
 * the frame index every 180 ms and repaints. After the last frame it holds the image for whatever
 * is left of the minimum display time, and at least 800 ms, then calls host.showMainScreen. The
 * frame index is shared between that thread and paint.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.AppHost;
import unnamed.ImageSet;

public final class SplashScreen extends Canvas implements Runnable {

    private AppHost host = null;
    private ImageSet imageSet;
    private String imagePath = "/res/splash/flashCartone.gif";
    private long minDisplayTime = 0;
    private int frame = 0;
    /**
     * Stays 0 if loading throws, so run skips the animation and goes straight to the final hold.
     */
    private int frameCount = 0;

    public SplashScreen(AppHost host, long minDisplayTime, String imagePath, String[] extraImagePaths) {
        this.host = host;
        this.minDisplayTime = minDisplayTime;
        try {
            imageSet = new ImageSet();
            imageSet.load(getClass().getResourceAsStream(this.imagePath));
            frame = 0;
            frameCount = imageSet.getFrameCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startSplash() {
        setFullScreenMode(true);
        host.getDisplay().setCurrent(this);
        (new Thread(this)).start();
    }

    protected final void paint(Graphics g) {
        if (imageSet != null) {
            g.drawImage(imageSet.getFrame(frame), 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void run() {
        long startTime = System.currentTimeMillis();
        while (true) {

            try {
                if (frame < frameCount) {
                    Thread.sleep(180);
                    repaint();
                    frame++;
                } else {
                    // The final increment leaves frame equal to frameCount, so it is pulled back
                    // to the last valid index and paint keeps showing the last frame.
                    frame = frameCount - 1;
                    // Example: with minDisplayTime 3000 and 1800 ms spent animating, it sleeps
                    // 1200 ms. After 2500 ms it sleeps max(800, 500) = 800.
                    Thread.sleep(Math.max(800, minDisplayTime - (System.currentTimeMillis() - startTime)));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        host.showMainScreen();
        System.gc();
    }
}
