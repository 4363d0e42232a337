/*
 * Vertical ten-segment volume meter that changes the player volume through playlistStore from key
 * codes, drag directions or a pointer position. markActive flags activity and the next reset
 * records the time; later reset calls send hideCommand to the container's listener once more than
 * 5000 ms have passed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * 音量调整所用的竖直滚动条
*/
public final class VolumeBar extends CanvasItem
{
    private int volume;
    private int barGap;
    private boolean resetPending;
    private long lastActivity;
    private MenuCommand hideCommand;

    /**
     * The first argument becomes the width and the height is fixed at 57; the second argument is
     * not read.
     */
    public VolumeBar( int height, int height0 )
    {
        hideCommand = new MenuCommand( 1, "over" );
        setWidth( height );
        setHeight( 57 );
        barGap = 3;
    }

    public void markActive( boolean flag )
    {
        resetPending = true;
    }

    public void setVolume( int i )
    {
        volume = i;
    }

    /**
     * The two codes are checked separately, so one call can step the volume twice.
     */
    public void update( int i, int j )
    {
        switch( j )
        {
            case 1: // '\001'
                MusicAppState.playlistStore.volumeUp();
                break;

            case 6: // '\006'
                MusicAppState.playlistStore.volumeDown();
                break;
            default:
                break;
        }

        switch( i )
        {
            case -14: // FFFFFFF2 番号
            case 29: // '\035'
                MusicAppState.playlistStore.volumeDown();
                break;

            case -13: // FFFFFFF3 番号
            case 28: // '\034'
                MusicAppState.playlistStore.volumeUp();
                break;
            default:

                break;
        }
    }

    public void onDrag( int i )
    {
        switch( i )
        {
            case 0: // '\0'
                MusicAppState.playlistStore.volumeUp();
                break;
            case 1: // '\001'
                MusicAppState.playlistStore.volumeDown();
                break;
            default:
                break;
        }
        DebugLog.log( "volume" );
    }

    public void reset()
    {

        if( resetPending )
        {
            lastActivity = System.currentTimeMillis();
            resetPending = false;
        }
        long l1 = System.currentTimeMillis();
        if( l1 - lastActivity > 5000L ) getContainer().listener.onResult( hideCommand,
                container, this );
    }

    public void handlePointer( int i, int j )
    {
        // Maps the pointer's y to a volume in steps of 10, with the top loudest: with height 57, k
        // is 5, so y = 23 gives 23/5 = 4 and volume 60.
        int k = height / 10;
        int l = (j / k) * 10;
        MusicAppState.playlistStore.setVolume( 100 - l );
    }

    public void paint( Graphics g, int i, int j )
    {
        g.setColor( color );
        g.fillRect( i + x, j + y, width, height );
        for( int c = 0; c < 10; c++ )
        {
            // Gray segments fill from the top and green ones from the bottom: volume 70 gives
            // three gray over seven green, each 4 pixels tall at 6-pixel steps.
            if( c < 10 - (volume / 10) ) g.setColor( 75, 75, 75 );
            else g.setColor( 116, 165, 37 );
            g.fillRect( i + x, j + y + c * 2 * barGap, width, barGap + 1 );
        }

    }
}
