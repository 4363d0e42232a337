/**
 * A thread that adds 100 ms per tick and, once past the limit, calls onTimeout, which aborts the
 * linked NetworkCheck and fails the linked HttpFetcher. resetTimer shares the lock, so it restarts
 * the count safely. After a timeout the count restarts, and the thread keeps running only while
 * the check is still working and not timed out; stopTimer ends the loop.
 */
public class TimeoutTimer extends Thread {

	public int intervalMillis = 100;
	private int limitMillis;
	private int elapsedMillis;
	public NetworkCheck fetcher = null;
	public HttpFetcher listener = null;
	public boolean running = true;

	public TimeoutTimer(int limit, HttpFetcher listener) {
		this.listener =listener;
		limitMillis = limit;
		elapsedMillis = 0;
	}
	
	public synchronized void resetTimer() {
		elapsedMillis = 0;
		System.out.println("reset timer");
	}

	public void run() {
		System.out.println("timer running");
		while (running) {
			try {
				Thread.sleep(intervalMillis);
			} catch (InterruptedException ex) {
				continue;
			}

			synchronized(TimeoutTimer.this) {
				elapsedMillis += intervalMillis;

				if (elapsedMillis > limitMillis) {
					onTimeout();
					// a network check still working times its retry too
					elapsedMillis = 0;
					if (fetcher == null || !fetcher.working || fetcher.timedOut) {
						break;
					}
				}
			}
		}
	}
	
	public void stopTimer() {
		running = false;
	}

	public void onTimeout() {
		if (fetcher != null) {
			fetcher.abort();
		}
		if (listener != null) {
			listener.fail();
		}
	}
	
}
