package unnamed;

public final class WordListScreen extends ScrollText {

    public WordListScreen(String title, Navigable parent) {
        super(title, parent);
    }

    public final void search(String query) {
        if (dataSource == null) return;
        WordRecord q = new WordRecord(query);
        dataSource.contains(q);
    }
}
