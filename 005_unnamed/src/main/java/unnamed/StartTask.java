/*
 * Runnable that hands its stored manager to DownloadManager.removeIdle.
 */
package unnamed;

final class StartTask implements Runnable {
	private final DownloadManager owner;

	StartTask(DownloadManager manager) {
		owner = manager;
	}

	public final void run() {
		DownloadManager.removeIdle(owner);
	}
}
