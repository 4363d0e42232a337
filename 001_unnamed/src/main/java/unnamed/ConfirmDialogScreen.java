/*
 * Shows a ScreenLoader's title and message in a paged canvas with OK and Cancel, and reports the
 * choice back to that ScreenLoader as a boolean result.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

final class ConfirmDialogScreen extends PagedMessageCanvas {
	private ScreenLoader dialog;

	public ConfirmDialogScreen(final ScreenLoader dialog) {
		super(ScreenLoader.getTitle(dialog), ScreenLoader.getMessage(dialog));
		this.dialog = dialog;
		this.addCommand(AppResources.okCommand);
		this.addCommand(AppResources.cancelCommand);
	}

	public final void commandAction(final Command command,
			final Displayable displayable) {
		// Both commands call stopWaiting before setResult. Cancel also switches back to PEMidlet's
		// last screen.
		if (command == AppResources.okCommand) {
			ScreenLoader.stopWaiting(this.dialog, false);
			ScreenLoader.setResult(this.dialog, true);
		} else if (command == AppResources.cancelCommand) {
			ScreenLoader.stopWaiting(this.dialog, false);
			ScreenLoader.setResult(this.dialog, false);
			PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
		}
	}
}
