/*
 * Runnable that deletes every track matched in the owner's item list. For each match it stops
 * playback if needed, removes the track from the music store, the file system, the playlist
 * position and the custom lists. After the loop it saves and reloads the shared state once.
 */
package unnamed;

final class DeleteTask implements Runnable {
    private final MusicAppController owner;

    DeleteTask(MusicAppController p_owner) {
        this.owner = p_owner;
    }

    public final void run() {
        SelectableList selectedList = null;
        // With no matches nothing runs, not even the alert.
        if ((selectedList = owner.itemList.getMatches()).size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                // The owner's selectedTrack field serves as the loop variable, so afterwards it
                // still points at the last deleted track.
                owner.selectedTrack = (MediaInfo) selectedList.get(i);
                if (owner.selectedTrack.equals(MusicAppState.playlistStore.getCurrentTrack()) == true) {
                    MusicAppState.playlistStore.stopPlayback();
                }
                MusicAppState.musicStore.remove(owner.selectedTrack.getPath());
                FileSystem.delete(owner.selectedTrack.getPath());
                int listIndex;
                if ((listIndex = MusicAppState.playlistStore.getPlaylist().indexOf(owner.selectedTrack)) != -1) {
                    int currentIndex = -1;
                    if ((currentIndex = MusicAppState.playlistStore.getPlaylist().getIndex()) == listIndex) {
                        MusicAppState.playlistStore.stopPlayback();
                    }
                    MusicAppState.playlistStore.selectIndex(listIndex);
                }

                MusicAppState.removeSongFromCustomLists(owner.selectedTrack);
            }
            // Flushing, reloading and saving run once, after all matches are gone.
            MusicAppState.playlistStore.setPlaylist(MusicAppState.playlistStore.getPlaylist(), "");
            
            MusicAppState.musicStore.flush();
            owner.loadLocalFiles();
            MusicAppState.loadLibrary();
            MusicAppState.saveCustomLists();
            owner.showAlert("删除成功");
        }
    }
}
