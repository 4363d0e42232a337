/*
 * Shows a message in a centred box drawn on a canvas, with a fixed heading and the message wrapped
 * into centred lines, and moves the user to another screen when a command or soft key is used. The
 * constructors store the target screen and OK command, and then setup registers the commands and
 * the listener once. paint rewraps the current title on every draw, so setMessage only has to swap
 * the text and repaint. commandAction sends the user to the return screen, or to a newly opened
 * main screen for some return screens. It also clears the static cancelled flag shared by all
 * instances.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class MessageAlert extends TitledCanvas implements CommandListener {
   private Displayable returnScreen;
   private Displayable backScreen;
   private Command okCommand;
   private Command backCommand;
   private String[] lines;
   /**
    * Set by setup so the commands and the listener are registered only once per instance.
    */
   private boolean built = false;
   /**
    * Guards paint against running again while a paint is already in progress; a nested call draws
    * nothing.
    */
   private boolean painting = false;
   private static boolean ready = false;
   private static boolean active = false;
   /**
    * Shared by all alerts; the OK and exit paths both reset it to false, and other code reads it
    * through isCancelled.
    */
   private static boolean cancelled = false;

   public static boolean isCancelled() {
      return cancelled;
   }

   public static void setCancelled(boolean value) {
      cancelled = value;
   }

   public MessageAlert() {
   }

   public MessageAlert(String message, Displayable returnScreen, Command okCommand, Displayable backScreen, Command backCommand, byte variant) {
      this.returnScreen = returnScreen;
      this.okCommand = okCommand;
      this.backScreen = null;
      this.backCommand = null;
      // setup must run after returnScreen and okCommand are assigned, because it falls back to the
      // current screen only when returnScreen is null and adds the OK command only when one is
      // set.
      this.setup();
      this.title = message;
      Vector wrapped;
      // Pre-wraps the message into lines; paint repeats this from the title on every draw.
      if ((wrapped = TextUtils.wrapTextToWidth(message)).size() > 0) {
         this.lines = new String[wrapped.size()];

         for(int i = 0; i < wrapped.size(); ++i) {
            this.lines[i] = (String)wrapped.elementAt(i);
         }
      }

   }

   public MessageAlert(String message, Displayable returnScreen, Command okCommand, Displayable backScreen, Command backCommand) {
      this.returnScreen = returnScreen;
      this.okCommand = okCommand;
      this.backScreen = null;
      this.backCommand = null;
      this.setup();
      this.title = message;
      Vector wrapped;
      if ((wrapped = TextUtils.wrapTextToWidth(message)).size() > 0) {
         this.lines = new String[wrapped.size()];

         for(int i = 0; i < wrapped.size(); ++i) {
            this.lines[i] = (String)wrapped.elementAt(i);
         }
      }

   }

   /**
    * Only the title changes here; the wrapped lines are rebuilt from it during the paint that
    * repaint triggers.
    */
   public final void setMessage(String message) {
      this.title = null;
      this.title = message;
      this.repaint();
   }

   public final void setTargets(Displayable returnScreen, Command okCommand) {
      this.returnScreen = returnScreen;
      this.okCommand = okCommand;
   }

   private void setup() {
      if (!this.built) {
         if (this.returnScreen == null) {
            this.returnScreen = PEMidlet.instance.getCurrentScreen();
         }

         if (this.okCommand != null) {
            this.okCommand.getLabel();
            this.addCommand(this.okCommand);
         }

         if (this.backCommand != null) {
            this.backCommand.getLabel();
            this.addCommand(this.backCommand);
         }

         this.setCommandListener(this);
         this.built = true;
      }
   }

   public final void paint(Graphics graphics) {
      if (!this.painting) {
         this.painting = true;
         Vector wrapped;
         if ((wrapped = TextUtils.wrapTextToWidth(this.title)).size() > 0) {
            this.lines = new String[wrapped.size()];

            for(int i = 0; i < wrapped.size(); ++i) {
               this.lines[i] = (String)wrapped.elementAt(i);
            }
         }

         // The box takes nine tenths of each screen dimension and is centred: on a 240-pixel-wide
         // screen, boxWidth is 216 and boxX is 12.
         int boxWidth = AppResources.screenWidth * 9 / 10;
         int boxHeight = AppResources.screenHeight * 9 / 10;
         int boxX = (AppResources.screenWidth - boxWidth) / 2;
         int boxY = (AppResources.screenHeight - boxHeight) / 2;
         // The extra pixel keeps the drawRect outline, which spans width plus one by height plus
         // one, inside the clip.
         graphics.setClip(boxX, boxY, boxWidth + 1, boxHeight + 1);
         graphics.setFont(AppResources.currentFont);
         graphics.setColor(16777215);
         graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
         int innerWidth = boxWidth - 4;
         int titleBarHeight = AppResources.mediumFontHeight + 2;
         graphics.setColor(31743);
         graphics.drawRect(boxX, boxY, boxWidth, boxHeight);
         graphics.drawLine(boxX + 1, boxY + 2 + titleBarHeight, boxX + boxWidth, boxY + 2 + titleBarHeight);
         graphics.setColor(0);
         graphics.setFont(AppResources.mediumFont);
         // Anchor 17 is TOP combined with HCENTER, so x is the horizontal centre of the text; boxX
         // + 2 + innerWidth / 2 works out to the box centre. The message lines use the same
         // anchor.
         graphics.drawString("提示信息", boxX + 2 + innerWidth / 2, boxY + 2, 17);
         // Centres the block of lines vertically using the medium font set just above. For
         // example, 3 lines of a 16-pixel font on a 320-pixel screen start at 160 - 24 = 136.
         int startY = AppResources.screenHeight / 2 - this.lines.length * graphics.getFont().getHeight() / 2;

         for(int i = 0; i < this.lines.length; ++i) {
            graphics.setColor(0);
            int centerX = AppResources.screenWidth / 2;
            int lineY = startY + i * graphics.getFont().getHeight() + 1;
            graphics.drawString(this.lines[i], centerX, lineY, 17);
         }

         this.painting = false;
      }
   }

   /**
    * Key code -6 switches to returnScreen and -7 to backScreen, each only when that screen is set.
    */
   public final void keyReleased(int keyCode) {
      if (keyCode == -6 && this.returnScreen != null) {
         PEMidlet.instance.setScreen(this.returnScreen);
      } else if (keyCode == -7 && this.backScreen != null) {
         PEMidlet.instance.setScreen(this.backScreen);
      }

   }

   public final void pointerReleased(int x, int y) {
   }

   /**
    * The blank command is ignored outright. For OK, a return screen that is a MainMenuScreen or
    * AppState is replaced by a newly opened main screen instead of being shown again.
    */
   public final void commandAction(Command command, Displayable displayable) {
      if (command != AppResources.blankCommand) {
         if (command == this.okCommand && this.returnScreen != null) {
            cancelled = false;
            if (this.returnScreen instanceof MainMenuScreen) {
               PEMidlet.instance.setScreen(PEMidlet.instance.openMainScreen());
               return;
            }

            if (this.returnScreen instanceof AppState) {
               PEMidlet.instance.setScreen(PEMidlet.instance.openMainScreen());
               return;
            }

            if (this.returnScreen == null) {
               PEMidlet.instance.setScreen(PEMidlet.instance.openMainScreen());
               return;
            }

            PEMidlet.instance.setScreen(this.returnScreen);
         } else if (command == this.backCommand && this.backScreen != null) {
            // Leaving through back discards the compose form's body text before switching screens.
            if (this.returnScreen instanceof ComposeForm) {
               ((ComposeForm)this.returnScreen).bodyText = "";
            }

            PEMidlet.instance.setScreen(this.backScreen);
         } else if (command == AppResources.exitCommand) {
            cancelled = false;
            // Records this alert as the last screen, then shows the exit confirmation dialog with
            // no return screen or command.
            PEMidlet.instance.setLastScreen(this);
            MessageDialog dialog;
            PEMidlet.instance.setScreen(dialog = new MessageDialog(AppResources.exitConfirmText, null, null));
            dialog.repaint();
         }

      }
   }

   /**
    * Builds the text as the prefix, then the limit label, then the delete hint. It uses the back
    * command as the alert's OK command, so pressing it returns to the screen that was current when
    * this was called.
    */
   public static void showMessage(String prefix) {
      MessageAlert alert = new MessageAlert((new StringBuffer()).append(prefix).append(AppResources.limitLabel).append(AppResources.deleteSomeHintText).toString(), PEMidlet.instance.getCurrentScreen(), AppResources.backCommand, (Displayable)null, (Command)null, (byte)0);
      PEMidlet.instance.setScreen(alert);
   }
}
