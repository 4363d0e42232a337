/*
 * Owns one MMAPI player and loads media on a background thread. load stores the locator and
 * display target and notifies the interned "playerlock" string. run waits on that same monitor,
 * then closes the previous player, creates the new one, applies the volume, sets up video when a
 * target is given, starts playback and waits again. release sets the terminated flag and wakes the
 * thread so run exits; the volume and seek methods act directly on the current player from the
 * caller's thread.
 */
package unnamed;

import javax.microedition.media.MediaException;

public final class MediaPlayerManager
  implements Runnable
{
  private MusicPlayer listener = null;
  private javax.microedition.media.Player player = null;
  private javax.microedition.media.control.VolumeControl volumeControl = null;
  private javax.microedition.media.control.VideoControl videoControl = null;
  /**
   * Media duration in microseconds, refreshed after each load.
   */
  private long duration = 1L;
  private boolean terminated;
  private String mediaLocator;
  private Object displayTarget;
  /**
   * -1 means no level has been chosen; the loader then uses 20.
   */
  private int volumeLevel = -1;
  
  public final void setVolumeLevel(int level)
  {
    this.volumeLevel = level;
  }
  
  public final void setListener(MusicPlayer listener)
  {
    this.listener = listener;
  }
  
  public final void play()
  {
    MediaHelper.stopPlayer(this.player);
  }
  
  public final void pause()
  {
    MediaHelper.startPlayer(this.player);
  }
  
  /**
   * Closes the current player; the field keeps its reference until the next load closes it again
   * and replaces it.
   */
  public final void stop()
  {
    MediaHelper.closePlayer(this.player);
  }
  
  public final void seekBy(long offset)
  {
    try
    {
      // Offsets and media times are in microseconds, and nothing happens without a player or when
      // its state is 0 (CLOSED). A target past the end seeks to 0.2 s before the end, and a
      // negative target seeks to the start: at 10 s, an offset of -15 s lands on 0.
      if ((this.player == null) || (this.player.getState() == 0)) {
        return;
      }
      if (this.player.getMediaTime() + offset > this.player.getDuration())
      {
        this.player.setMediaTime(this.player.getDuration() - 200000L);
        return;
      }
      if (this.player.getMediaTime() + offset >= 0L)
      {
        this.player.setMediaTime(this.player.getMediaTime() + offset);
        return;
      }
      this.player.setMediaTime(0L);
      return;
    }
    catch (MediaException e)
    {
      e.printStackTrace();
    }
  }
  
  public final String getDurationText()
  {
    return formatTime(this.duration);
  }
  
  public final String getPositionText()
  {
    return formatTime(MediaHelper.getMediaTime(this.player));
  }
  
  public final long getPositionSeconds()
  {
    // Media time in microseconds divided down to whole seconds.
    return MediaHelper.getMediaTime(this.player) / 1000L / 1000L;
  }
  
  // Formats a time in microseconds as mm:ss
  private static String formatTime(long time)
  {
    // Example: 125,000,000 microseconds gives 125 s and "02:05". Minutes are not wrapped into
    // hours, so 3,700 s prints as "61:40".
    if (time <= 0L) {
      return "00:00";
    }
    StringBuffer buffer = new StringBuffer();
    try
    {
      time /= 1000L;
      long seconds = time / 1000L;
      long minutes = seconds / 60L;
      long secondsPart = seconds % 60L;
      if (minutes < 10L) {
        buffer.append(0);
      }
      buffer.append(minutes).append(":");
      if (secondsPart < 10L) {
        buffer.append(0);
      }
      buffer.append(secondsPart);
    }
    catch (Exception e)
    {
      DebugLog.log("[MeidaPlayer][convert]" + e);
    }
    return buffer.toString();
  }
  
  // Stores the request and wakes the loader thread
  public final void load(String locator, Object target)
  {
    // The fields are written before taking the lock. Because run holds the monitor except while
    // inside wait, the synchronized block below waits until the loader is idle before notifying
    // it.
    this.mediaLocator = locator;
    this.displayTarget = target;
    synchronized ("playerlock")
    {
      "playerlock".notifyAll();
    }
    DebugLog.log("request..." + locator);
  }
  
  public final int getState()
  {
    // -100 stands for no player and is distinct from the MMAPI state constants, which are all 0 or
    // above.
    if (this.player != null) {
      return this.player.getState();
    }
    return -100;
  }
  
  public final void release()
  {
    // terminated is set before notifying so that run, once woken, skips loading and leaves its
    // loop.
    this.terminated = true;
    MediaHelper.closePlayer(this.player);
    synchronized ("playerlock")
    {
      "playerlock".notifyAll();
      return;
    }
  }
  
  public final void run()
  {
    // The whole loop holds the monitor; wait releases it so that load and release can get in.
    synchronized ("playerlock")
    {
      while (!this.terminated)
      {
        try
        {
          DebugLog.log("MeidaPlayer is wait");
          "playerlock".wait();
        }
        catch (InterruptedException e)
        {
          DebugLog.log("[MeidaPlayer][run]" + e);
        }
        DebugLog.log("MeidaPlayer is notified");
        if (!this.terminated)
        {
          // The previous player is closed and dropped before the new one is created.
          MediaHelper.closePlayer(this.player);
          this.player = null;
          System.gc();
          this.player = MediaHelper.createPlayer(this.mediaLocator);
          if (this.player == null)
          {
            DebugLog.log("exception is occured in load media");
            // A failed create sends the thread back to waiting with player null.
            continue;
          }
          MediaHelper.addPlayerListener(this.player, this.listener);
          this.volumeControl = MediaHelper.getVolumeControl(this.player);
          if (this.volumeControl != null)
          {
            if (this.volumeLevel == -1) {
              this.volumeLevel = 20;
            }
            this.volumeControl.setLevel(this.volumeLevel);
            if (this.listener != null)
            {
              // Which volume display gets updated depends on the current track's level: level 1
              // updates the list screen's more button, and any other level updates the playback
              // screen's overlay menu.
              if (this.listener.getCurrentTrack().getLevel() == 1)
              {
                AppState.currentScene.listScreen.showMenu();
                AppState.currentScene.listScreen.moreButton.setVolume(this.volumeLevel);
              }
              else
              {
                AppState.currentScene.playbackScreen.isMoving();
                AppState.currentScene.playbackScreen.overlayMenu.setVolume(this.volumeLevel);
              }
            }
          }
          if (this.displayTarget != null)
          {
            // Video is shown only when the list screen is on top of the view stack; otherwise the
            // new player is closed without starting.
            if (AppState.currentView.peek() != AppState.currentScene.listScreen)
            {
              MediaHelper.closePlayer(this.player);
            }
            else
            {
              this.videoControl = MediaHelper.getVideoControl(this.player);
              if (this.videoControl != null)
              {
                // Mode 1 is USE_DIRECT_VIDEO, which expects the target to be a Canvas; the video
                // fills fullWidth by panelHeight at (0, smallOffset).
                this.videoControl.initDisplayMode(1, this.displayTarget);
                try
                {
                  this.videoControl.setDisplaySize(AppState.fullWidth, AppState.panelHeight);
                }
                catch (MediaException e)
                {
                  e.printStackTrace();
                }
                this.videoControl.setDisplayLocation(0, AppState.smallOffset);
                this.videoControl.setVisible(true);
              }
              MediaHelper.startPlayer(this.player);
            }
          }
          else
          {
            MediaHelper.startPlayer(this.player);
          }
          // Reached for every player that was created, whether it was started or closed above.
          this.duration = MediaHelper.getDuration(this.player);
          DebugLog.log("duraton " + this.duration);
          if (this.listener != null) {
            this.listener.setPendingPlay(true);
          }
        }
      }
    }
    DebugLog.log("MeidaPlayer is terminated");
  }
  
  public final void volumeUp(int amount)
  {
    if (this.volumeControl != null)
    {
      // Re-reads the level from the control, then raises it by 10 only if the result stays at most
      // 100: 90 becomes 100, while 95 stays 95.
      this.volumeLevel = this.volumeControl.getLevel();
      if (this.volumeLevel + 10 <= 100)
      {
        this.volumeControl.setLevel(this.volumeLevel + 10);
        this.volumeLevel += 10;
      }
    }
  }
  
  public final void setVolume(int level)
  {
    // The level is stored only when a control exists; otherwise setVolumeLevel presets it for the
    // next load.
    if (this.volumeControl != null)
    {
      this.volumeControl.setLevel(level);
      this.volumeLevel = level;
    }
  }
  
  public final void volumeDown(int amount)
  {
    if (this.volumeControl != null)
    {
      // Steps down by 10, clamping at 0, so a level of 5 goes to 0.
      this.volumeLevel = this.volumeControl.getLevel();
      if (this.volumeLevel - 10 < 0)
      {
        this.volumeLevel = 0;
        this.volumeControl.setLevel(this.volumeLevel);
        return;
      }
      this.volumeControl.setLevel(this.volumeLevel - 10);
      this.volumeLevel -= 10;
    }
  }
}
