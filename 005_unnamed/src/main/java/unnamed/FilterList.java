/*
 * A ListPanel that wraps each added item's tag in an ItemMatch. getMatches collects, in list order
 * into a new SelectableList, the wrapped values of the items whose ItemMatch reports a match.
 */
package unnamed;

public final class FilterList extends ListPanel {
	public FilterList(int itemsPerPage, int x, int y, int width, boolean focusable) {
		super(0, x, y, width, focusable);
	}

	public void addItem(ListItem item) {
		Object dataObject;
		dataObject = item.getTag();
		item.setTag(new ItemMatch(dataObject));
		super.addItem(item);
	}

	public SelectableList getMatches() {
		SelectableList matches = new SelectableList();
		for (int idx = 0; idx < listView.getCount(); ++idx) {
			ListItem item = (ListItem) listView.getItemAt(idx);
			ItemMatch itemMatch = (ItemMatch) item.getTag();

			if (itemMatch.isMatch()) {
				matches.add(itemMatch.getValue());
			}
		}
		return matches;
	}
}
