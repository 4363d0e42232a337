/*
 * Screens receive key events and end-of-event notices; LiveChannelScene uses cleanup to show
 * itself.
 */
package unnamed;

public interface Scene {
	public void handleEvent(KeyAction event);
	public void onEventEnd(KeyAction event);
	public void cleanup();
}
