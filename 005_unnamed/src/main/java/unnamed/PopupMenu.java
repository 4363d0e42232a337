/*
 * Draws and drives a soft-key bar. The left key or left half either fires the single menu item
 * directly or, when there are several items, opens an item list; the right key or right half fires
 * rightItem. Opening the list enters confirm mode: the bar grows upward to hold the ListView, the
 * screen is dimmed, and the controller is switched to mode 1. Confirming or going back calls
 * restoreLayout and returns the controller to mode 0. Chosen commands go to
 * controller.listener.onResult together with the controller and this bar.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PopupMenu extends CanvasItem {
   /**
    * Scales 30 pixels on a 320-pixel-high screen to the current height, e.g. 45 on a 480-pixel
    * screen.
    */
   public static final int ITEM_HEIGHT = 30 * AppMain.screenHeight / 320;
   private ListView menu;
   private MenuCommand rightItem;
   /**
    * Area of the two soft-key labels, relative to the bar; in confirm mode it is moved below the
    * list.
    */
   private Rect bounds;
   private boolean confirmMode;
   /**
    * Bar position and height outside confirm mode, which restoreLayout puts back.
    */
   private int originY;
   private int originHeight;
   private BaseScreen controller;

   public PopupMenu(int x, int y, int width, int height, BaseScreen controller) {
      // The x argument is ignored, so the bar always starts at the left edge.
      this.x = 0;
      this.y = y;
      this.width = width;
      this.height = height;
      this.originY = y;
      this.originHeight = height;
      this.controller = controller;
      this.bounds = new Rect(0, 0, width, height);
      this.menu = new ListView(0, 0, width);
      this.menu.setItemHeight(30 * AppMain.screenHeight / 320);
      this.menu.setPageSize(5);
   }

   public final void setOriginY(int y) {
      this.y = y;
      this.originY = y;
   }

   // grows the bar upwards so the item list fits above it
   private void enterConfirm() {
      this.y = this.originY - this.menu.getHeight();
      this.height = this.originHeight + this.menu.getHeight();
      this.menu.setTopPadding(0);
      this.menu.setFirstVisible(0);
      // Example: with a 30-pixel bar and a 150-pixel list, y moves up by 150, height becomes 180,
      // and the labels occupy 150 to 180 inside the bar.
      this.bounds.setY(this.menu.getHeight());
      this.bounds.setHeight(this.originHeight);
      this.confirmMode = true;
   }

   public final void restoreLayout() {
      this.y = this.originY;
      this.height = this.originHeight;
      this.bounds.setY(0);
      this.bounds.setHeight(this.originHeight);
      this.confirmMode = false;
   }

   public final void setItems(Object items) {
      this.menu.addItem(items);
   }

   public final void setRightItem(MenuCommand item) {
      this.rightItem = item;
   }

   // key code -6 is the left soft key, -7 the right soft key
   public final void handleKey(int keyCode, int gameAction) {
      DebugLog.log(new StringBuffer().append("menu ").append(keyCode).toString());
      // In confirm mode the key code is checked first and then the game action: the right soft key
      // goes back, the left soft key or FIRE sends the selected item, and UP or DOWN moves the
      // selection.
      if (this.confirmMode) {
         switch (keyCode) {
            case -7:
               restoreLayout();
               this.controller.setMode((byte) 0);
               break;
            case -6:
               restoreLayout();
               this.controller.listener.onResult(
                       (MenuCommand) this.menu.getSelected(),
                       this.controller, this);
               this.controller.setMode((byte) 0);
               break;
         }
         switch (gameAction) {
            case Canvas.DOWN:
               this.menu.update(keyCode, gameAction);
               break;
            case Canvas.FIRE:
               restoreLayout();
               this.controller.listener.onResult(
                       (MenuCommand) this.menu.getSelected(),
                       this.controller, this);
               this.controller.setMode((byte) 0);
            default:
               break;
            case Canvas.UP:
               this.menu.update(keyCode, gameAction);
         }

      } else {
         switch (keyCode) {
            case -7:
               if (this.rightItem != null) {
                  this.controller.listener.onResult(
                          this.rightItem,
                          this.controller, this);
               }
               break;
            case -6:
               if (this.menu.getCount() > 1) {
                  this.enterConfirm();
                  this.controller.setMode((byte) 1);
                  DebugLog.log(">1");
               } else {
                  DebugLog.log("<1");
                  this.controller.listener.onResult(
                          (MenuCommand) this.menu.getSelected(),
                          this.controller, this);
               }
               DebugLog.log("leftkey");
         }

      }
   }

   public final void handlePointer(int x, int y) {
      if (this.confirmMode) {
         if (this.bounds.contains(x, y)) {
            // The label area is split at its midpoint, with the right half going back and the left
            // half confirming; a tap exactly on the midpoint does neither.
            if (x > this.bounds.getX() + this.bounds.getWidth() / 2) {
               this.restoreLayout();
               this.controller.setMode((byte) 0);
            } else if (x < this.bounds.getX() + this.bounds.getWidth() / 2) {
               this.restoreLayout();
               this.controller.listener.onResult(
                       (MenuCommand) this.menu.getSelected(),
                       this.controller, this);
               this.controller.setMode((byte) 0);
            }
         }

         // A tap inside the list first lets the ListView select the tapped row, then sends that
         // row.
         if (this.menu.getBounds().contains(x, y)) {
            this.restoreLayout();
            this.menu.handlePointer(x, y);
            this.controller.listener.onResult(
                    (MenuCommand) this.menu.getSelected(),
                    this.controller, this);
            this.controller.setMode((byte) 0);
         }
      } else if (x > this.bounds.getX() + this.bounds.getWidth() / 2) {
         if (this.rightItem != null) {
            this.controller.listener.onResult(this.rightItem,
                    this.controller, this);
         }
      } else if (x < this.bounds.getX() + this.bounds.getWidth() / 2) {
         if (this.menu.getCount() > 1) {
            this.enterConfirm();
            this.controller.setMode((byte) 1);
         } else {
            this.controller.listener.onResult(
                    (MenuCommand) this.menu.getSelected(), this.controller,
                    this);
         }
      }

   }

   /**
    * Drag gestures scroll the list only while it is open.
    */
   public final void handleTouch(int gameAction) {
      if (this.confirmMode) {
         this.menu.onDrag(gameAction);
      }

   }

   public final void setColor(int color) {
      this.color = color;
      this.menu.setColor(this.color);
   }

   public final void paint(Graphics g, int offsetX, int offsetY) {
      int x = offsetX + this.x;
      int y = offsetY + this.y;
      g.setColor(this.color);
      if (this.confirmMode) {
         // Dims the whole screen behind the opened list.
         ImageUtils.fillTranslucentRect(0, 0, AppMain.screenWidth,
                 AppMain.screenHeight, 1996488704, g);
      }

      g.fillRect(x, y, this.width, this.height);
      g.setFont(AppMain.smallFont);
      // 16777215 is white, used for every label.
      g.setColor(16777215);
      if (this.confirmMode) {
         int rightWidth = AppMain.smallFont.stringWidth("返回");
         // Labels are centred vertically in the label area, e.g. a 30-pixel area and a 16-pixel
         // font give an offset of 7.
         g.drawString("确认", offsetX + this.bounds.getX(), y + this.bounds.getY() + (this.bounds.getHeight() - AppMain.smallFontHeight) / 2, 0);
         g.drawString("返回", offsetX + this.bounds.getX() + this.bounds.getWidth() - rightWidth,
                 y + this.bounds.getY() + (this.bounds.getHeight() - AppMain.smallFontHeight) / 2, 0);
         // The list is drawn from the top of the grown bar, above the label area.
         this.menu.paint(g, x, y);
      } else {
         // Several items show a generic options label on the left key, and a single item shows its
         // own text.
         if (this.menu.getCount() > 1) {
             g.drawString("选项", offsetX + this.bounds.getX(), y + this.bounds.getY() + (this.bounds.getHeight() - AppMain.smallFontHeight) / 2, 0);

         } else if (this.menu.getSelected() != null) {
            g.drawString(this.menu.getSelected().toString(), offsetX + this.bounds.getX(), y + this.bounds.getY() + (this.bounds.getHeight() - AppMain.smallFontHeight) / 2, 0);
         }

         if (this.rightItem != null) {
            int rightWidth = AppMain.smallFont.stringWidth(this.rightItem.getText());
            g.drawString(this.rightItem.getText(), offsetX + this.bounds.getX() + this.bounds.getWidth() - rightWidth, y + this.bounds.getY() + (this.bounds.getHeight() - AppMain.smallFontHeight) / 2, 0);
         }
      }

   }
}
