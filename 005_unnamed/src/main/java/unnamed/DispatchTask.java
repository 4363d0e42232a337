/*
 * Replays the playlist's current entry, but only when an entry exists and the player's autoAdvance
 * flag is set.
 */
package unnamed;

final class DispatchTask implements Runnable {

    private final MusicPlayer owner;

    DispatchTask(MusicPlayer owner) {
        this.owner = owner;
    }

    public final void run() {
        MediaInfo current = (MediaInfo) owner.getPlaylist().current();
        if (current != null && owner.autoAdvance) {
            owner.playTrack(current);
        }
    }
}
