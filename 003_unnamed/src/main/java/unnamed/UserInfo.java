/*
 * Keeps the current user's profile in a static instance and moves it between memory, the "conf"
 * record store and the server. The store holds one binary record whose field order saveUserInfo
 * writes and loadUserInfo reads back identically; getInstance loads it on first use, with defaults
 * for anything missing. downloadUserInfo and updateUserInfo post XML and parse replies with a
 * shared loop over root-level elements that delegates the Body element. EPG images are cached
 * separately in "epgimgs" as raw ARGB pixels, appended on save and loaded once before that store
 * is deleted.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class UserInfo {
	public String account;
	public byte userType;
	public String phone;
	public int userStatus;
	public String imsi;
	public int orderCount;
	public String nickName;
	public String level;
	public String city;
	public String signature;
	public String description;
	public String channel;
	public String remark;
	public static UserInfo instance;
	public static String recordName="UserInformation";
	/**
	 * These defaults remain for any field a stored record or server reply does not supply;
	 * orderCount starts at -1.
	 */
	private UserInfo(){
		account="";
		userType=0;
		phone="";
		userStatus=0;
		imsi=null;
		orderCount=-1;
		nickName="佚名";
		level="未知";
		city="未知";
		signature="此人太懒啥都没写";
		description="";
		channel="default";
		remark="null";
		imsi=readImsi();
	}
	/**
	 * Tries three system property names in order and falls back to an empty string, so it never
	 * returns null.
	 */
	public static String readImsi(){
		String imsi=System.getProperty("IMSI");
		if(null==imsi)
			imsi=System.getProperty("com.nokia.mid.imsi");
		if(null==imsi)
			imsi=System.getProperty("com.sonyericsson.imsi");
		if(null==imsi)
			imsi="";
		XmlHelper.log("IMSI : "+imsi);
		return imsi;
	}
	/**
	 * Always returns an object: it starts from defaults and overwrites fields in record order. If
	 * the store or record 1 is missing, or the data runs short, the exception is printed, fields
	 * read so far keep their loaded values and the rest stay default.
	 */
	public static UserInfo loadUserInfo(){
		UserInfo ret=new UserInfo();
		RecordStore store=null;
		try{
			// With false, a missing store throws instead of being created.
			store=RecordStore.openRecordStore("conf",false);
			byte[] raw=store.getRecord(1);
			ByteArrayInputStream byteIn=new ByteArrayInputStream(raw);
			DataInputStream din=new DataInputStream(byteIn);
			ret.account=din.readUTF();
			ret.userType=din.readByte();
			ret.phone=din.readUTF();
			ret.userStatus=din.readInt();
			ret.imsi=din.readUTF();
			ret.orderCount=din.readInt();
			ret.nickName=din.readUTF();
			ret.level=din.readUTF();
			ret.city=din.readUTF();
			ret.signature=din.readUTF();
			ret.description=din.readUTF();
			ret.channel=din.readUTF();
			ret.remark=din.readUTF();
			byteIn.close();
			din.close();
		}catch(Exception e){
			System.out.println("getRecord:"+e);
		}finally{
			if(store!=null){
				try{
					store.closeRecordStore();
				}catch(Throwable tt){
				}
			}
		}
		return ret;
	}
	/**
	 * The whole store is deleted first so the single new record gets ID 1, the one loadUserInfo
	 * reads. Returns true only once addRecord succeeds; every failure is swallowed and yields
	 * false, with the old data already deleted.
	 */
	public static boolean saveUserInfo(UserInfo ui){
		boolean ret=false;
		RecordStore store=null;
		try{
			try{
				RecordStore.deleteRecordStore("conf");
			}catch(Throwable t){
			}
			store=RecordStore.openRecordStore("conf",true);
			ByteArrayOutputStream byteOut=new ByteArrayOutputStream();
			DataOutputStream dout=new DataOutputStream(byteOut);
			dout.writeUTF(ui.account);
			dout.writeByte(ui.userType);
			dout.writeUTF(ui.phone);
			dout.writeInt(ui.userStatus);
			dout.writeUTF(ui.imsi);
			dout.writeInt(ui.orderCount);
			dout.writeUTF(ui.nickName);
			dout.writeUTF(ui.level);
			dout.writeUTF(ui.city);
			dout.writeUTF(ui.signature);
			dout.writeUTF(ui.description);
			dout.writeUTF(ui.channel);
			dout.writeUTF(ui.remark);
			dout.flush();
			byte[] raw=byteOut.toByteArray();
			store.addRecord(raw,0,raw.length);
			ret=true;
			dout.close();
			byteOut.close();
		}catch(RecordStoreFullException e){
		}catch(Exception e){
		}finally{
			if(store!=null){
				try{
					store.closeRecordStore();
				}catch(Throwable tt){
				}
			}
		}
		return ret;
	}
	/**
	 * Loads on the first call only; later calls return the same object even if the store changes.
	 */
	public static UserInfo getInstance(){
		if(null==instance){
			instance=loadUserInfo();
			if(null==instance)
				instance=new UserInfo();
		}
		return instance;
	}
	public static boolean saveCurrentUserInfo(){
		boolean ret=false;
		UserInfo ui=instance;
		ret=saveUserInfo(ui);
		return ret;
	}
	/**
	 * Posts an empty Body and parses the reply into the existing instance in place, returning it.
	 * Returns null when no reply arrives or the reply is empty; after an exception the instance is
	 * returned as far as it was updated.
	 */
	public static Object downloadUserInfo() {
		UserInfo ret=UserInfo.instance;
		StringBuffer xml = XmlHelper.writeXmlHead(new StringBuffer());
		xml.append("<Body>");
		xml.append("</Body></InterWBSC>");
		try {
			String message=EpgService.postRequest(ServerConfig.serverAddress, "service/getuserinfo.do", ServerConfig.loading, xml.toString().getBytes("UTF-8"));
			if(message==null){
				return null;
			}
			ret=parseUserInfo(message,ret);
		}
		catch (Exception e) {
			System.out.println("downLoadUserInfo ERR:" + e);
		}
		return ret;
	}
	private static UserInfo parseUserInfo(String xml,UserInfo ret) {
		if(xml==null||xml.length()<=0)
			return null;
		try{
			ByteArrayInputStream bin=new ByteArrayInputStream(xml.getBytes("UTF-8"));
			InputStreamReader reader=new InputStreamReader(bin,"UTF-8");
			XmlPullReader parser = new XmlPullReader(reader);
			parser.next();
			parser.expect(2,"InterWBSC");
			int ch = parser.next();
			String name;
			// 2=开始标签, 3=结束标签, 4=文本, 1=文档结束
			while (ch != 3) {
				if (ch == 4) {
					ch = parser.next();
					continue;
				}
				name = parser.nextName();
				if (null == name)
					break;
				if (!XmlHelper.parseXmlHead(parser, name)) {
					if ("Body".equalsIgnoreCase(name)) {
						System.out.println("解析: " + "Body");
						parseUserBody(parser, name,ret);
					}
				}
				ch = parser.next();
				if (ch == 2)
					continue;
				ch = parser.next();
				continue;
			}
			// Any exception, including a missing end of document, is printed and ret is still
			// returned with whatever fields were set.
			parser.expect(1, null);
			parser = null;
			reader.close();
			bin.close();
			bin = null;
			XmlHelper.log("UserInfo 内容全部解析完毕");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Copies only NickName, Level and desc, matched case-insensitively, into ret; other elements
	 * are stepped over, and a later duplicate overwrites an earlier one.
	 */
	private static void parseUserBody(XmlPullReader parser,String bodyName,UserInfo ret){
		try{
			String name;
			int ch;
			parser.expect(2,bodyName);
			ch = parser.next();
			while(ch!=3){
				if (ch == 4) {
					ch = parser.next();
					continue;
				}
				name = parser.nextName();
				if (null == name)
					break;
				if(name.equalsIgnoreCase("NickName")){
					parser.next();
					String nick=parser.nextText();
					ret.nickName=nick;
					System.out.println("NickName="+nick);
				}
				else if(name.equalsIgnoreCase("Level")){
					parser.next();
					String level=parser.nextText();
					ret.level=level;
					System.out.println("Level="+level);
				}
				else if(name.equalsIgnoreCase("desc")){
					parser.next();
					String desc=parser.nextText();
					ret.description=desc;
					System.out.println("desc="+desc);
				}
				else{
					parser.next();
				}
				ch = parser.next();
				if (ch == 2)
					continue;
				ch = parser.next();
				continue;
			}
			XmlHelper.log("EPG Body 解析完毕");
		}catch (IOException e) {
			System.out.println("buildEPGBody ERR:" + e);
		}
	}
	/**
	 * Sends the current nickname and returns {status, text}: {"1",""} when there is no reply, no
	 * Tips or an exception, and {"0", tips} for non-blank Tips text, so Tips "ok" gives
	 * {"0","ok"}. instance is read directly, so getInstance must have run first.
	 */
	public static String[] updateUserInfo() {
		String[] rets=new String[]{"1",""};
		StringBuffer xml = XmlHelper.writeXmlHead(new StringBuffer());
		xml.append("<Body>");
		xml.append("<NickName>").append(instance.nickName).append("</NickName>");
		xml.append("</Body></InterWBSC>");
		try {
			String message=EpgService.postRequest(ServerConfig.serverAddress, "service/updateuser.do", ServerConfig.loading, xml.toString().getBytes("UTF-8"));
			if(message==null){
				return rets;
			}
			String tips=parseUpdateResult(message);
			if(tips!=null&&tips.trim().length()>0){
				rets[0]="0";
				rets[1]=tips;
			}
		}
		catch (Exception e) {
			System.out.println("updateUserInfo ERR:" + e);
		}
		return rets;
	}
	/**
	 * Uses the same traversal as parseUserInfo but returns the Body's Tips text, or null if it is
	 * absent or parsing fails.
	 */
	private static String parseUpdateResult(String xml) {
		if(xml==null||xml.length()<=0)
			return null;
		String ret=null;
		try{
			ByteArrayInputStream bin=new ByteArrayInputStream(xml.getBytes("UTF-8"));
			InputStreamReader reader=new InputStreamReader(bin,"UTF-8");
			XmlPullReader parser = new XmlPullReader(reader);
			parser.next();
			parser.expect(2,"InterWBSC");
			int ch = parser.next();
			String name;
			while (ch != 3) {
				if (ch == 4) {
					ch = parser.next();
					continue;
				}
				name = parser.nextName();
				if (null == name)
					break;
				if (!XmlHelper.parseXmlHead(parser, name)) {
					if ("Body".equalsIgnoreCase(name)) {
						System.out.println("解析: " + "Body");
						ret=parseTips(parser, name);
					}
				}
				ch = parser.next();
				if (ch == 2)
					continue;
				ch = parser.next();
				continue;
			}
			parser.expect(1, null);
			parser = null;
			reader.close();
			bin.close();
			bin = null;
			XmlHelper.log("UserInfo 内容全部解析完毕");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * The last Tips element in the body wins; null means none was found.
	 */
	public static String parseTips(XmlPullReader parser, String name){
		String tips=null;
		try {
			String name2;
			int ch;
			parser.expect(2, name);
			ch = parser.next();
			while (ch != 3) {
				if (ch == 4) {
					ch = parser.next();
					continue;
				}
				name2 = parser.nextName();
				if (null == name2)
					break;
				if (name2.equalsIgnoreCase("Tips")) {
					parser.next();
					tips = parser.nextText();
					System.out.println("Tips=" + tips);
				}
				else {
					parser.next();
				}
				ch = parser.next();
				if (ch == 2)
					continue;
				ch = parser.next();
				continue;
			}
			XmlHelper.log("EPG Body 解析完毕");
		}
		catch (IOException e) {
			System.out.println("buildEPGBody ERR:" + e);
		}
		return tips;
	}
	/**
	 * Each record holds a UTF url, width, height and width×height ARGB ints; records are read by
	 * IDs 1..count, turned into images with alpha and registered under their url. The store is
	 * deleted afterwards whenever it opened, even if a record failed, so cached images load only
	 * once.
	 */
	public static void loadEpgImages(){
		RecordStore store=null;
		boolean mustDelete=false;
		try{
			store=RecordStore.openRecordStore("epgimgs",false);
			// openRecordStore throws for a missing store rather than returning null, so that case
			// skips both reading and deletion.
			if(store!=null)
				mustDelete=true;
			int count=store.getNumRecords();
			for(int i=0;i<count;i++){
				byte[] raw=store.getRecord(i+1);
				ByteArrayInputStream byteIn=new ByteArrayInputStream(raw);
				DataInputStream din=new DataInputStream(byteIn);
				String url=din.readUTF();
				int width=din.readInt();
				int height=din.readInt();
				int[] pixels=new int[width*height];
				for(int p=0;p<pixels.length;p++){
					pixels[p]=din.readInt();
				}
				Image image=Image.createRGBImage(pixels,width,height,true);
				ImageLoader img=new ImageLoader();
				img.image=image;
				img.url=url;
				ImageRegistry.register(img);
				din.close();
				byteIn.close();
			}
		}catch(Exception e){
			System.out.println("getRecord:"+e);
		}finally{
			if(store!=null){
				try{
					store.closeRecordStore();
				}catch(Throwable tt){
				}
			}
		}
		try {
			if(mustDelete)
				RecordStore.deleteRecordStore("epgimgs");
		}
		catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Appends one record per non-null loader without clearing the store, so repeated saves
	 * accumulate until loadEpgImages deletes it. Each pixel takes four bytes: a 100×50 image needs
	 * 20000 bytes plus the url and two ints. The first failure stops the loop and is swallowed.
	 */
	public static void saveEpgImages(ImageLoader[] imges){
		RecordStore store=null;
		try{
			store=RecordStore.openRecordStore("epgimgs",true);
			for(int m=0;m<imges.length;m++){
				ImageLoader img=imges[m];
				if(img!=null){
					String url=img.url;
					Image image=img.image;
					ByteArrayOutputStream byteOut=new ByteArrayOutputStream();
					DataOutputStream dout=new DataOutputStream(byteOut);
					dout.writeUTF(url);
					int width=image.getWidth();
					int height=image.getHeight();
					dout.writeInt(width);
					dout.writeInt(height);
					int[] pixels=new int[width*height];
					image.getRGB(pixels,0,width,0,0,width,height);
					for(int p=0;p<pixels.length;p++){
						dout.writeInt(pixels[p]);
					}
					dout.flush();
					byte[] raw=byteOut.toByteArray();
					store.addRecord(raw,0,raw.length);
					dout.close();
					byteOut.close();
				}
			}
		}catch(RecordStoreFullException e){
		}catch(Exception e){
		}finally{
			if(store!=null){
				try{
					store.closeRecordStore();
				}catch(Throwable tt){
				}
			}
		}
	}
}
