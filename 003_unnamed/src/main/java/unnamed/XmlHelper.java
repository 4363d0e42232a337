/*
 * Static helpers for loading images and for the common header of the XML exchange protocol.
 * writeXmlHead builds the header elements from the shared static fields of EpgConfig and
 * ServerConfig. parseXmlHead reads the same tags back into those fields, so every tag written has
 * a matching branch when reading. Note that the Session element carries EpgConfig.clientId and
 * TransId carries EpgConfig.sessionId in both directions.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class XmlHelper {
	private static final byte[] headerBytesA= {0x1F,
        	       	(byte) 0x8B,
        	       	0x08,
        	       	0x00,
        	       	0x00,
        	       	0x00,
        	       	0x00,
        	       	0x00,
        	       	0x00,
        	       	0x0B};
	
	private static final byte[] headerBytesB= {(byte) 0xFB,
        (byte) 0xF9,
        0x1C,
        0x65,
        0x00,
        (byte) 0xFA,
        0x00,
        0x00};

	private static final byte[] suffixBytes = {'.', 'x', 'm', 'l'};
	private static final byte[] signatureBytes = {'P', 'K', 0x07, 0x08};
	/**
	 * 载入图片资源
	 * @param str
	 * @return
	 */
	public static final Image loadImage(String str)
    {
    	Image tmp = null;
            try
            {
            		tmp = Image.createImage(str);
            }
            catch (Exception exception)
            {
                System.out.println("createImg:" + str);
                tmp =null;
            }
          return tmp;
       
    }
	/**
	 * 
	 * append the xml head of transaction
	 * @param buf
	 * @return
	 */
	public static StringBuffer writeXmlHead(StringBuffer buf){
		// Passing null gets a new buffer. A buffer passed in is cleared first and then reused.
		if (buf==null) {
			buf=new StringBuffer();
		}
		buf.setLength(0);
		buf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");		
		// The InterWBSC element is left open in the returned text.
		buf.append("<InterWBSC>");
		buf.append("<Ver>").append(EpgConfig.protocolVersion).append("</Ver>");
		buf.append("<Client>").append(ServerConfig.clientId).append("</Client>");
		buf.append("<Session>").append(EpgConfig.clientId).append("</Session>");
		buf.append("<TransId>").append(EpgConfig.sessionId).append("</TransId>");
		// The flag is inverted: an enabled ServerConfig writes "0", and a disabled one writes "1".
		buf.append("<TestFlag>").append(ServerConfig.enabled?"0":"1").append("</TestFlag>");
		buf.append("<UVer>").append("01.22").append("</UVer>");
		return buf;
	}
	
	/**
	 * id is the current tag name. The result is true when the tag is a header tag that this method
	 * has consumed, and false for any other tag so the caller handles it.
	 */
	public static boolean parseXmlHead(XmlPullReader xmlreader, String id){
		try {
			if("Ver".equals(id)){	                    
				xmlreader.next();
				EpgConfig.protocolVersion = xmlreader.nextText();
				System.out.println("Ver="+EpgConfig.protocolVersion);
				return true;
			}
			if("Client".equals(id)){
				xmlreader.next();
				ServerConfig.clientId = xmlreader.nextText();
				System.out.println("CLIENTCODE="+ServerConfig.clientId);
				return true;
			}
			if("Session".equals(id)){
				xmlreader.next();
				EpgConfig.clientId = xmlreader.nextText();
				System.out.println("wh_sessionid=***");
				return true;
			}
			if("TransId".equals(id)){
				xmlreader.next();
				String tmp=xmlreader.nextText();
				if(null!=tmp)
					EpgConfig.sessionId=tmp;
				System.out.println("UserInfo.transId :"+EpgConfig.sessionId);
				return true;
			}
			if("TestFlag".equals(id)) {
				xmlreader.next();
				String tmp=xmlreader.nextText();
				// A value of 0 sets enabled to true, and any other integer sets it to false. A
				// non-numeric value throws NumberFormatException, which the IOException catch
				// below does not cover.
				if(null!=tmp){
					if(Integer.parseInt(tmp)==0)
						ServerConfig.enabled=true;
					else
						ServerConfig.enabled=false;
				}
				System.out.println("testFlag:"+tmp);
				return true;
			}
			if("UVer".equals(id)) {
				xmlreader.next();
				String tmpUVer=xmlreader.nextText();
					System.out.println("UVer:"+tmpUVer);	
				return true;
			}
			if("Ret".equals(id)) {						
				xmlreader.next();
				String tmp=xmlreader.nextText();
				System.out.println("Ret:"+tmp);	
				// A numeric Ret value is stored as the user's orderCount.
				if(null!=tmp)
					UserInfo.getInstance().orderCount=Integer
					.parseInt(tmp);
				return true;
			}
			if("Product".equals(id)||"Command".equals(id)||"Mid".equals(id)) {						
				// For these tags the reader is only advanced once, and their text is not read
				// here.
				xmlreader.next();
				return true;
			}
		} catch (IOException e) {
			log("Tools.parseXMLHead err:"+e);
			// Read errors still report the tag as handled, so the caller does not process it a
			// second time.
			return true;
		}
        return false;    
	}
	public static void log(String str){
		System.out.println(str);
	}
}
