/*
 * Fetches an HTTP resource on a worker thread and reports the outcome to a ResourceCallback. The
 * constructor records the mode, URL and callback, clears the shared cancellation flag and starts
 * the thread. run then checks and optionally rewrites the URL and, in mode 2, reads the response
 * text through readBody, which opens the connection with openConnection and drains it with
 * readStream. Failures are reported through onProgress, while a result goes to onStream, onImage
 * or onText according to the mode. The callback, cancellation flag, request id and X-Online-Host
 * value are static, so all fetchers share them and cancel affects whichever fetch is running.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public class HttpFetcher implements Runnable {

    /**
     * Selects which callback run delivers to after the fetch: 0 onStream, 1 onImage (which also
     * sets wapMode), 2 onText.
     */
    private int mode = 0;
    /**
     * Static id handed to every callback method, shared by all fetchers.
     */
    private static int requestId;

    /**
     * Static, so each new fetcher replaces the callback that cancel and any running fetcher report
     * to.
     */
    public static ResourceCallback callback;

    private String url;
    private String body;
    private String method;

    private boolean rewriteUrl = false;
    private boolean wapMode = false;
    /**
     * Static cancellation flag: cancel sets it, each constructor clears it, and run,
     * openConnection and readBody check it between steps to stop without delivering a result.
     */
    private static boolean cancelled;

    /* value for the X-Online-Host header when the request goes through the gateway */
    private static String onlineHost = "";
    /**
     * Charset that openConnection checks the body against and readBody uses to decode the response
     * bytes.
     */
    private String encoding = "UTF-8";

    public Thread worker;

    /**
     * Built with 30*1000 and this fetcher; openConnection starts it, the WML reconnect loop resets
     * it, and the exit paths stop it.
     */
    public TimeoutTimer watchdog = new TimeoutTimer(30*1000,this);
        
    /**
     * Creates a fetcher and immediately runs the request in a new thread.
     *
     * @param type request type
     * @param url
     * @param callback network fetcher callback
     */
    public HttpFetcher(int type, String url, ResourceCallback callback) {
        mode = type;
        wapMode = false;
        // Clearing the static flag here means creating a new fetcher undoes any earlier cancel.
        cancelled = false;
        if (mode == 1) {
            wapMode = true;
        }
        this.callback = callback;
        this.url = url;
        method = "POST";
        AppMain.updateLoginForm(false);
        // Started last so the thread sees mode, url and callback already assigned.
        startWorker();
    }

    public void startWorker() {
        worker =new Thread(this);
        worker.start();
    }
    public void run() {
        // Only plain http URLs are fetched; a null URL or any other scheme reports onProgress and
        // ends without opening a connection.
        if (url == null || !url.startsWith("http://")) {
            callback.onProgress(requestId);
            watchdog.stopTimer();
            return;
        }
        // Must happen before openConnection, because resolveUrl may set the static onlineHost
        // value that openConnection sends as a header.
        url = resolveUrl(url);
        System.out.println("url="+url);
        // A null body becomes empty so the encoding check in openConnection has a string to work
        // on.
        body = body == null ? "" : body;
        String textResponse = null;
        Image imageResponse = null;
        InputStream connectionInputStream = null;

        try {
            switch (mode) {
                case 2: {
                    textResponse = readBody();
                    break;
                }
            }
            watchdog.stopTimer();
        } catch (SecurityException se) {
            callback.onProgress(requestId);
            watchdog.stopTimer();
            return;
        } catch (Exception e) {
            callback.onProgress(requestId);
            watchdog.stopTimer();
            return;
        }
        // A cancel during the read skips delivery; cancel has already sent onFinish to the
        // callback.
        if (cancelled == false) {
            watchdog.stopTimer();

            /* do the output .. */
            AppMain.updateLoginForm(false);
            switch (mode) {

                case 0: {
                    callback.onStream(connectionInputStream,requestId);
                    break;

                }
                case 1: {
                    callback.onImage(imageResponse,requestId);
                    break;
                }
                case 2: {
                    
                    // A null text means readBody failed or was cut short, and that is reported
                    // through onProgress instead.
                    if(textResponse!=null){
                        callback.onText(textResponse,requestId);} else
                        callback.onProgress(requestId);
                    break;
                }

            }
            if (cancelled == true) {
                 watchdog.stopTimer();
            }
        } else {
            watchdog.stopTimer();
        }

    }

    /**
     * Sets the shared flag that the worker checks between steps and sends onFinish at once; it
     * does not interrupt the worker thread.
     */
    public static void cancel() {
        cancelled = true;
        if (callback != null) {
            callback.onFinish(requestId);
        }
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    private HttpConnection openConnection() {
        
        if (cancelled == true) {
            watchdog.stopTimer();
            return null;
        }
        try {
            // Only tests that the body can be encoded with encoding; an unsupported charset
            // returns null before the watchdog is started.
            body.getBytes(encoding);
        } catch (UnsupportedEncodingException ex) {
            return null;
        }
        HttpConnection returnConnection = null;
        /* create the new connection ... */
        Object output = null;
         watchdog.start();
        while (returnConnection == null) {
            try {

                int accessMode = Connector.READ_WRITE;

                // The third argument asks for timeout exceptions, which the generic catch below
                // turns into onProgress and a null result.
                returnConnection = (HttpConnection) Connector.open(url, accessMode, true);

                /* set request headers ..*/
                if(onlineHost !=""){
                        returnConnection.setRequestProperty("X-Online-Host", onlineHost);
                }

                // With MIDP's HttpConnection, reading a header sends the request, so this is where
                // the network exchange happens; the header is looked up in two casings.
                String contenttype = returnConnection.getHeaderField("content-type");
                if (contenttype == null) {
                    contenttype = returnConnection.getHeaderField("Content-type");
                }
                /* reconnect while a WML page is returned */
                while (contenttype.indexOf("vnd.wap.wml") > 0) {
                    watchdog.resetTimer();
                    returnConnection = (HttpConnection) Connector.open(url, accessMode, true);
                    if(onlineHost !=""){
                        returnConnection.setRequestProperty("X-Online-Host", onlineHost);
                    }
                    // A null content type from both lookups makes the loop condition throw, which
                    // ends in the NullPointerException handler with onProgress and null.
                    contenttype = returnConnection.getHeaderField("content-type");
                    if (contenttype == null) {
                        contenttype = returnConnection.getHeaderField("Content-type");
                    }
                }



                // Checked after the request so that a cancel during connecting returns null
                // instead of a connection.
                if (cancelled == true) {
                    watchdog.stopTimer();
                    return null;
                }
            } catch (SecurityException se) {
                callback.onProgress(requestId);
               watchdog.stopTimer();
                return null;
            } catch (NullPointerException ne) {
                callback.onProgress(requestId);
                watchdog.stopTimer();
                return null;
            } catch (Exception e) {
                callback.onProgress(requestId);
               watchdog.stopTimer();
                return null;
            }
        }
        return returnConnection;
    }

    /**
     * Returns the decoded response text, or null on cancellation, connection failure, short read,
     * close error or decode error.
     */
    private String readBody() {
        if (cancelled == true) {
            watchdog.stopTimer();
            return null;
        }

        HttpConnection connection = openConnection();
        if (cancelled == true) {
            watchdog.stopTimer();
            return null;
        }
        AppMain.updateLoginForm(false);
        if (connection == null) {
            return null;
        }
        byte[] buffer = null;
        /* extract the body ... */
        String returnValue = null;

        InputStream conInStream = null;
        int ch = -1;
        try {

            if (cancelled == false) {
               // Stopped before the body is read, so the watchdog only runs while the connection
               // is opened and the headers are received.
               watchdog.stopTimer();
                conInStream = connection.openInputStream();
                // getLength gives -1 when the server sends no length, which makes readStream read
                // until the end of the stream.
                buffer = readStream(conInStream, (int) connection.getLength());
               if (cancelled == true) {
                        watchdog.stopTimer();
                    return null;

                }
                AppMain.updateLoginForm(false);
            }

        } catch (Exception e) {
            callback.onProgress(requestId);
            watchdog.stopTimer();
            return null;

        } finally {
            /* close the connection .. */
            try {
                if (conInStream != null) {
                    conInStream.close();
                }
            } catch (Exception e) {
                // A return inside finally ends the method, so a close failure yields null even
                // when the body was read in full.
                return null;

            } finally {
                conInStream = null;
            }
            try {
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
            } catch (Exception e) {
                return null;

            }
        }
        try {
            // Decodes with encoding, UTF-8 unless changed; a null buffer means readStream failed.
            returnValue = buffer != null ? new String(buffer, encoding) : null;
        } catch (Exception e) {
            e.printStackTrace();
            callback.onProgress(requestId);
            watchdog.stopTimer();
            return null;
        }
        if(cancelled==true){
            watchdog.stopTimer();
            return null;}
        AppMain.updateLoginForm(false);
        return returnValue;

    }

    /**
     * When rewriting is enabled, points the request at the gateway proxy
     * 10.0.0.172 and keeps the original host for the X-Online-Host header.
     */
    private String resolveUrl(String baseUrl) {

        if(rewriteUrl)
        {
            String hostPath = baseUrl.substring(baseUrl.indexOf("http://")+7);
            int hostPathSlashIndex = hostPath.indexOf("/");
            if (hostPathSlashIndex != -1) {
                onlineHost = hostPath.substring(0,hostPathSlashIndex);
                hostPath = hostPath.substring(hostPathSlashIndex+1);
                baseUrl =  "http://10.0.0.172:80/" + hostPath;
            }else{
                baseUrl = "http://10.0.0.172:80/";
                onlineHost = hostPath;
            }
        }
        return baseUrl;
    }

    /**
     * Public failure hook; unlike the internal failure paths, it skips onProgress after a cancel,
     * since cancel already sent onFinish.
     */
    public void fail() {
       if (cancelled == false) {
           callback.onProgress(requestId);
       }
       watchdog.stopTimer();
    }

    /**
     * Reads exactly inputLength bytes when the length is positive, otherwise until the end of the
     * stream.
     */
    private byte[] readStream(InputStream input, int inputLength) {

        ByteArrayOutputStream bos;
        byte[] redirectBuffer = null;
        int bytesRead;
        int totalBytes = 0;
        try {
            if (inputLength > 0) {
                redirectBuffer = new byte[inputLength];
                // read may return fewer bytes than asked for, so the loop adds them up: for length
                // 100, reads of 60 and 40 fill the buffer, but if the stream ends after 60,
                // totalBytes stays 60 and null is returned.
                while ((totalBytes != inputLength) && (bytesRead = input.read(redirectBuffer,
                                                totalBytes, inputLength - totalBytes)) != -1) {
                    totalBytes = totalBytes + bytesRead;
                }
                if (totalBytes != inputLength) {
                    return null;
                }
            } else {
                bos = new ByteArrayOutputStream();
                // An unknown length (0 or -1) falls back to a byte-at-a-time copy into a growing
                // buffer.
                while ((bytesRead = input.read()) != -1) {
                    bos.write(bytesRead);
                }
                bos.close();
                redirectBuffer = bos.toByteArray();
            }

        } catch (Exception e) {
            // I/O errors report onProgress here, and readBody then returns null for the missing
            // buffer.
            callback.onProgress(requestId);
            return null;
        }

        return redirectBuffer;
    }

}
