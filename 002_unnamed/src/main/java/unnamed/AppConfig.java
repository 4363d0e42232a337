/*
 * Holds the dictionary app's settings in static fields. A static block tests a fixed version
 * string for markers to set device and sound flags and text metrics. Counter-based ids index
 * tables of image paths, colors and sizes. initFromCanvas fills those tables from a Canvas and
 * fixed values. Until it runs, getImagePath returns null for valid ids, and getColor and getSize
 * return 0. The getters check each id against its counter and return an empty path or 0 when it is
 * out of range.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class AppConfig {

    //版本串中含"FT"时为真
    public static boolean isSymbian = false;

    //既非FT有声版也非176有声版时为真
    public static boolean noSoundSupport = false;
    //是否为有声版本
    public static boolean hasSound = false;

    //版本串中含"240"时为真
    public static boolean is240 = false;

    //版本串中含"176"时为真
    public static boolean is176 = false;

    //版本串中含"128"时为真
    public static boolean is128 = false;

    //版本串中含"symbian"时为真
    public static boolean isFT = false;

    //isFT或isSymbian为真时为真
    public static boolean isSmartPhone = false;

    //字体大小
    public static int fontSize = 0;

    //行高
    public static int rowHeight = 0;

    //字符或图片宽度
    public static int columnWidth = 0;

    //行间距
    public static int lineSpacing = 0;

    //按钮资源图片
    public static final String[] buttonImagePaths = {
            "/res/btns/return.png",
            "/res/btns/submit.png",
            "/res/btns/more.png",
            "/res/btns/del.png",
            "/res/btns/cancel.png",
            "/res/btns/exit.png",
            "/res/btns/sound.png"};

    //以下为图片资源
    public static final String[] splashImagePaths = {
            "/res/splash/dict2.png", "/res/splash/dict1.png"};

    static {
        //对外版本协议声明图片（未使用）
        String[] protocolImagePaths = {
                "/res/protocol/agree.png", "/res/protocol/disagree.png"};
    }

    //系统字体，斜体加下划线，中号
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC | Font.STYLE_UNDERLINED,
            Font.SIZE_MEDIUM);

    //默认字体
    public static Font defaultFont = Font.getDefaultFont();

    //图片总数
    private static int imageCount = 0;

    /**
     * Each id takes the current imageCount and then increments it, so ids run 0, 1, 2 and so on in
     * declaration order. With the 19 declarations here they end at 18 and imageCount ends at 19,
     * which sets the length of the imagePaths array declared after them.
     */
    public static final int IMG_MAIN_BACK = imageCount++;//主窗口面板背景图片
    private static int IMG_HELP = imageCount++; //帮助背景图片
    public static final int IMG_ABC = imageCount++;
    public static final int IMG_PIN = imageCount++;
    public static final int IMG_SELECTED = imageCount++;
    public static final int IMG_DETAIL_BACK = imageCount++;
    public static final int IMG_HISTORY = imageCount++;
    public static final int IMG_BOOKMARK = imageCount++;
    public static final int IMG_TRIANGLE = imageCount++;
    private static int IMG_LINE = imageCount++;
    private static int IMG_HELP_SCROLL_TOP = imageCount++;
    private static int IMG_HELP_SCROLL_BACK = imageCount++;
    public static final int IMG_SCROLL_TOP = imageCount++;
    public static final int IMG_SCROLL_BACK = imageCount++;
    public static final int IMG_MARK_SCROLL_TOP = imageCount++;
    public static final int IMG_MARK_SCROLL_BACK = imageCount++;

    /**
     * A new image id must be declared above the imagePaths array, because the array length is read
     * from imageCount when that initializer runs; an id declared after it would pass the
     * imageCount check yet fall outside the array.
     */
    public static final int IMG_INPUT_ARROW = imageCount++;
    public static final int IMG_CART_ONE = imageCount++;
    public static final int IMG_CONT_OVER = imageCount++;

    //图片资源路径
    private static String[] imagePaths = new String[imageCount];

    //颜色数量
    private static int colorCount = 0;
    //以下为颜色常数
    public static final int COLOR_BACK = colorCount++;
    /**
     * Same counter pattern: COLOR_BACK is 0 and COLOR_TEXT is 1, so the colors array created next
     * has length 2.
     */
    public static final int COLOR_TEXT = colorCount++;
    private static int[] colors = new int[colorCount];

    //整型值数量
    private static int sizeCount = 0;
    //以下为大小常数
    public static final int SIZE_WIDTH = sizeCount++;
    /**
     * SIZE_WIDTH is 0 and SIZE_HEIGHT is 1; the sizes array is created further down, after both,
     * so it has length 2.
     */
    private static int SIZE_HEIGHT = sizeCount++;

    public static int scale = 0x0000;
    public static int offset = 0x00;
    public static boolean debugMode = false;
    public static int timeoutMillis = 911;

    //整型值定义，存放画布尺寸
    private static int[] sizes = new int[sizeCount];
    public static int status;
    public static boolean flagN = false;
    public static String infoText = "     这是一版附带美音真人发音的全新简明英汉双解词典，发音词库包含了高中、四六级及托福词汇在内的一万英语词汇。利用*键切换输入法，分别进行英汉及汉英的查询。完成输入后按【确定】键进入显示查询结果页面。利用方向键【上下】键选择您要查询的词条，利用【确定】键进入浏览详细解释，在音标后带有喇叭图标的，表明该单词带真人发音，按【确定】键发音。如果页面的内容超过一页，可以使用方向键【上下】键进行翻页操作。利用【返回】键返回上一级菜单。在进行英汉单词查询时，如果被查询的单词的同义词，反义词条目为亮显，则表明该条目可用；如为灰显，则表明该条目不可用。该条目亮显时，您可以利用方向键【左右】选取查询相应的条目。如果您要查询已经查询过的单词，可以按【更多】键进入选取历史项，快捷地查询历史条目；如果您要保留某个单词，可以将该单词查询页面添加到书签，可以按【更多】键进入选取书签项，快捷地查询这个单词。";
    public static String titleText = "新发音英汉词典";
    //词条有两个音标或带两个声音序号时为真，音标后标注(US)
    public static boolean is56C = false;
    //发音次数
    public static int volume = 0;

    static {
        // Static blocks and field initializers run in textual order, so the false defaults above
        // are already set and this block overwrites them. Each flag is a substring test on the
        // same literal, which contains "240" and "sound" but none of "symbian", "FT", "176" or
        // "128". So is240 and hasSound become true and the other four become false.
        if ("verof240withsound".indexOf("symbian") >= 0) {
            AppConfig.isFT = true;
        } else {
            AppConfig.isFT = false;
        }
        if ("verof240withsound".indexOf("FT") >= 0) {
            AppConfig.isSymbian = true;
        } else {
            AppConfig.isSymbian = false;
        }
        if ("verof240withsound".indexOf("sound") >= 0) {
            AppConfig.hasSound = true;
        } else {
            AppConfig.hasSound = false;
        }
        if ("verof240withsound".indexOf("240") >= 0) {
            AppConfig.is240 = true;
        } else {
            AppConfig.is240 = false;
        }
        if ("verof240withsound".indexOf("176") >= 0) {
            AppConfig.is176 = true;
        } else {
            AppConfig.is176 = false;
        }
        if ("verof240withsound".indexOf("128") >= 0) {
            AppConfig.is128 = true;
        } else {
            AppConfig.is128 = false;
        }

        // Sound counts as supported only for the FT-with-sound or 176-with-sound combinations; the
        // literal above matches neither, so noSoundSupport ends up true.
        if (("verof240withsound".indexOf("FT") >= 0 && "verof240withsound".indexOf("sound") >= 0)
                || ("verof240withsound".indexOf("176") >= 0 && "verof240withsound".indexOf("sound") >= 0)) {
            AppConfig.noSoundSupport = false;
        } else {
            AppConfig.noSoundSupport = true;
        }
        // isSmartPhone is only ever set to true here and never cleared, so it keeps its false
        // default when neither flag holds, as in the traced case.
        if (AppConfig.isFT || AppConfig.isSymbian) {
            AppConfig.isSmartPhone = true;
        }
        // Branch order matters: is128 wins over is176, which wins over isFT. For the traced
        // literal none holds, so the last branch sets fontSize to 7 and rowHeight, columnWidth and
        // lineSpacing to 10.
        if (AppConfig.is128) {
            AppConfig.fontSize = 6;
            AppConfig.rowHeight = 7;
            AppConfig.columnWidth = 7;
            AppConfig.lineSpacing = 7;
        } else if (AppConfig.is176) {
            AppConfig.fontSize = 6;
            AppConfig.rowHeight = 7;
            AppConfig.columnWidth = 7;
            AppConfig.lineSpacing = 7;
        } else if (AppConfig.isFT) {
            AppConfig.fontSize = 8;
            AppConfig.rowHeight = 11;
            AppConfig.columnWidth = 11;
            AppConfig.lineSpacing = 9;
        } else {
            AppConfig.fontSize = 7;
            AppConfig.rowHeight = 10;
            AppConfig.columnWidth = 10;
            AppConfig.lineSpacing = 10;
        }
    }

    //详情页可见的文字行数
    public static int FONT_SIZE = fontSize;

    //初始化配置表
    public static void initFromCanvas(Canvas canvas) {
        //设置画布大小常数
        sizes[SIZE_WIDTH] = canvas.getWidth();
        // Canvas dimensions are read once here; a later change in canvas size is not seen until
        // this method runs again.
        sizes[SIZE_HEIGHT] = canvas.getHeight();
        //设置界面颜色常数
        colors[COLOR_BACK] = 0x424242;
        // Colors are stored as 0xRRGGBB ints by id so callers read them through getColor.
        colors[COLOR_TEXT] = 0x3D4145;

        //设置图片路径
        imagePaths[IMG_MAIN_BACK] = "/res/mainback.png";
        imagePaths[IMG_HELP] = "/res/help.png";
        imagePaths[IMG_ABC] = "/res/abc.png";
        imagePaths[IMG_PIN] = "/res/pin.png";
        imagePaths[IMG_SELECTED] = "/res/selected.png";
        imagePaths[IMG_DETAIL_BACK] = "/res/detailback.png";
        imagePaths[IMG_HISTORY] = "/res/history.png";
        imagePaths[IMG_BOOKMARK] = "/res/bookmark.png";
        imagePaths[IMG_TRIANGLE] = "/res/triangle.png";
        imagePaths[IMG_LINE] = "/res/line.png";
        imagePaths[IMG_HELP_SCROLL_TOP] = "/res/help/helpscrolltop.png";
        imagePaths[IMG_HELP_SCROLL_BACK] = "/res/help/helpscrollback.png";
        imagePaths[IMG_SCROLL_TOP] = "/res/scrolltop.png";
        imagePaths[IMG_SCROLL_BACK] = "/res/scrollback.png";
        imagePaths[IMG_MARK_SCROLL_TOP] = "/res/markscrolltop.png";
        imagePaths[IMG_MARK_SCROLL_BACK] = "/res/markscrollback.png";
        imagePaths[IMG_INPUT_ARROW] = "/res/btn_inputarrow.png";
        imagePaths[IMG_CART_ONE] = "/res/btn_cartone.png";
        imagePaths[IMG_CONT_OVER] = "/res/btn_contOver.png";
    }

    //取图片路径
    public static String getImagePath(int id) {
        // The range check uses imageCount, which equals the array length of 19 here. An in-range
        // id read before initFromCanvas yields null because the slots start empty.
        if (id >= 0 && id < imageCount)
            return imagePaths[id];
        return "";
    }

    //取颜色值
    public static int getColor(int id) {
        // An out-of-range id gives 0, the same value an unfilled slot gives before initFromCanvas,
        // so the two cases look alike to callers.
        if (id >= 0 && id < colorCount)
            return colors[id];
        return 0;
    }

    //取位置或尺寸值
    public static int getSize(int id) {
        // Returns 0 for an out-of-range id and for either slot read before initFromCanvas.
        if (id >= 0 && id < sizeCount)
            return sizes[id];
        return 0;
    }
}
