/*
 * Holds a title, a URL and a Folder array, then shows a ConfirmScreen built around this object on
 * a background thread. The static getters give package code the title and URL.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

public final class AsyncLauncher implements Runnable {
	private String title = "";
	private String url = "";
	private ConfirmScreen screen;
	Folder[] items;
	FolderScreen loader = new FolderScreen();
	
	public AsyncLauncher(final String title, final String url, final Folder[] items) {
		super();
		this.title = title;
		this.url = url;
		this.items = items;
		// The thread starts last, so the fields are set before run can read them.
		new Thread(this).start();
	}
	
	public final void  run() {
		this.screen = new ConfirmScreen(this);
		PEMidlet.showScreen(this.screen); 
		this.screen.repaint();
		this.screen.serviceRepaints();
		return;
	}
	
	static String getTitle(AsyncLauncher asyncLauncher) {
		return asyncLauncher.title;
	}
	
	static String getUrl(AsyncLauncher asyncLauncher) {
		return asyncLauncher.url;
	}
}
