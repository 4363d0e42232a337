/*
 * Base node of a widget tree. It holds geometry, colours, text as a char array with its pixel
 * width, an optional image, child widgets, two soft-key menu items and a popup dialog. paint draws
 * the background, the image, the children in insertion order, then the soft keys and popup on top.
 * handleKey sends a key first to a visible popup, then to the soft-key menus, then to the first
 * selected child, and otherwise returns a KeyAction aimed at this widget. createEvent follows the
 * same selected-child path, and release tears the whole subtree down.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Widget implements Showable {
	public String name="";
	public String id="0";
	 /**
	  * Starts as a one-element array rather than null, so the text setters in subclasses that
	  * return early on null still run before release.
	  */
	 public char[] chars=new char[1];
	public int x,y,state;
	public int depth;
	/**
	 * 当前控件的宽度
	 */
	public int width, height;
	public Vector children;
	public Image image;
	public Object tag=null;
	public Widget peer=null;
	public Widget parent=null;
	public boolean selected=false;
	public boolean visible=true;
	public boolean busy=false;
	public Widget activeChild=null;
	
	public int color=0xeeeeff;
	public int fontColor=0x111111;
	public Font font=AppConfig.smallFont;
	// -1 means no alpha: the background is filled normally
	public int alpha=-1;
	public MenuItem leftKey;
	public MenuItem rightKey;
	/**
	 * 是否输出背景填充颜色（默认填充）
	 */
	public boolean filled=true; 
	public MessageDialog popup;
	public boolean dirty=false;
	/**
	 * extra, type and align are plain values that copyTo carries over, and the align meaning is
	 * read by drawImage.
	 */
	public int extra=0;public int type=0;public int align=0;// 0 is left, 1 is fill, 2 is center
	private Scene screen;
	/**
	 * 是否支持按键导航，支持时按键交给选中的子控件处理。默认都是支持
	 */
	private boolean navigable = true;
	/**
	 * The sum of the font's character widths for chars, recalculated by each setText and used by
	 * subclasses to position and scroll text.
	 */
	public int textWidth=0;
	public boolean scrollable=true;
	public Widget() {
		this.children = new Vector();
	}
	public void setScreen(Scene  screen) {
		this.screen  = screen;
	}
	public Scene getScreen() {
		return this.screen;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getText() {
		return (this.chars==null)?null:(new String(this.chars));
	}
	public void setText(String text) {
		// A null or empty string leaves the old text and width unchanged.
		if(text == null ||text.length()<1)	return;
		StringBuffer buf = new StringBuffer(); buf.append(text); 
		this.chars=new char[text.length()];
		textWidth=0;
		for(int  i=0;  i<buf.length(); i++) {  
			chars[i]=buf.charAt(i);				 		  
			textWidth+=this.font.charWidth(chars[i]);  
		}
		buf.setLength(0);buf=null;
	}
	/**
	 * @param filled the filled to set
	 */
	public void setFilled(boolean filled) {
		this.filled = filled;
	}
	
	/**
	 * @return the filled
	 */
	public boolean isFilled() {
		return filled;
	}

	public void setFilledFromString(String fill) {
		if(fill.equalsIgnoreCase("false")) {
			this.filled = false;	
		} else {
			this.filled = true;
		}
	}
	public int getType() {
		return type;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int c) {
		//至少,头一个字节是存储进去alpha的
		this.color = c | (alpha << 24);		
	}
	public void setNavigable(boolean nav){
		this.navigable = nav;
	}
	public boolean isNavigable(){
		return this.navigable;
	}
	public Font getFont() {
		return this.font;
	}
	public void setFont(Font f) {
		this.font = f;
	}
	public Widget getParent() {
		return parent;
	}
	public void setParent(Widget parent) {
		this.parent = parent;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public Object getTag() {
		return this.tag;
	}
	public void setTag(Object tag) {
		this.tag = tag;
	}
	/**
	 * 字体的颜色，不是背景颜色的概念
	 * @param c
	 */
	public void setFontColor(int c) {
		this.fontColor = c;
	}
	public int getFontColor() {
		return this.fontColor;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}
	public void setImageByName(String name) {
		Object i=new Object();
		// A missing name is logged and the cache's default entry is used instead. If the entry
		// found is not an Image, the current image is kept.
		if(AppConfig.imageCache.containsKey(name))
			i = (Object)AppConfig.imageCache.get(name);	
        else {
        	System.out.println(id+"  setImg() no img name="+name);
        	i=(Object)AppConfig.imageCache.get(AppConfig.defaultKey);
        }  
		if(i instanceof Image) {
			this.image =(Image)i;
			setImage(image);
		}
	}
	public void setAlignFromName(String align) {
		if(align.equalsIgnoreCase("EXTEND")){
			this.align = 1;
			// Scaling uses the current image, width and height, so these must be set before
			// calling with EXTEND. Otherwise the stored image is scaled to the old size.
			image = ImageUtil.scaleFast(this.image,width,height);
		} else if (align.equalsIgnoreCase("CENTER")){
			this.align = 2;
		} else 
			this.align = 0;
	}
	// 0 is left, 1 is fill, 2 is center
	public void setAlign(int align) {
		if(align==1)  {
			this.align = align;
			image = ImageUtil.scaleFast(this.image,width,height);			
		} else if (align==2) {
			this.align = 2;
		} else 
			this.align = 0;
	}	
	public void addChild(Widget w) {
		if(w ==null)
			return;
		// The parent link is set here, and the first child added becomes the active child. Adding
		// the same widget twice stores it twice.
		w.setParent(this);
		children.addElement(w);
		if(children.size()==1)
			activeChild=w;
	}
	
	public void setLeftKey(MenuItem key) {
		leftKey=key;
		if(leftKey!=null)
			leftKey.parent=this;
	}
	public void setRightKey(MenuItem key) {
		rightKey=key;
		if(rightKey!=null)
			rightKey.parent=this;
	}
	public MenuItem getLeftKey() {
		return leftKey;
	}
	public MenuItem getRightKey() {
		return rightKey;
	}
	public void setAlpha(int a) {
	}
	public void release(){
		// Children are taken from the front and released recursively before they are removed, so
		// the whole subtree loses its images, text and links.
		while (children.size() > 0)
		{
			((Widget)children.elementAt(0)).release();
			children.removeElementAt(0);
		}		
		image=null;
		
		chars=null;
		
		// After this, getText returns null and toString leaves out the id.
		name=null;id=null;			
		parent=null;activeChild=null;
	}
	public int getState() {
		return this.state;
	}
	public void setState(int entry) {
		this.state=entry;
	}
	public void setDepth(int d) {
		this.depth=d;
	}	
	
	public void paint(Graphics g) {
		if(visible == false) return;
		// Any alpha other than -1 skips the background fill entirely, whatever filled says.
		if(this.alpha == -1 ) {//not a transparent color, draw in normal way
			if(this.filled) {
		    g.setColor(color);
		    g.fillRect(x, y, width, height);
		   }
		}
		
		this.drawImage(g,image, x, y);
		for(int i = 0; i < children.size(); i++) {
			Widget w = (Widget)children.elementAt(i);
			if(w != null)
				w.paint(g);
		}
		if(leftKey!=null){
			leftKey.paint(g);
		}
		if(rightKey!=null){
			rightKey.paint(g);
		}
		if (popup != null) {
			popup.paint(g);
		}			
	}
	public void drawImage(Graphics g, Image img, int x, int y) {		
        if(img == null) 	return;
        // Centre mode offsets the image by half the spare space: a widget 100 wide with an image
        // 60 wide draws it at x+20. Fill mode draws at the origin because setAlign has already
        // scaled the image to the widget size.
        if(this.align == 2) 	
		g.drawImage(img, x + ((this.width-img.getWidth())>>1), y + ((height-img.getHeight())>>1), Graphics.TOP | Graphics.LEFT);
        else if(this.align == 1) 
        	g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        else 
        	g.drawImage(img, x, y,Graphics.TOP | Graphics.LEFT);
	}
	public Widget getActiveChild() {
		if(children.size()<1)
			return null;
		//未设置时默认为第一个子控件
		return (activeChild==null) ? ((Widget)children.elementAt(0)) : activeChild;
	}
	public void setActiveChild(Widget w) {
		this.activeChild=w;
	}
	
	public KeyAction createEvent(int action) {
		for(int i = 0; i < children.size(); i++) {
			Widget w = (Widget)children.elementAt(i);
			// Only the first selected child, in insertion order, receives the action. It is marked
			// busy, and the search continues down its own subtree.
			if(w.isSelected()) {				
				w.busy=true;
				return w.createEvent(action);
			}
		}
		KeyAction ev=new KeyAction();
	    ev.setTarget(this);
	    ev.setKeyCode(action);
		return ev;
	}
	
	public void removeChild(Widget w) {
		if(w!=null)
			children.removeElement(w);
	}
	
	public KeyAction handleKey(int keyCode) {
		if(popup != null && popup.isVisible()) {
			return popup.handleKey(keyCode);
		}
		// The left soft key works only when navigable is true. In menu layout 1 it toggles the
		// menu, then falls through to the checks below instead of returning.
		if(keyCode==-6&&this.navigable){
			if(null!=leftKey){
				if(leftKey.getLayoutMode()==1){
					if(leftKey.isExpanded())
						leftKey.collapse();
					else
						leftKey.expand();
				}else{
					return leftKey.handleKey(keyCode);
				}
			}
		}
		else if(keyCode==-7){
			if(null!=rightKey){
				KeyAction event=new KeyAction();
				event.setKeyCode(keyCode);
				event.setPayload(rightKey);
				event.setTarget(this);
				event.setDescription("back");
				return event;
			}
		}
		else if(keyCode==8){
				if(null!=leftKey&&leftKey.isExpanded()&&this.navigable){
					 KeyAction event=leftKey.handleKey(keyCode);
					 event.setTarget(this);
					 leftKey.collapse();
					 return event;
				}
		}
		else if(keyCode==6||keyCode==1){
			if(null!=leftKey&&leftKey.getLayoutMode()==1)
				if(leftKey.isExpanded())
					return leftKey.handleKey(keyCode);				
		}
		// While the left menu is open, keys go no further and the result is null, so children
		// never see them.
		if (leftKey != null && leftKey.isExpanded()) {
			return null;
		}
		if(this.navigable){
			for(int i = 0; i < children.size(); i++) {
				Widget w = (Widget)children.elementAt(i);
				if(w.isSelected()) {
					// The busy flag that createEvent set is cleared when the selected child takes
					// a key.
					w.busy=false;		
					return w.handleKey(keyCode);
				}
			}
		}
		KeyAction ev=new KeyAction();
	    ev.setKeyCode(keyCode);
	    ev.setTarget(this);
		return ev;
	}
	
	public Widget copyTo(Widget w) {
		  // A shallow copy that shares chars, image and the child widgets with the original.
		  // addChild sets each child's parent to w, so they no longer point back to this widget.
		  w.chars=chars;
		  w.x=x;
		  w.y=y;
		  w.width=width;
		  w.height=height;
		  w.image=image;
		  w.align=align;
		  w.tag=tag;
		  w.parent=parent;
		  w.peer=peer;
		  w.selected=selected;
		  w.visible=visible;
		  w.busy=busy;
		  w.activeChild=activeChild;
		  w.color=color;
		  w.fontColor=fontColor;
		  w.alpha=alpha;
		  w.extra=extra;
		  w.type=type;		  
		  w.screen=screen;	
		  w.image=image;
		  w.font=font;
		  w.filled=filled;
		  for(int i = 0; i < children.size(); i++)
			w.addChild((Widget)(children.elementAt(i)));
		return w;
	}
	public boolean isRunning() {
		return false;
	}
	public void setPaused(boolean value) {
	}
	public void tick() {
	}
	public void onHide() {
	}
	public void onUpdate() {
	}
	public String toString(){
		StringBuffer sb = new StringBuffer();
		if(this.id!=null){
			sb.append(" id=").append(this.id);
		}
		sb.append(" type=").append(this.type);
		sb.append(" x").append(this.x);
		sb.append(" y=").append(this.y);
		sb.append(" w=").append(this.width);
		sb.append(" h=").append(this.height);
		return sb.toString();
	}
}
