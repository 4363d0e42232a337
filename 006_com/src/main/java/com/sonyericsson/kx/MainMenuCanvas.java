/*
 * Builds and draws a scrolling home screen: one personal status row, then one row per friend news
 * entry that has at least one content item, and an optional trailing "more" row. refrestMainMenu
 * reads the shared home data and fills parallel per-row arrays. It then builds the Menu and queues
 * network tasks, so it must run before paint, onKey or Update. paint lays out every row through
 * drawMenuItem and drawGMG, records where the selected row sits, and eases the shared scroll
 * offset to keep it centred. onKey moves the selection and dispatches actions. Update takes text
 * returned from an edit box and queues a status or comment network task.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinHomePageNews;
import com.jw.http.KaiXinHomePageNewsItem;
import com.jw.text.KaixinTextScroller;
import com.jw.text.photoToWap;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuCanvas {

	/**
	 * Built only by refrestMainMenu; it returns early when home data or its news list is missing,
	 * and then this stays as it was.
	 */
	Menu menu;

	int topBarHeight;
	int bottomBarHeight;
	int contentHeight;
	int leftX;
	/**
	 * Set during paint to the top and height of the selected row; the scroll easing uses them to
	 * centre that row.
	 */
	int selectBarPosY;
	int selectBarHeight;
	Font titleFont = MenuBase.midPlainFont;
	int titleColor = 0xffffff;
	Font textFont = MenuBase.midPlainFont;
	int textColor = 0x000000;
	int textTimeColor = 0x0000ff;
	Font editboxFont = MenuBase.midPlainFont;
	int editboxColor = 0x000000;
	Font checkboxFont = MenuBase.midPlainFont;
	int checkboxColor = 0x000000;

	/**
	 * Counts only news entries whose finfo holds at least one item, so the menu has 1 + newsNum
	 * rows, with the personal row at index 0.
	 */
	int newsNum = 0;
	KaixinTextScroller personalName;
	KaixinTextScroller personalNote;
	static String noteTime;
	String personalIconURL;
	String currentIconURL;
	/**
	 * Update fills these from the selected friend row just before it queues task 40.
	 */
	String commentContent = "";
	String commentFuid = "";
	String commentIds = "";
	int commentType;
	public static final int FSTATUS_PHONE = 0x0001; // 0001
	public static final int FSTATUS_DIARY = 0x0002; // 0002
	public static final int FSTATUS_RECORD = 0x03fa; // 1018
	public static final int FSTATUS_REFRESH = 0x0003; // 0003
	public static final int FSTATUS_ADDFRIEND = 0x0004; // 0004
	public static final int FSTATUS_ZHAUNTIE = 0x0005;
	public static final int FSTATUS_ZHICHI = 0x0006;
	// news type -> status icon index
	public static final int friendStatusImgData[][] = {{FSTATUS_PHONE, 0},
	{FSTATUS_DIARY, 1}, {FSTATUS_RECORD, 2}, {FSTATUS_REFRESH, 3},
	{FSTATUS_ADDFRIEND, 4}, {FSTATUS_ZHAUNTIE, 5}, {FSTATUS_ZHICHI, 6}
	};
	/**
	 * Friend row k of the menu uses index k-1 in these and all other per-row arrays, because menu
	 * row 0 is the personal row.
	 */
	KaixinTextScroller friendStatusTitle[];
	KaixinTextScroller friendStatusText[];
	int itemHeight[];

	String fUid[]; // UID
	int fType[];
	/**
	 * Keeps the raw news type for comment requests, while fType holds the status icon index taken
	 * from friendStatusImgData.
	 */
	int fTypeOriginal[];
	String fName[];
	String fIntro[];
	String flogo[];
	Image ficon[];
	String fCtime[];

	String commentId[];
	/**
	 * True when 10 or more rows are displayable. It adds a selectable row at index
	 * menu.content.length, one past the last real item.
	 */
	static boolean needMoreWap = false;

	static final int lineSpace = 4;
	/**
	 * Vertical padding added above and below each friend row in drawMenuItem.
	 */
	static final int itemSpace = 7;

	/**
	 * Only when the shared home data already has a logo is it passed to ImageDB.removeItem.
	 */
	MainMenuCanvas() {

		if (KxMIDlet.home.logo != null)
			ImageDB.removeItem(KxMIDlet.home.logo, 50);

	}

	/**
	 * Queues network task 5; refrestMainMenu calls this after the menu is built.
	 */
	public void loadPersonalIcons() {

		KxMIDlet.netTask.addTask(5, 0);
	}

	/**
	 * Rebuilds every row from KxMIDlet.home. Example: 12 news with 3 empty gives newsNum 9, arrays
	 * of length 9, a 10-row menu and needMoreWap false.
	 */
	public void refrestMainMenu() {
		if (KxMIDlet.home == null) {
			return;

		}
		if (KxMIDlet.home.news == null) {
			return;

		}
		newsNum = KxMIDlet.home.news.size();
		// 不计入没有内容的新闻
		int s = 0, newsNumOld = newsNum;
		if (newsNum > 0) {
			for (int i = 0; i < newsNum; i++) {
				KaiXinHomePageNews hpnews = (KaiXinHomePageNews) KxMIDlet.home.news
						.elementAt(i);
				if (hpnews.finfo == null || hpnews.finfo.size() < 1) {
					s++;
				}
			}
			newsNum = newsNum - s;
		}
		needMoreWap = false;
		// The threshold applies to the count after empty news are removed, so 11 entries with 2
		// empty (9 left) show no more row.
		if (newsNum >= 10) {
			needMoreWap = true;
		}

		personalName = null;
		personalIconURL = null;
		String name = Tools.parseStr(KxMIDlet.home.realname, 3);
		noteTime = KxMIDlet.home.notetime;
		personalName = new KaixinTextScroller(1,
				name, 70, 70, 150, 25, MenuBase.midBoldFont,
				MenuBase.loginTextBlue, 2,
				0, 0xffffffff);

		personalIconURL = KxMIDlet.home.logo;
		// A missing or changed logo URL drops the cached picture, so drawMenuItem shows
		// personDefaultImg until a new one is set.
		if (personalIconURL == null || !personalIconURL.equals(currentIconURL)) {
			MainCanvas.personalIcon = null;
		}

		MainCanvas.personalIconBgImg = Tools.createImage("/face.png");
		MenuItem createContent[] = new MenuItem[1 + newsNum];
		itemHeight = new int[1 + newsNum];

		// Item type 4 is the personal status row; drawMenuItem, Update and onKey all branch on
		// this type.
		createContent[0] = new MenuItem(4, -1,
				5, MainCanvas.personalIcon);

		if (KxMIDlet.testMode)
			System.out.println("11 personalNote:" + KxMIDlet.home.note);
		// The parsed note is written back into the shared home object, not only into the scroller.
		KxMIDlet.home.note = Tools.parseStr(KxMIDlet.home.note, 70);
		personalNote = new KaixinTextScroller(1,
				true, KxMIDlet.home.note, 70, 70, 147, 25,
				MenuBase.smallPlainFont, MenuBase.loginTextBlack, 2,
				1, 0xffffffff);
		if (KxMIDlet.testMode)
			System.out.println("22personalNote:" + personalNote.text);

		// Notify the status update
		KxMIDlet.theMIDlet.Invoc("UPDATE_STATUS");

		// With no displayable news, the arrays from an earlier refresh stay in place; the one-row
		// menu never indexes them.
		if (newsNum > 0) {
			fUid = null;
			fUid = new String[newsNum];
			fType = null;
			fType = new int[newsNum];
			fTypeOriginal = null;
			fTypeOriginal = new int[newsNum];
			fName = null;
			fName = new String[newsNum];
			fIntro = null;
			fIntro = new String[newsNum];
			flogo = null;
			flogo = new String[newsNum];
			ficon = null;
			ficon = new Image[newsNum];
			commentId = null;
			commentId = new String[newsNum];
			friendStatusTitle = null;
			friendStatusTitle = new KaixinTextScroller[newsNum];
			friendStatusText = null;
			friendStatusText = new KaixinTextScroller[newsNum];
			fCtime = new String[newsNum];

			// i = index of this item in the friend status list;
			// news without items are skipped, so start at -1
			int i = -1;
			// m walks all raw news entries, while i advances only for entries that are shown, so i
			// stays a dense display index.
			for (int m = 0; m < newsNumOld; m++) {
				KaiXinHomePageNews hpnews = (KaiXinHomePageNews) KxMIDlet.home.news
						.elementAt(m);
				// 没有内容的动态不显示
				if (hpnews.finfo == null || hpnews.finfo.size() < 1) {
					continue;
				}

				// Only the first item of each news entry is shown.
				KaiXinHomePageNewsItem hpnitem = (KaiXinHomePageNewsItem) hpnews.finfo
						.elementAt(0);
				i++;// index++ = number of items displayed so far

				createContent[1 + i] = new MenuItem(5,
						-1, 6,
						null);

				// get the content sent by server
				fUid[i] = hpnews.fuid;
				fName[i] = hpnews.fname;
				flogo[i] = hpnitem.thumbnail;
				if (KxMIDlet.testMode)
					System.out.println("flogo:" + flogo[i]);

				fName[i] = Tools.parseStr(fName[i], 3);
				fTypeOriginal[i] = hpnitem.type;
				fType[i] = 0;// 状态图标索引
				// Types with no match keep icon index 0. For example, 0x03fa matches the third
				// pair and gives 2.
				for (int j = 0; j < friendStatusImgData.length; j++) {
					if (hpnitem.type == friendStatusImgData[j][0]) {
						fType[i] = friendStatusImgData[j][1];
					}
				}

				// 评论好友动态
				// 当评论ID为空时无法评论
				commentId[i] = hpnitem.id;
				// An empty id is stored as null, so updateCommand and onKey need only a null test
				// to decide whether the row can be commented.
				if (hpnitem.id == null || hpnitem.id.length() == 0) {
					commentId[i] = null;
				}
				if (KxMIDlet.testMode)
					System.out.println("commentId:" + hpnitem.id);
				TimeStamp ts = new TimeStamp(hpnitem.ctime);
				fCtime[i] = ts.toString();
				fIntro[i] = hpnitem.intro;
				if (KxMIDlet.Debug) {
					System.out.println("status news No. " + i + " fIntro: "
							+ hpnitem.intro + ",type:" + hpnitem.type);
				}
				// 第一行作为新闻标题，其余为内容
				String title = fIntro[i];
				String content = "";
				int index;
				// The text is split at the first newline: "A\nB\nC" gives title "A" and content
				// "B\nC"; without a newline the content is empty.
				if ((index = fIntro[i].indexOf("\n")) != -1) {
					title = fIntro[i].substring(0, index);
					content = fIntro[i].substring(index + 1);
				}
				if (KxMIDlet.Debug) {
					System.out
							.println("friendStatusTitle[i]:"
									+ friendStatusTitle[i]);
					System.out.println("content:" + content);
				}

				// init text width
				int wid = MenuBase.smallPlainFont.stringWidth(fName[i]);
				int contentSpace = 2;
				int autoSpeed = 0; // automatic scroll disabled
				int maxLine = 30;
				int viewLine = 3; // a long text is broken up into several
									// lines; maxLine limits the number of
									// lines, viewLine is the number of lines
									// viewed on the screen
				int contentHei = (MenuBase.smallFontHeight + contentSpace)
						* viewLine;
				friendStatusTitle[i] = new KaixinTextScroller(
						0, true, title, leftX, 123,
						MainCanvas.screenWidth - 40, 100, wid,
						MenuBase.smallPlainFont, MenuBase.loginTextBlack,
						contentSpace, autoSpeed, maxLine);
				// Icon index 3 (the FSTATUS_REFRESH type) builds its body scroller with the flag
				// true; every other type passes false.
				if (fType[i] == 3) {
					friendStatusText[i] = new KaixinTextScroller(
							0, true, content, leftX,
							123, MainCanvas.screenWidth - 40, contentHei, 0,
							MenuBase.smallPlainFont, MenuBase.loginTextBlack,
							contentSpace, autoSpeed, maxLine);
				} else {
					// 更新个人状态之外的文字要限定显示行数
					friendStatusText[i] = new KaixinTextScroller(
							0, false, content, leftX,
							123, MainCanvas.screenWidth - 40, contentHei, 0,
							MenuBase.smallPlainFont, MenuBase.loginTextBlack,
							contentSpace, autoSpeed, maxLine);
				}
			}
		}
		int[] titlename = {32, 33, 34};
		// These command ids match what updateCommand sets while the personal row, index 0, is
		// selected.
		int[] command = {131, 123, 130};
		menu = new Menu(null, titlename, createContent, command);
		init();
		loadPersonalIcons();
		KxMIDlet.netTask.addTask(4, 0);

	}

	public void init() {
		// Puts the list top under the tab bar and resets the scroll offset, so a rebuilt list
		// starts unscrolled.
		Menu.topY = Menu.currentTopY = MainCanvas.tabBarImg.getHeight();
		leftX = 30;
	}

	public void paint(Graphics g) {
		// The clip and background span the screen height minus twice topY, which keeps a band the
		// height of the tab bar free at the bottom.
		g.setClip(0, Menu.topY, MainCanvas.screenWidth,
				MainCanvas.screenHeight - Menu.topY - Menu.topY);
		g.setColor(0xffffff);
		g.fillRect(0, Menu.topY, MainCanvas.screenWidth,
				MainCanvas.screenHeight - Menu.topY
						- Menu.topY);

		int posY = Menu.currentTopY;
		menu.nextCurrentTopY = Menu.currentTopY;

		// Every row is laid out, even off screen, because each row's top depends on the rows above
		// it. drawMenuItem still advances y when it skips drawing.
		for (int i = 0; i < newsNum + 1; i++) {
			if (i == menu.currentItemIndex) {
				selectBarPosY = posY;
			}

			posY = drawMenuItem(g, i, i == menu.currentItemIndex, leftX, posY,
					false);

			if (i == menu.currentItemIndex) {
				selectBarHeight = posY - selectBarPosY;
			}
		}
		if (needMoreWap) {

			// The more row counts as selected when currentItemIndex is newsNum + 1, which equals
			// menu.content.length.
			posY = drawGMG(g, leftX, posY, menu.currentItemIndex == newsNum + 1);
		}

		int maxPosY = MainCanvas.screenHeight - Menu.commandBarHeight;

		// Scrolling is adjusted only when the list is already scrolled or overflows. When no
		// branch applies, frameSpeed resets to 20.
		if (Menu.currentTopY < Menu.topY || posY > maxPosY) // Scroll_Bar

		{
			// Example: a 320 px screen and an 80 px selected row give a target top of 120.
			int selectTargerPosY = (MainCanvas.screenHeight - selectBarHeight) / 2;
			// The list ends above the bottom limit while it is scrolled up, so it moves back down
			// by the smaller of the gap and the overscroll. This never goes past topY.
			if (posY < maxPosY) {
				int h1 = maxPosY - posY;
				int h2 = Menu.topY - Menu.currentTopY;
				Menu.currentTopY += Math.min(h1, h2);
			} else if (selectBarPosY > selectTargerPosY && posY > maxPosY) {
				int h1 = posY - maxPosY;
				int h2 = selectBarPosY - selectTargerPosY;
				int h3 = Menu.frameSpeed;
				if (Menu.frameSpeed < 50)
					Menu.frameSpeed += 10;
				int h = Math.min(h1, h2);
				if (Menu.frameSpeed >= 50) {
					Menu.currentTopY -= h;
				} else {
					Menu.currentTopY -= Math.min(h, h3);
				}
			} else if (selectBarPosY < selectTargerPosY
					&& Menu.currentTopY < Menu.topY) {
				int h1 = Menu.topY - Menu.currentTopY;
				int h2 = selectTargerPosY - selectBarPosY;
				int h3 = Menu.frameSpeed;
				if (Menu.frameSpeed < 50)
					Menu.frameSpeed += 10;
				int h = Math.min(h1, h2);
				if (Menu.frameSpeed >= 50) {
					Menu.currentTopY += h;
				} else {
					Menu.currentTopY += Math.min(h, h3);
				}
			} else
				Menu.frameSpeed = 20;
			Menu.RenderScrollBar(g, Menu.currentTopY, Menu.topY, maxPosY, posY);
		}

		// The full-screen clip is restored so the tab bar can draw outside the list area.
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		Menu.drawMenuTab(g);

	}

	/**
	 * Returns the y just below the row. Drawing happens only while the running y is within
	 * -45..300, a fixed pixel window, but heights are always added. paint passes testMode false.
	 */
	public int drawMenuItem(Graphics g, int itemId, boolean isSelected, int x,
			int y, boolean testMode) {
		int originalY = y;
		Font friendFont = MenuBase.smallPlainFont;

		switch (menu.content[itemId].itemType) {

			case 4: {
				int sx;

				if (!testMode) {
					g.setColor(0xe1f2f2);
					// The background is a fixed 73 px, while the row advances 10 + (bold height +
					// 2) + 7 + text height + 22. With 16 and 14 px fonts that is 71 px.
					g.fillRect(0, y, MainCanvas.screenWidth, 73);
				}

				y += 10;

				if (!testMode && y >= -45 && y <= 300)
					g.drawImage(MainCanvas.personalIconBgImg,
							MainCanvas.iconPosX - 3, y, 0);
				// draw ICON
				if (!testMode && y >= -45 && y <= 300) {
					if (MainCanvas.personalIcon != null) {
						g.drawImage(MainCanvas.personalIcon,
								MainCanvas.iconPosX, y + 3, 0);
					} else
						g.drawImage(MainCanvas.personDefaultImg,
								MainCanvas.iconPosX, y + 3, 0);

					// draw Name
					g.setFont(MenuBase.midBoldFont);
					Tools.setColor(g, MenuBase.loginTextBlue);

					personalName.setPosition(70, y);
					personalName.paint(g);
				}

				y += MenuBase.midBoldFont.getHeight() + 2;

				if (!testMode && y >= -45 && y <= 300) {
					if (isSelected == false) {
						g.drawImage(MainCanvas.statusInputImg, 70, y, 0);
					} else {
						g.drawImage(MainCanvas.statusInputFocusImg, 70, y, 0);
					}
					g.setFont(MenuBase.smallPlainFont);
					g.setColor(MenuBase.loginTextBlack);
				}

				y += 7;
				sx = 77;
				// draw personal note
				if (!testMode && y >= -45 && y <= 300) {
					personalNote.setPosition(sx, y + 4);
					personalNote.paint(g);
				}

				y += textFont.getHeight();

				y += 22;

				break;
			}
			case 5: {

				int linespace = 4;
				int imgW = 105;
				String info = fName[itemId - 1] + fIntro[itemId - 1];
				int len = info.length();
				int posx = x;
				int l1;

				// This first pass only measures the row so the selection background can be painted
				// before the text. y is then reset to originalY for the real drawing.
				y += itemSpace;

				// name
				y += MenuBase.smallFontHeight;

				// content
				y += friendStatusTitle[itemId - 1].getHeight();
				// Icon index 0 rows show just the title; the others add their body scroller's
				// visible height.
				if (fType[itemId - 1] != 0)
					y += friendStatusText[itemId - 1].getViewHeight();

				// time
				y += itemSpace;
				// selection background over the whole item
				if (!testMode && y >= -45 && y <= 300) {
					if (isSelected) {

						l1 = y - originalY;
						if (ficon[itemId - 1] != null) {
							int hei = ficon[itemId - 1].getHeight();
							l1 += hei + linespace;
						}
						Menu.drawSelectBg(g, 0, originalY, l1);
					}
				}
				y = originalY;
				y += itemSpace;

				// draw icon
				if (!testMode && y >= -45 && y <= 300) {
					// friendStatusIconImg is indexed by fType, so it needs at least 7 images, one
					// per pair in friendStatusImgData.
					g.drawImage(
							MainCanvas.friendStatusIconImg[fType[itemId - 1]],
							MainCanvas.iconPosX, y, 0);

					// draw name
					g.setColor(textColor);
					g.setFont(friendFont);
					info = fName[itemId - 1] + fIntro[itemId - 1];
					len = info.length();
					posx = x;
					g.setColor(MenuBase.textBlue);
					g.drawString(fName[itemId - 1], posx, y, 0);

					friendStatusTitle[itemId - 1].setColor(MenuBase.textGray);
					if (isSelected)
						friendStatusTitle[itemId - 1].setColor(0x000000);
					friendStatusTitle[itemId - 1].setPosition(posx, y);
					friendStatusTitle[itemId - 1].paint(g);

					if (fType[itemId - 1] != 0) {
						if (isSelected)
							friendStatusText[itemId - 1].setColor(0x000000);
						else
							friendStatusText[itemId - 1]
									.setColor(MenuBase.textGray);
						// The body starts directly below the title, whose height depends on how
						// many lines it wrapped to.
						friendStatusText[itemId - 1].setPosition(posx, y
								+ friendStatusTitle[itemId - 1].getHeight());
						friendStatusText[itemId - 1].paint(g);
					}
				}

				y += friendStatusTitle[itemId - 1].getHeight();
				if (fType[itemId - 1] != 0)
					y += friendStatusText[itemId - 1].getViewHeight();

				// draw images
				if (ficon[itemId - 1] != null) {

					int hei = ficon[itemId - 1].getHeight();
					// Anchor 24 is TOP|RIGHT, so the label ends 20 px from the right edge. The
					// underline is drawn along the image's bottom edge, under the label.
					g.drawImage(ficon[itemId - 1], x, y, 0);

					// draw underline
					String s = MainCanvas.gameStr[42] + ">>";
					l1 = MenuBase.smallPlainFont.stringWidth(s);
					g.setColor(MenuBase.textBlue);
					g.setFont(MenuBase.smallPlainFont);
					g.drawString(s, MainCanvas.screenWidth - 20, y + hei
							- MenuBase.smallFontHeight + 2, 24);
					g.fillRect(MainCanvas.screenWidth - 20 - l1, y + hei, l1, 1);

					y += hei;
					y += linespace;
				}
				// draw time
				if (!testMode && y >= -45 && y <= 300) {
					Tools.setColor(g, MenuBase.loginTextGray);
					g.setFont(MenuBase.smallPlainFont);
					g.drawString(fCtime[itemId - 1], x, y, 0);
				}
				// The time line's height is added even when the line is not drawn, which keeps the
				// layout the same on and off screen.
				y += MenuBase.smallFontHeight;

				y += itemSpace;

				Tools.RenderLine(g, y);

				break;

			}
		}
		return y;

	}

	/**
	 * The personal row updates the note shown on screen and, when needNet is set, queues task 34.
	 * Any other row, when needNet is set, turns the text into a comment on the selected friend row
	 * and queues task 40.
	 */
	public void Update() {
		if (menu.currentItemIndex < menu.content.length
				&& menu.content[menu.currentItemIndex].itemType == 4) {
			// text editbox is changed

			if (KxMIDlet.textboxText != null) {
				KxMIDlet.savedTextboxText = KxMIDlet.textboxText;
				String s = photoToWap.parseText(KxMIDlet.textboxText, true);
				personalNote.refreshText(s);
				KxMIDlet.textboxText = null;
				if (KxMIDlet.needNet) {
					KxMIDlet.needNet = false;
					KxMIDlet.netTask.addTask(34,
							10,
							100);
				}
			}
		} else if (KxMIDlet.textboxText != null) {
			if (KxMIDlet.needNet) {
				KxMIDlet.needNet = false;
				KxMIDlet.savedTextboxText = KxMIDlet.textboxText;
				String s = photoToWap.parseText(KxMIDlet.textboxText,
						false);
				commentContent = s;
				// The comment fields must be filled before addTask, since task 40 is queued right
				// after them.
				commentFuid = fUid[menu.currentItemIndex - 1];
				commentIds = commentId[menu.currentItemIndex - 1];
				commentType = fTypeOriginal[menu.currentItemIndex - 1];
				KxMIDlet.netTask.addTask(40,
						10,
						100);
			}
			KxMIDlet.textboxText = null;
		}
		updateCommand();
	}

	/**
	 * Slot 1 shows 135 on the more row and on rows that can't be commented, 123 on the personal
	 * row, and 46 on rows that can be commented.
	 */
	public void updateCommand() {
		if (MainCanvas.showAutoUpdate) {
			return;
		}

		KxMIDlet.m_canvas.commandId[0] = 131;
		KxMIDlet.m_canvas.commandId[2] = 130;

		if (needMoreWap && menu.currentItemIndex == menu.content.length) {
			KxMIDlet.m_canvas.commandId[1] = 135;
		} else if (menu.currentItemIndex == 0) {
			KxMIDlet.m_canvas.commandId[1] = 123;
		} else if (commentId[menu.currentItemIndex - 1] != null
				&& fType[menu.currentItemIndex - 1] != 0
				&& fType[menu.currentItemIndex - 1] != 1) {
			KxMIDlet.m_canvas.commandId[1] = 46;
		} else {
			KxMIDlet.m_canvas.commandId[1] = 135;
		}

	}

	/**
	 * Keys 0 and 2 move the selection. When needMoreWap is set, key 0 wraps from the personal row
	 * to the more row and key 2 wraps from the more row back to index 0.
	 */
	public void onKey(int key) {
		switch (key) {
			case 0: {
				// 允许选中最底下的更多
				if (needMoreWap && menu.currentItemIndex == 0) {
					menu.currentItemIndex = menu.content.length;
				} else if (needMoreWap
						&& menu.currentItemIndex == menu.content.length) {
					menu.currentItemIndex = menu.content.length - 1;
				} else {
					menu.Menu_OnKey(key);
				}
				// only the selected item scrolls
				if (menu.content != null)
					for (int i = 1; i < menu.content.length; i++) {
						if (menu.currentItemIndex == i)
							friendStatusText[i - 1].startScroll(true);
						else
							friendStatusText[i - 1].startScroll(false);
					}
				break;
			}
			case 1: {
				// With no message loaded, network task 6 is queued instead of switching to state
				// 5.
				if (KxMIDlet.m_canvas.message == null) {
					KxMIDlet.netTask.addTask(6, 1, 10);
					break;
				}
				KxMIDlet.m_canvas.setState(5);
				break;
			}
			case 2: {
				// 允许选中最底下的更多
				if (needMoreWap && menu.currentItemIndex == menu.content.length) {
					menu.currentItemIndex = 0;
				} else if (needMoreWap
						&& menu.currentItemIndex == menu.content.length - 1) {
					menu.currentItemIndex = menu.content.length;
				} else {
					menu.Menu_OnKey(key);
				}
				if (menu.content != null)
					for (int i = 1; i < menu.content.length; i++) {
						if (menu.currentItemIndex == i)
							friendStatusText[i - 1].startScroll(true);
						else
							friendStatusText[i - 1].startScroll(false);
					}
				break;
			}
			case 3: {
				KxMIDlet.m_canvas.setState(6);
				Menu.chageTab(0, 2);
				break;
			}
			case 4: {// ok
				// The more row opens the user's own WAP home page, built from DATA_UID and
				// DATA_wapVerify.
				if (menu.currentItemIndex == menu.content.length) {
					KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com"
							+ "/home/?uid=" + MainCanvas.DATA_UID
							+ "&verify=" + MainCanvas.DATA_wapVerify);
					return;
				}

				switch (menu.content[menu.currentItemIndex].itemType) {
					case 4: {

						KxMIDlet.theMIDlet.showEditBox(
								39, "",
								KxMIDlet.CMD_OK, 127,
								0, KxMIDlet.m_canvas);

						break;
					}
					case 5: {

						// Rows that can be commented open edit box 46, whose text Update later
						// sends as a comment. Other rows open a WAP page chosen by icon index 0 to
						// 3.
						if (commentId[menu.currentItemIndex - 1] != null
								&& fType[menu.currentItemIndex - 1] != 0
								&& fType[menu.currentItemIndex - 1] != 1) {
							KxMIDlet.theMIDlet
									.showEditBox(
											46, "", KxMIDlet.CMD_OK,
											127, 0,
											KxMIDlet.m_canvas);
						}
						// 查看好友动态
						else {
							String url;
							// Icon indexes above 3 on rows without a comment id match no case, so
							// the ok key does nothing for them.
							switch (fType[menu.currentItemIndex - 1]) {
								case 0:
									url = "http://wap.kaixin001.com"
											+ "/photo/albumlist.php?";
									url += "verify="
											+ (Tools.createFriendVerify(
													MainCanvas.DATA_wapVerify,
													fUid[menu.currentItemIndex - 1]));
									KxMIDlet.theMIDlet.connectWap(url);
									return;
								case 1:
									url = "http://wap.kaixin001.com"
											+ "/diary/list.php?";
									url += "verify="
											+ (Tools.createFriendVerify(
													MainCanvas.DATA_wapVerify,
													fUid[menu.currentItemIndex - 1]));
									KxMIDlet.theMIDlet.connectWap(url);
									return;
								case 2:
									url = "http://wap.kaixin001.com"
											+ "/record/list.php?";
									url += "verify="
											+ (Tools.createFriendVerify(
													MainCanvas.DATA_wapVerify,
													fUid[menu.currentItemIndex - 1]));
									KxMIDlet.theMIDlet.connectWap(url);
									return;
								case 3:
									url = "http://wap.kaixin001.com"
											+ "/home/?uid="
											+ fUid[menu.currentItemIndex - 1]
											+ "&verify="
											+ (Tools.createFriendVerify(
													MainCanvas.DATA_wapVerify,
													fUid[menu.currentItemIndex - 1]));
									KxMIDlet.theMIDlet.connectWap(url);
									return;
							}
						}
						break;
					}
					default:
						break;
				}
				break;
			}// ok
			case 7: {
				if (!Menu.showMidMenu)
					Menu.setMidMenuState(0);
				break;
			}
			case 8: {
				// Under MIDP, a null argument asks the application manager to move the MIDlet to
				// the background.
				KxMIDlet.theMIDlet.display.setCurrent(null);
				break;
			}
		}
	}

	/**
	 * Draws the more row and returns the y below it: 20 + 5 + (font height + 2) + 20, which is 61
	 * px with a 14 px font. Nothing is drawn at or below y 300.
	 */
	public int drawGMG(Graphics g, int posX, int posY, boolean select) {
		Font font1 = MenuBase.smallPlainFont;
		int linespace = 5;
		posY += 20;
		g.setFont(font1);

		String ss = MainCanvas.gameStr[72];
		int hh = font1.getHeight() + 2;
		if (!select && posY < 300) {
			g.drawImage(MainCanvas.moreURLImg, MainCanvas.iconPosX, posY + 2, 0);
		}
		// start selection drawing
		if (select) {
			if (posY < 300)
				g.drawImage(MainCanvas.moreURLFocusImg, MainCanvas.iconPosX,
						posY + 2, 0);

			// Recording the top here lets paint's easing bring the more row into view when it is
			// selected.
			selectBarPosY = posY;
			posY += linespace;
			if (posY < 300)
				g.setColor(MenuBase.loginTextBlue);
			if (posY < 300)
				g.drawString(ss, posX, posY, 0x14);
		} else {
			if (posY < 300)
				g.setColor(MenuBase.textGray);
			posY += linespace;
			if (posY < 300)
				g.drawString(ss, posX, posY, 0x14);
		}
		posY += hh;
		posY += 20;
		Tools.RenderLine(g, posY);
		return posY;
	}

	public static final int personalPartY = 30;
	public static final int friendNewsPartY = 70;
}
