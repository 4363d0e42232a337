/*
 * Implements a menu entry that can own a submenu of further entries, which open and close with a
 * sliding animation. The inherited state and depth fields act as the drawn position while
 * moveState is non-zero. expand and collapse set a start point and register each child with
 * TaskRunner. tick then moves that point 25 pixels per step toward x and y, until isRunning sees
 * it arrive and fixes the child's visibility. The busy flag marks the highlighted entry; handleKey
 * moves it among children, opens a child's submenu, or passes the key to an open submenu or up to
 * the parent as a KeyAction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuItem extends Widget {

	/**
	 * -999 means no soft-key side; 0 and 1 make setAlignment register this entry with the parent
	 * as its left or right key.
	 */
	private int alignment = -999;

	private int layoutMode = 0;

	private boolean expanded = false;

	public int selectedIndex = 0;

	private int moveState = 0;

	public int highlightColor=AppConfig.highlightColor;

	private boolean showBorder=true;

	public MenuItem() {
		super();
		type = 3;
		width=80;
		height=32;
	}

	public void setX(int x) {
		this.x = x;
		// Also snaps the drawn position to the new place, so a later slide starts from here.
		state=x;
	}

	public void setY(int y) {
		this.y = y;
		depth=y;
	}

	public void applyAlignment(String text) {
		// Only LEFT and RIGHT, in any case and with surrounding spaces, change the alignment.
		text=text.toUpperCase().trim();
		if (text.equals("LEFT")) {
			setAlignment(0);
		}else if (text.equals("RIGHT")) {
			setAlignment(1);
		}
	}

	public void setAlignment(int align) {
		this.alignment = align;
		if (parent != null) {
			if (alignment == 0) {
				parent.setLeftKey(this);
			} else if (alignment == 1) {
				parent.setRightKey(this);
			}
		}
	}

	public int getAlignment() {
		return alignment;
	}

	public void setLayoutMode(int mode) {
		this.layoutMode = mode;
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public void applyLayoutMode(String s) {
		// Only OPTION (mode 1) and RIGHT (mode 0) change the mode; any other text leaves it as it
		// was.
		s = s.toUpperCase().trim();
		if (s.equals("OPTION")) {
			setLayoutMode(1);
		} else if (s.equals("RIGHT")) {
			setLayoutMode(0);
		}
	}

	public boolean isExpanded() {
		return this.expanded;
	}

	public void expand() {
		expanded=true;
		layoutChildren();
		System.out.println("items size="+children.size());
		for (int i=0;i<children.size();i++) {
			MenuItem item=(MenuItem)children.elementAt(i);
			item.setVisible(true);
			// Each child starts sliding from the parent's x minus its width and the parent's y,
			// toward the place layoutChildren has just given it.
			item.state=(this.x-this.getWidth());
			item.depth=(this.y);
			item.moveState=1;//1=open;2=close
			TaskRunner.addTask(item);
		}
	}

	public void collapse() {
		expanded=false;
		layoutChildren();
		for (int i=0;i<children.size();i++) {
			MenuItem item=(MenuItem)children.elementAt(i);
			// Closing slides from the child's current place to the parent's x minus its width; the
			// child's x and y are moved there, and layoutChildren recomputes them on the next
			// expand.
			item.state=item.x;
			item.depth=item.y;
			item.x=(this.x-this.getWidth());
			item.y=(this.y);
			item.moveState=2;//1=open;2=close
			TaskRunner.addTask(item);
		}
	}

	public boolean isRunning() {
		// Arrival ends the animation: a closing child is hidden, an opening one shown, and
		// moveState 0 makes paint use x and y again.
		if (state == x && depth == y) {
			if (moveState == 2) {
				visible = false;
			} else if (moveState == 1) {
				visible = true;
			}
			moveState=0;
			return false;
		}
		return true;
	}

	public void setPaused(boolean showing) {
		onHide();
	}

	public void tick() {
		// Moves 25 pixels per tick and snaps once closer than 25; from 0 toward 60 this gives 25,
		// 50, then 60.
		if (Math.abs(x - state) < 25) {
			state = x;
		} else {
			if (state < x) {
				state += 25;
			} else if (state > x) {
				state -= 25;
			}
		}

		if (Math.abs(y - depth) < 25) {
			depth = y;
		} else {
			if (depth < y) {
				depth += 25;
			} else if (depth > y) {
				depth -= 25;
			}
		}
		onHide();
	}

	public void setHighlightColor(int color) {
		this.highlightColor=color;
	}

	public void setShowBorder(boolean b) {
		this.showBorder=b;
	}

	public void paint(Graphics g) {
		if (!isVisible()) {
			return;
		}
		int drawX = x;
		int drawY = y;
		// During a slide the animated position is drawn instead of the layout one.
		if (moveState > 0) {
			drawX = state;
			drawY = depth;
		}
		if (filled) {
			g.setColor(color);
			g.fillRect(drawX, drawY, width, height);
		}
		paintIcon(g, image);
		g.setFont(font);
		// The highlighted entry gets white text and, when showBorder is set, a two-pixel frame in
		// highlightColor.
		if (busy) {
			g.setColor(0xffffff);
		} else {
			g.setColor(fontColor);
		}
		if (chars != null && chars.length > 0) {
			g.drawChars(chars, 0, chars.length, drawX + (width - textWidth >> 1), drawY + (height - font.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(fontColor);
		if (busy && showBorder) {
			g.setColor(highlightColor);
			g.drawRect(drawX-1, drawY-1, width+2, height+2);
			g.drawRect(drawX, drawY, width, height);
		}
		// Children are painted after this entry, so an open submenu draws over it.
		for (int i = 0; i < children.size(); i++) {
			MenuItem item = (MenuItem) children.elementAt(i);
			if (item == null || !item.isVisible()) {
				continue;
			}
			item.paint(g);
		}

	}

	public void paintIcon(Graphics g, Image image) {
		if (image == null) {
			return;
		}
		int drawX = x;
		int drawY = y;
		if (moveState>0) {
			drawX=state;
			drawY=depth;
		}
		// Only align 2 centres the icon; every other value draws it at the top-left corner.
		if (align == 2) {
			g.drawImage(image, drawX + (width - image.getWidth() >> 1), drawY + (height - image.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		} else if (align == 1) {
			g.drawImage(image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawImage(image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void addChild(Widget widget) {
		super.addChild(widget);
		// A new child starts hidden and becomes the highlighted one, and the previous highlight is
		// cleared.
		widget.setVisible(false);
		if (children.size() > 0) {
			if (this.activeChild != null) {
				this.activeChild.busy = false;
			}
			activeChild = widget;
			selectedIndex = children.size() - 1;
			this.activeChild.busy = true;
		}
		layoutChildren();
	}

	public void layoutChildren() {
		// Every layout resets the selection to the last child.
		if (children.size() > 0) {
			selectedIndex = children.size() - 1;
			this.activeChild = (MenuItem) children.elementAt(selectedIndex);
			this.activeChild.busy = true;
		}

		int x=this.x;
		int y = this.y;
		// OPTION mode on a left key stacks children upward above this entry at the same x, with
		// depth starting child i at this.y plus i heights; with 32-pixel entries and y = 300 they
		// land at 268, 236 and so on.
		if (alignment == 0 && layoutMode == 1) {
			for (int i = 0; i < children.size(); i++) {
				MenuItem menuItem = (MenuItem) children.elementAt(i);
				y -= menuItem.getHeight();
				menuItem.setY(y);
				menuItem.depth=this.y+menuItem.getHeight()*i;
				menuItem.setX(x);
				if(i!=selectedIndex) {
					menuItem.busy=false;
				}
			}
		} else if (alignment != 1 && layoutMode == 0) {
			for (int i = 0; i < children.size(); i++) {
				MenuItem menuItem = (MenuItem) children.elementAt(i);
				y -= menuItem.getHeight();
				menuItem.setX(x+getWidth());
				menuItem.setY(y+getHeight());

			}
		}
	}

	public KeyAction handleKey(int key) {
		// A leaf answers fire (8) or -6 with a KeyAction for the parent carrying this entry and
		// its id; other keys return null.
		if (children == null || children.size() <= 0) {
			if(key==8||key==-6) {
				KeyAction keyAction=new KeyAction();
				keyAction.setTarget(parent);
				keyAction.setPayload(this);
				keyAction.setKeyCode(key);
				keyAction.setDescription(id);
				return keyAction;
			}
			return null;
		}

		// An open submenu takes the key first; children before it lose their highlight and later
		// ones are left unchanged.
		for (int i = 0; i < children.size(); i++) {
			MenuItem item = (MenuItem) children.elementAt(i);
			if (item.expanded) {
				item.busy = true;
				return item.handleKey(key);
			} else {
				item.busy = false;
			}
		}

		// Key 6 moves the selection back and wraps to the last child; key 1 moves forward modulo
		// the child count.
		if (key == 6) {
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = children.size() - 1;
			}
		} else if (key == 1) {
			selectedIndex++;
			selectedIndex = selectedIndex % children.size();
		}

		this.activeChild = (MenuItem) children.elementAt(selectedIndex);
		this.activeChild.busy = true;
		// Fire opens a closed child that has its own children and consumes the key; otherwise the
		// child handles it.
		if(key==8&&this.activeChild!=null) {
			MenuItem item=(MenuItem)this.activeChild;
			if (item.children.size()>0&&!item.isExpanded()) {
				item.expand();
				return null;
			} else {
				return this.activeChild.handleKey(key);
			}
		}
		return null;
	}
}
