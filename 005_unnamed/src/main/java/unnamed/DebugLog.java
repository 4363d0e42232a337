package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * 调试日志 -- 记录调试信息
 * 类加载时创建一个实例以初始化调试表单
 */
public final class DebugLog implements CommandListener {
    private static StringBuffer buffer = new StringBuffer();  // 日志缓冲区
    private static Form debugForm = new Form("DeBug");        // 调试界面表单
    private Command okCommand = new Command("OK", Command.OK, 1);  // 确定命令

    // 静态初始化器 -- 在类加载时创建实例并初始化调试表单
    static {
        new DebugLog();
    }

    /**
     * 构造函数，初始化调试表单
     */
    public DebugLog() {
        debugForm.addCommand(okCommand);
        debugForm.setCommandListener(this);
    }

    /**
     * 记录日志信息
     * @param obj 要记录的对象
     */
    public static void log(Object obj) {
        System.out.println(obj);
        buffer.append("debug:// " + obj + "\n");
    }

    /**
     * 记录整数日志
     * @param i 要记录的整数
     */
    public static void logInt(int i) {
        System.out.println(i);
        buffer.append("debug:// " + i + "\n");
    }

    /**
     * 命令动作处理 -- 点击 OK 返回主界面
     */
    public final void commandAction(Command cmd, Displayable d) {
        // Shows whatever screen the app marks as current, whichever command fired.
        MusicAppState.getDisplay().setCurrent(MusicAppState.getCurrentScreen());
    }
}
