/*
 * Shows one image at the image's own size and reports a press anywhere on it to the container's
 * listener as its select command.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays a single image and reports taps on it.
 */
public final class ImageItem extends CanvasItem 
{
	
    private Image image;
    private MenuCommand selectCommand = new MenuCommand(
            1, "imgeselect");
    
    public ImageItem(Image image)
    {
    	if(image != null)
    	setImage(image);
    }
    
    public void setImage(Image image)
    {
    	this.image = image;
        // A null image stops drawing but keeps the previous width and height.
        if(image != null)
        {
        	width = image.getWidth();
        	height = image.getHeight();
        }
    }
    
    public void handleKey(int keyType, int keyCode)
    {
    }
    
    public void handleNavigation(int direction)
    {
    }
    
    public void handlePointer(int x, int y)
    {
    	// The coordinates are ignored, so every press fires the same command.
    	container.listener.onResult(selectCommand, container, this);
    }
    
    public void paint(Graphics g, int parentX, int parentY)
    {
    	// Anchor 0 is treated as TOP|LEFT, so the image's corner sits at the item's position.
    	if(image != null)
    		g.drawImage(image, x + parentX, y + parentY, 0);

    }
	

}
