/*
 * Combines an input label and a result list inside a titled panel, and routes each key either to a
 * four-entry menu, to an exit confirmation, or to moving a dictionary cursor whose current choice
 * is reported to the parent through onSearch. The first paint starts a background thread (run)
 * that is shared with paint through animating, frameCount and blinkOn. This thread toggles the
 * caret blink every 600 ms. While a flip animation runs, it advances a frame every 50 ms and
 * finishes by issuing "ce" or "ec". Subclasses must assign dictionary before any navigation or
 * confirm key arrives, because those paths use it without a null check.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 搜索窗口基类
 */
public class BaseSearchScreen extends TitledPanel
        implements Runnable, Navigable, ControlListener {

    // 输入框
    protected WordLabel inputField;
    // 结果列表
    protected WordListScreen resultList;

    /**
     * Cursor over the result data. It is not assigned in this class, so a subclass sets it
     * (WordQueryScreen does so in its constructor).
     */
    protected WordDictionary dictionary;

    // 导航面板
    private ScreenItem navPad = null;

    /**
     * While true, paint draws the menu, onKeyPressed swallows keys, and handleKeyEvent treats
     * codes 1, 6 and 8 as menu moves and confirm.
     */
    private boolean menuOpen = false;

    /**
     * Passed unchanged as the first argument of parent.onSearch when code 8 confirms outside the
     * menu.
     */
    private int searchMode = 0;

    /**
     * Highlighted menu entry, kept in 0..3 by wrapping. It selects among the commands "BM",
     * "histroy", "help" and "about".
     */
    private int menuIndex = 0;

    /**
     * While true, paint shows the exit image with center and cancel keys, and handleKeyEvent
     * consumes every key, acting only on code 8.
     */
    private boolean exitPending = false;

    /**
     * Created on the first paint and never cleared, so paint starts at most one thread.
     */
    private Thread animThread;

    /**
     * Written only by updateScroll in debug mode, as selectedIndex + 12. It is the point the
     * pointer distance is measured from.
     */
    private int caretX;

    /**
     * Set by key code 42 and cleared by run after the last frame; while true, onKeyPressed ignores
     * keys.
     */
    private boolean animating = false;

    // 光标闪烁
    private boolean blinkOn;

    /**
     * Index into animOffsets. run wraps it back to 0 before paint can see 18, so the array index
     * stays in range.
     */
    private int frameCount = 0;

    /**
     * Eighteen per-frame values passed to UiPainter.drawFlipFrame: rising 0 to 6, holding 100 for
     * four frames, then falling back to 0.
     */
    private int[] animOffsets = new int[] {
            0, 1, 2, 3, 4, 5, 6, 100, 100, 100, 100, 6, 5, 4, 3, 2, 1, 0};

    /**
     * Must equal animOffsets.length; run ends the animation when frameCount reaches it.
     */
    private int animFrameCount = 18;

    /**
     * Switches both paint and handleKeyEvent into or out of the exit confirmation state.
     */
    public final void setExitPending(boolean exitPending) {
        this.exitPending = exitPending;
    }

    /**
     * 构造搜索窗口
     * @param searchTitle 显示标题
     * @param parent 父容器
     */
    public BaseSearchScreen(String searchTitle, ScreenListener parent,
                         int searchMode) {
        super(searchTitle, parent);
        // The label is added before the list, so it is the first child.
        inputField = new WordLabel("查询");

        resultList = new WordListScreen("查询结果", this);
        this.searchMode = searchMode;
        addChild(inputField);
        addChild(resultList);
        navPad = new NavigationPad(this, this);
        // Each screen profile feeds the pad different coordinates through the same three calls.
        // The last branch applies when neither is128 nor is176 is set.
        if (AppConfig.is128) {
            navPad.setBounds(82, 100);
            navPad.onPointerPressed(10, 120);
            navPad.moveBy(88, 120);
        }
        else if (AppConfig.is176) {
            navPad.setBounds(82, 150);
            navPad.onPointerPressed(10, 170);
            navPad.moveBy(88, 170);
        }
        else {
            navPad.setBounds(17, 239);
            navPad.onPointerPressed(17, 267);
            navPad.moveBy(110, 45);
        }
    }

    /**
     * 显示本地搜索框
     * @param g 绘图接口
     */
    public final void paint(Graphics g) {
        // 绘制标题
        super.paint(g);

        // Starting the thread lazily means no blinking or animation work happens before the screen
        // is first drawn.
        if (animThread == null) {
            animThread = new Thread(this);
            animThread.start();
        }

        if (blinkOn) {
            // Any exception here, such as the caret image failing to load, is swallowed and the
            // caret is simply skipped for this frame.
            try {
                // The caret x is the text's pixel width in the current font plus the label's text
                // origin; e.g. a width of 40 and an origin of 10 gives 50.
                int x = g.getFont().stringWidth(inputField.getText()) +
                        inputField.getTextX();
                // Each profile clamps the caret to a right limit (113, 157 or 195) with its own y;
                // e.g. on the 128 profile x = 130 is drawn at 113, y 14.
                if (AppConfig.is128) {

                    if (x < 113) {
                        g.drawImage(Image.createImage("/res/inputTag.png"), x, 16, 0);
                    }

                    else {
                        g.drawImage(Image.createImage("/res/inputTag.png"),
                                    113,
                                    14, 0);
                    }
                }
                else if (AppConfig.is176) {
                    if (x < 157) {
                        g.drawImage(Image.createImage("/res/inputTag.png"), x, 21, 0);
                    }

                    else {
                        g.drawImage(Image.createImage("/res/inputTag.png"),
                                    157,
                                    21, 0);
                    }
                }

                else {
                    if (x < 195) {
                        g.drawImage(Image.createImage("/res/inputTag.png"), x, 9, 0);
                    }

                    else {
                        g.drawImage(Image.createImage("/res/inputTag.png"),
                                    195,
                                    9, 0);
                    }
                }
            }
            catch (Exception ex) {
            }
        }

        // 绘制按钮
        if (exitPending) {
            // The exit image is centred horizontally at y 80 and replaces the normal soft keys.
            try {
                Image exitimg = Image.createImage("/res/exitInfo.png");
                g.drawImage(exitimg,
                            (getWidth() - exitimg.getWidth()) / 2, 80, 0);
                UiPainter.drawCenterKey(g);
                UiPainter.drawCancelKey(g);
            }
            catch (Exception ex) {
            }
        }

        else {
            // The left and exit keys are drawn only when the nav pad is hidden; the center key is
            // always drawn.
            if (!menuOpen) {
                if (!navPad.isVisible()) {
                    UiPainter.drawLeftKey(g);
                }

                UiPainter.drawCenterKey(g);
                if (!navPad.isVisible()) {
                    UiPainter.drawExitKey(g);
                }
            }

            if (menuOpen) {
                UiPainter.drawMenu(g, this.getWidth(), this.getHeight(), menuIndex);
                UiPainter.drawCenterKey(g);
                UiPainter.drawReturnKey(g);
            }
        }

        // 绘制导航键
        navPad.paint(g);

        // Frames 0 to 3 and 14 to 17 overlay a title chosen by the pad state, swapped between
        // start and end. State 0 shows the front title first and the back title last; state 1 does
        // the reverse. Frames 4 to 13 draw only the flip frame.
        if (animating) {
            UiPainter.drawFlipFrame(g, animOffsets[frameCount]);
            switch (frameCount) {

                case 0:
                case 1:
                case 2:
                case 3:

                    if (navPad.getState() == 0) {
                        UiPainter.drawFrontTitle(g);
                    }

                    else if (navPad.getState() == 1) {
                        UiPainter.drawBackTitle(g);
                    }

                    break;

                case 14:
                case 15:
                case 16:
                case 17:

                    if (navPad.getState() == 1) {
                        UiPainter.drawFrontTitle(g);
                    }

                    else if (navPad.getState() == 0) {
                        UiPainter.drawBackTitle(g);
                    }

                    break;
            }
        }
    }

    /**
     * Draws only the search background; the title, caret, keys and animation are added by paint.
     */
    public final void paintContent(Graphics g) {
        UiPainter.drawSearchBackground(g);
    }

    /**
     * Keys are dropped while animating or while the menu is open. Otherwise the key goes to
     * navPad.setState and the screen repaints. Code 42 starts the flip, code 35 does nothing more,
     * and any other key repaints again. The method always reports the key as handled.
     */
    public final boolean onKeyPressed(int key) {
        if (animating) {
            return true;
        }
        if (menuOpen) {
            return true;
        }
        menuOpen = false;

        navPad.setState(key);
        refresh();

        switch (key) {
            case 35:
                break;
            case 42:
                // The animation starts only from idle. run later clears the flag and resets
                // frameCount to 0.
                if (this.animating == false) {
                    animating = !animating;
                }

                break;
            default:
                refresh();
        }
        return true;
    }

    /**
     * Passes repeats to the pad's handleKey and always claims the key.
     */
    public final boolean onKeyRepeated(int key) {
        navPad.handleKey(key);
        refresh();
        return true;
    }

    /**
     * Passes releases to the pad's handleGameKey and always claims the key.
     */
    public final boolean onKeyReleased(int keyCode) {
        navPad.handleGameKey(keyCode);
        refresh();

        return true;
    }

    /**
     * Going through onControlEvent makes the result list search again for the new text.
     */
    public final void setInputText(String text) {
        inputField.setText(text);
        // 触发事件
        onControlEvent(inputField);
    }

    // 仅仅设置输入框文字为text
    public final void setInputTextOnly(String text) {
        // No search runs, so the list keeps its previous results until the next search.
        inputField.setText(text);
    }

    /**
     * 更新结果列表内容
     */
    protected final void updateResults() {
        // Clears the list's show-results flag before searching; clearInput and deleteLastChar set
        // it back to true when the text becomes empty.
        resultList.setShowResults(false);
        resultList.search(inputField.getText());
        // 重绘
        parent.refresh();
    }

    /**
     * In debug mode, the step count comes from the distance between AppConfig.scale and caretX.
     * E.g. selectedIndex 3 gives caretX 15; with scale 60, diff is 45, 45 / 11 + 1 = 5, halved to
     * 2, so moveNext runs twice. Outside debug mode it moves forward exactly one entry.
     */
    private void updateScroll() {
        if (AppConfig.debugMode) {
            caretX = resultList.selectedIndex + 12;
            int diff = AppConfig.scale - caretX;
            int itemsToTap = ( (((diff > 0) ? diff : caretX - AppConfig.scale) / 11) + 1);
            int itemsToScroll = itemsToTap / 2;
            // 调试用字符串，结果未使用
            (new StringBuffer()).append(22).append("|").append(caretX).append("|").append(
                    diff).append("|").append(itemsToScroll).
                    toString();
            // A distance under 11 pixels yields 0 steps and is treated as a tap on the current
            // entry, which is confirmed through code 8.
            if (itemsToScroll == 0) {
                handleKeyEvent(8);
                return;
            }
            if (diff > 0) {
                for (int i = 0; i < itemsToScroll; i++) {
                    dictionary.moveNext();
                }
            }

            else if (diff < 0) {
                for (int i = 0; i < itemsToScroll; i++) {
                    dictionary.movePrevious();
                }
            }
            parent.refresh();
        }
        else {
            dictionary.moveNext();
            parent.refresh();
        }
    }

    /**
     * 选择搜索结果项
     */
    public final void onRecordSelected(int status, int count, int time) {
        // The cursor is positioned from the record's count and time first, so the page, index,
        // value and entries forwarded next describe that record. The record's status replaces
        // searchMode as the mode.
        dictionary.setPosition(count, time);
        parent.onSearch(status, dictionary.getPage(), dictionary.getIndex(),
                        dictionary.getSelected().getValue(),
                        dictionary.getEntry(0), dictionary.getEntry(1),
                        dictionary.getEntry(2));
    }

    /**
     * 清除文字
     */
    public final void clearInput() {
        // Closes the menu, resets its highlight and empties the text without running a search.
        menuIndex = 0;
        resultList.setShowResults(true);
        menuOpen = false;
        inputField.setText("");
        parent.refresh();
    }

    public void onControlEvent(ListRow control) {
        // Only the input label triggers a new search; events from other rows are ignored.
        if (control == inputField) {
            updateResults();
        }
    }

    public final boolean isActive() {
        // Delegates to the parent, which decides whether this screen's work should go on.
        return parent.shouldContinue(this);
    }

    public final void onShow() {
        navPad.onShow();
    }

    /**
     * Opens the menu on its first entry. If the menu is already open, only the highlight is reset
     * and no repaint happens.
     */
    public final void fireKey() {
        menuIndex = 0;
        if (!menuOpen) {
            menuOpen = true;
            refresh();
        }
    }

    public final void onHide() {
        navPad.onHide();
    }

    public final void onBack() {
        // Closing the menu takes priority; next comes cancelling a pending exit with "exitCancel";
        // otherwise "exit" is issued.
        if (menuOpen) {
            menuOpen = false;
            refresh();
        }
        else if (exitPending) {
            onCommand("exitCancel");
        }
        else {
            onCommand("exit");
        }
    }

    public final void appendChar(String charString) {
        // The limit is checked before appending, and the appended string may hold several
        // characters; e.g. 24 characters plus "ab" gives 26.
        if (inputField.getText().length() >= 25) {
            return;
        }
        StringBuffer buf = new StringBuffer(64);
        buf.append(inputField.getText()).append(charString);
        setInputText(buf.toString());
    }

    public final boolean handleKeyEvent(int keyCode) {
        // Pointer code 911 is handled first, and only in debug mode.
        if (AppConfig.debugMode) {
            if (keyCode == 911) {
                if (menuOpen) {
                    // With the menu open, a pointer inside the rectangle offset 51..187, scale
                    // 87..186 picks an entry by scale band: below 118 gives 0, below 141 gives 1,
                    // below 164 gives 2, otherwise 3. E.g. scale 150 picks 2. Tapping the entry
                    // already highlighted runs it via code 8; a tap outside the rectangle only
                    // repaints.
                    if (AppConfig.offset > 50 && AppConfig.offset < 188 && AppConfig.scale > 86 &&
                        AppConfig.scale < 187) {
                        int preIndex = menuIndex;
                        if (AppConfig.scale < 118) {
                            menuIndex = 0;
                        }
                        else if (AppConfig.scale < 141) {
                            menuIndex = 1;
                        }
                        else if (AppConfig.scale < 164) {
                            menuIndex = 2;
                        }
                        else if (AppConfig.scale < 188) {
                            menuIndex = 3;
                        }
                        if (preIndex == menuIndex) {
                            handleKeyEvent(8);
                            return true;
                        }
                    }
                    refresh();
                    return true;
                }
                else {
                    // With the menu closed, the pointer moves the cursor. Execution then falls
                    // through to the normal switch, where 911 hits the default branch: it repaints
                    // and returns false.
                    updateScroll();
                }
            }
        }
        // In the menu, code 1 moves up (0 wraps to 3), code 6 moves down (3 wraps to 0), and code
        // 8 closes the menu before issuing the highlighted entry's command. Other codes repaint
        // and return false.
        if (menuOpen) {
            switch (keyCode) {
                case 1:
                    if (menuOpen) {
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = 3;
                        }
                        refresh();
                    }
                    break;
                case 6:
                    if (menuOpen) {
                        menuIndex++;
                        if (menuIndex > 3) {
                            menuIndex = 0;
                        }
                        refresh();
                    }
                    break;
                case 8:
                    if (menuOpen) {
                        menuOpen = false;
                        switch (menuIndex) {
                            case 0:
                                onCommand("BM");
                                break;
                            case 1:
                                onCommand("histroy");
                                break;
                            case 2:
                                onCommand("help");
                                break;
                            case 3:
                                onCommand("about");
                                break;
                            default:
                                return true;
                        }
                    }
                    refresh();
                    break;
                default:
                    refresh();
                    return false;
            }
            return true;
        }
        // During exit confirmation, every key is consumed and only code 8 acts, issuing "exitOk".
        if (exitPending) {
            switch (keyCode) {
                case 8:
                    onCommand("exitOk");
                    refresh();
                    break;
                default:
                    break;
            }
            return true;
        }
        // Normal state: code 6 goes through updateScroll, so in debug mode its step count also
        // comes from the pointer position. Code 1 moves back one entry, and code 8 reports the
        // cursor to the parent with searchMode.
        switch (keyCode) {
            case 6:
                updateScroll();
                break;
            case 1:
                dictionary.movePrevious();
                parent.refresh();
                break;
            case 8:
                //查询,控制刷新
                parent.onSearch(searchMode, dictionary.getPage(),
                                dictionary.getIndex(),
                                dictionary.getSelected().
                                getValue(),
                                dictionary.getEntry(0),
                                dictionary.getEntry(1),
                                dictionary.getEntry(2));
                refresh();
                break;
            default:
                refresh();
                return false;
        }
        return true;
    }

    /**
     * Empty text is left unchanged. If removing the last character empties the text, the list is
     * set to show results and repainted instead of searching; otherwise a new search runs.
     */
    public final void deleteLastChar() {
        if (inputField.getText().length() <= 0) {
            return;
        }
        StringBuffer buf = new StringBuffer(64);
        buf.append(inputField.getText());
        if (buf.length() == 0) {
            resultList.setShowResults(true);
            parent.refresh();
            return;
        }
        buf.deleteCharAt(buf.length() - 1);
        inputField.setText(buf.toString());
        if (buf.length() == 0) {
            resultList.setShowResults(true);
            parent.refresh();
            return;
        }
        onControlEvent(inputField);
    }

    /**
     * Returns the same pad state that picks the animation titles and the "ce"/"ec" command.
     */
    public final int getProgress() {
        return navPad.getState();
    }

    /**
     * Each pass repaints. While animating it sleeps 50 ms per frame; otherwise it sleeps 600 ms
     * and flips blinkOn. Any exception ends the loop, and paint does not start another thread
     * because animThread stays non-null.
     */
    public void run() {
        try {
            while (true) {
                if (animating) {
                    frameCount++;
                    if (frameCount >= animFrameCount) {
                        animating = false;
                        navPad.reset();
                        // The state is read after navPad.reset(), so the command follows the pad's
                        // state after the reset.
                        if (navPad.getState() == 0) {
                            onCommand("ce");
                        }
                        else {
                            onCommand("ec");
                        }
                        refresh();
                        frameCount = 0;
                    }
                    Thread.sleep(50);
                }
                else {
                    // 闪烁
                    Thread.sleep(600);
                    blinkOn = !blinkOn;
                }
                // 重绘
                refresh();
            }
        }
        catch (Exception ex) {
        }
    } //run
} //class BaseSearchScreen
