package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//文字输出
public final class TextDraw {

    //以font字体在(x,y)左上角输出text，调用者负责恢复字体
    public static void drawText(Graphics g, Font font, String text, int x, int y) {
        g.setFont(font);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
