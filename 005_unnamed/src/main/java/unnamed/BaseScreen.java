/*
 * Holds a positioned screen of CanvasItem children, overlays and an optional bottom PopupMenu,
 * sends key, pointer and drag input to them, and paints them at the screen's offset. The mode
 * field decides the input target: 0 feeds the whole screen, and 1 feeds only the open menu. Moving
 * the screen is animated: slideTo sets a target and direction, and each animate call steps
 * left/top toward it, blocking input meanwhile and firing the MenuStore callback on arrival.
 * animate also passes at most one pending online request per frame to the shared playback
 * controller.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseScreen {

	/**
	 * 0 is the active screen state and 1 the open-menu state, as handled by update and the pointer
	 * handlers.
	 */
	private byte mode;
	protected Image background;
	protected int backColor = 0;
	protected SelectableList children = new SelectableList();
	private SelectableList overlays = new SelectableList();
	protected PopupMenu menu;
	protected Callback listener;
	protected int left;
	protected int top;
	protected int width;
	protected int height;
	/**
	 * Scales 40 pixels from a 320-pixel-tall reference to the screen height read at construction,
	 * e.g. a 640-pixel screen gives 80.
	 */
	protected int titleHeight = 40 * MusicAppState.screenHeight / 320;

	private String title;

	private boolean enabled = true;

	private MenuStore callback;

	// transform
	private int targetX;
	private int targetY;
	/**
	 * -1 means idle; 0 up, 1 down, 2 left and 3 right, as stepped in animate.
	 */
	private byte direction = -1;
	private String callbackArg = "";
	/**
	 * Pixels moved per animate call; the last step of a slide snaps exactly onto the target
	 * instead.
	 */
	private int speed = 50;

	private Image icon;

	protected boolean finished;

	public BaseScreen () {

	}

	public BaseScreen ( int x, int y, int w, int h ) {
		left = x;
		top = y;
		targetX = x;
		targetY = y;
		width = w;
		height = h;
	}

	public void onResize ( int diff ) {

	}

	/**
	 * Removes the given widget from the children.
	 */

	public final synchronized void removeWidget ( CanvasItem target ) {
		// Compares by identity and removes only the first match; if the target is absent nothing
		// changes.
		CanvasItem ci;
		for ( int i = 0; i < this.children.size(); i++ ) {
			ci = ( CanvasItem ) this.children.get( i );

			if ( ci == target ) {
				children.remove( i );
				return;
			}
		}

	}

	public final void clearChildren () {
		children.clear();
	}

	public final Image getIcon () {
		return icon;
	}

	public final void setIcon ( Image icon ) {
		this.icon = icon;
	}

	public final synchronized void addWidget ( CanvasItem item, int x, int y ) {

		item.setX( x );
		item.setY( y );
		item.setContainer( this );

		children.add( item );
	}

	public final void addOverlay ( CanvasItem item, int x, int y ) {
		item.setX( 0 );
		item.setY( y );
		item.setContainer( this );
		overlays.add( item );
	}

	public final void addMenuItem ( MenuCommand item ) {

		// The menu is created on first use as a full-width strip one item tall at the bottom edge,
		// e.g. height 320 with an item height of 40 puts it at y 280.
		if ( menu == null )
			menu = new PopupMenu( 0, height - PopupMenu.ITEM_HEIGHT, width,
					PopupMenu.ITEM_HEIGHT, this );
		menu.setItems( item );

	}

	public final void addMenuItemAt ( MenuCommand item ) {

		if ( menu == null )
			menu = new PopupMenu( 0, height - PopupMenu.ITEM_HEIGHT, width,
					PopupMenu.ITEM_HEIGHT, this );
		menu.setRightItem( item );
	}

	public final void clearMenu () {
		menu = null;
	}

	public final boolean isEnabled () {
		return enabled;
	}

	public final void setEnabled ( boolean b ) {
		this.enabled = b;

	}

	public final void setBackgroundImage ( Image image ) {
		this.background = image;
	}

	public final int getBackColor () {
		return backColor;
	}

	public final Rect getBounds () {
		return new Rect( left, top, width, height );
	}

	/**
	 * Pushes the colour to every current child, overlay and the menu, so items added afterwards
	 * keep their own colour until this is called again.
	 */
	public void setBackColor ( int backColor ) {
		this.backColor = backColor;
		for ( int i = 0; i < this.children.size(); i++ ) {
			CanvasItem ci = ( CanvasItem ) this.children.get( i );
			ci.setColor( backColor );
		}

		for ( int i = 0; i < this.overlays.size(); i++ ) {
			CanvasItem ci = ( CanvasItem ) this.overlays.get( i );
			ci.setColor( backColor );
		}

		if ( this.menu != null )

			menu.setColor( backColor );

	}

	public final void setListener ( Callback listener ) {
		this.listener = listener;
	}

	public final void clearOverlays () {
		this.overlays.next();
	}

	public final CanvasItem popOverlay () {
		return ( CanvasItem ) this.overlays.current();
	}

	/**
	 * Keys are ignored while the screen slides; an exception from any item is printed and ends
	 * dispatch of this key, so later items and the menu do not see it.
	 */
	public void update ( int keyCode, int actualKeyCode ) {
		DebugLog.log( "BaseScreen" + keyCode );
		if ( this.isMoving() )
			return;
		try {
			switch ( mode ) {
				case 0:
					// active screen
					for ( int i = 0; i < this.children.size(); i++ ) {
						CanvasItem ci = ( CanvasItem ) this.children.get( i );
						if ( ci != null ) {
							ci.update( keyCode, actualKeyCode );

						}
					}
					// Only the current overlay gets keys, while pointer events and painting cover
					// all overlays.
					CanvasItem ci = ( CanvasItem ) overlays.current();
					if ( ci != null ) {
						ci.update( keyCode, actualKeyCode );
					}

					if ( this.menu != null ) {
						menu.handleKey( keyCode, actualKeyCode );
					}
					break;
				case 1:
					// menu screen
					if ( this.menu != null )
						menu.handleKey( keyCode, actualKeyCode );
					break;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the UP and DOWN game actions reach update; any other key is dropped here.
	 */
	public void onKeyPressed ( int keyCode, int actualKeyCode ) {
		if ( actualKeyCode == Canvas.DOWN || actualKeyCode == Canvas.UP )
			update( keyCode, actualKeyCode );
	}

	public void onPointerPressed ( int x, int y ) {

		if ( isMoving() )
			return;

		switch ( mode ) {
			case 0:
				// active screen
				CanvasItem ci;
				for ( int i = 0; i < this.children.size(); i++ ) {
					ci = ( CanvasItem ) this.children.get( i );
					// The item gets coordinates relative to its own x and y, e.g. a tap at 100,150
					// on an item at 20,100 arrives as 80,50.
					if ( ci.getBounds().contains( x, y ) )
						ci.handlePointer( x - ci.getX(), y - ci.getY() );

				}
				for ( int i = 0; i < this.overlays.size(); i++ ) {
					ci = ( CanvasItem ) this.overlays.get( i );
					if ( ci.getBounds().contains( x, y ) )
						ci.handlePointer( x - ci.getX(), y - ci.getY() );

				}

				if ( this.menu != null
						&& this.menu.getBounds().contains( x, y ) )
					menu.handlePointer( x - menu.getX(), y - menu.getY() );

				break;
			case 1:
				// menu screen
				// menu is open

				if ( this.menu != null
						&& menu.getBounds().contains( x, y ) ) {
					menu.handlePointer( x - menu.getX(), y - menu.getY() );
					return;
				}

				// A tap outside the open menu closes it: the menu layout is restored and the
				// screen goes back to mode 0 for later input.
				if ( this.menu != null )
					menu.restoreLayout();
				byte b = 0;
				this.setMode( b );

				break;
		}

	}


	public final void onPointerReleased ( int x, int y ) {

		if ( isMoving() )
			return;
		CanvasItem ci;

		for ( int i = 0; i < this.children.size(); i++ ) {
			ci = ( CanvasItem ) this.children.get( i );
			ci.getBounds();

		}
		for ( int i = 0; i < this.overlays.size(); i++ ) {
			ci = ( CanvasItem ) this.overlays.get( i );
			if ( ci.getBounds().contains( x, y ) )
				ci.handlePointer( x - ci.getX(), y - ci.getY() );

		}
		if ( this.menu != null ) {
			menu.getBounds();
		}

	}

	public void onPointerDragged ( int x, int y, int touches ) {
		if ( isMoving() )
			return;
		switch ( mode ) {
			case 0:
				// active screen
				for ( int i = 0; i < this.children.size(); i++ ) {
					CanvasItem ci = ( CanvasItem ) this.children.get( i );
					if ( ci.getBounds().contains( x, y ) )
						ci.onDrag( touches );

				}
				for ( int i = 0; i < this.overlays.size(); i++ ) {
					CanvasItem ci = ( CanvasItem ) this.overlays.get( i );
					if ( ci.getBounds().contains( x, y ) )
						ci.onDrag( touches );

				}
				break;
			case 1:
				// menu screen
				if ( this.menu != null ) {

					if ( menu.getBounds().contains( x, y ) )
						menu.handleTouch( touches );
				}
				break;
		}
		DebugLog.log( "Base Screen pointerDrag" );
	}

	public final void setMode ( byte value ) {
		this.mode = value;
	}

	/**
	 * Called per frame; it refreshes items, advances any slide and feeds the playback request
	 * queue, in that order.
	 */
	public synchronized void animate () {
		switch ( mode ) {
			case 0:
				// Items are reset only in mode 0, all children but just the current overlay.
				for ( int i = 0; i < this.children.size(); i++ ) {
					( ( CanvasItem ) children.get( i ) ).reset();
				}

				CanvasItem ci = ( CanvasItem ) overlays.current();

				if ( ci != null )
					ci.reset();

				break;

		}

		// Each case moves by speed or snaps to the target; e.g. top 300 toward targetY 0 goes 250,
		// 200, 150, 100, 50, then 50 - 50 <= 0 so top becomes 0.
		switch ( this.direction ) {
			case 0:
				// up
				if ( this.top - speed <= this.targetY ) {
					this.top -= top - targetY;
				} else
					this.top -= speed;

				break;
			case 1:
				// down
				if ( this.top + speed >= this.targetY ) {
					this.top += this.targetY - top;
				} else
					this.top += speed;

				break;
			case 2:
				// left
				if ( this.left - speed <= this.targetX ) {
					this.left -= left - targetX;
				} else
					left -= speed;

				break;
			case 3:
				// right
				if ( this.left + speed >= this.targetX ) {
					this.left += this.targetX - left;
				} else
					left += speed;
				break;
		}

		// When both axes differ slideTo picks the vertical direction, so once top reaches its
		// target this turns the movement horizontal toward targetX.
		if ( this.top == this.targetY && this.left != this.targetX )
			this.direction = ( byte ) ( this.left > this.targetX ? 2 : 3 );

		// Resetting direction makes the callback fire once per slide, on the frame the screen
		// arrives, with the arg given to slideTo.
		if ( direction != -1 && left == targetX && top == targetY ) {
			direction = -1;
			if ( callback != null )
				callback.onEvent( this, callbackArg );
		}

		// Only while the controller is not listening is the queue head handed over and then
		// removed, so each frame moves at most one request.
		if ( !MusicAppState.playbackController.listening
				&& MusicAppState.currentScene.onlineChannel.pendingRequests.size() > 0 ) {
			// controller is not loading and records are pending:
			// hand element 0 of the queue to the controller
			MusicAppState.playbackController.setRequest( ( DataRecord ) MusicAppState.currentScene.onlineChannel.pendingRequests
					.elementAt( 0 ) );

			// remove element 0
			MusicAppState.currentScene.onlineChannel.pendingRequests
					.removeElementAt( 0 );
		}

	}

	/**
	 * True while either coordinate differs from its target; the input handlers return early in
	 * that case.
	 */
	private boolean isMoving () {
		if ( this.left == this.targetX && this.top == this.targetY )
			return false;
		else
			return true;
	}

	public synchronized void paint ( Graphics g ) {
		// Clipping to the screen rectangle keeps children, overlays and the menu from drawing
		// outside it.
		g.setClip( this.left, this.top, this.width, this.height );
		g.setColor( backColor );
		g.fillRect( left, top, width, height );

		// Example: width 240 and image width 200 place the image 20 pixels right of left; a wider
		// image gets a negative offset and is clipped.
		if ( this.background != null ) {
			int bw = background.getWidth();
			int bh = background.getHeight();
			// center the image in the screen
			g.drawImage( this.background, this.left
					+ ( this.width - bw ) / 2, top
					+ ( this.height - bh ) / 2, 0 );

		}

		g.setColor( 0x00FFFFFF );
		g.setFont( MusicAppState.defaultFont );
		// The title is centred horizontally and placed vertically in the titleHeight band using
		// largeFontHeight.
		if ( this.title != null )
			g.drawString( title, this.left + this.width / 2, top
					+ ( this.titleHeight - MusicAppState.largeFontHeight )
					/ 2, Graphics.TOP | Graphics.HCENTER );

		CanvasItem ci;
		// Children, then overlays, then the menu are drawn, so later ones appear on top.
		for ( int i = 0; i < this.children.size(); i++ ) {
			ci = ( CanvasItem ) children.get( i );
			ci.paint( g, this.left, this.top );
		}
		for ( int i = 0; i < this.overlays.size(); i++ ) {
			ci = ( CanvasItem ) overlays.get( i );
			ci.paint( g, this.left, this.top );
		}
		if ( menu != null ) {
			menu.paint( g, this.left, this.top );
		}
	}

	public final void paintAt ( Graphics g, int dx, int dy ) {
		// Same drawing as paint shifted by dx and dy without changing left or top; the title here
		// is drawn with largeFont.
		g.setClip( dx + this.left, dy + this.top, this.width, this.height );
		g.setColor( backColor );
		g.fillRect( dx + left, dy + top, width, height );

		if ( this.background != null ) {
			int bw = background.getWidth();
			int bh = background.getHeight();
			// center the image in the screen
			g.drawImage( this.background, dx + this.left
					+ ( this.width - bw ) / 2, dy + top
					+ ( this.height - bh ) / 2, 0 );

		}

		g.setColor( 0x00FFFFFF );
		g.setFont( MusicAppState.largeFont );
		if ( this.title != null )
			g.drawString( title, dx + this.left + this.width / 2, dy
					+ top
					+ ( this.titleHeight - MusicAppState.largeFontHeight )
					/ 2, Graphics.TOP | Graphics.HCENTER );

		CanvasItem ci;
		for ( int i = 0; i < this.children.size(); i++ ) {
			ci = ( CanvasItem ) children.get( i );
			ci.paint( g, dx + this.left, dy + this.top );
		}
		for ( int i = 0; i < this.overlays.size(); i++ ) {
			ci = ( CanvasItem ) overlays.get( i );
			ci.paint( g, dx + this.left, dy + this.top );
		}
		if ( menu != null ) {
			menu.paint( g, dx + this.left, dy + this.top );
		}
	}

	/**
	 * @return the height
	 */
	public final int getHeight () {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public final void setHeight ( int height ) {
		this.height = height;
		// Keeps an existing menu on the new bottom edge; setWidth leaves the menu as it is.
		if ( this.menu != null )
			menu.setOriginY( height - PopupMenu.ITEM_HEIGHT );
	}

	public final void setWidth ( int w ) {
		width = w;
	}

	/**
	 * @return the x
	 */
	public final int getX () {
		return left;
	}

	/**
	 * @param x
	 *            the x to set
	 */
	public final void setX ( int x ) {
		// Setting the target as well makes the move immediate, so animate starts no slide and
		// input is not blocked.
		this.left = x;
		this.targetX = x;
	}

	/**
	 * @return the y
	 */
	public final int getY () {
		return top;
	}

	/**
	 * @param y
	 *            the y to set
	 */
	public final void setY ( int y ) {
		this.top = y;
		this.targetY = y;
	}

	/**
	 * @return the title
	 */
	public final String getTitle () {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public final void setTitle ( String title ) {
		this.title = title;
	}

	/**
	 * Sets the menu colour to 0; the menu must already exist, since it is used without a null
	 * check.
	 */
	public final void resetMenu ( int i ) {
		menu.setColor( 0 );
	}

	/**
	 * @return the callback
	 */
	public final MenuStore getCallback () {
		return callback;
	}

	/**
	 * @param callback
	 *            the callback to set
	 */
	public final void setCallback ( MenuStore callback ) {
		this.callback = callback;
	}

	/**
	 * Starts sliding the screen towards its target; the callback receives
	 * arg on arrival. The horizontal target is always 0.
	 * 
	 * @param x
	 * @param y
	 *            the target y
	 * @param arg
	 *            the value passed to the callback
	 */
	public final void slideTo ( int x, int y, String arg ) {
		this.targetX = 0;
		if ( this.left > this.targetX ) {
			// left
			this.direction = 2;
		} else if ( this.left < this.targetX )
			// right
			this.direction = 3;

		// This check runs after the horizontal one and overwrites direction, so a diagonal slide
		// moves vertically first and animate then turns it horizontal; if neither axis differs
		// direction keeps its previous value.
		this.targetY = y;
		if ( this.top > this.targetY )
			// up
			this.direction = 0;
		else if ( this.top < this.targetY )
			// down
			this.direction = 1;
		this.callbackArg = arg;

	}

	public void finish () {
		// Only sets the protected finished flag; nothing here stops input handling or painting.
		finished = true;

	}

}
