/*
 * Builds a two-entry list screen with its command menu and handles the list's commands as its
 * Callback. Entries are told apart by their sub-text. The "change" command swaps the menu between
 * four membership commands and a single open command, depending on the selected entry. Membership
 * commands queue DataRecord requests on the current scene's online channel or show a confirmation
 * form. The back command pops the shared view stack and pushes the playback screen. All shared
 * state lives in static MusicAppState fields.
 */
package unnamed;

public final class MainMenuScreen implements Callback {

    /**
     * The list fills the screen minus the top and bottom bar images; for example, a 320-pixel
     * screen with 30-pixel bars gives a height of 260.
     */
    private ListPanel list = new ListPanel(0, 0, MusicAppState.screenWidth, MusicAppState.screenHeight - Resources.topBarImage.getHeight() - Resources.bottomBarImage.getHeight(), false);
    private String[] options = {
        "加入音乐俱乐部",
        "访问音乐俱乐部"
    };
    /**
     * Not added by the constructor; it appears only after "change" selects the second entry.
     */
    private MenuCommand openCommand = new MenuCommand(1, "打开");
    private MenuCommand backCommand = new MenuCommand(1, "返回");
    private MenuCommand queryLevelCommand = new MenuCommand(1, "查询会员级别");
    private MenuCommand openNormalCommand = new MenuCommand(1, "开通普通会员");
    private MenuCommand openPremiumCommand = new MenuCommand(1, "开通高级会员");
    private MenuCommand cancelMemberCommand = new MenuCommand(1, "注销会员");

    /**
     * The starting menu is the same one "change" builds for the first entry: four membership
     * commands, then back added through addMenuItemAt.
     */
    public MainMenuScreen() {
        for (int i = 0; i < options.length; i++) {
            list.addItem(new ListItem(Resources.itemIcon, options[i], null));
        }

        list.addMenuItem(queryLevelCommand);
        list.addMenuItem(openNormalCommand);
        list.addMenuItem(openPremiumCommand);
        list.addMenuItem(cancelMemberCommand);

        list.addMenuItemAt(backCommand);
        list.setListener(this);
        list.setCallback(MusicAppState.currentView);
    }

    public final BaseScreen getList() {
        return list;
    }

    /**
     * Commands held in this class's fields are matched by identity. "select" and "change" arrive
     * as other MenuCommand objects and are matched by their text.
     */
    public final void onResult(MenuCommand c, BaseScreen screen, CanvasItem item) {
        ListItem listItem = (ListItem) list.getSelectedItem();

        if (c.getText().equals("select")) {
        }

        // The popped view is rendered first, then the playback screen is pushed in its place.
        if (c == backCommand) {
            MusicAppState.renderWithRotation(MusicAppState.currentView.pop(), false);
            MusicAppState.currentView.push(MusicAppState.currentScene.playbackScreen);
        } else if (c == openCommand || c.getText().equals("select")) {
            // With no selection, select, open and every membership command do nothing.
            if (listItem == null) {
                return;
            }
            // Only the second entry acts here. It opens the configured club address when one is
            // set and a fixed fallback address otherwise.
            if (listItem.getSubText().equals("访问音乐俱乐部")) {
                if (RemoteTask.clubUrl == null) {
                    PlatformLauncher.openUrl("http://wap.club.example");
                } else {
                    PlatformLauncher.openUrl(RemoteTask.clubUrl);
                }
            }
        } else if (c.getText().equals("change")) {
            if (listItem == null) {
                return;
            }
            if (listItem.getSubText().equals("加入音乐俱乐部")) {
                // The menu is cleared before rebuilding so repeated changes do not stack duplicate
                // items.
                list.clearMenu();

                list.addMenuItem(queryLevelCommand);
                list.addMenuItem(openNormalCommand);
                list.addMenuItem(openPremiumCommand);
                list.addMenuItem(cancelMemberCommand);

                list.addMenuItemAt(backCommand);
            } else {
                list.clearMenu();

                list.addMenuItem(openCommand);
                list.addMenuItemAt(backCommand);
            }
        } else if (c == queryLevelCommand) {
            if (listItem == null) {
                return;
            }
            // Queues a request with record type 25 on the scene's online channel; the screen
            // itself does not change here.
            DataRecord request = new DataRecord(
                    "http://mclient.example/submc/?optype=3", 
                    (byte) 25, null, 1);
            MusicAppState.currentScene.onlineChannel.enqueueRequest(request);
        } else if (c == openNormalCommand) {
            if (listItem == null) {
                return;
            }
            // The normal and premium commands send the same record type 22 and differ only in the
            // subclass parameter. Normal sets isPaidMember to true and premium sets it to false,
            // and both clear isRingtoneMode.
            DataRecord request = new DataRecord(
                    "http://mclient.example/help/?class=1&subclass=1",
                    (byte) 22,
                    null, 1);
            MusicAppState.currentScene.onlineChannel.enqueueRequest(request);
            MusicAppState.currentScene.isPaidMember = true;
            MusicAppState.currentScene.onlineChannel.isRingtoneMode = false;
        } else if (c == openPremiumCommand) {
            if (listItem == null) {
                return;
            }
            DataRecord request = new DataRecord(
                    "http://mclient.example/help/?class=1&subclass=2",
                    (byte) 22,
                    null, 1);
            MusicAppState.currentScene.onlineChannel.enqueueRequest(request);
            MusicAppState.currentScene.isPaidMember = false;
            MusicAppState.currentScene.onlineChannel.isRingtoneMode = false;
        } else if (c == cancelMemberCommand) {
            if (listItem == null) {
                return;
            }
            // 注销会员业务
            MusicAppState.currentScene.commentForm.deleteAll();
            MusicAppState.currentScene.commentForm.removeCommand(MusicAppState.currentScene.backCommand);
            MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.yesCommand);
            MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.noCommand);
            MusicAppState.currentScene.commentForm.setTitle("注销会员");
            MusicAppState.currentScene.commentForm.append("确认变更此服务？");
            MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.commentForm);
        }
    }
}
