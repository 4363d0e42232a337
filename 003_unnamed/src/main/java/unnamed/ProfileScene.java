package unnamed;

/**
 * 个人空间: the favourites, nickname and skin tabs (filled in by the personal-space issue).
 */
public class ProfileScene implements Scene, ActionTarget {

	public Scene currentScene;

	public TabBar tabBar = new TabBar();

	public void onFavoriteReceived(Program favorites) {
	}

	public void layoutTabs() {
	}

	public void cleanup() {
	}

	public void handleEvent(KeyAction event) {
	}

	public void onEventEnd(KeyAction event) {
	}

	public void onMessage(Object msg) {
	}

	public void onText(String text) {
	}

	public Object[] getArgs() {
		return null;
	}
}
