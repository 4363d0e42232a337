/**
 * Receives the commands of a form's soft keys and the key and item events of its content.
 */
public interface MenuListener {
	/** A soft-key command was chosen. */
	void onItemSelected(Command command);

	/** An item reported an event: 3/4 left/right, 5/6 select, 7 back. */
	void onItemChanged(UiItem item, int action);
}
