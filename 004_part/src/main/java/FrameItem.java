/*
 * Draws a plain rectangular decoration whose look depends on style, and takes no part in input
 * since every key and pointer handler is empty. bounds holds x, y, width and height, as
 * getItemWidth and getItemHeight read bounds[2] and bounds[3]. contains lets a screen hit-test the
 * frame even though it reacts to nothing.
 */
import javax.microedition.lcdui.Graphics;

public class FrameItem extends UiItem
{
	public int style= 0;
	
	public FrameItem()
	{
		super( 0, 0, 0, 0 );
	}
	
	public void drawItem( Graphics g )
	{
		
		// Style 0 outlines the bounds, 1 paints three nested layers, 2 fills the whole area with
		// highlightColor, and any other value draws nothing.
		switch ( style )
		{
			case 0:
				g.setColor( highlightColor );
				g.drawRect( bounds[ 0 ], bounds[ 1 ], bounds[ 2 ], bounds[ 3 ] );
			break;
			case 1 :
				// white edge, brown border, orange fill
				g.setColor( 0xFFFFFF );
				g.fillRect( bounds[ 0 ], bounds[ 1 ], bounds[ 2 ], bounds[ 3 ] );
				g.setColor( 0x945641 );
				// Each layer is inset one pixel per side, so width and height shrink by 2 per
				// layer; a 20x10 frame gives an 18x8 brown layer at +1 and a 16x6 orange layer at
				// +2.
				g.fillRect( bounds[ 0 ]+ 1, bounds[ 1 ]+ 1, bounds[ 2 ]- 2, bounds[ 3 ]- 2 );
				g.setColor( 0xF55F01 );
				g.fillRect( bounds[ 0 ]+ 2, bounds[ 1 ]+ 2, bounds[ 2 ]- 4, bounds[ 3 ]- 4 );
				break;
			case 2 :
				if ( bounds[ 3 ] > 5 )
				{
					int times= bounds[ 3 ] / 5;
					for ( int i= 0; i < times; i++ )
					{
					}
				}
				
				g.setColor( highlightColor );
				g.fillRect( bounds[ 0 ], bounds[ 1 ], bounds[ 2 ], bounds[ 3 ] );
				break;
			default :
				break;
				
		}

	} 
	
	public void onKey( int key )
	{}
	
	public void onPointerPressed( int x, int y )
	{} 
	
	public void onPointerReleased( int x, int y )
	{} 
	
	public void onPointerDragged( int x, int y )
	{} 
	
	public boolean contains( int x, int y )
	{
		int start_x= bounds[ 0 ];
		int end_x= bounds[ 0 ]+ getItemWidth();
		int start_y= bounds[ 1 ];
		int end_y= bounds[ 1 ]+ getItemHeight();
		// The comparisons are strict, so edge pixels miss: with x 10 and width 20 only 11 to 29
		// count as inside.
		if ( x> start_x&& x< end_x&& y> start_y&& y< end_y )
			return true;
		return false;
	}
	
	public void setStyle( int value )
	{
		style= value;
	}
	
	public int getItemHeight()
	{
		return bounds[3];
	} 
	public int getItemWidth()
	{
		return bounds[2];
	}
}
