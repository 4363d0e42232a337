/*
 * An alarm-type alert with empty title and text. Both static helpers give an AsyncLoader the fixed
 * title "系统提示" and the text.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class SystemAlert extends Alert {
    
    public SystemAlert() {
        super("", "", null, AlertType.ALARM);
    }
    
    public static void showInfo(String text) {
        AsyncLoader al = new AsyncLoader("系统提示", text);
        al.runAndWait();
    }

    public static void showWarning(String text) {
        AsyncLoader al = new AsyncLoader("系统提示", text);
        al.startAsync();
    }
}
