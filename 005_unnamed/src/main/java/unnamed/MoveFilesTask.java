/*
 * Moves each media item in the current scene's matched list into the owner browser's current
 * directory plus its pending name by copying the file and then deleting the original. For each
 * item that moves, it rewrites the stored path, re-keys the music store entry and swaps the old
 * entry for the new one in the playing list and in each custom list. Afterwards it flushes the
 * store, reloads files, playlist, library and custom lists, and shows a result alert.
 */
package unnamed;

/**
 * Moves the files.
 *
 */
final class MoveFilesTask implements Runnable {
	private final FileBrowser owner;
	
	MoveFilesTask(FileBrowser owner) {
		this.owner = owner;
	}
	
	public void run() {
		SelectableList list = MusicApp.currentScene.itemList.getMatches();
		for (int i = 0; i < list.size(); ++i) {
			MediaInfo media = (MediaInfo) list.get(i);
			// The current track is paused before its file is copied and deleted.
			if (media.equals(MusicApp.playlistStore.getCurrentTrack())) {
				MusicApp.playlistStore.pausePlayback();
			}
			boolean moved = false;
			String oldPath = media.getPath();
			String newPath = FileBrowser.getCurrentPath(owner) + owner.pendingName;
			int idx = oldPath.lastIndexOf('/');
			if (idx != -1) {
				String path = oldPath.substring(0, idx + 1);
				DebugLog.log("dest " + newPath);
				DebugLog.log("move " + path);
				// A file already in the target directory is not copied, so moved stays false and
				// it counts as a failure.
				if (!newPath.equals(path)) {
					// note that we assume the file doesn't exist, i'd better
					// check this though.
					boolean done = FileSystem.copy(oldPath, newPath);
					// The original is deleted only after a successful copy, and the item counts as
					// moved only if that deletion also succeeds.
					if (done && FileSystem.delete(oldPath)) {
						moved = true;
					}
				}
			}
			if (moved) {
				int idx2 = media.getPath().lastIndexOf('/');
				String name = media.getPath().substring(idx2 + 1);
				// The copy keeps the old path, so it can still match the stale store key and the
				// existing list entries.
				MediaInfo media2 = media.copy();
				DebugLog.log("&&&&&&&&&&&&&&&&&&&&&&&&" + FileBrowser.getCurrentPath(owner) + owner.pendingName + name);
				media.setPath(FileBrowser.getCurrentPath(owner) + owner.pendingName + name);
				DebugLog.log("&&&&&&&&&&&&&&&&&&&&&&&&& media2 " + media2.getPath());
				MusicApp.musicStore.remove(media2.getPath());
				MusicApp.musicStore.put(media.getPath(), media.toBytes());
				MusicApp.replaceSongInList(MusicApp.playlistStore.getPlaylist(), media2, media);
				for (int a = 0; a < MusicApp.customLists.size(); ++a) {
					Object obj = MusicApp.customLists.get(a);
					if (obj instanceof SelectableList) {
						SelectableList aList = (SelectableList) obj;
						MusicApp.replaceSongInList(aList, media2, media);
					}
				}
			} else {
				// owner.busy acts as the overall success flag, and any item that does not move
				// clears it for the closing alert.
				owner.busy = false;
			}
		}
		MusicApp.musicStore.flush();
		MusicApp.currentScene.loadLocalFiles();
		// refresh the list
		MusicApp.playlistStore.setPlaylist(MusicApp.playlistStore.getPlaylist(), "");
		MusicApp.loadLibrary();
		MusicApp.saveCustomLists();
		// The alert says the operation succeeded only if no item cleared busy; otherwise it says
		// the operation failed.
		if (owner.busy) {
			MusicApp.currentScene.showAlert("操作成功！");
		} else {
			MusicApp.currentScene.showAlert("操作失败！");
		}
	}
}
