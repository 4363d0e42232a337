/*
 * Shows a paged message taken from an AsyncLoader, and on OK tells the loader it finished with a
 * positive result.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

final class ConfirmCanvas extends PagedMessageCanvas {
    private AsyncLoader loader;

    public ConfirmCanvas(AsyncLoader loader) {
        super(AsyncLoader.getTitle(loader), AsyncLoader.getMessage(loader));
        this.loader = loader;
        this.addCommand(AppResources.okCommand);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == AppResources.okCommand) {
            // The current screen is shown again before the loader's result is set to true and its
            // running flag cleared; other commands do nothing.
            PEMidlet.showScreen(PEMidlet.instance.getCurrentScreen());
            AsyncLoader.setResult(this.loader, true);
            AsyncLoader.setRunning(this.loader, false);
        }
    }
}
