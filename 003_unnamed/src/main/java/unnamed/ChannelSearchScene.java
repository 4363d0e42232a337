/*
 * Runs a program search screen where a keyword field, a search icon and a category list decide
 * what to search. Results fill a paged list, and choosing a result opens a detail or channel
 * scene. Searches and item openings are queued on RequestManager with this object as callback, and
 * their arguments sit in params, returned by getArgs(). Replies come back through onMessage. The
 * int state steers key handling: 0 at entry, 1 while a first search runs, 2 with results shown, 3
 * while an item opens, 4 while another page loads. cleanup() puts the scene on screen and resets
 * it to state 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ChannelSearchScene implements Scene, ActionTarget
{
    private Popup          mainPanel;
    private Popup          footerPanel;
    private TextWidget                titleItem;
    private MenuItem                  backButton;
    private MenuItem                  resetButton;
    private TextInputItem             inputField;
    private ListView                  resultList;
    private ProgramInfoScene          listScene;
    private LiveChannelScene             categoryScene;
    private Popup          confirmPanel;
    /**
     * Arguments of the last queued request: startSearch stores {filter Program, page string,
     * keyword}, openItem stores {chosen Program}; null until either runs.
     */
    private Object                    params[] = null;
    /**
     * Scene returned to by the right soft key when nothing is pending; its cleanup() is what
     * brings it back on screen.
     */
    public Scene                      preScene;
    /**
     * Set to 0..4 only by this class; right-key handling goes from 1 or 4 back to 0 and from 3
     * back to 2, and the states 0 and 2 let the right key leave the scene.
     */
    private int state                          = 0;
    /**
     * keyword and typeId remember the last search, so page requests repeat it with only the page
     * number changed.
     */
    private String                    keyword  = "";
    private String                    typeId   = "";
    private ListView                  typeList;
    private ImageMenuItem             typeLabel;
    private Image                     searchIcon;
    /**
     * Non-null while a request is pending: showLoading creates it, switchState nulls it, and
     * onMessage and cleanup remove it from the panel when set.
     */
    public LoadingIndicator           loadingIndicator;

    public ChannelSearchScene()
    {
        // Layout stacks downward: title, input 10 px below it, search icon 5 px below the input,
        // then the result list and the category label at the same y 8 px below the icon; they
        // share that area and only one of them is visible at a time.
        TextWidget title = (TextWidget) Registry.get("title");
        Popup menu = (Popup) Registry.get("foot");
        mainPanel = new Popup();
        mainPanel.setX(0);
        mainPanel.setY(0);
        mainPanel.setWidth(AppConfig.screenWidth);
        mainPanel.setHeight(AppConfig.screenHeight);
        mainPanel.setImageByName("bg");
        mainPanel.setAlignFromName("CENTER");

        titleItem = new TextWidget();
        // titleItem takes the registry title's settings through copyTo and then gets this screen's
        // own text.
        titleItem = (TextWidget) title.copyTo(titleItem);
        titleItem.setText("搜索节目");

        footerPanel = new Popup();
        footerPanel = (Popup) (menu.copyTo(footerPanel));

        footerPanel.setFilled(true);
        footerPanel.scrollable = false;

        MenuItem leftBtn = (MenuItem) Registry.get("optionMenu");
        resetButton = new MenuItem();
        resetButton.setX(0);
        // The reset key borrows the y and size of the registry option menu key; it stays hidden
        // until showResults, matching the -6 branch that clears results only in state 2.
        resetButton.setY(leftBtn.getY());
        resetButton.setWidth(leftBtn.getWidth());
        resetButton.setHeight(leftBtn.getHeight());
        resetButton.setVisible(false);
        resetButton.setAlignment(0);
        resetButton.setText("重  搜");
        resetButton.setFilled(false);
        resetButton.setFontColor(0xffffff);
        mainPanel.setLeftKey(resetButton);

        MenuItem quitBtn = (MenuItem) Registry.get("quit");
        backButton = new MenuItem();
        backButton.setX(quitBtn.getX());
        backButton.setY(quitBtn.getY());
        backButton.setWidth(quitBtn.getWidth());
        backButton.setHeight(quitBtn.getHeight());
        backButton.setVisible(true);
        backButton.setAlignment(1);
        backButton.setText("返  回");
        backButton.setFilled(false);
        backButton.setFontColor(0xffffff);
        mainPanel.setRightKey(backButton);

        inputField = new TextInputItem(20);
        inputField.setId("input");
        inputField.setX(5);
        inputField.setY(titleItem.getY() + titleItem.getHeight() + 10);
        inputField.setWidth(200);
        inputField.setHeight(24);
        inputField.setFontColor(0);
        inputField.setColor(0xffffff);
        confirmPanel = new Popup();

        confirmPanel.setId("confirm");
        // The confirm panel takes its size from the search icon image, so its focus area matches
        // the icon.
        searchIcon = XmlHelper.loadImage("/tosearch.png");
        confirmPanel.setImage(searchIcon);
        confirmPanel.setAlignFromName("CENTER");
        confirmPanel.setWidth(confirmPanel.getImage().getWidth());
        confirmPanel.setHeight(confirmPanel.getImage().getHeight());
        confirmPanel.setX(5);
        confirmPanel.setY(inputField.getY() + inputField.getHeight() + 5);
        confirmPanel.setFocusable(true);

        resultList = new ListView();
        resultList.setId("list");
        resultList.setX(3);
        resultList.setY(confirmPanel.getY() + confirmPanel.getHeight() + 8);
        resultList.setWidth(AppConfig.screenWidth - 3);
        // The list reaches down to the footer with a 2 px gap: on a 320 px screen with the list at
        // y 120 and a 30 px footer the height is 320 - 120 - 30 - 2 = 168.
        resultList.setHeight(AppConfig.screenHeight - resultList.getY() - footerPanel.getHeight() - 2);
        resultList.setAlignment(ListView.ALIGN_MODE);
        resultList.setFilled(false);

        mainPanel.setScreen(this);
        mainPanel.addChild(titleItem);
        mainPanel.addChild(footerPanel);
        mainPanel.addChild(inputField);
        mainPanel.addChild(confirmPanel);
        mainPanel.addChild(resultList);

        // Input focus is the entry point that handleSoftKey cycles from.
        inputField.setSelected(true);
        mainPanel.setActiveChild(inputField);

        typeLabel = new ImageMenuItem();
        typeLabel.setText("分类搜索：");
        typeLabel.setX(5);
        // Same y as resultList: showResults hides the label and type list, while cleanup and the
        // -6 clear show them again.
        typeLabel.setY(confirmPanel.getY() + confirmPanel.getHeight() + 8);
        typeLabel.setWidth(50);
        typeLabel.setHeight(AppConfig.smallFont.getHeight());
        typeLabel.setFontColor(0);
        mainPanel.addChild(typeLabel);
        typeList = new ListView();
        typeList.setId("typesearch");
        mainPanel.addChild(typeList);
        typeList.setX(3);
        typeList.setY(typeLabel.getY() + typeLabel.getHeight() + 1);
        typeList.setHeight(AppConfig.screenHeight - typeList.getY() - footerPanel.getHeight() - 2);
        typeList.setWidth(AppConfig.screenWidth - 3);
        typeList.setAlignment(ListView.ALIGN_MODE);
        typeList.setFilled(false);
        typeList.setFocusable(true);
    }

    /**
     * Rebuilds the category list from the children of EpgService.epgMenu, one item per child
     * tagged with its Program so the select key can read channelId as the search type filter.
     * Items are focusable but disabled. An empty menu leaves an empty list, and then select on the
     * list returns without searching.
     */
    public void populateTypeList()
    {
        // Clearing first keeps each cleanup call from adding the categories a second time.
        typeList.children.removeAllElements();
        typeList.setDisplayMode((byte) 1);
        for (int h = 0; h < EpgService.epgMenu.getChildCount(); h++)
        {
            Program p = EpgService.epgMenu.getChild(h);
            ListItem item = new ListItem();

            item.setText(p.title);
            item.setFocusable(true);
            item.setEnabled(false);
            item.setTag(p);
            item.setShowBorder(false);
            typeList.addChild(item);
        }
        typeList.setVisible(true);
    }

    /**
     * Only a Program with children changes the screen: categories hide, EpgService.populateList
     * refills the result list, focus moves to it, state becomes 2 and the reset key appears. A
     * null or childless Program leaves everything as it was.
     */
    public void showResults(Program p)
    {
        if (p != null && p.getChildCount() > 0)
        {
            typeList.setVisible(false);
            typeLabel.setVisible(false);
            resultList.children.removeAllElements();
            EpgService.populateList(p, resultList);
            confirmPanel.setSelected(false);
            inputField.setSelected(false);
            resultList.setSelected(true);
            resultList.focusIndex = 0;
            mainPanel.setActiveChild(resultList);
            mainPanel.setNavigable(true);
            state = 2;
            resetButton.setVisible(true);
            resultList.scrollable = true;
        }

    }

    /**
     * Brings the scene on screen in its first state. It removes a leftover loader, makes this the
     * request callback and shows and pushes the panel. It then empties the results and drops their
     * page navigator, refocuses the input, sets state 0 and refills the categories.
     * mainPanel.setState(screenWidth) with setX(0) and show() pairs with setState(0),
     * setX(screenWidth) and hide() when leaving.
     */
    public void cleanup()
    {
        if (loadingIndicator != null)
        {
            loadingIndicator.stop();
            loadingIndicator.release();
            mainPanel.removeChild(loadingIndicator);
        }
        if (mainPanel != null)
        {
            mainPanel.setNavigable(true);
            // Re-registering here makes replies to later requests reach onMessage of this scene.
            RequestManager.callback = this;
            mainPanel.setX(0);
            mainPanel.setState(AppConfig.screenWidth);
            mainPanel.setDepth(0);
            mainPanel.show();
            mainPanel.setScreen(this);
            backButton.setText("返  回");
            TaskRunner.addTask(mainPanel);
            GameCanvas.pushScreen(mainPanel);
            resetButton.setVisible(false);
            if (resultList != null)
            {
                resultList.children.removeAllElements();
                resultList.setPageNavigator(null);
            }
            if (inputField != null)
            {
                inputField.setSelected(true);
                mainPanel.setActiveChild(inputField);
            }
            this.state = 0;
            typeList.setVisible(true);
            typeLabel.setVisible(true);
            populateTypeList();

        }
        resultList.scrollable = false;
    }
    public void setState(int s)
    {
        this.state = s;
    }

    /**
     * Used after a cancel: stores the given state, removes the loader, turns the right key label
     * from "取  消" back to "返  回", and re-registers and re-pushes the panel. It only handles state
     * and key chrome; callers decide which list is visible and focused.
     */
    public void switchState(int state2)
    {
        setState(state2);
        mainPanel.setNavigable(true);
        if (loadingIndicator != null)
        {
            loadingIndicator.stop();
            loadingIndicator.release();
            mainPanel.removeChild(loadingIndicator);
        }
        MenuItem exit = mainPanel.getRightKey();

        exit.setFilled(false);
        exit.setText("返  回");
        exit.setVisible(true);
        RequestManager.callback = this;
        GameCanvas.pushScreen(mainPanel);
        mainPanel.setScreen(this);
        // Marks no request pending, so onMessage and cleanup skip removing the loader again.
        loadingIndicator = null;
    }

    /**
     * Moves focus around a ring by id: down (6) goes input → icon → type list → input, and up (1)
     * goes input → type list → icon → input. Widgets are deselected first and only the new target
     * is selected. At the end typeLabel turns white while the type list is selected and black
     * otherwise.
     */
    public void handleSoftKey(int k)
    {
        if (k == 6)
        {//向下按钮
            inputField.setSelected(false);
            confirmPanel.setSelected(false);
            typeList.setSelected(false);
            resultList.setSelected(false);
            System.out.println("id=" + mainPanel.getActiveChild().getId());
            // Any other active child, the result list included, falls to the else branch and goes
            // back to the input.
            if (mainPanel.getActiveChild().getId().equals(inputField.getId()))
            {
                mainPanel.setActiveChild(confirmPanel);
                confirmPanel.setSelected(true);
            }
            else if (mainPanel.getActiveChild().getId().equals(confirmPanel.getId()))
            {
                typeList.setSelected(true);
                mainPanel.setActiveChild(typeList);
                System.out.println("id=" + mainPanel.getActiveChild().getId());
            }
            else
            {
                inputField.setSelected(true);
                mainPanel.setActiveChild(inputField);
            }

        }
        else if (k == 1)
        {//向上按钮
            inputField.setSelected(false);
            confirmPanel.setSelected(false);
            typeList.setSelected(false);

            if (mainPanel.getActiveChild().getId().equals(inputField.getId()))
            {
                typeList.setSelected(true);
                mainPanel.setActiveChild(typeList);
                
                // Wrapping up into the list passes the last index and size minus visibleCount,
                // clamped at 0: 7 items with visibleCount 5 give scrollTo(6, 2), and 3 items give
                // scrollTo(2, 0).
                int i = typeList.children.size() - 1;
                int j = typeList.children.size() - typeList.visibleCount;
                if(j < 0){
                    j=0;
                }
                typeList.scrollTo(i, j);
                typeList.show();
                typeList.refresh();
            }
            else if (mainPanel.getActiveChild().getId().equals(confirmPanel.getId()))
            {
                inputField.setSelected(true);
                mainPanel.setActiveChild(inputField);
            }
            else
            {
                confirmPanel.setSelected(true);
                mainPanel.setActiveChild(confirmPanel);
            }

        }
        if (typeList.isSelected())
        {
            typeLabel.setFontColor(0xffffff);
        }
        else
        {
            typeLabel.setFontColor(0);
        }
    }

    /**
     * 按键事件调用handleEvent函数处理事件
     * @param e KeyAction类型的event参数
     */

    public void handleEvent(KeyAction e)
    {

        if (e == null)
        {
            System.out.println("ChannelScene: e is null");
            return;

        }
        System.out.println(e.toString());
        Widget view = e.getTarget();
        System.out.println("ViewEvent.view" + "" + view.getId() + "" + view.getType());

        Object payload = e.getPayload();
        int code = e.getKeyCode();

        // Focus moves only in state 0; in other states codes 6 and 1 match none of the branches
        // below.
        if (state == 0 && (code == 6 || code == 1))
        {
            handleSoftKey(code);
            return;
        }
        else if (code == 8)
        {// select key

            if (mainPanel.getActiveChild().getId().equals(inputField.getId()))
            {//action for input field
                // Select on the input opens text entry with a prompt and the current text as its
                // start value.
                inputField.showInput(code, "输入关键字", inputField.getInputText(), 0);
                return;
            }
            if (mainPanel.getActiveChild().getId().equals(confirmPanel.getId()))
            {//for search icon
                // The icon searches by keyword alone: typeId is cleared, and a null or blank
                // keyword returns before any request, so the state stays 0.
                inputField.release();
                String keywordInput = inputField.getInputText();
                this.keyword = keywordInput;
                this.typeId = "";
                if (keywordInput == null || keywordInput.trim().length() <= 0)
                {
                    return;
                }
                setState(1);
                startSearch("1", keywordInput, "");
                return;
            }
            if (mainPanel.getActiveChild().getId().equals(typeList.getId()))
            {
                inputField.release();
                String keywordInput = inputField.getInputText();
                // A category search also needs a keyword; the chosen category's channelId becomes
                // the type filter and is kept in typeId for paging.
                if (keywordInput == null || keywordInput.trim().length() <= 0 || typeList.children.size() <= 0)
                {
                    return;
                }
                setState(1);
                Program category = (Program) typeList.getActiveChild().getTag();
                this.keyword = keywordInput;
                this.typeId = category.channelId;
                startSearch("1", keywordInput, category.channelId);
                return;
            }
            else if (mainPanel.getActiveChild().getId().equals(resultList.getId()))
            {
                // Results open only in state 2, so a second select while an item is opening (state
                // 3) does nothing.
                if (state == 2)
                {
                    Program program = (Program) resultList.getActiveChild().getTag();
                    showLoading();
                    openItem(program);
                }

            }

        }
        if (code == -7)
        {// right soft key
            // In state 1 or 4 the right key flags the pending request cancelled and returns to the
            // category view in state 0; in state 3 it returns to the results in state 2. In states
            // 0 and 2 it falls through to leaving the scene.
            if (state == 1 || state == 4)
            {
                RequestManager.setCancelled(true);
                switchState(0);
                typeLabel.setVisible(true);
                typeList.setVisible(true);
                return;
            }
            else if (state == 3)
            {
                RequestManager.setCancelled(true);
                switchState(2);
                typeLabel.setVisible(false);
                typeList.setVisible(false);
                resetButton.setVisible(true);
                resultList.setSelected(true);
                mainPanel.setActiveChild(resultList);
                return;
            }
        }
        else if (state == 2 && code == -6)
        {//clear the result
            // Clears the results back to state 0: it empties the list, hides the reset key,
            // refocuses an emptied input, drops the page navigator and shows the categories again.
            resultList.children.removeAllElements();
            resetButton.setVisible(false);
            mainPanel.setActiveChild(inputField);
            inputField.setSelected(true);
            resultList.setSelected(false);
            inputField.setInputText("");
            resultList.setPageNavigator(null);
            state = 0;
            typeList.setVisible(true);
            typeLabel.setVisible(true);
            resultList.scrollable = false;
            return;
        }
        if (code == -7)
        {

            // Leaving: the previous scene's cleanup shows it, and only when that scene is
            // IptvMainScreen is the overlay cleared and this panel hidden. Without a preScene the
            // key does nothing more.
            if (preScene != null)
            {
                System.out.println("SearchScene to preScene.show");
                preScene.cleanup();

                if (preScene instanceof IptvMainScreen)
                {
                    GameCanvas.setOverlay(null);
                    mainPanel.setState(0);
                    mainPanel.setDepth(0);
                    mainPanel.setX(AppConfig.screenWidth);
                    mainPanel.hide();

                    TaskRunner.addTask(mainPanel);

                }
                return;
            }
        }

        // paging through the result list via the page navigator
        if (state == 2 && view != null && payload != null && (view.getType() == 11))
        {

            System.out.println("SSearchScene to page !");
            // Views of type 11 are cast to PageNavigator. Code 2 loads the page before the current
            // one and code 5 the one after, reusing keyword and typeId. For example, page 3 of 5
            // asks for "2" or "4", page 1 ignores code 2 and page 5 ignores code 5. State 4 lets
            // the right key cancel the load.
            PageNavigator pn = (PageNavigator) view;
            RequestManager.callback = this;
            if (code == 2)
            {

                if (pn.getCurrentPage() > 1)
                {
                    int p = 0;
                    setState(4);
                    p = pn.getCurrentPage() - 1;
                    startSearch(p + "", keyword, typeId);
                }
            }
            else if (code == 5)
            {
                if (pn.getCurrentPage() < pn.getPageCount())
                {
                    setState(4);
                    int p = pn.getCurrentPage() + 1;
                    startSearch(p + "", keyword, typeId);
                }
            }
        }
    }

    private void startSearch(String page, String keyword, String typeid)
    {
        // Packs the search into params: a Program whose channelId carries the type filter ("" for
        // none) with typeCode 1, the page number as a string, and the keyword. It then shows the
        // loader and queues request 12 with this as callback; the reply arrives in onMessage.
        Program t = new Program();
        t.channelId = typeid;
        t.typeCode = 1;
        this.params = new Object[3];
        this.params[0] = t;
        this.params[1] = page;
        this.params[2] = keyword;
        showLoading();
        RequestManager.callback = this;
        RequestManager.addRequest(12);
    }

    /**
     * 不同种类的节目分支处理
     * @param program Program类型
     */
    private void openItem(Program program)
    {
        // State 3 is set first so the right key can cancel back to the results. The request
        // follows typeCode: 0 and 1 queue 8, 3 queues 9, 2 queues 11, and any other code queues
        // nothing.
        this.setState(3);
        this.params = new Object[1];
        this.params[0] = program;
        if (program.typeCode == 0)
        {
            RequestManager.callback = this;
            RequestManager.addRequest(8);
        }
        else if (program.typeCode == 1)
        {
            RequestManager.callback = this;
            RequestManager.addRequest(8);
        }
        else if (program.typeCode == 3)
        {
            RequestManager.callback = this;;
            RequestManager.addRequest(9);
        }
        else if (program.typeCode == 2)
        {
            RequestManager.callback = this;
            RequestManager.addRequest(11);
        }
    }

    /**
     * 显示下载标致
     */
    private void showLoading()
    {
        // The loader has 50 px side margins and sits 50 px above the bottom: on a 240×320 screen
        // it is 140 wide at y 190. Panel navigation stays off until the loader is removed, and the
        // right key relabelled "取  消" leads to the cancel branches in handleEvent.
        loadingIndicator = new LoadingIndicator();
        mainPanel.setNavigable(false);
        loadingIndicator.setText("载入中...");
        loadingIndicator.setX(50);
        loadingIndicator.setWidth(AppConfig.screenWidth - 100);
        loadingIndicator.setHeight(80);
        loadingIndicator.setY(AppConfig.screenHeight - loadingIndicator.getHeight() - 50);
        // Animation frames come from ImageUtil.rotateAll applied to the cached "loading1" image.
        Image faces[] = ImageUtil.rotateAll((Image) AppConfig.imageCache.get("loading1"));
        loadingIndicator.setFrames(faces);
        loadingIndicator.setMode(1);

        loadingIndicator.setFontColor(255);
        TaskRunner.addTask(loadingIndicator);
        mainPanel.addChild(loadingIndicator);
        mainPanel.getRightKey().setText("取  消");
    }

    public void onEventEnd(KeyAction evt)
    {
    }

    public Object[] getArgs()
    {
        // Returns the arguments stored by the latest startSearch or openItem call.
        return params;
    }

    public void onMessage(Object data)
    {
        // Only Program replies are handled; null and other types are ignored. The loader is
        // removed before the reply is routed by typeCode.
        if (data == null)
        {
            return;
        }

        if (data instanceof Program)
        {
            if (loadingIndicator != null)
            {
                loadingIndicator.stop();
                this.mainPanel.removeChild(loadingIndicator);
                loadingIndicator.release();
            }
            backButton.setText("返  回");
            Program newNode = (Program) data;

            // An empty reply whose typeCode is outside 2..5 means nothing was found. A tip is
            // shown for 3 seconds on its own thread, so the caller is not held, and is then
            // released with navigation back on and state 0.
            if (newNode.children.size() == 0 && (newNode.typeCode != 5 && newNode.typeCode != 2 && newNode.typeCode != 4 && newNode.typeCode != 3))
            {
                (new Thread(new Runnable()
                {
                    public void run()
                    {
                        mainPanel.popup = IptvMainScreen.buildUserInfoTip(mainPanel, "没有搜索到您关心的内容");

                        try
                        {
                            Thread.sleep(3000);
                        }
                        catch (Exception _e)
                        {
                        }
                        mainPanel.popup.release();

                        mainPanel.setNavigable(true);
                        state = 0;
                    }
                })).start();
                return;
            }

            // Types 2 and 5 open ProgramInfoScene and types 3 and 4 open LiveChannelScene. Each
            // gets this scene as its back target and is shown by its own cleanup(), while state
            // stays 3 here. Type 1 fills the result list.
            if (newNode.typeCode == 2 || newNode.typeCode == 5)
            {
                this.listScene = new ProgramInfoScene();
                this.listScene.preScene = this;
                this.listScene.setNode(newNode);
                this.listScene.cleanup();
            }
            else if (newNode.typeCode == 3 || newNode.typeCode == 4)
            {
                this.categoryScene = new LiveChannelScene();
                this.categoryScene.loadNode(newNode);
                this.categoryScene.previousScene = this;
                this.categoryScene.cleanup();
            }
            else if (newNode.typeCode == 1)
            {
                this.showResults(newNode);
            }
        }

    }

    public void onText(String text)
    {
    }
}
