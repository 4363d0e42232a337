/*
 * Runnable that asks the given player to cache its current track.
 */
package unnamed;

final class PollTask implements Runnable {

	private final MusicPlayer loader;
	PollTask(MusicPlayer loader) {
		
		this.loader = loader;
	}

	
	public void run() {
		
		loader.cacheCurrentTrack();
		
	}
}
