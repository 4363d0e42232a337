/*
 * Runs a full-screen local file browser. explorerForm holds a title bar, a footer and one of two
 * panes: navigator, a tab bar with one file list per folder, or driveForm, a list of volumes with
 * their free space. handleEvent takes each key action and opens folders, plays media files and
 * runs option-menu commands. Before each navigation it pushes a HistoryEntry onto history, and
 * popState or restoreState later pops entries to rebuild a listing and its scroll position.
 * currentState sets which menu and selection rules apply. mode picks the operation that runTask or
 * commandAction carries out, and runTask runs its file work on a background thread.
 */
package unnamed;

import com.WonHot;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class FileBrowserScreen implements Scene, ActionTarget, CommandListener {
    public static final String[] IMAGE_EXTENSIONS = {"png", "jpg", "gif"};
    /**
     * Extensions are compared case-insensitively with a file's extension. A match gives the file
     * the video icon in listings, and selecting the file opens it in VideoPlayerScreen. The list
     * includes amr and aac, so files with those extensions open in the player too.
     */
    public static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "amr", "aac"};

    /**
     * The entry an operation acts on. runTask deletes it in mode 1 and copies it in mode 3, and
     * commandAction renames it in mode 4. When the download directory is being changed, it holds
     * the folder that was being viewed.
     */
    private FileEntry selectedFile;
    /**
     * The folder in which mode 5 creates a new directory, using the name typed in nameBox.
     */
    private FileEntry targetFile;
    /**
     * Operation code read by handleEvent, runTask and commandAction: 1 deletes after the dialog is
     * confirmed, 2 moves, 3 copies, 4 renames, 5 creates a folder and 6 is set while a new
     * download directory is being picked.
     */
    private byte mode;
    /**
     * Value copied back into mode when a mode 5 folder creation is confirmed.
     */
    private byte savedMode;

    /**
     * Stack of HistoryEntry snapshots whose top is the last element. pushState adds to it,
     * popState and restoreState remove from it, and goBack clears it.
     */
    private Vector history = new Vector();
    /**
     * Static, so a single DownloadScreen is created lazily and then reused by every
     * FileBrowserScreen.
     */
    public static DownloadScreen downloadTask;
    private VideoPlayerScreen downloader;

    private TextBox nameBox;
    /**
     * When the typed name equals this value, commandAction skips the rename or create step and
     * only returns to the canvas.
     */
    private String lastName;
    private Command okCommand;
    private Command backCommand;

    private Popup explorerForm;
    /**
     * The scene goBack hands control back to. While it is null, goBack returns without doing
     * anything.
     */
    public Scene currentDialog;
    private TabBar navigator;
    private ListView fileList;
    private Popup driveForm;
    private MultiLineText driveLabel;

    private TextWidget titleBar;
    private Popup footer;

    public MenuItem optionMenu;
    public MenuItem saveDirButton;
    public MenuItem downloadListButton;
    public MenuItem changeDirButton;
    public MenuItem backButton;
    public MenuItem exitMenuItem;
    public MenuItem exitButton;

    private Image dirIcon;
    private Image fileIcon;
    private Image videoIcon;

    /**
     * 0 means browsing every root as tabs. 1 and 2 are volume-picking flows, and 2 is the one the
     * change-directory command enters. The value decides how onEntrySelected treats an entry and
     * which menu showFileList picks.
     */
    private byte currentState;
    /**
     * These are layout ids for switchMenu. They use a separate numbering from the 0 to 2 values
     * held in currentState, so stateRoots being 1 does not mean state 1.
     */
    private final byte stateRoots = 1;
    private final byte stateFolders = 3;
    private final byte stateDownloads = 4;
    private final byte stateSearch = 5;
    private final byte stateEmpty = 6;
    private final byte stateOptions = 7;
    /**
     * Non-null from showLoading until onMessage clears it. hideLoading stops the gauge and removes
     * it from the form but leaves the field set.
     */
    public LoadingIndicator loadingGauge;
    /**
     * Soft-key items that showLoading stashes and hideLoading puts back: the right key here and
     * the left key in savedCommands2.
     */
    public MenuItem savedCommands;
    public MenuItem savedCommands2;
    public Task refreshTask;

    /**
     * Builds the name entry box, the icons and every widget, but shows nothing. cleanup is what
     * puts the screen on the canvas.
     */
    public FileBrowserScreen() {
        // Periodically redraws the explorer form while this screen is active.
        refreshTask = new Task() {
            public boolean running = true;
            private int ticks;

            public void start() {
                // start registers the task with TaskRunner on every call, so each cleanup that
                // restarts the task after a stop adds it again. stop only clears the flag.
                running = true;
                TaskRunner.addTask(this);
            }

            public void stop() {
                running = false;
            }

            public boolean isRunning() {
                return running;
            }

            public void setPaused(boolean paused) {
            }

            public void tick() {
                ticks++;
                // Each tick calls explorerForm.onHide.
                explorerForm.onHide();
            }
        };
        // Name entry for rename and new-folder commands, limited to 64 characters with no input
        // constraint. Its OK and Back commands reach commandAction.
        nameBox = new TextBox("请输入名字：", null, 64, TextField.ANY);
        okCommand = new Command("确定", Command.OK, 0);
        backCommand = new Command("返回", Command.BACK, 1);
        nameBox.addCommand(okCommand);
        nameBox.addCommand(backCommand);
        nameBox.setCommandListener(this);

        // Each icon is loaded once and the same Image is shared by every list item that uses it.
        dirIcon = XmlHelper.loadImage("/file_dir.png");
        fileIcon = XmlHelper.loadImage("/file_file.png");
        videoIcon = XmlHelper.loadImage("/file_video.png");

        initForms();
    }

    /**
     * Lays out every pane from AppConfig's screen size. The navigator sits between the title and
     * the footer. For example, a 320-pixel-tall screen with a 30-pixel title and a 30-pixel footer
     * gives a pane 260 pixels tall starting at y 30.
     */
    public void initForms() {
        explorerForm = new Popup();
        explorerForm.setId("explorer");
        explorerForm.setX(0);
        explorerForm.setY(0);
        explorerForm.setWidth(AppConfig.screenWidth);
        explorerForm.setHeight(AppConfig.screenHeight);

        // The title, footer and exit buttons are copies of shared templates taken from Registry.
        // The result of copyTo is kept, so each screen owns its own styled instance.
        TextWidget titleTemplate = (TextWidget) Registry.get("title");
        titleBar = new TextWidget();
        titleBar = (TextWidget) titleTemplate.copyTo(titleBar);
        titleBar.setText("本地文件");

        Popup footerTemplate = (Popup) Registry.get("foot");
        footer = new Popup();
        footer = (Popup) footerTemplate.copyTo(footer);
        footer.scrollable = false;

        MenuItem exitTemplate = (MenuItem) Registry.get("exit");
        backButton = new MenuItem();
        backButton = (MenuItem) exitTemplate.copyTo(backButton);
        // backButton and exitButton come from the same template and differ only in text.
        // switchMenu places one or the other in the right soft-key slot.
        backButton.applyAlignment("RIGHT");
        backButton.setText("返  回");

        exitButton = new MenuItem();
        exitButton = (MenuItem) exitTemplate.copyTo(exitButton);
        exitButton.setText("退  出");
        exitButton.applyAlignment("RIGHT");

        explorerForm.addChild(titleBar);
        explorerForm.addChild(footer);
        // Registers this screen as the owner of explorerForm.
        explorerForm.setScreen(this);

        navigator = new TabBar();
        navigator.setId("navigator");
        navigator.setX(0);
        navigator.setY(titleBar.getHeight());
        navigator.setWidth(AppConfig.screenWidth);
        navigator.setHeight(AppConfig.screenHeight - footer.getHeight() - titleBar.getHeight());
        navigator.setImageByName("bg");
        navigator.setAlignFromName("CENTER");
        navigator.setSelected(true);

        // driveForm covers exactly the same area as navigator. showForm keeps only one of the two
        // in explorerForm at a time.
        driveForm = new Popup();
        driveForm.setId("drivForm");
        driveForm.setX(navigator.getX());
        driveForm.setY(navigator.getY());
        driveForm.setWidth(navigator.getWidth());
        driveForm.setHeight(navigator.getHeight());
        driveForm.setNavigable(true);
        driveForm.setFilled(false);
        driveForm.setSelected(true);
        driveForm.setImageByName("bg");

        driveLabel = new MultiLineText();
        // The label is inset 10 pixels on each side, so its width is 20 less than the form's. It
        // is two small-font lines tall.
        driveLabel.setX(driveForm.getX() + 10);
        driveLabel.setY(driveForm.getY() + 10);
        driveLabel.setWidth(driveForm.getWidth() - 20);
        driveLabel.setHeight(AppConfig.smallFont.getHeight() * 2);
        driveLabel.setFilled(false);
        driveLabel.setWrappedText("请选择一个位置：");

        fileList = new ListView();
        fileList.setId("drivSelector");
        fileList.setX(driveForm.getX());
        // The volume list starts just below the label and fills the rest of the pane. For example,
        // with the form at y 30, the label at y 40 and 28 pixels tall, the list starts at y 68. If
        // the navigator is 260 tall, the list's height is 260 - 68 = 192.
        fileList.setY(driveLabel.getY() + driveLabel.getHeight());
        fileList.setWidth(driveForm.getWidth());
        fileList.setHeight(navigator.getHeight() - fileList.getY());
        fileList.setAlignment(ListView.alignMode);
        fileList.setAlignFromName("CENTER");
        fileList.setFilled(false);
        fileList.setFontColor(0xFFFFFF);
        fileList.setSelected(true);

        driveForm.addChild(driveLabel);
        driveForm.addChild(fileList);
        // popState and restoreState cast driveForm.getActiveChild() to ListView, so the active
        // child must stay this list.
        driveForm.setActiveChild(fileList);

        // Copies geometry and style from the template one field at a time. The menu's children are
        // filled in later by switchMenu.
        MenuItem optionTemplate = (MenuItem) Registry.get("optionMenu");
        optionMenu = new MenuItem();
        optionMenu.setX(optionTemplate.getX());
        optionMenu.setY(optionTemplate.getY());
        optionMenu.setWidth(optionTemplate.getWidth());
        optionMenu.setHeight(optionTemplate.getHeight());
        optionMenu.setAlignment(optionTemplate.getAlignment());
        optionMenu.setText(optionTemplate.getText());
        optionMenu.setLayoutMode(optionTemplate.getLayoutMode());
        optionMenu.setFilled(optionTemplate.isFilled());
        optionMenu.setFontColor(optionTemplate.getFontColor());

        // handleEvent identifies these four items by object reference, not by their ids. Each is
        // 110 pixels wide with the bot_line image.
        saveDirButton = new MenuItem();
        saveDirButton.setWidth(110);
        saveDirButton.setLayoutMode(0);
        saveDirButton.setImageByName("bot_line");
        saveDirButton.setAlignFromName("EXTEND");
        saveDirButton.setText("保  存");
        saveDirButton.setId("confirm");

        downloadListButton = new MenuItem();
        downloadListButton.setWidth(110);
        downloadListButton.setLayoutMode(0);
        downloadListButton.setImageByName("bot_line");
        downloadListButton.setAlignFromName("EXTEND");
        downloadListButton.setText("下载管理");
        downloadListButton.setId("downloadList");

        changeDirButton = new MenuItem();
        changeDirButton.setWidth(110);
        changeDirButton.setLayoutMode(0);
        changeDirButton.setImageByName("bot_line");
        changeDirButton.setAlignFromName("EXTEND");
        changeDirButton.setText("更改下载目录");
        changeDirButton.setId("selectSaveDir");

        exitMenuItem = new MenuItem();
        exitMenuItem.setWidth(110);
        exitMenuItem.setLayoutMode(0);
        exitMenuItem.setImageByName("bot_line");
        exitMenuItem.setAlignFromName("EXTEND");
        exitMenuItem.setText("退  出");
        exitMenuItem.setId("exit");
    }

    public void onShown() {
    }

    /**
     * Fills driveForm's list with one item per volume, showing its path and free space, then shows
     * driveForm with no left soft key and back on the right. The given state is stored in
     * currentState so later selections follow the volume-picking rules.
     */
    public void showVolumes(byte currentState) {
        // Removes any open popup first so it does not stay over the new listing.
        clearAlert();

        this.currentState = currentState;
        fileList.children.removeAllElements();

        // Passes false to listRoots, whereas showRoot passes true.
        FileEntry[] volumes = FileUtils.listRoots(false);
        if (volumes != null) {
            long[] sizes = new long[volumes.length];
            for (int i = 0; i < sizes.length; i++) {
                try {
                    // If the free-space query throws, that volume shows 0 bytes and the rest of
                    // the list is still built.
                    sizes[i] = FileUtils.availableSizeOf(volumes[i]);
                } catch (Exception e) {
                    sizes[i] = 0;
                }
                ListItem item = new ListItem();
                item.setText(volumes[i].getDirPath());

                String sizeText = FileUtils.formatSize(sizes[i]);
                // A null result from formatSize gives the subtitle meaning "unavailable" instead
                // of a size.
                if (sizeText != null) {
                    item.setSubtitle("可用空间：" + sizeText);
                } else {
                    item.setSubtitle("不可用");
                }
                // The tag becomes the action payload that handleEvent receives as a FileEntry when
                // this item is chosen.
                item.setTag(volumes[i]);
                item.setIcon(dirIcon);
                fileList.addChild(item);
            }
        }
        showForm(driveForm);
        switchMenu(stateSearch);
    }

    /**
     * Rebuilds the option menu and assigns the soft keys. Layout 1 offers change-directory and
     * download list, with exit on the right. Layout 3 adds exit and puts back on the right. Layout
     * 7 offers exit and save. Layouts 4 and 5 leave the left key empty with back on the right, and
     * layout 6 does the same with exit on the right. Any other value leaves the menu empty and the
     * keys unchanged.
     */
    private void switchMenu(int menu) {
        // Clearing first keeps repeated calls from adding the same item twice.
        optionMenu.children.removeAllElements();
        if (menu == stateRoots) {
            optionMenu.addChild(changeDirButton);
            optionMenu.addChild(downloadListButton);
            explorerForm.setRightKey(exitButton);
            explorerForm.setLeftKey(optionMenu);
        } else if (menu == stateFolders) {
            optionMenu.addChild(exitMenuItem);
            optionMenu.addChild(changeDirButton);
            optionMenu.addChild(downloadListButton);
            explorerForm.setLeftKey(optionMenu);
            explorerForm.setRightKey(backButton);
        } else if (menu == stateDownloads) {
            explorerForm.setLeftKey(null);
            explorerForm.setRightKey(backButton);
        } else if (menu == stateOptions) {
            optionMenu.addChild(exitMenuItem);
            optionMenu.addChild(saveDirButton);
            explorerForm.setLeftKey(optionMenu);
            explorerForm.setRightKey(backButton);
        } else if (menu == stateSearch) {
            explorerForm.setLeftKey(null);
            explorerForm.setRightKey(backButton);
        } else if (menu == stateEmpty) {
            explorerForm.setLeftKey(null);
            explorerForm.setRightKey(exitButton);
        }
    }

    /**
     * Shows the screen rather than tearing it down. It restores the last history entry, or the
     * root tabs when history is empty, then places explorerForm at the origin and pushes it onto
     * GameCanvas. It also routes key actions here and starts the refresh task.
     */
    public void cleanup() {
        // Passing true makes an empty history show the root tabs instead of calling goBack.
        popState(true);
        // goBack undoes these values by setting state 0 and x to screenWidth before hiding the
        // form.
        explorerForm.setState(AppConfig.screenWidth);
        explorerForm.setDepth(0);
        explorerForm.setX(0);
        explorerForm.setY(0);
        explorerForm.show();
        TaskRunner.addTask(explorerForm);
        GameCanvas.pushScreen(explorerForm);
        // From here on, key actions reach handleEvent.
        KeyDispatcher.listener = this;
        refreshTask.start();

        if (DownloadManager.rootPath == null) {
            // Alert type 1 gives the dialog only a confirm label, on the right.
            explorerForm.popup = showAlert(explorerForm, "无法创建默认的下载文件保存目录，请按 '选项' 进入 '改下载目录' 进行手动设置", (byte) 1);
        }
    }

    /**
     * Resets to state 0 and opens every root as its own tab.
     */
    public void showRoot() {
        currentState = 0;
        showFileList(FileUtils.listRoots(true), (byte) 0);
    }

    /**
     * Interprets an entry according to currentState. In state 0, a null entry or a volume root
     * reopens all root tabs, and a subfolder opens as a single tab. In states 1 and 2, null
     * returns to the volume list and a folder opens with listing flag 1. Entries that are not
     * directories are ignored.
     */
    private void onEntrySelected(FileEntry file) {
        if (currentState == 0) {
            if (file == null) {
                showRoot();
            } else if (file != null && file.isDirectory()) {
                // An entry with no parent is a volume root. Listing all roots keeps its sibling
                // volumes available as tabs.
                if (file.getParent() == null) {
                    showRoot();
                } else {
                    showFileList(new FileEntry[]{file}, (byte) 0);
                }
            }
        } else if (currentState == 1 || currentState == 2) {
            if (file == null) {
                showVolumes(currentState);
            } else if (file.isDirectory()) {
                showFileList(new FileEntry[]{file}, (byte) 1);
            }
        }
    }

    /**
     * Replaces every navigator tab with one tab per given folder, each holding a ListView of that
     * folder's entries, then shows the navigator. For null or empty input it shows a single "[空]"
     * tab with a message that no disk is readable.
     */
    private void showFileList(FileEntry[] volumes, byte alignMode) {
        navigator.clearTabs();
        if ((volumes != null) && (volumes.length > 0)) {
            for (int i = 0; i < volumes.length; i++) {
                // The menu is chosen once, from the first folder. For example, in state 0 a volume
                // root with no parent gets layout 1, and a subfolder gets layout 3.
                if (i == 0) {
                    if (currentState == 0) {
                        if (volumes[i].getParent() == null) {
                            switchMenu(stateRoots);
                        } else {
                            switchMenu(stateFolders);
                        }
                    } else if (currentState == 1) {
                        if (volumes[i] == null) {
                            switchMenu(stateSearch);
                        } else {
                            switchMenu(stateDownloads);
                        }
                    } else if (currentState == 2) {
                        if (volumes[i] == null) {
                            switchMenu(stateSearch);
                        } else {
                            switchMenu(stateOptions);
                        }
                    }
                }
                Popup listForm = new Popup();
                listForm.setId("listForm");
                // The tab's tag is the folder it lists. handleEvent reads it back as the current
                // folder when a command needs one.
                listForm.setTag(volumes[i]);
                navigator.addTab(volumes[i].getDirPath(), listForm);
                navigator.setFirstVisible(0);

                ListView fileList = new ListView();
                fileList.setId("fileList");
                fileList.setFilled(false);
                fileList.setX(listForm.getX());
                fileList.setY(listForm.getY());
                fileList.setWidth(listForm.getWidth());
                fileList.setHeight(listForm.getHeight());
                fileList.setAlignment(ListView.alignMode);
                fileList.setSelected(true);
                fileList.setFontColor(0xFFFFFF);
                listForm.addChild(fileList);
                listForm.setActiveChild(fileList);
                listForm.setNavigable(true);
                listForm.setFilled(false);
                listForm.setFocusable(true);

                // Passes the listing flag from the caller: 0 when browsing and 1 when picking a
                // volume.
                FileEntry[] children = FileUtils.listEntries(volumes[i], alignMode);
                if (children != null) {
                    for (int j = 0; j < children.length; j++) {
                        ListItem item = new ListItem();
                        item.setText(children[j].getDirPath());
                        // The tag on each item is the FileEntry that handleEvent receives as the
                        // payload when the item is selected.
                        item.setTag(children[j]);
                        fileList.addChild(item);
                        if (children[j].isDirectory()) {
                            item.setIcon(dirIcon);
                        } else {
                            item.setIconType((byte) 2);
                            item.setSubtitle(FileUtils.formatSize(children[j].getSize()));
                            boolean found = false;
                            String ext = children[j].getExtension();
                            if (ext == null) {
                                ext = " ";
                            } else {
                                ext = ext.toLowerCase().trim();
                            }
                            // Chooses the icon from the extension. For example, "Clip.MP4" becomes
                            // "mp4" and gets the video icon. A file with no extension is compared
                            // as " ", matches nothing, and gets the plain file icon.
                            if (!found) {
                                for (int k = 0; k < VIDEO_EXTENSIONS.length; k++) {
                                    if (ext.equalsIgnoreCase(VIDEO_EXTENSIONS[k])) {
                                        item.setIcon(videoIcon);
                                        found = true;
                                    }
                                }
                            }
                            if (!found) {
                                item.setIcon(fileIcon);
                            }
                        }
                    }
                } else {
                    // This placeholder item has no tag. The option-menu branch of handleEvent
                    // therefore sees current as null and uses the tab's folder instead.
                    ListItem item = new ListItem();
                    item.setText("[文件夹为空]");
                    fileList.addChild(item);
                }
                // Each new list starts scrolled to the top. popState and restoreState scroll it
                // again afterwards when restoring a snapshot.
                fileList.scrollTo(0, 0);
                fileList.setSelected(true);
            }
        } else {
            switchMenu(stateEmpty);
            Popup listForm = new Popup();
            listForm.setId("listForm");
            navigator.addTab("[空]", listForm);

            ListView fileList = new ListView();
            fileList.setId("fileList");
            fileList.setFilled(false);
            fileList.setX(listForm.getX());
            fileList.setY(listForm.getY());
            fileList.setWidth(listForm.getWidth());
            fileList.setHeight(listForm.getHeight());
            fileList.setAlignment(ListView.alignMode);
            fileList.setSelected(true);
            fileList.setFontColor(0xFFFFFF);
            listForm.addChild(fileList);
            listForm.setActiveChild(fileList);

            ListItem item = new ListItem();
            item.setText("没有可读磁盘");
            fileList.addChild(item);
        }
        showForm(navigator);
    }

    /**
     * Shows a modal message over owner and returns it. Any popup the owner already has is released
     * first, so each owner has at most one. Type 2 gets confirm and cancel labels, and type 1 only
     * a confirm label. The method sets owner.popup itself, and callers also assign the returned
     * dialog to it.
     */
    public static MessageDialog showAlert(Widget owner, String text, byte type) {
        if (owner.popup != null) {
            owner.popup.release();
            owner.popup = null;
        }
        final MessageDialog dialog = new MessageDialog();
        dialog.setVisible(true);
        dialog.setId("userinfotip");

        dialog.setText("   " + text);
        dialog.setState(AppConfig.screenWidth - 30);
        dialog.setDepth(AppConfig.screenHeight - 30);
        // Subtraction binds tighter than the shift, so this centers the dialog. For example, a
        // 240-pixel screen and a 210-pixel dialog give x = 30 >> 1 = 15.
        dialog.setX(AppConfig.screenWidth - dialog.getWidth() >> 1);
        dialog.setY(AppConfig.screenHeight - dialog.getHeight() >> 1);
        dialog.setColor(0xFFFFFF);

        // A temporary widget used only to get the bot_line image sized to the dialog's width and
        // text-top height, which becomes the dialog's icon.
        Widget botLine = new Widget();
        botLine.setWidth(dialog.getWidth());
        botLine.setHeight(dialog.getTextTop());
        botLine.setImageByName("bot_line");
        botLine.setAlign(1);
        dialog.setIcon(botLine.getImage());

        dialog.setSelected(true);

        if (type == 2) {
            dialog.setLeftText("确定");
            dialog.setRightText("取消");
        } else if (type == 1) {
            dialog.setRightText("确定");
        }

        owner.popup = dialog;
        dialog.show();
        return dialog;
    }

    private void clearAlert() {
        if (explorerForm.popup != null) {
            explorerForm.popup.release();
            explorerForm.popup = null;
        }
    }

    /**
     * Handles actions in this order: any action aimed at a MessageDialog, then key code -7 (menus
     * and back or exit), then key code 8 (option-menu commands and list selections). Other key
     * codes are ignored.
     */
    public void handleEvent(KeyAction action) {
        if (action == null) {
            return;
        }
        if (action.getTarget() instanceof MessageDialog) {
            try {
                // In mode 1, key -6 on the dialog confirms the delete. The view is saved first
                // with selectedFile's parent so that runTask's restoreState(0) can return to it.
                // Any other key on the dialog only closes it.
                if (mode == 1 && action.getKeyCode() == -6) {
                    pushState(
                        this.selectedFile.getParent(),
                        this.navigator.getSelectedIndex(),
                        this.navigator.getFirstVisible(),
                        ((ListView) this.navigator.getActiveChild().getActiveChild()).getScrollX(),
                        ((ListView) this.navigator.getActiveChild().getActiveChild()).getScrollY(),
                        this.currentState);
                    this.runTask(this.selectedFile, (FileEntry) null);
                }
                // Runs after runTask has started its thread, so the confirm dialog goes away while
                // the loading indicator shows.
                clearAlert();
            } catch (Exception e) {
                clearAlert();
                if (e.getMessage() == null) {
                    explorerForm.popup = showAlert(explorerForm, e.toString(), (byte) 1);
                } else {
                    explorerForm.popup = showAlert(explorerForm, e.getMessage(), (byte) 1);
                }
            }
        } else if (action.getKeyCode() == -7) {
            // When the option menu is open, this key only closes it and nothing else happens.
            if (optionMenu.isExpanded()) {
                optionMenu.collapse();
                return;
            }

            if (action.getPayload() instanceof MenuItem) {
                if (action.getPayload() == exitButton) {
                    goBack();
                } else if (action.getPayload() == backButton) {
                    // Back pops one history entry in both panes. With an empty history,
                    // popState(false) calls goBack and leaves the browser.
                    if (explorerForm.getActiveChild() == navigator) {
                        popState(false);
                    } else if (explorerForm.getActiveChild() == driveForm) {
                        popState(false);
                    }
                }
                return;
            }
        } else if (action.getKeyCode() == 8) {
            if (action.getPayload() instanceof MenuItem) {
                // Option commands act only when the active tab has a focused list item. Otherwise
                // the action is dropped without a message.
                if (navigator.getActiveChild() != null) {
                    Popup listForm = (Popup) navigator.getActiveChild();
                    if (listForm.getActiveChild() != null) {
                        ListView fileList = (ListView) listForm.getActiveChild();
                        if (fileList.getActiveChild() != null) {
                            FileEntry current = (FileEntry) ((ListItem) fileList.getActiveChild()).getTag();
                            MenuItem pressed = (MenuItem) action.getPayload();
                            try {
                                if (pressed == downloadListButton) {
                                    // Clears GameCanvas.pendingScreens, creates or reuses the
                                    // shared DownloadScreen, stops the refresh task and hands
                                    // control to it. The current folder is then saved so that
                                    // coming back through popState reopens it.
                                    GameCanvas.pendingScreens.removeAllElements();
                                    if (downloadTask == null) {
                                        downloadTask = new DownloadScreen();
                                    }
                                    refreshTask.stop();
                                    downloadTask.listener = this;
                                    downloadTask.cleanup();
                                    pushState(
                                            (FileEntry) listForm.getTag(),
                                            navigator.getSelectedIndex(),
                                            navigator.getFirstVisible(),
                                            ((ListView) navigator.getActiveChild().getActiveChild()).getScrollX(),
                                            ((ListView) navigator.getActiveChild().getActiveChild()).getScrollY(),
                                            currentState);
                                } else {
                                    if (pressed == exitMenuItem) {
                                        goBack();
                                    } else {
                                        // A focused item with a tag stands for the folder being
                                        // viewed through its parent. The untagged placeholder in
                                        // an empty folder uses the tab's own folder instead.
                                        if (current != null) {
                                            if (pressed == changeDirButton) {
                                                pushState(current.getParent(),
                                                        navigator.getSelectedIndex(),
                                                        navigator.getFirstVisible(),
                                                        ((ListView) navigator.getActiveChild().getActiveChild()).getScrollX(),
                                                        ((ListView) navigator.getActiveChild().getActiveChild()).getScrollY(),
                                                        currentState);
                                                // Saves the viewed folder, sets mode 6 and switches
                                                // to the volume list in state 2, where the chosen
                                                // folder can be saved as the download directory.
                                                selectedFile = current.getParent();
                                                mode = 6;
                                                showVolumes((byte) 2);
                                            } else if (pressed == saveDirButton) {
                                                // Saves the folder shown in this tab, the parent of
                                                // the focused entry, as the new download directory.
                                                saveDirectory(this.selectedFile, current.getParent());
                                            }
                                        } else {
                                            FileEntry parentEntry = (FileEntry) navigator.getActiveChild().getTag();
                                            if (pressed == changeDirButton) {
                                                pushState(parentEntry,
                                                        navigator.getSelectedIndex(),
                                                        navigator.getFirstVisible(),
                                                        ((ListView) navigator.getActiveChild().getActiveChild()).getScrollX(),
                                                        ((ListView) navigator.getActiveChild().getActiveChild()).getScrollY(),
                                                        currentState);
                                                selectedFile = parentEntry;
                                                mode = 6;
                                                showVolumes((byte) 2);
                                            } else if (pressed == saveDirButton) {
                                                saveDirectory(this.selectedFile, parentEntry);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure in these commands is shown in an alert with the
                                // "EEEE:" prefix, using toString when the exception has no
                                // message.
                                e.printStackTrace();
                                if (e.getMessage() == null) {
                                    explorerForm.popup = showAlert(explorerForm, "EEEE:" + e.toString(), (byte) 1);
                                } else {
                                    explorerForm.popup = showAlert(explorerForm, "EEEE:" + e.getMessage(), (byte) 1);
                                }
                            }
                        }
                    }
                }
                return;
            }
            if (explorerForm.getActiveChild() == navigator) {
                if (navigator.getActiveChild() != null) {
                    if (((Popup) navigator.getActiveChild()).getActiveChild() != null) {
                        if ((action.getPayload() != null) && (action.getPayload() instanceof FileEntry)) {
                            FileEntry file = (FileEntry) action.getPayload();
                            // Selecting a file does something only for media extensions. All other
                            // files are ignored.
                            if (!file.isDirectory()) {
                                String text = file.getExtension();

                                if (text == null) {
                                    text = " ";
                                } else {
                                    text = text.toLowerCase().trim();
                                }

                                boolean matched = false;
                                for (int j = 0; j < VIDEO_EXTENSIONS.length; j++) {
                                    if (text.equalsIgnoreCase(VIDEO_EXTENSIONS[j])) {
                                        matched = true;
                                        break;
                                    }
                                }
                                // The view is saved before the player starts, so that returning
                                // through popState reopens this folder at the same tab and scroll
                                // position.
                                if (matched) {
                                    refreshTask.stop();
                                    pushState(file.getParent(),
                                            navigator.getSelectedIndex(),
                                            navigator.getFirstVisible(),
                                            ((ListView) navigator.getActiveChild().getActiveChild()).getScrollX(),
                                            ((ListView) navigator.getActiveChild().getActiveChild()).getScrollY(),
                                            currentState);
                                    downloader = new VideoPlayerScreen();
                                    downloader.listener = this;
                                    // The Program carries the file name in title and the absolute
                                    // path in author, with visible set to false.
                                    Program program = new Program();
                                    program.title = file.getDirPath();
                                    program.visible = false;
                                    program.author = file.getAbsolutePath();
                                    downloader.setMediaInfo(program);
                                    downloader.restartPlayback();
                                }
                            } else {
                                // Saves the folder currently shown, which is the parent of the
                                // selected folder, then opens the selected folder.
                                pushState(
                                        file.getParent(),
                                        navigator.getSelectedIndex(),
                                        navigator.getFirstVisible(),
                                        ((ListView) navigator.getActiveChild().getActiveChild()).getScrollX(),
                                        ((ListView) navigator.getActiveChild().getActiveChild()).getScrollY(),
                                        currentState);
                                onEntrySelected(file);
                            }
                        }
                    }
                }
            } else if (explorerForm.getActiveChild() == driveForm) {
                if (driveForm.getActiveChild() != null) {
                    if ((action.getPayload() != null) && (action.getPayload() instanceof FileEntry)) {
                        FileEntry file = (FileEntry) action.getPayload();
                        if (file.isDirectory()) {
                            // In the volume pane, the tab selection saved is the navigator's, but
                            // the scroll offsets come from the volume list.
                            pushState(file.getParent(),
                                    navigator.getSelectedIndex(),
                                    navigator.getFirstVisible(),
                                    ((ListView) driveForm.getActiveChild()).getScrollX(),
                                    ((ListView) driveForm.getActiveChild()).getScrollY(),
                                    currentState);
                            onEntrySelected(file);
                        }
                    }
                }
            }
        }
    }

    public void onEventEnd(KeyAction action) {
    }

    /**
     * Re-enables navigation on explorerForm and removes the loading gauge. The message itself is
     * ignored.
     */
    public void onMessage(Object message) {
        explorerForm.setNavigable(true);
        if (loadingGauge != null) {
            loadingGauge.stop();
            explorerForm.removeChild(loadingGauge);
            loadingGauge.release();
            loadingGauge = null;
        }
        if (message == null) {
            return;
        }
    }

    public void onText(String text) {
    }

    /**
     * Blocks input while work runs. It disables the navigator, adds an animated gauge near the
     * bottom and clears both soft keys after stashing them. On a 240x320 screen the gauge is at x
     * 50 and y 320 - 80 - 30 = 210, 140 pixels wide.
     */
    public void showLoading() {
        navigator.setNavigable(false);
        loadingGauge = new LoadingIndicator();
        loadingGauge.setText("请稍候..");
        loadingGauge.setX(50);
        loadingGauge.setWidth(AppConfig.screenWidth - 100);
        loadingGauge.setHeight(80);
        loadingGauge.setY(AppConfig.screenHeight - loadingGauge.getHeight() - 30);
        Image[] images = ImageUtil.rotateAll((Image)AppConfig.imageCache.get("loading1"));
        loadingGauge.setFrames(images);
        loadingGauge.setMode(1);
        loadingGauge.setFontColor(0);
        TaskRunner.addTask(loadingGauge);
        // The containment check keeps repeated calls from adding the gauge twice.
        if (!explorerForm.children.contains(loadingGauge)) {
            explorerForm.addChild(loadingGauge);
        }
        savedCommands = explorerForm.getRightKey();
        savedCommands2 = explorerForm.getLeftKey();
        explorerForm.setRightKey((MenuItem)null);
        explorerForm.setLeftKey((MenuItem)null);
    }

    /**
     * Reverses showLoading. It re-enables the navigator, removes the gauge and restores the soft
     * keys stashed at that time.
     */
    private void hideLoading() {
        navigator.setNavigable(true);
        if (loadingGauge != null) {
            loadingGauge.stop();
            explorerForm.removeChild(loadingGauge);
            loadingGauge.release();
        }
        explorerForm.setRightKey(savedCommands);
        explorerForm.setLeftKey(savedCommands2);
    }

    public Object[] getArgs() {
        return null;
    }

    /**
     * Leaves the browser for currentDialog. It stops the refresh task, discards all history and
     * calls the dialog's cleanup. When that dialog is an IptvMainScreen, explorerForm is also
     * moved off the right edge, hidden and handed to TaskRunner.
     */
    private void goBack() {
        if (currentDialog == null) {
            return;
        }
        refreshTask.stop();
        history.removeAllElements();
        if (explorerForm.popup != null) {
            explorerForm.popup = null;
        }
        currentDialog.cleanup();
        GameCanvas.previousScreen = null;
        if (currentDialog instanceof IptvMainScreen) {
            explorerForm.setState(0);
            explorerForm.setDepth(0);
            explorerForm.setX(AppConfig.screenWidth);
            explorerForm.setY(0);
            explorerForm.hide();
            TaskRunner.addTask(explorerForm);
        }
    }

    /**
     * Shows the loading indicator, then does the file work on a new thread according to mode: 2
     * moves from to to, 3 copies selectedFile to to, and 1 deletes from. Afterwards the history is
     * unwound to level 0 and loading is hidden. A failure also shows the exception's text in an
     * alert. The static accessors give the anonymous Runnable access to private state.
     */
    private void runTask(final FileEntry from, final FileEntry to) {
        showLoading();
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (FileBrowserScreen.getMode(FileBrowserScreen.this) == 2) {
                        FileUtils.moveEntry(from, to);
                    } else if (FileBrowserScreen.getMode(FileBrowserScreen.this) == 3) {
                        FileUtils.copyEntry(FileBrowserScreen.getCurrentFile(FileBrowserScreen.this), to);
                    } else if (FileBrowserScreen.getMode(FileBrowserScreen.this) == 1) {
                        // mode is cleared before the delete, so a later dialog key cannot start
                        // another delete even if this one throws.
                        FileBrowserScreen.setMode(FileBrowserScreen.this, (byte) 0);
                        FileUtils.deleteEntry(from);
                    }
                    // Level 0 is the root-browsing state. restoreState discards entries until it
                    // reaches one saved in that state.
                    FileBrowserScreen.restoreStateAt(FileBrowserScreen.this, (byte) 0);
                } catch (Exception e) {
                    FileBrowserScreen.restoreStateAt(FileBrowserScreen.this, (byte) 0);
                    FileBrowserScreen.refreshLoading(FileBrowserScreen.this);
                    if (e.getMessage() == null) {
                        FileBrowserScreen.getMainForm(FileBrowserScreen.this).popup = FileBrowserScreen.showAlert(FileBrowserScreen.getMainForm(FileBrowserScreen.this), e.toString(), (byte) 1);
                    } else {
                        FileBrowserScreen.getMainForm(FileBrowserScreen.this).popup = FileBrowserScreen.showAlert(FileBrowserScreen.getMainForm(FileBrowserScreen.this), e.getMessage(), (byte) 1);
                    }
                }
                // Runs on both the success and the failure path, so after a failure hideLoading is
                // called twice.
                FileBrowserScreen.refreshLoading(FileBrowserScreen.this);
            }
        }).start();
    }

    /**
     * Removes both panes before adding the chosen one, so explorerForm never holds navigator and
     * driveForm together.
     */
    private void showForm(Widget form) {
        explorerForm.removeChild(navigator);
        explorerForm.removeChild(driveForm);
        if (!explorerForm.children.contains(form)) {
            explorerForm.addChild(form);
        }
        explorerForm.setActiveChild(form);
    }

    /**
     * OK applies the typed name. An empty or null string is ignored and the box stays open. A name
     * equal to lastName skips the operation. Mode 4 renames selectedFile and mode 5 creates a
     * folder in targetFile. Success returns to the main canvas, and failure shows an alert over
     * the box. Back returns without changing anything.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            String text = nameBox.getString();
            if (text != null) {
                if (text.length() <= 0) {
                    return;
                }
                try {
                    if ((lastName == null) || !lastName.equals(text)) {
                        if (mode == 4) {
                            if (!selectedFile.isDirectory()) {
                                if (selectedFile.getExtension() != null) {
                                    // Files keep their extension. For example, typing "report" for
                                    // "a.txt" renames it to "report.txt". Directories are renamed
                                    // to exactly the typed text.
                                    text = text + "." + selectedFile.getExtension();
                                }
                            }
                            FileUtils.renameEntry(selectedFile, text);
                        } else if (mode == 5) {
                            mode = savedMode;
                            FileUtils.createDirIn(targetFile, text);
                        }
                    }
                    returnToGame();
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
            }
        } else if (c == backCommand) {
            returnToGame();
        }
    }

    /**
     * Pops one history entry, or calls goBack when history is empty, and then shows the main
     * canvas in full-screen mode.
     */
    public void returnToGame() {
        this.popState(false);
        WonHot.setScreen(WonHot.mainCanvas);
        WonHot.mainCanvas.setFullScreenMode(true);
    }

    /**
     * The alert stays until dismissed, and then the display returns to nameBox so the name can be
     * changed.
     */
    private void showMessage(String text) {
        Alert alert = new Alert("提示：", text, null, AlertType.CONFIRMATION);
        alert.addCommand(Alert.DISMISS_COMMAND);
        alert.setTimeout(Alert.FOREVER);
        WonHot.display.setCurrent(alert, nameBox);
    }

    /**
     * Makes to the download directory. It makes sure a "temp" subfolder exists, stores the path in
     * FileUtils.baseDir, DownloadManager.rootPath and the user's remark, saves the user info and
     * unwinds history to level 0. For example, "/E/Videos/" checks for "/E/Videos/temp/". Any
     * exception shows an alert asking for another folder.
     */
    private void saveDirectory(final FileEntry from, final FileEntry to) {
        String path = to.getAbsolutePath();
        String tempPath = path + "temp" + "/";
        try {
            if (!FileUtils.exists(tempPath)) {
                FileUtils.createDir(path, "temp");
            }
            FileUtils.baseDir = path;
            DownloadManager.rootPath = path;
            UserInfo.instance.remark = path;
            UserInfo.saveUserInfo(UserInfo.instance);
            restoreState((byte) 0);
        } catch (Exception e) {
            explorerForm.popup = showAlert(explorerForm, "您选择的目录可能是系统盘的根目录，无法在该目录下创建文件或者文件夹，请重新选择", (byte) 1);
        }
    }

    // Navigation snapshot used to return to a previous folder and scroll position.
    private class HistoryEntry {
        /**
         * The folder onEntrySelected reopens. It may be null, which reopens the root tabs or the
         * volume list depending on level.
         */
        public FileEntry file;
        /**
         * Navigator tab index and first visible tab. An index of -1 or lower skips restoring the
         * tab selection.
         */
        public int index;
        public int firstVisible;
        public int scrollX;
        public int scrollY;
        /**
         * The currentState value at the time of the push, restored before the entry is reopened.
         */
        public byte level;

        HistoryEntry(FileEntry file, int index, int firstVisible, int scrollX, int scrollY, byte level) {
            this.file = file;
            this.index = index;
            this.firstVisible = firstVisible;
            this.scrollX = scrollX;
            this.scrollY = scrollY;
            this.level = level;
        }
    }


    /**
     * Appends a snapshot with no size limit. Each navigation step adds one entry.
     */
    private void pushState(FileEntry file, int index, int firstVisible, int scrollX, int scrollY, byte level) {
        history.addElement(new FileBrowserScreen.HistoryEntry(file, index, firstVisible, scrollX, scrollY, level));
    }

    /**
     * Takes the top snapshot and sets currentState from its level before reopening its folder, so
     * the entry is read under the rules of the state it was saved in. It then restores the tab
     * selection and applies the same scroll to both the active folder list and the volume list.
     * With an empty history it shows the roots when showRootIfEmpty is true and otherwise calls
     * goBack.
     */
    private void popState(boolean showRootIfEmpty) {
        if (history.size() > 0) {
            FileBrowserScreen.HistoryEntry entry = (FileBrowserScreen.HistoryEntry) history.elementAt(history.size() - 1);
            history.removeElementAt(history.size() - 1);
            currentState = entry.level;
            onEntrySelected(entry.file);
            if (entry.index > -1) {
                navigator.setSelectedIndex(entry.index);
                navigator.setFirstVisible(entry.firstVisible);
            }
            ((ListView) navigator.getActiveChild().getActiveChild()).scrollTo(entry.scrollX, entry.scrollY);
            ((ListView) driveForm.getActiveChild()).scrollTo(entry.scrollX, entry.scrollY);
        } else if (showRootIfEmpty) {
            showRoot();
        } else {
            goBack();
        }
    }

    /**
     * Walks down from the top of history, discarding entries until one saved at the given level is
     * found, and reopens that one. For example, history [A at 0, B at 2, C at 2] with level 0
     * drops C and B, then removes A and reopens it. With no match, history ends empty and goBack
     * runs.
     */
    private void restoreState(byte level) {
        FileBrowserScreen.HistoryEntry entry;
        boolean matched = false;
        for (int i = history.size() - 1; i > -1; i--) {
            entry = (FileBrowserScreen.HistoryEntry) history.elementAt(i);
            // Always removes the last element. Because i counts down from the end, that element is
            // the one just read at i.
            history.removeElementAt(history.size() - 1);
            if (entry.level == level) {
                matched = true;
                currentState = entry.level;
                onEntrySelected(entry.file);
                if (entry.index > -1) {
                    navigator.setSelectedIndex(entry.index);
                    navigator.setFirstVisible(entry.firstVisible);
                }
                ((ListView) navigator.getActiveChild().getActiveChild()).scrollTo(entry.scrollX, entry.scrollY);
                ((ListView) driveForm.getActiveChild()).scrollTo(entry.scrollX, entry.scrollY);
                break;
            }
        }
        if (!matched) {
            goBack();
        }
    }

    public static Popup getMainForm(FileBrowserScreen inst) {
        return inst.explorerForm;
    }

    public static byte getMode(FileBrowserScreen inst) {
        return inst.mode;
    }

    public static FileEntry getCurrentFile(FileBrowserScreen inst) {
        return inst.selectedFile;
    }

    /**
     * Returns the value it assigned.
     */
    public static byte setMode(FileBrowserScreen inst, byte mode) {
        return inst.mode = mode;
    }

    public static void restoreStateAt(FileBrowserScreen inst, byte level) {
        inst.restoreState(level);
    }

    public static void refreshLoading(FileBrowserScreen inst) {
        inst.hideLoading();
    }
}
