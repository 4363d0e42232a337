/*
 * Draws one string in white in the small font, clipped to the label's bounds, either centered
 * horizontally or offset pixels in from its left edge; the caller's clip is restored afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SingleLineLabel extends CanvasItem
{
    private String text;
    private boolean centered;
    private int offset;

    public SingleLineLabel( String s, int w, int h )
    {
        text = s;
        width = w;
        height = h;
    }

    /**
     * The flag argument is not read; this constructor always centers.
     */
    public SingleLineLabel( String s, int w, int h, boolean flag )
    {
        text = s;
        width = w;
        height = h;
        centered = true;
    }

    public void setText( String s )
    {
        text = s;
    }

    public void reset()
    {

    }

    public void onKeyPressed( int i, int j )
    {

    }

    public void onKey( int i )
    {

    }

    public void onPointerPressed( int i, int j )
    {

    }

    public void paint( Graphics g, int i, int j )
    {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.setClip( x + i, y + j, width, height );
        g.setColor( 0xffffff );
        g.setFont( MusicAppState.smallFont );
        // The else pairs with the inner if, so a null text draws nothing; anchor 0 means TOP|LEFT.
        if( text != null ) if( centered ) g.drawString( text, x + i + width / 2, y + j, g.HCENTER | g.TOP );
        else g.drawString( text, x + i + offset, y + j, 0 );
        g.setClip( cx, cy, cw, ch );
    }
}
