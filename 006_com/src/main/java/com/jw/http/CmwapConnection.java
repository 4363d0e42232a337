/*
 * Implements HttpConnection by writing HTTP/1.1 by hand over a raw socket. The calls go in this
 * order: open parses host and port from the URL and opens the socket, then the setters store the
 * method and a few headers in fields. openOutputStream writes the request head and opens the input
 * stream, and the caller writes any body to the returned stream. openInputStream then reads the
 * status line and headers into fields and returns the body stream. Only after openInputStream do
 * getResponseCode, getHeaderField and getLength have data to return; close releases both streams
 * and the socket.
 */
package com.jw.http;

import com.sonyericsson.kx.KxMIDlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

public class CmwapConnection implements HttpConnection
{
    /**
     * Set by open through setScoket; close sets it to null.
     */
    private SocketConnection sc = null;
    /**
     * Request header values recorded by setRequestProperty; a null value means openOutputStream
     * leaves that header out.
     */
    String ContentLength = null;
    String ContentType = null;
    String UserAgent = "JoinWin Client 1.0";
    String Url = null;
    String responseHead = null;
    /**
     * Response headers read by parseInputStream, keyed by the exact name text, so lookups are
     * case-sensitive.
     */
    Hashtable headers = new Hashtable();

    /**
     * When true, openOutputStream adds Accept-Encoding once and then resets this flag, so it
     * applies only to the next request head written.
     */
    boolean bCompress = false;
    public void setCompress(boolean bCompress)
    {
        this.bCompress = bCompress;
    }

    private CmwapConnection(String url)
    {
        Url = url;
    }
    private void setScoket(SocketConnection sc1)
    {
        sc = sc1;
    }
    /**
     * Reports whether the input stream has bytes ready without blocking; before openOutputStream
     * has run, in is null and the answer is false.
     */
    public boolean dataReceived() throws Exception
    {
        if(in == null)
            return false;
        if(in.available() != 0)
        {
            System.out.println("Available:" + in.available());
            return true;
        }
        System.out.println("Available:" + in.available());
        return false;
    }
    public static CmwapConnection open(String sURL)
    throws Exception
    {
        if(KxMIDlet.Debug)
            System.out.println("CmwapConnection:" + sURL);
        CmwapConnection cc = new CmwapConnection(sURL);

        String sHost = parseHost(sURL);
        SocketConnection sc = (SocketConnection)Connector.open("socket://" + sHost, Connector.READ_WRITE, true);
        cc.setScoket(sc);
        return cc;
    }

    /**
     * Only these four keys, matched case-sensitively, are kept; any other key is dropped and never
     * sent.
     */
    public void setRequestProperty(String sKey, String sValue) throws java.io.IOException
    {
        if(sKey.equals("Content-Length"))
            ContentLength = sValue;
        else if(sKey.equals("User-Agent"))
            UserAgent = sValue;
        else if(sKey.equals("Content-Type"))
            ContentType = sValue;
        else if(sKey.equals("X-online-Host"))
            xonline = sValue;
    }
    /**
     * Written verbatim as the first word of the request line.
     */
    String strRequestMode = "GET";
    public void setRequestMethod(String sMethod) throws java.io.IOException
    {
        strRequestMode = sMethod;
    }
    String xonline = null;
    /**
     * Opened in openOutputStream, alongside the output stream, so openInputStream returns null if
     * called first.
     */
    InputStream in;
    /**
     * Last header-section line that had no colon, which is normally the status line such as
     * "HTTP/1.1 200 OK"; getResponseCode parses it.
     */
    String response;
    /**
     * Builds the whole request head and writes it before returning, so the caller must write only
     * the body to the returned stream. Connection: close means the server ends the body by closing
     * the socket.
     */
    public OutputStream openOutputStream() throws java.io.IOException
    {
        String sHost = parseHost(Url);
        String strIn = strRequestMode + " " + parseUrl(Url) + " HTTP/1.1\r\n";
        strIn = strIn + "Host: " + sHost + "\r\n";
        if(xonline != null)
            strIn = strIn + "X-online-Host: " + xonline + "\r\n";
        if(ContentLength != null)
            strIn = strIn + "Content-Length: " + ContentLength +"\r\n";
        if(ContentType != null)
            strIn = strIn + "Content-Type: " + ContentType + "\r\n";
        strIn = strIn + "User-Agent: " + UserAgent + "\r\n";
        if(bCompress)
        {
            strIn += "Accept-Encoding: gzip, deflate\r\n";
            bCompress = false;
        }
        strIn += "Connection: close\r\n";
        strIn += "accept:*/*\r\n\r\n";
        OutputStream os = sc.openOutputStream();
        in = sc.openInputStream();
        os.write(strIn.getBytes());
        return os;
    }

    public synchronized InputStream openInputStream() throws IOException
    {
        if(in != null)
            return parseInputStream(in);
        return null;
    }
    /**
     * Consumes bytes up to and including the blank line that ends the headers, leaving dis at the
     * first body byte. bHeader true means a name is being read, and a ':' switches to reading the
     * value. Trace of "A: b\r\n\r\n": the value's CR stores A=b and sets crlf to 0x01, LF gives
     * 0x11, the next CR 0x12, the next LF 0x22, and the loop stops.
     */
    private InputStream parseInputStream(InputStream dis) throws IOException
    {
        StringBuffer responseBuf = new StringBuffer();
        String header = null;
        String value = null;
        boolean bHeader = true;
        // crlf counts line ends: +1 per CR, +0x10 per LF; 0x22 marks the empty line after the headers
        int ch, crlf = 0;
        // If the stream ends first, the loop exits with whatever headers were read.
        while((ch = dis.read()) != -1)
        {
            if(bHeader == false)
            {
                if(ch == '\r')
                {
                    // Only the first CR after value text stores the pair; later CRs just bump the
                    // counter.
                    if(crlf == 0)
                    {
                        value = responseBuf.toString();
                        if(value != null)
                            value = value.trim();
                        if(header != null)
                            header = header.trim();
                        if(value != null && header != null)
                        {
                            if(header.length() > 0)
                            {
                                // For a repeated header name the first value is kept and later
                                // ones are dropped.
                                if(!headers.containsKey(header))
                                {
                                    headers.put(header, value);
                                }
                                responseBuf = new StringBuffer();
                            }
                        }
                    }
                    crlf++;
                }
                else if(ch == '\n')
                {
                    crlf += 0x10;
                    bHeader = true;
                }
                else
                {
                    crlf = 0;
                    responseBuf.append((char)ch);
                }
            }
            else //Head field
            {
                if(ch == ':')
                {
                    header = responseBuf.toString();
                    responseBuf = null;
                    responseBuf = new StringBuffer();
                    bHeader = false;
                    crlf = 0;
                }
                else if(ch == '\r')//Cr
                {
                    // CR counts only when it directly follows the CRLF of a header line, i.e. on
                    // an otherwise empty line.
                    if(crlf == 0x11)
                        crlf++;
                }
                else if(ch == '\n')
                {
                    if(crlf == 0x12)
                        crlf += 0x10;
                    if(crlf == 0x22)//Two Crlf
                        break;
                    // A line with no colon ends here; the status line lands in response this way.
                    response = responseBuf.toString();
                    responseBuf = new StringBuffer();
                }
                else
                {
                    crlf = 0;
                    responseBuf.append((char)ch);
                }
            }
        }
        // The name and value must match exactly; "Chunked" or a different case is not recognised.
        String str = getHeaderField("Transfer-Encoding");
        if(str != null && str.compareTo("chunked") == 0)
        {
            // Chunked bodies are handed back wrapped in CmwapInputStream; any other body is
            // returned as the raw socket stream.
            return new CmwapInputStream(dis, 1);
        }
        return dis;
    }
    /**
     * Close errors are ignored and both fields are set to null, so a second call does nothing.
     */
    public synchronized void close() throws java.io.IOException
    {
        try
        {
            if(in != null)
            {
                in.close();
            }
        }
        catch(Exception e){}
        in = null;
        if(sc == null)
            return;
        try
        {
            sc.close();
        }
        catch(Exception e){}
        sc = null;
    }
    private static String parseHost(String sURL)
    {
        if(sURL.indexOf("http://") == -1)
            return null;
        int nEnd = sURL.indexOf('/',7);
        String sHost = sURL.substring(7, nEnd == -1 ? sURL.length() : nEnd);
        if(sHost.indexOf(":") > 0)
            return sHost;
        return sHost + ":80";
    }
    private static String parseUrl(String sURL)
    {
        if(sURL.indexOf("http://") == -1)
            return null;
        int nStart = sURL.indexOf('/',7);
        return nStart == -1 ? "/" : sURL.substring(nStart);
    }
    public String getURL()
    {
        return null;
    }

    public String getProtocol()
    {
        return null;
    }

    public String getHost()
    {
        return null;
    }

    public String getFile()
    {
        return null;
    }

    public String getRef()
    {
        return null;
    }

    public String getQuery()
    {
        return null;
    }

    public int getPort()
    {
        return 0;
    }

    public String getRequestMethod()
    {
        return null;
    }

    public String getRequestProperty(String s)
    {
        return null;
    }

    /**
     * For "HTTP/1.1 404 Not Found" the text between the first two spaces, " 404", is trimmed and
     * parsed to 404. It returns 0 before openInputStream, for a status line with no reason phrase,
     * or for a code that is not numeric.
     */
    public int getResponseCode() throws IOException
    {
        if(response == null || response.length() <= 0)
            return 0;

        if(response.startsWith("HTTP"))
        {
            int nPos = response.indexOf(" ");
            if(nPos > 0)
            {
                int nPos1 = response.indexOf(" ", nPos + 1);
                if(nPos1 > 0)
                {
                    String str = response.substring(nPos, nPos1);
                    System.out.println("response:" + str);
                    try
                    {
                        str = str.trim();
                        int n = Integer.parseInt(str);
                        return n;
                    }
                    catch(Exception e)
                    {
                    }
                    return 0;
                }
                return 0;
            }
            return 0;
        }
        return 0;
    }

    public String getResponseMessage() throws IOException
    {
        return null;
    }

    public long getExpiration() throws IOException
    {
        return 0;
    }

    public long getDate() throws IOException
    {
        return 0;
    }

    public long getLastModified() throws IOException
    {
        return 0;
    }

    /**
     * Returns headers only after openInputStream; the name must match the server's spelling
     * exactly.
     */
    public String getHeaderField(String s)
    {
        if(headers.containsKey(s))
            return (String)headers.get(s);
        return null;
    }

    public int getHeaderFieldInt(String name, int def) throws IOException
    {
        return 0;
    }

    public long getHeaderFieldDate(String s, long l) throws IOException
    {
        return 0;
    }

    public String getHeaderField(int i) throws IOException
    {
        return null;
    }

    public String getHeaderFieldKey(int i) throws IOException
    {
        return null;
    }

    public String getType()
    {
        return null;
    }

    public String getEncoding()
    {
        return null;
    }

    /**
     * Returns the parsed Content-Length, or -1 when it is absent or not an integer, such as in
     * chunked responses.
     */
    public long getLength()
    {
        if(!headers.containsKey("Content-Length"))
            return -1;
        String s = (String)headers.get("Content-Length");
        try
        {
            int nResult = Integer.parseInt(s);
            return nResult;
        }
        catch(Exception e)
        {
            return -1;
        }
    }

    public DataInputStream openDataInputStream() throws IOException
    {
        return null;
    }

    public DataOutputStream openDataOutputStream() throws IOException
    {
        return null;
    }
}
