/*
 * Search screen in mode 1: puts a hint text in the result list, binds a WordDictionary created
 * with "ce" as the list's data source, and forwards cancel to the parent listener.
 */
package unnamed;

public final class WordQueryScreen
        extends BaseSearchScreen {
    private ScreenListener listener;

    /**
     * 构造此窗口
     * @param searchTitle 显示的标题文字
     */
    public WordQueryScreen(String searchTitle, ScreenListener parent) {
        super(searchTitle, parent, 1);
        String s = AppConfig.isSymbian ? "請在上面的輸\n入框中輸入您\n要查詢的單詞":"请在上面的输\n入框中输入您\n要查询的单词";
        resultList.setText(s);
        resultList.setShowResults(true);
        dictionary = new WordDictionary("ce");
        resultList.setDataSource(dictionary);
        listener = parent;
    }


    public final void onCancel() {
        listener.onCancel();
    }
}
