/*
 * Abstract Canvas that also listens for commands and carries a public title, empty by default.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

public abstract class TitledCanvas extends Canvas implements CommandListener {
   public String title = "";
}
