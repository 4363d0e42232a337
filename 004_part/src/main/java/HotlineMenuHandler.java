/**
 * Handles commands and item events for a ResultForm whose controller holds result rows in items3,
 * paged by curPage and pageSize. Commands are routed into the same navigation as item events, and
 * select replays the focused item as action 5. Paging forward moves within rows already loaded. On
 * the last loaded page, when the server reports more rows, it starts an HttpFetcher on nextUrl
 * into the controller. Choosing a result row loads its detail into the shared AppMain.settingsForm
 * list view, which is reused when it already holds the same id and level.
 */
public final class HotlineMenuHandler implements MenuListener {

    private ResultForm screen;

    private Command backCommand = new Command("\u8fd4\u56de", 3, 1);
    private Command selectCommand = new Command("\u9009\u62e9", 1, 1);
    private Command dialCommand = new Command("\u62e8\u53f7", 1, 1);

    public HotlineMenuHandler(ResultForm screen) {
        this.screen = screen;
        screen.handleEvent(this);
        screen.setDefaultFont(Fonts.defaultFont);
        screen.getButtonManager().setColors(0, 0xffffff);
    }

    /**
     * Back depends on getLevel(). At 0 or 1 the controller is reset and the main form is shown at
     * its own current level. At 2 screen 0 is rebuilt and the buttons are redrawn to match.
     */
    public void onItemSelected(Command cmd) {
        if (cmd == backCommand) {
            switch (screen.controller.getLevel()) {
                case 0:
                case 1:
                    screen.controller.reset();
                    AppMain.showMainForm(AppMain.mainForm.controller.getLevel());
                    break;
                case 2:
                    screen.controller.buildScreen(0);
                    refreshCommands();
                    break;
            }
        }
        if (cmd == selectCommand) {
            onItemChanged(screen.controller.getFocusedItem(), 5);
        }
        if (cmd == dialCommand) {
            dial("4006116114");
        }
    }

    /**
     * Action 3 steps back a page and action 4 steps forward, both only at level 0. Action 5 acts
     * on the item by its type code.
     */
    public void onItemChanged(UiItem item, int action) {
        int index;
        switch (action) {
            case 3:
                switch (screen.controller.getLevel()) {
                    case 0:
                        if (screen.controller.curPage > 1) {
                            screen.controller.curPage--;
                            screen.controller.buildScreen(0);
                        }
                        break;
                }
                break;
            case 4:
                switch (screen.controller.getLevel()) {
                    case 0:
                        // index is the offset of the current page's first row in items3. A fetch
                        // is needed only when fewer rows are loaded than totalCount and the
                        // current page is the last loaded one. Example: pageSize 10, totalCount 35
                        // and 20 rows loaded. On curPage 2, index 10 >= 10, so the next page is
                        // requested. On curPage 1, index 0 < 10, so page 2 is rebuilt from memory.
                        index = (screen.controller.curPage - 1) * screen.controller.pageSize;
                        if (screen.controller.items3.size() < screen.controller.totalCount && index >= screen.controller.items3.size() - screen.controller.pageSize) {
                            // curPage is advanced before the fetch starts, and only while it is
                            // below maxPage.
                            if (screen.controller.curPage < screen.controller.maxPage) {
                                screen.controller.curPage++;
                            }
                            AppMain.showLoginForm(screen);
                            WaitScreen.loadingText = "\u6b63\u5728\u67e5\u8be2";
                            new HttpFetcher(2, screen.controller.nextUrl, screen.controller);
                        } else if (screen.controller.curPage < screen.controller.maxPage) {
                            screen.controller.curPage++;
                            screen.controller.buildScreen(0);
                        }
                        break;
                }
                break;
            case 5:
                switch (item.getType()) {
                    case 4:
                        // Type 4 items act by their order: 1 and 3 ask the platform to call a
                        // fixed number, and 2 opens screen 2, whose buttons include dial.
                        switch (screen.controller.getFocusedItem().getOrder()) {
                            case 1:
                                try {
                                    AppMain.midlet.platformRequest("tel:116114");
                                } catch (Exception ex2) {
                                    ex2.printStackTrace();
                                }
                                break;
                            case 2:
                                screen.controller.buildScreen(2);
                                refreshCommands();
                                break;
                            case 3:
                                try {
                                    AppMain.midlet.platformRequest("tel:4006116114");
                                } catch (Exception ex2) {
                                    ex2.printStackTrace();
                                }
                                break;
                        }
                        break;
                    case 33:
                        dial("4006116114");
                        break;
                    case 44:
                        switch (screen.controller.getLevel()) {
                            case 0:
                                // The first three rows of screen 0 are not results, so the row
                                // index is shifted down by 3 and then by the rows of earlier
                                // pages. Example: curPage 2, pageSize 10 and selected index 4 give
                                // 1 + 10 = 11 in items3. Element 1 of that entry is the id sent to
                                // the server.
                                if (screen.controller.getSelectedIndex() > 2) {
                                    AppMain.showLoginForm(screen);
                                    if (AppMain.settingsForm == null) {
                                        AppMain.settingsForm = new ListScreen(10);
                                    }
                                    index = screen.controller.getSelectedIndex() - 3;
                                    index = (screen.controller.curPage - 1) * screen.controller.pageSize + index;
                                    String[] item2 = (String[]) screen.controller.items3.elementAt(index);
                                    // When the shared list view already holds this id and the same
                                    // level, it is shown without a new request.
                                    if (AppMain.settingsForm.listView.errorMsg == item2[1] && AppMain.settingsForm.listView.listState == screen.controller.level) {
                                        AppMain.showSettingsForm(0);
                                    } else {
                                        // Otherwise the list view is switched to the new id and
                                        // level and reset before the fetch fills it. The detail
                                        // script depends on the main form's level: showCo at level
                                        // 0 and showHy otherwise.
                                        AppMain.settingsForm.listView.errorMsg = item2[1];
                                        AppMain.settingsForm.listView.pageSize = 0;
                                        AppMain.settingsForm.listView.listState = screen.controller.level;
                                        AppMain.settingsForm.listView.reset();
                                        WaitScreen.loadingText = "\u6b63\u5728\u67e5\u8be2";
                                        String showurl = AppConfig.baseUrl + "showHy.php?version=" + AppConfig.appId + "&id=" + item2[1];
                                        if (AppMain.mainForm.controller.getLevel() == 0) {
                                            showurl = AppConfig.baseUrl + "showCo.php?version=" + AppConfig.appId + "&id=" + item2[1];
                                        }
                                        new HttpFetcher(2, showurl, AppMain.settingsForm.listView);
                                    }
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Prefixes tel: and hands the number to the platform. Any exception is only printed.
     */
    private void dial(String number) {
        try {
            AppMain.midlet.platformRequest("tel:" + number);
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    /**
     * Removes all three commands and clears the button manager before adding the set for the
     * current level, so buttons do not pile up across level changes. Levels above 2 get none.
     */
    public void refreshCommands() {
        screen.removeButton(backCommand);
        screen.removeButton(selectCommand);
        screen.removeButton(dialCommand);

        screen.getButtonManager().clear();
        int level = screen.controller.getLevel();
        switch (level) {
            case 0:
                screen.addButton(backCommand);
                screen.addButton(selectCommand);
                break;
            case 1:
                screen.addButton(backCommand);
                screen.addButton(selectCommand);
                break;
            case 2:
                screen.addButton(dialCommand);
                screen.addButton(backCommand);
                break;
        }
    }
}
