package unnamed;

//行元素内容改变时的监听接口
public interface ControlListener {
    void onControlEvent(ListRow control);
}
