/*
 * Sends HTTP requests described by a DataRecord and turns each response into a result object
 * chosen by the request's type code. A caller stores a request with setRequest, which wakes the
 * waiting run loop; run then starts a new thread running a BackgroundTask built on this task.
 * execute builds fixed headers, optionally POSTs a body, checks the status and hands the body to
 * handleResponse, whose branches fill the result field or update screens directly. On success with
 * a non-null result, execute passes it to the online channel screen. The connection and stream
 * fields are shared by execute, abort and closeStreams, and stop ends the run loop.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public final class RemoteTask implements Runnable
{
    /**
     * Copied from the request's name on every execute and used as the address to open.
     */
    private String url;
    /**
     * Copied from the request on every execute; selects the branch in handleResponse, and a value
     * of 24 suppresses the status alert.
     */
    private byte requestType;
    /**
     * Rebuilt from scratch on each execute, so headers never carry over between requests.
     */
    private Hashtable headers;
    /**
     * Held in fields rather than locals so abort and closeStreams can close whatever execute
     * currently has open.
     */
    private HttpConnection connection;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Used only by type 3; every other branch calls static ResponseParser methods.
     */
    private ResponseParser parser;
    /**
     * Written under the "remotelock" monitor by setRequest; execute reads its name, type, data and
     * length.
     */
    private DataRecord request;
    /**
     * Public and static, so the value parsed from a type 23 response is visible to any code after
     * it is set.
     */
    public static String clubUrl;
    /**
     * Together with remark and email, passed only to parseContentPage for type 3 requests.
     */
    private String password;
    private String remark;
    /**
     * Null until a handleResponse branch sets it; execute forwards it only when it is non-null and
     * failed is false.
     */
    private Object result;
    private String email;
    /**
     * Cleared at the start of each execute and set by a non-200 status or by abort.
     */
    private boolean failed;
    /**
     * When false, the next execute skips pushing the progress indicator once and then sets it back
     * to true.
     */
    private boolean retryFlag;
    private boolean stopped;
    /**
     * False while run waits for a request and true once it has started a worker thread.
     */
    public boolean listening;
    /**
     * Exposed through getPage and setPage; types 2, 14 and 19 pass it to parseLastPage.
     */
    private String sessionKey;

    /**
     * retryFlag starts true, so the first execute pushes the progress indicator unless
     * clearRetryFlag runs first.
     */
    public RemoteTask()
    {
        url = "";
        requestType = 0;
        parser = new ResponseParser();
        retryFlag = true;
    }

    /**
     * Makes only the next execute leave the progress indicator off the view stack.
     */
    public final void clearRetryFlag(boolean flag)
    {
        retryFlag = false;
    }

    public final void setRemark(String s)
    {
        remark = s;
    }

    public final void setEmail(String s)
    {
        email = s;
    }

    public final void setPassword(String s)
    {
        password = s;
    }

    public final void setRequest(DataRecord request)
    {
        // String literals with the same text are one interned object, so this block and run share
        // a single monitor.
        synchronized ("remotelock")
        {
            this.request = request;
            "remotelock".notifyAll();
        }
    }

    public final String getPage()
    {
        return sessionKey;
    }

    public final void setPage(String s)
    {
        sessionKey = s;
    }

    /**
     * Marking failure means execute's final check forwards nothing, even if a branch sets result
     * afterwards, because failed is reset only at the start of execute.
     */
    public final void abort()
    {
        result = null;
        failed = true;
        closeStreams();
    }

    /**
     * Runs on both status paths, again in execute's finally block, and from abort, so it can be
     * called several times for one connection.
     */
    private void closeStreams()
    {
        StreamUtil.closeInputStream(inputStream);
        StreamUtil.closeOutputStream(outputStream);
        ConnectionUtil.closeConnection(connection);
    }

    public final void execute()
    {
        // The indicator is pushed only when not already on top, so it never stacks twice; with
        // retryFlag cleared the push is skipped and the flag restored.
        if(AppMain.currentView.peek() != AppMain.progressIndicator)
        {
            if(retryFlag)
                AppMain.currentView.push(AppMain.progressIndicator);
            else
                retryFlag = true;
        }
        
        // Captured before the request so the response goes to the screen that was current when the
        // call began.
        OnlineMusicScreen screen = AppMain.currentScene.onlineChannel;
        try
        {
            int code;
            
            // Reset per request so a failure or result from the previous call cannot leak into
            // this one.
            failed = false;
            result = null;
            url = request.getName();
            requestType = request.getType();
            headers = new Hashtable();
            headers.put("UCMUSIC_PHONETYPE", "SONYERICSSON/240x320");
            headers.put("UCMUSIC_PLATFORM", "J2ME");
            headers.put("UCMUSIC_VERSION", "1.30");
            // Optional identity headers are added only when the scene knows the value, since a
            // Hashtable rejects null values.
            if(AppMain.currentScene.platformName != null)
                headers.put("UCMUSIC_MID", AppMain.currentScene.platformName);
            headers.put("UCMUSIC_UA", "UCMUSIC /1.30 build2009004");
            if(AppMain.currentScene.imei != null)
                headers.put("UCMUSIC_IMEI", AppMain.currentScene.imei);
            // For example, a 240 by 320 screen sends "240x320".
            headers.put("UCMUSIC_PIXEL", new StringBuffer().append(AppMain.screenWidth).append("x").append(AppMain.screenHeight).toString());
            // Content-Length is the byte count of the body array; the same non-null check switches
            // the request to POST below.
            if(request.getData() != null)
            {
                headers.put("Content-Length", String.valueOf(request.getData().length));
                headers.put("Content-Type", "application/x-www-form-urlencoded");
            }
            connection = HttpUtil.open(url, headers);
            if(request.getData() != null)
                try
                {
                    connection.setRequestMethod("POST");
                    outputStream = ConnectionUtil.openOutputStream(connection);
                    outputStream.write(request.getData());
                    DebugLog.log("body body");
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            // Any status but 200 marks failure; the alert shows the code unless it is -100 or the
            // request type is 24.
            if((code = HttpUtil.getResponseCode(connection)) != 200)
            {
                failed = true;
                if(code != -100 && requestType != 24)
                    AppMain.currentScene.showAlert(new StringBuffer().append("\u7F51\u7EDC\u5F02\u5E38\u4EE3\u7801\u4E3A\uFF1A").append(code).toString());
                closeStreams();
            } else
            {
                // Only a 200 response has its body read and dispatched by type.
                inputStream = ConnectionUtil.openInputStream(connection);
                handleResponse(inputStream);
                closeStreams();
            }
        }
        catch(Exception exception1)
        {
            // Exceptions are only printed; result is forwarded only if a branch set it before the
            // throw and failed is still false.
            exception1.printStackTrace();
        }
        finally
        {
            closeStreams();
        }
        // Popped on every path, including failures, so the indicator never outlives the request.
        if(AppMain.currentView.peek() == AppMain.progressIndicator)
            AppMain.currentView.pop();
        // Types whose branch sets no result, such as 5 or 24, never reach the screen here.
        if(screen != null && !failed && result != null)
            screen.handleResponse("connectover", request.getType(), result, request.getLength());
    }

    /**
     * Returns null when opening or decoding fails; the stream and file connection are closed on
     * every path.
     */
    private static Image loadImage(String filename)
    {
        Image image = null;
        FileConnection fileConnection = null;
        InputStream inputStream = null;
        try
        {
            fileConnection = FileSystem.open(filename);
            inputStream = ConnectionUtil.openInputStream(fileConnection);
            image = Image.createImage(inputStream);
            DebugLog.log(new StringBuffer().append(image.getWidth()).append("x").append(image.getHeight()).toString());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            StreamUtil.closeInputStream(inputStream);
            ConnectionUtil.closeConnection(fileConnection);
        }
        return image;
    }

    /**
     * Fetches without extra headers and writes the body to the logo file only on a 200 status and
     * a successful create.
     */
    private static void downloadLogo(String url)
    {
        HttpConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {
            // The old file is deleted before the download, so a failed fetch leaves no logo file
            // for loadImage.
            FileSystem.delete(new StringBuffer().append(AppMain.musicDirectory).append("wologo.png").toString());
            int code;
            if((code = HttpUtil.getResponseCode(connection = HttpUtil.open(url, null))) == 200)
            {
                inputStream = ConnectionUtil.openInputStream(connection);
                if(FileSystem.create(new StringBuffer().append(AppMain.musicDirectory).append("wologo.png").toString()))
                {
                    FileConnection fileConnection = FileSystem.open(new StringBuffer().append(AppMain.musicDirectory).append("wologo.png").toString());
                    outputStream = ConnectionUtil.openOutputStream(fileConnection);
                    StreamUtil.copyStream(inputStream, outputStream, 1024, true);
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            StreamUtil.closeInputStream(inputStream);
            StreamUtil.closeOutputStream(outputStream);
            ConnectionUtil.closeConnection(connection);
        }
    }

    /**
     * Each branch catches its own exceptions, so a parse failure leaves result null and execute
     * forwards nothing.
     */
    private void handleResponse(InputStream inputStream)
    {
        switch(requestType)
        {
        case 1: // '\001'
            try
            {
                InputStream inputStream1 = inputStream;
                // Each catalog element becomes one "upcatalogid|catalogid|catalogname|catalogtype"
                // string, for example "0|12|Pop|1", and each errdesc element becomes "errdesc|"
                // plus its text.
                SelectableList selectableList = new SelectableList();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream1);
                XmlParser xmlParser = new XmlParser(inputStreamReader);
                // Reads events until next returns 1 and looks only at events of type 2.
                while(xmlParser.next() != 1)
                {
                    if(xmlParser.getEventType() != 2)
                        continue;
                    if(xmlParser.getName().equals("catalog"))
                    {
                        DebugLog.log(new StringBuffer().append(xmlParser.getAttributeValue("upcatalogid")).append("|").append(xmlParser.getAttributeValue("catalogid")).append("|").append(xmlParser.getAttributeValue("catalogname")).append("|").append(xmlParser.getAttributeValue("catalogtype")).toString());
                        selectableList.add(new StringBuffer().append(xmlParser.getAttributeValue("upcatalogid")).append("|").append(xmlParser.getAttributeValue("catalogid")).append("|").append(xmlParser.getAttributeValue("catalogname")).append("|").append(xmlParser.getAttributeValue("catalogtype")).toString());
                        continue;
                    }
                    if(!xmlParser.getName().equals("errdesc"))
                        continue;
                    // Steps one event past the errdesc element before reading its text.
                    xmlParser.next();
                    selectableList.add(new StringBuffer().append("errdesc|").append(xmlParser.nextText()).toString());
                }

                result = selectableList;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                DebugLog.log(new StringBuffer().append("gecatalogXML:").append(exception.toString()).toString());
            }
            break;

        // Type 5 reads no body, so result stays null and the screen is not notified.
        case 5: // '\005'
            break;

        case 2: // '\002'
            try
            {
                // Types 2 and 19 parse the same way; 19 also switches the online channel to paging
                // first.
                result = ResponseParser.parseLastPage(inputStream, sessionKey);
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
                DebugLog.log(new StringBuffer().append("gecatalogXML:").append(exception1.toString()).toString());
            }
            break;

        case 15: // '\017'
            try
            {
                // Paging is turned off before parsing a type 15 response, the reverse of type 19.
                AppMain.currentScene.onlineChannel.setPaging(false);
                result = ResponseParser.parseCollect(inputStream);
            }
            catch(Exception exception2)
            {
                exception2.printStackTrace();
                DebugLog.log(new StringBuffer().append("gecatalogXML:").append(exception2.toString()).toString());
            }
            break;

        case 19: // '\023'
            try
            {
                AppMain.currentScene.onlineChannel.setPaging(true);
                result = ResponseParser.parseLastPage(inputStream, sessionKey);
            }
            catch(Exception exception3)
            {
                exception3.printStackTrace();
                DebugLog.log(new StringBuffer().append("gecatalogXML:").append(exception3.toString()).toString());
            }
            break;

        case 3: // '\003'
            try
            {
                // The only branch that passes the stored password, email and remark to the parser.
                result = parser.parseContentPage(inputStream, password, email, remark);
            }
            catch(Exception exception4)
            {
                exception4.printStackTrace();
            }
            break;

        case 24: // '\030'
            try
            {
                Image image;
                // Any size other than 60 by 60 is scaled to 60 by 60 before it becomes the cover.
                if((image = Image.createImage(inputStream)) != null)
                {
                    if(image.getWidth() != 60 || image.getHeight() != 60)
                        image = ImageUtils.scaleImage(image, 60, 60);
                    AppMain.currentScene.onlineChannel.getContentInfo().setCover(image);
                } else
                {
                    AppMain.currentScene.onlineChannel.getContentInfo().setCover(Resources.defaultCover);
                }
                // Type 24 updates the cover view directly and sets no result, so execute forwards
                // nothing for it.
                AppMain.currentScene.onlineChannel.getCoverView().setImage(image);
            }
            catch(Exception exception5)
            {
                exception5.printStackTrace();
            }
            break;

        case 23: // '\027'
            try
            {
                SelectableList selectableList1;
                // Each entry has its name in field 1 and its value in field 2; the list is also
                // kept as the result.
                result = selectableList1 = ResponseParser.parseClubInfo(inputStream);
                String url = null;
                boolean flag = false;
                for(int i = 0; i < selectableList1.size(); i++)
                {
                    if(StringUtil.getField(selectableList1.get(i).toString(), 1).equals("cluburl"))
                    {
                        clubUrl = StringUtil.getField(selectableList1.get(i).toString(), 2);
                    } else
                    if(StringUtil.getField(selectableList1.get(i).toString(), 1).equals("timestamp"))
                    {
                        // The logo is marked for refetch when no timestamp was saved or the saved
                        // one differs; either way the new value is stored and flushed.
                        if(AppMain.settingsStore.getString("time") == null)
                        {
                            AppMain.settingsStore.putString("time", StringUtil.getField(selectableList1.get(i).toString(), 2));
                            AppMain.settingsStore.flush();
                            flag = true;
                            DebugLog.log(StringUtil.getField(selectableList1.get(i).toString(), 2));
                        } else
                        if(!AppMain.settingsStore.getString("time").equals(StringUtil.getField(selectableList1.get(i).toString(), 2)))
                        {
                            AppMain.settingsStore.putString("time", StringUtil.getField(selectableList1.get(i).toString(), 2));
                            AppMain.settingsStore.flush();
                            flag = true;
                        }
                    } else
                    if(StringUtil.getField(selectableList1.get(i).toString(), 1).equals("url"))
                        url = StringUtil.getField(selectableList1.get(i).toString(), 2);
                }

                Image image;
                // A new timestamp always refetches the logo; otherwise only a missing file is fetched
                if(flag)
                {
                    downloadLogo(url);
                    image = loadImage(new StringBuffer().append(AppMain.musicDirectory).append("wologo.png").toString());
                } else
                {
                    if(!FileSystem.exists(new StringBuffer().append(AppMain.musicDirectory).append("wologo.png").toString()))
                        downloadLogo(url);
                    image = loadImage(new StringBuffer().append(AppMain.musicDirectory).append("wologo.png").toString());
                }
                // The footer receives whatever loadImage returned, which is null when the file is
                // missing or unreadable.
                AppMain.currentScene.mainMenu.setFooter(image);
            }
            catch(Exception exception6)
            {
                exception6.printStackTrace();
            }
            break;

        case 8: // '\b'
            try
            {
                result = ResponseParser.parseProducts(inputStream);
            }
            catch(Exception exception7)
            {
                exception7.printStackTrace();
            }
            break;

        case 10: // '\n'
            try
            {
                // The upgrade error is cleared before parsing so a stale message does not survive
                // a new check.
                AppMain.currentScene.upgradeInfo.resetError((String)null);
                result = ResponseParser.parseUpdateCheck(inputStream);
                // The cast relies on parseUpdateCheck producing a SelectableList.
                AppMain.currentScene.upgradeInfo.parse((SelectableList)result);
            }
            catch(Exception exception8)
            {
                exception8.printStackTrace();
            }
            break;

        case 11: // '\013'
            try
            {
                // The parsed user info also feeds upgradeInfo before becoming the result.
                SelectableList userInfo = ResponseParser.parseUserInfo(inputStream);
                AppMain.currentScene.upgradeInfo.parse(userInfo);
                result = userInfo;
            }
            catch(Exception exception9)
            {
                // Unlike the other branches, a failure here is only logged and not printed.
                DebugLog.log(new StringBuffer().append("getUserinfoXML:").append(exception9.toString()).toString());
            }
            break;

        case 13: // '\r'
            try
            {
                // Types 12, 13, 25, 26 and 27 all parse with parseOrderInfo.
                result = ResponseParser.parseOrderInfo(inputStream);
            }
            catch(Exception exception10)
            {
                exception10.printStackTrace();
            }
            break;

        case 25: // '\031'
            try
            {
                result = ResponseParser.parseOrderInfo(inputStream);
            }
            catch(Exception exception11)
            {
                exception11.printStackTrace();
            }
            break;

        case 26: // '\032'
            try
            {
                result = ResponseParser.parseOrderInfo(inputStream);
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            break;

        case 27: // '\033'
            try
            {
                result = ResponseParser.parseOrderInfo(inputStream);
            }
            catch(IOException ioexception1)
            {
                ioexception1.printStackTrace();
            }
            break;

        case 12: // '\f'
            try
            {
                result = ResponseParser.parseOrderInfo(inputStream);
            }
            catch(Exception exception12)
            {
                exception12.printStackTrace();
            }
            break;

        case 14: // '\016'
            try
            {
                SelectableList selectableList2;
                (selectableList2 = ResponseParser.parseLastPage(inputStream, sessionKey)).setName("search");
                result = selectableList2;
            }
            catch(Exception exception13)
            {
                exception13.printStackTrace();
                DebugLog.log(new StringBuffer().append("gecatalogXML:").append(exception13.toString()).toString());
            }
            break;

        case 17: // '\021'
            try
            {
                // Types 17 and 6 both parse a playlist list.
                result = ResponseParser.parsePlaylistList(inputStream);
            }
            catch(Exception exception14)
            {
                exception14.printStackTrace();
            }
            break;

        case 6: // '\006'
            try
            {
                result = ResponseParser.parsePlaylistList(inputStream);
            }
            catch(Exception exception15)
            {
                exception15.printStackTrace();
            }
            break;

        case 7: // '\007'
            try
            {
                result = ResponseParser.parsePlaylist(inputStream);
            }
            catch(Exception exception16)
            {
                exception16.printStackTrace();
            }
            break;

        case 18: // '\022'
            try
            {
                result = ResponseParser.parseComments(inputStream);
            }
            catch(Exception exception17)
            {
                exception17.printStackTrace();
            }
            break;

        case 22: // '\026'
            try
            {
                result = ResponseParser.parseNameInfo(inputStream);
            }
            catch(Exception exception18)
            {
                exception18.printStackTrace();
            }
            break;

        // These types read no body and set no result.
        case 9: // '\t'
        case 4: // '\004'
        case 21: // '\025'
        case 16: // '\020'
        case 20: // '\024'
        default:
            break;
        }
    }

    /**
     * Loops until stop: each wake-up that does not find stopped set starts a fresh worker thread,
     * then waits again.
     */
    public final void run()
    {
        DebugLog.log("remote started");
        synchronized ("remotelock")
        {
            while(!stopped)
            {
                try
                {
                    DebugLog.log("remote wait");
                    listening = false;
                    "remotelock".wait();
                }
                catch(InterruptedException interruptedexception)
                {
                    // An interrupt is printed and then handled like a normal wake-up.
                    interruptedexception.printStackTrace();
                }
                if(!stopped)
                {
                    listening = true;
                    (new Thread(new BackgroundTask(this))).start();
                }
            }
        }
        DebugLog.log("remote destory");
    }

    public final void stop()
    {
        // Set before notifying so the woken loop sees it, skips starting a thread and exits.
        stopped = true;
        synchronized ("remotelock")
        {
            "remotelock".notifyAll();
        }
    }
}
