/*
 * Listener handed a chosen menu command, with its screen and selected item.
 */
package unnamed;

public interface Callback {
	public void onResult(MenuCommand command, BaseScreen screen, CanvasItem selectedItem);
}
