/**
 * Turns soft-key commands and item events on a QueryForm into search requests and list navigation,
 * with the controller's getLevel() naming the current screen (0 to 4). Screens 0 and 2 submit
 * free-text searches, screen 1 dials the focused phone entry, and screen 3 browses category and
 * region lists and submits a typed search. Screen 4 browses region levels only. Every search
 * builds a URL from form values, makes sure AppMain.resultForm exists, resets its controller and
 * starts an HttpFetcher that fills it. Browsing steps searchType or the level field, calls
 * loadLevel, and undoes the step when loadLevel returns false.
 */
public final class SearchScreenHandler implements MenuListener {

    private QueryForm screen;

    private Command backCommand = new Command("\u8fd4\u56de", 3, 1);
    private Command selectCommand = new Command("\u9009\u62e9", 1, 1);
    private Command dialCommand = new Command("\u62e8\u53f7", 1, 1);

    public SearchScreenHandler(QueryForm screen) {
        this.screen = screen;
        screen.handleEvent(this);
        screen.setDefaultFont(Fonts.defaultFont);
        screen.getButtonManager().setColors(0, 0xffffff);
    }

    /**
     * Commands are replayed as item events on the focused item: back as action 7 and select as
     * action 5. Dial needs the focused item to be a PhoneLinkItem, otherwise the cast throws.
     */
    public void onItemSelected(Command cmd) {
        if (cmd == backCommand) {
            onItemChanged(screen.controller.getFocusedItem(), 7);
        }
        if (cmd == selectCommand) {
            onItemChanged(screen.controller.getFocusedItem(), 5);
        }
        if (cmd == dialCommand) {
            dial(((PhoneLinkItem) screen.controller.getFocusedItem()).phoneNumber);
        }
    }

    /**
     * Dispatches first on the action code, then on getLevel(), then on the item's type code.
     * Combinations not listed are ignored.
     */
    public void onItemChanged(UiItem item, int action) {
        switch (action) {
            case 3:
            case 4:
                // At screens 0 and 1, a type-5 item's sub-selection picks the screen: 0 and 3 lead
                // to 0, 1 to 1, and 2 to 2. Each choice is followed by refreshCommands so the
                // buttons match.
                switch (screen.controller.getLevel()) {
                    case 0:
                    case 1:
                        switch (item.getType()) {
                            case 5:
                                switch (screen.controller.getSubSelectedIndex()) {
                                    case 0:
                                        screen.controller.setLevel(0);
                                        refreshCommands();
                                        break;
                                    case 1:
                                        screen.controller.setLevel(1);
                                        refreshCommands();
                                        break;
                                    case 2:
                                        screen.controller.setLevel(2);
                                        refreshCommands();
                                        break;
                                    case 3:
                                        screen.controller.setLevel(0);
                                        refreshCommands();
                                        break;
                                }
                                break;
                        }
                        break;
                    case 2:
                    case 3:
                        switch (item.getType()) {
                            case 5:
                                System.out.println("BookmarkSelectedIndex=" + screen.controller.getSubSelectedIndex());
                                // At screens 2 and 3, sub-selection 0 returns to screen 2.
                                // Sub-selection 1 opens screen 3 after making sure its lists are
                                // loaded.
                                switch (screen.controller.getSubSelectedIndex()) {
                                    case 0:
                                        screen.controller.savedIndex = 0;
                                        screen.controller.setLevel(2);
                                        refreshCommands();
                                        break;
                                    case 1:
                                        // The category list is reloaded from its top level when
                                        // searchType is not 0 or no category items exist. The
                                        // keyword list is turned on only in that case.
                                        if (screen.controller.searchType != 0 || screen.controller.categoryItems == null) {
                                            screen.controller.loadLevel(0, null);
                                            screen.controller.useKeywordList = true;
                                        }
                                        // The region list is reloaded when the level field is not
                                        // 0 or no region items exist. With no regionChooser yet it
                                        // loads level 0 with true. Otherwise it reloads the
                                        // current level from the chooser's details with false.
                                        if (screen.controller.level != 0 || screen.controller.regionItems == null) {
                                            if (screen.controller.regionChooser == null) {
                                                screen.controller.loadLevel(0, null, true);
                                            } else {
                                                screen.controller.loadLevel(screen.controller.level, screen.controller.regionChooser.details, false);
                                            }
                                        }
                                        screen.controller.savedIndex = 0;
                                        screen.controller.setLevel(3);
                                        refreshCommands();
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Action 7 is the back path: screens 0 to 2 leave for AppMain's current screen.
            case 7:
                switch (screen.controller.getLevel()) {
                    case 0:
                    case 1:
                    case 2:
                        AppMain.showCurrentScreen();
                        break;
                    case 3:
                        // On screen 3, back first climbs one category level and leaves the form
                        // only at searchType 0. If loadLevel returns false the decrement is
                        // undone, so searchType keeps matching the list that is shown.
                        if (screen.controller.searchType > 0) {
                            screen.controller.searchType--;
                            if (screen.controller.searchType < 0) {
                                screen.controller.searchType = 0;
                            }
                            if (!screen.controller.loadLevel(screen.controller.searchType, screen.controller.categoryChooser.details)) {
                                screen.controller.searchType++;
                            }
                            screen.controller.savedIndex = screen.controller.getSelectedIndex();
                            screen.controller.useKeywordList = true;
                            screen.controller.setLevel(3);
                        } else {
                            AppMain.showCurrentScreen();
                        }
                        break;
                    // Screen 4 returns to screen 3 with savedIndex cleared and without reloading
                    // any list.
                    case 4:
                        screen.controller.savedIndex = 0;
                        screen.controller.setLevel(3);
                        break;
                }
                break;
            case 5:
            case 6:
                switch (screen.controller.getLevel()) {
                    case 0:
                        // At screen 0, a type-4 item submits a text search and a type-8 item is
                        // passed key 5 through its own onKey.
                        switch (item.getType()) {
                            case 4:
                                AppMain.showLoginForm(screen);
                                // The result form is created once and reused by every search in
                                // this handler.
                                if (AppMain.resultForm == null) {
                                    AppMain.resultForm = new ResultForm(3);
                                }
                                String str = screen.controller.cityField.getCaption();
                                String crtValue = screen.controller.titleField.getCaption();
                                // Each caption goes to UTF-8 bytes, then ByteEncoder, then
                                // UrlEncoder, and is prefixed with its parameter name, so the city
                                // caption ends as &city= followed by the doubly encoded text. An
                                // exception is swallowed, and any caption not yet converted is
                                // passed to UrlEncoder as raw text.
                                try {
                                    str = ByteEncoder.encode(str.getBytes("UTF-8"));
                                    crtValue = ByteEncoder.encode(crtValue.getBytes("UTF-8"));
                                } catch (Exception ex) {
                                }
                                str = "&city=" + UrlEncoder.encode(str);
                                crtValue = "&str=" + UrlEncoder.encode(crtValue);
                                String url;
                                // getLevel() 2 selects the searchHy script with result level 1.
                                // Any other value selects searchCo with result level 0. Both
                                // request page 1.
                                if (screen.controller.getLevel() == 2) {
                                    WaitScreen.loadingText = "\u6b63\u5728\u641c\u7d22";
                                    AppMain.resultForm.controller.level = 1;
                                    url = AppConfig.baseUrl + "searchHy.php?version=" + AppConfig.appId + str + crtValue + "&page=1";
                                } else {
                                    WaitScreen.loadingText = "\u6b63\u5728\u67e5\u8be2";
                                    AppMain.resultForm.controller.level = 0;
                                    url = AppConfig.baseUrl + "searchCo.php?version=" + AppConfig.appId + str + crtValue + "&page=1";
                                }
                                AppMain.resultForm.controller.info = screen.controller.titleField.getCaption();
                                // The null test comes first so length() is never called on null. A
                                // missing or empty title is replaced by a fixed placeholder
                                // string.
                                if (AppMain.resultForm.controller.info == null || AppMain.resultForm.controller.info == "" || AppMain.resultForm.controller.info.length() == 0) {
                                    AppMain.resultForm.controller.info = "\u2026\u2026";
                                }
                                // The result controller is reset before the fetcher is started, so
                                // the fetcher fills a freshly reset controller.
                                AppMain.resultForm.controller.reset();
                                screen.controller.savedIndex = 0;
                                new HttpFetcher(2, url, AppMain.resultForm.controller);
                                break;

                            case 8:
                                item.onKey(5);
                                break;
                        }
                        break;
                    case 1:
                        // Screen 1 dials the focused item, which must be a PhoneLinkItem.
                        dial(((PhoneLinkItem) screen.controller.getFocusedItem()).phoneNumber);
                        break;
                    case 2:
                        // Screen 2 repeats the screen 0 submit using cityFieldAlt and
                        // keywordField. Because getLevel() is 2 here, the searchHy branch is
                        // taken.
                        switch (item.getType()) {
                            case 4:
                                AppMain.showLoginForm(screen);
                                if (AppMain.resultForm == null) {
                                    AppMain.resultForm = new ResultForm(3);
                                }
                                String str = screen.controller.cityFieldAlt.getCaption();
                                String area = screen.controller.keywordField.getCaption();
                                try {
                                    str = ByteEncoder.encode(str.getBytes("UTF-8"));
                                    area = ByteEncoder.encode(area.getBytes("UTF-8"));
                                } catch (Exception ex) {
                                }
                                str = "&city=" + UrlEncoder.encode(str);
                                area = "&str=" + UrlEncoder.encode(area);
                                String crtValue;
                                if (screen.controller.getLevel() == 2) {
                                    WaitScreen.loadingText = "\u6b63\u5728\u641c\u7d22";
                                    AppMain.resultForm.controller.level = 1;
                                    crtValue = AppConfig.baseUrl + "searchHy.php?version=" + AppConfig.appId + str + area + "&page=1";
                                } else {
                                    WaitScreen.loadingText = "\u6b63\u5728\u67e5\u8be2";
                                    AppMain.resultForm.controller.level = 0;
                                    crtValue = AppConfig.baseUrl + "searchCo.php?version=" + AppConfig.appId + str + area + "&page=1";
                                }
                                AppMain.resultForm.controller.info = screen.controller.keywordField.getCaption();
                                if (AppMain.resultForm.controller.info == null || AppMain.resultForm.controller.info == "" || AppMain.resultForm.controller.info.length() == 0) {
                                    AppMain.resultForm.controller.info = "\u2026\u2026";
                                }
                                AppMain.resultForm.controller.reset();
                                screen.controller.savedIndex = 0;
                                new HttpFetcher(2, crtValue, AppMain.resultForm.controller);
                                break;
                            case 8:
                                item.onKey(5);
                                break;
                        }
                        break;
                    case 3:
                        switch (item.getType()) {
                            case 4:
                                AppMain.showLoginForm(screen);
                                if (AppMain.resultForm == null) {
                                    AppMain.resultForm = new ResultForm(3);
                                }
                                // Screen 3 builds its request from element 2 of the region
                                // details, elements 1 and 0 of the category details, and the
                                // selection strings.
                                String str = screen.controller.regionChooser.details[2];
                                String area = screen.controller.categoryChooser.details[1];
                                String crtValue = screen.controller.selection[0];
                                String keyword = screen.controller.categoryChooser.details[0];
                                // The region code's class decides which selection entry becomes
                                // the city and whether the area is kept. Example: class 2 keeps
                                // selection[0] but empties the area, class 3 uses selection[1] and
                                // empties it, and class 4 uses selection[1] and keeps it. Classes
                                // 1 and 5, and any other value, keep selection[0] and the area.
                                switch (RegionCodes.classifyCode(str)) {
                                    case 1:
                                        crtValue = screen.controller.selection[0];
                                        break;
                                    case 2:
                                        crtValue = screen.controller.selection[0];
                                        str = "";
                                        break;
                                    case 3:
                                        crtValue = screen.controller.selection[1];
                                        str = "";
                                        break;
                                    case 4:
                                        crtValue = screen.controller.selection[1];
                                        break;
                                    case 5:
                                        crtValue = screen.controller.selection[0];
                                        break;
                                }
                                // Only city and keyword go through the byte and URL encoders; area
                                // and type are appended as they are.
                                try {
                                    crtValue = ByteEncoder.encode(crtValue.getBytes("UTF-8"));
                                    keyword = ByteEncoder.encode(keyword.getBytes("UTF-8"));
                                } catch (Exception ex3) {
                                }
                                crtValue = "&city=" + UrlEncoder.encode(crtValue);
                                keyword = "&str=" + UrlEncoder.encode(keyword);
                                str = "&area=" + str;
                                area = "&type=" + area;
                                // Parameters follow the order city, area, type, str, page, for
                                // example &city=C&area=A&type=T&str=K&page=1 after the appId.
                                String url = AppConfig.baseUrl + "typeHy.php?version=" + AppConfig.appId + crtValue + str + area + keyword + "&page=1";
                                AppMain.resultForm.controller.info = screen.controller.categoryChooser.subtitle;
                                if (AppMain.resultForm.controller.info == null || AppMain.resultForm.controller.info == "") {
                                    AppMain.resultForm.controller.info = "\u2026\u2026";
                                }
                                WaitScreen.loadingText = "\u6b63\u5728\u641c\u7d22";
                                AppMain.resultForm.controller.reset();
                                screen.controller.savedIndex = 0;
                                // Category results always use result level 1.
                                AppMain.resultForm.controller.level = 1;
                                new HttpFetcher(2, url, AppMain.resultForm.controller);
                                break;
                            case 11:
                                // A type-11 item with order 1 opens screen 4 with savedIndex
                                // cleared.
                                if (item.getOrder() == 1) {
                                    screen.controller.savedIndex = 0;
                                    screen.controller.setLevel(4);
                                }
                                break;
                            case 29:
                                // A ButtonItem with exactly two labels drives the category list,
                                // using searchType and the two-argument loadLevel. Any other label
                                // count drives the region list, using the level field and
                                // loadLevel with a boolean.
                                ButtonItem tb = (ButtonItem) item;
                                if (tb.labels.length == 2) {
                                    // The first label is matched against three fixed strings: the
                                    // first turns the keyword list off, the second turns it on,
                                    // and the third climbs one category level. Any other label
                                    // drills into that category.
                                    if (tb.labels[0] == "\u6536\u8d77") {
                                        screen.controller.useKeywordList = false;
                                        screen.controller.setLevel(3);
                                    } else if (tb.labels[0] == "\u663e\u793a") {
                                        screen.controller.useKeywordList = true;
                                        screen.controller.setLevel(3);
                                    } else if (tb.labels[0] == "\u4e0a\u4e00\u7ea7") {
                                        // Climbing does nothing at searchType 0. The decrement
                                        // happens before loadLevel so the target level is the one
                                        // loaded, and it is undone if loadLevel returns false.
                                        if (screen.controller.searchType > 0) {
                                            screen.controller.searchType--;
                                            if (screen.controller.searchType < 0) {
                                                screen.controller.searchType = 0;
                                            }
                                            if (!screen.controller.loadLevel(screen.controller.searchType, screen.controller.categoryChooser.details)) {
                                                screen.controller.searchType++;
                                            }
                                            screen.controller.savedIndex = screen.controller.getSelectedIndex();
                                            screen.controller.useKeywordList = true;
                                            screen.controller.setLevel(3);
                                        }
                                    } else if (screen.controller.searchType < 5) {
                                        screen.controller.useKeywordList = true;
                                        screen.controller.searchType++;
                                        if (screen.controller.searchType > 4) {
                                            screen.controller.searchType = 4;
                                        }
                                        if (!screen.controller.loadLevel(screen.controller.searchType, tb.labels)) {
                                            screen.controller.searchType--;
                                        }
                                        screen.controller.savedIndex = screen.controller.getSelectedIndex();
                                        screen.controller.setLevel(3);
                                    }
                                } else {
                                    // In region mode the first two fixed labels only redraw screen
                                    // 3 and leave the keyword list setting alone.
                                    if (tb.labels[0] == "\u6536\u8d77") {
                                        screen.controller.setLevel(3);
                                    } else if (tb.labels[0] == "\u663e\u793a") {
                                        screen.controller.setLevel(3);
                                    } else if (tb.labels[0] == "\u4e0a\u4e00\u7ea7") {
                                        // Going up reloads the region level from the chooser's
                                        // details with false. Going down passes the labels with
                                        // true. A failed load restores the level field in both
                                        // directions.
                                        if (screen.controller.level > 0) {
                                            screen.controller.level--;
                                            if (screen.controller.level < 0) {
                                                screen.controller.level = 0;
                                            }
                                            if (!screen.controller.loadLevel(screen.controller.level, screen.controller.regionChooser.details, false)) {
                                                screen.controller.level++;
                                            }
                                            screen.controller.savedIndex = screen.controller.getSelectedIndex();
                                            screen.controller.setLevel(3);
                                        }
                                    } else if (screen.controller.level < 4) {
                                        // Example: level field 1 becomes 2 and loadLevel(2,
                                        // labels, true) runs. At 3 the increment is capped back to
                                        // 3, so that level is reloaded with the new labels.
                                        screen.controller.level++;
                                        if (screen.controller.level > 3) {
                                            screen.controller.level = 3;
                                        }
                                        if (!screen.controller.loadLevel(screen.controller.level, tb.labels, true)) {
                                            screen.controller.level--;
                                        }
                                        screen.controller.savedIndex = screen.controller.getSelectedIndex();
                                        screen.controller.setLevel(3);
                                    }
                                }
                                break;
                        }
                        break;
                    case 4:
                        // Screen 4 moves through region levels like screen 3 but stays on screen 4
                        // after each step.
                        switch (item.getType()) {
                            case 29:
                                ButtonItem tb = (ButtonItem) item;
                                if (tb.labels[0] == "\u4e0a\u4e00\u7ea7") {
                                    if (screen.controller.level > 0) {
                                        // Climbing from region level 3 skips level 2: 3 goes to 1,
                                        // 2 to 1, and 1 to 0.
                                        if (screen.controller.level == 3) {
                                            screen.controller.level = 1;
                                        } else {
                                            screen.controller.level--;
                                        }
                                        if (screen.controller.level < 0) {
                                            screen.controller.level = 0;
                                        }
                                        if (!screen.controller.loadLevel(screen.controller.level, screen.controller.regionChooser.details, false)) {
                                            screen.controller.level++;
                                        }
                                        screen.controller.savedIndex = screen.controller.getSelectedIndex();
                                        screen.controller.setLevel(4);
                                    }
                                } else if (screen.controller.level < 4) {
                                    screen.controller.level++;
                                    if (screen.controller.level > 3) {
                                        screen.controller.level = 3;
                                    }
                                    if (!screen.controller.loadLevel(screen.controller.level, tb.labels, true)) {
                                        screen.controller.level--;
                                    }
                                    screen.controller.savedIndex = screen.controller.getSelectedIndex();
                                    screen.controller.setLevel(4);
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Hands the number to the platform as a tel: request. Failures are printed and otherwise
     * ignored.
     */
    private void dial(String number) {
        try {
            AppMain.midlet.platformRequest("tel:" + number);
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    /**
     * Removes this handler's three commands, then adds back plus select, or plus dial on screen 1.
     * Levels outside 0 to 4 get no buttons from this handler.
     */
    public void refreshCommands() {

        System.out.println("form=" + screen);
        screen.removeButton(backCommand);
        screen.removeButton(selectCommand);
        screen.removeButton(dialCommand);

        int level = screen.controller.getLevel();
        switch (level) {
            case 0:
            case 2:
            case 3:
                screen.addButton(backCommand);
                screen.addButton(selectCommand);
                break;
            case 1:
                screen.addButton(backCommand);
                screen.addButton(dialCommand);
                break;
            case 4:
                screen.addButton(backCommand);
                screen.addButton(selectCommand);
                break;
        }
    }
}
