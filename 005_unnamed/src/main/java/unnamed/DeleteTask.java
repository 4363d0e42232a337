package unnamed;

final class DeleteTask implements Runnable {
    private final MusicAppController owner;

    DeleteTask(MusicAppController p_owner) {
        this.owner = p_owner;
    }

    public final void run() {
        SelectableList selectedList = null;
        if ((selectedList = owner.itemList.getSelectedItems()).size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                owner.selectedTrack = (MediaFile) selectedList.get(i);
                if (owner.selectedTrack.equals(MusicAppState.playlistStore.getCurrent()) == true) {
                    MusicAppState.playlistStore.stopPlayback();
                }
                MusicAppState.musicStore.removeFile(owner.selectedTrack.getPath());
                FileSystem.deleteFile(owner.selectedTrack.getPath());
                int listIndex;
                if ((listIndex = MusicAppState.playlistStore.getList().indexOf(owner.selectedTrack)) != -1) {
                    int currentIndex = -1;
                    if ((currentIndex = MusicAppState.playlistStore.getList().getIndex()) == listIndex) {
                        MusicAppState.playlistStore.stopPlayback();
                    }
                    MusicAppState.playlistStore.remove(listIndex);
                }

                MusicAppState.removeSongFromCustomLists(owner.selectedTrack);
            }
            MusicAppState.playlistStore.replaceList(MusicAppState.playlistStore.getList(), "");
            
            MusicAppState.musicStore.save();
            owner.loadLocalFiles();
            MusicAppState.loadLibrary();
            MusicAppState.saveCustomLists();
            owner.showAlert("删除成功");
        }
    }
}
