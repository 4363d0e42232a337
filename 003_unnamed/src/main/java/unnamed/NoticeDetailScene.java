/*
 * Shows one notice full-screen: a title, the wrapped body in a TextListPanel, and a back key. The
 * constructor builds the layout, cleanup() puts it on screen, and the right soft key (-7) calls
 * preScene.cleanup() to return. setContent appends further text after the body.
 */
package unnamed;

public class NoticeDetailScene implements Scene {

    private Popup        mainPanel;
    public Scene                   preScene;
    public TextListPanel           contentItem;

    public NoticeDetailScene(String title, String content) {
        buildUi(title, content);
    }

    public void buildUi(String title, String content) {

        mainPanel = new Popup();
        mainPanel.setX(0);
        mainPanel.setY(0);
        mainPanel.setWidth(AppConfig.screenWidth);
        mainPanel.setHeight(AppConfig.screenHeight);
        TextWidget titleOriginal = (TextWidget) Registry.get("title");

        TextWidget titleItem = new TextWidget();
        // Title settings are copied one by one from the registry template, and only this copy
        // receives the notice title.
        titleItem.setX(titleOriginal.getX());
        titleItem.setY(titleOriginal.getY());
        titleItem.setWidth(titleOriginal.getWidth());
        titleItem.setHeight(titleOriginal.getHeight());
        titleItem.setImage(titleOriginal.getImage());
        titleItem.setColor(titleOriginal.getColor());
        titleItem.setFontColor(titleOriginal.getFontColor());
        titleItem.setFilled(titleOriginal.isFilled());
        titleItem.setText(title);

        Popup menu = (Popup) Registry.get("foot");

        // The footer copy only supplies its height for the content layout; the registry footer
        // itself is what gets added to the panel.
        Popup footerPanel = (Popup) (menu.copyTo(new Popup()));

        MenuItem exitBtn = (MenuItem) Registry.get("exit");
        exitBtn = (MenuItem) exitBtn.copyTo(new MenuItem());
        exitBtn.setText("返  回");

        contentItem = new TextListPanel();
        contentItem.setX(0);
        // Content fills the space between title and footer with 3 px gaps: on a 320 px screen with
        // a 30 px title and 30 px footer it sits at y 33 with height 320 - 33 - 30 - 3 = 254.
        contentItem.setY(titleItem.getHeight() + 3);
        contentItem.setWidth(AppConfig.screenWidth);
        contentItem.setFont(AppConfig.smallFont);
        contentItem.setFontColor(0x000000);
        contentItem.setHeight(AppConfig.screenHeight - contentItem.getY()
                - footerPanel.getHeight() - 3);
        contentItem.setWrappedText(content);
        mainPanel.addChild(contentItem);
        mainPanel.addChild(titleItem);
        mainPanel.addChild(menu);
        mainPanel.addChild((Widget) exitBtn);
        mainPanel.setRightKey(exitBtn);
        mainPanel.setScreen(this);
        // The content panel is the active, selected child from the start.
        mainPanel.setActiveChild(contentItem);
        contentItem.setSelected(true);
    }

    public void setContent(String content) {
        contentItem.addTextItem(content);
    }

    /**
     * 按键事件调用handleEvent函数处理事件
     * @param e KeyAction类型的event参数
     */

    public void handleEvent(KeyAction e) {
        if (e == null) {
            return;
        }
        // The back key hands control to the previous scene's cleanup; only when that scene is
        // IptvMainScreen is this panel also moved off and hidden. preScene must be set before this
        // key arrives.
        if (e.getKeyCode() == -7) {

            if (mainPanel != null) {

                preScene.cleanup();
                GameCanvas.previousScreen = null;
                GameCanvas.previousScreen = null;
                if (preScene instanceof IptvMainScreen) {
                    mainPanel.setState(0);
                    mainPanel.setDepth(0);
                    mainPanel.setX(AppConfig.screenWidth);
                    mainPanel.setY(0);
                    mainPanel.hide();
                    TaskRunner.addTask(mainPanel);

                }

            }
        }
    }

    public void onEventEnd(KeyAction evt) {
    }

    public void cleanup() {
        // The panel is shown at x 0 and pushed; it pairs with setState(0), setX(screenWidth) and
        // hide() on the way back.
        mainPanel.setState(AppConfig.screenWidth);
        mainPanel.setDepth(0);
        mainPanel.setX(0);
        mainPanel.setY(0);
        mainPanel.show();
        TaskRunner.addTask(mainPanel);
        GameCanvas.pushScreen(mainPanel);
    }
}
