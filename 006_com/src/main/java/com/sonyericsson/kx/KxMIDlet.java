/*
 * Runs the MIDlet lifecycle and acts as a content-handler endpoint through which another
 * application on the device can start, configure and steer it. On first start, startApp builds the
 * network model objects, the canvas and the commands, registers this class as the request listener
 * and drains any pending invocations. handleRequests treats a file: URL as an incoming photo,
 * scaling it into a full-size JPEG byte array and a thumbnail image; any other URL is a command
 * word passed to handleRequest. Outgoing commands are queued by Invoc on the static InvocThread,
 * and Invoc1 packs login, session or status data for HSandAPPComm. Static fields hold state shared
 * with the canvas classes, such as the edit-box result and login flags, and helper methods wrap
 * platform properties and PIM calendar events.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinBirthdayList;
import com.jw.http.KaiXinCommentDetail;
import com.jw.http.KaiXinCommentList;
import com.jw.http.KaiXinDetailMessage;
import com.jw.http.KaiXinGardenDetail;
import com.jw.http.KaiXinGardenList;
import com.jw.http.KaiXinHomepage;
import com.jw.http.KaiXinInbox;
import com.jw.http.KaiXinInterface;
import com.jw.http.KaiXinMessage;
import com.jw.http.KaiXinNews;
import com.jw.http.KaiXinRanchDetail;
import com.jw.http.KaiXinReceivedCommentDetail;
import com.jw.http.KaiXinReceivedCommentList;
import com.jw.http.KaiXinSentCommentDetail;
import com.jw.http.KaiXinSentUserCommentDetail;
import com.jw.http.KaiXinSentUserCommentList;
import com.jw.http.KaiXinSystemMessageList;
import com.sonyericsson.Log;
import com.sonyericsson.kx.invoc.HSandAPPComm;
import com.sonyericsson.kx.invoc.LoginData;
import com.sonyericsson.kx.invoc.LoginDataAccess;
import com.sonyericsson.kx.invoc.SessionData;
import com.sonyericsson.kx.invoc.SessionDataAccess;
import com.sonyericsson.kx.invoc.StatusData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.MediaProcessor;
import javax.microedition.amms.control.ImageFormatControl;
import javax.microedition.amms.control.imageeffect.ImageTransformControl;
import javax.microedition.content.ContentHandler;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;

public class KxMIDlet extends MIDlet implements CommandListener, RequestListener {
	/**
	 * Shared network task queue; handleRequest adds tasks to it as three integer arguments.
	 */
	public static NetTask netTask = new NetTask();
    /**
     * Queue that Invoc feeds with outgoing command words; its local namesake in handleRequests
     * shadows it.
     */
    public static InvocThread invoc = new InvocThread();
    public static boolean needUpdate= false;
    public static boolean Debug = false;
    public static boolean testMode = false;
	/**
	 * When true, Invoc1 returns true without contacting anything, and isFlightMode and
	 * isMobileRoaming both report false.
	 */
	public static boolean isEmulator = false;
	Display display;
	
	/**
	 * Set once, during the first startApp, to the running instance.
	 */
	static KxMIDlet theMIDlet;
	/**
	 * A null canvas is what startApp uses to tell the first start from a later resume.
	 */
	static MainCanvas m_canvas;
	Menu menu;
	TextBox textBox;
	/**
	 * Result of the last edit box: the typed text after OK, Send or Reply, and null after Back;
	 * showEditBox resets it to null, while showEditBox1 leaves it unchanged.
	 */
	static String textboxText = null;
	static String savedTextboxText = null;
	static int textboxTitle;
	static int limitCharsNum;
	static Command midCommandId;
	/**
	 * Set true in commandAction when text is confirmed; this class never clears it.
	 */
	static boolean needNet = false;
	/**
	 * Screen to return to when the edit box closes, passed in as the d argument of showEditBox or
	 * showEditBox1.
	 */
	Displayable father;
	
	static Command CMD_OK;
	static Command CMD_Back;
	static Command CMD_Send;
	static Command CMD_Reply;
	/**
	 * Gates most command handling in handleRequest and decides whether an incoming photo switches
	 * the canvas state at once.
	 */
	static boolean isLogin = false;
	/**
	 * Set when a photo arrives before login, in place of the canvas state change that a logged-in
	 * session gets.
	 */
	static boolean isCamera = false;
	
	static String phoneType;

	
	static boolean startRefresh = false;
	/**
	 * Reset to the current time on every startApp, including resumes.
	 */
	static long lastRefreshTime = 0;
	
	/**
	 * Cleared after a photo arrives or an edit box closes, and set again whenever a command
	 * invocation arrives.
	 */
	static boolean needEnterMainpage = true;
	
	/**
	 * Filled from the note field of the StatusData sent with SHOW_STATUS; nextBirthdayFuid below
	 * is filled the same way by SHOW_BIRTHDAY.
	 */
	public static String	nextStatusFuid = null;
	public static String	nextBirthdayFuid = null;
	
	// invocation
    public static final String	INVOC_START = "START";
    /**
     * Command words exchanged over content-handler invocations: handleRequest matches the incoming
     * URL against them, and Invoc1 chooses its payload by them.
     */
    public static final String INVOC_STOP = "STOP";
    public static final String INVOC_CONFIG = "CONFIG";
    public static final String INVOC_UPGRADE = "UPGRADE";
    public static final String INVOC_SESSION = "SESSION";
    public static final String INVOC_SHOW = "SHOW";
    public static final String INVOC_DEMO = "DEMO";
    public static final String INVOC_REFRESH = "REFRESH";
    public static final String INVOC_UPDATE_STATUS = "UPDATE_STATUS";
    public static final String INVOC_SHOW_BIRTHDAY = "SHOW_BIRTHDAY";
    public static final String INVOC_SHOW_STATUS = "SHOW_STATUS";
    public static final String INVOC_SHOW_MESSAGE = "SHOW_MESSAGE";


    /**
     * Derived in startApp from the KxUPD application property: any value other than exactly "N",
     * including an absent property, enables it.
     */
    static boolean supportUpgrade = false;
    /**
     * True only when the updateCheat property is exactly "true"; an absent property gives false.
     */
    static boolean updateCheat = false;

	static String defaultURL = "http://ksa.kaixin002.com/test/json_test.php";
	
	static KaiXinInterface inter;
	static KaiXinHomepage home;
	static KaiXinNews news;
	static KaiXinMessage message;
	static KaiXinInbox inbox;
	static KaiXinDetailMessage inboxDetail[];
	static KaiXinReceivedCommentList board;
	static KaiXinReceivedCommentDetail boardDetail[];
	static KaiXinSentUserCommentList boardReply;
	static KaiXinSentUserCommentDetail	boardReplyDetail[];
	static KaiXinCommentList comment;	
	static KaiXinCommentDetail	commentDetail[];
	static KaiXinCommentList commentReply;
	static KaiXinSentCommentDetail 	commentReplyDetail[];
	static KaiXinSystemMessageList system;
	static KaiXinBirthdayList birthday;
	
	static final int	statusNum = 15;
	static final int	messgeNum = 10;
	static final int	detailNum = 10;
	static final int	messgeReadNum = 12;
	static final int	detailReadNum = 12;
	
	static KaiXinGardenList gardenList;
	static KaiXinGardenDetail	gardenDetail;
	static KaiXinGardenList ranchList;
	static KaiXinRanchDetail	ranchDetail;
	
	static final int	maxItemNum = 15;
	
	
	static final String kaixinURL = "http://ksa2.kaixin001.com";
	
	/**
	 * Points the interface at kaixinURL and allocates empty list holders; the detail arrays and
	 * the ranch objects are not allocated here.
	 */
	void initKaixinInterface(){
		inter = new KaiXinInterface(kaixinURL);
		home = new KaiXinHomepage();
		news = new KaiXinNews();
		message = new KaiXinMessage();
		inbox = new KaiXinInbox();
		board = new KaiXinReceivedCommentList();
		boardReply = new KaiXinSentUserCommentList();
		comment =  new KaiXinCommentList();
		commentReply = new KaiXinCommentList();
		system = new KaiXinSystemMessageList();
		birthday = new KaiXinBirthdayList();
		gardenList = new KaiXinGardenList();
		gardenDetail = new KaiXinGardenDetail();
	}
	
	/**
	 * Runs on every start and resume: the m_canvas null check limits the setup block to the first
	 * call, while the refresh time and both property flags are re-read each time.
	 */
	protected void startApp(){

		// The log file is opened first so that the info line below, and everything after it, can
		// be written.
		Log.openFileConnection();
		MainAppWatcher.open();

		Log.info("KxMIDlet.startApp()");		
				
		if (m_canvas == null) {
			theMIDlet = this;
			
			// init kaixin network interface
			initKaixinInterface();
			
			m_canvas = new MainCanvas();
			menu = new Menu(null, null, null,null);
			display = Display.getDisplay(this);
			initCommand();
			initNetwork();
			m_canvas.gameStart();
			try {
				System.out.println("startApp:" + getClass().getName());
				// If the registry lookup throws, server stays null and every later handleRequests
				// call returns at once.
				server = Registry.getServer(this.getClass().getName());
				server.setListener(this);
				// Drains requests already waiting, for example the one that started the MIDlet.
				handleRequests();
			} catch (Exception e) {
				System.out.println("Error to handle handler!");
			}
		}
		lastRefreshTime =  System.currentTimeMillis();
		updateCheat = getProperty("updateCheat", "false").equals("true");
		supportUpgrade = !getProperty("KxUPD", "Y").equals("N");
	}

	/**
	 * The password is blanked between loading and saving the record, so without auto-login the
	 * saved record carries an empty password.
	 */
	protected void destroyApp(boolean unconditional){
		record_.loadGame();
		// clear the password on exit unless auto-login is on
		if( MainCanvas.DATA_autoLogin == false ) {
			MainCanvas.DATA_password = "";
		}
		record_.saveGame();
		
		// The watcher and the log are closed only after the record is saved, so the save can still
		// be logged.
		MainAppWatcher.destroy();
		Log.closeFileConnection();		
	}

	protected void pauseApp(){
		
	}
	

	// command action
	public void commandAction(Command command, Displayable displayable) {
		// Only the four text-box commands act here. OK, Send and Reply keep the typed text and set
		// needNet, while Back leaves textboxText null. In every case the previous screen is
		// restored and editState is cleared.
		if (displayable.equals(textBox)
				&& (command.equals(CMD_Back) || command.equals(CMD_OK) 
				|| command.equals(CMD_Send) || command.equals(CMD_Reply ))) {
			
			if (command.equals(CMD_OK) 
					|| command.equals(CMD_Send) 
					|| command.equals( CMD_Reply)) 
					
			{
				textboxText = textBox.getString();
			} else {
				textboxText = null;
			}
			// Returns to the screen that opened the box before the flags are updated.
			display.setCurrent(father);
			if(command.equals(CMD_OK) || command.equals(CMD_Send) || command.equals( CMD_Reply)){
				needNet = true;
			}
			
			if( textboxText == null )
				System.out.println("textboxText is null");
			else
				System.out.println("textboxText:" +textboxText +",LEN:"+ textboxText.length() );
			MainCanvas.editState = false;
			needEnterMainpage = false;
			
		}
	}

	/**
	 * Stores the model prefix that getModel extracts from the platform property.
	 */
	public void initNetwork() {	
		phoneType = getModel();
	}

	/**
	 * OK, Send and Reply share the OK type and priority 1, so they differ only in label;
	 * commandAction tells them apart by the Command object, not by its type.
	 */
	public void initCommand() {
		CMD_OK = new Command(MainCanvas.gameStr[128], Command.OK, 1);
		CMD_Back = new Command(MainCanvas.gameStr[130], Command.BACK, 1);
		CMD_Send = new Command(MainCanvas.gameStr[129], Command.OK, 1);
		CMD_Reply = new Command(MainCanvas.gameStr[134], Command.OK, 1);
	}

	// 형식
	String input[] = { "UCB_BASIC_LATIN", "UCB_ARMENIAN", "UCB_ARABIC",
			"UCB_HIRAGANA", "UCB_HANGUL_SYLLABLES", "UCB_KATAKANA",
			"IS_FULLWIDTH_DIGITS", "IS_FULLWIDTH_LATIN", "IS_HANJA",
			"IS_LATIN", "IS_SIMPLIFIED_HANZI", "IS_TRADITIONAL_HANZI" };
	int index = 0;
	Registry registry;

    /**
     * Set by startApp from the registry and polled by handleRequests for incoming invocations.
     */
    private ContentHandlerServer server;
    
    // 텍스트 표시
	public void showEditBox(int title, String defaultContent, Command midcommand,
			int maxSize, int constraints, Displayable d) {
		// Clears textboxText first so a result from an earlier box cannot be read as this one's;
		// the box offers the caller's command plus Back, and commandAction returns to d when
		// either is chosen.
		textboxText = null;
		limitCharsNum = maxSize;
		textboxTitle = title;
		midCommandId = midcommand;
		MainCanvas.editState = true;
		father = d;
	    textBox = null;         
		textBox = new TextBox(MainCanvas.gameStr[title], defaultContent, maxSize,
				constraints);
		textBox.addCommand(midcommand);

		textBox.addCommand(CMD_Back);
		textBox.setCommandListener(this);
		display.setCurrent(textBox);
	}
	
	/**
	 * Same as showEditBox except that textboxText is not reset, so the previous result stays
	 * readable until the user confirms or backs out.
	 */
	public void showEditBox1(int title, String defaultContent, Command midcommand,
			int maxSize, int constraints, Displayable d) {
		limitCharsNum = maxSize;
		textboxTitle = title;
		midCommandId = midcommand;
		MainCanvas.editState = true;
		father = d;
		textBox = null;
		textBox = new TextBox(MainCanvas.gameStr[title], defaultContent, maxSize,
				constraints);
		textBox.addCommand(midcommand);

		textBox.addCommand(CMD_Back);
		textBox.setCommandListener(this);
		display.setCurrent(textBox);
	}
	
	// 页面跳转
	public void connectWap(String url) {

		// Hands the URL to the platform through platformRequest; a ConnectionNotFoundException is
		// only printed, so the caller gets no sign of failure.
		try {
			if(Debug)
				System.out.println("connect wap to :" +url);
			platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as connectWap(String) with a fixed address.
	 */
	public void connectWap() {
		try {
			platformRequest("http://wap.kaixin001.com");
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}	

	
	/**
	 * Reads an application property and falls back to defaultContent only when it is absent; an
	 * empty value is returned as it is.
	 */
	public String getProperty(String key, String defaultContent) {
		String result = null;

		result = getAppProperty(key);

		if (result == null) {
			result = defaultContent;
		}

		return result;
	}
	
	/**
	 * Called by the registry when a new request arrives; it drains the queue the same way startApp
	 * does.
	 */
	public void invocationRequestNotify(ContentHandlerServer handler) {
        if (Debug) 
        {
        System.out.println("Invocation in Kaixin MainApp");
	        System.out.println( ((ContentHandler)handler).getAppName());
        }
        handleRequests();
	}
	
	/**
	 * Polls without blocking until getRequest returns null, so one call handles every queued
	 * request. Each request is finished with status 5, which is Invocation.OK.
	 */
	public void handleRequests() {
		 if (server == null) {
		 System.out.println("Handler Server == null!");
		 return;
	}
	// Within this method, this local shadows the static InvocThread field of the same name.
	Invocation invoc;
	do {
		// polling the server
		invoc = server.getRequest(false);
		// if invoc is null, then no invocation arrived.
		if (invoc != null) {
		String url = invoc.getURL();
		
		// name of the invoking application
        String invoker = invoc.getInvokingAppName();
        System.out.println("Invoker:"+invoker);
        
        // for the final response
		String[] out = handleRequest();

		// A file: URL carries a picked image; any other URL is treated as a command word.
		if(url.startsWith("file:"))
		{
        	if(Debug) System.out.println("Invoker:camera invoc MainAPP");
			try {
				// Cleared first so that a failed read leaves no photo, rather than the previous
				// one.
				UpdateCanvas.photoData = null;
				InputStream is= null;
	            FileConnection fc = null;
	            fc = (FileConnection) Connector.open(url);
	            
	        	if(Debug) System.out.println("FileConnection:"+url);
	            is = fc.openInputStream();
	            
	            ByteArrayOutputStream baos1=new ByteArrayOutputStream();
	            // The first pass scales to the photo size for the phone's size type; the result
	            // becomes the upload data.
	            scaleImage(is, baos1, true, UpdateCanvas.sizeX[MainCanvas.DATA_phoneSizeType], UpdateCanvas.sizeY[MainCanvas.DATA_phoneSizeType]);
	            
		        UpdateCanvas.photoData = baos1.toByteArray();
		        System.out.println("UpdateCanvas.photoData.length:"+UpdateCanvas.photoData.length);
		        // The processor consumes the stream, so a fresh stream is opened for the thumbnail
		        // pass.
		        is.close();
		        is = null;
		        is = fc.openInputStream();
		        
		        baos1.close();
		        baos1 = null;
		        
	            ByteArrayOutputStream  baos=new ByteArrayOutputStream();
	            UpdateCanvas.url = url;
		        UpdateCanvas.imgName = Tools.getFileName(url);
	            UpdateCanvas.imgTitle = "";
	            
	            // The thumbnail is bounded by 108 by 81; for example, a 1600 by 1200 source yields
	            // 108 by 81, and a 1200 by 1600 source yields 81 by 108.
	            scaleImage(is, baos, true, 108, 81);
	            is.close();
	            fc.close();
	            
	            ByteArrayInputStream bais=new ByteArrayInputStream(baos.toByteArray());
		        // A decode failure is swallowed here, so thumbImg keeps its earlier value even
		        // though photoData already holds the new photo.
		        try{     
			        if(bais != null ){
			        	UpdateCanvas.thumbImg = Image.createImage(bais);
			        }
			        
		        	if(Debug) System.out.println("UpdateCanvas.exampleImg width :"+UpdateCanvas.thumbImg.getWidth());
		        	if(Debug) System.out.println("UpdateCanvas.exampleImg height:"+UpdateCanvas.thumbImg.getHeight());
		        }
		        catch(Exception e){
		        }	
				
			} catch (Exception e) {
	        	if(Debug) System.out.println("handleRequests  Pic File error:"+e.toString());
			}

			// A logged-in session switches the canvas state at once; otherwise only isCamera is
			// recorded.
			if(isLogin){
				Menu.showMidMenu= false;
				m_canvas.setState(7);
			}
			else{
				isCamera = true;
			}
			needEnterMainpage = false;	
		
			
			// In MIDP, setCurrent(null) asks for the MIDlet to be brought to the foreground; the
			// canvas is then made current explicitly, between the wait indicator calls.
			if(m_canvas != null){
				m_canvas.showWait();
				display.setCurrent(null);
				display.setCurrent(m_canvas);
				m_canvas.showWaitEnd();
			}
			
		}
		else
		{
			// Command invocations pass their payload bytes on to handleRequest, which decodes them
			// per command.
			needEnterMainpage = true;	
        	if(Debug) System.out.println("Invoker:HS invoc MainAPP");
		    byte[] data = invoc.getData();
		    handleRequest(url, data);
		}
		
		// The arguments set here come from the no-argument handleRequest, which returns null.
		if (invoc.getResponseRequired()) {
		// final response
			if(Debug) System.out.println("Require response: true");
			invoc.setArgs(out);
		}
		server.finish(invoc, 5);
	}
	} while (invoc != null);
}

	// of portrante,Horizontal
	// Pic size
	static int photoSize[] = {504,378,378,504};
	static int exampleSize[] = {156,117,117,156};
	static boolean isHorizontal = true;
	/**
	 * Re-encodes a JPEG through an AMMS MediaProcessor to fit within wid by hei. The bounds are
	 * for a landscape image and are swapped when the source is taller than wide. With
	 * maintainAspectRatio, the longer side keeps its bound and the other side is derived: a 2000
	 * by 1000 source in 108 by 81 gives 108 by (int)(108*0.5)=54. A square 1000 by 1000 source is
	 * not swapped and gives 81 by 81. Any exception is swallowed, so os may be left empty. As a
	 * side effect, UpdateCanvas.horizontalMode is set.
	 */
	public static void scaleImage(InputStream is, OutputStream os, boolean maintainAspectRatio, 
			int wid, int hei)
	{
		MediaProcessor processor;
		try{
				if(Debug) System.out.println("aaaaaaaaaaaa");
				
		processor = GlobalManager.createMediaProcessor("image/jpeg");  
		processor.setInput(is, is.available());  
		processor.setOutput(os);
		
				if(Debug) System.out.println("bbbbbbbbbb");

		ImageTransformControl transform = (ImageTransformControl) processor.getControl("javax.microedition.amms.control.imageeffect.ImageTransformControl");  
		ImageFormatControl format = (ImageFormatControl) processor.getControl("javax.microedition.amms.control.ImageFormatControl");  
		transform.setEnabled(true);
		
				if(Debug) System.out.println("cccccccccc");
		
		int sourceWidth = transform.getSourceWidth();
				if(Debug) System.out.println("sourceWidth:"+sourceWidth);
		int sourceHeight = transform.getSourceHeight();
				if(Debug) System.out.println("sourceHeight:"+sourceHeight);
		//check orientation
		int width = wid;
		int height = hei;
		
				// A square source counts as horizontal, since only a strictly taller source clears
				// the flag.
				UpdateCanvas.horizontalMode = true;
		if (sourceWidth<sourceHeight) {
				UpdateCanvas.horizontalMode = false;
			//vertical
			int temp = width;
			width = height;
			height = temp;
		}
		//calculate width and height according to aspect ratio
		        
				if(Debug) System.out.println("dddddddddddd");
		if (maintainAspectRatio) {
			if (sourceWidth>sourceHeight) {
				// For example, 1600 by 1200 within 108 by 81 gives height (int)(108*0.75)=81.
				height = (int)(width*((float)sourceHeight/sourceWidth));
			}
			else {
				width = (int)(height*((float)sourceWidth/sourceHeight));
			}
		}
				if(Debug) System.out.println("eeeeeeeeee");
		// The whole source is used, with no cropping.
		transform.setSourceRect(0, 0, sourceWidth, sourceHeight);
				if(Debug) System.out.println("fffffffff");
		// Sets the output size with no rotation.
		transform.setTargetSize(width, height, 0);
		format.setFormat("image/jpeg");
				if(Debug) System.out.println("gggggggggggg");
		// JPEG quality on the AMMS 0 to 100 scale.
		format.setParameter("quality", 75);
				if(Debug) System.out.println("hhhhhhhhhhhh");
		// Runs the processing to completion, so os holds the encoded image when this returns.
		processor.complete();
		}
		catch(Exception e){
			if(Debug) System.out.println("scaleImage error:"+e.toString());
		}

		
	}

	
	/**
	 * Supplies the response arguments for handleRequests; it returns null.
	 */
	public String[] handleRequest()
	{
		return null;
	}
	
	/**
	 * STOP is never queued; every other command is handed to the InvocThread.
	 */
	public void Invoc(String strCommand){

		
		if(!strCommand.equals(INVOC_STOP))
			invoc.addTask(strCommand);
	}
	/**
	 * Returns what HSandAPPComm.Invoc reports. It returns false for START, STOP, SHOW, DEMO and
	 * any unknown word, and also for UPDATE_STATUS when no main menu exists. On the emulator it
	 * always returns true.
	 */
	public boolean Invoc1(String strCommand){
		
		//模拟器不调用HS
		if(isEmulator == true)
			return true;
		
		if (Debug)
		{
			System.out.println("***************************************");
			System.out.println("******MainApp invoc HS:"+ strCommand +"*********");
			System.out.println("***************************************");
		}

		if(strCommand.equals(INVOC_START) || strCommand.equals(INVOC_STOP)){
		}	
		else if(strCommand.equals(INVOC_CONFIG)){
            // The autorun flag is sent as DATA_autoRun==0, so a stored 0 means true; the CONFIG
            // branch of handleRequest maps it back.
            return HSandAPPComm.Invoc(false, strCommand, LoginDataAccess.getData(MainCanvas.DATA_username, MainCanvas.DATA_password, MainCanvas.DATA_autoLogin, MainCanvas.DATA_nAutoUpdateFrequency, true, (MainCanvas.DATA_autoRun==0)), this.getClass());
		}
		else if(strCommand.equals(INVOC_UPGRADE)){
            return HSandAPPComm.Invoc(false, strCommand, null, this.getClass());
		}
		else if(strCommand.equals(INVOC_SESSION)){
            // Session identity is taken from the network interface's current UID and verify
            // fields.
            return HSandAPPComm.Invoc(false, strCommand, 
            		SessionDataAccess.getData(inter.kaixinUID, inter.kaixinVerify, inter.kaixinWapVerify), 
            		this.getClass() );
		}
		else if(strCommand.equals(INVOC_SHOW) || strCommand.equals(INVOC_DEMO)){
		} 
		else if(strCommand.equals(INVOC_REFRESH)){
            return HSandAPPComm.Invoc(false, strCommand, null, this.getClass());
		} 
		else if(strCommand.equals(INVOC_UPDATE_STATUS)){
			if(m_canvas.mainmenu == null) // logged out since it was queued: no status to tell
				return false;
			// The status payload holds the main menu's name and note text, plus the note time and
			// the icon data.
			String username = 	m_canvas.mainmenu.personalName.text;
			String note = m_canvas.mainmenu.personalNote.text;
            return HSandAPPComm.Invoc(false, strCommand, LoginDataAccess.getData(username, note, 
            		MainMenuCanvas.noteTime, MainCanvas.personalIconData), 
            		this.getClass());
        }
		else if(strCommand.equals(INVOC_SHOW_BIRTHDAY)){
            return HSandAPPComm.Invoc(false, strCommand, null, this.getClass());
        }
		else if(strCommand.equals(INVOC_SHOW_STATUS)){
            return HSandAPPComm.Invoc(false, strCommand, null, this.getClass());
        }
		else if(strCommand.equals(INVOC_SHOW_MESSAGE)){
            // Sends the message canvas's current type number.
            return HSandAPPComm.Invoc(false, strCommand, LoginDataAccess.getData(MessageCanvas.typeNum), this.getClass());
        }
		return false;
	}
    /**
     * Cleared when STOP arrives; this class does not read it.
     */
    boolean hsNeedExit = true;
    
	/**
	 * Dispatches on the exact command word and returns null on every path. SHOW_BIRTHDAY,
	 * SHOW_STATUS, SHOW_MESSAGE, SHOW, CONFIG and SESSION bring the canvas to the front even when
	 * nothing else happens. UPDATE_STATUS and REFRESH only act when logged in.
	 */
	public String[] handleRequest(String url, byte[] data) 
	{
		if(data == null) System.out.println("Handle: "+ url+"  data:null");
		else System.out.println("Handle: "+ url+"  Size:"+data.length);
		
		if(url == null){
			return null;
		}
    	
		// START needs no action beyond the log line.
		if(url.compareTo(INVOC_START) == 0){
	    	System.out.println("START");
	    	return null;
	    }

	    if(url.compareTo(INVOC_UPDATE_STATUS)==0){
	    	System.out.println("INVOC_UPDATE_STATUS:");
	    	if(isLogin){
	    		if(m_canvas.mainmenu != null){
			    	// getStringImage can return null, which this branch checks before refreshing
			    	// the note.
			    	StatusData sd = LoginDataAccess.getStringImage(data);
			    	
			    	if(sd != null){
			        	System.out.println("INVOC_UPDATE_STATUS read data:"+sd.note);
			        	m_canvas.mainmenu.personalNote.refreshText(sd.note);
			    	}
	    		}
	    	}
	    }	    
	    else if(url.compareTo(INVOC_SHOW_BIRTHDAY)==0){
	    	if(isLogin){
		    	System.out.println("INVOC_SHOW_BIRTHDAY:");
		    	// The request is ignored while the canvas is in state 2.
		    	if(m_canvas.currentState != 2){
			    	StatusData sd = LoginDataAccess.getStringImage(data);
		        	System.out.println("INVOC_SHOW_BIRTHDAY read data:"+sd.note);
		        	nextBirthdayFuid = sd.note;
		        	Menu.showMidMenu = false;
		    		if(m_canvas.message != null){
		    			m_canvas.setState(5);
		    			// The system message list is fetched again when it is absent or flagged as
		    			// stale; otherwise the message screen switches directly to its state 6.
		    			if(m_canvas.message.system == null || MessageCanvas.systemNeedRefresh ==true){
		    				MessageCanvas.systemNeedRefresh = false;
		    				netTask.addTask(27, 1, 10);
		    			}
		    			else{
		    				m_canvas.message.setMessageState(6);
		    			}
		    		}
		    		else{
		    			netTask.addTask(27, 1, 100);
		    		}
		    	}
	    	}    			    	
		    display.setCurrent(null);
		    display.setCurrent(m_canvas);
	    }	    
	    else if(url.compareTo(INVOC_SHOW_STATUS)==0){
	    	System.out.println("INVOC_SHOW_STATUS:");
	    	if(isLogin && (m_canvas.currentState != 2) ){
		    	StatusData sd = LoginDataAccess.getStringImage(data);
		    	System.out.println("INVOC_SHOW_STATUS read data:"+sd.note);
		    	nextStatusFuid = sd.note;
		    	// Without a main menu, a network task is queued; otherwise the canvas moves
		    	// straight to state 3.
		    	if(m_canvas.mainmenu == null){
		    		Menu.showMidMenu = false;
		    		netTask.addTask(3, 1, 10);
		    	}
		    	else{
		    		Menu.showMidMenu = false;
		    		m_canvas.setState(3);
		    	}
	    	}	    	
		    display.setCurrent(null);
		    display.setCurrent(m_canvas);
	    }	    
	    else if(url.compareTo(INVOC_SHOW_MESSAGE)==0){
	    	if(isLogin){
	    		Menu.showMidMenu = false;
	    		// An existing message canvas is shown directly; otherwise a network task is queued
	    		// to build it.
	    		if(m_canvas.message != null){
	    			m_canvas.setState(5);
	    		}
	    		else{
	    			netTask.addTask(6, 1, 10);
	    		}
		    }			    	
		    display.setCurrent(null);
		    display.setCurrent(m_canvas);
	    }	    
	    else if(url.compareTo(INVOC_SHOW)==0){
	    	System.out.println(INVOC_SHOW);
	    	if(isLogin && (m_canvas.currentState != 2) ){
	    		if(m_canvas.mainmenu == null){
	    			Menu.showMidMenu = false;
		    		netTask.addTask(3, 1, 10);
	    		}
	    		else{
	    			Menu.showMidMenu = false;
	    			m_canvas.setState(3);
	    		}
	    	}		
	    	
	    	m_canvas.showWait();
		    display.setCurrent(null);
		    display.setCurrent(m_canvas);
		    m_canvas.showWaitEnd();
		    Thread tRun;
			if(isLogin)
			{
				// simulate a short key press once the canvas is shown
				tRun = new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(400);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						m_canvas.keyPressed(-1);
						
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						m_canvas.keyReleased(-1);
					}

				});
				tRun.start();
			}
		    
	    }	    
	    else if(url.compareTo(INVOC_STOP) == 0){
	    	Log.info("KxMIDlet.handleRequest() stop received!");
	    	// notifyDestroyed does not make the MIDP runtime call destroyApp, so destroyApp is
	    	// called explicitly to save the record and close the log.
	    	hsNeedExit = false;

	    	try{	    		
	    		if(m_canvas!= null && m_canvas.login != null)
	    			m_canvas.login = null;
	    		notifyDestroyed();
	    		destroyApp(false);
	    	}
	    	catch(Exception e){}
	    }
	    else if(url.compareTo(INVOC_CONFIG) == 0){
	    	
	    	System.out.println("INVOC_CONFIG start");
	    	
	    	LoginData login;
	    	try{
		    	// The received settings are copied into the canvas fields and saved at once;
		    	// autorun true maps to DATA_autoRun 0. Any decoding error is swallowed, and the
		    	// canvas is still shown.
		    	login = LoginDataAccess.getData(data);
		    	
		    	if(login != null){
		    		MainCanvas.DATA_username = login.strLogin;
		    		MainCanvas.DATA_password = login.strPassword;
		    		MainCanvas.DATA_autoLogin = login.bStorePassword;
		    		MainCanvas.DATA_showNotifyCharge = login.bNetPrompt;
		    		MainCanvas.DATA_nAutoUpdateFrequency = login.nAutoUpdateFrequency;
		    		MainCanvas.DATA_autoRun = login.autorun ? 0 : 1;
		    		record_.saveGame();
		    	}
	    	}
	    	catch(Exception e){
	    	}
	    		    	
	    	display.setCurrent(null);
	    	display.setCurrent(m_canvas);
	    	// The canvas loop is started only if it is not already running, because the request
	    	// may arrive before or after startApp started it.
	    	if(!m_canvas.gameRun)
	    		m_canvas.gameStart();
	     	m_canvas.showWaitEnd();
	    }
	    else if(url.compareTo(INVOC_SESSION) == 0){
	    	try{
		    	// Replaces the stored UID and verify values; a null or undecodable payload leaves
		    	// them as they were.
		    	SessionData sess = SessionDataAccess.getData(data);
		    	
		    	if(sess != null){
		    		MainCanvas.DATA_UID = sess.strUid;
		    		MainCanvas.DATA_verify = sess.strVerify;
		    		MainCanvas.DATA_wapVerify = sess.strWapVerify;
		    	}
	    	}
	    	catch(Exception e){
	    	}
	    		    	
	    	display.setCurrent(null);
	    	display.setCurrent(m_canvas);
	    	if(!m_canvas.gameRun)
	    		m_canvas.gameStart();
	     	m_canvas.showWaitEnd();
	    }
	    else if(url.compareTo(INVOC_REFRESH) == 0){
		    System.out.println("MainApp INVOC_REFRESH:REFRESH");
		    try{
			    // The refresh is queued only for a logged-in session, and only if the task queue
			    // exists.
			    if(isLogin)	    		
			    	if(netTask != null)
			    		netTask.addTask(43, 0, 100);
		    }
		    catch(Exception e){}
		    
	    }	    


	    return null;
	}

	/**
	 * Treats an absent value for this system property as flight mode; any value, even an empty
	 * one, counts as not in flight mode.
	 */
	public static boolean isFlightMode(){
		if(isEmulator == true)
			return false;
		String fn = System.getProperty("com.sonyericsson.net.rat");
		if (fn==null)
		{
			return true;
		} else
		{
			return false;
		}
	}
	
	/**
	 * Roaming means the mcc property is present and differs from the cmcc property. A missing mcc
	 * gives false, and a present mcc with a missing cmcc gives true.
	 */
	public static boolean isMobileRoaming(){
		if(isEmulator == true)
			return false;
		//check roaming!!!
		String cmcc =  System.getProperty("com.sonyericsson.net.cmcc");
		String mcc = System.getProperty("com.sonyericsson.net.mcc");
		if(mcc == null)
			return false;
		if (mcc.equals(cmcc))
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns an empty string when the subscriber number property is unavailable.
	 */
	public static String getMobileID(){
		String mobileId = System.getProperty("com.sonyericsson.sim.subscribernumber");
		if( mobileId == null )
			return "";
		return mobileId;
	}

	/**
	 * Returns the platform string up to its first slash, so "X1/R2A" gives "X1". A missing
	 * property, no slash, or a slash at index 0 all give the default.
	 */
	public static String getModel(){
		String model = "Norika";
		model = System.getProperty("microedition.platform");
		
		if(model == null)
			return "Norika";
		else
		{
			int nPos = model.indexOf("/");
			if( nPos > 0 )
				return model.substring(0, nPos);
		}
		return "Norika";
	}

	/**
	 * Adds an event that starts waitTime milliseconds from now and lasts one minute, with a
	 * 10-second alarm, to the default event list. Only fields the list supports are set, and the
	 * Reminder category is used only if it already exists. Open and commit failures are ignored
	 * silently.
	 */
	public static void createCalendarRemind(String title, String content, int waitTime) {
		EventList events = null;
		try {
			events = (EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST,
					PIM.READ_WRITE);
		} catch (SecurityException e) {
		} catch (PIMException e) {
		}

		if (events == null) {
			System.out.println("events is null!");
			return;
		}
		
		Event event = events.createEvent();
		try{
			if (events.isSupportedField(Event.SUMMARY))
				event.addString(Event.SUMMARY, PIMItem.ATTR_NONE, title);
			if (events.isSupportedField(Event.START))
				event.addDate(Event.START, PIMItem.ATTR_NONE, new Date().getTime()+ waitTime);
			if (events.isSupportedField(Event.END))
				event.addDate(Event.END, PIMItem.ATTR_NONE, new Date().getTime()+ waitTime + 60000);
			if (events.isSupportedField(Event.ALARM))
				event.addInt(Event.ALARM, PIMItem.ATTR_NONE, 10);
			if (events.isSupportedField(Event.NOTE))
				event.addString(Event.NOTE, PIMItem.ATTR_NONE, content);
			    
			if( events.maxCategories() != 0 && events.isCategory("Reminder") )
				event.addToCategory("Reminder");

			System.err.println("createCalendarRemind successful!");
		}
		catch (PIMException e) {
        	System.err.println("createCalendarRemind failed:"+ e.toString());
        }
		
		try {
			event.commit();
		} catch (SecurityException e) {
		} catch (PIMException e) {
		}

        try {
			events.close();
		} catch (PIMException e) {
		}
	}

    /**
     * Searches the first event list, read-only, for an event whose summary equals content and that
     * starts in a ten-minute window. With addhours, the window begins 12 hours (43,200,000 ms)
     * after time, matching where AddBirthdayEvent places the event; the bounds are widened by 1 ms
     * so the edge times count. It returns false when there are no lists, the list cannot be
     * opened, or nothing matches.
     */
    boolean FindBirthdayEvent(Calendar time, String content, boolean addhours){
    	EventList events = null;
    	PIM pim = PIM.getInstance();
    	String[] listsA = pim.listPIMLists(PIM.EVENT_LIST);
    	if( listsA == null || listsA.length == 0 )
    		return false;

		try {
			events = (EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST,
					PIM.READ_ONLY, listsA[0]);
		} catch (PIMException e1) {
        	if(Debug) 
        		System.out.println("PIM.getInstance().openPIMList error:"+e1.toString());
        	return false;
		}
    	Enumeration enums;
    	
		boolean bRet = false;
		try{
			
			// The noon-window query runs first and is replaced by the query at time itself when
			// addhours is false.
			enums = events.items(EventList.STARTING, time.getTime().getTime()+24*60*60*1000/2-1, time.getTime().getTime()+24*60*60*1000/2 + 10*60*1000+1, true);
			if( !addhours )
				enums = events.items(EventList.STARTING, time.getTime().getTime()-1, time.getTime().getTime()+10*60*1000+1, true);
			
			while (enums.hasMoreElements()) {
				Event e = (Event) enums.nextElement();
				// match the event by its title
				if (events.isSupportedField(Event.SUMMARY)) {
					String eventTitle = e.getString(Event.SUMMARY, PIMItem.ATTR_NONE);
					// Only an exact, case-sensitive title match counts.
					if (eventTitle != null && eventTitle.equals(content) )
					{
						bRet = true;
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			if(Debug) System.out.println("analy the events:"+e.toString());
		}
		
        try {
			events.close();
		} catch (PIMException e) {
		}
    	return bRet;
    }
    
    /**
     * Returns true without writing if FindBirthdayEvent already sees a matching event. Otherwise
     * it writes an event into the first event list at the same start and end times that
     * FindBirthdayEvent searches, so the next call detects it. It returns true only when the
     * commit succeeds.
     */
    boolean AddBirthdayEvent(Calendar time, String content, boolean addhours){
    	
		if(Debug) System.err.println("Add calendar:"+content);
    	if( FindBirthdayEvent(time, content, addhours) )
    		return true;
    	
    	EventList events = null;
    	String[] listsA = PIM.getInstance().listPIMLists(PIM.EVENT_LIST);
    	if( listsA == null || listsA.length == 0 )
    		return false;

		try {
			events = (EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST,
					PIM.WRITE_ONLY, listsA[0]);
		} catch (PIMException e1) {
			System.out.println(e1.toString());
			return false;
		}
		events.getSupportedFields();
		
		Event event = events.createEvent();
		if (events.isSupportedField(Event.SUMMARY))
			event.addString(Event.SUMMARY, PIMItem.ATTR_NONE, content);

		// With addhours the event starts at noon of the given day, otherwise at time itself; in
		// both cases it lasts ten minutes.
		if (events.isSupportedField(Event.START)){
			if( addhours )
				event.addDate(Event.START, PIMItem.ATTR_NONE, time.getTime().getTime()+24*60*60*1000/2);
			else
				event.addDate(Event.START, PIMItem.ATTR_NONE, time.getTime().getTime());
		}
		if (events.isSupportedField(Event.END)){
			if( addhours )
				event.addDate(Event.END, PIMItem.ATTR_NONE, time.getTime().getTime()+24*60*60*1000/2 + 10*60*1000);
			else
				event.addDate(Event.END, PIMItem.ATTR_NONE, time.getTime().getTime() + 10*60*1000);
		}
		// The alarm is set to 0 seconds, which in the PIM API means at the start time.
		if (events.isSupportedField(Event.ALARM))
			event.addInt(Event.ALARM, PIMItem.ATTR_NONE, 0);

		try{
			// The Work category is added only if the list supports categories and already defines
			// it; any failure here is printed and the event is still saved.
			if( events.maxCategories() != 0 && events.isCategory("Work") )
				event.addToCategory("Work");
		}
		catch(Exception e){
			System.out.println(e.toString());
		}
			
	   events.importEvent(event);
		
	    boolean bRet = false;
		try {
			event.commit();
			bRet = true;
		} catch (PIMException e) {
			System.out.println(e.toString());
		}
	
        try {
			events.close();
		} catch (PIMException e) {
		}
    	return bRet;
    }


}
