/*
 * A button strip split into three equal-width slots. Pointer presses are routed by horizontal
 * position and keys by code, and each is reported to the container's listener as its own command.
 * Only the middle slot holds a visible image, which a press toggles between Resources.imageOff and
 * Resources.imageOn. The outer slots are cleared and only send their commands.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Three-slot image button; only the middle slot is drawn.
 */
public final class ImageSwitcher extends CanvasItem 
{
    
    // Image slots.
    private Image[] slots = new Image[3];
    
    private int slotWidth = 0;
    
    // Select command for slot 0.
    private MenuCommand slot0Command = new MenuCommand(
            1, "select0");
    
    // Select command for slot 1.
    private MenuCommand slot1Command = new MenuCommand(
            1, "select1");
    
    // Select command for slot 2.
    private MenuCommand slot2Command = new MenuCommand(
            1, "select2");
    
    // Command for the back image button.
    private MenuCommand backCommand = new MenuCommand(
            1, "backward");
    
    // Command for the forward image button.
    private MenuCommand forwardCommand = new MenuCommand(
            1, "forward");
    
    
    /**
     * Creates the switcher with three slots of equal width.
     *
     * @param width the width of the item.
     * @param height the height of the item.
     */
    public ImageSwitcher( int width, int height)
    {
        
        this.setWidth(width);
        this.setHeight(height);
        
        slots[0] = null;
        slots[1] = Resources.imageOff;
        slots[2] = null;
        
        // Integer division drops the remainder, e.g. width 241 gives slotWidth 80, which leaves
        // the last pixel column beyond slot 2.
        slotWidth = width / 3;
    }
    
    public void update(int keyCode, int gameAction)
    {
    	switch(gameAction)
        {
            // FIRE reports the middle slot's command.
            case Canvas.FIRE: 
                getContainer().listener.onResult(
                        slot1Command, container, this);
                break;
        }
        
        // Raw key code -4 reports slot 2 and -3 reports slot 0. Each switch is checked on its own,
        // apart from the game action test above.
        switch (keyCode) {
        case -4:
          getContainer().listener.onResult(
                  slot2Command, container, this);
          break;
        case -3:
          getContainer().listener.onResult(
                  slot0Command, container, this);
          break;
        }
        switch (keyCode) {
        // Number keys 4 and 6 send the backward and forward commands.
        case Canvas.KEY_NUM4:
          getContainer().listener.onResult(backCommand, container, this);
          break;
        case Canvas.KEY_NUM6:
          getContainer().listener.onResult(forwardCommand, container, this);
          break;
        }
    }
    
    public void handleNavigation(int direction)
    {
    }
    
    public void setSlotImage(int slot, Image image)
    {
        // The slot argument is not used; the middle slot is always replaced.
        slots[1] = image;
    }
    
    
    
    public void handlePointer(int x, int y)
    {
        // The slot comes from x, e.g. slotWidth 80 and x 170 give 2. An x of 240 or more gives 3,
        // which no case handles, so nothing is sent.
        int slot = x / slotWidth;
    	switch(slot)
    	{
            case 0: 
                slots[0] = null;
                getContainer().listener.onResult(
                        slot0Command, container, this);
            break;
            case 1: 
                // The toggle compares by reference, so any image other than imageOff becomes
                // imageOff.
                if ( slots[1] == Resources.imageOff ) {
                    slots[1] = Resources.imageOn;
                } 
                else {
                    slots[1] = Resources.imageOff;
                }
                getContainer().listener.onResult(
                        slot1Command, container, this);
            break;
            case 2: 
                slots[2] = null;
                getContainer().listener.onResult(
                        slot2Command, container, this);
            break;
        }
    }
    
    public void paint(Graphics g, int parentX, int parentY)
    {
        
        for (int offset = 0; offset < 3; offset++) 
        {
            if ( offset == 1 ) {
                // Only offset 1 is drawn, centred in the middle third, e.g. slotWidth 80 and a
                // 40-wide image start at x+80+20. slots[1] must not be null here.
                g.drawImage(slots[1], parentX + x + (1 * slotWidth) + (slotWidth - slots[1].getWidth()) / 2, parentY + y + (height - slots[1].getHeight()) / 2, 0);
            }
        }
    }
    

}
