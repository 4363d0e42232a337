/*
 * Turns the text of a server response into one enterprise's details and builds the on-screen rows
 * for them. When the download finishes, onText hands the text to one of four parsers, picked by
 * pageSize. Each parser fills the shared fields (name, phones, info, images, paging links), and
 * onText then opens a settings view with the number that matches. buildScreen(showType) reads
 * those same fields to build a Vector of row items for views 0 to 8 and passes it to setItems.
 * onFinish and onProgress move the app to other screens by calling AppMain.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class DetailPage extends BaseScreen implements ResourceCallback{
	public String name = "";//企业名称
	public String area = "";//地区
	public String address = "";//地址
	/**
	 * Filled only by parsePhones. Once it has run, the array holds at least one entry, because the
	 * empty and failure cases fall back to "116114". initBars and every phone loop in buildScreen
	 * index it directly.
	 */
	public String[] phones;//电话
	public String info = "";//基本信息
	
	/**
	 * Parallel to addInfoImages. Both are allocated together with the same length in each parser,
	 * so buildScreen can read addInfoImages[i] for every i of addInfoTexts.
	 */
	public String[] addInfoTexts;//附加信息文本
	/**
	 * Values 0 to 3 select parseDetail, parsePaged, parseBrief or parseList in onText. onFinish
	 * treats 0 apart from every other value.
	 */
	public int pageSize = 0;//决定返回数据的解析方式
	/**
	 * 0 or 2 selects background 0 and the short button set in view 0; any other value selects
	 * background 4 and the three-button set. In onFinish, a value below 2 returns to the result
	 * form and any other value returns to the history form.
	 */
	public int listState = 0;
	public String errorMsg = "";
	public Image[] addInfoImages;//附加信息图片
	
	/**
	 * Set by parsePaged and parseBrief from the INFOIMAGE element. It is null when that element is
	 * the empty literal or fails to decode.
	 */
	public Image infoImage;
	
	/**
	 * buildScreen adds the matching paging button only when the link is not the "" literal. reset
	 * does not clear either link, so a value stays until a parser that reads PREV and NEXT runs
	 * again.
	 */
	public String prevLink = "";//上一页
	public String nextLink = "";//下一页
	
	/**
	 * Records the last showType accepted by buildScreen. getMode returns it.
	 */
	public int viewType = 0;
	
	/**
	 * Keeps the parent canvas in the inherited canvas field and registers the handler that every
	 * interactive row built later receives through actionHandler.
	 */
	public DetailPage(Canvas parent,MenuListener actionHandler){
		this.canvas = parent;
		this.setActionHandler(actionHandler);
	}
	/**
	 * Clears only the description and image data. name, area, address, phones and the paging links
	 * keep their values. Calling this before a new load matters because parsers leave the add-info
	 * arrays untouched when the count is zero.
	 */
	public void reset(){
		info = "";
		infoImage = null;
		addInfoTexts = null;
		addInfoImages = null;
	}
	public void onImage(Image image,int action){
	}
	
	/**
	 * Decodes the string with ByteEncoder and builds an Image from the whole byte range. It
	 * returns null for the "" literal or when any exception is thrown during decoding or image
	 * creation, so callers have to handle a null image.
	 */
	public Image loadImage(String str){
		if (str == "") return null;
		try{
			byte[] imgBytes = ByteEncoder.decode(str);
			int bytesLen = imgBytes.length;
			Image image = Image.createImage(ByteEncoder.decode(str),0,bytesLen);
			return image;
		}catch(Exception e) {
			System.out.println("getImage="+e);
			return null;
		}
	}
	/**
	 * Whatever the action, the progress callback sends the user back to the main screen.
	 */
	public void onProgress(int action){
		AppMain.showMainScreen();
	}
	public void onStream(InputStream input,int action){
	}
	/**
	 * Sends the response to the parser chosen by pageSize. If parsing succeeds, it opens settings
	 * view 0, 2, 7 or 8 for pageSize 0 to 3. If parsing fails, it navigates away only when the
	 * fetch was not cancelled, so a cancel leaves the current screen in place. Any pageSize
	 * outside 0 to 3 does nothing.
	 */
	public void onText(String s,int action){
		if(pageSize == 0){
			if (parseDetail(s)){
				AppMain.showSettingsForm(0);
			}else{
				// After a failed detail parse (pageSize 0) it returns to result form 0. The other
				// page sizes fall back to settings view 0.
				if (!HttpFetcher.isCancelled())
					AppMain.showResultForm(0);
			}
		}else if (pageSize == 1){
			if (parsePaged(s)){
				AppMain.showSettingsForm(2);
			}else{
				if (!HttpFetcher.isCancelled())
					AppMain.showSettingsForm(0);
			}			
		}else if (pageSize == 2){
			if (parseBrief(s)){
				AppMain.showSettingsForm(7);
			}else{
				if (!HttpFetcher.isCancelled())
					AppMain.showSettingsForm(0);
			}
		}else if (pageSize == 3){
			if (parseList(s)){
				AppMain.showSettingsForm(8);
			}else{
				if (!HttpFetcher.isCancelled())
					AppMain.showSettingsForm(0);
			}
		}
	}
	/**
	 * A pageSize of 0 means the details came from a result list or from history, and listState
	 * decides which of the two to show again. Any other pageSize returns to settings view 0.
	 */
	public void onFinish(int action){
		if (pageSize == 0){
			if (this.listState < 2){
				// Asks the result form's controller for its current level so the list reopens at
				// the same level. This local value is not stored in the viewType field.
				int viewType = AppMain.resultForm.controller.getLevel();
				AppMain.showResultForm(viewType);
			}else{
				AppMain.showHistoryForm(0);
			}
		}else{
			AppMain.showSettingsForm(0);
		}
	}
	/**
	 * Joins the fields into one ";"-separated string. Example: name N, area A, address D and
	 * phones {p1, p2} give "名称:N;地址:AD;电话:p1;p2". At i=0 the "电话:" prefix, p1 and ";" are added;
	 * at i=1 p2 is added with no separator.
	 */
	public String initBars(){
		String bars = "名称:" + this.name+";";
		if (this.address != "")
			bars += "地址:" + this.area + this.address + ";";
		for (int i = 0; i < phones.length; i++){
			// The fallback number from parsePhones is shown as a "拨打116114查询" (call 116114 to ask)
			// phrase rather than as a listed phone.
			if (phones[i] == "116114")
				bars += "拨打" + phones[i] +"查询";
			else{
				if (i == 0)
					bars += "电话:";
				bars += phones[i];
				// A ";" goes between phones but never after the last one.
				if (phones.length > 1 && i != phones.length - 1)
					bars += ";";
			}
		}		
		return bars;
	}
	public int getMode(){
		return viewType;
	}
	/**
	 * Reads the full detail layout. The reads run strictly in the order NAME, AREA, ADDRESS,
	 * PHONE, INFO, ADD_INFO_NUM, then one TXT/IMG pair per item, because a single parser moves
	 * through the source in sequence; reordering the calls would make later reads miss their tags.
	 * It returns false on cancel or on any exception, and fields assigned before the failure keep
	 * their new values.
	 */
	public boolean parseDetail(String str){
		try{
			XmlParser parser = new XmlParser();
			parser.reset();
			parser.setSource(str);
			System.out.println("str="+str);
			parser.readUntil("<NAME>",true);
			name = parser.readUntil("</NAME>",true);//企业名称
			parser.readUntil("<AREA>",true);
			area = parser.readUntil("</AREA>",true);//企业地区
			parser.readUntil("<ADDRESS>",true);
			address = parser.readUntil("</ADDRESS>",true);//企业地址
			parser.readUntil("<PHONE>",true);
			String phone = parser.readUntil("</PHONE>",true);//企业电话
			// Splits the raw phone text into the phones array before the rest of the parsing, so
			// phones is set even if a later read throws.
			parsePhones(phone);
			parser.readUntil("<INFO>",true);
			info = parser.readUntil("</INFO>",true);//基本信息
			parser.readUntil("<ADD_INFO_NUM>",true);
			// The count decides how many text/image pairs are read and the length of both arrays.
			int addInfoNum = parser.readIntUntil("</ADD_INFO_NUM>",true);
			// Checked before the loop so that a cancelled fetch does not decode images.
			if (HttpFetcher.isCancelled()) return false;
			// A count of zero or below leaves addInfoTexts and addInfoImages as they were.
			if (addInfoNum > 0) {
				addInfoTexts = new String[addInfoNum];
				addInfoImages = new Image[addInfoNum];
				for (int k = 0; k < addInfoNum; k++) {
					parser.readUntil("<ADD_INFO_TXT>",true);
					addInfoTexts[k] = parser.readUntil("</ADD_INFO_TXT>",true);
					parser.readUntil("<ADD_INFO_IMG>",true);
					String str2 = parser.readUntil("</ADD_INFO_IMG>",true);
					// A missing or undecodable image is stored as null. buildScreen skips the
					// image row for that entry and still shows its text.
					addInfoImages[k] = loadImage(str2);
				}
			}
			parser = null;
			if (HttpFetcher.isCancelled()) return false;
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Same pattern as parseDetail, but reads NAME, PREV, NEXT, INFO, INFOIMAGE and the add-info
	 * list. Area, address and phones are left as they were.
	 */
	public boolean parsePaged (String str){
		try{
			XmlParser parser = new XmlParser();
			parser.reset();
			parser.setSource(str);
			
			parser.readUntil("<NAME>",true);
			name = parser.readUntil("</NAME>",true);//企业名称
			parser.readUntil("<PREV>",true);
			prevLink = parser.readUntil("</PREV>",true);
			parser.readUntil("<NEXT>",true);
			nextLink = parser.readUntil("</NEXT>",true);
			parser.readUntil("<INFO>",true);
			info = parser.readUntil("</INFO>",true);
			parser.readUntil("<INFOIMAGE>",true);
			String str1 = parser.readUntil("</INFOIMAGE>",true);
			infoImage = loadImage(str1);
			parser.readUntil("<ADD_INFO_NUM>",true);
			int addInfoNum = parser.readIntUntil("</ADD_INFO_NUM>",true);
			if (HttpFetcher.isCancelled()) return false;
			if (addInfoNum > 0) {
				addInfoTexts = new String[addInfoNum];
				addInfoImages = new Image[addInfoNum];
				for (int k = 0; k < addInfoNum; k++) {
					parser.readUntil("<ADD_INFO_TXT>",true);
					addInfoTexts[k] = parser.readUntil("</ADD_INFO_TXT>",true);
					parser.readUntil("<ADD_INFO_IMG>",true);
					String str2 = parser.readUntil("</ADD_INFO_IMG>",true);
					addInfoImages[k] = loadImage(str2);
				}
			}
			parser = null;
			if (HttpFetcher.isCancelled()) return false;
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Reads only NAME, INFO and INFOIMAGE, for the brief view 7. The other fields keep earlier
	 * values.
	 */
	public boolean parseBrief (String str){
		try{
			XmlParser parser = new XmlParser();
			parser.reset();
			parser.setSource(str);
			
			parser.readUntil("<NAME>",true);
			name = parser.readUntil("</NAME>",true);//企业名称
			parser.readUntil("<INFO>",true);
			info = parser.readUntil("</INFO>",true);
			parser.readUntil("<INFOIMAGE>",true);
			String str1 = parser.readUntil("</INFOIMAGE>",true);
			infoImage = loadImage(str1);
			if (HttpFetcher.isCancelled()) return false;
			parser = null;
			if (HttpFetcher.isCancelled()) return false;
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Reads NAME, the paging links and the add-info list, with no INFO, for list view 8. info and
	 * infoImage keep earlier values.
	 */
	public boolean parseList (String str){
		try{
			XmlParser parser = new XmlParser();
			parser.reset();
			parser.setSource(str);
			
			parser.readUntil("<NAME>",true);
			name = parser.readUntil("</NAME>",true);//企业名称
			parser.readUntil("<PREV>",true);
			prevLink = parser.readUntil("</PREV>",true);
			parser.readUntil("<NEXT>",true);
			nextLink = parser.readUntil("</NEXT>",true);
			parser.readUntil("<ADD_INFO_NUM>",true);
			int addInfoNum = parser.readIntUntil("</ADD_INFO_NUM>",true);
			if (HttpFetcher.isCancelled()) return false;
			if (addInfoNum > 0) {
				addInfoTexts = new String[addInfoNum];
				addInfoImages = new Image[addInfoNum];
				for (int k = 0; k < addInfoNum; k++) {
					parser.readUntil("<ADD_INFO_TXT>",true);
					addInfoTexts[k] = parser.readUntil("</ADD_INFO_TXT>",true);
					parser.readUntil("<ADD_INFO_IMG>",true);
					String str2 = parser.readUntil("</ADD_INFO_IMG>",true);
					addInfoImages[k] = loadImage(str2);
				}
			}
			parser = null;
			if (HttpFetcher.isCancelled()) return false;
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Splits a comma-separated phone string into phones. The "" literal or any exception gives the
	 * single fallback entry "116114".
	 */
	public void parsePhones(String str){
		try{
			if (str == ""){
				phones = new String[1];
				phones[0] = "116114";
				return;
			}
			XmlParser parser = new XmlParser();
			parser.reset();
			parser.setSource(str);
			// The number of separators reported by countOf sets the array length to count + 1.
			int count = parser.countOf(",");
			if (count == 0) {
				phones = new String[1];
				phones[0] = str;
			}else{			
				phones = new String[count +1];
				int j = count + 1;
				// For count 2, slots 0 and 1 are read up to each "," and slot 2 takes whatever
				// text remains.
				for (int i = 0; i < j; i++){
					if (i != j - 1)
						phones[i] = parser.readUntil(",",true);
					else
						phones[i] = parser.readRemaining();
				}
			}
			parser = null;
		}catch(Exception e){
			phones = new String[1];
			phones[0] = "116114";
			e.printStackTrace();
		}
	}
	/**
	 * Builds the row list for one view and installs it with setItems(v, 0). Views 0, 2, 7 and 8
	 * read the parsed fields, view 1 uses fixed content, and views 3 to 6 show the name with one
	 * status message. This method reads phones.length in views 0, 2, 7 and 8, so parsePhones must
	 * have run before those views are built.
	 */
	public void buildScreen(int showType) {
		// A value above 9 returns before viewType changes. Value 9 passes this check but matches
		// no case, so it installs an empty list.
		if (showType > 9) return;
		this.viewType = showType;
		System.out.println("showType="+showType);
		Vector v = new Vector();
		setBarEnabled(true);
		// Sets the default background from listState. Most cases then overwrite it; views 3 to 6
		// keep it.
		if (listState == 0 || listState == 2)
			setBackgroundIndex(0);
		else
			setBackgroundIndex(4);
		
		switch(showType) {
		case 0://搜索结果 的详细内容界面
				// Both branches build the same name, area, address and phone rows and differ only
				// in background and buttons. The area row appears only when area is not the ""
				// literal.
				if (listState != 0 && listState != 2) {
					setBackgroundIndex(4);
					InfoRow row = new InfoRow("名称:",name,Fonts.defaultFont,"0");
					row.setColors(0x00000000,0);
					row.setVisible(true);
					row.setDivider(1);
					row.setColor(0x00999999);
					v.addElement(row);
					if (area != "") {
						InfoRow row2 = new InfoRow("地区:",area,Fonts.defaultFont,"0");
						row2.setColors(0x00ff0000,0);
						row2.setColor(0x00999999);
						row2.setActionHandler(actionHandler);
						row2.setDivider(1);
						v.addElement(row2);
					}
					InfoRow row3 = new InfoRow("地址:",address,Fonts.defaultFont,"0");
					row3.setColors(0x00ff0000,0);
					row3.setColor(0x00999999);
					row3.setActionHandler(actionHandler);
					row3.setDivider(1);
					v.addElement(row3);
					// A disabled "拨打:" (call) header row with no number. One enabled row per phone
					// follows, with its icon hidden.
					PhoneLinkItem phone = new PhoneLinkItem("拨打:",null,Fonts.defaultFont,"0");
					phone.setActionHandler(actionHandler);
					phone.setColors(0x00ff0000,0);
					phone.setBgColor(0x00999999);
					phone.setEnabled(false);
					phone.setDivider(1);
					v.addElement(phone);
					for (int i = 0; i < phones.length; i++) {
						PhoneLinkItem phoneItem = new PhoneLinkItem("",phones[i],Fonts.defaultFont,"0");
						phoneItem.setActionHandler(actionHandler);
						phoneItem.showIcon = false;
						phoneItem.setColors(0x00ff0000,0);
						phoneItem.setBgColor(0x00999999);
						phoneItem.setDivider(1);
						v.addElement(phoneItem);
					}
					// Three buttons whose setOrder values are 3 (企业信息, company info), 4 (产品信息,
					// product info) and 2 (联系我们, contact us). The same order values are used for
					// the same labels elsewhere in this method.
					LabelButton entBtn = ItemFactory.newActionItem("企业信息");
					entBtn.setActionHandler(actionHandler);
					entBtn.setColors(0x00fefefe,0);
					entBtn.setIndent(0x00ff0000);
					entBtn.setAlign("0");
					entBtn.setOrder(3);
					v.addElement(entBtn);
					LabelButton productBtn = ItemFactory.newActionItem("产品信息");
					productBtn.setActionHandler(actionHandler);
					productBtn.setColors(0x00fefefe,0);
					productBtn.setIndent(0x00ff0000);
					productBtn.setAlign("0");
					productBtn.setOrder(4);
					v.addElement(productBtn);
					LabelButton contactBtn = ItemFactory.newActionItem("联系我们");
					contactBtn.setActionHandler(actionHandler);
					contactBtn.setColors(0x00fefefe,0);
					contactBtn.setIndent(0x00ff0000);
					contactBtn.setAlign("2");
					contactBtn.setScrollOffset(contactBtn.getItemHeight());
					contactBtn.setDivider(1);
					contactBtn.setOrder(2);
					v.addElement(contactBtn);
				}else{
					setBackgroundIndex(0);
					InfoRow row = new InfoRow("名称:",name,Fonts.defaultFont,"0");
					row.setColors(0x00000000,0);
					row.setVisible(true);
					row.setDivider(1);
					row.setColor(0x00999999);
					v.addElement(row);
					if (area != "") {
					InfoRow row2 = new InfoRow("地区:",area,Fonts.defaultFont,"0");
					row2.setColors(0x00ff0000,0);
					row2.setColor(0x00999999);
					row2.setActionHandler(actionHandler);
					row2.setDivider(1);
					v.addElement(row2);
					} 
					InfoRow row3 = new InfoRow("地址:",address,Fonts.defaultFont,"0");
					row3.setColors(0x00ff0000,0);
					row3.setColor(0x00999999);
					row3.setActionHandler(actionHandler);
					row3.setDivider(1);
					v.addElement(row3);
					PhoneLinkItem phone = new PhoneLinkItem("拨打:",null,Fonts.defaultFont,"0");
					phone.setActionHandler(actionHandler);
					phone.setColors(0x00ff0000,0);
					phone.setBgColor(0x00999999);
					phone.setEnabled(false);
					phone.setDivider(1);
					v.addElement(phone);
					for (int i = 0; i < phones.length; i++) {
						PhoneLinkItem phoneItem = new PhoneLinkItem("",phones[i],Fonts.defaultFont,"0");
						phoneItem.setActionHandler(actionHandler);
						phoneItem.showIcon = false;
						phoneItem.setColors(0x00ff0000,0);
						phoneItem.setBgColor(0x00999999);
						phoneItem.setDivider(1);
						v.addElement(phoneItem);
					}
						// The short set has a 详细信息 (details) button with order 1 and the contact
						// button with order 2.
						LabelButton entBtn = ItemFactory.newActionItem("详细信息");
						entBtn.setActionHandler(actionHandler);
						entBtn.setColors(0x00fefefe,0);
						entBtn.setIndent(0x00ff0000);
						entBtn.setIndent(0x00ff0000);
						entBtn.setOrder(1);
						v.addElement(entBtn);
						LabelButton contactBtn = ItemFactory.newActionItem("联系我们");
						contactBtn.setActionHandler(actionHandler);
						contactBtn.setColors(0x00fefefe,0);
						contactBtn.setIndent(0x00ff0000);
						contactBtn.setScrollOffset(contactBtn.getItemHeight());
						contactBtn.setDivider(1);
						contactBtn.setAlign("2");
						contactBtn.setOrder(2);
						v.addElement(contactBtn);
				}
			break;
		// Contact screen with fixed content: a logo from AppConfig, the wrapped company intro as
		// disabled text rows, a phone link with order 2, then literal info rows.
		case 1://联系我们
			setBackgroundIndex(3);
			ImageItem logo = ItemFactory.newImageItem("", AppConfig.imageI,"1");//联系我们的界面内容
			logo.setActionHandler(actionHandler);
			v.addElement(logo);
			String[] rows1;
			// splitIntoRows wraps the intro text using the default font and bottomMargin, and each
			// row it returns becomes one TextItem.
			rows1 = TextWrapUtil.splitIntoRows(Fonts.defaultFont, AppConfig.companyIntro,bottomMargin);
			for (int i = 0;i < rows1.length;i++){
				TextItem item = ItemFactory.newTextItem(rows1[i],Fonts.defaultFont,"0");
				item.setActionHandler(actionHandler);
				item.setColors(0x00000000,0);	
				item.setColors(0x00000000,0);
				item.setEnabled(false);
				v.addElement(item);
			}	
			PhoneLinkItem phone = new PhoneLinkItem("电话:","4000000000",Fonts.defaultFont,"0");
			phone.setActionHandler(actionHandler);
			phone.setColors(0x00ff0000,0);
			phone.setBgColor(0x00999999);
			phone.setDivider(1);
			phone.setOrder(2);
			v.addElement(phone);
			InfoRow website = new InfoRow("网址:","www.directory.example",Fonts.defaultFont,"0");
			website.setColors(0x00000000,0);
			website.setVisible(true);
			website.setDivider(1);
			website.setColor(0x00999999);
			v.addElement(website);
			
			InfoRow email = new InfoRow("邮箱:","service@directory.example",Fonts.defaultFont,"0");
			email.setColors(0x00000000,0);
			email.setVisible(true);
			email.setDivider(1);
			email.setColor(0x00999999);
			v.addElement(email);
			
			InfoRow row5 = new InfoRow("地址:","示例市示例区示例路1号",Fonts.defaultFont,"0");
			row5.setColors(0x00000000,0);
			row5.setVisible(true);
			row5.setDivider(1);
			row5.setColor(0x00999999);
			v.addElement(row5);
			
			InfoRow row6 = new InfoRow("邮编:","000000",Fonts.defaultFont,"0");
			row6.setColors(0x00000000,0);
			row6.setVisible(true);
			row6.setDivider(1);
			row6.setColor(0x00999999);
			v.addElement(row6);
			break;
		// Paged company and product view, filled by parsePaged: name, phones, an optional info
		// block and a product list or placeholder, then paging buttons.
		case 2://企业信息与产品信息，可翻页
			setBackgroundIndex(1);
			InfoRow row7 = new InfoRow("名称:",name,Fonts.defaultFont,"0");
			row7.setColors(0x00000000,0);
			row7.setVisible(true);
			row7.setDivider(1);
			row7.setColor(0x00999999);
			v.addElement(row7);
			
			PhoneLinkItem phone7 = new PhoneLinkItem("拨打:",null,Fonts.defaultFont,"0");
			phone7.setActionHandler(actionHandler);
			phone7.setColors(0x00ff0000,0);
			phone7.setBgColor(0x00999999);
			phone7.setEnabled(false);
			phone7.setDivider(1);
			v.addElement(phone7);
			for (int i = 0; i < phones.length; i++) {
				PhoneLinkItem phoneItem = new PhoneLinkItem("",phones[i],Fonts.defaultFont,"0");
				phoneItem.setActionHandler(actionHandler);
				phoneItem.showIcon = false;
				phoneItem.setColors(0x00ff0000,0);
				phoneItem.setBgColor(0x00999999);
				phoneItem.setDivider(1);
				v.addElement(phoneItem);
			}
			// The info header, the optional image and the wrapped info text appear only when info
			// is not the "" literal. Otherwise the block is skipped and, unlike view 7, no
			// placeholder is shown for it.
			if (info != ""){
				InfoRow row8 = new InfoRow("企业信息:","",Fonts.defaultFont,"0");
				row8.setColors(0x00ff0000,0);
				row8.setColor(0x00999999);
				row8.setActionHandler(actionHandler);
				v.addElement(row8);
				if (infoImage != null) {//有的时候显示有的时候不显示
					ImageItem logo2 = ItemFactory.newImageItem("", infoImage,"1");//详细信息的界面
					logo2.setActionHandler(actionHandler);
					v.addElement(logo2);
				}
				String[] rows = TextWrapUtil.splitIntoRows(Fonts.defaultFont, info,bottomMargin);
				for(int i = 0; i < rows.length; i ++) {
					TextItem item = ItemFactory.newTextItem(rows[i],Fonts.defaultFont,"0");
					item.setActionHandler(actionHandler);
					item.setColors(0x00000000,0);
					v.addElement(item);
				}
			}
			// Each product adds its image row, if it has one, then its wrapped text rows. It
			// relies on addInfoImages having the same length as addInfoTexts.
			if (addInfoTexts != null) {
				InfoRow cuprod = new InfoRow("产品信息:","",Fonts.defaultFont,"0");
				cuprod.setColors(0x00ff0000,0);
				cuprod.setColor(0x00999999);
				cuprod.setActionHandler(actionHandler);
				cuprod.setDivider(1);
				v.addElement(cuprod);
				for (int i = 0; i < addInfoTexts.length; i++){
					if (addInfoImages[i] != null) {//产品信息显示的图片信息
						ImageItem logo3 = ItemFactory.newImageItem("", addInfoImages[i],"1");
						logo3.setActionHandler(actionHandler);
						v.addElement(logo3);
					}
					String[] rows10 = TextWrapUtil.splitIntoRows(Fonts.defaultFont, addInfoTexts[i],bottomMargin);
					for(int k = 0; k < rows10.length; k ++) {
						TextItem item = ItemFactory.newTextItem(rows10[k],Fonts.defaultFont,"0");
						item.setActionHandler(actionHandler);
						item.setColors(0x00000000,0);
						// Only the last wrapped row of each product gets a divider, which
						// separates one product from the next. For a product wrapped into 3 rows,
						// only k = 2 gets it.
						if (k == rows10.length - 1)
							item.setDivider(1);
						v.addElement(item);
					}
				}
			} else {
				// "暂无信息" (no information) placeholder, used when no product list has been parsed.
				TextItem row111 = 
					ItemFactory.newTextItem("暂无信息",Fonts.defaultFont,"0");
				row111.setColors(0x00000000,0);
				row111.setDivider(1);
				v.addElement(row111);
			}
			// Order 5 marks the previous-page button and order 6 the next-page button. Each is
			// added only when its link is not the "" literal.
			if (prevLink != ""){
				LabelButton prevBtn = ItemFactory.newActionItem("上一页");
				prevBtn.setActionHandler(actionHandler);
				prevBtn.setColors(0x00fefefe,0);
				prevBtn.setIndent(0x00ff0000);
				prevBtn.setAlign("0");
				prevBtn.setOrder(5);
				v.addElement(prevBtn);
			}
			if (nextLink != ""){
				LabelButton nextBtn = ItemFactory.newActionItem("下一页");
				nextBtn.setActionHandler(actionHandler);
				nextBtn.setColors(0x00fefefe,0);
				nextBtn.setIndent(0x00ff0000);
				nextBtn.setAlign("0");
				nextBtn.setOrder(6);
				v.addElement(nextBtn);
			}
			break;
		// Views 3 to 6 show the name row plus one status line: 3 SMS sent, 4 added to favourites,
		// 5 already in favourites, 6 SMS failed, try later.
		case 3:
			InfoRow resultItem = new InfoRow("名称:",name,Fonts.defaultFont,"0");
			resultItem.setColors(0x00000000,0);
			resultItem.setVisible(true);
			resultItem.setDivider(1);
			resultItem.setColor(0x00999999);
			v.addElement(resultItem);
				TextItem row110 = ItemFactory.newTextItem("短信发送成功",Fonts.defaultFont,"0");
				row110.setColors(0x00000000,0);
				row110.setVisible(true);
				row110.setDivider(1);
				v.addElement(row110);
			break;
		case 4:
			InfoRow resultItem2 = new InfoRow("名称:",name,Fonts.defaultFont,"0");
			resultItem2.setColors(0x00000000,0);
			resultItem2.setVisible(true);
			resultItem2.setDivider(1);
			resultItem2.setColor(0x00999999);
			v.addElement(resultItem2);
				TextItem row112 = 
				ItemFactory.newTextItem("成功添加到我的收藏",Fonts.defaultFont,"0");
			row112.setColors(0x00000000,0);
			row112.setVisible(true);
			row112.setDivider(1);
			v.addElement(row112);
			break;
		case 5:
			InfoRow resultItem3 = new InfoRow("名称:",name,Fonts.defaultFont,"0");
			resultItem3.setColors(0x00000000,0);
			resultItem3.setVisible(true);
			resultItem3.setDivider(1);
			resultItem3.setColor(0x00999999);
			v.addElement(resultItem3);
				TextItem row113 = 
				ItemFactory.newTextItem("已添加到我的收藏",Fonts.defaultFont,"0");
			row113.setColors(0x00000000,0);
			row113.setVisible(true);
			row113.setDivider(1);
			v.addElement(row113);
			break;
		case 6:
			InfoRow resultItem4 = new InfoRow("名称:",name,Fonts.defaultFont,"0");
			resultItem4.setColors(0x00000000,0);
			resultItem4.setVisible(true);
			resultItem4.setDivider(1);
			resultItem4.setColor(0x00999999);
			v.addElement(resultItem4);
				TextItem row114 = 
				ItemFactory.newTextItem("短信发送失败，稍后再试",Fonts.defaultFont,"0");
			row114.setColors(0x00000000,0);
			row114.setVisible(true);
			row114.setDivider(1);
			v.addElement(row114);
			break;
		// Brief view with name, phones and the info block. A placeholder replaces the info block
		// when info is the "" literal. It is filled by parseBrief, and onText opens settings view
		// 7 after it succeeds.
		case 7:
			setBackgroundIndex(2);
			InfoRow row10 = new InfoRow("名称:",name,Fonts.defaultFont,"0");
			row10.setColors(0x00000000,0);
			row10.setVisible(true);
			row10.setDivider(1);
			row10.setColor(0x00999999);
			v.addElement(row10);
			
			//电话
					PhoneLinkItem phone10 = new PhoneLinkItem("拨打:",null,Fonts.defaultFont,"0");
					phone10.setActionHandler(actionHandler);
					phone10.setColors(0x00ff0000,0);
					phone10.setBgColor(0x00999999);
					phone10.setEnabled(false);
					phone10.setDivider(1);
					v.addElement(phone10);
					for (int i = 0; i < phones.length; i++) {
						PhoneLinkItem phoneItem = new PhoneLinkItem("",phones[i],Fonts.defaultFont,"0");
						phoneItem.setActionHandler(actionHandler);
						phoneItem.showIcon = false;
						phoneItem.setColors(0x00ff0000,0);
						phoneItem.setBgColor(0x00999999);
						phoneItem.setDivider(1);
						v.addElement(phoneItem);
					}
			if (info != ""){
				InfoRow row8 = new InfoRow("企业信息:","",Fonts.defaultFont,"0");
				row8.setColors(0x00ff0000,0);
				row8.setColor(0x00999999);
				row8.setActionHandler(actionHandler);
				v.addElement(row8);
				if (infoImage != null) {
					ImageItem logo2 = ItemFactory.newImageItem("", infoImage,"1");
					logo2.setActionHandler(actionHandler);
					v.addElement(logo2);
				}
				String[] rows = TextWrapUtil.splitIntoRows(Fonts.defaultFont, info,bottomMargin);
				for(int i = 0; i < rows.length; i ++) {
					TextItem item = ItemFactory.newTextItem(rows[i],Fonts.defaultFont,"0");
					item.setActionHandler(actionHandler);
					item.setColors(0x00000000,0);
					v.addElement(item);
				}
			} else {
				TextItem row111 = 
					ItemFactory.newTextItem("暂无信息",Fonts.defaultFont,"0");
				row111.setColors(0x00000000,0);
				row111.setDivider(1);
				v.addElement(row111);
			}
			break;
		// List view with name, phones, the product list or placeholder, and paging buttons. It
		// matches the list that parseList fills and the view 8 that onText opens after it.
		case 8:
			setBackgroundIndex(2);
			
			InfoRow row_11 = new InfoRow("名称:",name,Fonts.defaultFont,"0");
			row_11.setColors(0x00000000,0);
			row_11.setVisible(true);
			row_11.setDivider(1);
			row_11.setColor(0x00999999);
			v.addElement(row_11);
			
					PhoneLinkItem phone_11 = new PhoneLinkItem("拨打:",null,Fonts.defaultFont,"0");
					phone_11.setActionHandler(actionHandler);
					phone_11.setColors(0x00ff0000,0);
					phone_11.setBgColor(0x00999999);
					phone_11.setEnabled(false);
					phone_11.setDivider(1);
					v.addElement(phone_11);
					for (int i = 0; i < phones.length; i++) {
						PhoneLinkItem phoneItem = new PhoneLinkItem("",phones[i],Fonts.defaultFont,"0");
						phoneItem.setActionHandler(actionHandler);
						phoneItem.showIcon = false;
						phoneItem.setColors(0x00ff0000,0);
						phoneItem.setBgColor(0x00999999);
						phoneItem.setDivider(1);
						v.addElement(phoneItem);
					}
			if (addInfoTexts != null){
				InfoRow cuprod = new InfoRow("产品信息:","",Fonts.defaultFont,"0");
				cuprod.setColors(0x00ff0000,0);
				cuprod.setColor(0x00999999);
				cuprod.setActionHandler(actionHandler);
				cuprod.setDivider(1);
				v.addElement(cuprod);
				for (int i = 0; i < addInfoTexts.length; i++){
					if (addInfoImages[i] != null) {
						ImageItem logo3 = ItemFactory.newImageItem("", addInfoImages[i],"1");
						logo3.setActionHandler(actionHandler);
						v.addElement(logo3);
					}
					String[] rows10 = TextWrapUtil.splitIntoRows(Fonts.defaultFont, addInfoTexts[i],bottomMargin);
					for(int k = 0; k < rows10.length; k ++) {
						TextItem item = ItemFactory.newTextItem(rows10[k],Fonts.defaultFont,"0");
						item.setActionHandler(actionHandler);
						item.setColors(0x00000000,0);
						if (k == rows10.length - 1)
							item.setDivider(1);
						v.addElement(item);
					}
				}
			} else {
				TextItem row111 = 
					ItemFactory.newTextItem("暂无信息",Fonts.defaultFont,"0");
				row111.setColors(0x00000000,0);
				row111.setDivider(1);
				v.addElement(row111);
			}
			if (prevLink != ""){
				LabelButton prevBtn = ItemFactory.newActionItem("上一页");
				prevBtn.setActionHandler(actionHandler);
				prevBtn.setColors(0x00fefefe,0);
				prevBtn.setIndent(0x00ff0000);
				prevBtn.setAlign("0");
				prevBtn.setOrder(5);
				v.addElement(prevBtn);
			}
			if (nextLink != ""){
				LabelButton nextBtn = ItemFactory.newActionItem("下一页");
				nextBtn.setActionHandler(actionHandler);
				nextBtn.setColors(0x00fefefe,0);
				nextBtn.setIndent(0x00ff0000);
				nextBtn.setAlign("0");
				nextBtn.setOrder(6);
				v.addElement(nextBtn);
			}
			break;
		// Value 9 ends up here and produces an empty item list.
		default:
			break;
		}
		// Installs the built rows. The second argument is 0 for every view.
		setItems(v,0);
	}
}
