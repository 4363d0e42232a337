/*
 * Search screen that shows a wrapped three-line prompt in resultList and binds an "ec"
 * WordDictionary as its data source. Each event from the input field refreshes the results.
 */
package unnamed;

public final class SearchScreen extends BaseSearchScreen {

    public SearchScreen(String title, ScreenListener parent) {
        super(title, parent, 0);
        String promoteInfo;
        if (AppConfig.isSymbian) {
            // Traditional characters are used on Symbian and Simplified ones elsewhere. The '\n'
            // marks split the prompt into lines in wrap mode.
            promoteInfo = "請在上面的輸\n入框中輸入您\n要查詢的單詞";
        } else {
            promoteInfo = "请在上面的输\n入框中输入您\n要查询的单词";
        }
        resultList.setText(promoteInfo);
        resultList.setWrap(true);
        dictionary = new WordDictionary("ec");
        resultList.setDataSource(dictionary);
    }

    public final void onControlEvent(ListRow list) {
        if (list == inputField) {
            updateResults();
        }
    }
}
