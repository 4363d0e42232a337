package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scrollable list of items that shows a fixed number of rows at a time.
 */
public final class ListView extends CanvasItem {
    
    // The position of the first visible item in the list.
    private int firstVisible;
    
    // The number of items to display at a time.
    private int pageSize = 5;
    
    // The height of each item in the list;
    private int itemHeight = 30 * MusicAppState.screenHeight / 320;
    
    // Top padding above the first item.
    private int topPadding = 8;
    
    // The list model.
    private SelectableList model = new SelectableList();
    
    // List select command.
    private MenuCommand selectCommand = new MenuCommand(0, 
        "select");
    
    // List change command.
    private MenuCommand changeCommand = new MenuCommand(0, 
        "change");
    /**
     * Left and right are reported only by cyclic lists that sit in a container.
     */
    private MenuCommand leftCommand = new MenuCommand(0, 
        "leftchoice");
    private MenuCommand rightCommand = new MenuCommand(0, 
        "rightchoice");
    
   
    // color of the line to use for borders in the table.
    private int lineColor = 0x4b4b4b;
    
    // Text shown when the list is empty.
    private String emptyText = "";
    
    // Whether the ListView scrolls cyclic
    private boolean cyclic = false;
    
    // Whether the selection cursor is hidden.
    private boolean hideCursor;
    
    // Horizontal scroll offset of the selected item's text.
    private int textScroll;
    /**
     * Creates a new ListView of the given width.
     *
     * @param x ignored; the item is placed at 0.
     * @param y ignored; the item is placed at 0.
     * @param width the width to assign to the item.
     */
    public ListView(int x, int y, int width) {
        
        MenuCommand topCommand = 
            new MenuCommand(0, "top");
        this.x = 0;
        this.y = 0;
        this.width = width;
    }
    
    /**
     * Creates a new cyclic ListView of the given width.
     *
     * @param x ignored; the item is placed at 0.
     * @param y ignored; the item is placed at 0.
     * @param width the width to assign to the item.
     * @param cycle ignored; the list is always cyclic.
     */
    public ListView(int x, int y, int width, boolean cycle) {
        
        MenuCommand topCommand = 
            new MenuCommand(0, "top");
        this.cyclic = true;
        this.x = 0;
        this.y = 0;
        this.width = width;
    }
    
    /**
     * Sets the text to display when the list is empty
     * @param text 
     */
    public void setEmptyText (String text) {
        emptyText = text;
    }
    
    /**
     * Shows the selection cursor.
     * @param isSelected ignored.
     */
    public void showCursor(boolean isSelected) {
            hideCursor = false;
    }
  
    /**
     * Sets the list model.
     *
     * @param model the list model.
     * @see #getModel
     */
    public void setModel(SelectableList model) {
        // firstVisible is kept from the previous model and moved only enough to bring the
        // selection into view.
        this.model = model;
        // Verify the window settings.
        if (model.size() > 0) {
            adjustWindow();
        }
        updateHeight();
        DebugLog.log("****************first line" + firstVisible);
        DebugLog.log("****************numOfPage" + pageSize);
        DebugLog.log("****************itemHeight" + itemHeight);
        DebugLog.log("****************Height" + height);
    }
    
    /**
     * Returns the height of each item.
     * @return int
     */
    public int getItemHeight() {
        return itemHeight;
    }
    
    /**
     * Sets the height of each item.
     * @param itemHeight
     */
    public void setItemHeight(int itemHeight) {
       // The item's height is not recomputed here. It changes on the next setModel, addItem,
       // removeItem or clearItems.
       this.itemHeight = itemHeight ; 
    }
    
    /**
     * Returns the currently selected object.
     *
     * @return the currently selected list object.
     * @see #getSelectedIndex
     */
    public Object getSelected() {
        return model.current();
    }
    
    /**
     * Returns the currently selected index.
     *
     * @return the currently selected list index.
     * @see #getSelected
     */
    public int getSelectedIndex() {
        return model.getIndex();
    }
    
    
    /**
     * Returns the top padding of the widget.
     * @return the top padding in pixels.
     */
    public int getTopPadding() {
        return topPadding;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setFirstVisible(int firstVisible) {
        this.firstVisible = firstVisible;
    }
    
    /**
     * Sets the number of visible rows in the list.
     *
     * @param numOfPage the number visible rows.
     */
    public void setPageSize(int numOfPage) {
        // As with setItemHeight, height follows on the next call to updateHeight.
        this.pageSize = numOfPage;
    }
    
    /**
     * Returns a count of the number of items in the list.
     *
     * @return the number of list items.
     */
    public int getCount() {
        return model.size();
    }
    
    /**
     * Add a list item.
     * @param listItem
     */
    public void addItem(Object listItem) {
        model.add(listItem);
        updateHeight();
    }
    
    /**
     * Remove a list item.
     * @param index
     */
    public void removeItem(int index) {
        // After removal, firstVisible is pulled back so the last page stays full. With 7 items
        // left, pageSize 5 and firstVisible 3, it becomes 2. A list no longer than a page resets
        // to 0.
        model.remove(index);
        updateHeight();
        if (model.size() > pageSize) {
            while ( (firstVisible + pageSize) > model.size()) {
                firstVisible--;
            }
        } else {
            firstVisible = 0;
        }
    }
    
    /**
     * Remove all list items
     */
    public void clearItems() {
        model.clear();
        firstVisible = 0;
        updateHeight();
    }
    
    /**
     * Gets the list model.
     *
     * @return the list model.
     * @see #setModel
     */
    public SelectableList getModel() {
        return model;
    }
    
    /**
     * Adds a new item to a list model and selects it.
     *
     * @param o the list item to add.
     */
    public void addAndSelect(Object o) {
        // A duplicate selects the existing entry. Unlike addItem, this updates neither height nor
        // the window.
        model.addIfAbsent(o);
        int index = model.indexOf(o);
        model.setIndex(index);
    }
    
    /**
     * Selects the next item in the list.
     */
    private void selectNext() {
        // A cyclic list in a container stays on its last item.
        if (model.getIndex() == model.size() - 1 && getContainer() != null && cyclic) {
            return;
        }
        else { 
            // Each step moves the selection, scrolls it into view and then reports changeCommand.
            model.next();
            adjustWindow();
            if (getContainer() != null) {
                getContainer().listener.onResult(changeCommand, container, 
                    this);
            }
        }
    }
    
    /**
     * Selects the previous item in the list.
     */
    private void selectPrevious() {
        // At the first item of a cyclic list, clear the container's overlays and hide the cursor.
        if (model.getIndex() <= 0 && getContainer() != null && cyclic) {
            // The selection does not move here. showCursor brings the cursor back.
            getContainer().clearOverlays();
            hideCursor = true;
        }else {
           
            model.previous();
            adjustWindow();
            if (getContainer() != null) {
                getContainer().listener.onResult(changeCommand, container, 
                    this);
            }
        }
    }

    /**
     * @param keyCode
     * @param gameAction
     */
    public void update(int keyCode, int gameAction) {
        // UP and DOWN move the selection, FIRE reports select, and LEFT and RIGHT only report in
        // cyclic lists.
        switch (gameAction) {
            case Canvas.UP:
                selectPrevious();
                break;
            case Canvas.RIGHT:
                if (cyclic && container != null) {
                    container.listener.onResult(rightCommand, container, this);
                }
                break;
            case Canvas.DOWN:
                selectNext();
                break;
            case Canvas.FIRE:
                if (container != null) {
                    container.listener.onResult(selectCommand, container, this);
                }
                break;
            case Canvas.LEFT:
                if (cyclic && container != null) {
                    container.listener.onResult(leftCommand, container, this);
                }
                break;
        }
    }
        
    /**
     * Selects the item under the pointer and reports it.
     *
     * @param x the pointer X coordinate.
     * @param y the pointer Y coordinate.
     */
    public void handlePointer(int x, int y) {
        // y is relative to the item: with topPadding 8, itemHeight 30 and y = 70, (70 - 8) / 30 =
        // 2, giving firstVisible + 2. The result is not checked against the model size here.
        int index = (y - topPadding) / itemHeight;
        model.setIndex(firstVisible + index);
        adjustWindow();
        if (container != null) {
            getContainer().listener.onResult(changeCommand, container, this);
            // changeCommand is always sent before selectCommand.
            container.listener.onResult(selectCommand, container, this);
        }
    }
    
    /**
     * Direction 0 selects the previous item and 1 the next. Other values are ignored.
     */
    public void onDrag(int direction) {
        switch (direction) {
            case 0:
                selectPrevious();
                break;
            case 1:
                selectNext();
                break;
        }
    }
    
    /**
     * Paints the widget.
     *
     * @param g the graphics context.
     */
    public void paint(Graphics g, int parentX, int parentY) 
    {
        super.paint(g, parentX, parentY);
        g.setFont(MusicAppState.smallFont);
        parentY = parentY + y;

        
        
        // The up arrow shows only when rows are scrolled off the top.
        if ( firstVisible > 0)
        {
        	g.setColor(0xffffff);
            g.drawImage(Resources.arrowUp, 
                        parentX + x + (width / 2), 
                        parentY + 1, 
                        0);		
        }
        
	    int lineNum = 0;
	    
	    // Row r's top edge is parentY + r * itemHeight, measured after the top padding.
	    parentY += topPadding;

	    int i;
	    for (i = firstVisible; i < model.size() && i < 
	        (firstVisible + pageSize); i++) 
	    {	    	
	        // Paint the outline if selected.
	        if ( i == model.getIndex() && !hideCursor) {
                
                if ( Resources.selectionMarker != null ) {
                    // The clip is saved and restored, so the marker is cut to its row and later
                    // drawing is not limited by it.
                    int clipx = g.getClipX();
                    int clipy = g.getClipY();
                    int clipw = g.getClipWidth();
                    int cliph = g.getClipHeight();
                    g.setClip(parentX + x, parentY + (i - firstVisible) * itemHeight, 
                        width, itemHeight);
                    g.drawImage(Resources.selectionMarker, parentX + x, 
                        parentY + (i - firstVisible) * itemHeight + 
                        (itemHeight - Resources.selectionMarker.getHeight()) / 2, 
                        0);
                    g.setClip(clipx, clipy, clipw, cliph);
                } 
            }

            // Paint list items, set text color. 
            int foreColor = (i == model.getIndex() ? 0x4b4b4b : 
                0xffffff);

	        // Draw left and right borders and the top of the table.
	        g.setColor(lineColor);
	        // Each row draws only its top line. The line after the loop closes the table.
	        g.drawLine(parentX + x, parentY + (i - firstVisible) * itemHeight, 
	            parentX + x + width, 
	            parentY + (i - firstVisible) * itemHeight);
            
            g.setColor(foreColor);
            Object cur = model.get(i);
            if (cur instanceof ListItem) {
            	ListItem item = (ListItem)cur;
                boolean isSelected;
                // hideCursor also turns off the selected look for ListItem rows.
                if ( hideCursor) {
                    isSelected = false;
                } else {
                    isSelected = (i == model.getIndex());
                }
            	
            	item.draw(g, parentX + x, parentY + (i - firstVisible) * itemHeight, width, 
                    itemHeight, isSelected);
            }
            else if (cur instanceof MediaInfo){
            	MediaInfo item = (MediaInfo)cur;
                int currentParentX = parentX + x;
                int currentParentY = parentY + (i - firstVisible) * itemHeight;
                int currentWidth = width;
                int currentlineHeight = itemHeight;
                int currentSelectedI = i == model.getIndex() ? 1 : 0;
                int lineHeight = currentlineHeight;
                int itemWidth = currentWidth;
                int itemX = currentParentX;
                int itemY = currentParentY;
                
                g.setFont(MusicAppState.smallFont);
                if(currentSelectedI != 0)
                {
                    g.setColor(0x000000);
                }
                else
                {
                    g.setColor(0xffffff);
                }
                if(item.getFileName() != null)
                    g.drawString(item.getFileName(), itemX + 2, itemY + (lineHeight - MusicAppState.smallFontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                if(currentSelectedI != 0)
                {
                    // The first 177 pixels hold the file name. On the selected row, an album wider
                    // than itemWidth - 177 moves left one pixel per paint and restarts at
                    // itemWidth - 177 once fully off the left edge.
                    if(item.getAlbum() != null && MusicAppState.smallFont.stringWidth(item.getAlbum()) > itemWidth - 177)
                    {
                        textScroll--;
                        if(textScroll < -MusicAppState.smallFont.stringWidth(item.getAlbum()))
                            textScroll = itemWidth - 177;
                    }
                } else
                {
                    textScroll = 0;
                }
                if(item.getAlbum() != null)
                {
                    int clipX = g.getClipX();
                    int clipY = g.getClipY();
                    int clipW = g.getClipWidth();
                    int clipH = g.getClipHeight();
                    // The album is clipped to the area right of the 177-pixel column. The previous
                    // clip is restored afterwards.
                    g.setClip(itemX + 177, itemY, itemWidth - 177, lineHeight);
                    g.drawString(item.getAlbum(), itemX + 177 + textScroll, itemY + (lineHeight - MusicAppState.smallFontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                    g.setClip(clipX, clipY, clipW, clipH);
                }
            } 
            else if (cur instanceof DownloadInfo){
            	DownloadInfo item = (DownloadInfo)cur;
                int currentParentX = parentX + x;
                int currentParentY = parentY + (i - firstVisible) * itemHeight;
                int currentlineHeight = itemHeight;
                int currentSelectedI = i == model.getIndex() ? 1 : 0;
                int lineHeight = currentlineHeight;
                int itemX = currentParentX;
                int itemY = currentParentY;
                
                g.setFont(MusicAppState.smallFont);
                if(currentSelectedI != 0)
                {
                    g.setColor(0x4b4b4b);
                } else
                {
                    g.setColor(0xffffff);
                }
                if(item != null)
                {
                    int iconWidth = 0;
                    Image icon;
                    // Statuses 1 and 2 share the downloading icon. Status 0 and unknown codes show
                    // the idle icon.
                    switch(item.getStatus())
                    {
                    case 1:
                        icon = Resources.iconDownloading;
                        break;

                    case 2:
                        icon = Resources.iconDownloading;
                        break;

                    case 5:
                        icon = Resources.iconComplete;
                        break;

                    case 3:
                        icon = Resources.iconFailed;
                        break;

                    case 4:
                        icon = Resources.iconPaused;
                        break;

                    default:
                        icon = Resources.iconIdle;
                        break;
                    }
                    if(icon != null)
                    {
                        g.drawImage(icon, itemX + 2, itemY + (lineHeight - icon.getHeight()) / 2, 0);
                        iconWidth = icon.getWidth();
                    }
                    // Room for the widest label, "100%", is reserved at the right.
                    int percentWidth = MusicAppState.smallFont.stringWidth("100%");
                    if(item.getFileName() != null)
                    {
                        String shortName = null;
                        // Widths are taken from the screen width, not this item's width.
                        int availableWidth = MusicAppState.screenWidth - iconWidth - percentWidth;
                        int ellipsisWidth = MusicAppState.smallFont.stringWidth("...");
                        // With 200 pixels available and an ellipsis 12 wide, names of 178 pixels
                        // or more are cut. If "我" is 16 pixels wide, wrapText gets 178 / 16 = 11.
                        if(MusicAppState.smallFont.stringWidth(item.getFileName()) >= (availableWidth - ellipsisWidth) - 10)
                        {
                            // Cut the name to as many wide characters as fit, then add an ellipsis.
                            String parts[] = StringUtil.wrapText(item.getFileName(), ((availableWidth - ellipsisWidth) - 10) / MusicAppState.smallFont.stringWidth("我"));
                            shortName = (new StringBuffer()).append(parts[0]).append("...").toString();
                        }
                        if(shortName != null)
                            g.drawString(shortName, itemX + 2 + iconWidth, itemY + (lineHeight - MusicAppState.smallFontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                        else
                            g.drawString(item.getFileName(), itemX + 2 + iconWidth, itemY + (lineHeight - MusicAppState.smallFontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                    // The percentage is drawn so that it ends at the screen's right edge.
                    g.drawString((new StringBuffer()).append(item.getPercent()).append("%").toString(), (itemX + MusicAppState.screenWidth) - percentWidth, itemY + (lineHeight - MusicAppState.smallFontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                }
            }
            else if (cur instanceof SelectableList){
                SelectableList list = (SelectableList)cur;
                String name = list.getName();
                if(i == model.getIndex())
                {
                    if(MusicAppState.smallFont.stringWidth(name) > width)
                    {
                        textScroll--;
                        // A name wider than the list scrolls left and restarts at width - 3 once
                        // only its last 20 pixels remain. A 300-pixel name restarts at -280.
                        if (textScroll <= -(MusicAppState.smallFont.stringWidth(name)) + 20)
                          textScroll = width-3;
                        g.drawString(name, parentX + x + 2 + textScroll, 
                          parentY + (i - firstVisible) * itemHeight + (itemHeight - MusicAppState.smallFontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                    } else
                    {
                        textScroll = 0;
                        g.drawString(name, parentX + x + 2 + textScroll, parentY + (i - firstVisible) * itemHeight + 
                          (itemHeight - MusicAppState.smallFontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                } else
                {
                    g.drawString(name, parentX + x + 2, parentY + (i - firstVisible) * itemHeight + 
                      (itemHeight - MusicAppState.smallFontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                }
            } 
            else if (cur != null) {
                if(i == model.getIndex())
                {
                    if(MusicAppState.smallFont.stringWidth(cur.toString()) > width)
                    {
                        textScroll--;
                        if (textScroll <= -(MusicAppState.smallFont.stringWidth(cur.toString())) + 20)
                          textScroll = width-3;
                        g.drawString(cur.toString(), parentX + x + 2 + textScroll, 
                          parentY + (i - firstVisible) * itemHeight + (itemHeight - MusicAppState.smallFontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                    } else
                    {
                        textScroll = 0;
                        g.drawString(cur.toString(), parentX + x + 2 + textScroll, parentY + (i - firstVisible) * itemHeight + 
                          (itemHeight - MusicAppState.smallFontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                } else
                {
                    g.drawString(cur.toString(), parentX + x + 2, parentY + (i - firstVisible) * itemHeight + 
                      (itemHeight - MusicAppState.smallFontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                }
            }
	    }
        
        // i has stopped at the first row not drawn: with 3 rows shown, finalTop is 3 * itemHeight
        // below the first row.
        int finalTop = parentY + (i - firstVisible) * itemHeight;

	        // Draw bottom of table.
        g.setColor(lineColor);
        g.drawLine(parentX + x, finalTop, parentX + x + width, 
            finalTop);
        
        // The down arrow shows only when items remain below the last visible row.
        if ( (firstVisible + pageSize) < model.size() ){
			g.setColor(0xffffff);
            g.drawImage(Resources.arrowDown, 
                        parentX + x + (width / 2), 
                        finalTop, 
                        0);		
        }
        
        // The empty text is drawn 50 pixels below the item's top and centred on the screen width.
        if (model.size() == 0 && emptyText != null) {
            g.setColor(0xffffff);
            g.drawString(emptyText, parentX  + x + MusicAppState.screenWidth/2, 
                parentY - topPadding + 50, Graphics.TOP | Graphics.HCENTER);
        }
    }
    
    /**
     * Adjusts the list window so that the selected item is 
     * always in the visible range.
     */
    private void adjustWindow() {
        // The window moves one row at a time. With index 7, pageSize 5 and firstVisible 0, it ends
        // at 3. An empty model is left as it is.
        if (model.size() > 0) {
            while (model.getIndex() >= firstVisible + pageSize) {
                firstVisible++;
            }
            while (model.getIndex() < firstVisible) {
                firstVisible--;
            }
        }
    }
    
    /**
     * Rows are capped at pageSize, plus padding at top and bottom. Eight items with pageSize 5,
     * itemHeight 30 and padding 8 give 5 * 30 + 16 = 166.
     */
    private void updateHeight() {
        int numOfPage = model.size();
        height =
        (numOfPage <= pageSize ? numOfPage : pageSize) * itemHeight + 2 * topPadding;
    }
    
    /**
     * 
     * @param index
     */
    public Object getItemAt(int index) {
        return model.get(index);
    }

}
