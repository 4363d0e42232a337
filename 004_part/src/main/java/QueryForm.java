/**
 * The search form: number query, common numbers, keyword search, category search and region picker.
 */
public class QueryForm extends BaseCanvas {
	public SearchScreenHandler state;
	public SearchPage controller;

	public QueryForm(int page) {
		super("", null);
		// The handler is made first because the page is built with it.
		this.state = new SearchScreenHandler(this);
		this.controller = new SearchPage(this, state);
		setContent(controller);
	}
}
