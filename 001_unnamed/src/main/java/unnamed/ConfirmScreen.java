/*
 * Asks the user to confirm a folder list held by an AsyncLauncher, showing the launcher's title
 * and URL text with OK and Cancel. OK stores owner.items as the current account's subfolders, and
 * only when that succeeds do they replace PEMidlet.folders and the loader reloads. In both cases
 * the loader is shown and the items are cleared; Cancel returns to the last screen.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

final class ConfirmScreen extends PagedMessageCanvas {
   private AsyncLauncher owner;

   public ConfirmScreen(AsyncLauncher launcher) {
      super(AsyncLauncher.getTitle(launcher), AsyncLauncher.getUrl(launcher));
      this.owner = launcher;
      this.addCommand(AppResources.okCommand);
      this.addCommand(AppResources.cancelCommand);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == AppResources.okCommand) {
         RecordStoreHelper recordHelper;
         boolean stored = (recordHelper = new RecordStoreHelper()).saveSubdirs(PEMidlet.mailAccount.getAccountId(), this.owner.items);
         if(stored) {
            PEMidlet.folders = null;
            PEMidlet.folders = this.owner.items;
            this.owner.loader.reload();
         }

         PEMidlet.instance.setScreen(this.owner.loader);
         this.owner.items = null;
      } else if(command == AppResources.cancelCommand) {
         PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
      }

   }
}
