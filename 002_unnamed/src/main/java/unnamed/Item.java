package unnamed;

//条目来源中的条目，文字即词条
public abstract class Item {

    //取词条
    public abstract String getWord();

    //取显示文字
    public String getText() {
        return getWord();
    }

    //取查询用的词条
    public String getValue() {
        return getWord();
    }
}
