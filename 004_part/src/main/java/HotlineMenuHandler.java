public final class HotlineMenuHandler implements MenuListener {

    private MainScreen2 screen;

    private Command backCommand = new Command("\u8fd4\u56de", 3, 1);
    private Command selectCommand = new Command("\u9009\u62e9", 1, 1);
    private Command dialCommand = new Command("\u62e8\u53f7", 1, 1);

    public HotlineMenuHandler(MainScreen2 screen) {
        this.screen = screen;
        screen.handleEvent(this);
        screen.setDefaultFont(Fonts.defaultFont);
        screen.getButtonManager().setColors(0, 0xffffff);
    }

    public void onItemSelected(Command cmd) {
        if (cmd == backCommand) {
            switch (screen.controller.getLevel()) {
                case 0:
                case 1:
                    screen.controller.reset();
                    App.showMainForm(App.mainForm.controller.getLevel());
                    break;
                case 2:
                    screen.controller.showPage(0);
                    refreshCommands();
                    break;
            }
        }
        if (cmd == selectCommand) {
            onItemChanged(screen.controller.getCurrentItem(), 5);
        }
        if (cmd == dialCommand) {
            dial("4006116114");
        }
    }

    public void onItemChanged(UiItem item, int action) {
        int index;
        switch (action) {
            case 3:
                switch (screen.controller.getLevel()) {
                    case 0:
                        if (screen.controller.pageIndex > 1) {
                            screen.controller.pageIndex--;
                            screen.controller.showPage(0);
                        }
                        break;
                }
                break;
            case 4:
                switch (screen.controller.getLevel()) {
                    case 0:
                        index = (screen.controller.pageIndex - 1) * screen.controller.subIndex;
                        if (screen.controller.items.size() < screen.controller.maxItems && index >= screen.controller.items.size() - screen.controller.subIndex) {
                            if (screen.controller.pageIndex < screen.controller.pageCount) {
                                screen.controller.pageIndex++;
                            }
                            App.showLoginForm(screen);
                            LoadingScreen.loadingText = "\u6b63\u5728\u67e5\u8be2";
                            new HttpFetcher(2, screen.controller.queryUrl, screen.controller);
                        } else if (screen.controller.pageIndex < screen.controller.pageCount) {
                            screen.controller.pageIndex++;
                            screen.controller.showPage(0);
                        }
                        break;
                }
                break;
            case 5:
                switch (item.getType()) {
                    case 4:
                        switch (screen.controller.getCurrentItem().getOrder()) {
                            case 1:
                                try {
                                    App.midlet.platformRequest("tel:116114");
                                } catch (Exception ex2) {
                                    ex2.printStackTrace();
                                }
                                break;
                            case 2:
                                screen.controller.showPage(2);
                                refreshCommands();
                                break;
                            case 3:
                                try {
                                    App.midlet.platformRequest("tel:4006116114");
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
                                if (screen.controller.getRowCount() > 2) {
                                    App.showLoginForm(screen);
                                    if (App.settingsForm == null) {
                                        App.settingsForm = new ListScreen(10);
                                    }
                                    index = screen.controller.getRowCount() - 3;
                                    index = (screen.controller.pageIndex - 1) * screen.controller.subIndex + index;
                                    String[] item2 = (String[]) screen.controller.items.elementAt(index);
                                    if (App.settingsForm.listView.remark == item2[1] && App.settingsForm.listView.mode == screen.controller.level) {
                                        App.showSettingsForm(0);
                                    } else {
                                        App.settingsForm.listView.remark = item2[1];
                                        App.settingsForm.listView.queryType = 0;
                                        App.settingsForm.listView.mode = screen.controller.level;
                                        App.settingsForm.listView.reset();
                                        LoadingScreen.loadingText = "\u6b63\u5728\u67e5\u8be2";
                                        String showurl = ServerConfig.baseUrl + "showHy.php?version=" + ServerConfig.appId + "&id=" + item2[1];
                                        if (App.mainForm.controller.getLevel() == 0) {
                                            showurl = ServerConfig.baseUrl + "showCo.php?version=" + ServerConfig.appId + "&id=" + item2[1];
                                        }
                                        new HttpFetcher(2, showurl, App.settingsForm.listView);
                                    }
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    }

    private void dial(String number) {
        try {
            App.midlet.platformRequest("tel:" + number);
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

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
