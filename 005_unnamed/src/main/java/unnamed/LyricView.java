/*
 * Loads an LRC lyric file for the current track and shows the line at the playback time between
 * its neighbours. The file comes from the music root directory when the track's flag is 0, or from
 * its lyric URL otherwise. load resets the 200-slot arrays and hands the source to parseStream,
 * which splits it into lines, feeds each line to parseLine, then sorts texts and times together.
 * reset picks the current index from the player's time and fills visibleLines; refreshDisplay
 * wraps those three strings into columns, which paint stacks vertically with the middle one in
 * white.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Graphics;

// 歌词显示
public final class LyricView extends CanvasItem
{
    /**
     * Lyric texts, index-aligned with lineTimes; a slot stays null for a closed bracketed tag that
     * is not recognised.
     */
    private String[] lyricLines;
    /**
     * Start times in whole seconds (minutes * 60 + seconds); slots that parseLine never fills stay
     * 0.
     */
    private int[] lineTimes;
    /**
     * Number of slots filled so far; parseLine stops adding once this reaches the array length.
     */
    private int lineCount;

    /**
     * Previous, current and next lyric text, in that order.
     */
    private String[] visibleLines = new String[3];
    private boolean lyricsReady;
    /**
     * Wrapped pieces of each visibleLines entry, built by wrapLine; paint draws these, not
     * visibleLines itself.
     */
    private Vector[] columns;

    /**
     * Set by stop(); the read loop in parseStream checks it before each line.
     */
    private boolean stopped;
    private int currentIndex = 0;


    /**
     * The x and y arguments are not read; the view sits at 0,0 within its container and starts
     * with a placeholder middle line.
     */
    public LyricView( int x, int y, int width, int height )
    {
        columns = new Vector[] { new Vector(), new Vector(), new Vector() };

        this.x = 0;
        this.y = 0;
        this.width = width;
        this.height = height;

        visibleLines[0] = "";
        visibleLines[1] = "歌词未知";
        visibleLines[2] = "";
    }

    public void stop()
    {
        stopped = true;
    }

    /**
     * Replaces everything from the last '.' with .lrc, so song.mp3 gives song.lrc; a name without
     * a dot just gets .lrc appended.
     */
    private static String lrcFileName( String s )
    {
        int i = s.lastIndexOf( '.' );
        if( i != -1 ) s = s.substring( 0, i );
        return s + ".lrc";
    }

    // 根据歌曲信息加载对应歌词
    public void load( MediaInfo info )
    {
        // Each call starts over with fresh 200-slot arrays, so at most 200 lyric entries are kept
        // per track.
        lineCount = 0;

        lyricLines = new String[200];
        lineTimes = new int[200];

        lyricsReady = false;

        if( info.getFlag() == 0 )
        {
            // Only the track's file name is used: for /music/song.mp3 the search is for song.lrc,
            // matched exactly and case-sensitively among the entries listed in musicRootPath.
            int i1 = info.getPath().lastIndexOf( '/' );
            String s = info.getPath().substring( i1 + 1 );
            String s1 = lrcFileName( s );
            boolean flag = false;
            if( s1 != null )
            {
                Enumeration enumeration = FileSystem.list( MusicAppState.musicRootPath );
                for( ; (enumeration != null) && enumeration.hasMoreElements(); )
                {
                    String s3 = (String) enumeration.nextElement();
                    if( s3.equals( s1 ) )
                    {
                        flag = true;
                        break;
                    }
                }

            }
            // Without a match, lyricsReady stays false, so reset leaves the not-found message on
            // screen.
            if( !flag )
            {
                visibleLines[0] = "";
                visibleLines[1] = "歌词未找到";
                visibleLines[2] = "";

                refreshDisplay();
                return;
            }
            s1 = lrcFileName( s );
            parseStream( FileSystem.open( MusicAppState.musicRootPath + s1 ) );
        }
        else
        {
            if( !info.getLyric().equals( "" ) )
            {
                HttpConnection httpconnection = HttpUtil.open( info.getLyric(), null );
                // Any code other than 200, including -100 from a failed open, closes the
                // connection and returns without touching the visible lines.
                if( HttpUtil.getResponseCode( httpconnection ) != 200 )
                {
                    ConnectionUtil.closeConnection( httpconnection );
                    return;
                }
                parseStream( httpconnection );
            }
            else
            {
                visibleLines[0] = "";
                visibleLines[1] = "歌词未找到";
                visibleLines[2] = "";

                refreshDisplay();
            }
        }
    }

    public void clear()
    {
        visibleLines[0] = visibleLines[1] = visibleLines[2] = "";

        for( int i = 0; i < columns.length; i++ )
        {
            if( columns[i] != null ) columns[i].removeAllElements();
        }

        lyricsReady = false;
    }

    public void reset()
    {
        if( MusicAppState.playlistStore.getPlayPosition() != 400 && MusicAppState.playlistStore.getPlayPosition() != 300 )
            return;
        if( !lyricsReady )
            return;
        // Finds the first entry whose time is later than now and shows the entry before it. With
        // times 0, 12 and 20 and a time of 15, j stops at 20, so 12 becomes current with 0 above
        // and 20 below. Because the arrays span all 200 slots, unfilled zero-time slots sort to
        // the front. If no time is later, the loop ends without a break and the visible lines stay
        // as they were.
        int i = (int) MusicAppState.playlistStore.getTime();

        for( int j = 0; j < lineTimes.length; j++ )
        {
            if( lineTimes[j] <= i )
                continue;
            currentIndex = --j;
            // When the very first entry is already later than now, j becomes -1 and is clamped to
            // 0, leaving the top line empty.
            if( currentIndex < 0 )
                currentIndex = 0;
            if( currentIndex == 0 )
                visibleLines[0] = "";
            else
                visibleLines[0] = lyricLines[currentIndex - 1];
            visibleLines[1] = lyricLines[currentIndex];
            if( currentIndex + 1 < lineTimes.length )
                visibleLines[2] = lyricLines[currentIndex + 1];
            else
                visibleLines[2] = "";
            break;
        }

        refreshDisplay();
    }

    public void onKeyPressed( int i, int j )
    {
    }

    public void onKey( int i )
    {
    }

    public void paint( Graphics g, int absX, int absY )
    {
        // Wrapped pieces are stacked downward from the top, each advancing by the font height plus
        // one pixel; the caller's clip is saved here and restored at the end.
        int yOff = absY + y;

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        g.setClip( x + absX, y + absY, width, height );

        for( int col = 0; col < visibleLines.length; col++ )
        {
            if( col == 1 )
                g.setColor( 0xffffff );
            else
                g.setColor( 0x848484 );

            g.setFont( MusicAppState.smallFont );

            for( int row = 0; row < columns[col].size(); row++ )
            {
                String text;

                if( (text = (String) columns[col].elementAt( row )) != null )
                {
                    g.drawString( text, x + absX + width / 2, yOff, g.HCENTER | g.TOP );

                    yOff += MusicAppState.smallFontHeight + 1;
                }
            }

        }

        g.setClip( clipX, clipY, clipW, clipH );
    }

    /**
     * Breaks text greedily by character width: with width 100 and 12-pixel characters, eight
     * characters (96 px) fit and the ninth starts a new piece. Text that fits as a whole is added
     * unchanged, and the target vector is emptied first in both cases.
     */
    private void wrapLine( String text, Vector lines )
    {
        try
        {
            StringBuffer tmp = null;
            lines.removeAllElements();

            if( MusicAppState.smallFont.stringWidth( text ) > width )
            {
                int curWidth = 0;
                tmp = new StringBuffer();

                for( int i = 0; i < text.length(); i++ )
                {
                    char c = text.charAt( i );
                    int cw = MusicAppState.smallFont.charWidth( c );

                    if( curWidth + cw > width )
                    {
                        lines.addElement( tmp.toString() );

                        tmp.setLength( 0 );
                        tmp.append( c );
                        curWidth = 0 + cw;
                    }
                    else
                    {
                        tmp.append( c );

                        curWidth += cw;
                    }
                }

                if( tmp.length() > 0 ) lines.addElement( tmp.toString() );
            }
            else
            {
                lines.addElement( text );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Null entries, such as texts of unrecognised tags, are wrapped as empty strings, so all three
     * columns are rebuilt.
     */
    private void refreshDisplay()
    {
        if( visibleLines[0] != null ) wrapLine( visibleLines[0], columns[0] );
        else wrapLine( "", columns[0] );

        if( visibleLines[1] != null ) wrapLine( visibleLines[1], columns[1] );
        else wrapLine( "", columns[1] );

        if( visibleLines[2] != null ) wrapLine( visibleLines[2], columns[2] );
        else wrapLine( "", columns[2] );
    }

    private void parseLine( String line )
    {
        // This cap also bounds the recursion at the end of the method.
        if( lineCount >= lyricLines.length || lineCount >= lineTimes.length ) return;

        int i = line.indexOf( "[" );

        // A timestamp has its colon exactly three characters after the first '[', as in
        // [01:23.45]. Anything else, or any line ending in ']', is treated as a tag or plain text
        // with time 0.
        if( line.endsWith( "]" ) || line.indexOf( ":" ) != i + 3 )
        {
            String s2 = null;

            if( line.indexOf( "[ar:" ) != -1 ) s2 = "艺人：";
            else if( line.indexOf( "[ti:" ) != -1 ) s2 = "歌曲：";
            else if( line.indexOf( "[al:" ) != -1 ) s2 = "专辑：";
            else if( line.indexOf( "[by:" ) != -1 ) s2 = "歌词制作：";

            // For a closed tag such as [ar:Name], the text after the last ':' is shown behind an
            // artist, title, album or lyric-author label; any other closed tag leaves a null text.
            if( line.lastIndexOf( ']' ) > line.lastIndexOf( '[' ) )
            {

                if( s2 != null ) lyricLines[lineCount] = s2

                        + line.substring( line.lastIndexOf( ':' ) + 1, line.lastIndexOf( ']' ) );
                else lyricLines[lineCount] = null;
            }
            else
            {
                if( line == null ) DebugLog.log( "NUll" );
                // Text with no closing bracket after its last '[' is kept verbatim.
                lyricLines[lineCount] = line;
            }

            if( line.indexOf( "[offset:" ) != -1 ) lyricLines[lineCount] = "-------------";

            lineTimes[lineCount] = 0;
        }
        else
        {
            //标准歌词，带时间戳
            if( line.indexOf( "]" ) == i + 9 )
            {
                // The position of ']' tells how many fraction digits follow the seconds, and
                // integer division drops them. For example, [01:23.45]Hi at i = 0 gives 60 + 23 +
                // 45/100 = 83 seconds. The text is taken after the last ']'.
                lyricLines[lineCount] = line.substring( line.lastIndexOf( ']' ) + 1 );
                lineTimes[lineCount] = Integer.parseInt( line.substring( i + 1, i + 3 ) ) * 60
                        + Integer.parseInt( line.substring( i + 4, i + 6 ) )

                        + (Integer.parseInt( line.substring( i + 7, i + 9 ) ) / 100);
            }
            else if( line.indexOf( "]" ) == i + 10 )
            {
                lyricLines[lineCount] = line.substring( line.lastIndexOf( ']' ) + 1 );
                lineTimes[lineCount] = Integer.parseInt( line.substring( i + 1, i + 3 ) ) * 60
                        + Integer.parseInt( line.substring( i + 4, i + 6 ) )

                        + (Integer.parseInt( line.substring( i + 7, i + 10 ) ) / 1000);
            }
            else if( line.indexOf( "]" ) == i + 8 )
            {
                lyricLines[lineCount] = line.substring( line.lastIndexOf( ']' ) + 1 );
                lineTimes[lineCount] = Integer.parseInt( line.substring( i + 1, i + 3 ) ) * 60
                        + Integer.parseInt( line.substring( i + 4, i + 6 ) )

                        + (Integer.parseInt( line.substring( i + 7, i + 8 ) ) / 10);
            }
            else if( line.indexOf( "]" ) == i + 6 )
            {
                lyricLines[lineCount] = line.substring( line.lastIndexOf( ']' ) + 1 );
                lineTimes[lineCount] = Integer.parseInt( line.substring( i + 1, i + 3 ) ) * 60
                        + Integer.parseInt( line.substring( i + 4, i + 6 ) );
            }
        }

        // lineCount advances even when no timestamp branch matched; that slot keeps null text and
        // time 0.
        lineCount++;

        // Repeated timestamps are handled by cutting through the first ']' and parsing the rest
        // again: [00:10][00:20]Hi fills two slots, both Hi, at 10 and 20 seconds.
        line = line.substring( line.indexOf( "]" ) + 1 );

        if( line.indexOf( "[" ) != -1 ) parseLine( line );
    }

    /**
     * Bubble sort over the whole arrays, swapping each text with its time so pairs stay aligned;
     * equal times keep their order because only strictly greater times are swapped.
     */
    private static void sortByTime( int atimes[], String as[] )
    {
        int len = atimes.length;

        for( int m = len - 1; m > 0; m-- )
        {
            for( int n = 0; n < m; n++ )
            {
                if( atimes[n] > atimes[n + 1] )
                {
                    int j1 = atimes[n];
                    atimes[n] = atimes[n + 1];
                    atimes[n + 1] = j1;
                    String s2 = as[n];
                    as[n] = as[n + 1];
                    as[n + 1] = s2;
                }
            }
        }
    }

    public void onPointerPressed( int x, int y )
    {
    }

    private void parseStream( InputConnection inputconnection )
    {
        InputStream datainputstream;
        datainputstream = ConnectionUtil.openInputStream( inputconnection );
        byte buffer[] = new byte[3072];
        boolean flag = false;

        // Cleared here so a stop() from an earlier load does not end this parse.
        stopped = false;

        String line = null;

        try
        {
            // UTF-8 BOM
            if( datainputstream.read() == 239 && datainputstream.read() == 187
                    && datainputstream.read() == 191 )
            {
                // Only the exact three-byte UTF-8 mark selects UTF-8 decoding; otherwise every
                // line is decoded as GBK.
                flag = true;
            }

            while( !stopped )
            {
                boolean flag1 = flag;
                byte abyte0[] = buffer;
                InputStream datainputstream1 = datainputstream;
                int i = 0;

                int j = 0;

                // Reads one line byte by byte up to LF, dropping CR. Bytes beyond the 3072-byte
                // buffer are discarded, and a late LF overwrites the last stored byte so the
                // length rule below still holds.
                for( ; (j = datainputstream1.read()) != -1; )
                {
                    if( j == 13 )
                        continue;
                    if( i < abyte0.length )
                        abyte0[i++] = (byte) j;
                    else if( j == 10 )
                        abyte0[i - 1] = (byte) j;
                    if( j == 10 )
                        break;
                }

                line = null;
                // The trailing LF is excluded: ab\r\n stores a, b, LF with i = 3 and yields len 2.
                // At end of input there is no LF, so all i bytes count.
                int len = (j == -1) ? i : i - 1;
                // End of input with nothing buffered leaves line null, which ends the loop.
                if( j != -1 || i > 0 )
                    if( flag1 )
                    {
                        line = StringCodec.decodeUtf8( abyte0, 0, len );
                    }
                    else
                    {
                        byte lineGBK[] = new byte[len];
                        System.arraycopy( abyte0, 0, lineGBK, 0, len );

                        GbkDecoder reader = new GbkDecoder();
                        line = reader.convert( lineGBK );
                    }
                if( line != null )
                {
                    // Lines of zero or one character, such as blank lines, are skipped.
                    if( line.length() > 1 ) parseLine( line );
                }
                else break;
            }

            // Sorting is skipped after stop(), but lyricsReady is still set. Any exception from a
            // line, such as a non-numeric timestamp, jumps to the catch and leaves lyricsReady
            // false with the arrays unsorted.
            if( !stopped ) sortByTime( lineTimes, lyricLines );

            lyricsReady = true;
        }
        catch( Exception e )
        {
            DebugLog.log( "[parseLRC]" + e.toString() );
        }
        finally
        {
            try
            {
                // Stream and connection are closed whether parsing finished, was stopped or
                // failed.
                if( datainputstream != null ) datainputstream.close();
            }
            catch( Exception e )
            {
            }
            ConnectionUtil.closeConnection( inputconnection );
        }
    }
}
