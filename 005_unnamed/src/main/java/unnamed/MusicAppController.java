/*
 * Drives the music app's dialogs and its local-file selection list. initialize loads the shared
 * images into Resources, builds the screens, forms and commands, and registers this object as the
 * listener for the LCDUI forms and for itemList, so it must run before any event arrives.
 * commandAction picks its work from which form fired and from that form's current title, so code
 * that shows a form must first set one of the titles compared here. Most branches queue a
 * DataRecord on onlineChannel or call into mainMenu or AppMain, then return the display to
 * AppMain.currentScreen. onResult handles itemList's menu and rebuilds that menu from the number
 * of checked items, the same rule loadLocalFiles applies after filling the list.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Serves as both CommandListener for the forms and Callback for the canvas list, so one instance
 * receives both kinds of events. Several branches reach these same fields through
 * AppMain.currentScene instead of this.
 */
public final class MusicAppController implements CommandListener, Callback {

    /**
     * Its listener is settingsStore after initialize and is switched to libraryLoader just before
     * a full rescan, so scan results go to whichever listener was set last.
     */
    public LibraryScanner musicPlayer;
    FadeScreen screenManager;
    
    //播放页面
    public MusicPlayerScreen playbackScreen;
    /**
     * Pushed instead of playbackScreen when the track chosen for play has level 1.
     */
    public VideoPlayerScreen listScreen;
    public MusicMenuScreen libraryLoader;
    
    //下面是一些命令,和表单
    public Command backCommand = new Command("返回", Command.BACK, 0);
    public Command yesCommand = new Command("是", Command.SCREEN, 0);
    public Command noCommand = new Command("否", Command.SCREEN, 0);
    public Command upgradeCommand = new Command("升级", Command.SCREEN, 0);
    public Command exitCommand = new Command("退出", Command.SCREEN, 0);
    public Command confirmCommand = new Command("确认", Command.OK, 0);
    public Command commentCommand = new Command("发表评论", Command.SCREEN, 0);
    /**
     * Shared by many dialogs; its title selects the branch in commandAction. Posting a comment
     * replaces it with a new Form, so keep no other reference to it.
     */
    public Form commentForm;
    public Form alertForm;
    public Form upgradeForm;
    public Form confirmForm;
    public Form inputForm;
    public TextField inputField;
    /**
     * Created with a maximum of 20 characters; building the comment form raises this to 50 before
     * the field is appended.
     */
    public TextField nameField = new TextField("", "", 20, TextField.ANY);
    private Alert messageAlert;
    public SettingsScreen statusView;
    public SettingsStore settingsStore;
    /**
     * Starts disabled and one screen height above the visible area (y = -screenHeight). The back
     * item slides it back to that spot.
     */
    public FilterList itemList;
    //一些操作命令
    private MenuCommand editInfoCommand = new MenuCommand(1, "编辑音乐信息");
    private MenuCommand playCommand = new MenuCommand(1, "播放");
    private MenuCommand copyCommand = new MenuCommand(1, "复制");
    private MenuCommand moveCommand = new MenuCommand(1, "移动");
    private MenuCommand deleteCommand = new MenuCommand(1, "删除");
    private MenuCommand sendCommand = new MenuCommand(1, "发送");
    private MenuCommand backItemCommand = new MenuCommand(1, "返回");
    /**
     * Set by the play, send and edit actions, and only when exactly one item is checked.
     */
    public MediaInfo selectedTrack;
    //编辑表单
    public SongEditScreen playlistEditor;
    //在线
    public OnlineMusicScreen onlineChannel;
    //更多
    public ServiceOrderScreen subscriptionMenu;
    //会员
    private MainMenuScreen memberMenu;
    //主菜单
    public MusicBrowserScreen mainMenu;
    //下面是一些辅助信息
    //平台
    public String platformName;
    //设备号
    public String imei;
    /**
     * Holds the update URL that is opened when the user confirms the upgrade prompt or triggers
     * the forced upgrade.
     */
    public ServerReply upgradeInfo;
    //评论提交xml
    private String commentXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><commentinfo contentid=\"";
    /**
     * The four XML pieces are joined around the content id, the content type and the escaped
     * comment text. For example, id 123, type 1 and text a<b give <commentinfo contentid="123"
     * contenttype="1"><comm>a&lt;b</comm></commentinfo> after the XML declaration.
     */
    private String commentTypeAttr = "\" contenttype=\"";
    private String commentBodyStart = "\"><comm>";
    private String commentXmlTail = "</comm></commentinfo>";
    /**
     * Chooses the level parameter when the club intro is confirmed: true sends level=1, false
     * sends level=2.
     */
    public boolean isPaidMember;
    //进度条
    private Form progressForm = new Form("操作中");
    /**
     * An indefinite, continuously running gauge, because the delete thread reports no progress
     * amount. progressForm is shown while DeleteTask runs.
     */
    private Gauge progressGauge = new Gauge("请稍候", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);

    /**
     * 初始化界面，用于创建界面类。
     */
    public final void initialize() {
        // 加载背景图片。
        Resources.background = Resources.loadImage("bg.png");

        // Each image is loaded once into a static field of Resources. Screens built later in this
        // method read these fields, so the loads must come first.
        Resources.modeIcon1 = Resources.loadImage("loopone.png");
        Resources.modeIcon0 = Resources.loadImage("loopall.png");
        Resources.modeIcon2 = Resources.loadImage("random.png");
        Resources.defaultCover = Resources.loadImage("cover.png");
        // Chained assignment makes several Resources fields point to the same Image object, so
        // these fields never hold separate copies.
        Resources.playIcon = Resources.imageOff = Resources.loadImage("play.png");
        Resources.pauseIcon = Resources.imageOn = Resources.loadImage("pause.png");

        Resources.categoryIcon = Resources.loadImage("04.png");
        Resources.allMusicIcon = Resources.loadImage("01.png");
        Resources.listIcon = Resources.loadImage("02.png");
        Resources.localSearchIcon = Resources.loadImage("03.png");

        Resources.iconMusicManage = Resources.loadImage("001.png");
        Resources.iconAddFile = Resources.loadImage("002.png");
        Resources.iconAddFolder = Resources.loadImage("003.png");
        Resources.iconUpdateAll = Resources.loadImage("004.png");
        // Settings, help, about and restore share one icon.
        Resources.iconSettings = Resources.iconHelp = Resources.iconAbout = Resources.iconRestore = Resources.loadImage("005.png");

        Resources.iconClose = Resources.loadImage("exit.png");

        Resources.cardMusicIcon = Resources.loadImage("icon_info_m.png");
        Resources.cardMoreIcon = Resources.loadImage("icon_more_m.png");
        Resources.cardUpgradeIcon = Resources.loadImage("icon_update_m.png");
        Resources.cardCloseIcon = Resources.loadImage("icon_exit_m.png");
        Resources.checkIcon = Resources.checkedIcon = Resources.backlightOnIcon = Resources.loadImage("check.png");
        Resources.uncheckIcon = Resources.uncheckedIcon = Resources.backlightOffIcon = Resources.loadImage("uncheck.png");
        Resources.iconUpgrade = Resources.loadImage("0005.png");
        Resources.searchIcon =Resources.loadImage("magnifier1.png");
        // All five top-bar fields, soft-key-left included, share the tab.png image; the next line
        // does the same for the bottom-bar fields with tab2.png.
        Resources.topImage = Resources.topBarImage = Resources.headerImage = Resources.titleBarImage = Resources.softKeyLeft = Resources.loadImage("tab.png");
        Resources.bottomImage = Resources.bottomBarImage = Resources.footerImage = Resources.softKeyRight = Resources.selectionMarker = Resources.loadImage("tab2.png");
        Resources.indicatorImage = Resources.loadImage("tabf.png");
        Resources.localIcon = Resources.loadImage("local.png");
        Resources.moreTabIcon = Resources.loadImage("more.png");
        //在线
        Resources.onlineIcon = Resources.loadImage("online.png");
        Resources.memberIcon =  Resources.loadImage("member.png");
        Resources.itemIcon = Resources.loadImage("music_store.png");
        Resources.netSearchIcon = Resources.loadImage("net_search.png");
        //下载
        Resources.iconIdle = Resources.loadImage("down_wait_m.png");
        Resources.iconComplete = Resources.loadImage("down_done_m.png");
        Resources.iconDownloading = Resources.loadImage("down_down_m.png");
        
        Resources.iconFailed = Resources.loadImage("alert.png");
        // Reuses pauseIcon rather than loading a file, so this line must come after pauseIcon is
        // assigned above.
        Resources.iconPaused = Resources.pauseIcon;
        Resources.arrowUp = Resources.loadImage("more_up.png");
        Resources.arrowDown = Resources.loadImage("more_down.png");
        // System.getProperty returns null when a property is not defined, so either field can be
        // null on devices that lack the key.
        imei = System.getProperty("com.lge.imei");
        platformName = System.getProperty("microedition.platform");
        
        AppMain.progressIndicator = new DownloadScreen();
        musicPlayer = new LibraryScanner();
        playbackScreen = new MusicPlayerScreen();
        listScreen = new VideoPlayerScreen();
        libraryLoader = new MusicMenuScreen();

        commentForm = new Form("");
        alertForm = new Form("");
        messageAlert = new Alert("");
        // The alert closes itself after 3000 ms, and showAlert then returns to the screen passed
        // with it.
        messageAlert.setTimeout(3000);
        statusView = new SettingsScreen();

        settingsStore = new SettingsStore();
        // Placed one full screen height above the visible area and as wide and tall as the screen,
        // ready to slide in.
        itemList = new FilterList(0, -AppMain.screenHeight, AppMain.screenWidth, AppMain.screenHeight, true);
        itemList.setTitle("歌曲              艺术家");
        itemList.setEnabled(false);
        itemList.setEmptyText("无音乐文件");
        // A blank menu item acts as a placeholder until items are checked. The back item is added
        // through addMenuItemAt, the same call every menu rebuild in this class uses for it.
        itemList.addMenuItem(new MenuCommand(1, ""));
        itemList.addMenuItemAt(backItemCommand);
        itemList.setListener(this);
        // Reads AppMain.currentView at this moment, so that view must exist before initialize is
        // called.
        itemList.setCallback(AppMain.currentView);    
        
        playlistEditor = new SongEditScreen();
        onlineChannel = new OnlineMusicScreen();
        subscriptionMenu = new ServiceOrderScreen();
        memberMenu = new MainMenuScreen();
        mainMenu = new MusicBrowserScreen();
        // The main menu screen gets no icon; the three tabs below get their own icons and titles.
        mainMenu.setIcon((Image) null);    
        
        onlineChannel.setIcon(Resources.onlineIcon);
        onlineChannel.setTitle("在线听吧");
        subscriptionMenu.getServiceList().setIcon(Resources.moreTabIcon);
        subscriptionMenu.getServiceList().setTitle("更多服务");
        memberMenu.getList().setIcon(Resources.memberIcon);
        memberMenu.getList().setTitle("会员大本营");
        // Tabs are added in this order: online, member, then more services.
        mainMenu.addItem(onlineChannel);
        mainMenu.addItem(memberMenu.getList());
        mainMenu.addItem(subscriptionMenu.getServiceList());
        // Scanner output goes to settingsStore until a full rescan switches the listener.
        musicPlayer.setListener(settingsStore);

        commentForm.addCommand(backCommand);
        commentForm.setCommandListener(this);
        alertForm.addCommand(backCommand);
        alertForm.setCommandListener(this);

        // upgradeForm and confirmForm both get yes and no, and commandAction tells them apart by
        // the displayable passed in. upgradeCommand and exitCommand are handled for upgradeForm
        // but are not added here.
        upgradeForm = new Form("");
        upgradeForm.addCommand(yesCommand);
        upgradeForm.addCommand(noCommand);
        upgradeForm.setCommandListener(this);

        confirmForm = new Form("");
        confirmForm.addCommand(yesCommand);
        confirmForm.addCommand(noCommand);
        confirmForm.setCommandListener(this);

        // The input field holds up to 50 characters. commandAction acts only on confirm and only
        // when the field is not empty.
        inputForm = new Form("");
        inputField = new TextField("", "", 50, TextField.ANY);
        inputForm.append(inputField);
        inputForm.addCommand(confirmCommand);
        inputForm.addCommand(backCommand);
        inputForm.setCommandListener(this);
        upgradeInfo = new ServerReply();

        // The gauge is appended once here, so progressForm can be shown at any time without being
        // rebuilt.
        progressForm.append(progressGauge);
    }

    /**
     * Pre-fills the shared input field, for example with the current value before an edit dialog
     * is shown.
     */
    public final void setInputText(String text) {
        inputField.setString(text);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // restoreScreen starts true, so unless a branch clears it or returns, the display goes
        // back to AppMain.currentScreen at the end. showError turns that into an alert instead.
        boolean showError = false;
        boolean restoreScreen = true;
        String errorMessage = "";
        // Any command on the plain alert form clears its contents, and the default restore then
        // leaves the form.
        if (displayable == alertForm) {
            alertForm.deleteAll();
        }

        if (displayable == commentForm) {
            // Turns the comment view ("评论") into a post-comment editor ("发表评论") and returns at
            // once, so the restore at the end is skipped and the editor stays shown.
            if (command == commentCommand) {
                if (commentForm.getTitle().equals("评论")) {
                    commentForm.deleteAll();
                    // A fresh Form is built rather than reusing the old one, and nameField is
                    // cleared so no earlier text is carried over.
                    commentForm = new Form("");
                    commentForm.addCommand(backCommand);
                    commentForm.setCommandListener(this);
                    commentForm.removeCommand(commentCommand);
                    commentForm.addCommand(confirmCommand);
                    nameField.setString("");
                    nameField.setMaxSize(50);
                    commentForm.append(nameField);
                    commentForm.setTitle("发表评论");
                    AppMain.getDisplay().setCurrent(commentForm);
                    return;
                }
            } else if (command == confirmCommand) {
                // The screen is switched back before the request is queued. The early return skips
                // the final restore, which would only repeat it.
                if (commentForm.getTitle().equals("发表评论")) {
                    AppMain.getDisplay().setCurrent(AppMain.currentScreen);
                    commentForm.removeCommand(confirmCommand);
                    commentForm.removeCommand(backCommand);
                    commentForm.deleteAll();
                    // The typed text passes through escapeXml before it is placed between the comm
                    // tags.
                    String commentXml = commentXmlHead + onlineChannel.getContentId() + commentTypeAttr + onlineChannel.getContentType() + commentBodyStart + escapeXml(nameField.getString()) + commentXmlTail;
                    // The XML is sent as UTF-8 bytes in the request body; the remaining branches
                    // send no body and put their data in the query string.
                    DataRecord request = new DataRecord("http://music-api.example/comment/", (byte) 26, StringCodec.encodeUtf8(commentXml.toCharArray()), 2);
                    onlineChannel.enqueueRequest(request);
                    return;
                }

                // Nickname, new list name and list rename all percent-encode nameField's text into
                // the query. They then fall through to the default restore.
                if (commentForm.getTitle().equals("修改昵称")) {
                    commentForm.removeCommand(confirmCommand);
                    commentForm.removeCommand(backCommand);
                    commentForm.deleteAll();
                    DataRecord request = new DataRecord("http://music-api.example/updateuserinfo/?nickname=" + String.valueOf(StringCodec.encodePercent(nameField.getString())), (byte) 12, null, 1);
                    onlineChannel.enqueueRequest(request);
                } else if (commentForm.getTitle().equals("请输入新建列表名")) {
                    commentForm.removeCommand(confirmCommand);
                    commentForm.removeCommand(backCommand);
                    commentForm.deleteAll();
                    DataRecord request = new DataRecord("http://music-api.example/doplaylist/?optype=1&name=" + String.valueOf(StringCodec.encodePercent(nameField.getString())), (byte) 7, null, 2);
                    onlineChannel.enqueueRequest(request);
                } else if (commentForm.getTitle().equals("请输入重命名列表名")) {
                    commentForm.removeCommand(confirmCommand);
                    commentForm.removeCommand(backCommand);
                    commentForm.deleteAll();
                    // The playlist id is field 1 of the tag on the item selected in the playlist
                    // view.
                    DataRecord request = new DataRecord("http://music-api.example/doplaylist/?optype=3&playlistid="
                            + StringUtil.getField(((ListItem) onlineChannel.getPlaylistView().getSelectedItem()).getTag().toString(), 1)
                            + "&name=" + String.valueOf(StringCodec.encodePercent(nameField.getString())), (byte) 7, null, 2);
                    onlineChannel.enqueueRequest(request);
                } else if (commentForm.getTitle().equals("音乐俱乐部介绍")) {
                    commentForm.deleteAll();
                    commentForm.removeCommand(confirmCommand);
                    commentForm.removeCommand(backCommand);
                    // Both club levels share the same path; only the level value differs.
                    if (isPaidMember) {
                        DataRecord request = new DataRecord("http://music-api.example/submc/?optype=1&level=1", (byte) 25, null, 1);
                        onlineChannel.enqueueRequest(request);
                    } else {
                        DataRecord request = new DataRecord("http://music-api.example/submc/?optype=1&level=2", (byte) 25, null, 1);
                        onlineChannel.enqueueRequest(request);
                    }
                } else if (commentForm.getTitle().equals("炫铃服务介绍")) {
                    commentForm.deleteAll();
                    commentForm.removeCommand(confirmCommand);
                    commentForm.removeCommand(backCommand);
                    DataRecord request = new DataRecord("http://music-api.example/subrbt/?optype=1", (byte) 25, null, 1);
                    onlineChannel.enqueueRequest(request);
                }
            } else if (command == backCommand) {
                // Back clears the loading flag and removes every command that any comment dialog
                // may have added, so the next dialog starts from an empty form.
                AppMain.currentScene.onlineChannel.loading = false;
                commentForm.deleteAll();
                commentForm.removeCommand(confirmCommand);
                commentForm.removeCommand(backCommand);
                commentForm.removeCommand(commentCommand);
                commentForm.removeCommand(yesCommand);
                commentForm.removeCommand(noCommand);
            } else if (command == yesCommand) {
                // Tariff confirmation ("资费信息"): the order fields come from the selected action
                // item's tag, with subcontentid from field 1, srctype from field 2, saletype from
                // field 3 and productid from field 4.
                if (commentForm.getTitle().equals("资费信息")) {
                    commentForm.deleteAll();
                    commentForm.removeCommand(yesCommand);
                    commentForm.removeCommand(noCommand);
                    DataRecord request;
                    // For content type "1", contentid is also taken from tag field 1; for any
                    // other type it comes from the channel's content id.
                    if (AppMain.currentScene.onlineChannel.getContentType().equals("1")) {
                        request = new DataRecord("http://music-api.example/order/?contentid="
                                + StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 1)
                                + "&contenttype=" + AppMain.currentScene.onlineChannel.getContentType()
                                + "&subcontentid=" + StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 1)
                                + "&srctype=" + StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 2)
                                + "&saletype=" + StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 3)
                                + "&productid=" + StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 4),
                                (byte) 25, null, 1);
                    } else {
                        request = new DataRecord("http://music-api.example/order/?contentid="
                                + AppMain.currentScene.onlineChannel.getContentId()
                                + "&contenttype=" + AppMain.currentScene.onlineChannel.getContentType()
                                + "&subcontentid=" + StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 1)
                                + "&srctype=" + StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 2)
                                + "&saletype=" + StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 3)
                                + "&productid=" + StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 4),
                                (byte) 25, null, 1);
                    }

                    // The level is reset to 0 and becomes 1 only when srctype is "4". This happens
                    // even if the request is not sent below. For example, srctype "4" with
                    // saletype "2" gives level 1 and the request is queued.
                    AppMain.currentScene.onlineChannel.getContentInfo().setLevel((byte) 0);
                    if (StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 2).equals("4")) {
                        AppMain.currentScene.onlineChannel.getContentInfo().setLevel((byte) 1);
                    } else if (StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 2).equals("2")) {
                        // When srctype is "2", the request length is set to 3 instead; the level
                        // stays 0.
                        request.setLength(3);
                    }

                    // 只有已知的销售类型才发送订购请求
                    if (StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 3).equals("4")
                            || StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 3).equals("2")
                            || StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 3).equals("1")
                            || StringUtil.getField(((ListItem) AppMain.currentScene.onlineChannel.getActionList().getSelected()).getTag().toString(), 3).equals("3")) {
                        onlineChannel.enqueueRequest(request);
                    }
                } else if (commentForm.getTitle().equals("注销会员")) {
                    commentForm.deleteAll();
                    commentForm.removeCommand(yesCommand);
                    commentForm.removeCommand(noCommand);
                    DataRecord request = new DataRecord("http://music-api.example/submc/?optype=2", (byte) 25, null, 1);
                    onlineChannel.enqueueRequest(request);
                } else if (commentForm.getTitle().equals("开通炫铃服务")) {
                    commentForm.deleteAll();
                    commentForm.removeCommand(yesCommand);
                    commentForm.removeCommand(noCommand);
                    DataRecord request = new DataRecord("http://music-api.example/subrbt/?optype=1", (byte) 25, null, 1);
                    onlineChannel.enqueueRequest(request);
                } else if (commentForm.getTitle().equals("注销炫铃服务")) {
                    commentForm.deleteAll();
                    commentForm.removeCommand(yesCommand);
                    commentForm.removeCommand(noCommand);
                    DataRecord request = new DataRecord("http://music-api.example/subrbt/?optype=2", (byte) 25, null, 1);
                    onlineChannel.enqueueRequest(request);
                } else if (commentForm.getTitle().equals("订购服务")) {
                    commentForm.deleteAll();
                    commentForm.removeCommand(yesCommand);
                    commentForm.removeCommand(noCommand);
                    // Subscribe and unsubscribe mark the subscription menu dirty before queuing
                    // the request, and take the product id from field 1 of the selected order.
                    AppMain.currentScene.subscriptionMenu.markDirty(true);
                    DataRecord request = new DataRecord("http://music-api.example/updateproductinfo/?productid="
                            + StringUtil.getField(((ListItem) AppMain.currentScene.subscriptionMenu.getOrderList().getSelectedItem()).getTag().toString(), 1)
                            + "&optype=1", (byte) 25, null, 2);
                    onlineChannel.enqueueRequest(request);
                } else if (commentForm.getTitle().equals("退订服务")) {
                    commentForm.deleteAll();
                    commentForm.removeCommand(yesCommand);
                    commentForm.removeCommand(noCommand);
                    AppMain.currentScene.subscriptionMenu.markDirty(true);
                    DataRecord request = new DataRecord("http://music-api.example/updateproductinfo/?productid="
                            + StringUtil.getField(((ListItem) AppMain.currentScene.subscriptionMenu.getOrderList().getSelectedItem()).getTag().toString(), 1)
                            + "&optype=2", (byte) 25, null, 2);
                    onlineChannel.enqueueRequest(request);
                }
            } else if (command == noCommand) {
                // No just clears the form and its yes/no commands; the default restore then leaves
                // it.
                commentForm.deleteAll();
                commentForm.removeCommand(yesCommand);
                commentForm.removeCommand(noCommand);
            }
        }

        // After each upgradeForm branch, restoreScreen is still true, so the final setCurrent runs
        // after AppMain.showScreen.
        if (displayable == upgradeForm) {
            if (command == yesCommand) {
                if (upgradeForm.getTitle().equals("升级提示")) {
                    // The update URL from the last server reply is opened through PlatformLauncher
                    // before showScreen is called.
                    PlatformLauncher.openUrl(upgradeInfo.getUpdateUrl());
                    AppMain.showScreen();
                }

                if (upgradeForm.getTitle().equals("恢复出厂设置")) {
                    // Confirming a factory restore ("恢复出厂设置") only sets AppMain.searchActive
                    // before showScreen; whatever reads that flag does the rest.
                    AppMain.searchActive = true;
                    AppMain.showScreen();
                }
            } else if (command == noCommand) {
                if (upgradeForm.getTitle().equals("升级提示")) {
                    // Declining the upgrade prompt shows AppMain.getCurrentScreen(); declining
                    // under any other title goes straight to the final restore.
                    AppMain.getDisplay().setCurrent(AppMain.getCurrentScreen());
                }
            } else if (command == upgradeCommand) {
                if (upgradeForm.getTitle().equals("强制升级")) {
                    PlatformLauncher.openUrl(upgradeInfo.getUpdateUrl());
                    AppMain.showScreen();
                }
            } else if (command == exitCommand) {
                AppMain.showScreen();
            }
        }

        if (displayable == confirmForm) {
            if (command == yesCommand) {
                DebugLog.log("yes");
                // Every confirm branch clears the title, so a later yes on the same form cannot
                // match the old action again.
                if (confirmForm.getTitle().equals("更新全部音乐")) {
                    confirmForm.setTitle("");
                    AppMain.currentScene.musicPlayer.setListener(libraryLoader);
                    // The listener is switched to libraryLoader before the scan of the root path
                    // starts, so the results go to the loader.
                    AppMain.currentScene.musicPlayer.scanPath("/");
                } else if (confirmForm.getTitle().equals("下载管理删除")) {
                    // 再询问是否同时删除本地文件
                    confirmForm.setTitle("文件删除");
                    confirmForm.deleteAll();
                    confirmForm.append("是否删除本地文件？");
                    // Removes the download entry first, then keeps the form on screen
                    // (restoreScreen false) to ask whether the local file should go too; yes on
                    // that question reaches the "文件删除" branch.
                    mainMenu.removeSelectedDownload();
                    restoreScreen = false;
                } else if (confirmForm.getTitle().equals("音乐管理删除")) {
                    confirmForm.setTitle("");
                    // The progress form stays shown because restoreScreen is false. DeleteTask
                    // runs on its own thread and receives this controller.
                    AppMain.getDisplay().setCurrent(progressForm);
                    restoreScreen = false;
                    new Thread(new DeleteTask(this)).start();
                } else if (confirmForm.getTitle().equals("我的列表删除")) {
                    confirmForm.setTitle("");
                    mainMenu.deleteCurrentPlaylist();
                } else if (confirmForm.getTitle().equals("音乐删除")) {
                    confirmForm.setTitle("");
                    mainMenu.deleteSelectedSong();
                } else if (confirmForm.getTitle().equals("文件删除")) {
                    confirmForm.setTitle("");
                    // Does nothing when bootstrap.removed is null. Otherwise playback is stopped
                    // first when the file is the current track, and only then is the file deleted.
                    if (AppMain.bootstrap.removed != null) {
                        String filePath = AppMain.bootstrap.removed.getFullPath();
                        MediaInfo fileMedia;
                        // Matching is done by MediaInfo equality against a new MediaInfo built
                        // from the full path with type 0.
                        if ((fileMedia = new MediaInfo(filePath, (byte) 0)).equals(AppMain.playlistStore.getCurrentTrack())) {
                            AppMain.playlistStore.stopPlayback();
                        }

                        AppMain.bootstrap.removed.deleteFile();
                    }

                    restoreScreen = true;
                }
            } else if (command == noCommand) {
                // Declining either delete question only returns to the current screen. After a
                // download delete, the entry is gone but the file stays.
                restoreScreen = true;
                DebugLog.log("no");
            }
        }

        String text;
        // Assigns text inside the condition. Confirm with an empty field does nothing here but
        // still takes the default restore.
        if (displayable == inputForm && command == confirmCommand && !(text = inputField.getString()).equals("")) {
            // The four song fields ("标题" title, "流派" genre, "艺术家" artist, "专辑" album) all write
            // into the editor's current target field.
            if (inputForm.getTitle().equals("标题")) {
                playlistEditor.targetField.setSubText(text);
            }

            if (inputForm.getTitle().equals("流派")) {
                playlistEditor.targetField.setSubText(text);
            }

            if (inputForm.getTitle().equals("艺术家")) {
                playlistEditor.targetField.setSubText(text);
            }

            if (inputForm.getTitle().equals("专辑")) {
                playlistEditor.targetField.setSubText(text);
            }

            // The new list is added and shown only if customLists does not already contain a list
            // built from the same text. Otherwise the error alert is raised.
            if (inputForm.getTitle().equals("新建列表")) {
                SelectableList newList = new SelectableList(text);
                if (!AppMain.customLists.contains(newList)) {
                    mainMenu.downloadList.addAndSelect(newList);
                    mainMenu.showPlaylist(newList);
                } else {
                    showError = true;
                    errorMessage = "不能创建重名列表";
                    DebugLog.log("create name failed");
                }
            }

            if (inputForm.getTitle().equals("重命名")) {
                // On rename, the current list is changed in place and the lists are saved. A clash
                // leaves the old name and shows an error.
                SelectableList currentList = (SelectableList) AppMain.customLists.current();
                SelectableList renamedList = new SelectableList(text);
                if (!AppMain.customLists.contains(renamedList)) {
                    currentList.setName(text);
                    AppMain.saveCustomLists();
                } else {
                    showError = true;
                    errorMessage = "该列表已存在";
                    DebugLog.log("name exist");
                }
            }
        }

        // An error shows the alert, which itself returns to AppMain.currentScreen, and skips the
        // plain restore.
        if (showError) {
            AppMain.currentScene.showAlert(errorMessage);
            return;
        }

        if (restoreScreen) {
            AppMain.getDisplay().setCurrent(AppMain.currentScreen);
        }
    }

    /**
     * Replaces <, >, & and " with their entities and copies every other character as it is. For
     * example, Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;. An empty string returns an empty
     * string.
     */
    private static String escapeXml(String text) {
        StringBuffer escaped = new StringBuffer();
        for (int index = 0; index < text.length(); index++) {
            char ch = text.charAt(index);
            switch (ch) {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                default: escaped.append(ch);
            }
        }
        return escaped.toString();
    }

    /**
     * The alert returns to AppMain.currentScreen after it times out. When that screen is null, the
     * text is stored but nothing is shown.
     */
    public final void showAlert(String message) {
        messageAlert.setString(message);
        if (AppMain.currentScreen != null) {
            AppMain.getDisplay().setCurrent(messageAlert, AppMain.currentScreen);
        }
    }

    /**
     * The checks are separate ifs compared by identity, so at most one matches a given command
     * object. The "select" text check at the end also runs for every command.
     */
    public final void onResult(MenuCommand command, BaseScreen screen, CanvasItem item) {
        // Back disables the list and slides it up off screen to its starting position.
        if (command == backItemCommand) {
            itemList.setEnabled(false);
            itemList.slideTo(0, -AppMain.screenHeight, "over");
        }

        if (command == playCommand) {
            SelectableList matches;
            // Play requires exactly one checked item. More or none shows the "operation not
            // supported" alert.
            if ((matches = itemList.getMatches()).size() == 1) {
                selectedTrack = (MediaInfo) matches.get(0);
                // Level-1 tracks use the mv list and open the video screen. Any other level uses
                // all songs, pops the list view, moves itemList off screen and opens the player.
                if (selectedTrack.getLevel() == 1) {
                    AppMain.playlistStore.setPlaylist(AppMain.mvList, "mv");
                    AppMain.playlistStore.removeTrack(selectedTrack);
                    AppMain.currentView.push(listScreen);
                } else {
                    AppMain.playlistStore.setPlaylist(AppMain.allSongsList, "");
                    AppMain.currentView.pop();
                    itemList.setY(-AppMain.screenHeight);
                    AppMain.playlistStore.removeTrack(selectedTrack);
                    AppMain.currentView.push(playbackScreen);
                }
            } else {
                showAlert("不支持此操作！");
            }
        }

        if (command == copyCommand) {
            // Copy and move open the same directory picker, and the title passed in tells the
            // picker which action to take.
            AppMain.cursor.loadDirectory("复制", true);
            AppMain.getDisplay().setCurrent(AppMain.cursor.fileList);
        }

        if (command == moveCommand) {
            AppMain.cursor.loadDirectory("移动", true);
            AppMain.getDisplay().setCurrent(AppMain.cursor.fileList);
        }

        SelectableList sendMatches;
        // Send runs only with exactly one checked item. The file scheme prefix is put in front of
        // the track's path to form the target handed to BluetoothFileSender.
        if (command == sendCommand && (sendMatches = itemList.getMatches()).size() == 1) {
            selectedTrack = (MediaInfo) sendMatches.get(0);
            new BluetoothFileSender("file://" + selectedTrack.getPath());
        }

        if (command == editInfoCommand) {
            SelectableList matches;
            if ((matches = itemList.getMatches()).size() == 1) {
                selectedTrack = (MediaInfo) matches.get(0);
                // The edit screen is slid into place and filled from the selected track before it
                // is pushed.
                playlistEditor.getScreen().slideTo(0, 0, "arrive");
                playlistEditor.fillFields(selectedTrack);
                AppMain.currentView.push(playlistEditor.getScreen());
            } else {
                showAlert("不支持此操作！");
            }
        }

        SelectableList deleteMatches;
        // Delete only asks for confirmation here. The actual removal runs in DeleteTask once
        // commandAction sees yes under the "音乐管理删除" title.
        if (command == deleteCommand && (deleteMatches = itemList.getMatches()).size() > 0) {
            confirmForm.deleteAll();
            confirmForm.setTitle("音乐管理删除");
            confirmForm.append("是否删除选中的音乐文件?");
            AppMain.getDisplay().setCurrent(confirmForm);
        }

        // A "select" toggles the item's match state, updates its check icon, then rebuilds the
        // menu from the new count of checked items.
        if (command.getText().equals("select")) {
            ListItem selectedItem;
            ItemMatch match;
            (match = (ItemMatch) (selectedItem = (ListItem) itemList.getSelectedItem()).getTag()).refresh();
            // The icon follows the refreshed state: checked shows the check icon, unchecked shows
            // the empty box.
            if (match.isMatch()) {
                selectedItem.setIcon(Resources.checkIcon);
            } else {
                selectedItem.setIcon(Resources.uncheckIcon);
            }

            DebugLog.log("checked!");
            SelectableList matches = itemList.getMatches();
            // The menu is cleared and back is re-added each time, so items never pile up over
            // repeated selects.
            itemList.clearMenu();
            itemList.addMenuItemAt(backItemCommand);
            // More than one checked item offers only copy, move and delete. Exactly one adds edit,
            // play and send. None leaves only back and a blank item.
            if (matches.size() > 1) {
                itemList.addMenuItem(copyCommand);
                itemList.addMenuItem(moveCommand);
                itemList.addMenuItem(deleteCommand);
                return;
            }
            if (matches.size() == 1) {
                itemList.addMenuItem(editInfoCommand);
                itemList.addMenuItem(playCommand);
                itemList.addMenuItem(copyCommand);
                itemList.addMenuItem(moveCommand);
                itemList.addMenuItem(deleteCommand);
                itemList.addMenuItem(sendCommand);
                return;
            }
            itemList.addMenuItem(new MenuCommand(1, ""));
        }
    }

    /**
     * Puts the menu back to its starting state of back plus the blank item, the same as for zero
     * checked items.
     */
    public final void resetList() {
        itemList.clearMenu();
        itemList.addMenuItemAt(backItemCommand);
        itemList.addMenuItem(new MenuCommand(1, ""));
    }

    /**
     * Rebuilds the list from every record in AppMain.musicStore. Each record's bytes are loaded
     * into a new MediaInfo, which becomes the tag of its list item.
     */
    public final void loadLocalFiles() {
        itemList.clearItems();
        Enumeration keys = AppMain.musicStore.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            byte[] data = AppMain.musicStore.getBytes(key);
            MediaInfo media;
            (media = new MediaInfo()).loadFromBytes(data);
            // Items start unchecked. The second column begins at half the screen width, for
            // example 120 on a 240-pixel screen.
            itemList.addItem(new ListItem(Resources.uncheckIcon, media.getFileName(), media.getArtist(), media, AppMain.screenWidth / 2));
        }

        // The menu is then rebuilt with the same count rule as the select handler, so it matches
        // whatever getMatches reports after the reload.
        SelectableList matches = itemList.getMatches();
        itemList.clearMenu();
        itemList.addMenuItemAt(backItemCommand);
        if (matches.size() > 1) {
            itemList.addMenuItem(copyCommand);
            itemList.addMenuItem(moveCommand);
            itemList.addMenuItem(deleteCommand);
            return;
        }
        if (matches.size() == 1) {
            itemList.addMenuItem(editInfoCommand);
            itemList.addMenuItem(playCommand);
            itemList.addMenuItem(copyCommand);
            itemList.addMenuItem(moveCommand);
            itemList.addMenuItem(deleteCommand);
            itemList.addMenuItem(sendCommand);
            return;
        }
        itemList.addMenuItem(new MenuCommand(1, ""));
    }
}
