/*
 * Draws an optional colored title bar, then a paintContent hook for subclasses, then its ListRow
 * children in insertion order. layoutChildren stacks the children down from below the title with
 * one pixel between them and stretches the last child to the panel's bottom. It reruns on every
 * addChild and setBounds. As a ScreenListener, the panel reports key events as unhandled and
 * passes refresh and onCommand to the parent given at construction.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//标题栏面板类，包含标题和其他一些面板元素
public class TitledPanel implements ScreenListener {
    //基本属性
    private int index = 0;        //面板在屏幕上的索引编号
    //位置
    private int originX = 0;      //面板目标左上角x坐标
    private int cursorY = 0;      //面板目标左上角y坐标
    //大小
    private int width = 0;        //面板目标宽度
    private int height = 0;       //面板目标高度
    //标题相关属性
    protected String title;       //标题栏文字
    protected Font titleFont;     //标题栏文字字体
    protected int titleHeight;    //标题栏文字高度值
    //底色及文字颜色
    private int titleBarColor, titleTextColor;
    //包含的子元素
    private Vector children;      //列表包含的所有行元素
    //所属屏幕控制器代理
    protected ScreenListener parent = null;

    //面板构造器
    public TitledPanel(String title, ScreenListener parent) {
        titleFont = Font.getDefaultFont();  //取缺省字体
        titleHeight = titleFont.getHeight();//计算标题栏文字高度
        children = new Vector();
        titleBarColor = 0x2881C9;
        titleTextColor = 0xFFFFFF;

        //初始化标题栏文字
        this.title = title;
        // refresh and onCommand call parent without a null check, so a panel built with a null
        // parent throws when either is called.
        this.parent = parent;
    }

    //初始化面板位置及大小（x、y参数不使用，位置总是从0,0开始）
    public final void setBounds(int x, int y, int width, int height) {
        originX = 0;
        cursorY = 0;
        this.width = width;
        this.height = height;

        // Layout reads width and height, so children added before this call are placed again here
        // using the real size.
        layoutChildren();  //重新定位所有子元素位置
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    //取面板宽度值
    public final int getWidth() {
        return width;
    }

    //取面板高度值
    public final int getHeight() {
        return height;
    }

    //绘制面板
    protected void paint(Graphics g) {
        // Children are drawn last, on top of whatever paintTitle and paintContent drew.
        paintTitle(g);

        paintContent(g);

        for (int i = 0; i < children.size(); i++) {
            ((ListRow) children.elementAt(i)).paint(g);
        }
    }

    //绘制面板内容
    protected void paintContent(Graphics g) {
    }

    //绘制标题栏
    protected void paintTitle(Graphics g) {
        if (title == null || title.length() == 0) {
            return;
        }

        //记下之前的颜色及字体
        int prevColor = g.getColor();
        // The caller's color and font are restored after drawing so paintContent and the rows
        // start with the state they had before the title.
        Font prevFont = g.getFont();

        //填充标题栏背景，并输出标题栏文字
        g.setColor(titleBarColor);
        g.fillRect(0, 0, width, titleHeight);
        g.setFont(titleFont);
        g.setColor(titleTextColor);
        g.drawString(title, width / 2, 0, Graphics.HCENTER | Graphics.TOP);

        //恢复之前的颜色及字体
        g.setColor(prevColor);
        g.setFont(prevFont);
    }

    //添加子元素
    public final void addChild(ListRow row) {
        children.addElement(row);
        layoutChildren();  //重新定位所有子元素位置
    }

    //重新定位所有子元素位置
    private void layoutChildren() {
        int y, rowHeight, x, w;
        int i;
        ListRow row;
        x = originX;
        y = cursorY;

        //除过标题字体的空间
        if (title != null && title.length() > 0) {
            // The extra pixel leaves a gap under the title; an empty title is neither drawn nor
            // given space, which matches paintTitle.
            y += titleFont.getHeight() + 1;
        }

        w = width;
        // The loop stops one short of the last child and leaves i at its index; with a single
        // child the loop does not run and i stays 0.
        for (i = 0; i < children.size() - 1; ++i) {
            row = (ListRow) children.elementAt(i);
            rowHeight = row.getHeight();
            row.setBounds(x, y, w, rowHeight);
            y += rowHeight + 1;
        }

        //填充满底部剩余的列表空间
        if (children.size() > 0) {
            row = (ListRow) children.elementAt(i);
            // Example: height 320, title font height 16 and one earlier row of height 20. y starts
            // at 17 and becomes 38, so the last row gets 320 - 38 - 2 = 280. With no children the
            // guard skips this step.
            row.setBounds(x, y, w, height - y - 2);
        }
    }

    //以下均实现ScreenListener接口
    public boolean onKeyPressed(int keyCode) {
        // Returning false tells the caller the key was not consumed.
        return false;
    }

    public boolean onKeyReleased(int keyCode) {
        return false;
    }

    public boolean onKeyRepeated(int keyCode) {
        return false;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void refresh() {
        parent.refresh();
    }

    public void onCancel() {
    }

    public final boolean onCommand(String cmd) {
        return parent.onCommand(cmd);
    }

    public void onRecordSelected(int dirId, int id, int cnt){}

    public final void onSearch(int initKey, int type, int dirId, String editLabel, String title, String fileName, String recordLabel){}
    /**
     * Declared final, so subclasses cannot change this false result.
     */
    public final boolean shouldContinue(TitledPanel panel){
        return false;
    }
}
