package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//面板中的行元素（输入框、结果列表）基类
public class ListRow {

    //位置及大小
    protected int x, y, width, height;

    //行本身的高度，面板按此排列非末行
    private int rowHeight;

    //文字字体
    protected Font textFont = Font.getDefaultFont();

    public ListRow(String title) {
    }

    public int getHeight() {
        return rowHeight;
    }

    public void setHeight(int height) {
        rowHeight = height;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    //可显示文字的宽度，除去右侧滚动条
    public int getTextWidth() {
        return width - 10;
    }

    public void paint(Graphics g) {
        paintText(g);
    }

    //绘制行内文字
    public void paintText(Graphics g) {
    }
}
