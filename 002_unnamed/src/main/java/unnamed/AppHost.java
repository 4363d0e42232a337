/*
 * Callbacks that screens use to reach the display, reopen the main screen or exit.
 */
package unnamed;

import javax.microedition.lcdui.Display;

/*顶层宿主接口，供子组件调用*/
public interface AppHost {

    public abstract void exit();

    public abstract Display getDisplay();

    public abstract void showMainScreen();
}
