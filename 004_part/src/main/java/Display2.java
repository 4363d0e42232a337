/**
 * The search form: number query, common numbers, keyword search, category search and region picker.
 */
public class Display2 extends BaseCanvas {
	public SearchScreenHandler state;
	public SearchPage controller;

	public Display2(int page) {
		super("", null);
		this.state = new SearchScreenHandler(this);
		this.controller = new SearchPage(this, state);
		setContent(controller);
	}
}
