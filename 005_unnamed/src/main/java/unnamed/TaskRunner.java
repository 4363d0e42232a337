/*
 * Runnable that hands its DownloadManager to DownloadManager.removeIdle when run.
 */
package unnamed;

final class TaskRunner implements Runnable
{
    private final DownloadManager target;
    
    TaskRunner(final DownloadManager dlMgr) {
        target = dlMgr;
    }
    
    public final void run() {
        DownloadManager.removeIdle(target);
    }
}
