/*
 * Checks whether newer builds of two companion MIDlets are available and installs them over HTTP
 * through the handset's application manager. getAppVersion, isAppInstalled and isAppRunning scan
 * the installed applications for an entry point with a fixed class name. isUpgradeAvailable and
 * upgrade compare the two versions and build a query URL from the KXUpgradeURL property, version,
 * model and platform; getJadUrl then asks the server for a redirect. upgradeApp downloads the JAD
 * and JAR named by that redirect and streams them into an Installer. Static fields carry state
 * between calls: the last URLs and versions, and code, the last HTTP status.
 */
package com.jw.http;

import com.sonyericsson.ams.Application;
import com.sonyericsson.ams.ApplicationManager;
import com.sonyericsson.ams.Installer;
import com.sonyericsson.kx.KxMIDlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Upgrade{
	/**
	 * Sent as the User-Agent header on every request, in both direct and gateway mode.
	 */
	private static String STRINGUSERAGENT  = "Profile/MIDP-2.1 Configuration/CLDC-1.1";
    /**
     * The presence of a record store with this name is the whole flag; no records are ever written
     * to it.
     */
    public final static String STORNAME_UPGRADE="UPGRADE";
    // the CMWAP gateway: the phone's HTTP proxy setting when it has one, else China Mobile's
    static final String CMWAP = System.getProperty("http.proxyHost") == null ? "10.0.0.172:80"
    		: System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort");
	
    /**
     * Creates the marker store if needed and closes it at once; returns false only when the store
     * cannot be opened or closed.
     */
    public static boolean upgrade(){
    	RecordStore rs = null;
    	try{
    		rs = RecordStore.openRecordStore(STORNAME_UPGRADE, true);
    	}catch (Exception e) {
    		System.out.println("Can't create UPGRADE recordstroe for upgrade!");
    		return false;
		}
   	
    	try{
    		rs.closeRecordStore();
	    	return true;
    	}catch (Exception e) {
		}
		
		return false;
    }
    
    /**
     * Opening with create set to false throws when the store does not exist, so this returns true
     * only after upgrade() ran and finish() has not yet deleted it.
     */
    public static boolean upgrading(){
    	RecordStore rs = null;
    	try{
    		rs = RecordStore.openRecordStore(STORNAME_UPGRADE, false);
    	}catch (Exception e) {
    		return false;
		}
    	
    	try{
    		rs.closeRecordStore();
	    	return true;
    	}catch (Exception e) {
		}
		
		return false;
    }
    
    /**
     * Deletes the marker; a missing store throws, and the exception is ignored, so repeated calls
     * do nothing.
     */
    public static void finish(){
    	try{
    		RecordStore.deleteRecordStore(STORNAME_UPGRADE);
    	}catch (Exception e) {
		}
    }
    
    /**
     * Walks every installed application and each of its entry points; the first entry whose class
     * name matches gives its application's MIDlet-Version, and null means no match.
     */
    public static String getAppVersion(boolean bMainAPP){
 	   ApplicationManager appMan = ApplicationManager.getApplicationManager();
 	   Application apps[] = appMan.getApplications();
 	   for(int i=0; i<apps.length; i++){	 		   
 		   String strClass;
 		   if(bMainAPP)
 			   strClass = "com.sonyericsson.kx.KxMIDlet";
 		   else
 			   strClass = "com.sonyericsson.kx.KxHSMIDlet";
 		   
	 		Application.EntryPoint entrys[] = apps[i].getEntryPoints();
	 		
	 		for(int j=0; j<entrys.length; j++){
	 		   Application.EntryPoint entry = entrys[j];
	 		   String strTmpClass = entry.className;
	 		   if(strClass.equals(strTmpClass)){
	 			   System.out.println(strClass+"  found, version:"+apps[i].getProperty("MIDlet-Version"));
	 			   return apps[i].getProperty("MIDlet-Version");
	 		   }
	 		}
 	   }
		
		return null;
 }
    
    /**
     * Same scan as getAppVersion, but a match alone gives true; the started state is only logged.
     */
    public static boolean isAppInstalled(boolean bMainAPP){
 	   ApplicationManager appMan = ApplicationManager.getApplicationManager();
 	   Application apps[] = appMan.getApplications();
 	   for(int i=0; i<apps.length; i++){	 		   
 		   String strClass;
 		   if(bMainAPP)
 			   strClass = "com.sonyericsson.kx.KxMIDlet";
 		   else
 			   strClass = "com.sonyericsson.kx.KxHSMIDlet";
 		   
	 		Application.EntryPoint entrys[] = apps[i].getEntryPoints();
	 		
	 		for(int j=0; j<entrys.length; j++){
	 		   Application.EntryPoint entry = entrys[j];
	 		   String strTmpClass = entry.className;
	 		   if(strClass.equals(strTmpClass)){
	 			   System.out.print(strClass+"  found, start:"+apps[i].isStarted());
	 			   return true;
	 		   }
	 		}
 	   }
		
		return false;
 }
    
    /**
     * Same scan again; returns the started state of the first matching application, and false when
     * nothing matches.
     */
    public static boolean isAppRunning(boolean bMainAPP){
  	   ApplicationManager appMan = ApplicationManager.getApplicationManager();
  	   Application apps[] = appMan.getApplications();
  	   for(int i=0; i<apps.length; i++){	 		   
  		   String strClass;
  		   if(bMainAPP)
  			   strClass = "com.sonyericsson.kx.KxMIDlet";
  		   else
  			   strClass = "com.sonyericsson.kx.KxHSMIDlet";
  		   
 	 		Application.EntryPoint entrys[] = apps[i].getEntryPoints();
 	 		
 	 		for(int j=0; j<entrys.length; j++){
 	 		   Application.EntryPoint entry = entrys[j];
 	 		   String strTmpClass = entry.className;
 	 		   if(strClass.equals(strTmpClass)){
 	 			   System.out.print(strClass+"  found, start:"+apps[i].isStarted());
 	 			   return apps[i].isStarted();
 	 		   }
 	 		}
  	   }
 		
 		return false;
  }
    
    // nMode --0 GPRS  1-WLAN  2-WAP
	public static boolean isUpgradeAvailable(MIDlet midlet, int nMode){
		
		// Mode 0 never upgrades; any other value goes on to the checks below.
		if(nMode==0)
			return false;
		
		strMainVer = Upgrade.getAppVersion(true);
		strHsVer = getAppVersion(false);
		System.out.println("Main Version:"+strMainVer);
		System.out.println("HS Version:"+strHsVer);
		// A missing app, or two apps at different versions, counts as an available upgrade without
		// asking the server, so the pair is brought back to matching versions.
		if((null==strMainVer) || (null==strHsVer))
			return true;
		
		if(!strHsVer.equals(strMainVer))
			return true;
		
		// strMainUrl is first the query URL and is then replaced by the redirect target, so after
		// this call the shared field holds a JAD/JAR address, or null.
		strMainUrl = Upgrade.getUpgradeUrl(midlet, true);
		if((null!=strMainUrl)&&(strMainUrl.length()!=0)){
			String strUpgradeUrl = strMainUrl;
			// Up to three attempts; only a redirect from getJadUrl yields a non-null result, so
			// true here means the server redirected.
			strMainUrl = Upgrade.getJadUrl(strUpgradeUrl, nMode);
			if(null==strMainUrl)
				strMainUrl = Upgrade.getJadUrl(strUpgradeUrl, nMode);
			if(null==strMainUrl)
				strMainUrl = Upgrade.getJadUrl(strUpgradeUrl, nMode);
			if(null==strMainUrl)
				return false;
			else
				return true;
		}
		
		return false;
	}
	
	// nType 0-both    1-main   2-HS
	// nMode --0 GPRS  1-WLAN  2-WAP
	public static boolean upgrade(int nType, MIDlet midlet, int nMode){
		
		// Only 0, 1 and 2 are accepted; the type decides which URLs are rebuilt and which blocks
		// below run.
		if(nType<0 || nType>2)
			return false;
		
		if(nType==0 || nType==1)
			strMainUrl = Upgrade.getUpgradeUrl(midlet, true);
		if(nType==0 || nType==2)
			strHsUrl = Upgrade.getUpgradeUrl(midlet, false);
		
		if(KxMIDlet.Debug){
			System.out.println("Main URL:"+strMainUrl);
			System.out.println("HS URL:"+strHsUrl);
		}
		
		boolean bRet = false;
		// 先升级Main应用
		if((strMainUrl!=null) && (nType==0 || nType==1)){
			String jadUrl = getJadUrl(strMainUrl, nMode);
			if(null==jadUrl)
				jadUrl = getJadUrl(strMainUrl, nMode);
			if(null==jadUrl)
				jadUrl = getJadUrl(strMainUrl, nMode);
			
			if(KxMIDlet.Debug)
				System.out.println("getJadUrl:"+jadUrl);
			if(null==jadUrl)
				return false;
			
			// Up to three install attempts; if all fail, the method returns before the HS app is
			// touched, so HS is never upgraded after a failed main upgrade.
			bRet = upgradeApp(true, jadUrl, nMode);		// first
			if(!bRet)
				bRet = upgradeApp(true, jadUrl, nMode);	// second
			if(!bRet)
				bRet = upgradeApp(true, jadUrl, nMode);	// third
			if(!bRet)
				return bRet;
		}
		
		// 再升级HS应用
		if((strHsUrl!=null) && (nType==0 || nType==2)){
			String jadUrl = getJadUrl(strHsUrl, nMode);
			if(null==jadUrl)
				jadUrl = getJadUrl(strHsUrl, nMode);
			if(null==jadUrl)
				jadUrl = getJadUrl(strHsUrl, nMode);
			
			if(null==jadUrl)
				return false;
			
			bRet = upgradeApp(false, jadUrl, nMode);
			if(!bRet)
				bRet = upgradeApp(false, jadUrl, nMode);
			if(!bRet)
				bRet = upgradeApp(false, jadUrl, nMode);
			if(!bRet)
				return bRet;
		}
		
		// When neither block runs, for example because both URLs are null, bRet stays false.
		return bRet;
	}
	
	/**
	 * Builds base?ver=V&kxopt=main|hs&model=M&plt=P; with version 1.2, model ABC and the default
	 * platform this gives base?ver=1.2&kxopt=main&model=ABC&plt=JP-8.4.2. An app that is not
	 * installed leaves ver empty.
	 */
	private static String getUpgradeUrl(MIDlet midlet, boolean bUpdateMainAPP){
		StringBuffer sb = new StringBuffer();
		sb.append(getUpgradeURL(midlet));
		sb.append((char)'?');
		sb.append("ver=");
		if(bUpdateMainAPP){
			String strAPPVersion = getAppVersion(true);
			if(strAPPVersion!=null)
				sb.append(strAPPVersion);
		}
		else{
			String strHSVersion = getAppVersion(false);
			if(strHSVersion!=null)
				sb.append(strHSVersion);
		}
		
		if(bUpdateMainAPP)
			sb.append("&kxopt=main");
		else
			sb.append("&kxopt=hs");
		
		sb.append("&model=");
		sb.append(getModel());
		sb.append("&plt=");
		sb.append(getJavaPlatform());
		
		String result = sb.toString();
		System.out.println(result);
		
		return result;
	}
	
	public static String getJavaPlatform(){
		// Falls back to a fixed platform string when the handset does not define this property.
		String strPlatform = System.getProperty("com.sonyericsson.java.platform");
		if(strPlatform==null)
			return "JP-8.4.2"; 
		
		return strPlatform;
	}
	
	public static String getModel(){
		String strPlatform = System.getProperty("microedition.platform");
		if(strPlatform == null)
			return "Norika";
		
		// Keeps the text before the first slash: "ABC/R1A" gives "ABC". A value with no slash, or
		// one that starts with a slash, falls through to the default.
		int nPos = strPlatform.indexOf("/");
		if(nPos > 0)
			return strPlatform.substring(0, nPos);
		
		return "Norika";
	}
	
	private static String getUpgradeURL(MIDlet midlet){
		
		// An absent or empty JAD/manifest property selects the built-in base URL.
		String strUrl = midlet.getAppProperty("KXUpgradeURL");
		if((null==strUrl) || (strUrl.length()==0))
			return "http://m.vendor.example/upgrade";
		
		return strUrl;
	}
	
	public static int getErrorCode(){
		return code;
	}
	
	/**
	 * Last HTTP status seen by getJadUrl, or 0 after an exception; upgradeApp does not change it.
	 */
	public static int code=0;
	// 返回字符串为空代表错误，否则为其升级的JAD/jar地址
	// nMode --0 GPRS  1-WLAN  2-WAP
    private static String getJadUrl(String url, int nMode){
		
		boolean bWap;
		// Mode 1 connects directly; every non-zero mode other than 1 is treated as the gateway
		// (WAP) path.
		if(nMode==0)
			return null;
		else if(nMode==1)
			bWap = false;
		else
			bWap = true;

		String host = "";
		if(bWap){
			// The text found here is sent as the X-online-Host header, with ":80" added when it
			// has no port, while the request itself is addressed to the CMWAP gateway.
			host = Connect.findString(url, "http://", "/");
			if(host.indexOf(":")<0)
				host = host + ":80";
			
			url = "http://" + CMWAP + "/"+Connect.findString(url, "/", 10);
		}
		
		// Open an output connection
		HttpConnection hpcConnection = null;
		OutputStream dos = null;
		InputStream is = null;
		int rc;
		String ret = null;
		
		try {
			hpcConnection = CmwapConnection.open(url);
			
			if(bWap){
				hpcConnection.setRequestProperty("User-Agent", STRINGUSERAGENT);
				hpcConnection.setRequestProperty("X-online-Host", host);
				hpcConnection.setRequestProperty("Accept", "*/*");
			}
			else
				hpcConnection.setRequestProperty("User-Agent", STRINGUSERAGENT);
		
			hpcConnection.setRequestMethod(HttpConnection.GET);
			dos = ((OutputConnection)hpcConnection).openOutputStream();
			dos.flush();
			is = ((InputConnection)hpcConnection).openInputStream();
			
			rc = hpcConnection.getResponseCode();
			System.out.println("HTTP status code:"+rc);
			
			// A 200 answer gives null; only the three redirect codes can yield a non-null result,
			// taken from the Location header.
			if (rc == HttpConnection.HTTP_OK) {
				code = rc;
				ret = null;
			}else if((rc == HttpConnection.HTTP_TEMP_REDIRECT) 
						|| (rc == HttpConnection.HTTP_MOVED_PERM)
						|| (rc == HttpConnection.HTTP_MOVED_TEMP) ){
				code = rc;
				close(hpcConnection, is, dos);
				
				String location = hpcConnection.getHeaderField("Location");
				if((null==location) || (location.length()==0))
					ret = null;
				
				ret = location;
			}
			else{
				code = rc;
				ret = null;
			}
		} catch (Exception ex) {
			code = 0;
			ret = null;
		} finally {
			close(hpcConnection, is, dos);
		}
		
		return ret;
	}
    
    /**
     * Each resource is closed on its own and its errors are swallowed, so one failed close does
     * not stop the others.
     */
    private static void close(HttpConnection hpcConnection, InputStream is, OutputStream dos) {
  		  
    	if (is != null){
    		try{
    	  		is.close();
    		}catch (Exception e) {
			}
    	}
		is = null;
  		  
  		if (dos != null){
  			try{
  		  		dos.close();
  			}catch (Exception e) {
			}
  		}
  		dos = null;
  		  
  		if (hpcConnection != null){
  			try{
  		  		hpcConnection.close();
  			}catch (Exception e) {
			}
  		}
  		  hpcConnection = null;
    }
    
    private static String stripName(String path){
    	int pos = path.lastIndexOf((char)'/');
    	return path.substring(pos+1);
    }
    
    private static void feedOutputStream(InputStream from, OutputStream to, int nLen)
					throws IOException {
    	
    	// Zero means the length is unknown: the loop copies single bytes until end of stream and
    	// counts them.
    	if(nLen == 0){
			// 不知道长度，只有读到-1才行
			int ch;
			try{
				while ((ch = from.read()) != -1){
					nLen++;
					to.write(ch);
				}
			}catch (Exception e){
			}
			System.out.println("nLen="+nLen);
    	}
		else{
			byte[] buffer = new byte[1024];
			int count, nPos=0;
			try{
				do{
					// Reads at most 1024 bytes and never past nLen; with nLen 2500 the requests
					// are 1024, 1024 and 452 bytes.
					int tLen = (nLen-nPos)>1024?1024:(nLen-nPos);
					// An early end of stream stops the copy short of nLen without an error; read
					// exceptions are also swallowed, so a partial file can reach the installer.
					if( (count = from.read(buffer, 0, tLen)) == -1){
						break;
					}
					
					if(count > 0){
						to.write(buffer, 0, count);
					}
					
					nPos += count;
				}while(nPos<nLen);
			}catch (Exception e){
			}
			buffer = null;
			System.out.println("nPos="+nPos);
		}
		
		// The target stream is always flushed and closed here, which ends that JAD or JAR entry
		// for the installer.
		to.flush();
		to.close();
		to = null;
		
		System.out.println("nLen="+nLen);
	}
    
    private static boolean upgradeApp(boolean bMainApp, String strUrl, int nMode){
    	
    	boolean bWap;
    	
    	String strJad = "";
    	String strJar = "";
    	boolean bRet = false;
    	HttpConnection jad = null, jar=null;
    	InputStream isJad = null, isJar=null;
    	OutputStream osJad = null, osJar=null;
    	Installer installer=null;
    	
		if(strUrl==null)
			return false;
				
		// The last four characters, the dot and the extension, are swapped to derive the partner
		// file: "x/app.jad" gives "x/app.jar" and the reverse.
		if(strUrl.endsWith("jad")){
			strJad = strUrl;
			strJar = strUrl.substring(0, strUrl.length()-4) + ".jar";
		}
		else if(strUrl.endsWith("jar")){
			strJar = strUrl;
			strJad = strUrl.substring(0, strUrl.length()-4) + ".jad";
		}
		else
			return false;
		
		System.out.println(strJar);
		System.out.println(strJad);
		
		if(nMode==0)
			return false;
		if(nMode==1)
			bWap = false;
		else
			bWap = true;

		String host = "";
		if(bWap){
			// The host header is taken from the JAR URL and then used for both requests.
			host = Connect.findString(strJar, "http://", "/");
			if(host.indexOf(":")<0)
				host = host + ":80";
			
			strJad = "http://" + CMWAP + "/"+Connect.findString(strJad, "/", 10);
			strJar = "http://" + CMWAP + "/"+Connect.findString(strJar, "/", 10);
		}
    	
    	try{
    		jad = CmwapConnection.open(strJad);
			
			if(bWap){
				jad.setRequestProperty("User-Agent", STRINGUSERAGENT);
				jad.setRequestProperty("X-online-Host", host);
				jad.setRequestProperty("Accept", "*/*");
			}
			else
				jad.setRequestProperty("User-Agent", STRINGUSERAGENT);
    		
    		jad.setRequestMethod(HttpConnection.GET);
    		osJad = ((OutputConnection)jad).openOutputStream();
    		osJad.flush();
    		isJad = ((InputConnection)jad).openInputStream();
    		
    		int rc;
    		rc = jad.getResponseCode(); 

			System.out.println("Open Installer");
			// The installer is obtained before the JAD status is checked, so a failed JAD fetch
			// still goes on to the JAR download.
			installer = ApplicationManager.getApplicationManager().getInstaller(true);
			System.out.println("Open Installer ok");
   		  
   		  if(rc==HttpConnection.HTTP_OK ){
   			  	int nLen = 0;
  				// Both header spellings are tried; a missing or unparsable length becomes 0, which
  				// selects the read-to-end path in feedOutputStream.
  				String sLen = jad.getHeaderField("Content-Length");
  				if(sLen == null)
  					sLen = jad.getHeaderField("Content-length");
  				try{
  					if((sLen!=null) && (sLen.length()!=0)){
  						sLen = sLen.trim();
	   					nLen = Integer.parseInt(sLen);
  					}
   				}catch (Exception e) {
   					System.out.println("Content-Length:"+sLen);
   					nLen = 0;
				}

  			  System.out.println("Feed jad into installer:"+nLen);
			  // The installer names the entry by the file name alone, without the path.
			  feedOutputStream(isJad, installer.addJad(stripName(strJad)), nLen);
			  System.out.println("Feed jad into installer OK");
  		  }
		  
		  jar = CmwapConnection.open(strJar);
			
			if(bWap){
				jar.setRequestProperty("User-Agent", STRINGUSERAGENT);
				jar.setRequestProperty("X-online-Host", host);
				jar.setRequestProperty("Accept", "*/*");
			}
			else
				jar.setRequestProperty("User-Agent", STRINGUSERAGENT);
		  jar.setRequestMethod(HttpConnection.GET);
		  osJar = ((OutputConnection)jar).openOutputStream();
		  osJar.flush();
		  isJar = ((InputConnection)jar).openInputStream();
   		  
		  rc = jar.getResponseCode(); 
   		  if(rc==HttpConnection.HTTP_OK ){
   			  int nLen = 0;
  				String sLen = jar.getHeaderField("Content-Length");
  				if(sLen == null)
  					sLen = jar.getHeaderField("Content-length");
  				try{
  					if((sLen!=null) && (sLen.length()!=0)){
  						sLen = sLen.trim();
	   					nLen = Integer.parseInt(sLen);
  					}
   				}catch (Exception e) {
   					System.out.println("Content-Length:"+sLen);
   					nLen = 0;
				}

  			System.out.println("Feed jar into installer:"+nLen);
			  feedOutputStream(isJar, installer.addJar(stripName(strJar)), nLen);
			  System.out.println("Feed jar into installer OK");
  		  }
		  
		  try{
			  System.out.println("start installer");
			  // Success is decided only by whether start() throws; a non-200 JAD or JAR status
			  // does not by itself make the result false.
			  installer.start();
			  System.out.println("Installed");
			  
			  bRet = true;
		  }catch (Exception installEx){
			  System.out.println("install app failed:"+installEx.getMessage());
			  System.out.println("install app failed:"+installEx.toString());
			  bRet = false;
		  }
    	}catch (Exception e) {
    		bRet = false;
    	}finally{
    		if(osJad!=null){
    			try{osJad.close();}catch (Exception e) {
				}
    		}
   		  osJad = null;
   		  if(isJad!=null){
   			  try{isJad.close();}catch (Exception e) {
				}
   		  }
   		  isJad = null;
   		  if(jad!=null){
   			  try{jad.close();}catch (Exception e) {
				}
   		  }
   		  jad = null;
   		  
    		if(osJar!=null){
    			try{osJar.close();}catch (Exception e) {
				}
    		}
   		  osJar = null;
   		  if(isJar!=null){
   			  try{isJar.close();}catch (Exception e) {
				}
   		  }
   		  isJar = null;
   		  if(jar!=null){
   			  try{jar.close();}catch (Exception e) {
				}
   		  }
   		  jar = null;
   		  
   		  installer = null;
    	}
    	
    	return bRet;
	}
    
    /**
     * Shared by isUpgradeAvailable and upgrade; each call overwrites them, so concurrent calls
     * would see each other's values.
     */
    private static String strMainUrl = null, strMainVer = null;;
	private static String strHsUrl = null, strHsVer = null;;
}
