/*
 * A selectable row that shows a caption wrapped into lines, then a phone number, with an optional
 * icon on the left. The constructor wraps the caption at BaseScreen.bottomMargin and trims the
 * number; drawItem and getItemHeight both read lines, phoneNumber, font and
 * AppConfig.selectedIcon, so their sizes must agree. drawItem needs AppConfig.selectedIcon to be
 * loaded. Key 5 or any pointer press reports the item through actionHandler.onItemChanged.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PhoneLinkItem extends UiItem
{ 
	public Font font= null;
	// caption wrapped into rows
	public String[] lines= null;
	public int bgColor= 0;
	public String phoneNumber= "123456";
	
	public boolean showIcon= true;
	
	public PhoneLinkItem( String title, String numText, Font font, String align )
	{
		super( 0, 22, 0, 0 );
		caption= title;
		
		if ( font== null )
			this.font= defaultFont;
		else
			this.font= font;
		this.align= align;
		type= 33;
		
		if ( caption!= "" )
			lines= TextWrapUtil.splitIntoRows( this.font, caption, BaseScreen.bottomMargin );
		else
			lines= null;
		
		// A missing number leaves phoneNumber null, which makes drawItem and getItemHeight skip
		// the number row.
		if ( numText!= null&& numText!= "" )
			phoneNumber= numText.trim();
		else
			phoneNumber= null;
	} 
	
	public void onKey( int keyCode )
	{
		// Only key code 5 triggers the action; every other key is ignored.
		if ( keyCode== 5 )
		{			
			actionHandler.onItemChanged( this, keyCode );
		}		

	}
	
	public void onPointerPressed( int x, int y )
	{
		// A tap reuses the key path, so pressing acts like key 5 without checking contains.
		this.onKey( 5 );
	} 
	
	public void onPointerReleased( int x, int y )
	{} 
	
	public void onPointerDragged( int x, int y )
	{
	} 
	
	public boolean contains( int x, int y )
	{
		int start_x= bounds[ 0 ];
		int end_x= bounds[ 0 ]+ getItemWidth();
		int start_y= bounds[ 1 ];
		int end_y= bounds[ 1 ]+ getItemHeight();
		if ( x> start_x&& x< end_x&& y> start_y&& y< end_y )
			return true;
		return false;
	} 
	
	public void drawItem( Graphics g )
	{
		g.setFont( font );
		g.setColor( textColor );
		
		int strLen= font.stringWidth( caption );
		
		// "0" keeps x, "1" centres the caption, anything else right-aligns it, and the result is
		// written back into bounds[0]; with screen width 240, caption width 40 and x 0, centring
		// gives 100.
		if ( align== "0" )
		{
			bounds[ 0 ]= bounds[ 0 ];
		} 
		else
			if ( align== "1" )
			bounds[ 0 ]=( ScreenCanvas.screenWidth- strLen- bounds[ 0 ] )/ 2;
		else
			bounds[ 0 ]= ScreenCanvas.screenWidth- strLen- bounds[ 0 ];
		
		int textHeight= getItemHeight();
		// The divider takes 10 pixels at the bottom, which must not count when centring text
		// against the icon.
		if ( divider== 1 )
			textHeight-= 10;
		
		// vertical offset between the text block and the icon
		int offset;
		// offset is half the height difference, so the shorter of text and icon is centred; text
		// 30 and icon 20 give 5.
		if ( textHeight > AppConfig.selectedIcon.getHeight() )
		{
			offset=(textHeight-AppConfig.selectedIcon.getHeight())/2;
		}
		else
		{
			offset=(AppConfig.selectedIcon.getHeight()-textHeight)/2;
		}
		
		if ( selected )
		{
			g.setColor( bgColor );
			// The highlight spans bottomMargin wide and stops 5 pixels above the item's bottom.
			g.fillRect( bounds[ 0 ], bounds[ 1 ], BaseScreen.bottomMargin, this.getItemHeight() - 5 );
			if ( showIcon )
				g.drawImage( AppConfig.selectedIcon, bounds[ 0 ], bounds[ 1 ] + offset, Graphics.LEFT | Graphics.TOP );
			
		} 
		else
		{
			if ( showIcon )
				g.drawImage( AppConfig.normalIcon, bounds[ 0 ], bounds[ 1 ] + offset, Graphics.LEFT | Graphics.TOP );
		} 
		g.setColor( textColor );
		
		int v= 0;
		int x= 0;
		if ( showIcon )
		{
			if ( lines!= null )
			{
				for ( int i= 0; i< lines.length; i++ )
				{
					g.drawString( lines[ i ], bounds[ 0 ]+ AppConfig.selectedIcon.getWidth()+ 2, bounds[ 1 ]+ offset+ v, Graphics.LEFT | Graphics.TOP );
					// x ends 4 pixels after the current row, so the number is drawn on the same
					// row as the last caption line.
					x= bounds[ 0 ]+ AppConfig.selectedIcon.getWidth()+ 2+ font.stringWidth( lines[ i ] )+ 4;
					if ( i!= lines.length- 1 )
						v+= font.getHeight()+ 1;
				} 
			} 
		} 
		g.setColor( highlightColor );
		
		if ( phoneNumber!= null )
		{
			if (!showIcon)
			{
				// Without the icon no caption rows are drawn, but the number still starts one icon
				// width plus 2 pixels in.
				x= bounds[ 0 ]+ AppConfig.selectedIcon.getWidth()+ 2 ;
			}
			
			g.drawString( phoneNumber, x, bounds[ 1 ]+ offset+ v, Graphics.LEFT | Graphics.TOP );
		} 
		
		if ( this.divider== 1 )
		{
			// The divider is drawn only when the icon is hidden, 6 pixels above the item's bottom.
			if (!showIcon)
				drawDivider( g, bounds[ 1 ]+ getItemHeight()- 6 );
		}
		
	} 
	
	public int getItemHeight()
	{
		// n caption lines add n-1 row heights, because the last line shares its row with the
		// number; 3 lines, font height 12 and a number give 26+13=39, so height is 41, or 51 with
		// a divider, unless the icon is taller.
		int v1= 0;
		if ( lines!= null )
		{
			for ( int i= 0; i< lines.length; i++ )
			{
				if ( i!= lines.length- 1 )
					v1+= font.getHeight()+ 1;
			} 
		} 
		if ( phoneNumber!= null )
			v1+= font.getHeight()+ 1;
		if ( AppConfig.selectedIcon!= null&&AppConfig.selectedIcon.getHeight() > v1 )
		{
			if ( divider== 1 )
				return AppConfig.selectedIcon.getHeight()+2+ 10;
			else
				return AppConfig.selectedIcon.getHeight()+2;
		} 
		else
		{
			if ( divider== 1 )
				return v1+ 2+ 10;
			else
				return v1+2;
		}

	}

	public int getItemWidth()
	{
		// Width is always bottomMargin, whatever the text length.
		return BaseScreen.bottomMargin;
	} 
	public void setBgColor( int value )
	{
		bgColor= value;
	} 
}
