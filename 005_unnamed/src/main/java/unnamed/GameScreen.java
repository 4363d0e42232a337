/*
 * Runs the app's frame loop on its own thread and feeds it input from the full-screen canvas. Key
 * and pointer callbacks only write coordinates and flags into AppState. At the start of each
 * frame, run copies those values into the static snapshot fields and dispatches them to the screen
 * on top of AppState.currentView. It then clears the one-shot flags, advances any flip transition,
 * repaints and sleeps out the rest of frameDelayMs. paint draws the top screen, the dimmed screen
 * below it when the top one is disabled, or the flip image while a transition is pending; after
 * requestStop, run leaves the loop and performs the shutdown itself.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen
  extends Canvas
  implements Runnable
{
  /**
   * Target frame length in milliseconds; run sleeps only for the part of it that the frame's work
   * and repaint did not use.
   */
  public static long frameDelayMs = 50L;
  /**
   * Read once per pass by run's loop and set only through requestStop.
   */
  private static boolean stopped;
  /**
   * This field and the ones below are per-frame copies of the AppState input values, taken at the
   * top of each loop pass so a callback on the event thread cannot change them halfway through a
   * dispatch.
   */
  private static boolean keyPressedFlag;
  private static boolean keyReleasedFlag;
  private static boolean keyRepeatedFlag;
  private static boolean pointerPressedFlag;
  private static boolean pointerDraggedFlag;
  private static boolean pointerReleasedFlag;
  private static int keyCode;
  private static int gameAction;
  private static int pressX;
  private static int pressY;
  private static int dragX;
  private static int dragY;
  private static int releaseX;
  private static int releaseY;
  /**
   * Time of the latest drag event; run stops treating the pointer as dragging once this is more
   * than 500 ms old.
   */
  private long lastDragTime;
  /**
   * Time of the last backlight check, compared against the five-second interval in run.
   */
  private long lastLightTime;
  
  public GameScreen()
  {
    setFullScreenMode(true);
  }
  
  /**
   * Sets the flag that run reads as a repeat; it stays set until keyReleased clears it, so every
   * frame in between calls the top screen's onKeyPressed.
   */
  protected final void keyRepeated(int key)
  {
    AppState.scrollOffset = key;
    AppState.selectedRow = getGameAction(key);
    AppState.pausedState = true;
  }
  
  /**
   * Clears the repeat flag and raises a flag that run clears on its next frame.
   */
  protected final void keyReleased(int key)
  {
    AppState.scrollOffset = key;
    AppState.selectedRow = getGameAction(key);
    AppState.pausedState = false;
    AppState.repaintNeeded = true;
  }
  
  /**
   * Raises the one-shot press flag; run calls the screen's update once and clears it. The try
   * guards only the game-action lookup, so the flags are still set if that lookup throws.
   */
  protected final void keyPressed(int key)
  {
    AppState.scrollOffset = key;
    try
    {
      AppState.selectedRow = getGameAction(key);
    }
    catch (Exception e) {}
    AppState.repaintNeeded = false;
    AppState.initialized = true;
  }
  
  /**
   * Records the drag point and marks a drag in progress; the time stamp lets run end the drag
   * after 500 ms without further events.
   */
  protected final void pointerDragged(int x, int y)
  {
    AppState.lastKey = x;
    AppState.volumeLevel = y;
    AppState.repeatEnabled = true;
    this.lastDragTime = System.currentTimeMillis();
  }
  
  /**
   * Records the press point, cancels any drag or pending release, and raises the press flag that
   * run consumes once.
   */
  protected final void pointerPressed(int x, int y)
  {
    AppState.topRow = x;
    AppState.visibleRows = y;
    AppState.repeatEnabled = false;
    AppState.keyLocked = false;
    AppState.shuffleEnabled = true;
  }
  
  /**
   * Records the release point and raises the release flag; run acts on it only when no drag is
   * flagged for that frame.
   */
  protected final void pointerReleased(int x, int y)
  {
    AppState.pageIndex = x;
    AppState.pendingAction = y;
    AppState.keyLocked = true;
  }
  
  protected final void paint(Graphics graphics)
  {
    BaseScreen screen = AppState.currentView.peek();
    // While a flip is pending, the whole canvas is cleared to black and only the current flip
    // image is drawn, centred by anchor 3 (HCENTER | VCENTER).
    if (AppState.drawPending)
    {
      graphics.setColor(0);
      graphics.fillRect(0, 0, AppState.screenWidth, AppState.screenHeight);
      if (AppState.spareImage != null) {
        graphics.drawImage(AppState.spareImage, AppState.screenWidth / 2, AppState.screenHeight / 2, 3);
      }
    }
    else
    {
      if (screen == null) {
        return;
      }
      int count;
      // A disabled top screen acts as a dialog: with at least two screens on the stack, the one
      // beneath is painted and covered by a translucent fill, and the top screen is drawn over
      // both.
      if ((!screen.isEnabled()) && ((count = AppState.currentView.count()) >= 2))
      {
        // Draw the screen underneath and dim it
        BaseScreen below = AppState.currentView.elementAt(count - 2);
        if (below != null) {
          below.paint(graphics);
        }
        ImageUtils.fillTranslucentRect(0, 0, AppState.screenWidth, AppState.screenHeight, 1996488704, graphics);
      }
      screen.paint(graphics);
    }
  }
  
  /**
   * Must run on its own thread, as start arranges. Before looping, it loads the logo image, pushes
   * a FadeScreen as the first screen and creates the FileBrowser.
   */
  public final void run()
  {
    long startTime = 0L;
    long endTime = 0L;
    long waitTime = 0L;
    MusicAppController controller = AppState.currentScene;
    Resources.background = Resources.loadImage("logo.png");
    controller.screenManager = new FadeScreen();
    AppState.currentView.push(controller.screenManager);
    AppState.cursor = new FileBrowser();
    while (!stopped)
    {
      long frameStart = System.currentTimeMillis();
      // Copy every input value once so the whole frame sees one consistent state.
      keyPressedFlag = AppState.initialized;
      keyReleasedFlag = AppState.repaintNeeded;
      keyRepeatedFlag = AppState.pausedState;
      keyCode = AppState.scrollOffset;
      gameAction = AppState.selectedRow;
      pointerPressedFlag = AppState.shuffleEnabled;
      pointerDraggedFlag = AppState.repeatEnabled;
      pointerReleasedFlag = AppState.keyLocked;
      pressX = AppState.topRow;
      pressY = AppState.visibleRows;
      dragX = AppState.lastKey;
      dragY = AppState.volumeLevel;
      releaseX = AppState.pageIndex;
      releaseY = AppState.pendingAction;
      BaseScreen screen = AppState.currentView.peek();
      if (screen != null)
      {
        // A repeat takes priority over a press, and both branches clear the press flag, so a press
        // that arrives with a repeat is not also sent to update. While a flip is pending, input is
        // consumed but not delivered.
        if (keyRepeatedFlag)
        {
          if (!AppState.drawPending) {
            screen.onKeyPressed(keyCode, gameAction);
          }
          AppState.initialized = false;
        }
        else if (keyPressedFlag)
        {
          if (!AppState.drawPending) {
            screen.update(keyCode, gameAction);
          }
          AppState.initialized = false;
        }
        if (keyReleasedFlag) {
          AppState.repaintNeeded = false;
        }
        if (pointerDraggedFlag)
        {
          // The larger axis of movement from the press point to the drag point picks the
          // direction. For example, press (10,10) and drag (40,20) give dx 30 and dy 10, so
          // direction is 3 (right). A tie goes to the vertical axis.
          int dx = Math.abs(dragX - pressX);
          int dy = Math.abs(dragY - pressY);
          int unusedDirection = 0;
          // 0 up, 1 down, 2 left, 3 right
          int direction;
          if (dx > dy) {
            direction = dragX > pressX ? 3 : 2;
          } else {
            direction = dragY > pressY ? 1 : 0;
          }
          // Only a press inside the screen's bounds is delivered, and the callback gets the press
          // point in screen-local coordinates.
          if ((!AppState.drawPending) && (screen.getBounds().contains(pressX, pressY))) {
            screen.onPointerDragged(pressX - screen.getX(), pressY - screen.getY(), direction);
          }
          // A drag also consumes the pending press, so the press branch below does not fire for
          // it.
          AppState.shuffleEnabled = false;
          long now = System.currentTimeMillis();
          // No drag event for over 500 ms ends the drag state.
          if (now - this.lastDragTime > 500L) {
            AppState.repeatEnabled = false;
          }
        }
        else if (pointerPressedFlag)
        {
          // A press without a drag is delivered as onPointerReleased with the press point.
          if ((!AppState.drawPending) && (screen.getBounds().contains(pressX, pressY))) {
            screen.onPointerReleased(pressX - screen.getX(), pressY - screen.getY());
          }
          AppState.shuffleEnabled = false;
        }
        if (pointerReleasedFlag)
        {
          // Delivered only when this frame had no drag; the bounds test uses the press point,
          // while the callback gets the release point, both relative to the screen.
          if ((!pointerDraggedFlag) && (!AppState.drawPending) && (screen.getBounds().contains(pressX, pressY))) {
            screen.onPointerPressed(releaseX - screen.getX(), releaseY - screen.getY());
          }
          // The release ends both the drag state and the release state.
          AppState.repeatEnabled = false;
          AppState.keyLocked = false;
        }
        // animate runs every frame, whether or not any input arrived.
        screen.animate();
        if (AppState.drawPending)
        {
          // Advance the flip transition
          AppState.rotationAngle += (AppState.rotated ? -45 : 45);
          if (AppState.rotated)
          {
            // The screen is drawn into the offscreen buffer once, when the angle reaches the
            // 90-degree point, so only the second half of the flip shows the new content.
            if ((AppState.layoutDirty) && (AppState.rotationAngle <= 90))
            {
              screen.paint(AppState.offscreenGraphics);
              AppState.layoutDirty = false;
            }
          }
          else if ((AppState.layoutDirty) && (AppState.rotationAngle >= 90))
          {
            screen.paint(AppState.offscreenGraphics);
            AppState.layoutDirty = false;
          }
          if (AppState.rotated)
          {
            if (AppState.rotationAngle < 0)
            {
              AppState.rotationAngle = 0;
              AppState.drawPending = false;
            }
          }
          else if (AppState.rotationAngle > 180)
          {
            AppState.rotationAngle = 180;
            AppState.drawPending = false;
          }
          // The flip image is rebuilt from the offscreen buffer on every transition frame,
          // including the final clamped one.
          AppState.spareImage = ImageUtils.createPerspectiveImage(AppState.offscreenImage, AppState.rotationAngle);
        }
      }
      long delay = frameDelayMs;
      int delayCompare = delay < 100L ? -1 : delay == 100L ? 0 : 1;
      // serviceRepaints blocks until paint has run, so the frame time measured below includes
      // drawing.
      repaint();
      serviceRepaints();
      long frameEnd;
      // Example: with the default 50 ms and a 20 ms frame, the thread sleeps 30 ms; a frame of 50
      // ms or more does not sleep at all.
      if ((frameEnd = System.currentTimeMillis()) - frameStart < frameDelayMs)
      {
        long sleepTime = frameDelayMs - frameEnd + frameStart;
        try
        {
          Thread.sleep(sleepTime);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      // Keep the backlight on every five seconds
      long now = System.currentTimeMillis();
      // Every five seconds, while selection mode is on and the playlist store reports playing,
      // light 0 is set to level 100 through DeviceControl.
      if (now - this.lastLightTime > 5000L)
      {
        if ((AppState.selectionMode) && (AppState.playlistStore.playing)) {
          DeviceControl.setLights(0, 100);
        }
        this.lastLightTime = System.currentTimeMillis();
      }
    }
    // Shutdown runs on this thread after the loop: playback and the controller stop,
    // bootstrap.stopAll runs, storage is settled, and only then is the MIDlet destroyed.
    AppState.playlistStore.stopPlayback();
    AppState.playbackController.stop();
    AppState.bootstrap.stopAll();
    // With searchActive set, every record store is deleted rather than flushed.
    if (AppState.searchActive)
    {
      RecordDatabase.deleteAllStores();
      AppState.searchActive = false;
    }
    else
    {
      AppState.musicStore.flush();
      AppState.settingsStore.flush();
    }
    AppState.midlet.destroyApp(false);
  }
  
  /**
   * Each call starts run on a new thread, so a second call would start another loop over the same
   * shared state.
   */
  public final void start()
  {
    new Thread(this).start();
  }
  
  /**
   * Only sets the stop flag; run finishes its current frame, leaves the loop and performs the
   * shutdown on the game thread.
   */
  public static void requestStop(boolean flag)
  {
    stopped = true;
  }
}
