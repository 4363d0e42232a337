package unnamed;

//条目来源
public interface ItemSource {
    //取当前选中条目
    Item getSelected();

    //取条目数量
    int getCount();

    //判断指定位置的条目是否可以选中
    boolean isSelectable(int index);

    //取指定位置的条目
    Item getItem(int index);

    //判断指定条目是否位于当前条目来源中
    boolean contains(Item item);
}
