/*
 * Lists system notices and opens one in a NoticeDetailScene when it is selected. buildUi, run by
 * the constructor, lays out title, footer and back key. showNotices then adds the list, using the
 * title and footer positions. cleanup() shows the scene, the right soft key returns through
 * preScene.cleanup(), and a detail scene comes back here through this scene's cleanup.
 */
package unnamed;

import java.util.Vector;

public class NoticeListScene implements Scene {

    private Popup          mainPanel;
    public Scene                     preScene;
    public TextWidget                titleItem;
    public Popup                     footerPanel;
    private ListView                 noticeList;

    public NoticeListScene() {
        buildUi();
    }

    public void buildUi() {
        mainPanel = new Popup();
        mainPanel.setX(0);
        mainPanel.setY(0);
        mainPanel.setWidth(AppConfig.screenWidth);
        mainPanel.setHeight(AppConfig.screenHeight);
        mainPanel.setImageByName("bg");
        mainPanel.setAlignFromName("CENTER");

        TextWidget title = (TextWidget) Registry.get("title");
        titleItem = new TextWidget();
        titleItem = (TextWidget) title.copyTo(titleItem);
        titleItem.setText("系统公告");
        Popup menu = (Popup) Registry.get("foot");

        footerPanel = new Popup();
        // The footer copy is kept so showNotices can read its height; the registry menu itself is
        // added to the panel.
        footerPanel = (Popup) (menu.copyTo(footerPanel));

        MenuItem exitBtn = (MenuItem) Registry.get("exit");
        exitBtn = (MenuItem) exitBtn.copyTo(new MenuItem());
        exitBtn.setText("返  回");

        mainPanel.addChild(titleItem);
        mainPanel.addChild(menu);
        mainPanel.addChild((Widget) exitBtn);
        mainPanel.setRightKey(exitBtn);
        exitBtn.applyAlignment("RIGHT");
        mainPanel.setScreen(this);
        mainPanel.setNavigable(true);
    }

    /**
     * 按键事件调用handleEvent函数处理事件
     * @param e KeyAction类型的event参数
     */

    public void handleEvent(KeyAction e) {
        if (e == null) {
            return;
        }
        // Back works as in the detail scene: the previous scene's cleanup shows it, and only
        // IptvMainScreen also makes this panel hide.
        if (e.getKeyCode() == -7) {

            if (mainPanel != null) {

                preScene.cleanup();

                if (preScene instanceof IptvMainScreen) {
                    mainPanel.setState(0);
                    mainPanel.setDepth(0);
                    mainPanel.setX(AppConfig.screenWidth);
                    mainPanel.setY(0);
                    mainPanel.hide();
                    TaskRunner.addTask(mainPanel);

                }

            }
        } else if (e.getKeyCode() == 8) {
            // Select opens the notice carried as the event payload, and payloads that are not
            // TextPair are ignored. The detail gets pair.value as its wrapped body with pair.label
            // appended, the same two fields each list item shows.
            Object obj = e.getPayload();
            if (obj != null && obj instanceof TextPair) {
                TextPair pair = (TextPair) obj;
                NoticeDetailScene scene = new NoticeDetailScene("系统公告",
                        pair.value);
                scene.preScene = this;
                scene.setContent(pair.label);
                scene.cleanup();
            }
        }

    }

    public void onEventEnd(KeyAction evt) {
    }

    public void showNotices(Vector notices) {

        // Builds a new list on each call: one ListItem per TextPair in vector order, with value as
        // text, label as label and the pair as tag. It sits right under the title and reaches 2 px
        // above the footer. On a 320 px screen with the title ending at 30 and a 30 px footer the
        // height is 258. An empty vector still adds and focuses an empty list.
        noticeList = new ListView();

        noticeList.setX(2);
        noticeList.setWidth(AppConfig.screenWidth - 4);
        noticeList.setY(titleItem.getY() + titleItem.getHeight());
        noticeList.setHeight(AppConfig.screenHeight - footerPanel.getHeight()
                - noticeList.getY() - 2);
        noticeList.setAlignment(ListView.ALIGN_MODE);

        for (int h = 0; h < notices.size(); h++) {
            TextPair pair = (TextPair) notices.elementAt(h);
            ListItem item = new ListItem();
            item.setText(pair.value);
            item.setTag(pair);
            item.setLabel(pair.label);
            noticeList.addChild(item);
        }

        mainPanel.addChild(noticeList);
        noticeList.setSelected(true);
        noticeList.setFilled(false);
        mainPanel.setActiveChild(noticeList);
    }

    public void cleanup() {
        // The panel is shown at x 0 and pushed; it pairs with the hide done in handleEvent when
        // returning to IptvMainScreen.
        mainPanel.setState(AppConfig.screenWidth);
        mainPanel.setDepth(0);
        mainPanel.setX(0);
        mainPanel.setY(0);
        mainPanel.show();
        TaskRunner.addTask(mainPanel);
        GameCanvas.pushScreen(mainPanel);
    }
}
