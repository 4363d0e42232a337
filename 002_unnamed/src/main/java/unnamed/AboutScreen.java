/*
 * Panel that draws a background image centred on the screen and the back-button focus frame. Over
 * the image it writes the app title with a version label below it. The image is loaded on the
 * first paint and reused after that. Hiding the panel is turned into the "return" command.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen extends TitledPanel {

    private Image aboutImage = null;
    private String appName;

    public AboutScreen(String title, ScreenListener parent) {
        super(title, parent);
        appName = AppConfig.titleText;
    }

    protected final void paint(Graphics g) {

        // Loaded lazily on the first paint and kept for later repaints.
        if (aboutImage == null) {
            /*背景图片初始化*/
            loadImage();
        }
        /*绘制背景图片*/
        int imgX = (getWidth() - aboutImage.getWidth()) / 2;
        int imgY = (getHeight() - aboutImage.getHeight()) / 2;
        // Clamped so that an image larger than the screen is pinned to the top-left corner rather
        // than drawn at a negative offset.
        if (imgX < 0) {
            imgX = 0;
        }
        if (imgY < 0) {
            imgY = 0;
        }
        g.drawImage(aboutImage, imgX, imgY, Graphics.TOP | Graphics.LEFT);

        /*绘制选择框架*/
        UiImages.drawBackButtonFocus(g);

        /*绘制文字*/
        imgX = (getWidth() - AppConfig.defaultFont.stringWidth(appName)) / 2;
        // The title is centred vertically and then raised 15 pixels to leave room for the version
        // line below it.
        imgY = (getHeight() - AppConfig.defaultFont.getHeight()) / 2 - 15;
        if (imgX < 0) {
            imgX = 0;
        }
        if (imgY < 0) {
            imgY = 0;
        }
        g.setColor(AppConfig.COLOR_TEXT);
        g.drawString(appName, imgX, imgY, Graphics.TOP | Graphics.LEFT);
        // The version line sits two font heights below the title. The label starts 2 px right of
        // the title's left edge, and the number starts halfway along the title's width. Example: a
        // title 80 px wide at x 48 puts the number at x 88.
        g.drawString("版本", imgX + 2, imgY + (AppConfig.defaultFont.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
        g.drawString("2.1.1", imgX + AppConfig.defaultFont.stringWidth(appName) / 2, imgY + (AppConfig.defaultFont.getHeight() << 1), Graphics.TOP | Graphics.LEFT);

    }

    private void loadImage() {
        /*初始化背景图片*/
        if (aboutImage != null) {
            aboutImage = null;
        }
        try {
            aboutImage = Image.createImage("/res/about.png");
        } catch (IOException ex) {
            System.out.print("Load about image error");
        }
    }

    public final void onHide() {
        // Leaving the screen behaves the same as choosing the "return" command.
        onCommand("return");
    }
}
