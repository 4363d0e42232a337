/*
 * ScrollText panel in which setShowResults forwards its flag to setWrap, and search wraps the
 * query in a WordRecord for dataSource.contains, returning early when no data source is set.
 */
package unnamed;

public final class WordListScreen extends ScrollText {

    public WordListScreen(String title, Navigable parent) {
        super(title, parent);
    }

    //true时显示提示文字，false时显示查询结果
    public final void setShowResults(boolean showPrompt) {
        setWrap(showPrompt);
    }

    public final void search(String query) {
        if (dataSource == null) return;
        WordRecord q = new WordRecord(query);
        dataSource.contains(q);
    }
}
