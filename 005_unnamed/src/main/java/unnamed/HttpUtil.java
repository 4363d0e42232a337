/*
 * Opens HTTP connections through the MIDP Connector with optional request headers, and reads their
 * status code. Failure comes back as a value rather than an exception: open gives null and
 * getResponseCode gives -100.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// http 链接工具类
public final class HttpUtil
{
    public static HttpConnection open( String url, Hashtable headers )
    {
        HttpConnection conn = null;
        try
        {
            DebugLog.log( "connecting..." + url );

            conn = (HttpConnection) Connector.open( url );
            if( (headers != null) )
            {
                // Every key and value in headers must be a String; a failed cast is caught below
                // and the method returns null.
                Enumeration enumeration = headers.keys();
                while( enumeration.hasMoreElements() )
                {
                    String keyHead = (String) enumeration.nextElement();
                    conn.setRequestProperty( keyHead, (String) headers.get( keyHead ) );
                }
            }
        }
        catch( SecurityException se )
        {
            DebugLog.log( "[network] [getHttpConnection]" + se );
            return null;
        }
        catch( Exception e )
        {
            DebugLog.log( "[network] [getHttpConnection]" + e );
            return null;
        }
        return conn;
    }

    public static int getResponseCode( HttpConnection conn )
    {
        int code1 = -100;
        try
        {
            // A null conn from a failed open throws here and is caught, so the result stays -100.
            code1 = conn.getResponseCode();
        }
        catch( Exception exception )
        {
            DebugLog.log( "[network] [getResponseCode]" + exception );
        }
        return code1;
    }
}
