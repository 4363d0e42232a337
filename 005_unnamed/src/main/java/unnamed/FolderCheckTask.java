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
		SelectableList songs = MusicAppState.currentScene.library.getSongs();
		for (int i = 0; i < songs.size(); i++) {
			MediaInfo track = (MediaInfo) songs.get(i);
			if (!FileSystem.exists(track.getPath(), fileBrowser.getCurrentPath()
					+ fileBrowser.pendingName)) {
				fileBrowser.busy = false;
			}
		}
		if (fileBrowser.busy) {
			MusicAppState.currentScene.showMessage("操作成功！");
		} else {
			MusicAppState.currentScene.showMessage("操作失败！");
		}
	}
}
