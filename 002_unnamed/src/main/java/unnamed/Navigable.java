package unnamed;

//可导航接口
public interface Navigable {
    //判断当前对象是否处于可用状态
    boolean isActive();

    //更新显示
    void refresh();

    //取导航百分比
    int getProgress();
}
