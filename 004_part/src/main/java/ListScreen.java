/**
 * The detail form of a company or industry entry.
 */
public class ListScreen extends BaseCanvas {
	public MainMenuHandler state;
	public DetailPage listView;

	public ListScreen(int view) {
		super("", null);
		// One handler receives both the soft-key commands and the item events.
		this.state = new MainMenuHandler(this);
		this.listView = new DetailPage(this, state);
		listView.buildScreen(view);
		setContent(listView);
	}
}
