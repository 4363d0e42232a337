/**
 * The detail form of a company or industry entry.
 */
public class ListScreen extends BaseCanvas {
	public MainMenuHandler state;
	public DetailScreen2 listView;

	public ListScreen(int view) {
		super("", null);
		this.state = new MainMenuHandler(this);
		this.listView = new DetailScreen2(this, state);
		listView.buildScreen(view);
		setContent(listView);
	}
}
