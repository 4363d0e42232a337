/*
 * Copies each matched item of the current scene's list to the browser's current path plus
 * pendingName, then shows a success or failure alert depending on whether fileBrowser.busy is
 * still true.
 */
package unnamed;

/**
 * 目录检查任务
 */
final class FolderCheckTask implements Runnable {

	private final FileBrowser fileBrowser;// 文件浏览器

	FolderCheckTask(FileBrowser fileBrowser) {
		super();
		this.fileBrowser = fileBrowser;
	}

	public final void run() {
		SelectableList songs = MusicAppState.currentScene.itemList.getMatches();
		for (int i = 0; i < songs.size(); i++) {
			MediaInfo track = (MediaInfo) songs.get(i);
			if (!FileSystem.copy(track.getPath(), FileBrowser.getCurrentPath(fileBrowser)
					+ fileBrowser.pendingName)) {
				// A failed copy clears busy, which the alert below reads as failure; the remaining
				// items are still copied.
				fileBrowser.busy = false;
			}
		}
		if (fileBrowser.busy) {
			MusicAppState.currentScene.showAlert("操作成功！");
		} else {
			MusicAppState.currentScene.showAlert("操作失败！");
		}
	}
}
