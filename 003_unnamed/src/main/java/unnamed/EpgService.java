/*
 * Talks to an EPG service by building XML request bodies, posting them to paths on
 * ServerConfig.serverAddress, and turning the XML replies into Program trees or two-element result
 * arrays. Each request starts with XmlHelper.writeXmlHead, adds a Body, and closes with
 * "</Body></InterWBSC>". postRequest returns the trimmed UTF-8 reply. parseEpgXml or
 * parseResultBody then walks the InterWBSC envelope and hands the Body element to a body parser
 * chosen by a byte type code. The body parsers share one pull-loop pattern: copy each known leaf
 * tag's text into a Program field, recurse for nested list or item tags, and stop at the first end
 * tag. Separately, buildViewsByXml and buildViews build Widget trees from a "views" layout
 * document and register them in Registry, and populateList turns a Program's children into list
 * rows.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Image;

/**
 * Holds no state except epgMenu; every method is static, so the class acts as a namespace for the
 * service calls and their parsers.
 */
public class EpgService
{
	/**
	 * Root menu from the last getEpgMenu call. It starts as an empty Program and only getEpgMenu
	 * reassigns it, including with null when the reply text is empty and parseEpgXml returns null.
	 */
	public static Program	epgMenu=new Program();
	/**
	 * Asks for node Id 0, non-recursive, Filter 1, page 1, and parses the reply with type 1
	 * (parsePageInfo) into a fresh Program. The result is stored in epgMenu and also returned. It
	 * returns null when no reply arrives or an exception is thrown. Being synchronized on the
	 * class, it cannot overlap the other synchronized fetches.
	 */
	public synchronized static Program getEpgMenu()
	{
		StringBuffer buffer=new StringBuffer();
		// The head from XmlHelper has to open the InterWBSC root, because the last append only
		// closes Body and InterWBSC, and the parsers expect InterWBSC as the root.
		buffer=XmlHelper.writeXmlHead(buffer);
		buffer.append("<Body>");
		buffer.append("<Id>").append("0").append("</Id>");
		buffer.append("<Recursive>").append("0").append("</Recursive>");
		buffer.append("<Filter>").append("1").append("</Filter>");
		buffer.append("<Page>").append("1").append("</Page>");
		buffer.append("<PSize>").append("0").append("</PSize>");
		buffer.append("</Body></InterWBSC>");
		try
		{
			String readStr=postRequest(ServerConfig.serverAddress,
					"service/getepg.do",
					ServerConfig.loading,
					buffer.toString().getBytes("UTF-8"));
			if (readStr == null)
			{
				return null;
			}

			// A partly parsed tree can still come back here, because parseEpgXml returns the
			// element it holds even after catching an exception.
			epgMenu=parseEpgXml(readStr,new Program(),(byte)1);
			return epgMenu;
		} catch (Exception ex)
		{
			System.out.println("getEPGMenu ERR:"+ex);
		}
		return null;
	}
	


	/**
	 * Resolves the playback data for a node. The request uses the node's channelId, a CntType of
	 * "1" when visible is true (otherwise "0"), and its state as SvrType. The reply is parsed with
	 * type 2 into a new typeCode-6 Program, not into the caller's node. Null means no reply, an
	 * empty reply, a failed body parse, or an exception.
	 */
	public synchronized static Program getPlayUrl(Program node)
	{
		Program ret=null;
		// Only description, title, visible and channelId are copied, so the returned node starts
		// with those and gains the play URL, product fields and child Cnt nodes from the reply.
		Program tempNode=new Program();
		tempNode.typeCode=6;
		tempNode.description=node.description;
		tempNode.title=node.title;
		tempNode.visible=node.visible;
		tempNode.channelId=node.channelId;
		
		StringBuffer buffer=new StringBuffer();
		buffer=XmlHelper.writeXmlHead(buffer);
		buffer.append("<Body>");
		buffer.append("<Id>").append(node.channelId).append("</Id>");
		buffer.append("<CntType>").append(node.visible?"1":"0").append("</CntType>");
		buffer.append("<SvrType>").append(node.state).append("</SvrType>");
		buffer.append("</Body></InterWBSC>");
		try 
		{
			GameCanvas.log("用户取节目地址 :"+ buffer.toString() + "\n");
			String readStr=postRequest(ServerConfig.serverAddress,
					"service/getplayurl.do",
					ServerConfig.loading,
					buffer.toString().getBytes("UTF-8"));
			if (readStr==null)
			{
				GameCanvas.log("取节目地址为空");
				return  null;
			}
			GameCanvas.log("取节目地址结果："+readStr);
			// parsePlayUrlBody can return null on an IOException, and parseEpgXml then passes that
			// null through as ret.
			ret=parseEpgXml(readStr,tempNode,(byte)2);
			
			GameCanvas.log("节目地址解析完成");
			return (ret);
		} catch (Exception ex) 
		{
			GameCanvas.log("取节目地址出异常："+ex);
		}
		return  null;
	}



	/**
	 * Books the node's content (Action 1, Notify 1, CntId from channelId) and reads the reply with
	 * type 10 (parseTipsBodyOrdered). The result is {code, tips}, with "0" meaning the Body
	 * parsed. Because ret starts as {"1",""}, an exception yields that failure pair. Null is
	 * returned only when the reply is null, or when parseResultBody gets an empty reply.
	 */
	public static String[] bookProgram(Program node)
	{
		String[] ret={"1",""};
		StringBuffer buffer=new StringBuffer();
		buffer=XmlHelper.writeXmlHead(buffer);
		buffer.append("<Body>");
		buffer.append("<Action>").append("1").append("</Action>");
		buffer.append("<Notify>").append("1").append("</Notify>");
		buffer.append("<CntId>").append(node.channelId).append("</CntId>");
		buffer.append("</Body></InterWBSC>");
		try 
		{
			XmlHelper.log("预订节目地址 :"+ buffer.toString() + "\n");
			String readStr=postRequest(ServerConfig.serverAddress,
					"service/booking.do",
					ServerConfig.loading,
					buffer.toString().getBytes("UTF-8"));
			if (readStr == null)
			{
				return null;
			}
			ret=parseResultBody(readStr,(byte)10);

		} catch (Exception ex) 
		{
			System.out.println("book ERR:"+ex);
		}
		return  ret;
	}



	/**
	 * Scans the children of the named body element and keeps the text of a Tips child in ret[1].
	 * ret[0] turns from "1" to "0" only when the loop reaches the body's end tag without an
	 * IOException. Used for result type 11 (recommend).
	 */
	private static String[] parseTipsBody(XmlPullReader xpp, String bodyName)
	{
		String[] ret={"1",""};
		try
		{
			xpp.expect(XmlPullReader.START_TAG, bodyName);
			int status = xpp.next();
			// Each pass starts on a start tag: text events are skipped, and the first end tag seen
			// at this level is taken as the body's close.
			for (;;)
			{
				if (status == XmlPullReader.END_TAG)
				{
					break;
				}
				if (status == XmlPullReader.TEXT)
				{
					status = xpp.next();
					continue;
				}

				// read start tag
				String name = xpp.getName();
				if (null == name)
				{
					break;
				}
				else if (name.equalsIgnoreCase("Tips"))
				{
					// One next() moves onto the value, so getText returns the Tips text; an empty
					// <Tips/> would leave the reader elsewhere.
					status = xpp.next();
					ret[1]=xpp.getText();
				}
				else
				{
					status = xpp.next();
				}

				// Two steps leave a leaf child. Trace <Tips>x</Tips><X>: the first next() lands on
				// the Tips end tag, and because that is not a start tag a second next() reaches
				// <X> (or whitespace text, which the loop top skips).
				status = xpp.next();
				if (status != XmlPullReader.START_TAG)
					status = xpp.next();
			}
			ret[0]="0";
			XmlHelper.log("EPG Body 解析完毕");
		}catch (IOException ex)
		{
			System.out.println("buildEPGBody ERR:"+ex);
		}
		return ret;
	}
	/**
	 * Gives the same result as parseTipsBody through the same stepping; the only difference is
	 * that it logs before setting ret[0]. It serves result type 10, the booking reply.
	 */
	private static String[] parseTipsBodyOrdered(XmlPullReader xpp, String bodyName) {
		String[] ret = { "1", "" };
		try {
			xpp.expect(XmlPullReader.START_TAG, bodyName);

			int status = xpp.next();
			while (true) {
				if (status == XmlPullReader.END_TAG) {
					break;
				}
				if (status == XmlPullReader.TEXT) {
					status = xpp.next();
					continue;
				}
				String name = xpp.getName();
				if (null == name) {
					break;
				} else if (name.equalsIgnoreCase("Tips")) {
					status = xpp.next();
					ret[1] = xpp.getText();

				} else {
					status = xpp.next();
				}
				status = xpp.next();
				if (status == XmlPullReader.START_TAG) {
					continue;
				}
				status = xpp.next();
			}
			XmlHelper.log("EPG Body 解析完毕");
			ret[0] = "0";
		} catch (IOException ex) {
			System.out.println("buildEPGBody ERR:" + ex);
		}
		return ret;
	}
	/**
	 * Fills element from a play-URL body. PlayUrl goes to author, PId to channelId, PName to
	 * title, ProductType to rank, Confirm to mode, ChargeDesc to feeText, DiscountDesc to
	 * discountText, Tips to description, and the trimmed Ret to note. Each Cnt becomes a child
	 * parsed by parseCntInfo, and each Product becomes a child parsed by this method. A
	 * ProductList is parsed into the same node. Returns null on IOException.
	 */
	private static Program parsePlayUrlBody(XmlPullReader xpp, String bodyName,Program element){
		Program node=null;
		try 
		{
			xpp.expect(XmlPullReader.START_TAG, bodyName);
			int status = xpp.next();
			node=element;
			for (;;)
			{
				if (status == XmlPullReader.END_TAG)
					break;
				else if (status == XmlPullReader.TEXT)
				{
					status = xpp.next();
					continue;
				}
				String name = xpp.getName();
				
				if (null == name)
					break;
				else if (name.equalsIgnoreCase("PlayUrl")) // 取流地址
				{
					status = xpp.next();
					String value = xpp.getText();
					node.author=value;
					System.out.println("PlayUrl="+ value);

				} else if (name.equalsIgnoreCase("PId"))// ProductId
				{
					status = xpp.next();
					String value = xpp.getText();
					node.channelId=value;
					System.out.println("PId="+ value);
				} else if (name.equalsIgnoreCase("PName"))// Name
				{
					status = xpp.next();
					String value = xpp.getText();
					node.title=value;
					System.out.println("PName="+ value);
				} else if (name.equalsIgnoreCase("ProductType"))// ProductType
				{
					status = xpp.next();
					String value = xpp.getText();
					// Byte.parseByte accepts only -128..127, so a value such as "200" or a blank
					// throws NumberFormatException. That is not an IOException, so it escapes to
					// parseEpgXml's catch.
					node.rank=Byte.parseByte(value);
					System.out.println("ProductType="+ value);
				} else if (name.equalsIgnoreCase("Confirm"))// Confirm
				{
					status = xpp.next();
					String value = xpp.getText();
					node.mode=Byte.parseByte(value);
					System.out.println("Confirm="+ value);
				} else if (name.equalsIgnoreCase("ChargeDesc"))// ChargeDesc
				{
					status = xpp.next();
					String value = xpp.getText();
					node.feeText=value;
					System.out.println("ChargeDesc="+ value);
				} else if (name.equalsIgnoreCase("DiscountDesc"))// DiscountDesc
				{
					status = xpp.next();
					String value = xpp.getText();
					System.out.println("DiscountDesc="+ value);

					node.discountText=value;
					
				}
				else if (name.equalsIgnoreCase("Tips"))// Tips
				{
					status = xpp.next();
					String value = xpp.getText();
					node.description=value;
					System.out.println("Tips="+ value);
				} 
				else if (name.equalsIgnoreCase("Cnt"))
				{
					System.out.println("解析Cnt");
					node.addChild(parseCntInfo(xpp,name,new Program())); 
				} 
				else if (name.equalsIgnoreCase("ProductList"))
				{
					System.out.println("ProductList");
					// ProductList recurses with the current node, so its own leaf tags land on
					// that node and its Product entries become that node's children. The returned
					// reference replaces node.
					node=parsePlayUrlBody(xpp,name,node);
				}
				else if (name.equalsIgnoreCase("Product"))
				{
					System.out.println("解析Product");
					node.addChild(parsePlayUrlBody(xpp,name,new Program()));
				}
				else if (name.equalsIgnoreCase("Ret"))
				{
					status = xpp.next();
					String value = xpp.getText();
					System.out.println("Ret="+ value);
					node.note=value.trim();// 错误提示
				} 
				else
				{
					status = xpp.next();
				}

				// Non-empty text means a leaf value was just read, so two steps are taken as in
				// the other parsers. Otherwise, which is the state a nested
				// Cnt/Product/ProductList parse is expected to leave, a single next() moves past
				// the nested element's close.
				if (xpp.getText() != null && xpp.getText().length() != 0)
				{
					status = xpp.next();
					if (status != XmlPullReader.START_TAG){
						status = xpp.next();
					}
				}
				else
				{
					status = xpp.next();
				}
			}

			XmlHelper.log("EPG Body 解析完毕");
		}catch (IOException ex)
		{
			System.out.println("buildEPGBody ERR:"+ex);
			return null;
		}
		return node;
	}
	
	/**
	 * Fetches the live schedule for node.channelId and parses it with type 4 (parseCntInfo) into
	 * node itself. It posts through its own HttpClient rather than postRequest, decoding and
	 * trimming the bytes the same way. A decode or parse failure inside the inner try still
	 * returns node. Null comes back only for a missing reply, an empty reply, or an outer
	 * exception.
	 */
	public synchronized static Program getLiveInfo( Program node)
	{
		System.out.println("getLiveInfo...");
		
		HttpClient c;
		c = new HttpClient();
		String ser=ServerConfig.serverAddress;
		String url="service/querylivedetail.do";
		StringBuffer buffer=new StringBuffer();
		buffer=XmlHelper.writeXmlHead(buffer);
		// The day asked for is the device clock minus ServerConfig.lastUpdate, taken as
		// milliseconds. With lastUpdate 0 it is the current day; with lastUpdate 86400000 it is
		// one day earlier.
		long currentT=Calendar.getInstance().getTime().getTime();
		long totalt=currentT-ServerConfig.lastUpdate;
		Date date = new Date();// 取时间
		date.setTime(totalt);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		System.out.println("当前时间："+calendar.getTime());
		StringBuffer sbuffer=new StringBuffer();
		 // Calendar.MONTH is zero-based
		 int month=calendar.get(Calendar.MONTH)+1;
		 int day=calendar.get(Calendar.DATE);
		 String m=month+"";
		 String d=day+"";
		// Month and day are zero-padded to two digits: month index 2 becomes 3 and then "03", and
		// day 7 becomes "07". The prefix then reads YEAR-03-07 followed by a space, ready for a
		// time of day to be appended.
		if (month<10)
		{
			 m="0"+month;
		}
		if (day<10)
		{
			d="0"+day;
		}
		sbuffer.append(calendar.get(Calendar.YEAR)).append("-");
		sbuffer.append(m).append("-");
		sbuffer.append(d).append(" ");

		buffer.append("<Body>");
		buffer.append("<ChannelId>").append(node.channelId).append("</ChannelId>");  
		// The window covers the whole chosen day, from 00:00:00 to 23:59:59.
		buffer.append("<BeginTime>").append(sbuffer.toString()+"00:00:00").append("</BeginTime>");
		buffer.append("<EndTime>").append(sbuffer.toString()+"23:59:59").append("</EndTime>");
		buffer.append("</Body></InterWBSC>");
		try 
		{
			XmlHelper.log("用户取直播节目单 :"+ buffer.toString() + "\n");
			byte[] readStr=c.post(ser,
					url,
					ServerConfig.loading,
					buffer.toString().getBytes("UTF-8"));
			if (readStr == null)
			{
				return null;
			}
			try 
			{
				String seqReceived = "";
				// new String never yields null, so the null check always passes and the text is
				// simply trimmed.
				String result = new String(readStr, "UTF-8");
				if (result != null)
				{
					seqReceived = result.trim();
				}
				XmlHelper.log("获得直播节目单:"+ seqReceived + "/n");
				// An empty trimmed reply makes parseEpgXml return null, and node is then returned
				// as null.
				node=parseEpgXml(seqReceived,node,(byte)4);
			} catch (Exception ex)
			{
				System.out.println("getLiveData ERR1:"+ex);
			}
			return node;
		} catch (Exception ex) 
		{
			System.out.println("getLiveData ERR:"+ex);
		}
		return  null;
	}
	
	/**
	 * Loads a content item's details by CntId from queryother.do and parses them with type 3
	 * (parseDrmDetail) into the caller's node, which is also returned. Null means no reply, an
	 * empty reply, or an exception.
	 */
	public synchronized static Program getProgInfo( Program node)
	{
		System.out.println("getProgInfo...");

		Program menu=null;
		// visible is cleared before the request, so it stays false even when the fetch fails.
		node.visible = false;
		StringBuffer buffer=new StringBuffer();
		buffer=XmlHelper.writeXmlHead(buffer);
		buffer.append("<Body>");
		buffer.append("<CntId>").append(node.channelId).append("</CntId>");  
		buffer.append("</Body></InterWBSC>");
		try 
		{
			XmlHelper.log("用户取节目详情 :"+ buffer.toString() + "\n");
			String readStr=postRequest(ServerConfig.serverAddress,
					"service/queryother.do",
					ServerConfig.loading,
					buffer.toString().getBytes("UTF-8"));
			if (readStr == null)
			{
				return null;
			}
			XmlHelper.log("用户取节目详情结果:"+ readStr + "/n");
			menu=parseEpgXml(readStr,node,(byte)3);
			return menu;
		} catch (Exception ex) 
		{
			System.out.println("getEpgNodeList ERR:"+ex);
		}
		return  null;
	}
	/**
	 * Fills element from a detail body. NeedDRMPack sets enabled, DRMPackType goes to payType,
	 * PublishArea to extraInfo, PublishDate to extra, Feature to place, Actors to remark2,
	 * Director to remark, ClickNum to link and Picture to iconName. There are no nested elements,
	 * so every child is stepped over with the two-step advance. Returns null on IOException.
	 */
	private static Program parseDrmDetail(XmlPullReader xpp, String bodyName,Program element){
		Program node=null;
		try 
		{
			xpp.expect(XmlPullReader.START_TAG, bodyName);
			int status = xpp.next();
			node=element;
			for (;;)
			{
				if (status == XmlPullReader.END_TAG)
					break;
				else if (status == XmlPullReader.TEXT)
				{
					status = xpp.next();
					continue;
				}
				String name = xpp.getName();
				
				if (null == name)
					break;
				else if (name.equalsIgnoreCase("NeedDRMPack"))
				{
					status = xpp.next();
					String value = xpp.getText();
					// Only a trimmed "0" enables the node: " 0 " gives true, while "1" or any
					// other text gives false.
					if (value.trim().equals("0")) {
						node.enabled=true;
					}else{
						node.enabled=false;
					}
					System.out.println("NeedDRMPack="+ value);

				}
				else if (name.equalsIgnoreCase("DRMPackType"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.payType=Byte.parseByte(value);
					System.out.println("DRMPackType="+ value);

				}
				else if (name.equalsIgnoreCase("PublishArea"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.extraInfo=value;
					System.out.println("PublishArea="+ value);

				}
				else if (name.equalsIgnoreCase("PublishDate"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.extra=value;
					System.out.println("PublishDate="+ value);

				}
				else if (name.equalsIgnoreCase("Feature"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.place=value;
					System.out.println("Feature="+ value);

				}
				else if (name.equalsIgnoreCase("Actors"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.remark2=value;
					System.out.println("Actors="+ value);

				}
				else if (name.equalsIgnoreCase("Director"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.remark=value;
					System.out.println("Director="+ value);

				}
				else if (name.equalsIgnoreCase("Description"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.description=value;
					System.out.println("Description="+ value);

				}
				else if (name.equalsIgnoreCase("ClickNum"))
				{
					status = xpp.next();
					node.link=xpp.getText();
					System.out.println("ClickNum="+ node.link);

				}
				else if (name.equalsIgnoreCase("Picture"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.iconName=value;
					System.out.println("Picture="+ value);

				}
				else
				{
					status = xpp.next();
				}
				
				status = xpp.next();
				if (status != XmlPullReader.START_TAG){
					status = xpp.next();
				}
			}

			XmlHelper.log("EPG Body 解析完毕");
		}catch (IOException ex)
		{
			System.out.println("buildEPGBody ERR:"+ex);
			return null;
		}
		return node;
	}
	/**
	 * Same request as getEpgMenu, but for menu.channelId and the given page, which is inserted as
	 * is. The type-1 reply is parsed into menu itself, so nodes are appended to the caller's
	 * existing children. epgMenu is left untouched.
	 */
	public synchronized static Program getEpgNodeList(Program menu,String page)
	{
		System.out.println("getEpgNodeList...");
		StringBuffer buffer=new StringBuffer();
		buffer=XmlHelper.writeXmlHead(buffer);
		buffer.append("<Body>");
		buffer.append("<Id>").append(menu.channelId).append("</Id>");
		buffer.append("<Recursive>").append("0").append("</Recursive>");
		buffer.append("<Filter>").append("1").append("</Filter>");
		
		buffer.append("<Page>").append(page).append("</Page>");
		buffer.append("<PSize>").append("0").append("</PSize>");
		buffer.append("</Body></InterWBSC>");
		try 
		{
			XmlHelper.log("用户取NodeList节目单 :"+ buffer.toString() + "\n");
			String readStr=postRequest(ServerConfig.serverAddress,
					"service/getepg.do",
					ServerConfig.loading,
					buffer.toString().getBytes("UTF-8"));
			if (readStr == null)
			{
				return null;
			}
			XmlHelper.log("获得NodeList节目单:"+ readStr + "/n");

			menu=parseEpgXml(readStr,menu,(byte)1);
			return menu;
		} catch (Exception ex) 
		{
			System.out.println("getEpgNodeList ERR:"+ex);
		}
		return  null;
	}
	/**
	 * Reads a NodeList or a single Node into element. Each Node child becomes a new Program,
	 * filled by a recursive call to this method and then appended to element. Inside a Node,
	 * NodeType goes to typeCode, FatherId to subtitle, Id to channelId, Name to title, Icon to
	 * iconName, Desc to description and SvrType to state. It catches every Exception, so a bad
	 * number ends the list quietly and keeps the nodes already added.
	 */
	private static synchronized void parseNodeList(XmlPullReader xpp, String bodyName,Program element){
		try 
		{
			xpp.expect(XmlPullReader.START_TAG, bodyName);
			int status = xpp.next();
			Program node;
			
			for (;;)
			{
				if (status == XmlPullReader.END_TAG)
					break;
				else if (status == XmlPullReader.TEXT)
				{
					status = xpp.next();
					continue;
				}
				String name = xpp.getName();
				
				System.out.println("tagname1== "+name);
				if (null == name)
					break;
				else if (name.equalsIgnoreCase("Node"))
				{
					System.out.println("解析Node");
					// The child is appended after its recursive parse, so a Node whose parse
					// stopped early is still added with whatever fields were read.
					node=new Program();
					parseNodeList(xpp,name,node);
					element.addChild(node);
				}
				else if (name.equalsIgnoreCase("NodeType"))
				{
					status = xpp.next();
					String value = xpp.getText();
					element.typeCode=Byte.parseByte(value);
					System.out.println("nodeType="+ value);
				}
				else if (name.equalsIgnoreCase("FatherId"))
				{
					status = xpp.next();
					String value = xpp.getText();
					element.subtitle=value;
					System.out.println("fatherId="+ value);
				}
				else if (name.equalsIgnoreCase("Id"))
				{
					status = xpp.next();
					String value = xpp.getText();
					element.channelId=value;
					System.out.println("Id="+ value);
				} else if (name.equalsIgnoreCase("Name"))
				{
					status = xpp.next();
					String value = xpp.getText();
					element.title= value;
					System.out.println("Name="+ value);
				} else if (name.equalsIgnoreCase("Icon"))
				{
					status = xpp.next();
					String value = xpp.getText();
					element.iconName= value;
					System.out.println("Icon="+ value);

				} else if (name.equalsIgnoreCase("Desc"))
				{
					status = xpp.next();
					String value = xpp.getText();
					element.description= value;
					System.out.println("Desc="+ value);
				} else if (name.equalsIgnoreCase("SvrType"))
				{
					status = xpp.next();
					String value = xpp.getText();
					element.state=Byte.parseByte(value);
					System.out.println("SvrType="+ value);
				} 
				else
				{
					status = xpp.next();
				}

				// Same two-way advance as in parsePlayUrlBody: two steps after a leaf value, and
				// one step after a nested Node returns.
				if (xpp.getText() != null && xpp.getText().length() != 0)
				{
					status = xpp.next();
					String tagname = xpp.getName();
					System.out.println("tagname2== "+tagname);
					if (status != XmlPullReader.START_TAG)
					{
						status = xpp.next();
						tagname = xpp.getName();
						System.out.println("tagname3== "+tagname);
					}
				}
				else
				{
					status = xpp.next();
				}
			}

			XmlHelper.log("EPG Body.NodeList 解析完毕");
		}catch (Exception ex)
		{
			System.out.println("buildEPGNodeList Err:"+ex);
		}
	}
	/**
	 * Reads paging data and the node list of a type-1 body. PTotal is stored in pageNo and Page in
	 * pageSize, which is how populateList reads them: pageNo is the page count and pageSize the
	 * current page. A NodeList's nodes become children of element itself.
	 */
	private static synchronized void parsePageInfo(XmlPullReader xpp, String bodyName,Program element){
		
		try 
		{
			xpp.expect(XmlPullReader.START_TAG, bodyName);
			int status = xpp.next();

			for (;;)
			{
				if (status == XmlPullReader.END_TAG)
					break;
				else if (status == XmlPullReader.TEXT)
				{
					status = xpp.next();
					continue;
				}
				String name = xpp.getName();
				
				if (null == name)
					break;
				else if (name.equalsIgnoreCase("PTotal"))// 总页数
				{
					status = xpp.next();
					String value = xpp.getText();
					// Integer.parseInt throws NumberFormatException on blank or non-numeric text;
					// only IOException is caught here, so the error reaches parseEpgXml.
					element.pageNo= Integer.parseInt(value);
					System.out.println("PTotal="+ value);

				} 
				else if (name.equalsIgnoreCase("Page"))// 当前页
				{
					status = xpp.next();
					String value = xpp.getText();
					element.pageSize= Integer.parseInt(value);
					System.out.println("Page="+ value);
				}
				else if (name.equalsIgnoreCase("NodeList"))
				{
					System.out.println("解析NodeList");
					parseNodeList(xpp,name,element);
				}
				else
				{
					status = xpp.next();
				}
				
				status = xpp.next();
				if (status != XmlPullReader.START_TAG){
					status = xpp.next();
				}
			}

			XmlHelper.log("EPG Body 解析完毕");
		}catch (IOException ex)
		{
			System.out.println("buildEPGBody ERR:"+ex);
		}
	}
	/**
	 * Parses an InterWBSC reply into element. Header tags go to XmlHelper.parseXmlHead, and Body
	 * is routed by type: 1 page and node list, 2 play URL, 3 detail, 4 live list, 5 search, 6
	 * favorites, 7 products. Null or empty input returns null. After a caught exception it returns
	 * element as it stands, which may be the caller's object, partly filled, or null from a body
	 * parser. Type 1 never reassigns element.
	 */
	private static synchronized Program parseEpgXml(String readStr, Program element, byte type)
	{
		if (readStr == null || readStr.length() < 1)
		{
			return null;
		}
		ByteArrayInputStream bais = null;
		InputStreamReader isr = null;
		XmlPullReader xpp = null;
		try
		{
			// The string is encoded to UTF-8 and read back through a UTF-8 reader, so the parser
			// receives the same characters it was given.
			bais = new ByteArrayInputStream(readStr.getBytes("UTF-8"));
			// 包装字节流为字符流
			isr = new InputStreamReader(bais, "UTF-8");
			xpp = new XmlPullReader(isr);
			// 验证XML头

			xpp.next();
			xpp.expect(XmlPullReader.START_TAG, "InterWBSC");
			int status = xpp.next();
			for (;;)
			{
				if (status == XmlPullReader.END_TAG)
					break;
				else if (status == XmlPullReader.TEXT)
				{
					status = xpp.next();
					continue;
				}
				String name = xpp.getName();
				// A null name at this point ends the walk early, and the method still checks for
				// document end and returns element.
				if (null == name)
					break;
				else if (XmlHelper.parseXmlHead(xpp, name))
				{
					// handled by XmlHelper.parseXmlHead
				}
				else if ("Body".equalsIgnoreCase(name))
				{
					// A type outside 1..7 runs no body parser.
					if (type==1)
					{
						parsePageInfo(xpp,name,element);
					}
					else if (type==2) // 取节目地址
					{
						element=parsePlayUrlBody(xpp,name,element);
					}
					else if (type==3) // 取节目详情
					{
						element=parseDrmDetail(xpp,name,element);
					}
					else if (type==4) // 取直播节目单
					{
						element=parseCntInfo(xpp,name,element);
					}
					else if (type==5) // 搜索结果
					{
						element=parseSearchResult(xpp,name,element);
					}
					else if (type==6) // 收藏列表
					{
						element=parseFavoriteList(xpp,name,element);
					}
					else if (type==7) // 产品列表
					{
						element=parseProductBody(xpp,name,element);
					}
				}

				// Same two-step advance as the body parsers, applied to the root's direct
				// children.
				status = xpp.next();
				if (status != XmlPullReader.START_TAG)
					status = xpp.next();
			}
			// The document must end right after the root closes; whatever expect does otherwise is
			// left to the catch below.
			xpp.expect(XmlPullReader.END_DOCUMENT, null);
			xpp = null;
			isr.close();
			bais.close();
			XmlHelper.log("EPG 内容全部解析完毕");
			return element;
		} catch (Exception ex)
		{
			ex.printStackTrace();

		}finally
		{
			// Closes the reader and the byte stream on every exit path, including after an
			// exception, where the try block did not reach its own close calls.
			xpp = null;
			try
			{
				if (xpp != null)
				{
					xpp = null;
				}
				if (isr != null)
				{
					isr.close();
				}
				if (bais != null)
				{
					bais.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}

		}
		return element;
	}
	/**
	 * Fills element from a product body. PId goes to channelId, PName to title, ProductType to
	 * rank, Confirm to mode, ChargeDesc to feeText, DiscountDesc to discountText, Status to
	 * subscribeStatus and ExpireDate to imageUrl. Each Product becomes a new child parsed by this
	 * method. A ProductList is parsed into the same node, so its products hang directly under
	 * element. Returns null on IOException.
	 */
	private static Program parseProductBody(XmlPullReader xpp, String bodyName, Program element){
		Program node=null;
		try 
		{
			xpp.expect(XmlPullReader.START_TAG, bodyName);
			int status = xpp.next();
			node=element;
			for (;;)
			{
				if (status == XmlPullReader.END_TAG)
					break;
				else if (status == XmlPullReader.TEXT)
				{
					status = xpp.next();
					continue;
				}
				String name = xpp.getName();
				
				if (null == name)
					break;
				else if (name.equalsIgnoreCase("PId"))// ProductId
				{
					status = xpp.next();
					String value = xpp.getText();
					node.channelId=value;
					System.out.println("PId="+ value);
				} else if (name.equalsIgnoreCase("PName"))// Name
				{
					
					status = xpp.next();
					String value = xpp.getText();
					node.title=value;
					System.out.println("PName="+ value);
				} else if (name.equalsIgnoreCase("ProductType"))// ProductType
				{
					status = xpp.next();
					String value = xpp.getText();
					node.rank=Byte.parseByte(value);
					System.out.println("ProductType="+ value);
				} else if (name.equalsIgnoreCase("Confirm"))// Confirm
				{
					
					status = xpp.next();
					String value = xpp.getText();  
					System.out.println("Confirm="+ value);
					node.mode=Byte.parseByte(value);
					System.out.println("Confirm ok");
				} else if (name.equalsIgnoreCase("ChargeDesc"))// ChargeDesc
				{
					
					status = xpp.next();
					String value = xpp.getText();
					System.out.println("ChargeDesc="+ value);
					node.feeText=value; 
					System.out.println("ChargeDesc ok");
				} else if (name.equalsIgnoreCase("DiscountDesc"))// DiscountDesc
				{
					
					status = xpp.next();
					String value = xpp.getText();
					System.out.println("DiscountDesc="+ value);
					node.discountText=value;
					
					System.out.println("DiscountDesc ok");
				}
				else if (name.equalsIgnoreCase("Status"))// Status
				{
					
					status = xpp.next();
					String value = xpp.getText();
					System.out.println("Status="+ value);
					node.subscribeStatus= Byte.parseByte(value);
					
					System.out.println("Status ok");
				}
				else if (name.equalsIgnoreCase("ExpireDate"))// ExpireDate
				{
					
					status = xpp.next();
					node.imageUrl=xpp.getText();
					System.out.println("ExpireDate="+ node.imageUrl);
					
					System.out.println("ExpireDate ok");
				}
				else if (name.equalsIgnoreCase("Product"))
				{
					System.out.println("解析Product");
					node.addChild(parseProductBody(xpp,name,new Program()));
				}
				else if (name.equalsIgnoreCase("ProductList"))
				{
					System.out.println("ProductList");
					node=parseProductBody(xpp,name,node);
				}
				else
				{
					status = xpp.next();
				}

				if (xpp.getText() != null && xpp.getText().length() != 0)
				{
					status = xpp.next();
					if (status != XmlPullReader.START_TAG){
						status = xpp.next();
					}
				}
				else
				{
					status = xpp.next();
				}
			}

			XmlHelper.log("EPG Body 解析完毕");
		}catch (IOException ex)
		{
			System.out.println("buildEPGBody ERR:"+ex);
			return null;
		}
		return node;
	}
	/**
	 * Reads the children of the element named tag into parent until the matching end tag, then
	 * returns parent. Container tags create a child widget, attach it to parent, build it by
	 * recursion, and register it in Registry under its first attribute. Property tags such as x,
	 * y, width, color and label read their text and set it on parent. Number or cast errors are
	 * not IOExceptions and leave this method uncaught.
	 */
	public static Widget buildViews(Widget parent,String tag,XmlPullReader xpp)
	{
		
		try 
		{
			xpp.expect(XmlPullReader.START_TAG, tag);
			for(;;){
				int status = xpp.next();
				String name = xpp.getName();
				// Events without a name, such as text, are skipped before the end-tag test,
				// because that test compares the name.
				if (name==null) {
					continue;
				}
				// Only an end tag with this element's own name finishes the call, so nested
				// children's end tags never end it early.
				if (status==XmlPullReader.END_TAG && name.equals(tag))
				{
					xpp.expect(XmlPullReader.END_TAG, tag);
					return parent;
				}
				if (status!=XmlPullReader.START_TAG) {
					continue;
				}
				Widget me=null;
				if (name.equals("form"))
				{
					me=new Popup();
				}else if(name.equals("list"))
				{
					me=new ListView();
				}else if(name.equals("imageList"))
				{
					me=new ImageListView();
				}
				
				// The two chains test distinct names, so at most one of them sets me for a given
				// tag.
				if (name.equals("title"))
				{
					me=new TextWidget();
				}else if(name.equals("button"))
				{
					me=new MenuItem();
				}else if(name.equals("imgitem"))
				{
					me=new ImageMenuItem();
				}else if(name.equals("text"))
				{
					me=new MultiLineText();
				}
				else if (name.equals("listItem")) {
					me=new ListItem();
				}
				if (me!=null)
				{
					// a child widget without an id attribute is skipped
					if (xpp.getAttributeCount()<=0)
					{
						continue;
					}
					// The first attribute, whatever its name, is used as the widget id; a blank id
					// also skips the widget.
					String key=xpp.getAttributeValue(0).trim();
					if (key==null || key.length()<=0)
					{
						continue;
					}
					me.setId(key);
					parent.addChild(me);
					// The child is attached to parent before its subtree is read, and the
					// recursive call returns the child itself, so Registry maps the id to that
					// child widget.
					Registry.put(key, buildViews(me, name, xpp));
				}
				
				
				
				
				if (name.equals("x"))
				{
					xpp.next();
					int x=Integer.parseInt(xpp.nextText());
					parent.setX(x);
				}else if (name.equals("y"))
				{
					xpp.next();
					int y=Integer.parseInt(xpp.nextText());
					parent.setY(y);
				}
				else if (name.equals("width"))
				{
					xpp.next();
					int width=Integer.parseInt(xpp.nextText());
					parent.setWidth(width);
				}
				else if (name.equals("height"))
				{
					xpp.next();
					int height=Integer.parseInt(xpp.nextText());
					parent.setHeight(height);
				}
				if (name.equals("color"))
				{
					xpp.next();
					String rgb=xpp.nextText();
					int c=parseColor(rgb);
					parent.setColor(c);
				}else if (name.equalsIgnoreCase("fontColor"))
				{
					xpp.next();
					String rgb=xpp.nextText();
					int c=parseColor(rgb);
					parent.setFontColor(c);
				}
				else if (name.equals("label"))
				{
					xpp.next();
					String text=xpp.nextText();
					parent.setText(text);

				}else if (name.equals("image"))
				{
					xpp.next();
					String iconName=xpp.nextText();
					parent.setImageByName(iconName);
					
				}else if (name.equals("imgtype"))
				{
					xpp.next();
					String type=xpp.nextText();
					parent.setAlignFromName(type);
				}
				else if (name.equals("layout"))
				{
					xpp.next();
					String layout=xpp.nextText();
					// getType() 1 is handled as a ListView and 12 as an ImageListView, matching
					// the casts; any other parent ignores layout.
					if (parent.getType()==1)
					{
						((ListView) parent).setLayoutFromKey(layout);
					}
					else if(parent.getType()==12)
					{
						((ImageListView) parent).setOrientationFromKey(layout);
					}
				}else if (name.equals("labelMode"))
				{
					// parent is cast to TextWidget without a check, so labelMode is only valid
					// inside a widget of that class.
					xpp.next();
					String text=xpp.nextText();
					((TextWidget) parent).setLeftAlign(text);

				}
				else if (name.equals("bind"))
				{
					xpp.next();
					String align=xpp.nextText();
					// bind and buttontype only apply when the parent's type is 3, which the code
					// casts to MenuItem; other parents read and drop the value.
					if (parent.getType()==3)
					{
						((MenuItem) parent).applyAlignment(align);
					}
				}else if (name.equals("buttontype"))
				{
					xpp.next();
					String bind=xpp.nextText();
					if (parent.getType()==3)
					{
						((MenuItem) parent).applyLayoutMode(bind);
					}
				}
				else if (name.equals("fillBG"))
				{
					xpp.next();
					String filled=xpp.nextText();
					parent.setFilledFromString(filled);
					
				}
				else if (name.equals("showDesc"))
				{
					xpp.next();
					String filled=xpp.nextText();
					ImageMenuItem iiw=(ImageMenuItem)parent;
					// Only "false", in any letter case, hides the text; every other value shows
					// it. The same value is then passed to setFilledFromString, and parent must be
					// an ImageMenuItem or the cast fails.
					if (filled.equalsIgnoreCase("false"))
					{
						iiw.setShowText(false);
					} else {
						iiw.setShowText(true);
					}
					parent.setFilledFromString(filled);
					
				}
				else if (name.equals("icon")) {
					xpp.next();
					String iconName=xpp.nextText();
					if (parent instanceof ListItem) {
						((ListItem)parent).setIconName(iconName);
					}
					
				}
				else{
					xpp.next();
				}
				
				
			}
			
			
		}
		catch (IOException ex)
		{
			System.out.println("buildViews: "+ex);
			return parent;
		}
		
	}
	/**
	 * Builds every top-level form, list, title, foot or button in a "views" document that has a
	 * non-blank first attribute. Each one is registered in Registry under that id through
	 * buildViews. It always returns null, so callers fetch built widgets from Registry. Null or
	 * empty input returns null at once, and any exception is logged and ends the scan.
	 */
	public static Widget buildViewsByXml(String readStr)
	{
		
		
		if (readStr==null||readStr.length()<1)
		{
			return null;
		}
		ByteArrayInputStream bais=null;
		InputStreamReader isr=null;
		try
		{
			 bais = new ByteArrayInputStream(readStr.getBytes("UTF-8"));
			// 包装字节流为字符流
				isr = new InputStreamReader(bais, "UTF-8");	
				XmlPullReader xpp = new XmlPullReader(isr);
			
				xpp.next();
				xpp.expect(XmlPullReader.START_TAG, "views");

				
				for (;;)
				{
					int status = xpp.next();
					if (status==XmlPullReader.END_DOCUMENT)
					{
						break;
					}
					String name =xpp.getName();
					Widget wdg=null;
					// "foot" matches none of the specific branches, so it stays the plain Widget
					// created first.
					if (name!=null && (name.equals("form")||name.equals("list")||name.equals("title")||name.equals("foot")||name.equals("button")))
					{
						
						wdg=new Widget();
						if (name.equals("form"))
						{
							wdg=new Popup();
						}else if(name.equals("list"))
						{
							wdg=new ListView();
						}
						else if(name.equals("title"))
						{
							wdg=new TextWidget();
						}
						else if(name.equals("button"))
						{
							wdg=new MenuItem();
						}
						if (xpp.getAttributeCount()>0)
						{
							String key=xpp.getAttributeValue(0).trim();
							if (key!=null &&key.length()>0)
							{
								wdg.setId(key);
						
			
								// The key is registered only after buildViews has read the whole
								// element.
								Registry.put(key, buildViews(wdg,name,xpp));
							}
						}
					}
				}
				
				xpp.expect(XmlPullReader.END_DOCUMENT, null);

		} catch (Exception ex)
		{
			System.out.println("buildViewsByXml:"+ex.toString());

		}finally
		{

			try
			{
				if (isr!=null)
				{
					isr.close();
					isr=null;
				}
				if (bais!=null)
				{
					bais.close();
					bais=null;
				}
			} catch (Exception e) {
			}
			
		}
		return null;
	}
	


	/**
	 * Turns a hex colour string into an int, giving 0xffffff (white) for null or blank input. A
	 * lowercase "0x" or "ox" prefix is removed first: "0xFF0000" becomes 16711680 and "ox00ff00"
	 * becomes 65280. Any other text, including an uppercase "0X" prefix, goes straight to
	 * Integer.parseInt, which throws NumberFormatException on non-hex characters.
	 */
	public static int  parseColor(String color)
	{
		int c=0xffffff;
		if (color == null|| color.trim().length()==0)
		{
			return c;
		}
		
		if (color.startsWith("0x") || color.startsWith("ox"))
		{
			color=color.substring(2);
		}
		c=Integer.parseInt(color, 16);
		return c;
	}
	
	/**
	 * Adds one ListItem per child Program to list, with the title as text, the description, the
	 * Program as tag, channelId as id and iconName as icon URL. A null menu or one without
	 * children adds nothing, not even a page bar. A PageNavigator is attached only when there is
	 * more than one page.
	 */
	public static void populateList(Program menu,ListView list){
		if (menu == null || menu.children == null|| menu.children.size() < 1)
		{
			return;
		}
		// 遍历
		int length = menu.children.size();
		for (int i = 0; i < length; i++)
		{
			ListItem progName = new ListItem();
			Program prog = (Program) menu.children.elementAt(i);
			progName.setText(prog.title);
			progName.setDescription(prog.description);
			progName.setTag(prog);
			progName.setId(prog.channelId);
			progName.setIconUrl(prog.iconName);
			System.out.println("prog.icon:"+prog.iconName);
			System.out.println("prog.name:"+prog.title);
			System.out.println("prog.type:"+prog.typeCode);
			list.addChild(progName);
		}
		System.out.println("PTotal:" + menu.pageNo);
		System.out.println("page:" + menu.pageSize);
		// add pageBar;
		if (menu.pageNo>1) 
		{
			PageNavigator pageBar = new PageNavigator(list);
			pageBar.setPageCount(menu.pageNo);
			pageBar.setCurrentPage(menu.pageSize);
			pageBar.setImages((Image)AppConfig.imageCache.get("prepage"),(Image)AppConfig.imageCache.get("nextpage"));
			pageBar.setX(list.getX());
			// The bar sits flush with the list's bottom edge: a list at y 40 with height 200 and a
			// bar of height 20 puts the bar at y 220.
			pageBar.setY(list.getY() + list.getHeight()- pageBar.getHeight());
			list.setPageNavigator(pageBar);
			// After the bar is attached, the current selection is applied again and the items are
			// laid out once more.
			list.setSelectedIndex(list.getSelectedIndex());
			list.layoutItems();
		}
	}
	
	
	/**
	 * Fills element from a live-schedule body or a Cnt item. Id goes to channelId, Name to title,
	 * Date to extra, STime to tag, ETime to tagTwo and Status to subscribeStatus. Each Cnt becomes
	 * a new child parsed by this method. A CntList is parsed into the same node, so its items hang
	 * directly under element. Returns null on IOException.
	 */
	private static synchronized Program parseCntInfo(XmlPullReader xpp, String bodyName,Program element){
		Program node=null;
		try 
		{
			xpp.expect(XmlPullReader.START_TAG, bodyName);
			int status = xpp.next();
			node=element;
			for (;;)
			{
				if (status == XmlPullReader.END_TAG)
					break;
				else if (status == XmlPullReader.TEXT)
				{
					status = xpp.next();
					continue;
				}
				String name = xpp.getName();
				
				if (null == name)
					break;
				else if (name.equalsIgnoreCase("Id"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.channelId=value;
					System.out.println("id="+ value);

				} else if (name.equalsIgnoreCase("Name"))// 名称
				{
					status = xpp.next();
					String value = xpp.getText();
					node.title=value;
					System.out.println("Name="+ value);
				} else if (name.equalsIgnoreCase("Date"))// 日期
				{
					status = xpp.next();
					String value = xpp.getText();
					node.extra=value;
					System.out.println("Date="+ value);
				} else if (name.equalsIgnoreCase("STime"))//
				{
					status = xpp.next();
					String value = xpp.getText();
					node.tag=value;
					System.out.println("STime="+ value);
				} else if (name.equalsIgnoreCase("ETime"))//
				{
					status = xpp.next();
					String value = xpp.getText();
					node.tagTwo=value;
					System.out.println("ETime="+ value);
				} else if (name.equalsIgnoreCase("Status"))//
				{
					status = xpp.next();
					String value = xpp.getText();
					node.subscribeStatus=Byte.parseByte(value);
					System.out.println("Status="+ value);
				} else if (name.equalsIgnoreCase("Cnt"))
				{
					System.out.println("解析Cnt");
					node.addChild(parseCntInfo(xpp,name,new Program())); 
				} 
				else if (name.equalsIgnoreCase("CntList"))
				{
					System.out.println("解析CntList");
					// The returned reference replaces node, which is null if the nested parse hit
					// an IOException.
					node=parseCntInfo(xpp,name,node);
				} 
				
				else
				{
					status = xpp.next();
				}
				
				status = xpp.next();
				if (status != XmlPullReader.START_TAG){
					status = xpp.next();
				}
			}

			XmlHelper.log("EPG Body 解析完毕");
		}catch (IOException ex)
		{
			System.out.println("buildEPGBody ERR:"+ex);
			return null;
		}
		return node;
	}
	/**
	 * Searches for keyword and pages through results with the given page. CntId is sent only when
	 * menu.channelId is non-blank, which limits the search to that node. The reply is parsed with
	 * type 5 into menu, which is returned. Null means no reply, an empty reply, or an exception.
	 */
	public static Object  searchPrograms(Program menu, String page,
			String keyword) {
		StringBuffer buffer=new StringBuffer();
		buffer=XmlHelper.writeXmlHead(buffer);
		buffer.append("<Body>");
		buffer.append("<Key>").append(keyword).append("</Key>");
		System.out.println("Search id="+menu.channelId);
		if (menu.channelId!=null&&menu.channelId.trim().length()>0) {
			buffer.append("<CntId>").append(menu.channelId).append("</CntId>");
		}
		
		
		buffer.append("<PSize>").append("0").append("</PSize>");
		buffer.append("<Page>").append(page).append("</Page>");
		buffer.append("</Body></InterWBSC>");
		try 
		{
			XmlHelper.log("用户搜索 :"+ buffer.toString() + "\n");
			String readStr=postRequest(ServerConfig.serverAddress,
					"service/search.do",
					ServerConfig.loading,
					buffer.toString().getBytes("UTF-8"));
			if (readStr == null)
			{
				return null;
			}

			return parseEpgXml(readStr,menu,(byte)5);
		} catch (Exception ex) 
		{
			System.out.println("getEPGMenu ERR:"+ex);
		}
		return  null;
	}
	
	/**
	 * Fills element from a search body. Count is read but only logged. Id goes to channelId,
	 * PTotal to pageNo (page count), Page to pageSize (current page), Name to title, Level to
	 * level, STime to tag, ETime to tagTwo and Status to subscribeStatus. Each Cnt becomes a
	 * child, and a CntList is parsed into the same node. Returns null on IOException.
	 */
	private static Program parseSearchResult(XmlPullReader xpp, String bodyName,Program element){
		Program node=null;
		try 
		{
			xpp.expect(XmlPullReader.START_TAG, bodyName);
			int status = xpp.next();
			node=element;
			for (;;)
			{
				if (status == XmlPullReader.END_TAG)
					break;
				else if (status == XmlPullReader.TEXT)
				{
					status = xpp.next();
					continue;
				}
				String name = xpp.getName();
				
				if (null == name)
					break;
				else if (name.equalsIgnoreCase("Count")) //
				{
					status = xpp.next();
					String value = xpp.getText();
					System.out.println("Count="+ value);
				} else if (name.equalsIgnoreCase("Id"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.channelId=value;
					System.out.println("id="+ value);
				} else if (name.equalsIgnoreCase("PTotal"))// 总页数
				{
					status = xpp.next();
					String value = xpp.getText();
					node.pageNo= Integer.parseInt(value);
					System.out.println("PTotal="+ value);

				} 
				else if (name.equalsIgnoreCase("Page"))// 当前页
				{
					status = xpp.next();
					String value = xpp.getText();
					node.pageSize= Integer.parseInt(value);
					System.out.println("Page="+ value);
				}
				else if (name.equalsIgnoreCase("Name"))// 内容名称
				{
					status = xpp.next();
					String value = xpp.getText();
					node.title=value;
					System.out.println("Name="+ value);
				} 
				else if (name.equalsIgnoreCase("Type"))
				{
					status = xpp.next();
					String value = xpp.getText();
					// A trimmed Type "1" gives visible true and typeCode 3; anything else gives
					// visible false and typeCode 2.
					if (value.trim()
							.equals("1")) {
						node.visible=true;
						node.typeCode=3;
					} else{
						node.visible=false;
						node.typeCode=2;
					}
					
					System.out.println("Type="+ value);
				} 
				else if (name.equalsIgnoreCase("Level"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.level=Byte.parseByte(value);
					System.out.println("Level="+ value);
				} 
				else if (name.equalsIgnoreCase("STime"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.tag=value;					
					System.out.println("STime="+ value);
				} 
				else if (name.equalsIgnoreCase("ETime"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.tagTwo=value;
					System.out.println("ETime="+ value);
				} 
				else if (name.equalsIgnoreCase("Status"))// 状态
				{
					status = xpp.next();
					String value = xpp.getText();
					node.subscribeStatus=Byte.parseByte(value);
					System.out.println("Status="+ value);
				} 
				else if (name.equalsIgnoreCase("Cnt")) //
				{
					System.out.println("解析Cnt");
					node.addChild(parseSearchResult(xpp,name,new Program())); 
				} 
				else if (name.equalsIgnoreCase("CntList"))
				{
					System.out.println("解析CntList");
					node=parseSearchResult(xpp,name,node);
				} 
				
				else
				{
					status = xpp.next();
				}
				
				status = xpp.next();
				if (status != XmlPullReader.START_TAG){
					status = xpp.next();
				}
			}

			XmlHelper.log("EPG Body 解析完毕");
		}catch (IOException ex)
		{
			System.out.println("buildEPGBody ERR:"+ex);
			return null;
		}
		return node;
	}
	
	/**
	 * Requests the product list with FilterType 1 and parses it with type 7 into a new Program.
	 * Products therefore appear as children of the returned root. menu stays null on any failure,
	 * so the method returns null then.
	 */
	public synchronized static Program getProductList()
	{
		Program menu=null;
		StringBuffer buffer=new StringBuffer();
		buffer=XmlHelper.writeXmlHead(buffer);
		buffer.append("<Body>");
		buffer.append("<FilterType>").append("1").append("</FilterType>");
		
		buffer.append("</Body></InterWBSC>");
		GameCanvas.log("</Body></InterWBSC>");
		try 
		{
			String readStr=postRequest(ServerConfig.serverAddress,
					"service/getproduct.do",
					ServerConfig.loading,
					buffer.toString().getBytes("UTF-8"));
			if (readStr == null)
			{
				return null;
			}

			GameCanvas.log("用户取产品订购结果:"+readStr+"\n");
			menu=parseEpgXml(readStr,new Program(),(byte)7);
			
		} catch (Exception ex)
		{
			GameCanvas.log("getEpgNodeList ERR:"+ex);
		}
		return menu;
		
	}
	
	
	/**
	 * Posts request to serverPath on url and returns the reply as a trimmed UTF-8 string. Both a
	 * null reply from HttpClient.post and an exception yield null. Trimming removes whitespace
	 * around the payload, so "  <x/>\n" comes back as "<x/>". That text is what parseEpgXml and
	 * parseResultBody read first.
	 */
	public static String postRequest(String url, String serverPath,
			boolean disconnectAfterRead, byte[] request)
	{
		HttpClient connect;
		connect = new HttpClient();

		if (connect==null)
		{
			GameCanvas.log("connect is null  ");
			return null;
		}
		String readStr = null;
		try 
		{
			byte[] read ;
			 read = connect.post(url,serverPath,ServerConfig.loading,request);
			
			if (read == null)
			{
				GameCanvas.log("failure server  read :");
				return null;
			}
			try 
			{
				String seqReceived = "";
				String result = new String(read, "UTF-8");
				if (result != null)
				{
					seqReceived = result.trim();
				}
				readStr = seqReceived;
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}

			return readStr;
		} catch (Exception ex) 
		{
			GameCanvas.log("updateUserInfo ERR:"+ex);
		}
		return readStr;
	}

	/**
	 * Fetches favourites with Filter 0 and parses them with type 6 into menu, which is returned.
	 * Null means no reply, an empty reply, or an exception.
	 */
	public static Object getFavorite(Program menu)
	{
		
		StringBuffer buffer= new StringBuffer();
		buffer=XmlHelper.writeXmlHead(buffer);
		buffer.append("<Body>");
		buffer.append("<Filter>").append("0").append("</Filter>");
		buffer.append("</Body></InterWBSC>");
		try 
		{
			String readStr=postRequest(ServerConfig.serverAddress,
					"service/getfavorite.do",
					ServerConfig.loading,
					buffer.toString().getBytes("UTF-8"));
			if (readStr == null)
			{
				return null;
			}
			return parseEpgXml(readStr,menu,(byte)6);
			
		} catch (Exception ex)
		{
			System.out.println("getEPGMenu ERR:"+ex);
		}
		return null;
	
	
	}
	/**
	 * Fills element from a favourites body. Id goes to channelId, Icon to iconName and Name to
	 * title, and Type sets visible and typeCode. Each Cnt becomes a child parsed by this method,
	 * and a CntList is parsed into the same node. Returns null on IOException.
	 */
	private static Program parseFavoriteList(XmlPullReader xpp, String bodyName,Program element){
		Program node=null;
		try 
		{
			xpp.expect(XmlPullReader.START_TAG, bodyName);
			int status = xpp.next();
			node=element;
			for (;;)
			{
				if (status == XmlPullReader.END_TAG)
					break;
				else if (status == XmlPullReader.TEXT)
				{
					status = xpp.next();
					continue;
				}
				String name = xpp.getName();
				
				if (null == name)
					break;
				else if (name.equalsIgnoreCase("Id"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.channelId=value;
					System.out.println("id="+ value);

				} else if (name.equalsIgnoreCase("Icon"))
				{
					status = xpp.next();
					String value = xpp.getText();
					node.iconName=value;
					System.out.println("Icon="+ value);
				} 
				else if (name.equalsIgnoreCase("Name"))// 内容名称
				{
					status = xpp.next();
					String value = xpp.getText();
					node.title=value;
					System.out.println("Name="+ value);
				} 
				else if (name.equalsIgnoreCase("Type"))
				{
					status = xpp.next();
					String value = xpp.getText();
					// Type "1" gives typeCode 2, "3" gives typeCode 3 with visible true, and
					// anything else gives typeCode 1. updateFavorite maps these back, so Type "1"
					// is sent again as 1 and "3" as 3, while "2" or unknown values are sent as 2.
					if (value.trim()
							.equals("1")) {
						node.visible=false;
						node.typeCode=2;
					}else if (value.trim()
							.equals("3")) {
						node.visible=true;
						node.typeCode=3;
					} else{
						node.visible=false;
						node.typeCode=1;
					}
					
					System.out.println("Type="+ value);
				} 
				
				else if (name.equalsIgnoreCase("Cnt"))
				{
					System.out.println("解析Cnt");
					node.addChild(parseFavoriteList(xpp,name,new Program())); 
				} 
				else if (name.equalsIgnoreCase("CntList"))
				{
					System.out.println("解析CntList");
					node=parseFavoriteList(xpp,name,node);
				} 
				
				else
				{
					status = xpp.next();
				}

				if (xpp.getText() != null && xpp.getText().length() != 0)
				{
					status = xpp.next();
					if (status != XmlPullReader.START_TAG){
						status = xpp.next();
					}
				}
				else
				{
					status = xpp.next();
				}
			}

			XmlHelper.log("EPG Body 解析完毕");
		}catch (IOException ex)
		{
			System.out.println("buildEPGBody ERR:"+ex);
			return null;
		}
		return node;
	}
	/**
	 * Adds or removes a favourite: addorcancel is sent as Action, with the node's channelId and a
	 * Type derived from typeCode. The reply is parsed with type 8 into {code, tips}. ret starts as
	 * null, so an exception or a missing reply returns null rather than a failure pair.
	 */
	public static String[] updateFavorite(Program node, String addorcancel)
	{
		String[] ret=null;
		StringBuffer buffer=new StringBuffer();
		buffer=XmlHelper.writeXmlHead(buffer);
		 int type = 1;
		 // typeCode 1 maps to Type 2 and typeCode 2 to Type 1; every other typeCode, such as 3,
		 // maps to Type 3.
		 if(node.typeCode==1)
		{
			type=2;
		}
		else if(node.typeCode==2)
		{
			type=1;
		}else{
			type=3;
		}
		
       
		buffer.append("<Body>");
		buffer.append("<Action>").append(addorcancel).append("</Action>");
		buffer.append("<CntId>").append(node.channelId).append("</CntId>");
		buffer.append("<Type>").append(type).append("</Type>");
		buffer.append("</Body></InterWBSC>");
		try 
		{
			
			String readStr=postRequest(ServerConfig.serverAddress,
					"service/updatefavorite.do",
					ServerConfig.loading,
					buffer.toString().getBytes("UTF-8"));
			if (readStr == null)
			{
				return null;
			}
			System.out.println("收藏操作结果："+readStr);
			ret=parseResultBody(readStr,(byte)8);
			
			
		} catch (Exception ex)
		{
			System.out.println("getEPGMenu ERR:"+ex);
		}
		return ret;
	}
	
	
	/**
	 * Reads a favourite-update body. ret[1] takes the Tips text only when it is not blank, and
	 * ret[0] becomes "0" once the body's end tag is reached without an IOException.
	 */
	private static String[] parseFavoriteUpdateBody(XmlPullReader xpp,String bodyName){
		String[] ret=new String[2];
		 ret[0]="1";
		 ret[1]="";
		try 
		{
			xpp.expect(XmlPullReader.START_TAG, bodyName);
			int status = xpp.next();
			for (;;)
			{
				if (status == XmlPullReader.END_TAG)
					break;
				else if (status == XmlPullReader.TEXT)
				{
					status = xpp.next();
					continue;
				}
					
				String name = xpp.getName();
				
				if (null == name)
					break;
				else if (name.equalsIgnoreCase("Tips"))
				{
					status = xpp.next();
					String value = xpp.getText();
					if (value!=null&&value.trim().length()>0) {
						ret[1]=value;
					}
					System.out.println("Tips="+ value);

				}
				else
				{
					status = xpp.next();
				}

				status = xpp.next();
				if (status != XmlPullReader.START_TAG)
				{
					status = xpp.next();
				}
			}

			XmlHelper.log("buildFavoriUpdateBody 解析完毕");
			ret[0]="0";
		}catch (IOException ex)
		{
			System.out.println("buildBody ERR:"+ex);
		}
		return ret;
	}
	
	/**
	 * Sends a subscribe request for the product in node.channelId with the given action and parses
	 * the reply with type 9. ret starts as {"1",""}, so an exception yields that pair. A null
	 * reply, or an empty one that parseResultBody rejects, returns null.
	 */
	public static String[] subscribe(Program node, String action)
	{
		String[]ret={"1",""};
		StringBuffer buffer= new StringBuffer();
		buffer=XmlHelper.writeXmlHead(buffer);
		buffer.append("<Body>");
		buffer.append("<PId>").append(node.channelId).append("</PId>");
		buffer.append("<Action>").append(action).append("</Action>");
		buffer.append("</Body></InterWBSC>");
		try 
		{
			
			String readStr=postRequest(ServerConfig.serverAddress,
					"service/subscribe.do",
					ServerConfig.loading,
					buffer.toString().getBytes("UTF-8"));
			// The reply is logged before the null check, so a failed post logs "null".
			GameCanvas.log("订购结果:"+readStr);
			if (readStr == null)
			{
				return null;
			}
			ret= parseResultBody(readStr,(byte)9);
		} catch (Exception ex)
		{
			System.out.println("getEPGMenu ERR:"+ex);

		}
		return  ret;
	
	
	
	
	}
	
	/**
	 * Parses an InterWBSC reply into a {code, tips} pair. Header tags go to
	 * XmlHelper.parseXmlHead, and Body is routed by type: 8 favourite update, 9 subscribe, 10
	 * booking, 11 recommendation. Null or empty text returns null. A reply without a Body, or with
	 * another type, keeps {"1",""}. After a caught exception the pair held so far is returned.
	 */
	private static String[] parseResultBody(String readStr,byte type) {
		String[] ret={"1",""};
		if (readStr==null||readStr.length()<1)
		{
			return null;
		}
		ByteArrayInputStream bais=null;
		InputStreamReader isr=null;
		XmlPullReader xpp =null;
		try
		{
			bais= new ByteArrayInputStream(readStr.getBytes("UTF-8"));
			// 包装字节流为字符流
				isr = new InputStreamReader(bais, "UTF-8");	
				
				 xpp = new XmlPullReader(isr);
			
				xpp.next();
				xpp.expect(XmlPullReader.START_TAG, "InterWBSC");
				int status = xpp.next();

				for (;;)
				{
					if (status == XmlPullReader.END_TAG)
						break;
					else if (status == XmlPullReader.TEXT)
					{
						status = xpp.next();
						continue;
					}
					
					String name = xpp.getName();
					if (null == name)
						break;
					else if (XmlHelper.parseXmlHead(xpp,name))
					{
						// handled by XmlHelper.parseXmlHead
					}
					else if("Body".equalsIgnoreCase(name))
					{
						// Each body parser returns its own array, which replaces the default pair.
						if (type==8)
						{
							ret=parseFavoriteUpdateBody(xpp,name);
						}
						else if(type==9)
						{
							ret=parseSubscribeBody(xpp,name);
						}
						else if(type==10)
						{
							ret=parseTipsBodyOrdered(xpp,name);
						}
						else if(type==11)
						{
							ret=parseTipsBody(xpp,name);
						}
						
					}
					
					
					status = xpp.next();
					if (status != XmlPullReader.START_TAG)
						status = xpp.next();
				}
				xpp.expect(XmlPullReader.END_DOCUMENT, null);
				xpp=null;
				isr.close();
				bais.close();
				XmlHelper.log("buildFavoriteByXML 内容全部解析完毕");
				return ret;
				
		} catch (Exception ex)
		{
			ex.printStackTrace();

		}finally
		{
			xpp=null;
			try
			{
				if (xpp!=null)
				{
					xpp=null;
				}
				if (isr!=null)
				{
					isr.close();
				}
				if (bais!=null)
				{
					bais.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			
		}
		return ret;
	}
	/**
	 * Reads a subscribe body by the same rules as parseFavoriteUpdateBody: a non-blank Tips goes
	 * to ret[1], and ret[0] becomes "0" when the loop finishes without an IOException.
	 */
	private static String[] parseSubscribeBody(XmlPullReader xpp,String bodyName){
		String[] ret=new String[2];
		 ret[0]="1";
		 ret[1]="";
		try 
		{
			xpp.expect(XmlPullReader.START_TAG, bodyName);
			int status = xpp.next();
			for (;;)
			{
				if (status == XmlPullReader.END_TAG)
					break;
				else if (status == XmlPullReader.TEXT)
				{
					status = xpp.next();
					continue;
				}
					
				String name = xpp.getName();
				
				if (null == name)
					break;
				else if (name.equalsIgnoreCase("Tips"))
				{
					status = xpp.next();
					String value = xpp.getText();
					if (value!=null&&value.trim().length()>0) {
						ret[1]=value;
					}
					System.out.println("Tips="+ value);

				}
				else
				{
					status = xpp.next();
				}

				status = xpp.next();
				if (status != XmlPullReader.START_TAG)
				{
					status = xpp.next();
				}
			}

			XmlHelper.log("BuildUpdateSubscribeBody 解析完毕");
			ret[0]="0";
		}catch (IOException ex)
		{
			System.out.println("buildBody ERR:"+ex);
		}
		return ret;
	}
	/**
	 * Sends a recommendation with optional CntId, the words, and contacts, then parses the reply
	 * with type 11 (parseTipsBody). Returns null when no reply arrives, the reply is empty, or an
	 * exception is thrown.
	 */
	public static String[] recommend(String contacts,String cntid,String words) {
		System.out.println("准备发送好友推荐");
		String[]ret= null;
		StringBuffer buffer=new StringBuffer();
		buffer=XmlHelper.writeXmlHead(buffer);
		buffer.append("<Body>");
		// CntId is left out entirely when cntid is null or blank.
		if (cntid!=null&&cntid.trim().length()>0) {
			buffer.append("<CntId>").append(cntid).append("</CntId>");
		}
		buffer.append("<Words>").append(words).append("</Words>");
		// contacts is inserted into Body verbatim, so it must already be a well-formed XML
		// fragment for the request to parse.
		buffer.append(contacts);
		buffer.append("</Body>");
		buffer.append("</InterWBSC>");
		System.out.println("发送好友推荐："+buffer.toString());
		try 
		{
			String readStr=postRequest(ServerConfig.serverAddress,
					"service/recommend.do",
					ServerConfig.loading,
					buffer.toString().getBytes("UTF-8"));
			if (readStr == null)
			{
				return null;
			}
			System.out.println("用户推荐返回结果:"+readStr);
			ret=parseResultBody(readStr,(byte)11);
			
			
		} catch (Exception ex)
		{
			System.out.println("getEPGMenu ERR:"+ex);
		}
		return ret;
	
	}
	
}
