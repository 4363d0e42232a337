/*
 * Runs the whole client inside one full-screen MIDP canvas. gameStart starts a thread whose loop,
 * once per frame, dispatches buffered key presses, advances the logic of the screen chosen by
 * currentState, and requests a repaint. setState creates the login, news, message, module and
 * upload sub-screens lazily and sets the three soft-key label ids. Feedback notes, the auto-update
 * spinner, the mid menu and a wait message are drawn over the current screen, and the first three
 * take keys before it does. Many static fields (images, strings, saved user data, overlay state)
 * are shared with the other screens, which reach this object through KxMIDlet.m_canvas.
 */
package com.sonyericsson.kx;

import com.sonyericsson.Log;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable so that gameStart can hand this canvas to its own loop thread; paint and the key
 * callbacks run on the platform's event thread.
 */
public class MainCanvas extends Canvas implements Runnable {

    /**
     * Target frame period in milliseconds; run sleeps whatever part of it the frame's work did not
     * use, and hideNotify/showNotify switch it between 500 and 70.
     */
    public static int FRAMETIME = 70;// 每帧时间(毫秒)
    /**
     * Fixed at 240x320 by the constructor unless KxMIDlet.testMode is set, in which case the real
     * canvas size is used; most layout offsets in this class assume the 240-pixel width.
     */
    public static int screenWidth, screenHeight;// 屏幕的宽度和高度
    public final static int nameMaxLength = 3;// 首页名字的最大长度
    public final static int friendStatusMaxLength = 35; // 好友状态的最大长度
    public final static int STATE_INIT = 0;
    public final static int STATE_LOGIN = 1; // 登陆
    public final static int STATE_CONNECTING = 2; // 链接到服务器
    public final static int STATE_NEWS = 3; // 首页
    public final static int STATE_INBOX = 4;
    public final static int STATE_MESSAGE = 5; // 消息
    public final static int STATE_MODULE = 6; // 资件
    public final static int STATE_UPDATE = 7; // 相册-照片上传
    public final static int STATE_AUTOUPDATE = 8;// 自动更新
    /**
     * paint, gameLoop and State_OnKey all switch on this value; STATE_INBOX has no case in any of
     * them, so only overlays and the command bar would be drawn in it.
     */
    public int currentState = STATE_INIT; // 当前状态
    /**
     * Set by setState to the value currentState had before the change, so calling setState with
     * the current state makes both equal.
     */
    public int oldState = -1; // 上一个状态
    public int nextState = -1;
    /**
     * Label ids for the left, middle and right soft keys, drawn by RenderCommand through
     * Tools.drawString; -1 hides that label, and KeyPressed_Note/keyPressed_AutoUpdate also treat
     * -1 as "button not available".
     */
    int[] commandId = { -1, -1, -1 };
    Font commandFont = MenuBase.midBoldFont;
    int commandColor = 0;

    // 按键状态
    public static boolean m_IsKeyPressed[] = new boolean[20];
    /**
     * Up to eight translated key codes pressed since the last clear; keyPressed drops further
     * presses once full, and Keys_Update replays the whole buffer to State_OnKey.
     */
    private int[] m_KeyPresses = new int[8];
    private int m_KeyPressesSize = 0;
    /**
     * When true, Input_TranslateKey maps the digit keys 2, 6, 8, 4 and 5 to up, right, down, left
     * and fire before the normal digit mapping can see them.
     */
    boolean m_TranslateNumKeys = false;

    LoginCanvas login; // 登陆界面
    MainMenuCanvas mainmenu; // 首页
    MessageCanvas message; // 消息
    ZujianCanvas zujian; // 资件
    UpdateCanvas update; // 相册上传
    Menu menu;
    Thread thread; // 程序循环线程
    boolean gameRun = false; // 程序循环的条件

    // 存储用户的数据
    public static boolean DATA_showDeclare = false; // 是否显示声明界面
    public static boolean DATA_showDemo = true; // 是否显示新手帮助
    public static boolean DATA_showNotifyCharge = true; // 是否显示计费提示
    public static boolean DATA_autoLogin = false; // 是否自动登陆
    public static String DATA_username = ""; // 用户名(电子邮箱)
    public static String DATA_password = ""; // 密码
    public static String DATA_UID;
    public static String DATA_verify;
    public static String DATA_wapVerify;
    /**
     * Auto-refresh interval in seconds (86400 = one day); gameLoop multiplies it by 1000, giving
     * 86,400,000 ms, which still fits an int, and 0 or less turns the timed refresh off.
     */
    public static int DATA_nAutoUpdateFrequency = 24 * 60 * 60; // 秒
    public static int DATA_phoneSizeType = 1;
    public static int DATA_autoRun = 0; // 启动产品时是否自动运行
    public static String DATA_lastname = "";
    public static String DATA_lastPhoneNum = ""; // 上一次运行时的手机号
    /**
     * Six width/height pairs read two at a time: 320x240, 240x320, 504x378, 378x504, 800x600 and
     * 600x800.
     */
    public static int photoSizeData[] = { 320, 240, 240, 320, 504, 378,
            378, 504, 800, 600, 600, 800, };
    public static int DATA_loginNum = -1;
    /** 上次检查更新的时间millisecond */
    public static long DATA_lastCheckUpdateTime = 0L;
    public final static int checkUpdateNumFrequency = 20;
    /**
     * 15 days in milliseconds: 15*24*3600*1000 = 1,296,000,000, below the int limit of
     * 2,147,483,647.
     */
    public final static int checkUpdateTimeFrequency = 15 * 24 * 3600 * 1000;
    /** 升级标志 */
    public static boolean needUpgrade = false;
    /** 下载结束标志 */
    public static boolean upgradeEnd = false;
    /** 开始更新 */
    public static boolean startUpgrade = false;
    /** 显示下载Screen */
    public final static int showUpgradeScreen = 100;
    public static long lastUpdateTime; // 最后一次接收到消息提示时间；

    NetThread currentNetThread; // 线程下载

    NetThread photoThread; // 线程上传
    /**
     * Task type handed to NetThread when entering STATE_CONNECTING; keyPressed_Connecting reads it
     * again to decide which screen a cancel returns to.
     */
    static int connectType = 0; // 连接类型

    /**
     * Animation counter: gameLoop and RenderConnectPage1 advance it for the sliding progress bar
     * (2 px per step), and RenderAutoUpdate uses it modulo 8 to pick the spinner frame.
     */
    int frameId = 0; // 线程显示的进度条的

    Image processBackImg; // 线程显示的进度条的背景
    Image processSlipImg; // 线程显示的进度条的前景

    /**
     * While true, a pending KxMIDlet.startRefresh is not processed, so the screens are not rebuilt
     * under the user's edit; the request waits until this is cleared.
     */
    static boolean editState = false; // 编辑状态时，暂停刷新
    static int iconPosX = 12;

    // /////////////////////////////首页图片的地址////////////////////////////
    static Image spaceLineImg, spaceLineImg2; // 分割线
    static Image moreURLImg, moreURLFocusImg; // 更多-url
    // 动画效果
    static Image focus_1, focus_2, focus_3; // 焦点动画
    static Image others_focus_1, others_focus_2, others_focus_3, others_unfocus_1,
            others_unfocus_2, others_unfocus_3, me_focus_1, me_focus_2,
            me_focus_3, me_unfocus_1, me_unfocus_2, me_unfocus_3; // 消息气泡图片
    static Image iconDone; // 状态完成时
    static Image ranchIcon, farmIcon, recordIcon, photoIcon, diaryIcon,
            friendIcon, loveIcon, defaultIcon;// //资件通用图标
    // 系统图标尺寸
    static final int iconWid = 16;
    static final int iconHei = 16;
    /**
     * Flat string table whose entries run in groups of three: a numeric string, an index string
     * counting up from "0", and a label.
     */
    static String[] system_iconTag = { "1082", "0", "25件事", "1000", "1",
            "动他一下", "1086", "2", "非常礼遇", "1002", "3", "礼物", "1062", "4",
            "买房子", "1028", "5", "朋友买卖", "1036", "6", "朋友印象", "10099", "7",
            "群动态", "1074", "8", "日程", "2", "9", "日记", "1004", "10", "姓名缘分",
            "1048", "11", "咬人", "1006", "12", "音乐", "1", "13", "照片", "1072", "14",
            "真心话", "1040", "15", "争车位", "1088", "16", "转帖", "1090", "16", "转帖" };
    /**
     * Filled by loadMessageImage with 16x16 slices cut from one vertical strip image, top to
     * bottom.
     */
    static Image system_icon[];

    static Image systemMes_icon;
    static Image loginBgImg; // 登陆背景
    /**
     * Horizontal strip of eight 36-pixel frames; RenderAutoUpdate shows one frame at a time
     * through a 36x36 clip.
     */
    static Image loadImg; // 等待图片 8*36=288
    static Image alphaBgImg; // 透明背景
    static Image topBarImg; // 顶栏
    static Image tabBarImg; // 选项卡背景
    static Image tabSelectedImg; // 选中时的背景
    static Image commandBarImg; // 命令背景
    static Image scrollBackImg; // 滑动条背景
    static Image scrollSlipImg; // 滑动条滑块
    static Image checkboxSignImg; // 已选中的标志
    static Image checkboxUnsignImg; // 未选中的标志
    static Image editboxSignImg; // 编辑框选中
    static Image editboxUnsignImg; // 编辑框未选中
    static Image arrowSelectedImg; // 三角形选中
    static Image arrowUnselectedImg; // 三角形未选中
    static Image kaixinIcon1; // 开心网图标
    static Image kaixinIcon2;
    static Image smallLogoImg; // 小标志
    static Image friendStatusIconImg[]; // 朋友状态图标
    static Image commandEffectImg[]; // 命令按钮按下时出现的效果图标
    static Image loginErrorImg; // 错误提示背景
    static Image personDefaultImg; // 用户默认头像
    static Image friendDefaultImg; // 好友默认头像
    static Image friendDefaultImg25;
    static Image midMenuBgImg; // 主菜单背景图片
    static Image midMenuSelectedBgImg; // 主菜单选中时的背景图片
    static Image settingMenuBgImg; // 设置的菜单背景
    static Image settingMenuSelectBgImg; // 设置的菜单选中的背景图片
    static Image buttonSelectedImg; // 单选按钮选中时的图片
    static Image bottonUnselectImg; // 按钮未选中时的图片
    static Image statusInputImg; // 更新状态
    static Image statusInputFocusImg;
    static Image personalIcon;
    static byte[] personalIconData; // 头像数据
    static Image personalbgImg; // 全屏中的透明层
    static Image personalIconBgImg; // 头像图标的背景
    static Image recordInputBlankImg; // ////回复
    static Image zuijianIconImg; // 资件图标
    static Image replyInputImg; // 回复图片
    static Image replyInputFocusImg; // 回复图片
    static Image lockImg; // 锁标志
    static Image defaultIconImg;
    static Image defaultIconImg25;

    // 生日界面图标
    static Image birthday_cake;
    static Image birthday_calendar;
    static Image birthday_cake1;

    /**
     * All loads share one try, so the first failing image stops the rest of this method and leaves
     * the later fields null; the error is printed even without Debug, and loadAllImage continues
     * afterwards.
     */
    void loadCommonImage() {
        try {

            spaceLineImg = Tools.createImage("/line.png"); // 分割线
            spaceLineImg2 = Tools.createImage("/line-in-buttons.png");
            moreURLImg = Tools.createImage("/more.png");
            moreURLFocusImg = Tools.createImage("/more-active.png");

            focus_1 = Tools.createImage("/focus-01.png");
            focus_2 = Tools.createImage("/focus-02.png");
            focus_3 = Tools.createImage("/focus-03.png");

            others_focus_1 = Tools.createImage("/message-focus-01.png");
            others_focus_2 = Tools.createImage("/message-focus-02.png");
            others_focus_3 = Tools.createImage("/message-focus-03.png");

            others_unfocus_1 = Tools.createImage("/message-unfocus-01.png");
            others_unfocus_2 = Tools.createImage("/message-unfocus-02.png");
            others_unfocus_3 = Tools.createImage("/message-unfocus-03.png");

            me_focus_1 = Tools.createImage("/message-me-focus-01.png");
            me_focus_2 = Tools.createImage("/message-me-focus-02.png");
            me_focus_3 = Tools.createImage("/message-me-focus-03.png");

            me_unfocus_1 = Tools.createImage("/message-me-unfocus-01.png");
            me_unfocus_2 = Tools.createImage("/message-me-unfocus-02.png");
            me_unfocus_3 = Tools.createImage("/message-me-unfocus-03.png");

            iconDone = Tools.createImage("/done.png");

        } catch (Exception e) {
            System.out.println("load common image error:" + e.toString());
        }

    }

    /** 加载登录界面图片 */
    public void loadLoginImage() {

        // Unlike its sibling loaders this has no try, so an exception from Tools.createImage here
        // goes to loadAllImage's catch and skips every image loaded after this call.
        loginBgImg = Tools.createImage("/login_forget_passwd_background.png"); // 登陆背景

    }

    /** 加载资建界面图片 */

    public void loadZujianImage() {
        // One failure skips the remaining module icons, which stay null; the exception is printed
        // and does not reach loadAllImage.
        try {
            ranchIcon = Tools.createImage("/ranch.png");
            farmIcon = Tools.createImage("/farm.png");
            recordIcon = Tools.createImage("/icon-record.png");
            photoIcon = Tools.createImage("/icon-photo.png");
            diaryIcon = Tools.createImage("/icon-diary.png");
            friendIcon = Tools.createImage("/friend.png");
            loveIcon = Tools.createImage("/love.png");
            defaultIcon = Tools.createImage("/face_small2.png");

        } catch (Exception e) {
            System.out.println("load zujian image error:" + e.toString());
        }

    }

    /** 加载消息界面图片 */
    public void loadMessageImage() {
        try {
            // The strip is cut into height/16 icons, truncated, so a 288-pixel-tall strip gives 18
            // icons and any leftover rows are ignored; the MIDP 2.0 region form of createImage
            // copies each 16x16 area with no transform.
            Image img = Image.createImage("/system_icon.png");
            int num = img.getHeight() / iconHei;
            system_icon = new Image[num];
            for (int i = 0; i < num; i++) {
                system_icon[i] = Image.createImage(img, 0, i * iconHei,
                        iconWid, iconHei, 0);
            }
            // Drops the reference to the full strip so only the small slices stay reachable.
            img = null;
            systemMes_icon = Tools.createImage("/message-system.png");
        } catch (Exception e) {
            System.out.println("load message image error:" + e.toString());
        }
    }

    // 加载相关的图片
    void loadAllImage() {
        // The sub-loaders run first and catch their own errors, except loadLoginImage; after them
        // a single try covers every remaining image, so one missing resource leaves it and all
        // later fields null, and the error is printed only in Debug builds.
        try {
            loadCommonImage();
            loadLoginImage();
            loadZujianImage();
            loadMessageImage();
            loadImg = Image.createImage("/loading.png");
            alphaBgImg = Image.createImage("/shaddow_alpha_20%.png"); // 透明背景
            kaixinIcon1 = Image.createImage("/K2_index.png");
            kaixinIcon2 = Image.createImage("/K1_index_alpha_47%.png");
            topBarImg = Image.createImage("/public_header.png");
            smallLogoImg = Image.createImage("/logo_small.png"); // 小标志
            loginErrorImg = Image
                    .createImage("/login_error_info_dialogue.png"); // 错误提示
            midMenuBgImg = Image.createImage("/left_button_menu_background.png"); // 首页主菜单背景
            midMenuSelectedBgImg = Image
                    .createImage("/left_button_menu_selected_background_red.png"); // 首页主菜单选中背景
            settingMenuBgImg = Image.createImage("/float_div_background.png"); // 设置的菜单背景
            settingMenuSelectBgImg = Image
                    .createImage("/float_div_selected_background.png"); // 设置的菜单选中的背景
            buttonSelectedImg = Image
                    .createImage("/radio_button_selected.png"); // 按钮状态图片
            bottonUnselectImg = Image
                    .createImage("/radio_button_unselected.png");

            arrowSelectedImg = Image.createImage("/arrow_selected_small.png");
            arrowUnselectedImg = Image
                    .createImage("/arrow_unselected_small.png");

            // 朋友状态的心情图像
            friendStatusIconImg = new Image[MainMenuCanvas.friendStatusImgData.length];
            for (int i = 0; i < friendStatusIconImg.length; i++) {
                friendStatusIconImg[i] = Image.createImage("/m" + i + ".png");
            }
            tabBarImg = Image.createImage("/tab_background.png");
            tabSelectedImg = Image.createImage("/tab_selected.png");
            commandBarImg = Image.createImage("/menu_bar_background.png");
            scrollBackImg = Image.createImage("/slider_background.png");
            scrollSlipImg = Image.createImage("/slider.png");
            checkboxSignImg = Image.createImage("/checkbox_checked.png");
            checkboxUnsignImg = Image.createImage("/checkbox_blank.png");
            editboxSignImg = Image.createImage("/login_input_focus.png"); // 编辑框选中
            editboxUnsignImg = Image.createImage("/login_input_blank.png"); // 编辑框未选中
            commandEffectImg = new Image[3];
            // One press-effect image per soft key, indexed 0 left, 1 middle, 2 right, matching
            // currentEffectCommandId in RenderCommand.
            for (int i = 0; i < 3; i++) {
                commandEffectImg[i] = Image.createImage("/commandeffect" + i
                        + ".png"); // 按着不放效果
            }
            personDefaultImg = Image.createImage("/face2.png"); // 用户默认头像
            // The friend avatars are scaled copies of the user default face, at 30x30 and 25x25,
            // so they depend on personDefaultImg having loaded on the line above.
            friendDefaultImg = Tools.scale(personDefaultImg, 30, 30);// 好友默认头像
            friendDefaultImg25 = Tools.scale(personDefaultImg, 25, 25);
            statusInputImg = Image.createImage("/status_input.png"); // 用户更新状态
            statusInputFocusImg = Tools
                    .createImage("/text-status-active.png"); // 用户更新状态
            personalbgImg = Image.createImage("/background_alpha_5%.png"); // 全屏中的透明层
            personalIconBgImg = Image.createImage("/face.png"); // 头像图标的背景
            recordInputBlankImg = Tools.createImage("/record_input_blank.png");

            zuijianIconImg = Tools.createImage("/zujianIcon.png"); // 资件图标
            defaultIconImg = Image.createImage("/face_small.png");
            defaultIconImg25 = Image.createImage("/face_25.png");
            replyInputImg = Tools.createImage("/textinput00.png");
            replyInputFocusImg = Tools.createImage("/textinput01.png");
            lockImg = Tools.createImage("/lock.png");
            // 生日界面图标
            birthday_cake = Image.createImage("/cake0.png");
            birthday_calendar = Image.createImage("/calendar.png");
            birthday_cake1 = Image.createImage("/cake1.png");
        } catch (Exception e) {
            if (KxMIDlet.Debug) {
                System.out.println("There is a error when load all image:"
                        + e.toString());
            }
        }

    }

    /**
     * Creates the shared Menu with all-null arguments; a failure is swallowed and leaves menu
     * null, which paint and State_OnKey would then dereference whenever the mid menu is shown.
     */
    public void init() {
        try {
            menu = new Menu(null, null, null, null);

        } catch (Exception e) {
            if (KxMIDlet.Debug) {
                System.out.println("MainCanvas implements init() error:\n"
                        + e.toString());
            }
        }
    }

    // 构造函数
    public MainCanvas() {
        // Order matters: the screen size must be fixed before images and layout, initStr must fill
        // gameStr before any note or label text is built, and record_.loadGame runs after the
        // defaults above have been assigned.
        setFullScreenMode(true);
        // 手机尺寸的判断
        screenWidth = 240;
        screenHeight = 320;
        if (KxMIDlet.testMode) {
            screenWidth = this.getWidth();
            screenHeight = this.getHeight();
        }
        loadAllImage();

        initStr(); // 初始化String
        init(); // 客户端初始加载的界面
        record_.loadGame(); // 设置默认数据
        // Runs after record_.loadGame, so on the emulator these credentials replace any loaded
        // ones.
        if (KxMIDlet.isEmulator) {
            DATA_username = "tester@mail.example";
            DATA_password = "PASSWORD";
        }

    }

    /**
     * gameRun is set before start so the new thread's while condition is already true; each call
     * starts another loop thread over the same fields.
     */
    public void gameStart() {
        thread = new Thread(this);
        gameRun = true;
        thread.start(); // 调用线程的run()方法

    }

    // 绘制首页
    protected void paint(Graphics g) {

        // Clears the full screen to white every paint, so each layer below redraws from scratch.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Draws the current state's screen first; the mid menu, note, auto-update and command bar
        // layers that follow are painted over it in that order.
        switch (currentState) {
        case STATE_LOGIN: // 绘制登陆界面
            login.paint(g);
            break;
        case STATE_CONNECTING: // 绘制连接时的状态
            RenderConnectPage(g);
            break;
        case STATE_NEWS: // 绘制首页列表
            // Returning here also skips the overlays and the command bar for this frame.
            if (mainmenu == null) {
                System.out.println("mainmenu is null");
                return;
            }
            mainmenu.paint(g);
            break;
        case STATE_MESSAGE: // 绘制消息页面
            message.paint(g);
            break;
        case STATE_MODULE: // 绘制资件界面
            zujian.paint(g);
            break;
        case STATE_UPDATE: // 绘制相册上传
            update.paint(g);
            break;
        // The auto-update state reuses the upload screen's painter.
        case STATE_AUTOUPDATE: // 绘制相册上传
            update.paint(g);
            break;
        default:
            break;
        }

        if (Menu.showMidMenu) { // 绘制主菜单
            menu.RenderMidMenu(g);
        }
        if (showNoteCanvas) { // 绘制反馈消息
            RenderNotePage(g);
        }
        if (showAutoUpdate) { // 绘制自动更新
            RenderAutoUpdate(g);
        }

        RenderCommand(g); // 绘制命令

        // The wait message is drawn last and clears the screen again, hiding everything, command
        // bar included, while isWait is true.
        if (isWait) { // 绘制等待提示
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.setColor(0);
            g.setFont(MenuBase.midItalicFont);
            Tools.drawString(g, 100, screenWidth / 2, screenHeight / 2,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    /**
     * Forces a garbage collection first so the free figure reflects collected memory, then prints
     * used, total and free heap in KB, e.g. total 2048 KB and free 512 KB gives
     * "U:1536,T:2048,F:512".
     */
    public void paintMemeryStatus(Graphics g) {
        System.gc();
        g.setClip(0, 0, 160, screenHeight);
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, 18);
        g.setColor(0);
        g.setFont(MenuBase.smallPlainFont);
        String T = new StringBuffer().append(
                Runtime.getRuntime().totalMemory() / 1024).toString();
        String F = new StringBuffer().append(
                Runtime.getRuntime().freeMemory() / 1024).toString();
        String U = new StringBuffer().append(
                (Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
                        .freeMemory()) / 1024).toString();
        g.drawString("U:" + U + "," + "T:" + T + "," + "F:" + F, 1, 1, 0);
    }

    /**
     * Static, so the wait message state is shared by every caller and survives screen changes
     * until showWaitEnd.
     */
    static boolean isWait = false;

    /**
     * serviceRepaints blocks until the pending repaint is done, so the wait text is on screen
     * before the caller goes on to blocking work.
     */
    public void showWait() { // 显示等待提示
        isWait = true;
        repaint();
        serviceRepaints();
    }

    /**
     * Only clears the flag; the next repaint from the loop thread removes the message.
     */
    public void showWaitEnd() { // 结束等待提示
        isWait = false;
    }

    /**
     * Reloads the progress-bar images on every entry to the connecting state; a load failure is
     * ignored silently and leaves the fields as they were, possibly null.
     */
    void initConnecting() {
        try {
            processBackImg = Image
                    .createImage("/loading_background_white.png");
            processSlipImg = Image.createImage("/loading_stick.png");
        } catch (Exception e) {
        }
    }

    /**
     * Variant of RenderConnectPage with a fixed "sending" text that advances frameId itself,
     * because it is drawn from RenderAutoUpdate rather than in STATE_CONNECTING where gameLoop
     * does the counting.
     */
    void RenderConnectPage1(Graphics g) {
        frameId += 1;
        int startY = 0;
        g.setColor(208, 30, 59);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(KxMIDlet.m_canvas.commandBarImg, 0, screenHeight
                - KxMIDlet.m_canvas.commandBarImg.getHeight(), 0);

        startY = 118;
        g.setFont(MenuBase.midPlainFont);
        g.setColor(MenuBase.loginTextWhite);

        g.drawString("正在发送中...", screenWidth / 2, startY,
                Graphics.HCENTER | Graphics.TOP);
        startY += 25;

        g.drawImage(processBackImg,
                (screenWidth - processBackImg.getWidth()) / 2, startY, 0);

        // The slider moves 2 px per frame from minX and wraps at maxX; e.g. width 240 and a
        // 200-pixel slider give minX 20 and maxX 220, so frameId 101 gives startX 222, which
        // resets to 20 and restarts the count.
        int minX = (screenWidth - processSlipImg.getWidth()) / 2;
        int maxX = (screenWidth + processSlipImg.getWidth()) / 2;
        int startX = minX + frameId * 2;
        startY += 3;
        if (startX > maxX) {
            startX = minX;
            frameId = 0;
        }

        // The second copy is right-anchored at startX so it ends where the first begins; inside
        // this clip the two copies form an unbroken band as it slides.
        g.setClip(minX, startY, maxX - minX, processSlipImg.getHeight());
        g.drawImage(processSlipImg, startX, startY, 0);
        g.drawImage(processSlipImg, startX, startY, Graphics.TOP
                | Graphics.RIGHT);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // 在线程执行的过程中,显示所连接的状态
    void RenderConnectPage(Graphics g) {

        // Requires currentNetThread to be non-null, which setState(STATE_CONNECTING) guarantees by
        // creating one before the state changes.
        int startY = 0;
        g.setColor(208, 30, 59);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(KxMIDlet.m_canvas.commandBarImg, 0, screenHeight
                - KxMIDlet.m_canvas.commandBarImg.getHeight(), 0);

        startY = 118;
        g.setFont(MenuBase.midPlainFont);
        g.setColor(MenuBase.loginTextWhite);
        // The caption depends on the running task: types 0 and 2 show the login note string, 42
        // shows the percentage from KxMIDlet.inter, 31 shows a fixed sending text, and any other
        // type shows no caption.
        if (currentNetThread.targetType == 0
                || currentNetThread.targetType == 2) {
            Tools.drawString(g, LoginCanvas.loginNoteID, screenWidth / 2,
                    startY, Graphics.HCENTER | Graphics.TOP);
        }
        if (currentNetThread.targetType == 42) { // 更新
            g.drawString(KxMIDlet.inter.getProgress() + "%", screenWidth / 2,
                    startY, Graphics.HCENTER | Graphics.TOP);
        }
        if (currentNetThread.targetType == 31) { // 上传照片（发文件）
            g.drawString("正在发送中...", screenWidth / 2, startY,
                    Graphics.HCENTER | Graphics.TOP);
        }

        startY += 25;

        g.drawImage(processBackImg,
                (screenWidth - processBackImg.getWidth()) / 2, startY, 0);

        // Same sliding-bar arithmetic as RenderConnectPage1, but frameId is advanced by gameLoop
        // while in STATE_CONNECTING.
        int minX = (screenWidth - processSlipImg.getWidth()) / 2;
        int maxX = (screenWidth + processSlipImg.getWidth()) / 2;
        int startX = minX + frameId * 2;
        startY += 3;
        if (startX > maxX) {
            startX = minX;
            frameId = 0;
        }

        g.setClip(minX, startY, maxX - minX, processSlipImg.getHeight());
        g.drawImage(processSlipImg, startX, startY, 0);
        g.drawImage(processSlipImg, startX, startY, Graphics.TOP
                | Graphics.RIGHT);
        g.setClip(0, 0, screenWidth, screenHeight);
      
    }

    /**
     * A null array or one not exactly three long is ignored and the labels stay as they were;
     * otherwise the values are copied, so later changes to the argument array do not affect the
     * labels.
     */
    public void setCommand(int[] newcommand) { // 设置命令按钮
        if (newcommand == null || newcommand.length != 3) {
            return;
        }
        commandId[0] = newcommand[0];
        commandId[1] = newcommand[1];
        commandId[2] = newcommand[2];
    }

    public void setCommand(int id0, int id1, int id2) {
        commandId[0] = id0;
        commandId[1] = id1;
        commandId[2] = id2;
    }

    /**
     * Press-effect state: keyPressed records which soft key was pressed and sets the frame counter
     * to effectFrameMax; RenderCommand shows the effect and counts the frames down.
     */
    static int[] effectCommandId = { -1, -1, -1 };
    static int currentEffectCommandId = 0;
    static int currentEffectFrameId = 0;
    static int effectFrameMax = 3;

    /**
     * Called at the end of every paint, so the command bar always sits on top of the screen and
     * the note and auto-update overlays.
     */
    public void RenderCommand(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(commandBarImg, 0, screenHeight, Graphics.BOTTOM
                | Graphics.LEFT); // 菜单背景

        g.setFont(commandFont);
        g.setColor(commandColor);

        // The effect is drawn only if the pressed key's label was not -1 when pressed; starting
        // from 3 the counter reaches -1 on the fourth paint, which then sets the id to -1 and
        // stops the effect.
        if ((currentEffectCommandId == 0 || currentEffectCommandId == 1 || currentEffectCommandId == 2)
                && effectCommandId[currentEffectCommandId] > -1) {
            // Fixed x positions of the left, middle and right effect images, laid out for a
            // 240-pixel bar.
            int offsetX[] = { 0, 36, 160 };
            g.drawImage(commandEffectImg[currentEffectCommandId],
                    offsetX[currentEffectCommandId], screenHeight,
                    Graphics.BOTTOM | Graphics.LEFT);

            currentEffectFrameId--;
            if (currentEffectFrameId < 0) {
                currentEffectCommandId = -1;
            }
        }

        // Labels sit 2 px above the bottom: left-aligned at x 2, centred, and right-aligned at
        // width-2.
        if (commandId[0] > -1) {
            Tools.drawString(g, commandId[0], 2, screenHeight - 2,
                    Graphics.BOTTOM | Graphics.LEFT);
        }
        if (commandId[1] > -1) {
            Tools.drawString(g, commandId[1], screenWidth / 2, screenHeight - 2,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (commandId[2] > -1) {
            Tools.drawString(g, commandId[2], screenWidth - 2, screenHeight - 2,
                    Graphics.BOTTOM | Graphics.RIGHT);
        }

    }

    long startTime = 0;

    /**
     * Each frame runs keys, logic, then an asynchronous repaint, and sleeps the rest of FRAMETIME:
     * 25 ms of work at 70 ms sleeps 45 ms, and work over 70 ms does not sleep. Once gameRun goes
     * false the loop ends the network layer and destroys the MIDlet.
     */
    public void run() {
        while (gameRun) {
        	
            startTime = System.currentTimeMillis();
            Keys_Update();
            gameLoop();
            repaint(); // 本类重绘
            try {
                long useTime = (System.currentTimeMillis() - startTime); // 计算时间延迟
                if (useTime < FRAMETIME) {
                    Thread.sleep(FRAMETIME - useTime);
                }

            } catch (Exception e) { // 异常处理
                // Only the sleep is inside this try; an exception here is printed and the loop
                // keeps running.
                System.out.println("Run error:" + e.toString());
            }
        }
        // 中断线程
        if (KxMIDlet.inter != null) {
            KxMIDlet.inter.exit();
        }
        KxMIDlet.theMIDlet.notifyDestroyed();

    }

    /**
     * Clearing gameRun lets the loop thread finish its current frame and run its own exit steps
     * after the while loop.
     */
    public void gameExit() {
        gameRun = false;
        KxMIDlet.theMIDlet.destroyApp(false); // 退出后执行
        KxMIDlet.theMIDlet.notifyDestroyed(); // 退出
    }

    int tt = 0;
    /** 从LOGIN界面直接进入NEWS界面 */
    boolean startFromAutoLogin = false;
    /** 在LOGIN时直接开启线程去连接 */
    boolean startFromConnect = false;

    /**
     * Each frame does at most one of three things: a pending refresh (when not editing), a timed
     * auto-refresh once past the login state, or the current state's update. The two refresh paths
     * return early and skip the state update for that frame.
     */
    public void gameLoop() {

        // Shortens the auto-refresh interval to 180 s, checked every frame, for emulator testing.
        if (KxMIDlet.updateCheat) {// 用于emulator调试更新检测
            DATA_nAutoUpdateFrequency = 180;
        }
        if (KxMIDlet.startRefresh && !editState) {
            try {

                if (KxMIDlet.Debug) {
                    System.out.println("startRefresh...........");
                }
                if (KxMIDlet.m_canvas.mainmenu != null) {
                    KxMIDlet.m_canvas.mainmenu.refrestMainMenu();
                }
                if (KxMIDlet.Debug) {
                    System.out.println("startRefresh.....finished refrestMainMenu.");
                }
                if (KxMIDlet.m_canvas.message != null) {
                    KxMIDlet.m_canvas.message.createMessageMenu_List();
                }
                // The flag is cleared on success and again in the catch, so a failing refresh is
                // not retried every frame.
                KxMIDlet.startRefresh = false;
                if (KxMIDlet.Debug) {
                    System.out.println("startRefresh.end.......");
                }
            } catch (Exception e) {
                if (KxMIDlet.Debug) {
                    System.out.println("startRefresh error:" + e.toString());
                }
                KxMIDlet.startRefresh = false;
            }
            return;
        } else if (currentState > STATE_LOGIN && DATA_nAutoUpdateFrequency > 0
                && (System.currentTimeMillis() - KxMIDlet.lastRefreshTime) > DATA_nAutoUpdateFrequency * 1000) {
            // The timer is reset before the task is queued, so the next timed refresh comes one
            // full interval later whatever the task's outcome.
            KxMIDlet.lastRefreshTime = System.currentTimeMillis();
            KxMIDlet.netTask.addTask(43, 0, 100);          	
            KxMIDlet.theMIDlet.Invoc("REFRESH");
            return;
        }

        // While the mid menu is open the current screen's logic is paused; its keys go to the menu
        // instead.
        if (Menu.showMidMenu) {
            return;
        }
        switch (currentState) {
        case STATE_INIT: {

            // A device id different from the saved last number, or test mode, shows the
            // declaration, clears the saved password, turns auto-login off, turns the charge
            // notice back on and saves the new number. s must be non-null for equals.
            String s = KxMIDlet.getMobileID();
            if (s.equals(DATA_lastPhoneNum)) {
                DATA_showDeclare = false; // 是否显示声明界面
            } else {
                DATA_showDeclare = true; // 是否显示声明界面
            }
            if (KxMIDlet.testMode) {
                DATA_showDeclare = true;
            }
            if (DATA_showDeclare) // 显示声明界面-
                DATA_password = "";
            LoginCanvas.resetUserData();
            // setState creates login, so it must run before login.showInfo below.
            setState(STATE_LOGIN); // 设置状态
            startFromAutoLogin = false;
            startFromConnect = false;
            if (DATA_showDeclare) {
                login.showInfo(4);
                DATA_autoLogin = false;
                DATA_showNotifyCharge = true;
                DATA_lastPhoneNum = s;
                record_.saveGame(); // 保存信息
            } else if (DATA_autoLogin) {
                if (DATA_showNotifyCharge) {
                    startFromAutoLogin = true;
                } else {
                    startFromConnect = true;
                }
            }

            KxMIDlet.theMIDlet.display.setCurrent(this);
            break;
        }

        case STATE_LOGIN: // 登陆界面
            // One-shot start paths: each saves the record and sends "CONFIG" first, and the
            // connect path calls loginIn, which switches to STATE_CONNECTING; login.Update still
            // runs later in this same frame.
            if (startFromAutoLogin) {
                record_.saveGame();
                Log.info("MainCanvas.gameLoop() startFromAutoLogin");
                KxMIDlet.theMIDlet.Invoc("CONFIG");
                login.setSubState(1);
            } else if (startFromConnect) {
                record_.saveGame();
                Log.info("MainCanvas.gameLoop() startFromConnect");
                KxMIDlet.theMIDlet.Invoc("CONFIG");
                login.setSubState(0);
                loginIn();
            }
            startFromAutoLogin = false;
            startFromConnect = false;
            login.Update();
            break;

        case STATE_CONNECTING: // 连接界面
            // Drives the progress bar drawn by RenderConnectPage; the network work itself runs on
            // currentNetThread.
            frameId += 1;
            break;

        case STATE_NEWS: // 首页
            mainmenu.Update();
            break;

        case STATE_MESSAGE: // 消息
            message.Update();
            break;

        case STATE_MODULE: // 资件
            zujian.Update();
            break;

        case STATE_UPDATE: // 相册上传
            update.Update();
            break;

        default:
            break;
        }
    }

    // ///////按键//////////////////
    public void State_OnKey(int key) {

        // Keys go to the first active layer, in this order: auto-update overlay, feedback note,
        // mid menu, and only then the current state's screen.
        if (showAutoUpdate) {
            keyPressed_AutoUpdate(key);
            return;
        }

        if (showNoteCanvas) { // 反馈消息
            KeyPressed_Note(key);
            return;
        }
        if (Menu.showMidMenu) {
            menu.midMenu_onKey(key); // 主菜单部分
            return;
        }

        switch (currentState) {
        case STATE_LOGIN: // 登陆页面
            login.OnKey(key);
            break;
        case STATE_CONNECTING: // 连接状态
            keyPressed_Connecting(key);
            break;

        case STATE_NEWS: // 首页
            mainmenu.onKey(key);
            break;

        case STATE_MESSAGE: // 消息
            message.onKey(key);
            break;

        case STATE_MODULE: // 资件
            zujian.onKey(key);
            break;

        case STATE_UPDATE: // 相册
            update.onKey(key);
            break;

        default:
            break;
        }
    }

    /**
     * Every change closes the feedback note and the login message first; the state-specific setup
     * follows, and oldState/currentState are updated only after it, so code inside the switch
     * still sees the previous state.
     */
    public void setState(int state) { // 设置当前的状态
        showNoteCanvas = false;
        if (login != null) {
            login.showMes = false;
        }

        switch (state) {
        case STATE_LOGIN: // 登陆界面

            // Leaving for login drops the news, message and module screens so they are rebuilt
            // with fresh data after the next login; the upload screen is kept.
            mainmenu = null;
            message = null;

            zujian = null;

            if (login == null) {
                login = new LoginCanvas();
            }
            login.showMes = false;
            commandId[0] = 121;
            commandId[1] = 123;
            commandId[2] = 122;
            Menu.currentTab = 0;
            break;

        case STATE_CONNECTING: // 连接状态

            LoginCanvas.loginNoteID = 14;
            // Any earlier network task is stopped before a new NetThread of type connectType
            // replaces it, so only one is tracked at a time.
            if (currentNetThread != null) {
                currentNetThread.stopTask();
            }
            currentNetThread = null;
            currentNetThread = new NetThread(connectType); // 设置类型
            currentNetThread.start();
            initConnecting();
            commandId[0] = 132;
            commandId[1] = -1;
            commandId[2] = 133;
            break;

        case STATE_NEWS: { // 首页
            // The news screen is built and refreshed only the first time; later returns keep its
            // content. With at least one news item, item 1 is selected, otherwise item 0.
            if (mainmenu == null) {
                mainmenu = new MainMenuCanvas();
                mainmenu.refrestMainMenu();
            }
            if (mainmenu.newsNum > 0) {
                mainmenu.menu.currentItemIndex = 1;
                mainmenu.friendStatusText[mainmenu.menu.currentItemIndex - 1].startScroll(true);
            } else {
                mainmenu.menu.currentItemIndex = 0;
            }

            /** 选中好友应设置为选中状态 */
            if (KxMIDlet.nextStatusFuid != null) {
                if (mainmenu.fUid != null) {
                    int num = mainmenu.fUid.length;
                    if (num > 0) {
                        for (int i = 0; i < num; i++) {
                            if (mainmenu.fUid[i] != null
                                    && mainmenu.fUid[i].equals(KxMIDlet.nextStatusFuid)) {
                                mainmenu.menu.currentItemIndex = i + 1;
                                break;
                            }
                        }
                    }
                }
                KxMIDlet.nextStatusFuid = null;
            }
            // Menu items from 1 upward map to friendStatusText[i - 1]; only the selected friend's
            // status scrolls and all others are stopped, so friendStatusText needs at least
            // content.length - 1 entries.
            if (mainmenu.menu.content != null) {
                for (int i = 1; i < mainmenu.menu.content.length; i++) {
                    if (mainmenu.menu.currentItemIndex == i) {
                        mainmenu.friendStatusText[i - 1].startScroll(true);
                    } else {
                        mainmenu.friendStatusText[i - 1].startScroll(false);
                    }
                }
            }
            commandId[0] = 131;
            commandId[1] = 123;
            commandId[2] = 130;
            Menu.chageTab(1, 0);
        }
            break;

        case STATE_MESSAGE: // 消息
            if (message == null) {
                message = new MessageCanvas();
            }
            message.setMessageState(0);
            // Saves the labels that were active before the message screen; lastCommandId is also
            // written by showAutoUpdate, so the later writer wins.
            lastCommandId = new int[] { commandId[0], commandId[1],
                    commandId[2] };
            Menu.chageTab(0, 1);
            break;

        case STATE_MODULE: // 资件
            if (zujian == null) {
                zujian = new ZujianCanvas();
            }

            // init runs on every entry, not only on creation, so the module screen restarts each
            // time it is selected.
            zujian.init();
            ZujianCanvas.showZujian = false;
            Menu.chageTab(0, 2);
            break;

        case STATE_UPDATE:
            // Clears the camera flag before the upload screen's init runs on every entry.
            KxMIDlet.isCamera = false;
            if (update == null) {
                update = new UpdateCanvas();
            }

            update.init();
            break;
        default:
            break;
        }
        oldState = currentState;
        currentState = state;
    }

    public void loginIn() { // 登陆
        // A camera-triggered login uses connect type 2 and consumes the flag; both types make
        // RenderConnectPage show the login note.
        if (KxMIDlet.isCamera) {
            KxMIDlet.isCamera = false;
            connectType = 2;
            setState(STATE_CONNECTING);
        } else {
            connectType = 0;
            setState(STATE_CONNECTING);
        }
    }

    /**
     * Auto-repeat timing: a press sets currentTime to 100, so the next frame dispatches at once.
     * While the key is held, speed starts at 20 and grows by 10 per frame up to 100, so repeats
     * follow after 4, 2, 2, then every frame. Only keys 0-3 (the directions) stay buffered and
     * repeat; any other first key clears the buffer after one dispatch.
     */
    public void Keys_Update() {
        if (currentTime < maxTime) {
            currentTime += currentKeySpeed;
            if (currentKeySpeed < maxKeySpeed) {
                currentKeySpeed += 10;
            }
            if (currentTime < maxTime) {
                return;
            }
        }
        if (currentTime >= maxTime) {
            currentTime = 0;
        }

        // Replays every buffered key in press order, so several keys pressed within one frame are
        // all delivered.
        for (int i = 0; i < m_KeyPressesSize; ++i) {
            State_OnKey(m_KeyPresses[i]);
        }

        // 方向键保持按下时可重复触发
        if ((m_KeyPresses[0] != 0) && (m_KeyPresses[0] != 2)
                && (m_KeyPresses[0] != 3) && (m_KeyPresses[0] != 1)) {
            m_KeyPressesSize = 0;
        }
    }

    /**
     * Used when the canvas is hidden or shown, so a key held across an interruption neither stays
     * marked as pressed nor keeps repeating.
     */
    public void Keys_Clear() {
        for (int i = 0; i < m_IsKeyPressed.length; ++i) {
            m_IsKeyPressed[i] = false;
        }

        m_KeyPressesSize = 0;
    }

    /**
     * Repeat timer in abstract units: a dispatch happens once currentTime reaches maxTime, and
     * currentKeySpeed is added per frame, growing from minKeySpeed up to maxKeySpeed.
     */
    int maxTime = 100;
    int currentTime = 0;
    int maxKeySpeed = 100;
    int minKeySpeed = 20;

    int currentKeySpeed = 0;

    /**
     * Codes -6, -5 and -7 start the press effect for the left, middle and right soft keys and
     * snapshot only that key's current label; any other key sets the counter to -1, so an effect
     * still showing is drawn once more and then ends.
     */
    protected void keyPressed(int _keyCode) {
        if (_keyCode == -6) {
            currentEffectCommandId = 0;
            currentEffectFrameId = effectFrameMax;
            effectCommandId = new int[] { commandId[0], -1, -1 };
        } else if (_keyCode == -5) {
            currentEffectCommandId = 1;
            currentEffectFrameId = effectFrameMax;
            effectCommandId = new int[] { -1, commandId[1], -1 };
        } else if (_keyCode == -7) {
            currentEffectCommandId = 2;
            currentEffectFrameId = effectFrameMax;
            effectCommandId = new int[] { -1, -1, commandId[2] };
        } else {
            currentEffectFrameId = -1;
        }

        int Key = Input_TranslateKey(_keyCode);
        if (-1 == Key) {
            return;
        }

        // Translated codes run from 0 to 19 (digits map to 10-19), inside the 20-entry flag array.
        m_IsKeyPressed[Key] = true;

        if (m_KeyPressesSize < m_KeyPresses.length) {
            m_KeyPresses[m_KeyPressesSize++] = Key;
        }
        // Setting currentTime to maxTime makes the next Keys_Update dispatch the key at once, and
        // the speed reset restarts repeat acceleration.
        currentTime = maxTime;
        currentKeySpeed = minKeySpeed;
    }

    protected void keyReleased(int _keyCode) { // 键盘事件
        int Key = Input_TranslateKey(_keyCode);
        if (-1 == Key) {
            return;
        }

        m_IsKeyPressed[Key] = false;

        // Releasing any mapped key empties the whole buffer, so other keys still held also stop
        // repeating.
        m_KeyPressesSize = 0;
        currentTime = maxTime;
        currentKeySpeed = minKeySpeed;
    }

    /**
     * Returns 0 up, 1 right, 2 down, 3 left, 4 fire, 5 '*', 6 '#', 7 and 8 for the -6 and -7 soft
     * keys, 10-19 for digits 0-9, or -1 to ignore. The optional digit-as-direction table is
     * checked first, so with it on '2' yields 0 instead of 12.
     */
    private int Input_TranslateKey(int _keyCode) {
        if (m_TranslateNumKeys) {
            switch (_keyCode) {
            case 50:
                return 0;

            case 54:
                return 1;

            case 56:
                return 2;

            case 52:
                return 3;

            case 53:
                return 4;
            default:
                break;
            }
        }

        switch (_keyCode) {
        case -6:
            return 7;

        case -7:
            return 8;

        case 42:
            return 5;

        case 35:
            return 6;
        // numbers 0-9;
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
            // Character codes 48-57 are '0'-'9', so '0' gives 10 and '9' gives 19.
            return 10 + _keyCode - 48;
        case -10:
            return -1;
        default:
            break;
        }

        // Any code not matched above, -5 included, is resolved by the platform's game-action
        // mapping; a code with no up, down, left, right or fire action is ignored.
        switch (this.getGameAction(_keyCode)) {
        case Canvas.UP:
            return 0;

        case Canvas.RIGHT:
            return 1;

        case Canvas.DOWN:
            return 2;

        case Canvas.LEFT:
            return 3;

        case Canvas.FIRE:
            return 4;
        default:
            return -1;
        }
    }

    /**
     * The left soft key asks the platform to move the application to the background, since
     * setCurrent(null) means that in MIDP. The right soft key cancels the transfer and returns by
     * connectType: 0 to login, 3 and 34 to news, 7 to messages, 41 to modules, 42 to upload; other
     * types, including 2, stay on this screen.
     */
    public void keyPressed_Connecting(int key) {
        if (key == 7) {
            KxMIDlet.theMIDlet.display.setCurrent(null);
        } else if (key == 8) {
            if (KxMIDlet.inter != null) {
                KxMIDlet.inter.cancel();
            }

            if (KxMIDlet.m_canvas.currentNetThread != null) {
                KxMIDlet.m_canvas.currentNetThread.stopTask();
            }
            switch (connectType) {
            case 0:
                setState(STATE_LOGIN);
                break;
            case 3:
                setState(STATE_NEWS);
                break;
            case 7:
                setState(STATE_MESSAGE);
                break;
            case 34:
                setState(STATE_NEWS);
                break;
            case 41:
                setState(STATE_MODULE);
                break;
            case 42:
                setState(STATE_UPDATE);
                break;
            default:
                break;
            }

        }
    }

    // ////////////////////////反馈/////////////////////////////////
    static boolean showNoteCanvas = false;

    /**
     * True when the last note was built from a result of 1; KeyPressed_Note uses it to reopen the
     * text editor after a failure.
     */
    static boolean isSuccess = false; // 操作是否成功
    /**
     * Task type of the last result note; KeyPressed_Note switches on it to choose how each button
     * closes the note.
     */
    static int noteThread; // 反馈对应的线程类型
    static boolean isSplash = false; // 成功的样式
    static ScriptText noteCanvasText; // 反馈消息
    static boolean isLink; // 是否连接
    static String noteLinkUrl; // 连接名称
    static String linkUrl; // 连接地址

    /**
     * Width of the growing reveal clip in RenderNotePage: 0 when a note opens, +20 per paint, then
     * held at the dialog width + 15.
     */
    static int failFrameWid;
    static int[] noteCommandId;
    static int[] lastCommandId;
    static int[] messageSubmenuCommandId;
    static int[] beforeNoteCommandId;
    /**
     * Top edge of the dimmed area: 25 keeps most notes below the top area, while the upload result
     * uses 0 so the top bar is dimmed as well.
     */
    static int backTopY;
    /**
     * Counts paints after the reveal has finished; a splash note closes once this passes 25.
     */
    static int splashIndex; // 反馈消息时显示的次数

    // 根据网络任务的结果显示反馈消息
    public void showNotePage(int threadType, int nret) {
        // A result of 1 counts as success and any other value as failure; the flags reset here so
        // no state from the previous note carries over.
        isSplash = false;
        splashIndex = 0;
        UpdateCanvas.updateSuccess = false;
        isSuccess = false;
        if (nret == 1) {
            isSuccess = true;
        }
        noteThread = threadType;
        switch (threadType) {
        // Type 34 shows nothing on success; on failure it shows text 103 with only the middle
        // button (128) and keeps the current labels to restore later.
        case 34: {
            if (nret == 1) {
                return;
            } else {
                int strId = 0;
                showNoteCanvas = true;
                isLink = false;
                if (nret == 1) {
                    strId = 102;
                } else {
                    strId = 103;
                }
                noteCanvasText = new ScriptText(gameStr[strId], 47, 123, 146, 4, 2,
                        MenuBase.smallPlainFont, MenuBase.loginTextBlack);
                noteLinkUrl = null;
                linkUrl = null;
                beforeNoteCommandId = new int[] { commandId[0], commandId[1],
                        commandId[2] };

                noteCommandId = new int[] { -1, 128, -1 };

                setCommand(noteCommandId);
                failFrameWid = 0;
                backTopY = 25;

            }
        }
            break;
        // Type 35 failure shows text 105 with a link (text 106) to a web inbox page carrying
        // DATA_wapVerify; the labels restored afterwards are fixed at 131/134/130 instead of the
        // current ones.
        case 35: { // 发信
            if (nret == 1) {
                return;
            }
            int strId = 0;
            if (nret == 1) {
                strId = 104;
            } else {
                strId = 105;
            }
            showNoteCanvas = true;
            isLink = true;

            noteLinkUrl = gameStr[106];
            linkUrl = "http://wap.kaixin001.com/msg/inbox.php?verify=" + DATA_wapVerify;

            noteCanvasText = new ScriptText(gameStr[strId], 47, 123, 146, 4, 2,
                    MenuBase.smallPlainFont, MenuBase.loginTextBlack);
            beforeNoteCommandId = new int[] { 131, 134, 130 };
            noteCommandId = new int[] { -1, 135, 130, };
            setCommand(noteCommandId);
            failFrameWid = 0;
            backTopY = 25;
        }
            break;

        case 36:
        case 37:
        case 38:
        // Types 36-39 show nothing on success and otherwise fall through into case 40 with the
        // same threadType.
        case 39: {
            if (nret == 1) {
                return;
            }
        }
        case 40:
        {
            // Type 40 success shows a self-closing splash (text 113). Failure texts: 36/37 give
            // 116, 38/39 give 119, and 40 gives 41; every failure note gets only the middle
            // button.
            if (nret == 1 && threadType == 40) {
                showNoteSplash(gameStr[113]);
                return;
            }
           
            int strId = 0;
            if (nret == 1) {
                strId = 115;
            } else {
                strId = 116;
            }
            if (threadType == 38 || threadType == 39) {
                if (nret == 1) {
                    strId = 118;
                } else {
                    strId = 119;
                }
            }
            if (threadType == 40) {
                if (nret == 1) {
                    strId = 40;
                } else {
                    strId = 41;
                }
            }
            showNoteCanvas = true;
            isLink = false;
            noteCanvasText = new ScriptText(gameStr[strId], 47, 123, 146, 4, 2,
                    MenuBase.smallPlainFont, MenuBase.loginTextBlack);
            beforeNoteCommandId = new int[] { KxMIDlet.m_canvas.commandId[0],
                    KxMIDlet.m_canvas.commandId[1], KxMIDlet.m_canvas.commandId[2] };

            if (isLink) {
                noteCommandId = new int[] { -1, 135, 130, };
            } else {
                noteCommandId = new int[] { -1, 128, -1, };
            }
            setCommand(noteCommandId);
            failFrameWid = 0;
            backTopY = 25;
        }
            break;

        // Type 41 success shows a splash (text 107), and failure shows text 108 with the middle
        // button.
        case 41: { // 升级
            if (nret == 1) {
                this.showNoteSplash(gameStr[107]);
                return;
            }
            System.out.println("UPDATENOTE end and showscreen");
            int strId = 0;
            if (nret == 1) {
                strId = 107;
            } else {
                strId = 108;
            }
            showNoteCanvas = true;
            isLink = false;
            noteCanvasText = new ScriptText(gameStr[strId], 47, 123, 146, 4, 2,
                    MenuBase.smallPlainFont, MenuBase.loginTextBlack);
            beforeNoteCommandId = new int[] { commandId[0], commandId[1],
                    commandId[2] };

            noteCommandId = new int[] { -1, 128, -1, };
            setCommand(noteCommandId);
            failFrameWid = 0;
            backTopY = 25;
            System.out.println("UPDATENOTE end and showscreen end ");
        }
            break;

        // Upload results are always shown. setState must run before showNoteCanvas is set, because
        // setState clears it; the note then links to the album page and dims from y 0.
        case 42: { // 照片上传结束
            if (nret == 1) {
                UpdateCanvas.updateSuccess = true;
            } else {
                UpdateCanvas.updateSuccess = false;
            }
            setState(STATE_UPDATE);
            int strId = 0;
            if (nret == 1) {
                strId = 110;
            } else {
                strId = 111;
            }
            showNoteCanvas = true;
            isLink = true;
            noteLinkUrl = gameStr[112];
            linkUrl = "http://wap.kaixin001.com/photo/albumlist.php?verify="
                    + DATA_wapVerify;
            noteCanvasText = new ScriptText(gameStr[strId], 47, 123, 146, 4, 2,
                    MenuBase.smallPlainFont, MenuBase.loginTextBlack);
            beforeNoteCommandId = new int[] { commandId[0], commandId[1],
                    commandId[2] };

            noteCommandId = new int[] { -1, 135, 130, };
            setCommand(noteCommandId);
            failFrameWid = 0;
            backTopY = 0;
        }
            break;

        // Types 46 and 52 show a note (text 92) only for the result -7; every other result,
        // success included, shows nothing.
        case 46:
        case 52: {
            if (nret != -7) {
                return;
            }
            int strId = 92;
            showNoteCanvas = true;
            isLink = false;
            noteCanvasText = new ScriptText(gameStr[strId], 47, 123, 146, 4, 2,
                    MenuBase.smallPlainFont, MenuBase.loginTextBlack);
            beforeNoteCommandId = new int[] { KxMIDlet.m_canvas.commandId[0],
                    KxMIDlet.m_canvas.commandId[1], KxMIDlet.m_canvas.commandId[2] };

            if (isLink) {
                noteCommandId = new int[] { -1, 135, 130, };
            } else {
                noteCommandId = new int[] { -1, 128, -1, };
            }
            setCommand(noteCommandId);
            failFrameWid = 0;
            backTopY = 25;

        }
            break;
        default:
            break;
        }

    }

    // / 显示反馈消息
    public void showNotePage(String text, boolean needLink, String linkText,
            String url, int[] command) {
        // Callers supply the buttons; they are not applied here but by RenderNotePage on its next
        // paint. command should have three entries, since KeyPressed_Note indexes slots 1 and 2.
        // backTopY keeps its previous value.
        showNoteCanvas = true;
        isSplash = false;
        isLink = needLink;
        noteCanvasText = new ScriptText(text, 47, 121, 146, 4, 2,
                MenuBase.smallPlainFont, MenuBase.loginTextBlack);

        noteLinkUrl = linkText;
        linkUrl = url;
        beforeNoteCommandId = new int[] { commandId[0], commandId[1],
                commandId[2] };

        noteCommandId = command;
        failFrameWid = 0;
    }

    /**
     * A splash has no buttons (all -1), so KeyPressed_Note ignores every key while it still blocks
     * them; it closes by itself in RenderNotePage about 26 paints after it is fully revealed.
     */
    public void showNoteSplash(String text) {
        showNoteCanvas = true;
        isSplash = true;
        splashIndex = 0;
        isLink = false;
        noteCanvasText = new ScriptText(text, 47, 121, 146, 4, 2,
                MenuBase.smallPlainFont, MenuBase.loginTextBlack);

        noteLinkUrl = null;
        linkUrl = null;

        beforeNoteCommandId = new int[] { commandId[0], commandId[1],
                commandId[2], };

        noteCommandId = new int[] { -1, -1, -1, };
        failFrameWid = 0;

    }

    // / 显示反馈消息
    public void RenderNotePage(Graphics g) {

        // Six 40-pixel tiles cover a 240-pixel width below the top bar; when backTopY is above the
        // bar, the strip from backTopY down to the bar is dimmed too.
        for (int m = 0; m < 6; m++) {
            g.drawImage(alphaBgImg, 0 + m * 40, Menu.topBarHeight, 0);
        }

        if (backTopY < Menu.topBarHeight) {
            g.setClip(0, backTopY, screenWidth,
                    Menu.topBarHeight - backTopY);
            for (int m = 0; m < 6; m++) {
                g.drawImage(alphaBgImg, 0 + m * 40, backTopY, 0);
            }
        }

        int tatgetWid = loginErrorImg.getWidth();
        int hei = loginErrorImg.getHeight();

        // The reveal clip is centred on the dialog at (21, 107) and grows by failFrameWid: width
        // failFrameWid + 4, height failFrameWid / 2. For a 200-pixel dialog, text appears on the
        // paint where failFrameWid reaches 200.
        g.setClip(21 + tatgetWid / 2 - failFrameWid / 2 - 2, 107 + hei / 2
                - failFrameWid / 4, failFrameWid + 4, failFrameWid / 2);

        g.drawImage(loginErrorImg, 21, 107, 0);
        g.drawImage(smallLogoImg, 12, 118, 0);

        // Text and link are drawn only once the reveal covers the full dialog width; before that
        // only the dialog background and logo show through the clip.
        if (failFrameWid >= tatgetWid) { // / 绘制结果
            noteCanvasText.paint(g);

            Tools.setColor(g, MenuBase.loginTextBlue);
            g.setFont(MenuBase.smallPlainFont);
            if (isLink) {
                g.drawString(noteLinkUrl, 47, 107 + hei - 15,
                        Graphics.BOTTOM | Graphics.LEFT);
                g.fillRect(47, 107 + hei - 15,
                        MenuBase.smallPlainFont.stringWidth(noteLinkUrl) - 16,
                        1);
            }
        }

        failFrameWid += 20;
        // Past the full width the value is pinned at width + 15, so the reveal stays complete and
        // each later paint only advances splashIndex; at 70 ms per frame a splash stays about 1.8
        // s.
        if (failFrameWid > tatgetWid) {

            splashIndex++;
            failFrameWid = tatgetWid + 15;
            if (isSplash && splashIndex > 25) { // / 反馈消息完毕后
                showNoteCanvas = false;
                noteCanvasText = null;
                setCommand(beforeNoteCommandId);
                // When a splash ends on message state 20, the birthday index is reset, and the
                // list view (state 6) is restored only if the current item has both its present
                // sent and its calendar entry added.
                if (KxMIDlet.m_canvas.message!=null && KxMIDlet.m_canvas.message.messageState == 20) {
                    KxMIDlet.m_canvas.message.birthdayIndex = 0;
                    if (KxMIDlet.m_canvas.message.birthday.items[KxMIDlet.m_canvas.message.subItemIndex].presentSent
                            && KxMIDlet.m_canvas.message.birthday.items[KxMIDlet.m_canvas.message.subItemIndex].calendarAdded) {
                        KxMIDlet.m_canvas.message.setMessageState(6);//回到生日项目列表
                    }
                    
                }
            }
        }

        // The note's buttons are reapplied on every paint, overriding any other setCommand while
        // the note is open; once it has closed, the saved labels are put back instead.
        setCommand(noteCommandId);
        if (!showNoteCanvas && beforeNoteCommandId != null) {
            setCommand(beforeNoteCommandId);
        }
    }

    public void KeyPressed_Note(int key) {
        // Keys act only when their button is shown: 8 needs a right label and 4 needs a middle
        // label. Closing through the right key after a successful upload leaves for the news
        // screen (or queues task 3 when there is none yet) and backgrounds the application.
        if (noteCommandId[2] != -1 && key == 8) {
            setCommand(beforeNoteCommandId);
            if (UpdateCanvas.updateSuccess) {
                if (KxMIDlet.m_canvas.mainmenu == null) {
                    Menu.showMidMenu = false;
                    KxMIDlet.netTask.addTask(3, 1, 10);
                } else {
                    Menu.showMidMenu = false;
                    KxMIDlet.m_canvas.setState(STATE_NEWS);
                }

                KxMIDlet.theMIDlet.display.setCurrent(null);
                KxMIDlet.needEnterMainpage = true;
            }
            showNoteCanvas = false;
            noteCanvasText = null;
            setCommand(beforeNoteCommandId);
            // For types 34-41, a failed result reopens the text editor with the saved title, text,
            // command and length limit, so the user can retry without retyping.
            switch (noteThread) {
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
                if (!isSuccess) {
                    KxMIDlet.theMIDlet.showEditBox1(KxMIDlet.textboxTitle,
                            KxMIDlet.savedTextboxText, KxMIDlet.midCommandId,
                            KxMIDlet.limitCharsNum, 0, KxMIDlet.m_canvas);
                }
                break;
            default:
                break;
            }

        } else if (noteCommandId[1] != -1 && key == 4) {
            // A link note stays open while the web page is requested; only non-link notes close
            // through the middle button.
            if (isLink) {
                KxMIDlet.theMIDlet.connectWap(linkUrl);
                return;
            }
            switch (noteThread) {
            case 34:
                showNoteCanvas = false;
                noteCanvasText = null;
                setCommand(beforeNoteCommandId);
                if (!isSuccess) {
                    KxMIDlet.theMIDlet.showEditBox1(KxMIDlet.textboxTitle,
                            KxMIDlet.savedTextboxText,
                            KxMIDlet.midCommandId, KxMIDlet.limitCharsNum,
                            0, KxMIDlet.m_canvas);
                }
                break;
            case 35:
                // Type 35 notes always have a link, so the branch above handles the middle button
                // and this case is never reached with a link-free note.
                break;
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            {
                showNoteCanvas = false;
                noteCanvasText = null;
                setCommand(beforeNoteCommandId);
                if (!isSuccess) {
                    KxMIDlet.theMIDlet.showEditBox1(KxMIDlet.textboxTitle,
                            KxMIDlet.savedTextboxText,
                            KxMIDlet.midCommandId, KxMIDlet.limitCharsNum,
                            0, KxMIDlet.m_canvas);
                }
            }
                break;

            case 41: {
                showNoteCanvas = false;
                noteCanvasText = null;
                setCommand(beforeNoteCommandId);
                if (!isSuccess) {
                    KxMIDlet.theMIDlet.showEditBox1(KxMIDlet.textboxTitle,
                            KxMIDlet.savedTextboxText,
                            KxMIDlet.midCommandId, KxMIDlet.limitCharsNum,
                            0, KxMIDlet.m_canvas);
                }
            }
                break;
            case 46:
            case 52:
                showNoteCanvas = false;
                noteCanvasText = null;
                setCommand(beforeNoteCommandId);
                break;
            default:
                break;
            }
        }

    }

    static boolean showAutoUpdate = false; // 自动更新显示
    static int autoUpdateType = 0;
    static int[] autoUpdateCommandId = { -1, -1, -1 };

    /**
     * Opens the spinner overlay with only a right cancel button (133), saving the current labels
     * into lastCommandId for keyPressed_AutoUpdate to restore.
     */
    public void showAutoUpdate() {
        showAutoUpdate = true;
        autoUpdateType = 1;
        lastCommandId = new int[] { commandId[0], commandId[1], commandId[2] };

        autoUpdateCommandId = new int[] { -1, -1, 133 }; // 取消
    }

    /**
     * id selects the overlay type (2 draws the sending bar, other values the spinner); id 10 is a
     * spinner with no buttons, so it cannot be cancelled by a key.
     */
    public void showAutoUpdate(int id) {
        showAutoUpdate = true;
        lastCommandId = new int[] { commandId[0], commandId[1], commandId[2] };

        autoUpdateCommandId = new int[] { -1, -1, 133, }; // 取消
        if (id == 10) {
            autoUpdateCommandId = new int[] { -1, -1, -1 };
            id = 1;
        }

        autoUpdateType = id;
    }

    /**
     * The overlay's buttons are reapplied on every paint, so they stay in place while it is
     * visible.
     */
    public void RenderAutoUpdate(Graphics g) { // 在线程加载过程中显示
        setCommand(autoUpdateCommandId);

        if (autoUpdateType == 2) { // 更新之中...
            RenderConnectPage1(g);
            return;
        }

        frameId++;

        for (int m = 0; m < 6; m++) {
            g.drawImage(alphaBgImg, 0 + m * 40, Menu.topBarHeight, 0);
        }

        if (backTopY < Menu.topBarHeight) {
            g.setClip(0, backTopY, screenWidth,
                    Menu.topBarHeight - backTopY);
            for (int m = 0; m < 6; m++) {
                g.drawImage(alphaBgImg, 0 + m * 40, backTopY, 0);
            }
        }

        // The strip is shifted left by one frame width per step, so the 36x36 clip shows frame
        // frameId % 8. With width 240, screenX is 102; frameId 11 picks frame 3 and draws the
        // strip at x 102 - 108 = -6.
        int tileWid = 36;
        int tileHei = 36;
        int frameNum = 8;
        int screenX = (screenWidth - tileWid) / 2;
        int startX = screenX - (frameId % frameNum) * tileWid;
        int startY = (screenHeight - tileHei) / 2;
        g.setClip(screenX, startY, tileWid, tileHei);
        g.drawImage(loadImg, startX, startY, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public void keyPressed_AutoUpdate(int key) {
        // Only the right soft key reacts, and only while a cancel label is shown. It stops the
        // current transfer and every queued load, restores the saved labels, and when in
        // STATE_UPDATE (7) also backgrounds the application and flags a return to the main page.
        if (key == 8) {
            if (commandId[2] != -1) {
                if (currentNetThread != null) {
                    currentNetThread.stopTask();
                    currentNetThread = null;
                }
                KxMIDlet.netTask.stopAllLoadTask();
                showAutoUpdate = false;
                setCommand(lastCommandId);
                if (currentState == 7) {
                    KxMIDlet.theMIDlet.display.setCurrent(null);
                    KxMIDlet.needEnterMainpage = true;
                }
            }

        }
    }

    /**
     * Loaded once per run and shared by every screen; note texts and soft-key labels are looked up
     * in it by index.
     */
    static String gameStr[] = null;
    String[] strfilename = { "/text.bin", "/textEN.bin"}; // 语言文件

    // ///////初始文件的名称///////////////////
    public void initStr() {
        // Later calls do nothing once the table exists.
        if (gameStr != null) {
            return;
        }

        try {

            // The locale test picks a candidate, but the assignment after it sets the index to 0
            // for every locale, so the first file is always read.
            int languageId = 1; // 0，中文版本，1，英文版本
            String lang = System.getProperty("microedition.locale");
            System.out.println(lang);
            if (lang != null
                    && (lang.indexOf("zh") > -1 || lang.indexOf("CH") > -1)) {
                languageId = 0;
            }
            languageId = 0;
            DataInputStream dis = new DataInputStream(KxMIDlet.theMIDlet
                    .getClass().getResourceAsStream(strfilename[languageId])); // 加载文件
            // Exactly 158 UTF strings are read in order; a missing or short resource ends in an
            // exception that is printed, and entries not yet read stay null.
            gameStr = new String[158];
            if (dis != null) {
                for (int i = 0; i < 158; i++) {
                    gameStr[i] = dis.readUTF();
                    if (KxMIDlet.testMode) {
                        System.out.println("gameStr[" + i + "]:" + gameStr[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While hidden the loop runs at 500 ms per frame to save work, and keys are cleared so nothing
     * held at that moment keeps repeating.
     */
    public void hideNotify() {
        this.FRAMETIME = 500;
        this.Keys_Clear();
    }

    public void showNotify() {
        this.FRAMETIME = 70;
        this.Keys_Clear();
        // When the application comes back in the upload state after a handler set
        // needEnterMainpage, the note is closed and the news screen is shown, or task 3 is queued
        // if the news screen has not been built yet.
        if (this.currentState == this.STATE_UPDATE
                && KxMIDlet.needEnterMainpage) {
            showNoteCanvas = false;
            if (mainmenu == null) {
                KxMIDlet.netTask.addTask(3, 1, 100);
            } else {
                setState(this.STATE_NEWS);
            }

        }

    }
}
