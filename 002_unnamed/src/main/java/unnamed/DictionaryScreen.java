/*
 * Runs the dictionary's single full-screen canvas. It builds seven panels, keeps each panel's
 * index and shows one panel at a time. Key presses and taps become calls on the current panel, and
 * panels call back through onSearch, onRecordSelected and the string commands in onCommand to move
 * between panels. Before most switches, the target panel gets the index to go back to through
 * setIndex, and the "return" command later reads it with getIndex. Word entry uses a shared
 * TextBox: onCancel shows it, and commandAction carries its text into the lookup panel.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class DictionaryScreen extends ScreenCanvas {

    /**
     * Picks one of two prompt strings by AppConfig.isSymbian and is evaluated once, when the class
     * is initialised, so the flag must be set before this class is first used.
     */
    private static String inputPrompt = AppConfig.isSymbian ? "\u8acb\u8f38\u5165\u55ae\u8a5e" : "\u8bf7\u8f93\u5165\u5355\u8bcd";
    /**
     * Shared by every instance; it holds at most 20 characters, and constraint 0 is the
     * unrestricted input mode.
     */
    private static TextBox inputBox = new TextBox(inputPrompt, "", 20, 0);
    /**
     * This panel field, the ones after it and the int index fields are assigned in createScreens,
     * which runs inside the superclass constructor. They must stay without initializers, because
     * an initializer would run after super() returns and overwrite them.
     */
    private WordDetailScreen detailView;
    private AboutScreen aboutView;
    private HelpScreen helpView;
    private SearchScreen dictionaryView;
    private WordQueryScreen lookupView;
    private BookmarkScreen bookmarkView;
    private WordHistoryScreen historyView;
    /**
     * Has an initializer, so it is assigned only after super() returns and is still null while
     * createScreens runs; it is used later by onCancel and commandAction.
     */
    private Command okCommand = new Command("\u786e\u5b9a", 2, 2); // 确定
    private static DictionaryScreen instance;
    private int dictionaryIndex;
    private int lookupIndex;
    private int helpIndex;
    private int aboutIndex;
    private int detailIndex;
    private int bookmarkIndex;
    private int historyIndex;

    private DictionaryScreen(AppHost midlet) {
        super(midlet);
    }

    /**
     * Overrides the base with nothing, so this canvas never calls setCommandListener on itself;
     * only inputBox gets this listener, in onCancel.
     */
    public final void initCommands() {
    }

    /**
     * Creates the single instance on the first call; later calls ignore their argument.
     */
    public static void createInstance(AppHost midlet) {
        if (instance == null) instance = new DictionaryScreen(midlet);
    }

    /**
     * The constructor already makes a new canvas current, so setCurrent here matters when an
     * existing instance is shown again.
     */
    public static void show(AppHost midlet) {
        createInstance(midlet);
        midlet.getDisplay().setCurrent(instance);
    }

    /**
     * Loads both backgrounds, then builds the panels. Because nothing is added before this, the
     * add order fixes indexes 0 through 6, with the dictionary panel first, and that panel is
     * shown at start.
     */
    protected final void createScreens() {
        UiImages.loadMainBack();
        UiImages.loadDetailBack();
        setFullScreenMode(true);
        aboutView = new AboutScreen("\u5173\u4e8e", this); // 关于
        detailView = new WordDetailScreen("\u8be6\u60c5", this); // 详情
        helpView = new HelpScreen("\u5e2e\u52a9", this); // 帮助
        dictionaryView = new SearchScreen("\u8bcd\u5178", this); // 词典
        lookupView = new WordQueryScreen("\u8bcd\u5178", this); // 词典
        bookmarkView = new BookmarkScreen("\u4e66\u7b7e", this); // 书签
        historyView = new WordHistoryScreen("\u5386\u53f2", this); // 历史
        dictionaryIndex = addScreen(dictionaryView);
        lookupIndex = addScreen(lookupView);
        helpIndex = addScreen(helpView);
        aboutIndex = addScreen(aboutView);
        detailIndex = addScreen(detailView);
        bookmarkIndex = addScreen(bookmarkView);
        historyIndex = addScreen(historyView);
        showScreen(dictionaryIndex);
    }

    /**
     * On AppConfig.isFT builds, hiding the canvas while the detail panel is current clears
     * WordDetailScreen.soundPlaying; in every other case nothing changes.
     */
    protected final void hideNotify() {
       if (AppConfig.isFT) {
    	   if(currentIndex != detailIndex){
    		   return;
    	   }
    	   WordDetailScreen.soundPlaying = false;
       }
    }

	/**
	 * Delegates the switch to the base, which ignores an out-of-range index but repaints anyway,
	 * then empties visited on every call.
	 */
	public final void showScreen(int param) {
        int curIndex = this.currentIndex;
        super.showScreen(param);
        int tmp = dictionaryIndex;
        this.visited.removeAllElements();
        if (curIndex == -1) return;
    }

    /**
     * Resets the text each time so the box opens empty; pressing OK comes back through
     * commandAction.
     */
    public final void onCancel() {
        inputBox.setString("");
        inputBox.addCommand(okCommand);
        inputBox.setCommandListener(this);
        this.midlet.getDisplay().setCurrent(inputBox);
    }

    /**
     * Unlike the base, star and pound are forwarded as key presses too, and raw code -8 on the
     * bookmark or history panel calls onShow instead of onKeyRepeated. Any other code goes through
     * getGameAction to onKeyReleased.
     */
    protected final void keyPressed(int keyCode) {
        if (currentScreen() == null) return;
        switch (keyCode) {
            case Canvas.KEY_STAR: // 42
            case Canvas.KEY_NUM0: // 48
            case Canvas.KEY_NUM1: // 49
            case Canvas.KEY_NUM2: // 50
            case Canvas.KEY_NUM3: // 51
            case Canvas.KEY_NUM4: // 52
            case Canvas.KEY_NUM5: // 53
            case Canvas.KEY_NUM6: // 54
            case Canvas.KEY_NUM7: // 55
            case Canvas.KEY_NUM8: // 56
            case Canvas.KEY_NUM9: // 57
            case Canvas.KEY_POUND: // 35
                currentScreen().onKeyPressed(keyCode);
                break;
            case -6:
                currentScreen().onShow();
                break;
            case -7:
                currentScreen().onHide();
                break;
            case -8:
                if (currentIndex == bookmarkIndex || currentIndex == historyIndex)
                    currentScreen().onShow();
                else
                    currentScreen().onKeyRepeated(keyCode);
                break;
            default:
                currentScreen().onKeyReleased(getGameAction(keyCode));
        }
    }

    /**
     * Maps taps on fixed pixel bands to the same panel calls that keys make. debugMode is true
     * only while the tap is handled, and the tap's y and x stay in AppConfig.scale and
     * AppConfig.offset.
     */
    protected final void pointerPressed(int x, int y) {
	    AppConfig.debugMode = true;
        serviceRepaints();
        AppConfig.scale = y;
        AppConfig.offset = x;
        // Bottom band, y above 288: a tap at (100, 300) calls onKeyReleased(8), x below 72 calls
        // onShow, and x of exactly 72 or from 167 up calls onHide.
        if (y > 288) {
            if (x < 72) {
                currentScreen().onShow();
            } else if (x > 72 && x < 167) {
                currentScreen().onKeyReleased(8);
            } else {
                currentScreen().onHide();
            }
        } else if (y > 25 && (currentIndex == historyIndex || currentIndex == bookmarkIndex)) {
            currentScreen().onKeyReleased(AppConfig.timeoutMillis);
        } else if (y < 288 && y > 58) {
            currentScreen().onKeyReleased(AppConfig.timeoutMillis);
        } else if (y < 55 && y > 25 && x < 46) {
            currentScreen().onKeyPressed(Canvas.KEY_POUND);
        } else if (y < 55 && y > 25 && x > 46) {
            currentScreen().onKeyPressed(Canvas.KEY_NUM2);
        }
        AppConfig.debugMode = false;
    }

    public final void commandAction(Command command, Displayable component) {
        // Only the OK command from the text box is handled. The panel is switched before the text
        // is set, then the canvas replaces the text box on the display.
        if (command == okCommand && component == inputBox) {
            showScreen(lookupIndex);
            ((WordQueryScreen) getScreen(lookupIndex)).setInputText(inputBox.getString());
            this.midlet.getDisplay().setCurrent(this);
        }
    }

    /**
     * mode decides which panel the detail view returns to and is stored with key in history; any
     * mode other than 0 or 1 returns without loading or switching.
     */
    public final void onSearch(int mode, int type, int count, String key, String value, String title, String subtitle) {
        if (mode == 0) {
            detailView.load(0, type, count, key, value, title, subtitle);
            detailView.setIndex(dictionaryIndex);
            addHistoryEntry(0, key, type, count);
        } else if (mode == 1) {
            detailView.load(1, type, count, key, value, title, subtitle);
            detailView.setIndex(lookupIndex);
            addHistoryEntry(1, key, type, count);
        } else {
            return;
        }
        showScreen(detailIndex);
    }

    /**
     * For type 0 the dictionary panel handles the record, and for type 1 the lookup panel does;
     * the detail panel then opens and returns to that panel. Other types are ignored.
     */
    public final void onRecordSelected(int type, int recordId, int recordType) {
        if (type == 0) {
            dictionaryView.onRecordSelected(type, recordId, recordType);
            detailView.setIndex(dictionaryIndex);
            showScreen(detailIndex);
        } else if (type == 1) {
            lookupView.onRecordSelected(type, recordId, recordType);
            detailView.setIndex(lookupIndex);
            showScreen(detailIndex);
        }
    }

    /**
     * Called by onSearch for each word it loads, as well as by panels.
     */
    public final void addHistoryEntry(int mode, String text, int category, int count) {
        historyView.addOrMoveItem(mode, text, category, count);
    }

    /**
     * Dispatches panel commands by name, ignoring case. It returns true for a recognised name and
     * false otherwise. Commands that switch panels also make the canvas current, in case the text
     * box is showing.
     */
    public final boolean onCommand(String command) {
        // exit only marks both input panels and repaints; the program ends only on exitOk, and
        // exitCancel clears the mark.
        if (command.equalsIgnoreCase("exit")) {
            dictionaryView.setExitPending(true);
            lookupView.setExitPending(true);
            refresh();
            return true;
        }
        if (command.equalsIgnoreCase("exitOk")) {
            midlet.exit();
            return true;
        }
        if (command.equalsIgnoreCase("exitCancel")) {
            dictionaryView.setExitPending(false);
            lookupView.setExitPending(false);
            refresh();
            return true;
        }
        // The new bookmark takes the detail view's page index, title, level and count. Page 0
        // makes the bookmark list return to the dictionary panel; any other page makes it return
        // to the lookup panel.
        if (command.equalsIgnoreCase("addBM")) {
            int mode = detailView.getPageIndex();
            String key = detailView.getTitle();
            int type = detailView.getLevel();
            int count = detailView.getCount();
            bookmarkView.addOrMoveItem(mode, key, type, count);
            if (mode == 0) {
                bookmarkView.setIndex(dictionaryIndex);
            } else {
                bookmarkView.setIndex(lookupIndex);
            }
            showScreen(bookmarkIndex);
            this.midlet.getDisplay().setCurrent(this);
            return true;
        }
        if (command.equalsIgnoreCase("BM")) {
            // From history, the bookmark list inherits history's own return index, so going back
            // skips history. From the detail panel, the page index decides. From any other panel,
            // the list scrolls back and returns to that panel.
            if (currentIndex == historyIndex) {
                bookmarkView.setIndex(historyView.getIndex());
            } else if (currentIndex == detailIndex) {
                if (detailView.getPageIndex() == 0) {
                    bookmarkView.setIndex(dictionaryIndex);
                } else {
                    bookmarkView.setIndex(lookupIndex);
                }
            } else {
                bookmarkView.resetScroll();
                bookmarkView.setIndex(currentIndex);
            }
            showScreen(bookmarkIndex);
            this.midlet.getDisplay().setCurrent(this);
            return true;
        }
        // Uses the same rules as BM for the detail panel and for other panels.
        if (command.equalsIgnoreCase("histroy")) {
            if (currentIndex == historyIndex) {
                historyView.setIndex(bookmarkView.getIndex());
            } else if (currentIndex == detailIndex) {
                if (detailView.getPageIndex() == 0) {
                    historyView.setIndex(dictionaryIndex);
                } else {
                    historyView.setIndex(lookupIndex);
                }
            } else {
                historyView.resetScroll();
                historyView.setIndex(currentIndex);
            }
            showScreen(historyIndex);
            this.midlet.getDisplay().setCurrent(this);
            return true;
        }
        // Delete mode is entered only when the current list has items; on any other panel this
        // just repaints.
        if (command.equalsIgnoreCase("del")) {
            if (currentIndex == bookmarkIndex) {
                if (bookmarkView.getItemCount() > 0) bookmarkView.setDeleteMode(true);
            } else if (currentIndex == historyIndex) {
                if (historyView.getItemCount() > 0) historyView.setDeleteMode(true);
            }
            refresh();
            return true;
        }
        // Clears the current input panel without repainting, and returns true even on panels it
        // does not touch.
        if (command.equalsIgnoreCase("clear")) {
            if (currentIndex == dictionaryIndex) {
                dictionaryView.clearInput();
            } else if (currentIndex == lookupIndex) {
                lookupView.clearInput();
            }
            return true;
        }
        // ce and ec each clear one input panel and switch to it: ce the lookup panel, ec the
        // dictionary panel.
        if (command.equalsIgnoreCase("ce")) {
            lookupView.clearInput();
            showScreen(lookupIndex);
            this.midlet.getDisplay().setCurrent(this);
            return true;
        }
        if (command.equalsIgnoreCase("ec")) {
            dictionaryView.clearInput();
            showScreen(dictionaryIndex);
            this.midlet.getDisplay().setCurrent(this);
            return true;
        }
        // help and about store the current panel as their return index; help also scrolls to the
        // top first.
        if (command.equalsIgnoreCase("help")) {
            helpView.scrollToTop();
            helpView.setIndex(currentIndex);
            showScreen(helpIndex);
            this.midlet.getDisplay().setCurrent(this);
            return true;
        }
        if (command.equalsIgnoreCase("about")) {
            aboutView.setIndex(currentIndex);
            showScreen(aboutIndex);
            this.midlet.getDisplay().setCurrent(this);
            return true;
        }
        // When a list selection is active, it is cleared and InputState.mode is set opposite to
        // the detail page: 1 for page 0, otherwise 0. Both input texts are then blanked, and the
        // canvas switches to the current panel's stored return index.
        if (command.equalsIgnoreCase("return")) {
            if (RecordListScreen.isSelectionMade()) {
                RecordListScreen.clearSelection(false);
                if (detailView.getPageIndex() == 0) {
                    InputState.mode = 1;
                } else {
                    InputState.mode = 0;
                }
            }
            dictionaryView.setInputTextOnly("");
            lookupView.setInputTextOnly("");
            showScreen(currentScreen().getIndex());
            this.midlet.getDisplay().setCurrent(this);
            return true;
        }
        // delok deletes the marked entries and then leaves delete mode; delcancel below leaves it
        // without deleting, and only when the list has items.
        if (command.equalsIgnoreCase("delok")) {
            if (currentIndex == bookmarkIndex) {
                bookmarkView.deleteSelected();
                bookmarkView.setDeleteMode(false);
            } else if (currentIndex == historyIndex) {
                historyView.deleteSelected();
                historyView.setDeleteMode(false);
            }
            refresh();
            return true;
        }
        if (command.equalsIgnoreCase("delcancel")) {
            if (currentIndex == bookmarkIndex) {
                if (bookmarkView.getItemCount() > 0) bookmarkView.setDeleteMode(false);
            } else if (currentIndex == historyIndex) {
                if (historyView.getItemCount() > 0) historyView.setDeleteMode(false);
            }
            refresh();
            return true;
        }
        return false;
    }
}
