/*
 * Runnable that, when run, calls DownloadManager.removeIdle on the manager it was given.
 */
package unnamed;

final class TaskThread implements Runnable {
	private final DownloadManager manager;

	TaskThread(DownloadManager p) {
		manager = p;
	}

	public final void run() {
		DownloadManager.removeIdle(manager);
	}
}
