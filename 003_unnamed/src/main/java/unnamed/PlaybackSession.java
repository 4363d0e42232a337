package unnamed;

/**
 * While a player connects and plays, background downloads stop and the tick thread slows down.
 */
public class PlaybackSession {

	public static void start() {
		DownloadManager.pause();
		TaskRunner.sleepMillis = TaskRunner.slowInterval;
	}

	public static void stop() {
		DownloadManager.resume();
	}
}
