/*
 * Runnable that hands its stored DownloadManager to DownloadManager.removeIdle when run.
 */
package unnamed;

final class DeferredCall implements Runnable
{
	private final DownloadManager target;

	DeferredCall(DownloadManager target)
	{
		this.target = target;
	}

	public final void run()
	{
		DownloadManager.removeIdle(this.target);
	}
}
