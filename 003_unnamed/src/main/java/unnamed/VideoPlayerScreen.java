/*
 * Runs one media program in an on-screen player: the constructor builds a title bar, footer
 * buttons, a status line and a five-slot control bar from registry templates, and setMediaInfo
 * fills them for a given program. cleanup or restartPlayback then pushes the screen and calls
 * connectAndPlay, which opens an MMAPI Player on a background thread through openPlayer and then
 * starts a ProgressTimer. Key presses go through handleEvent to focus movement, volume,
 * play/pause, full screen or exit, and playerUpdate turns player events into status text or a
 * close. The player, its video control, the remembered volume and the uiEnabled and canOperate
 * gates are static, so every instance shares them. The constructor must run before setMediaInfo,
 * and setMediaInfo before cleanup or restartPlayback, because each step reads widgets or data the
 * one before it set.
 */
package unnamed;

import com.WonHot;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Acts as the scene that draws the player, the target of its key actions, and the listener for
 * events from the shared Player.
 */
public class VideoPlayerScreen implements Scene, ActionTarget, PlayerListener {

    /**
     * Static, so a player opened by one instance is closed by the next openPlayer or closePlayer
     * call even from another instance.
     */
    private static Player player = null;

    /**
     * Copied from mediaInfo.author just before connectAndPlay; it is passed unchanged to
     * Manager.createPlayer.
     */
    private String mediaUrl;

    /**
     * True only while the background thread in connectAndPlay is inside openPlayer; onPlayClicked
     * ignores presses while it is set.
     */
    public boolean loading = false;

    /**
     * Reset to false by connectAndPlay; once true, openPlayer skips every remaining stage and
     * playerUpdate ignores all events.
     */
    public boolean aborted = false;

    /**
     * 1 when the program's visible flag is set and 0 otherwise; it picks between pausing (0) and
     * closing the player (1) on stop, and changes which control gets focus.
     */
    private int streamType = 0;

    /**
     * -1 means no level has been read yet; updateVolumeControl then takes the device level, and
     * after that it reapplies this shared level to each new player.
     */
    private static int volumeLevel = -1;

    private boolean fullScreen;

    public ChannelScene navigator;

    private static VideoControl videoControl;

    /**
     * videoX, videoY, maxWidth and maxHeight describe the windowed video area below the title bar,
     * set at the end of the constructor.
     */
    private int videoX;

    private int videoY;

    private int maxWidth;

    private int maxHeight;

    public Popup screen;

    public TextWidget titleBar;

    public Popup playerBackground;

    public Popup playerControl;

    public MenuItem buttonLeft;

    public MenuItem buttonRight;

    public Popup footer;

    public Program mediaInfo;

    public String tipText = "";

    public Popup statusBar;

    public ImageMenuItem statusLabel;

    public Popup playItem;

    public Popup stopItem;

    public Popup fullScreenItem;

    public Popup soundOnItem;

    public Popup soundOffItem;

    public ImageMenuItem timeLabel;

    public String timeText = "00:00";

    public VolumeBar soundProgress;

    public boolean soundOn = true;

    public boolean mediaStarted = false;

    public static boolean playing = false;

    public Scene listener;

    /**
     * Windowed video size, scaled from the source size to fit maxWidth by maxHeight.
     */
    private int videoDisplayWidth;

    private int videoDisplayHeight;

    /**
     * Full-screen video size: the screen width with a height that keeps the source aspect ratio.
     */
    private int maxVideoWidth;

    private int maxVideoHeight;

    /**
     * While false, closePlayer refuses to close anything and returns false; openPlayer clears it
     * for its whole run and sets it again in its finally block.
     */
    private static boolean uiEnabled = true;

    private ProgressTimer progressTimer;

    /**
     * Cleared while closePlayer is shutting the player down; openPlayer refuses to start while it
     * is false.
     */
    private static boolean canOperate = true;

    /**
     * Level saved by toggleSound(true) before muting, restored by toggleSound(false) only when it
     * is above zero.
     */
    public static int savedVolume;

    /**
     * Set by updateVolumeControl on each successful start; null until a started player offers a
     * VolumeControl.
     */
    public VolumeControl volumeControl = null;



    /**
     * Builds the left soft button with the position, size, font and colour of the registry's
     * option menu item; setMediaInfo adds it to the screen only for programs whose visible flag is
     * set.
     */
    public void initLeftMenu() {
        buttonLeft = new MenuItem();
        MenuItem menuItem = (MenuItem)Registry.get("optionMenu");
        buttonLeft.setId("leftbutton");
        buttonLeft.setX(menuItem.getX());
        buttonLeft.setY(menuItem.getY());
        buttonLeft.setWidth(menuItem.getWidth());
        buttonLeft.setHeight(menuItem.getHeight());
        buttonLeft.setFont(menuItem.getFont());
        buttonLeft.setFontColor(menuItem.getFontColor());
        buttonLeft.setLayoutMode(0);
        buttonLeft.setAlignment(0);
        buttonLeft.setFilled(false);
        buttonLeft.setText("直播单");
    }

    /**
     * Unlike restartPlayback, this also places the screen at x 0, sets its state and depth, shows
     * it and registers it with TaskRunner before pushing it. The screen is pushed twice with the
     * overlay and previous screen cleared in between, and playback starts only when the program
     * carries a non-null author URL; otherwise only an error tip is shown.
     */
    public void cleanup() {
        uiEnabled = false;
        if (screen != null) {
            screen.setX(0);
            screen.setState(AppConfig.screenWidth);
            screen.setDepth(0);
            screen.show();
            TaskRunner.addTask(screen);
            RequestManager.callback = this;
            GameCanvas.pushScreen(screen);
            mediaStarted = true;
            screen.setVisible(true);
            GameCanvas.previousScreen = null;
            GameCanvas.setOverlay(null);
            GameCanvas.pushScreen(screen);
            if (mediaInfo != null && mediaInfo.author != null) {
                mediaUrl = mediaInfo.author;
                System.out.println("local  url :  " + mediaUrl);
                connectAndPlay();
            } else
                setTip("媒体播放错误（url=null）");
        }
    }

    /**
     * Pushes the already-built screen again, forces an immediate repaint, and reconnects to the
     * program's URL, or shows the same error tip when there is none.
     */
    public void restartPlayback() {
        uiEnabled = false;
        if (screen != null) {
            RequestManager.callback = this;
            GameCanvas.pushScreen(screen);
            mediaStarted = true;
            screen.setVisible(true);
            GameCanvas.previousScreen = null;
            GameCanvas.setOverlay(null);
            GameCanvas.pushScreen(screen);
            GameCanvas.flushRepaint();
            if (mediaInfo != null && mediaInfo.author != null) {
                mediaUrl = mediaInfo.author;
                connectAndPlay();
            } else
                setTip("媒体播放错误（url=null）");
        }
    }

    /**
     * Needs the widgets made by the constructor, since it writes to titleBar and the control
     * items. It resets the control bar to play-visible and sound-on-visible before any playback
     * starts.
     */
    public void setMediaInfo(Program mediaInfo) {
        this.mediaInfo = mediaInfo;
        if (this.mediaInfo.visible)
            streamType = 1;
        else
            streamType = 0;
        titleBar.setText(this.mediaInfo.title);
        // Titles longer than seven characters are cut to seven plus an ellipsis, e.g. a
        // ten-character title "ABCDEFGHIJ" becomes "ABCDEFG...".
        if (titleBar.getText() != null &&
                titleBar.getText().length() > 7)
            titleBar.setText(titleBar.getText()
                    .substring(0, 7) + "...");
        GameCanvas.previousScreen = null;
        playItem.setVisible(true);
        stopItem.setVisible(false);
        soundOnItem.setVisible(true);
        soundOffItem.setVisible(false);
        if (this.mediaInfo.visible)
            screen.addChild(buttonLeft);
    }

    /**
     * Returns at once; the connection runs on a new thread so the blocking createPlayer, realize
     * and prefetch calls do not hold up the caller.
     */
    private void connectAndPlay() {
        PlaybackSession.start();
        setTip("媒体连接中，请稍候 . . .");
        aborted = false;
        try {
            (new Thread() {
                public void run() {
                    // If another screen became current before the thread ran, nothing is opened.
                    if (GameCanvas.getCurrentScreen() != screen)
                        return;
                    loading = true;
                    playerBackground.setVisible(false);
                    boolean flag = openPlayer();
                    TaskRunner.sleepMillis = TaskRunner.fastInterval;
                    loading = false;
                    // On failure openPlayer has already finished its finally block, so uiEnabled
                    // is true again and closeWithMessage really closes the player and shows the
                    // message.
                    if (!flag) {
                        if (!aborted)
                            closeWithMessage(VideoPlayerScreen.this, "格式不支持或网络连接失败");
                    } else if (!aborted) {
                        startProgressTimerOf(VideoPlayerScreen.this);
                    }
                }

            }).start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens a fresh player for mediaUrl and moves it through realize, prefetch and start, checking
     * aborted before each stage so a cancelled open stops at the next step. Returns true whenever
     * no exception was thrown, even if the open stopped part way; the exception paths return
     * false. uiEnabled stays false for the whole run, so other closePlayer calls (for example from
     * the exit key) are refused until the finally block sets it back.
     */
    public boolean openPlayer() {
        if (!canOperate) {
            GameCanvas.log("##### isCloseSuccessed ####");
            return false;
        }
        IptvMainScreen.hideLoading(this, screen);
        GameCanvas.setOverlay(null);
        GameCanvas.previousScreen = null;
        uiEnabled = false;
        screen.setActiveChild(playerControl);
        playItem.setSelected(false);
        boolean flag = false;
        if (null == mediaUrl)
            setTip("url=null");
        try {
            // uiEnabled is switched on just for this call so closePlayer will actually release the
            // previous player, then switched off again.
            if (player != null) {
                uiEnabled = true;
                closePlayer(null);
                uiEnabled = false;
            }
            setTip("媒体连接中，请稍后 . . .");
            if (!aborted) {
                GameCanvas.log("准备生成player: " + mediaUrl);
                player = Manager.createPlayer(mediaUrl);
                player.addPlayerListener(this);
                GameCanvas.log("player生成成功");
            }
            GameCanvas.log("to realize...");
            if (!aborted) {
                GameCanvas.log("to realize2...");
                player.realize();
                GameCanvas.log("Player.realize() ok");
            }
            if (!aborted) {
                player.prefetch();
                GameCanvas.log("prefetch ok");
            }
            if (!aborted) {
                videoControl = null;
                // Fetched before start so the display size and location can be set as soon as the
                // player runs; the control may be null for audio-only media.
                videoControl = (VideoControl)player.getControl("VideoControl");
                if (!aborted)
                    player.start();
                if (null != videoControl) {
                    // Mode 1 is VideoControl.USE_DIRECT_VIDEO, drawing video straight onto the
                    // main canvas.
                    videoControl.initDisplayMode(1, WonHot.mainCanvas);
                    int sourceWidth = videoControl.getSourceWidth();
                    int sourceHeight = videoControl.getSourceHeight();
                    GameCanvas.log("v width = " + sourceWidth);
                    GameCanvas.log("v height = " + sourceHeight);
                    // Full screen uses the whole screen width; the windowed view fits the area between title and status bar.
                    maxVideoWidth = screen.getWidth();
                    // Example: a 320x240 source on a 240-wide screen gives a full-screen height of
                    // 240*240/320 = 180.
                    maxVideoHeight = maxVideoWidth * sourceHeight / sourceWidth;
                    videoDisplayWidth = maxWidth;
                    // Scales to the window width first and, if that is too tall, fits the height
                    // instead. Example: source 320x240, maxWidth 240, maxHeight 150 gives 240x180,
                    // which is too tall, so height becomes 150 and width 150*320/240 = 200.
                    videoDisplayHeight = videoDisplayWidth * sourceHeight / sourceWidth;
                    if (videoDisplayHeight > maxHeight) {
                        videoDisplayHeight = maxHeight;
                        videoDisplayWidth = videoDisplayHeight * sourceWidth / sourceHeight;
                    }
                    setFullScreen(false);
                }
            }
            if (!aborted) {
                playing = true;
                mediaStarted = true;
                updateVolumeControl();
                // For streamType 0 the stop control replaces play and takes focus; for streamType
                // 1 play stays visible with a different image and focus goes to the full-screen
                // control.
                if (0 == streamType) {
                    screen.getActiveChild().setSelected(false);
                    playItem.setImage((Image)AppConfig.imageCache.get("player_play"));
                    playItem.setSelected(false);
                    playItem.setVisible(false);
                    stopItem.setVisible(true);
                    stopItem.setSelected(true);
                    screen.setActiveChild(stopItem);
                } else {
                    screen.getActiveChild().setSelected(false);
                    playItem.setImage((Image)AppConfig.imageCache.get("player_invalid"));
                    playItem.setSelected(false);
                    playItem.setVisible(true);
                    stopItem.setVisible(false);
                    fullScreenItem.setSelected(true);
                    screen.setActiveChild(fullScreenItem);
                }
            }
            // Leaves focus on the play control when the open was cancelled after a player had been
            // created.
            if (aborted && null != player) {
                screen.setActiveChild(playItem);
                playItem.setSelected(true);
            }
            return true;
        } catch (MediaException mediaexception) {
            GameCanvas.log("err1:" + mediaexception.toString());
            closePlayer("媒体异常");
            return flag;
        } catch (IOException ioexception) {
            GameCanvas.log("err2:" + ioexception.toString());
            closePlayer("读取数据失败");
            return flag;
        } catch (Exception exception) {
            GameCanvas.log("err3:" + exception.toString());
            closePlayer("播放媒体失败");
            return flag;
        } finally {
            // Runs on every path, including the early success return, so the UI is always unlocked
            // and repainted.
            uiEnabled = true;
            GameCanvas.repaintAll();
        }
    }

    /**
     * The timer is registered with TaskRunner and keeps running until stopProgressTimer clears its
     * active flag.
     */
    private void startProgressTimer() {
        progressTimer = new ProgressTimer();
        progressTimer.setPaused(true);
        TaskRunner.addTask(progressTimer);
    }

    /**
     * Clearing active makes isRunning return false; dropping the reference lets the next start
     * create a new timer.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.active = false;
            progressTimer = null;
        }
    }

    /**
     * For streamType-1 programs play always reconnects from scratch. Otherwise a started,
     * not-loading player is resumed in place and the stop control takes focus; if nothing has
     * started and nothing is loading, a new connection is opened.
     */
    public void onPlayClicked() {
        if (mediaInfo.visible) {
            if (player != null)
                closePlayer(null);
            connectAndPlay();
        } else if (null != player && mediaStarted && !loading) {
            try {
                player.start();
                playing = true;
                screen.getActiveChild().setSelected(false);
                playItem.setVisible(false);
                stopItem.setSelected(true);
                stopItem.setVisible(true);
                screen.setActiveChild(stopItem);
                setFullScreen(false);
            }
            catch (Exception exception) {
                setTip("_play:" + exception.getMessage());
            }
        } else if (!loading && !mediaStarted)
            connectAndPlay();
    }

    /**
     * Acts only when the player is in state 400 (Player.STARTED). streamType 0 stops the player so
     * it can resume, leaves full screen and puts focus back on play; streamType 1 closes the
     * player entirely.
     */
    public void onPauseClicked() {
        if (null != player && mediaStarted)
            try {
                if (player.getState() == 400)
                    if (0 == streamType) {
                        player.stop();
                        setTip("播放暂停 ...");
                        if (fullScreen) {
                            GameCanvas.log("Pause() .... isFullScreen = true");
                            setFullScreen(false);
                        }
                        playing = false;
                        screen.getActiveChild().setSelected(false);
                        stopItem.setVisible(false);
                        playItem.setVisible(true);
                        playItem.setSelected(true);
                        playItem.setImage((Image)AppConfig.imageCache.get("player_play"));
                        screen.setActiveChild(playItem);
                    } else if (1 == streamType)
                        closePlayer("播放停止 ...");
            }
            catch (Exception exception) {
                setTip(exception.getMessage());
            }
    }

    /**
     * Always shows msg (when not null) and repaints, but returns false without closing anything
     * while uiEnabled is false; callers such as the exit keys use that false to ignore the
     * request. On success it releases the shared player, resets the playing flags, leaves full
     * screen and focuses the play control. canOperate blocks openPlayer while this runs, and the
     * finally block restores it and stops the progress timer even if closing throws.
     */
    private boolean closePlayer(String msg) {
        if (msg != null)
            setTip(msg);
        GameCanvas.repaintAll();
        if (!uiEnabled)
            return false;
        canOperate = false;
        stopItem.setVisible(false);
        try {
            if (player != null) {
                player.close();
                player = null;
            }
            playing = false;
            loading = false;
            mediaStarted = false;
            if (fullScreen)
                setFullScreen(false);
            screen.getActiveChild().setSelected(false);
            playItem.setSelected(true);
            playItem.setImage((Image)AppConfig.imageCache.get("player_play"));
            screen.setActiveChild(playItem);
            playItem.setVisible(true);
            GameCanvas.setDirtyRegions(null);
            screen.setVisible(true);
        } catch (Exception exception) {
            setTip(msg + " in cP");
            return true;
        } finally {
            canOperate = true;
            stopProgressTimer();
        }
        return true;
    }

    /**
     * true mutes: it saves the current level, sets it to 0 and shows the sound-off control. false
     * unmutes only if a positive level was saved; otherwise it just keeps focus on the sound-off
     * control. Without a volume control, muting only refocuses the sound-on item.
     */
    public void toggleSound(boolean flag) {
        if (flag) {
            if (null != volumeControl) {
                savedVolume = volumeControl.getLevel();
                volumeControl.setLevel(0);
                soundOnItem.setSelected(false);
                soundOnItem.setVisible(false);
                soundOffItem.setVisible(true);
                soundOffItem.setSelected(true);
                screen.setActiveChild(soundOffItem);
                soundOn = false;
            } else {
                soundOnItem.setSelected(true);
                soundOnItem.setVisible(true);
                screen.setActiveChild(soundOnItem);
            }
        } else if (savedVolume > 0) {
            if (null != volumeControl) {
                volumeControl.setLevel(savedVolume);
                soundOffItem.setSelected(false);
                soundOffItem.setVisible(false);
                soundOnItem.setVisible(true);
                soundOnItem.setSelected(true);
                screen.setActiveChild(soundOnItem);
                soundOn = true;
            }
        } else {
            soundOffItem.setVisible(true);
            soundOffItem.setSelected(true);
            screen.setActiveChild(soundOffItem);
        }
    }

    /**
     * Rounds down to a multiple of 14 and clamps to 0..98, giving eight steps. Examples: 50
     * becomes 42, 10 becomes 0, 110 becomes 98, and -4 becomes 0 because -4/14 is 0 in Java.
     */
    private int snapVolume(int i) {
        int j = i / 14 * 14;
        if (j < 14)
            j = 0;
        else if (j > 98)
            j = 98;
        return j;
    }

    /**
     * true lowers and false raises the level by one 14-step. Example: level 56 raised becomes 70;
     * level 14 lowered becomes 0 and switches the display to sound off. The level the control
     * reports back is what gets stored and shown.
     */
    public void adjustVolume(boolean flag) {
        if (null != volumeControl) {
            int i = volumeControl.getLevel();
            int j;
            if (flag)
                j = i - 14;
            else
                j = i + 14;
            j = snapVolume(j);
            volumeControl.setLevel(j);
            volumeLevel = volumeControl.getLevel();
            soundProgress.setValue(volumeLevel);
            if (volumeLevel > 0) {
                soundOnItem.setVisible(true);
                soundOffItem.setVisible(false);
                soundOn = true;
            } else {
                soundOffItem.setVisible(true);
                soundOnItem.setVisible(false);
                soundOn = false;
            }
        }
    }

    /**
     * Codes -61 and 1 raise the volume, -60 and 6 lower it; any other code is ignored.
     */
    private void handleVolumeKey(int i) {
        switch (i) {
            case -61:
            case 1:
                adjustVolume(false);
                break;

            case -60:
            case 6:
                adjustVolume(true);
                break;

            default:
                break;
        }
    }

    /**
     * Only a player in state 400 (Player.STARTED) is asked for a VolumeControl, so calling this
     * before start leaves volumeControl null. The first successful call records the device level;
     * later calls push the shared level onto the new player, keeping the volume the same across
     * players.
     */
    private VolumeControl updateVolumeControl() {
        VolumeControl volumecontrol = null;
        try {
            if (player != null && player.getState() == 400) {
                volumecontrol = (VolumeControl)player.getControl("VolumeControl");
                if (volumecontrol != null) {
                    if (volumeLevel == -1)
                        volumeLevel = volumecontrol.getLevel();
                    else
                        volumecontrol.setLevel(volumeLevel);
                    soundProgress.setValue(volumeLevel);
                    if (volumeLevel > 0) {
                        soundOnItem.setVisible(true);
                        soundOffItem.setVisible(false);
                        soundOn = true;
                    } else {
                        soundOffItem.setVisible(true);
                        soundOnItem.setVisible(false);
                        soundOn = false;
                    }
                }
            }
        } catch (IllegalStateException illegalstateexception) {
            illegalstateexception.printStackTrace();
        }
        volumeControl = volumecontrol;
        return volumecontrol;
    }

    /**
     * Does nothing to the video unless both a video control and a player exist, but it always
     * records the flag and clears the overlay. Full screen hides the screen widgets and centres
     * the full-screen video; example: 240x180 video on a 240x320 screen goes at (0, 70).
     */
    public void setFullScreen(boolean flag) {
        fullScreen = flag;
        GameCanvas.setOverlay(null);
        GameCanvas.previousScreen = null;
        if (videoControl != null && player != null)
            try {
                if (flag) {
                    screen.setVisible(false);
                    // The 100 ms pause gives the video layer time to resize before the canvas
                    // background is filled.
                    videoControl.setDisplaySize(maxVideoWidth, maxVideoHeight);
                    videoControl.setDisplayLocation((screen.getWidth() - maxVideoWidth) / 2, (screen.getHeight() - maxVideoHeight) / 2);
                    Thread.sleep(100L);
                    WonHot.mainCanvas.fillBackground(0);
                    GameCanvas.log("全屏: maxVideoWidth=" + maxVideoWidth + " maxVideoHeight=" + maxVideoHeight);
                } else {
                    GameCanvas.previousScreen = null;
                    screen.setVisible(true);
                    // The status area starts 3 pixels below statusBar's top; example: screen
                    // height 320 and statusBar at y 290 gives region {0, 293, screenWidth, 27}.
                    Vector vector = new Vector();
                    int ai[] = {
                            0, statusBar.getY() + 3, AppConfig.screenWidth, (AppConfig.screenHeight - statusBar.getY()) - 3
                    };
                    vector.addElement(ai);
                    vector.addElement(new int[] {
                            0, 0, AppConfig.screenWidth, titleBar.getHeight() - 1
                    });
                    // Repaints the status and title regions once, waits 100 ms, then leaves only
                    // the status region dirty so later repaints do not draw over the video window.
                    GameCanvas.setDirtyRegions(vector);
                    GameCanvas.flushRepaint();
                    Thread.sleep(100L);
                    GameCanvas.setDirtyRegions(null);
                    vector.removeAllElements();
                    vector.addElement(ai);
                    GameCanvas.setDirtyRegions(vector);
                    videoControl.setDisplaySize(videoDisplayWidth, videoDisplayHeight);
                    // Centres the windowed video inside the area below the title bar; example:
                    // maxWidth 240 and video width 200 put it 20 pixels right of videoX.
                    videoControl.setDisplayLocation(videoX + (maxWidth - videoDisplayWidth) / 2, videoY + (maxHeight - videoDisplayHeight) / 2);
                }
                videoControl.setVisible(true);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
    }

    /**
     * Moves focus around the control bar. Code 5 goes play/stop, full screen, sound on/off, volume
     * bar and back to stop, or to play when nothing is playing, or to full screen for streamType
     * 1. Code 2 goes the other way. The current item is deselected first, so another code would
     * leave nothing selected.
     */
    public void onFocusKey(int i) {
        String s = screen.getActiveChild().getId();
        screen.getActiveChild().setSelected(false);
        switch (i) {
            default:
                break;

            case 5:
                if (s.equals("playItem") || s.equals("stopItem")) {
                    fullScreenItem.setSelected(true);
                    screen.setActiveChild(fullScreenItem);
                } else if (s.equals("fullScreenItem")) {
                    // Whichever of the two sound controls matches soundOn is made visible and
                    // focused, since both sit in the same slot.
                    if (soundOn) {
                        soundOffItem.setVisible(false);
                        soundOnItem.setVisible(true);
                        soundOnItem.setSelected(true);
                        screen.setActiveChild(soundOnItem);
                    } else {
                        soundOnItem.setVisible(false);
                        soundOffItem.setVisible(true);
                        soundOffItem.setSelected(true);
                        screen.setActiveChild(soundOffItem);
                    }
                } else if (s.equals("soundOnItem") || s.equals("soundOffItem")) {
                    soundProgress.setSelected(true);
                    screen.setActiveChild(soundProgress);
                } else if (s.equals("soundProgress")) {
                    if (playing) {
                        if (streamType == 1) {
                            fullScreenItem.setSelected(true);
                            screen.setActiveChild(fullScreenItem);
                        } else {
                            stopItem.setSelected(true);
                            screen.setActiveChild(stopItem);
                        }
                    } else {
                        playItem.setSelected(true);
                        screen.setActiveChild(playItem);
                    }
                }
                break;

            case 2:
                if (s.equals("playItem") || s.equals("stopItem")) {
                    soundProgress.setSelected(true);
                    screen.setActiveChild(soundProgress);
                } else if (s.equals("fullScreenItem")) {
                    if (playing) {
                        if (streamType == 1) {
                            soundProgress.setSelected(true);
                            screen.setActiveChild(soundProgress);
                        } else {
                            stopItem.setSelected(true);
                            screen.setActiveChild(stopItem);
                        }
                    } else {
                        playItem.setSelected(true);
                        screen.setActiveChild(playItem);
                    }
                } else if (s.equals("soundOnItem") || s.equals("soundOffItem")) {
                    fullScreenItem.setSelected(true);
                    screen.setActiveChild(fullScreenItem);
                } else if (s.equals("soundProgress")) {
                    if (soundOn) {
                        soundOffItem.setVisible(false);
                        soundOnItem.setVisible(true);
                        soundOnItem.setSelected(true);
                        screen.setActiveChild(soundOnItem);
                    } else {
                        soundOnItem.setVisible(false);
                        soundOffItem.setVisible(true);
                        soundOffItem.setSelected(true);
                        screen.setActiveChild(soundOffItem);
                    }
                }
                break;
        }
    }

    /**
     * Codes -61 and -60 change the volume from any focus; 6 and 1 do so only in full screen or
     * when the volume bar is focused. Code 8 first leaves full screen; otherwise it triggers the
     * focused control. Codes -7 and -6 close the player and hand control back, but stop without
     * doing anything when closePlayer refuses because an open is still running.
     */
    public void handleEvent(KeyAction keyaction) {
        if (keyaction == null)
            return;
        GameCanvas.log("num=:" + TaskRunner.tasks.size());
        if (keyaction.getKeyCode() == -61) {
            handleVolumeKey(keyaction.getKeyCode());
            return;
        }
        if (keyaction.getKeyCode() == -60) {
            handleVolumeKey(keyaction.getKeyCode());
            return;
        }
        switch (keyaction.getKeyCode()) {
            case 2:
                onFocusKey(keyaction.getKeyCode());
                break;

            case 5:
                onFocusKey(keyaction.getKeyCode());
                break;

            case 6:
            case 1:
                if (fullScreen || screen.getActiveChild().getId().equals(soundProgress.getId()))
                    handleVolumeKey(keyaction.getKeyCode());
                break;

            case 8:
                if (fullScreen) {
                    setFullScreen(false);
                    screen.getActiveChild().setSelected(false);
                    fullScreenItem.setSelected(true);
                    screen.setActiveChild(fullScreenItem);
                } else if (screen.getActiveChild().getId().equals(playItem.getId())) {
                    // play and stop act only when the playing flag does not already match, and
                    // full screen is entered only while playing.
                    if (!playing)
                        onPlayClicked();
                } else if (screen.getActiveChild().getId().equals(stopItem.getId())) {
                    if (playing)
                        onPauseClicked();
                } else if (screen.getActiveChild().getId().equals(fullScreenItem.getId())) {
                    if (playing)
                        setFullScreen(true);
                } else if (screen.getActiveChild().getId().equals(soundOnItem.getId()))
                    toggleSound(true);
                else if (screen.getActiveChild().getId().equals(soundOffItem.getId()))
                    toggleSound(false);
                break;

            // After closing, listener.cleanup runs only when a listener was set.
            case -7:
                if (!closePlayer(null))
                    return;
                if (listener != null)
                    listener.cleanup();
                PlaybackSession.stop();
                GameCanvas.inputState = null;
                TaskRunner.sleepMillis = TaskRunner.fastInterval;
                break;

            // Only programs with the visible flag respond to this key; it returns to the navigator
            // scene.
            case -6:
                if (mediaInfo.visible) {
                    if (!closePlayer(null))
                        return;
                    navigator.cleanup();
                    PlaybackSession.stop();
                    GameCanvas.inputState = null;
                    TaskRunner.sleepMillis = TaskRunner.fastInterval;
                }
                break;

            default:
                return;
        }
    }

    public void onEventEnd(KeyAction keyaction) {
    }

    public Object[] getArgs() {
        return null;
    }

    public void onMessage(Object obj) {
    }

    public void onText(String s) {
    }

    /**
     * Stores the text and writes it to the status label at once; called from the UI thread, the
     * connect thread and the player listener.
     */
    public void setTip(String s) {
        tipText = s;
        statusLabel.setText(tipText);
    }

    /**
     * Ignores all events once aborted is set. End of media and errors close the player with a
     * message and clear dirty regions; buffering events only change the tip. A volume change read
     * from the current volume control updates the shared level, the bar and which sound control is
     * shown.
     */
    public void playerUpdate(Player player1, String s, Object obj) {
        if (aborted)
            return;
        if ("endOfMedia".equals(s)) {
            closePlayer("播放结束 ...");
            GameCanvas.setDirtyRegions(null);
        } else if ("started".equals(s)) {
            setTip("媒体播放中 . . .");
            try {
                // The listener thread sleeps 3 seconds before repainting, so the started tip is
                // shown and the screen is redrawn after the video has begun.
                Thread.sleep(3000L);
                GameCanvas.repaintAll();
            }
            catch (InterruptedException interruptedexception) {
            }
        } else if ("bufferingStarted".equals(s))
            setTip("数据缓冲中，请等待 . . .");
        else if ("bufferingStopped".equals(s))
            setTip("媒体播放中 . . .");
        else if ("error".equals(s)) {
            closePlayer("播放出错 . . .");
            GameCanvas.setDirtyRegions(null);
        } else if ("closed".equals(s)) {
            GameCanvas.setDirtyRegions(null);
        } else if ("volumeChanged".equals(s) && null != volumeControl) {
            volumeLevel = volumeControl.getLevel();
            GameCanvas.log("监听到声音变化,最后结果：" + volumeLevel);
            if (null != soundProgress)
                soundProgress.setValue(volumeLevel);
            if (volumeLevel > 0) {
                soundOnItem.setVisible(true);
                soundOffItem.setVisible(false);
                soundOn = true;
            } else {
                soundOffItem.setVisible(true);
                soundOnItem.setVisible(false);
                soundOn = false;
            }
        }
    }

    /**
     * Static bridges used by the connect thread and the ProgressTimer to reach private members.
     */
    public static boolean closeWithMessage(VideoPlayerScreen videoplayerscreen, String s) {
        return videoplayerscreen.closePlayer(s);
    }

    public static void startProgressTimerOf(VideoPlayerScreen videoplayerscreen) {
        videoplayerscreen.startProgressTimer();
    }

    public static boolean isFullScreenOf(VideoPlayerScreen videoplayerscreen) {
        return videoplayerscreen.fullScreen;
    }

    public static Player getPlayer() {
        return player;
    }

    /**
     * Clones each part from its registry template and copies it onto new widgets, so changing them
     * here leaves the templates as they are. Sets itself as GameCanvas's input state and as the
     * screen's scene, focuses play, and ends by working out the windowed video area from the title
     * and status bars.
     */
    public VideoPlayerScreen() {
        GameCanvas.setDirtyRegions(null);
        GameCanvas.inputState = this;
        Popup popup = (Popup)Registry.get("musicPlayer");
        screen = new Popup();
        screen = (Popup)popup.copyTo(screen);
        screen.setColor(0xffffff);
        screen.setFilled(false);
        Popup popup2 = (Popup)Registry.get("playerBG");
        playerBackground = new Popup();
        playerBackground = (Popup)popup2.copyTo(playerBackground);
        playerBackground.setVisible(true);
        playerControl = new Popup();
        Popup popup3 = (Popup)Registry.get("playerControl");
        // The template is hidden before copying, so playerControl starts hidden.
        popup3.visible = false;
        playerControl = (Popup)popup3.copyTo(playerControl);
        Popup popup4 = (Popup)Registry.get("foot");
        MenuItem menuItem = (MenuItem)Registry.get("exit");
        TextWidget textWidget = (TextWidget)Registry.get("title");
        titleBar = new TextWidget();
        titleBar.scrolling = false;
        titleBar.setX(textWidget.getX());
        titleBar.setY(textWidget.getY());
        titleBar.setWidth(textWidget.getWidth());
        titleBar.setHeight(textWidget.getHeight());
        titleBar.setImage(textWidget.getImage());
        titleBar.setFont(textWidget.getFont());
        titleBar.setFontColor(textWidget.getFontColor());
        footer = new Popup();
        footer = (Popup)popup4.copyTo(footer);
        footer.setFilled(true);
        screen.addChild(titleBar);
        screen.addChild(footer);
        buttonRight = new MenuItem();
        buttonRight = (MenuItem)menuItem.copyTo(buttonRight);
        buttonRight.setVisible(true);
        buttonRight.setAlignment(1);
        buttonRight.setText("\u8FD4  \u56DE");
        screen.addChild(buttonRight);
        initLeftMenu();
        statusBar = new Popup();
        statusBar = (Popup)((Popup)Registry.get("updateState")).copyTo(statusBar);
        statusBar.setFilled(true);
        statusLabel = new ImageMenuItem();
        statusLabel.setX(statusBar.getX() + 3);
        statusLabel.setY(statusBar.getY() + 3);
        statusLabel.setWidth(statusBar.getWidth());
        statusLabel.setHeight(statusBar.getHeight() - 3);
        statusLabel.setFontColor(0xffffff);
        statusLabel.setText("  ");
        statusBar.addChild(statusLabel);
        screen.addChild(statusBar);
        // The control bar is split into five equal slots; each control is centred in its slot.
        int i = (playerControl.getWidth() - 5 - 5) / 5;
        // Example: a 250-wide control bar gives slots of (250-10)/5 = 48 pixels starting 5 pixels
        // in; play and stop share the first slot, then full screen, time, the two sound controls
        // and the volume bar.
        int j = playerControl.getX() + 5;
        playItem = new Popup();
        playItem.setId("playItem");
        playItem.setFocusable(true);
        Image image = (Image)AppConfig.imageCache.get("player_play");
        playItem.setImage(image);
        playItem.setWidth(image.getWidth());
        playItem.setHeight(image.getHeight());
        playItem.setX(j + (i - image.getWidth()) / 2);
        // Items are centred vertically; the shift by 1 halves the height difference, as it binds
        // after the subtraction.
        playItem.setY(playerControl.getY() + (playerControl.getHeight() - playItem.getHeight() >> 1));
        stopItem = new Popup();
        stopItem.setId("stopItem");
        stopItem.setFocusable(true);
        image = (Image)AppConfig.imageCache.get("player_stop");
        stopItem.setImage(image);
        stopItem.setWidth(image.getWidth());
        stopItem.setHeight(image.getHeight());
        stopItem.setX(j + (i - image.getWidth()) / 2);
        stopItem.setY(playerControl.getY() + (playerControl.getHeight() - stopItem.getHeight() >> 1));
        stopItem.setVisible(false);
        j += i;
        fullScreenItem = new Popup();
        fullScreenItem.setId("fullScreenItem");
        fullScreenItem.setFocusable(true);
        image = (Image)AppConfig.imageCache.get("player_screen");
        fullScreenItem.setImage(image);
        fullScreenItem.setWidth(image.getWidth());
        fullScreenItem.setHeight(image.getHeight());
        fullScreenItem.setX(j + (i - image.getWidth()) / 2);
        fullScreenItem.setY(playerControl.getY() + (playerControl.getHeight() - fullScreenItem.getHeight() >> 1));
        fullScreenItem.setVisible(true);
        j += i;
        timeLabel = new ImageMenuItem();
        timeLabel.setId("timeTips");
        timeLabel.setText(timeText);
        timeLabel.setWidth(AppConfig.smallFont.stringWidth(timeText));
        timeLabel.setHeight(AppConfig.smallFont.getHeight());
        timeLabel.setFontColor(0xffffff);
        timeLabel.setX(j + (i - timeLabel.getWidth()) / 2);
        timeLabel.setY(playerControl.getY() + (playerControl.getHeight() - timeLabel.getHeight() >> 1));
        j += i;
        soundOnItem = new Popup();
        soundOnItem.setId("soundOnItem");
        soundOnItem.setFocusable(true);
        image = (Image)AppConfig.imageCache.get("music_on");
        soundOnItem.setImage(image);
        soundOnItem.setWidth(image.getWidth());
        soundOnItem.setHeight(image.getHeight());
        soundOnItem.setX(j + (i - image.getWidth()) / 2);
        soundOnItem.setY(playerControl.getY() + (playerControl.getHeight() - soundOnItem.getHeight() >> 1));
        soundOffItem = new Popup();
        soundOffItem.setId("soundOffItem");
        soundOffItem.setFocusable(true);
        image = (Image)AppConfig.imageCache.get("music_off");
        soundOffItem.setImage(image);
        soundOffItem.setWidth(image.getWidth());
        soundOffItem.setHeight(image.getHeight());
        soundOffItem.setX(j + (i - image.getWidth()) / 2);
        soundOffItem.setY(playerControl.getY() + (playerControl.getHeight() - soundOffItem.getHeight() >> 1));
        soundOffItem.setVisible(false);
        j += i;
        soundProgress = new VolumeBar();
        soundProgress.setId("soundProgress");
        soundProgress.setColor(0xeda721);
        soundProgress.setX(j + (i - soundProgress.getWidth()) / 2);
        soundProgress.setY(playerControl.getY() + (playerControl.getHeight() - soundProgress.getHeight() >> 1));
        screen.addChild(playItem);
        screen.addChild(stopItem);
        screen.addChild(fullScreenItem);
        screen.addChild(timeLabel);
        screen.addChild(soundOnItem);
        screen.addChild(soundOffItem);
        screen.addChild(soundProgress);
        screen.setScreen(this);
        screen.setActiveChild(playItem);
        playItem.setSelected(true);
        videoX = titleBar.getX();
        videoY = titleBar.getY() + titleBar.getHeight();
        maxWidth = titleBar.getWidth();
        // Height runs from the status bar's top minus the title height, while videoY starts below
        // the title bar.
        maxHeight = statusBar.getY() - titleBar.getHeight();
    }

    // Refreshes the elapsed-time label on every third tick while the video is not in full screen.
    private class ProgressTimer implements Showable {
        /**
         * Counts ticks since the last label update; reset to zero on each update.
         */
        public int tickCount;
        public boolean active;
        public String currentTime;
        public String timeBuffer;

        {
            tickCount = 0;
            currentTime = "00:00";
            timeBuffer = "";
            tickCount = 0;
            active = true;
        }

        public boolean isRunning() {
            return active;
        }

        /**
         * Does nothing; the timer cannot be paused, it only stops when active is cleared.
         */
        public void setPaused(boolean flag) {
        }

        /**
         * Called by TaskRunner; while full screen is on, ticks are not even counted toward the
         * next update. The time is read only when a player exists and is not in state 0
         * (Player.CLOSED); the label still gets the last computed time otherwise.
         */
        public void tick() {
            tickCount++;
            if (!isFullScreenOf(VideoPlayerScreen.this)) {
                if (tickCount <= 2)
                    return;
                tickCount = 0;
                if (getPlayer() != null && getPlayer().getState() != 0) {
                    try {
                        long l = getPlayer().getMediaTime();
                        // Media time is in microseconds; shifting by 20 approximates seconds.
                        long l1 = (l >> 20) % 60L;
                        // Example: a shifted value of 125 gives 2 minutes and 5 seconds, shown as
                        // "02:05"; minutes of 10 or more are shown without padding.
                        long l2 = (l >> 20) / 60L;
                        timeBuffer = "" + l2 + ":";
                        if (l2 < 10L) {
                            if (l2 < 0L)
                                l2 = 0L;
                            timeBuffer = "0" + l2 + ":";
                        }
                        if (l1 < 10L) {
                            if (l1 < 0L)
                                l1 = 0L;
                            timeBuffer = timeBuffer + "0" + l1;
                        } else {
                            timeBuffer = timeBuffer + l1;
                        }
                        currentTime = timeBuffer;
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                timeLabel.setText(currentTime);
            }
        }
    }

}
