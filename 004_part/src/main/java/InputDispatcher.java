import java.util.Vector;

/**
 * Hands a canvas's keys and commands on to the listeners registered with it.
 */
public class InputDispatcher {
	private Vector listeners = new Vector();

	public void register(MenuListener listener) {
		listeners.addElement(listener);
	}

	public void dispatchCommand(Command command) {
		for (int i = 0; i < listeners.size(); i++) {
			((MenuListener) listeners.elementAt(i)).onItemSelected(command);
		}
	}

	public void dispatchKey(int key) {
		for (int i = 0; i < listeners.size(); i++) {
			((MenuListener) listeners.elementAt(i)).onItemChanged(null, key);
		}
	}

	/** The listeners lay nothing out themselves: a new size is kept as the screen size. */
	public void dispatchSize(int width, int height) {
		ScreenCanvas.screenWidth = width;
		ScreenCanvas.screenHeight = height;
	}
}
