/*
 * Holds one page of string items with a current position and a count. The count is set on its own,
 * not taken from the array, and the array is stored as given, not copied.
 */
package unnamed;

/**
 * 字符串列表页数据
 */
public final class StringListPage
{

	/**
	 * 内容项
	 */
    private String[] items;
    
    /**
     * 当前内容项索引
     */
    private int position;
    
    /**
     * 内容项数量
     */
    private int count;

    public StringListPage()
    {
        items = null;
        position = 0;
        count = 0;
    }

    public final int getCount()
    {
        return count;
    }

    public final void setCount(int i)
    {
        count = i;
    }

    public final int getPosition()
    {
        return position;
    }

    public final void setPosition(int i)
    {
        position = i;
    }

    public final String[] getItems()
    {
        return items;
    }

    public final void setItems(String as[])
    {
        items = as;
    }
}
