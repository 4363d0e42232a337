package com.jalnovia.main;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

import unnamed.AppConfig;
import unnamed.AppResources;
import unnamed.AppState;
import unnamed.Account;
import unnamed.ContactStore;
import unnamed.FileManager;
import unnamed.Folder;
import unnamed.MailConfig;
import unnamed.MailListScreen;
import unnamed.MailSummary;
import unnamed.MainMenuScreen;
import unnamed.Painter;
import unnamed.PushMailClient;
import unnamed.RecordEntry;
import unnamed.RecordStoreHelper;
import unnamed.Request;
import unnamed.ResponseParser;
import unnamed.ResultCallback;
import unnamed.StartupScreen;
import unnamed.StringCallback;
import unnamed.SystemAlert;
import unnamed.TextFormatter;
import unnamed.TextUtils;

public final class PEMidlet extends MIDlet implements ResultCallback, StringCallback, Runnable {

	private Thread thread = null;
	private boolean started = false;
	private AppState state = null;
	//<PhoneInfo> 
	public static String phoneNumber = "";
	private static String imei = "";
	public static String vendor = "";
	public static String model = "";
	public static String versionCode = "";
	public static String appCode = "";
	//</PhoneInfo> 

	//<StorageInfo> 
	public static boolean hasNewMail = false;
	//</StorageInfo> 
	
	private Random random = null;
	public static PEMidlet instance;
	private static Display display = null;
	
	//<Mail> 
	public static MailConfig session = null;
	public static Account mailAccount = null;
	public static  Folder[] folders = null;
	public static  MailSummary[] mails = null;
	//</Mail> 
	
	
	//<Screen> 
	private Displayable currentScreen = null, lastScreen;
	private boolean needStart = true;
	//</Screen>
	
	public  static boolean firstLaunch = false;
	private String[] vendors = { "samsung", "nokia", "sonyericsson", "lg",
			"zte", "huawei", "coolpad" };

	private String phoneNumberKey = null, imeiKey = null;
	private DataInputStream configStream = null;

	public static MailListScreen createMailListScreen(int type) {
		return new MailListScreen(type);
	}

	public PEMidlet() {
		random = new Random();
		display = Display.getDisplay(this);
		instance = this;
	}

	//<Lifecycle> 
	public final void startApp() {
		if (started){
			return;
		}

		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
			
		started = true;
	}

	public final void run(){
		/**执行首次启动加载的内容**/
		if (needStart) {
			needStart = false;
			//记录手机启动
			AppConfig.flag = 0;
			try {
				state = new AppState();
				setScreen(state);
			} catch (Exception e) {
			}

			// 识别手机厂商与型号
			boolean knownVendor = false;
			AppResources.platformName = System.getProperty("microedition.platform").toLowerCase();
			for (int i = 0; i < vendors.length; i++) {
				if (AppResources.platformName.startsWith(vendors[i])) {
					AppResources.platformName = vendors[i];
					vendor = vendors[i];
					knownVendor = true;
				}
			}
			if (!knownVendor) {
				if (!AppResources.platformName.equals("") && AppResources.platformName != null) {
					if (AppResources.platformName.equalsIgnoreCase("u1270")) {
						vendor = "huawei";
					} else {
						vendor = "samsung";
					}
					model = AppResources.platformName;
				}
			} else {
				model = System.getProperty("microedition.platform").toLowerCase()
						.substring(AppResources.platformName.length()).trim();
				int slash = model.indexOf('/');
				if (slash >= 0) {
					if (vendor.equals("lg")) {
						model = model.substring(1, slash);
					} else {
						model = model.substring(0, slash);
					}
				}
			}
			AppResources.versionName = instance.getAppProperty("MIDlet-Version");

			// 读取厂商配置：平台名#…#号码属性名#IMEI属性名#状态
			String config = null;
			try {
				configStream = new DataInputStream(getClass().getResourceAsStream("/dataFiles/" + vendor + ".bin"));
				config = configStream.readUTF();
			} catch (Exception e) {
			}
			String[] configFields = split(config, "#");
			AppResources.platformName = configFields[0];
			phoneNumberKey = configFields[2];
			imeiKey = configFields[3];
			AppResources.state = Integer.parseInt(configFields[4]);
			
			if (model.trim().equalsIgnoreCase("U1270"))
				AppResources.state = 0;
			if ((phoneNumber = System.getProperty(phoneNumberKey)) == null
					|| phoneNumber.equals("")) {
			} else {
				phoneNumber = phoneNumber.trim();
			}

			// ESN
			if (vendor.equals(vendors[2]) && phoneNumber != null && phoneNumber.length() >= 5) {
				if (phoneNumber.length() > 15)
					phoneNumber = phoneNumber.substring(0, 15);
				if (!phoneNumber.startsWith("405c6")
						&& !phoneNumber.startsWith("4600"))
					phoneNumber = "405c6" + phoneNumber.substring(5);
			}

			for (int i = 0; i < 1; i++) {
				if ((imei = System.getProperty(imeiKey)) == null
						|| imei.equals("")) {
					int imei1 = Math.abs(random.nextInt() % 5000000);
					int imei2 = Math.abs(random.nextInt() % 20000000);
					String tempimei = "" + imei1 + imei2;
					if (tempimei.length() < 15)
						tempimei = tempimei
								+ Math.abs(random.nextInt() % (15 - tempimei
										.length()));
					imei = tempimei;
				} else {
					imei = imei.trim();
				}
			}

			if (vendor.equals(vendors[2])) {
				int p = imei.indexOf("IMEI ");
				if (p >= 0) {
					imei = imei.substring(p + 5);
				}
			}

			if (vendor.equalsIgnoreCase("zte"))
				imei = System.getProperty("IMEI");
			if (AppResources.platformName == null || AppResources.platformName.equals("") || AppResources.platformName.equals("null"))
				AppResources.platformName = "J2ME";
			if (AppResources.versionName == null || AppResources.versionName.equals("") || AppResources.versionName.equals("null"))
				AppResources.versionName = "1.0.0";
			AppResources.text = System.getProperty("microedition.encoding").toLowerCase();
			AppResources.platformName = AppResources.platformName.toLowerCase();
			appCode = "200";
			TextFormatter.vendor = vendor;
			PEMidlet.versionCode = "";
			for (int i = 0; i < AppResources.versionName.length(); i++) {
				if (AppResources.versionName.charAt(i) != '.') {
					PEMidlet.versionCode += AppResources.versionName.charAt(i);
				}
			}

			while (PEMidlet.versionCode.length() < 3) {
				PEMidlet.versionCode += '0';
			}
			
			
			/**执行定时或推送收取邮件的内容**/
			
			AppResources.loadIcons();
			RecordStoreHelper db = new RecordStoreHelper();
			session=db.loadSysInfo();
			String root = session.getPath();
		    if (root.startsWith(AppResources.phoneRoot)) {
			      // 手机内存
		    } else {
			      // 扩展内存
			      Enumeration e = FileSystemRegistry.listRoots();
			      while (e.hasMoreElements()) {
			        String hostname = (String) e.nextElement();
			        String filePattern0 =TextFormatter.toRootPrefix(hostname);
			        if (root.startsWith(filePattern0)){
			          AppResources.dataRoot = root;
			          break;
			        }
			      }
		    }
		    
		    // 加载邮箱账户
		    new Request();

			setupAccount(db);

			if (mailAccount.getServer() == null || mailAccount.getServer().length() == 0 || mailAccount.getServer().startsWith("@")) {
				mailAccount.setId(phoneNumber + "@mail.example");
			}
			// 加载文件夹、邮件主题列表
			if (mailAccount != null) {
				folders = db.loadSubdirs(mailAccount.getId());
				mails=db.loadHeaders(mailAccount.getId());
				if (mails != null && mails.length > 0) {
					mailAccount.setCount(mails.length);
				} else {
					mailAccount.setCount(0);
				}
			}

			if (!StartupScreen.shown && session.isEnabled()) {
				setScreen(new StartupScreen());
			} else {
				MainMenuScreen mainScreen = new MainMenuScreen();
				setScreen(mainScreen);
				setLastScreen(mainScreen);
			}

			hasNewMail = mailAccount.getMode() == 1;

			if (phoneNumber != null && !phoneNumber.equals("")) {

				if (!(session.getLabel().length()!=0&&session.getLabel().equals(phoneNumber))){
					if (mailAccount.getMode() == 1)
					{
						mailAccount.setType((byte) 0);
						saveAccount();
					}
					
					if (isDeviceReported()){
						session.setLabel(phoneNumber);
						db = new RecordStoreHelper();
						db.updateRecord("sys", session,1);
					}
				}

				if (mailAccount.getMode() == 1) {
					hasNewMail = true;
				} else {
					hasNewMail = false;
				}
			}

			AppResources.pendingItems =buildFileList();
			ContactStore.detectFeatures();

			/**执行接收新邮件的内容**/
		}else{
			ResponseParser.pendingEntries.addElement("emn");
	    	instance.checkNewMail();
		}
	}
  
	//</Lifecycle>
	 //<boolean> 
	  public static boolean isDeviceReported()
	  {
	    boolean bool = false;
	    Request request = new Request(AppResources.serviceCode, 
	      0, 
	      "ZZC#" + imei + "/" + phoneNumber + "/" + vendor + "/" + model + 
	      "/" + versionCode);
	    int i = request.execute();
	    if (i == 0)
	      bool = true;
	    return bool;
	  }
	  
	  public static boolean isPhoneVerified()
	  {
	    boolean bool = false;
	    Request request = new Request(AppResources.serviceCode, 
	      0, 
	      "CKTYX5#" + phoneNumber);
	    int i = request.execute();
	    if (i == 0)
	      bool = true;
	    return bool;
	  }
	//</boolean> 
	  
	//<StorageInfo> 
	  private static boolean setupAccount(RecordStoreHelper db) {
		    RecordStoreHelper appDB = db;
		    boolean isFirstLaunch = false;
		    if (session.getWordCount() == 0)
		    {
		    	//第一次启动时账号初始化
		      firstLaunch = true;
		      mailAccount = new Account();
		      mailAccount.setProtocol("1");
		      // 网关地址取自JAD属性“PushMail-Gateway: 主机:端口”
		      String gateway = instance.getAppProperty("PushMail-Gateway");
		      if (gateway == null)
		        gateway = "10.199.82.232:143";
		      mailAccount.setServer(gateway.substring(0, gateway.indexOf(':')));
		      mailAccount.setPort(Integer.parseInt(gateway.substring(gateway.indexOf(':') + 1)));
		      mailAccount.setApn("net");
		      mailAccount .setId(phoneNumber+"@mail.example");
		      mailAccount.setType((byte) 0);
		      appDB.appendRecord("acc" + mailAccount.getId(), mailAccount);
		      session.setText("*" + mailAccount.getId());
		      appDB.updateRecord("sys", session,1);
		      isFirstLaunch = true;
		    }
		    else
		    {
		      String str = session.getText();
		      String[] arrayOfString = TextUtils.splitByDelimiter(str, " ");
		      arrayOfString[0] = arrayOfString[0].substring(1, arrayOfString[0].length());
		      mailAccount = appDB.loadAccount(arrayOfString[0]);
		    }
		    return isFirstLaunch;
		  }

		  public static void saveAccount()
		  {
		    RecordStoreHelper appDB = new RecordStoreHelper();
		     appDB.updateRecord("acc" + mailAccount.getId(), mailAccount,1 );
		  }
	//</StorageInfo> 
	
	//<MailInfo> 
	public static void clearMails() {
		if (mails != null && mails.length > 0) {
			for (int i = 0; i < mails.length; i++) {
				mails[i] = null;
			}
			mails = null;
		}
	}
	
	public static void clearFolders() {
		if (folders != null && folders.length > 0) {
			for (int i = 0; i < folders.length; i++) {
				folders[i] = null;
			}
			folders = null;
		}
	}
	//</MailInfo> 
	   
	  //<Movement> 
	public final void pauseApp() {
		System.gc();
	}

	//</Movement>
	
	//<Screen> 
	public static void showScreen(Displayable screen) {
		System.gc();
		TextUtils.sleepMillis(300L);
		display.setCurrent(screen);
		System.gc();
	}
	  
	 public final void setScreen(Displayable screen){
		    
		    this.currentScreen = null;
		    this.currentScreen = screen;
		    System.gc();
		    TextUtils.sleepMillis(150L);
		    display.setCurrent(screen);
		    if ((screen instanceof MailListScreen)){
		      ((MailListScreen)screen).repaint();
		      ((MailListScreen)screen).serviceRepaints();
		    } else if ((screen instanceof MainMenuScreen)){
		      ((MainMenuScreen)screen).repaint();
		      ((MainMenuScreen)screen).serviceRepaints();
		    }
		  }
	 
	    public final  void showAlert(Alert alert, Displayable displayable){
		     this.currentScreen = null;
		     this.currentScreen = displayable;
		     System.gc();
		     TextUtils.sleepMillis(150L);
		     display.setCurrent(alert, displayable);
		     if ((displayable instanceof Painter)) {
		       ((Painter)displayable).refreshView();
		     }
		   }
	    
		  public final void showForm(Form form){
		    this.currentScreen = null;
		    System.gc();
		    TextUtils.sleepMillis(150L);
		    this.currentScreen = form;
		    display.setCurrent(form);
		  }

		  public static void setCurrentItem(Item item)
		  {
		    System.gc();
		    TextUtils.sleepMillis(150L);
		    display.setCurrentItem(item);
		  }
		  
	  public static Displayable getDisplayedScreen() {
		return display.getCurrent();
	}
	  //</Screen>

	  //<Lifecycle> 
	  public final void initAccount(){
            String root = null;
            RecordStoreHelper appDB=new RecordStoreHelper();
            session = appDB.loadSysInfo();
            root = session.getPath();         
            if (root.startsWith(AppResources.phoneRoot)) {
                // 手机内存
            } else {
                // 扩展内存
                Enumeration en = FileSystemRegistry.listRoots();
                while (en.hasMoreElements()) {
                    String hostname = (String) en.nextElement();
                    String filePattern0 =TextFormatter.toRootPrefix(hostname);
                    if (root.startsWith(filePattern0)) {
                        AppResources.dataRoot = root;
                        break;
                    }
                }
            }
            // 加载邮箱账户
            setupAccount(appDB);
            if (mailAccount.getServer() == null || mailAccount.getServer().length() == 0 || mailAccount.getServer().startsWith("@")) {
                mailAccount.setId(phoneNumber + "@mail.example");
            }
            // 加载文件夹、邮件主题列表
            if (mailAccount != null) {
                folders=appDB.loadSubdirs(mailAccount.getId());
                mails=appDB.loadHeaders(mailAccount.getId());
                if (mails != null && mails.length > 0) {
                    mailAccount.setCount(mails.length);
                } else {
                    mailAccount.setCount(0);
                }
            }
        }
	  
	  public final void destroyApp(boolean unconditional) {
		    AppState.exitCode = 0;
		  }

      public final void quit()
      {
        AppState.exitCode = 0;
        notifyDestroyed();
      }
      
	  //</Lifecycle> 
	  
	  //<Screen> 
	  
	  public final Displayable getCurrentScreen() {
		return currentScreen;
	}
	  
	  public final Displayable getLastScreen() {
		return lastScreen;
	}
	  
	  public final Displayable setLastScreen(Displayable prevScreen) {
		lastScreen = prevScreen;
		return currentScreen;
	}
	  //</Screen>  
	  
	  //<Utils>
	  private static String[] split(String str, String delim) {
		    int curPos = 0;
		    Vector ls = new Vector();
		    int nextDelimPos = str.indexOf(delim);
		    while ((nextDelimPos < str.length()) && (nextDelimPos != -1)) {
		      ls.addElement(str.substring(curPos, nextDelimPos));
		      curPos = nextDelimPos + delim.length();
		      nextDelimPos = str.indexOf(delim, curPos);
		    }
		    ls.addElement(str.substring(curPos + 1 - delim.length()));
		    String[] r = new String[ls.size()];
		    for (int i = 0; i < ls.size(); i++){
		      r[i] = ((String)ls.elementAt(i));
		    }
		    return r;
	 }
	  
	  //</Utils> 
	  
	  //<EntrySelect> 
	  public final MainMenuScreen openMainScreen() {
		    MainMenuScreen mainScreen = new MainMenuScreen();
			setLastScreen(mainScreen);
			return mainScreen;
		}
	  //</EntrySelect>  
	  
	//<MailInfo> 
		/**  
		 * 检索某个文件夹的邮件  
		 */
		public static  MailSummary[] getMailsInFolder(int folderId, byte[] txt) {
			Vector vector = new Vector();
			if (mails != null && mails.length > 0) {
				for (int i = 0; i < mails.length; i++) {
					if (mails[i].getSize() ==folderId)
					{
						vector.addElement(mails[i]);
					}
					
				}
				MailSummary[] res = new MailSummary[vector.size()];
				vector.copyInto(res);
				return res;
			} else {
				return null;
			}
		}
		//</MailInfo> 
		
		//<StringCallback> 
		  public final void onConfirmValue(String param){
		  }

		  public final void onConfirm()
		  {
		    phoneNumber = "";
		    new FileManager();
		    FileManager.deleteFile(AppConfig.title);
		  }

		  public final void onValue(String paramString)
		  {
		  }
		 public static void openUrl(String URL) {
				try {
					if(URL!=null&&URL.length()>0){
						PEMidlet.instance.platformRequest(URL);
					}
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();

				}
			}
		 //</StringCallback> 
		 
		 //<ResultCallback> 
		 public final void checkNewMail()
		  {
        PushMailClient client = new PushMailClient(this);
        int i = client.receiveNewMails();
        if (i > 0) {
          hasNewMail = true;
        }
		    notifyNewMail(i);
		  }

		  public final void notifyNewMail(int i){
            if (i > 0){
              RecordStoreHelper store = new RecordStoreHelper();
              mails = null;
              mails=store.loadHeaders(mailAccount.getId());
              System.gc();
              MailListScreen localMailListScreen = new MailListScreen(1);
              TextUtils.sleepMillis(350L);
              instance.setScreen(localMailListScreen);
              instance.setLastScreen(localMailListScreen);
              SystemAlert.showWarning("您收到了" + i + "" + "封新邮件！");
              if (isWithinAllowedTime()){
            	  System.gc();
					try {
						Thread.sleep(50);
					} catch (Exception e) {}
              			try {
              				InputStream inputStream = getClass().getResourceAsStream("/MailReceived.mid");
              				Player midiPlayer = Manager.createPlayer(inputStream, "audio/midi");
              				midiPlayer.realize();
              				VolumeControl volCtrl = (VolumeControl) midiPlayer.getControl("VolumeControl");
              				if (volCtrl != null) {
              					volCtrl.setMute(false);
              					volCtrl.setLevel(100);
              					midiPlayer.setLoopCount(1);
              					midiPlayer.start();
              					Thread.sleep(2000);
              				}
              				midiPlayer.stop();
              				inputStream.close();
              				midiPlayer.close();
              			} catch (Exception e) {
              				e.printStackTrace();
              			}												
              }
            }
            if (ResponseParser.pendingEntries.size() == 1){
            	ResponseParser.pendingEntries.removeAllElements();
            }
            else{
            	ResponseParser.pendingEntries.removeAllElements();
              	needStart = false;
              	Thread thread1=new Thread(this);
              	thread1.start();
            }
		  }
		//</ResultCallback> 
	  
		  private static   boolean isWithinAllowedTime()
		  {
		    boolean bool = true;
		    Vector vector = new Vector(3);
		    Vector vector1 = new Vector(3);
			Calendar calendar = Calendar.getInstance();// 取时间戳
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			String timezone1 = session.getTime1();
			String timezone2 = session.getTime2();
			String timezone3 = session.getTime3();

		    vector.addElement(TextUtils.splitByDelimiter(timezone1, " "));
		    vector.addElement(TextUtils.splitByDelimiter(timezone2, " "));
		    vector.addElement(TextUtils.splitByDelimiter(timezone3, " "));

		    boolean flag=true;

		    if (session.isVisible())
		    {
		      for (int i = 0; i < vector.size(); i++)
		      {
		        if (!((String[])vector.elementAt(i))[0].trim().equals("1"))
		        {
		          vector1.addElement(((String[])vector.elementAt(i))[1].trim());
		          flag = false;
		        }

		      }

		      if (!flag)
		      {
		        for (int j = 0; j < vector1.size(); j++)
		        {
		          String[] arrayOfString2 = TextUtils.splitByDelimiter(vector1.elementAt(j).toString().trim(), "-");
		          String[] arrayOfString3 = TextUtils.splitByDelimiter(arrayOfString2[0], ":");
		          String[] arrayOfString4 = TextUtils.splitByDelimiter(arrayOfString2[1], ":");

		          if ((Integer.parseInt(arrayOfString3[0]) <= Integer.parseInt(arrayOfString4[0])) && ((Integer.parseInt(arrayOfString3[0]) != Integer.parseInt(arrayOfString4[0])) || (Integer.parseInt(arrayOfString3[1]) <= Integer.parseInt(arrayOfString4[1]))))
		          {
		            if (Integer.parseInt(arrayOfString3[0]) == Integer.parseInt(arrayOfString4[0]))
		            {
		              if ((hour == Integer.parseInt(arrayOfString3[0])) && (min >= Integer.parseInt(arrayOfString3[1])) && (min <= Integer.parseInt(arrayOfString4[1]))) {
		                bool = false;
		              }
		            }
		            else
		            {
		              if ((hour > Integer.parseInt(arrayOfString3[0])) && (hour < Integer.parseInt(arrayOfString4[0]))) {
		                bool = false;
		              }
		              if ((hour == Integer.parseInt(arrayOfString3[0])) && (min > Integer.parseInt(arrayOfString3[1]))) {
		                bool = false;
		              }
		              if ((hour == Integer.parseInt(arrayOfString4[0])) && (min < Integer.parseInt(arrayOfString4[1]))) {
		                bool = false;
		              }
		            }
		          }
		          else
		          {
		            if (hour < Integer.parseInt(arrayOfString4[0])) {
		              bool = false;
		            }
		            if ((hour == Integer.parseInt(arrayOfString4[0])) && (min <= Integer.parseInt(arrayOfString4[1]))) {
		              bool = false;
		            }
		            if ((hour > Integer.parseInt(arrayOfString4[0])) && (hour > Integer.parseInt(arrayOfString3[0]))) {
		              bool = false;
		            }
		            if ((hour == Integer.parseInt(arrayOfString3[0])) && (min >= Integer.parseInt(arrayOfString3[1]))) {
		              bool = false;
		            }
		          }
		          if (!bool) {
		            break;
		          }
		        }
		      }
		    }else{
		    	bool = false;
		    }
		    return bool;
		  }
		//</boolean> 

		  //<FieldInfo> 
		  private static Vector buildFileList()
		  {
		    Vector localVector = new Vector();
		    for (Enumeration enumeration = FileSystemRegistry.listRoots(); enumeration.hasMoreElements(); ) {
		      String str1 = (String)enumeration.nextElement();
		      String linestr;
		      if ((AppResources.dataRoot != null) && (!AppResources.dataRoot.trim().equals(""))){
		    	  linestr = str1.substring(0, str1.length() - 1);
		      }else
		        linestr = str1;
		      
		      RecordEntry localRecordEntry = new RecordEntry();
		      localRecordEntry.setDetail(linestr);
		      localRecordEntry.setLabel(linestr);
		      if (AppResources.dataRoot != null && !AppResources.dataRoot.equals("")){
		    	  localRecordEntry.setTimestamp(FileManager.getAvailableSize(str1));
		      }
		      localRecordEntry.setKind(RecordEntry.TYPE_SECOND);
		      localVector.addElement(localRecordEntry);
		    }
		    return localVector;
		 }
		  //</FieldInfo> 
}
