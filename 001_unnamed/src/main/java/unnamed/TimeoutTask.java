/*
 * When run, sleeps 30 seconds, then shows the unavailable text on the target viewer unless its
 * finished flag is set.
 */
package unnamed;

public final class TimeoutTask implements Runnable {
	private ContentViewer target;
	public TimeoutTask(final ContentViewer contentViewer, final ContentViewer target) {
		this.target = null;
		this.target = target;
	}

	public final void run() {
		TextUtils.sleepMillis(30000L);
		if (!this.target.finished) {
			this.target.setMessage(AppResources.attachUnavailableText);
		}
	}
}
