/*
 * Static wrappers around Mobile Media API Player calls that catch every exception, log it through
 * DebugLog and report failure by return value instead. createPlayer gives back a realized and
 * prefetched player or null, and every other method accepts a null player, so a failed creation
 * can be handed on without a check. Boolean methods return false only when the player call threw;
 * the getters fall back to -1 or null.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public final class MediaHelper {
    // returns null if the player could not be created or prepared
    public static Player createPlayer(String url) {
        Player p = null;
        try {
            p = Manager.createPlayer(url);
            // Calling realize before prefetch walks the player through its states in order, and
            // prefetch then leaves it ready for a low-latency start.
            p.realize();
            p.prefetch();  // загрузка данных в память
        } catch (IOException e) {
            DebugLog.log("[Multimedia][createPlayer]" + e);
            // Any failure, including runtime exceptions, collapses to null so callers need a
            // single check.
            p = null;
        } catch (MediaException e) {
            DebugLog.log("[Multimedia][createPlayer]" + e);
            p = null;
        } catch (Exception e) {
            DebugLog.log("[Multimedia][createPlayer]" + e);
            p = null;
        }
        return p;
    }

    public static boolean startPlayer(Player p) {
        try {
            // A null player counts as success, so true means no exception was raised, not that
            // playback began.
            if (p != null) {
                p.start();
            }
            return true;
        } catch (MediaException e) {
            DebugLog.log("[Multimedia][startPlayer]" + e);
        } catch (Exception e) {
            DebugLog.log("[Multimedia][startPlayer]" + e);
        }
        return false;
    }

    public static boolean stopPlayer(Player p) {
        try {
            if (p != null) {
                p.stop();
            }
            return true;
        } catch (MediaException e) {
            DebugLog.log("[Multimedia][startPlayer]" + e);
        } catch (Exception e) {
            DebugLog.log("[Multimedia][startPlayer]" + e);
        }
        return false;
    }

    public static void closePlayer(Player p) {
        try {
            if (p != null) {
                p.close();
            }
        } catch (Exception e) {
            DebugLog.log("[Multimedia][releasePlayer]" + e);
        }
    }

    public static long getDuration(Player p) {
        // -1 covers both a null player and a failure, and it equals Player.TIME_UNKNOWN, which
        // getDuration itself returns for media of unknown length, so callers cannot tell these
        // cases apart.
        long duration = -1;
        try {
           if(p!=null)
               duration = p.getDuration();
        } catch (Exception e) {
            DebugLog.log("[Multimedia][getDuration]" + e);
        }
        return duration;
    }

    public static long getMediaTime(Player p) {
        long time = -1L;
        try {
            if(p!=null)
                time = p.getMediaTime();
        } catch (Exception e) {
            DebugLog.log("[Multimedia][getMeidaTime]" + e);
        }
        return time;
    }

    public static VolumeControl getVolumeControl(Player p) {
        VolumeControl vc = null;
        try {
            if(p!=null)
                vc = (VolumeControl) p.getControl("VolumeControl");
        } catch (Exception e) {
            DebugLog.log("[Multimedia][getVolumeControl]" + e);
        }
        return vc;
    }

    public static VideoControl getVideoControl(Player p) {
        VideoControl vc = null;
        try {
            if(p!=null)
                vc = (VideoControl) p.getControl("VideoControl");
        }catch(Exception e){
            DebugLog.log("[Multimedia][getVideoControl]" + e);
        }
        return vc;
    }

    public static boolean addPlayerListener(Player p, PlayerListener pl) {
        try {
            if (p != null) {
                p.addPlayerListener(pl);
            }
            return true;
        } catch (Exception e) {
            DebugLog.log("[Multimedia][addPlayerListener]" + e);
        }
        return false;
    }
}
