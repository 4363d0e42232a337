/*
 * Drives the login screen as a small state machine. loginState picks the login form, a charge
 * notice, a failure overlay, or the register or forgotten-password panel, and setSubState also
 * sets the canvas soft-key commands for each of these. A separate showMes flag lays a notification
 * panel (flight mode, roaming, upgrade, declaration) over everything, and both paint and OnKey
 * check it first. The menu built by createmenu shows the username and password held in MainCanvas
 * static DATA fields; Update writes edited text back into the focused item and those fields.
 * initLogin decides between failing, showing the charge notice, or calling loginIn.
 */
package com.sonyericsson.kx;

import com.sonyericsson.Log;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoginCanvas {
	// 0:normal
	// 1:comfirm charge notify
	// 2:fail
	// 3:forgetpd
	// 4:register
	int loginState = 0;

	public static final int LOGIN_INPUT = 0;
	public static final int LOGIN_NOTIFY = 1;
	public static final int LOGIN_FAIL = 2;
	public static final int LOGIN_FORGETPD = 3;
	public static final int LOGIN_REGISTER = 4;

	public static final int NOTIFY_FLIGHTMODE = 1;
	public static final int NOTIFY_ROAMMODE = 2;
	public static final int NOTIFY_UPDATE_SOFTWARE = 3;
	public static final int NOTIFY_DECLARE = 4;

	public static int loginNoteID = 0;

	Menu menu;

	public static int nnnn = 0;

	int contentHeight;
	int topY;
	int leftX;

	int lineSpace = 5;

	Image loginLogoImg;

	Image loginAlertTopImg, loginAlertMainImg, loginAlertBottomImg;

	String loginError = "Login Fail!";
	/**
	 * Width of the clip window that reveals the failure panel; setSubState(LOGIN_FAIL) resets it
	 * to 20 and each RenderLoginFail call grows it by 20.
	 */
	int failFrameWid = 1;
	/**
	 * Chooses the failure text in RenderLoginFail: -3, -2, and -1 or 100 each pick their own
	 * string, and any other value falls back to string 15; initLogin sets 100 for a short
	 * password.
	 */
	int failId = 0;

	/**
	 * The most recently constructed instance, so that the static resetUserData can reach it; null
	 * until the first construction.
	 */
	static LoginCanvas logincanvas;

	/**
	 * Registers itself as the static instance, builds the menu (which also runs init), then starts
	 * on the input form.
	 */
	LoginCanvas() {
		logincanvas = this;
		createmenu();
		init();
		loginState = LOGIN_INPUT;
	}

	public void createmenu() {
		// Edit items carry the current username and password strings as their info, and the
		// checkbox item carries a one-element boolean array. Content ids 2, 3, 8 and 5 are the
		// ones OnKey, Update and RenderLoginInput test for.
		MenuItem[] menuContent = {
				new MenuItem(0, 1, 0, null), // Login
				new MenuItem(1, 2, 1,
						MainCanvas.DATA_username), // username
				new MenuItem(1, 3, 1,
						MainCanvas.DATA_password), // password
				new MenuItem(2, 4, 2,
						new boolean[1]), // Remember Me
				new MenuItem(3, 8, 4, null),
				new MenuItem(3, 5, 4, null),
		};
		// Command ids for the three soft-key slots, kept as menu.button; toggling the checkbox in
		// OnKey rewrites slot 1.
		int[] button = { 121, 123, 122 };
		int[] buttonY = new int[1];
		menu = new Menu(null, buttonY, menuContent, button);
		// Running init here means a menu rebuilt through resetUserData also gets fresh images and
		// layout values.
		init();
	}

	/**
	 * Acts only when auto-login is off and an instance exists. Strings are immutable, so the menu
	 * is rebuilt for the password edit item to pick up the cleared value.
	 */
	public static void resetUserData() {
		if (MainCanvas.DATA_autoLogin == false && logincanvas != null) {
			MainCanvas.DATA_password = "";
			logincanvas.createmenu();
		}
	}

	public void init() {
		// A failed image load is only printed, and the image fields keep their previous values.
		try {
			loginAlertTopImg = Image.createImage("/login_alert_background_header.png");
			loginAlertMainImg = Image.createImage("/login_alert_background_main.png");
			loginAlertBottomImg = Image.createImage("/login_alert_background_footer.png");
			loginLogoImg = Image.createImage("/login_register_logo.png");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Layout values are read from the shared static screen and bar sizes; topY becomes the
		// starting y of the first form row.
		contentHeight = MainCanvas.screenHeight - Menu.topBarHeight - Menu.commandBarHeight;
		topY = Menu.topBarHeight;
		leftX = MenuBase.loginLeftX;
	}

	/**
	 * Sets the soft-key commands that suit the new state, then stores the state so that the next
	 * paint and OnKey use it.
	 */
	public void setSubState(int state) {
		switch (state) {

		case LOGIN_NOTIFY:
			int c[] = { 128, 127, 130 };
			// Slot 1 follows the charge-notice flag: 126 while it is true and 127 otherwise, the
			// same mapping OnKey applies when key 4 toggles the flag.
			if (MainCanvas.DATA_showNotifyCharge) {
				c[1] = 126;
			}
			KxMIDlet.m_canvas.setCommand(c);
			break;

		case LOGIN_INPUT:
			KxMIDlet.m_canvas.setCommand(menu.button);
			break;

		case LOGIN_FAIL:
			// Restarts the reveal animation from a 20-pixel window.
			failFrameWid = 20;

			KxMIDlet.m_canvas.commandId[0] = -1;
			KxMIDlet.m_canvas.commandId[1] = 128;
			KxMIDlet.m_canvas.commandId[2] = -1;

			break;

		case LOGIN_REGISTER:
			KxMIDlet.m_canvas.commandId[0] = -1;
			KxMIDlet.m_canvas.commandId[1] = 128;
			KxMIDlet.m_canvas.commandId[2] = 130;

			System.out.println(menu.button);
			break;

		case LOGIN_FORGETPD:
			KxMIDlet.m_canvas.commandId[0] = -1;
			KxMIDlet.m_canvas.commandId[1] = 128;
			KxMIDlet.m_canvas.commandId[2] = 130;

			System.out.println(menu.button);
			break;
		default:
			break;
		}

		loginState = state;

	}

	int id = 0;

	/**
	 * The notification overlay takes priority over all states. LOGIN_FAIL draws the form first and
	 * the failure overlay on top of it, and exceptions from the state branches are printed instead
	 * of passed to the caller.
	 */
	public void paint(Graphics g) {
		if (showMes) {
			RenderNotifyInfo(g);
			return;
		}

		try {
			switch (loginState) {

			case LOGIN_INPUT:
				RenderLoginInput(g);
				break;

			case LOGIN_NOTIFY:
				g.drawImage(MainCanvas.topBarImg, 0, 0, 0);
				// Both ids are ints, so this calls the overload that measures wrapped text from
				// gameStr.
				RenderInfo(g, 11, 12, true);
				break;

			case LOGIN_FAIL:
				RenderLoginInput(g);
				RenderLoginFail(g);
				break;

			case LOGIN_REGISTER:
				RenderInfo(g, 6, 7, false);
				break;

			case LOGIN_FORGETPD:
				RenderInfo(g, 9, 10, false);
				break;
			}
		} catch (Exception e) {
			System.out.println("error:" + e.toString());
		}

	}

	public void setLogoErrorInfo(String s) {
		loginError = s;
	}

	/**
	 * Dims the form with six 40-pixel tiles, then shows the error image through a clip window that
	 * widens every frame. For example, with an image width of 198, the window goes 20, 40 … 180;
	 * the next step makes 200, which is clamped to 213, and from then on the text is drawn on
	 * every frame.
	 */
	public void RenderLoginFail(Graphics g) {
		for (int m = 0; m < 6; m++) {
			g.drawImage(MainCanvas.alphaBgImg, 0 + m * 40, Menu.topBarHeight, 0);
		}
		g.drawImage(MainCanvas.topBarImg, 0, 0, 0);

		int tatgetWid = MainCanvas.loginErrorImg.getWidth();
		int hei = MainCanvas.loginErrorImg.getHeight();

		// The clip is centred on the image at (21 + w/2, 107 + h/2) and is half as tall as it is
		// wide, so the window opens outward from the middle.
		g.setClip(21 + tatgetWid / 2 - failFrameWid / 2 - 2, 107 + hei / 2 - failFrameWid / 4, failFrameWid + 4,
				failFrameWid / 2);
		g.drawImage(MainCanvas.loginErrorImg, 21, 107, 0);
		g.drawImage(MainCanvas.smallLogoImg, 12, 118, 0);
		// The message text appears only once the window is at least as wide as the image.
		if (failFrameWid >= tatgetWid) {
			g.setFont(MenuBase.loginFont1);
			g.setColor(MenuBase.loginTextBlack);

			int failtext = 15;
			switch (failId) {
			case -3:
				failtext = 19;
				break;
			case -2:
				failtext = 18;
				break;
			case -1:
			case 100:
				failtext = 17;
				break;

			}

			Tools.drawStr(g, MainCanvas.gameStr[failtext], 47, 124, 146, 0, MenuBase.smallPlainFont);
		}

		// The clamp to width + 15 keeps the window fully open and stops the counter from growing
		// without bound.
		failFrameWid += 20;
		if (failFrameWid > tatgetWid) {
			failFrameWid = tatgetWid + 15;
		}
	}

	/**
	 * The panel height is the title line plus sc.getHeight() plus padding; needcheakbox only adds
	 * one bold line of height, and the checkbox is drawn only when loginState is LOGIN_NOTIFY.
	 */
	public void RenderInfo(Graphics g, int title1, ScriptText sc, boolean needcheakbox) {
		String title = MainCanvas.gameStr[title1];
		int leftx = 32;
		int needHei = 8 + MenuBase.midBoldFont.getHeight() + 6;
		needHei += sc.getHeight();
		needHei += 8;
		if (needcheakbox) {
			needHei += MenuBase.midBoldFont.getHeight();

		}

		needHei += 8;
		// The panel is anchored at the bottom: its lower edge sits 126 pixels (30 + 89 + 7) above
		// the screen bottom, so taller content grows upward.
		int topY = MainCanvas.screenHeight - 30 - 89 - 7 - needHei;
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		for (int m = 0; m < 6; m++)
			g.drawImage(MainCanvas.loginBgImg, 0 + 40 * m, Menu.topBarHeight, 0);

		g.drawImage(MainCanvas.topBarImg, 0, 0, 0);

		int startX = 16;
		int startY = MainCanvas.screenHeight - 30 - 89 - 7 - needHei;

		// Middle tiles repeat until they pass endY, so the footer can land up to one tile height
		// below the computed bottom.
		int endY = startY + needHei - loginAlertBottomImg.getHeight();

		g.drawImage(loginAlertTopImg, startX, startY, 0);

		startY += loginAlertTopImg.getHeight();
		int lineH = loginAlertMainImg.getHeight();

		while (startY < endY) {
			g.drawImage(loginAlertMainImg, startX, startY, 0);
			startY += lineH;
		}

		g.drawImage(loginAlertBottomImg, startX, startY, 0);

		g.drawImage(loginLogoImg, startX, 200, 0);

		g.setColor(0);
		g.setFont(MenuBase.midBoldFont);

		g.setColor(0x666666);
		g.drawString(title, leftx, topY + 10, 0);

		g.setFont(MenuBase.smallPlainFont);
		sc.paint(g);
		if (loginState == LOGIN_NOTIFY) {
			// Anchor 36 is Graphics.BOTTOM | LEFT; the ticked image is laid over the empty box
			// only while DATA_showNotifyCharge is false.
			g.drawImage(MainCanvas.checkboxUnsignImg, leftx + 42, topY + needHei - 10, 36);
			if (MainCanvas.DATA_showNotifyCharge == false) {
				g.drawImage(MainCanvas.checkboxSignImg, leftx + 42, topY + needHei - 10, 36);
			}
			g.setFont(MenuBase.loginFont2);
			Tools.setColor(g, MenuBase.loginTextBlue);
			Tools.drawString(g, 13, leftx + 42 + 24, topY + needHei - 8, 36);
		}

	}

	/**
	 * Estimates the wrapped line count by measuring one character at a time in smallPlainFont
	 * against a 179-pixel line starting at x 32. With 6-pixel characters, the 30th character gives
	 * 212 > 211 and wraps, so 29 fit per line and 60 characters add two extra bold-font lines.
	 */
	public void RenderInfo(Graphics g, int title1, int content1, boolean needcheakbox) {
		String title = MainCanvas.gameStr[title1];
		String content = MainCanvas.gameStr[content1];
		int leftx = 32;
		int wid = 179;
		int needHei = 8 + MenuBase.midBoldFont.getHeight() + 6;
		int len = 0;
		if (content != null) {
			len = content.length();
		}
		int maxpos = leftx + wid;
		int startPos_X = leftx;

		// estimate the number of wrapped lines from the character widths
		if (len > 0) {
			for (int t = 0; t < len; t++) {
				String sss = content.substring(t, t + 1);
				int charwid = MenuBase.smallPlainFont.stringWidth(sss);
				if (startPos_X + charwid > maxpos) {
					startPos_X = leftx;
					needHei += MenuBase.midBoldFont.getHeight();
				}
				startPos_X += charwid;
			}
		}
		needHei += 5;
		// The checkbox row adds 31 pixels of height.
		if (needcheakbox) {
			needHei += 5;
			needHei += 26;
		}
		needHei += 15;
		int topY = MainCanvas.screenHeight - 30 - 89 - 7 - needHei;
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		for (int m = 0; m < 6; m++) {
			g.drawImage(MainCanvas.loginBgImg, 0 + 40 * m, Menu.topBarHeight, 0);
		}

		g.drawImage(MainCanvas.topBarImg, 0, 0, 0);

		int startX = 16;
		int startY = MainCanvas.screenHeight - 30 - 89 - 7 - needHei;

		int endY = startY + needHei - loginAlertBottomImg.getHeight();

		g.drawImage(loginAlertTopImg, startX, startY, 0);

		startY += loginAlertTopImg.getHeight();
		int lineH = loginAlertMainImg.getHeight();

		while (startY < endY) {
			g.drawImage(loginAlertMainImg, startX, startY, 0);
			startY += lineH;
		}

		g.drawImage(loginAlertBottomImg, startX, startY, 0);

		g.drawImage(loginLogoImg, startX, 200, 0);

		g.setColor(0);
		g.setFont(MenuBase.midBoldFont);

		g.setColor(0x666666);
		g.drawString(title, leftx, topY + 10, 0);

		g.setFont(MenuBase.smallPlainFont);
		// 6710886 is 0x666666, the same grey as the title.
		Tools.drawStr(g, content, leftx, topY + 10 + MenuBase.midBoldFont.getHeight() + 6, 176, 6710886,
				MenuBase.smallPlainFont);
		if (loginState == LOGIN_NOTIFY) {
			g.drawImage(MainCanvas.checkboxUnsignImg, leftx + 42, topY + needHei - 10, 36);
			if (MainCanvas.DATA_showNotifyCharge == false) {
				g.drawImage(MainCanvas.checkboxSignImg, leftx + 42, topY + needHei - 10, 36);
			}
			g.setFont(MenuBase.loginFont2);
			Tools.setColor(g, MenuBase.loginTextBlue);
			Tools.drawString(g, 13, leftx + 42 + 24, topY + needHei - 8, 36);
		}

	}

	/**
	 * Clears and tiles the background, then lays out the menu rows. Each row starts
	 * loginLineOffset[i] below the bottom returned for the row before it, and drawMenuItem returns
	 * the next y.
	 */
	public void RenderLoginInput(Graphics g) {

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

		g.setColor(Menu.backgroundColor);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

		for (int m = 0; m < 6; m++)
			g.drawImage(MainCanvas.loginBgImg, 0 + 40 * m, Menu.topBarHeight, 0);

		g.drawImage(MainCanvas.topBarImg, 0, 0, 0);
		g.drawImage(MainCanvas.commandBarImg, 0, MainCanvas.screenHeight, 36);// commandBar

		int posY = topY;
		int posX = leftX;
		int yy = 0;
		if (menu.menuItemNum > 0) {
			for (int i = 0; i < menu.menuItemNum; i++) {
				// yy records the y before item 8's own offset is added; item 5 is then placed 12
				// pixels below that y, at x = half the screen width + 38.
				if (menu.content[i].contentId == 8) {
					yy = posY;
				}

				// item 5 sits on the same row as item 8, on the right half
				if (menu.content[i].contentId == 5) {
					posY = yy + 12;
					posX = MainCanvas.screenWidth / 2 + 38;
				} else {
					posY = posY + MenuBase.loginLineOffset[i];
				}

				posY = drawMenuItem(g, menu.content[i], i == menu.currentItemIndex, posX, posY);
			}
		}

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

		// Re-applying menu.button each frame keeps the soft keys in step with checkbox toggles.
		// The guard stops LOGIN_FAIL, which also paints this form, from overwriting its own
		// commands.
		if (loginState == LOGIN_INPUT) {
			KxMIDlet.m_canvas.setCommand(menu.button);
		}
	}

	/**
	 * Draws one item by type (label, edit box, checkbox, link) and returns the y just below it, so
	 * that rows can be chained.
	 */
	public int drawMenuItem(Graphics g, MenuItem item, boolean isSelected, int x, int y) {
		switch (item.itemType) {
		case 0:
			g.setFont(MenuBase.loginFont2);
			g.setColor(MenuBase.loginTextBlack);
			Tools.drawString(g, item.contentId, x, y, 0);
			y += MenuBase.loginFont1.getHeight();
			break;
		case 1:
			g.setFont(MenuBase.loginFont2);
			g.setColor(MenuBase.loginTextBlack);
			Tools.drawString(g, item.contentId, x, y, 0);
			y += MenuBase.loginFont2.getHeight();
			y += 1;
			if (isSelected) {
				g.drawImage(MainCanvas.editboxSignImg, x, y, 0);
			} else {
				g.drawImage(MainCanvas.editboxUnsignImg, x, y, 0);
			}

			if (item.info != null) {
				String currentText = (String) item.info;
				// Masks the password with one '*' per character, so the width below is measured on
				// the masked text.
				if (currentText != null && currentText.length() > 0 && item.contentId == 3) {
					// password
					StringBuffer result = new StringBuffer();
					for (int i = 0; i < currentText.length(); i++) {
						result.append('*');
					}
					currentText = result.toString();
				}

				// Text wider than 160 pixels is shifted left so that its end stays visible; for
				// example, 200 pixels gives startX = leftX - 40. The clip keeps the text 2 pixels
				// inside the box edges and is reset afterwards.
				int startX = leftX + 2;
				int strLen = MenuBase.loginFont3.stringWidth(currentText);
				if (strLen > 160) {
					startX = leftX - (strLen - 160);
				}

				g.setFont(MenuBase.smallPlainFont);
				g.setClip(leftX + 2, y, MainCanvas.editboxSignImg.getWidth() - 4,
						MainCanvas.editboxSignImg.getHeight());

				if (isSelected == false) {
					g.setColor(MenuBase.loginTextBlack);
				} else {
					g.setColor(MenuBase.loginTextBlack);
					// A selected field shows its text in white on a black bar.
					g.fillRect(startX, y + 3, MenuBase.smallPlainFont.stringWidth(currentText), MenuBase.smallPlainFont
							.getHeight());
					g.setColor(MenuBase.loginTextWhite);
				}
				g.drawString(currentText, startX, y + 3, 0);
				g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			}

			y += 30;
			break;
		case 2:
			// The tick follows MainCanvas.DATA_autoLogin, not the item's boolean info.
			g.drawImage(MainCanvas.checkboxUnsignImg, x, y, 0);
			if (MainCanvas.DATA_autoLogin) {
				g.drawImage(MainCanvas.checkboxSignImg, x, y, 0);
			}
			g.setFont(MenuBase.loginFont2);
			Tools.setColor(g, MenuBase.loginTextBlue);
			Tools.drawString(g, item.contentId, x + 24, y, 0);
			y += MenuBase.loginFont2.getHeight();
			// A selected checkbox or link is marked by a 1-pixel underline 3 pixels above the
			// returned y.
			if (isSelected) {
				Tools.setColor(g, MenuBase.loginTextBlue);
				g.fillRect(x + 24, y - 3, MenuBase.loginFont2.stringWidth(MainCanvas.gameStr[item.contentId]), 1);
			}

			break;
		case 3:

			g.setFont(MenuBase.loginFont2);
			Tools.setColor(g, MenuBase.loginTextBlue);
			Tools.drawString(g, item.contentId, x, y, 0);
			y += MenuBase.loginFont2.getHeight();
			if (isSelected) {
				Tools.setColor(g, MenuBase.loginTextBlue);
				g.fillRect(x, y - 3, MenuBase.loginFont2.stringWidth(MainCanvas.gameStr[item.contentId]), 1);
			}
			break;
		}
		return y;
	}

	/**
	 * The overlay is handled first, then each non-input state handles its own keys and returns, so
	 * only LOGIN_INPUT reaches form navigation.
	 */
	public void OnKey(int key) {
		if (showMes) {
			keyPressed_NotifyInfo(key);
			return;
		}
		if (loginState == LOGIN_NOTIFY) {
			switch (key) {
			case 4:
				// Key 4 toggles the charge-notice flag and updates soft-key slot 1 to match.
				MainCanvas.DATA_showNotifyCharge = !MainCanvas.DATA_showNotifyCharge;
				if (MainCanvas.DATA_showNotifyCharge == false) {
					KxMIDlet.m_canvas.commandId[1] = 127;
				} else {
					KxMIDlet.m_canvas.commandId[1] = 126;
				}
				break;
			case 8:
				// Key 8 sets the flag back to true and returns to the form without logging in.
				MainCanvas.DATA_showNotifyCharge = true;
				setSubState(LOGIN_INPUT);
				break;
			case 7:
				// Key 7 saves, and if the notice is now turned off, records the username as
				// lastname so that initLogin skips the notice for this name next time; then it
				// logs in.
				record_.saveGame();

				if(MainCanvas.DATA_showNotifyCharge==false){
					MainCanvas.DATA_lastname = MainCanvas.DATA_username;	//不显示帮助,而且输入的用户名字与上次登陆的一样
				}
				
				setSubState(LOGIN_INPUT);
				KxMIDlet.m_canvas.loginIn();
				break;
			}
			return;
		}
		if (loginState == LOGIN_FAIL) {
			switch (key) {
			case 4:
				setSubState(LOGIN_INPUT);
				break;
			}
			return;
		}

		if (loginState == LOGIN_REGISTER || loginState == LOGIN_FORGETPD) {
			switch (key) {
			case 4:
			case 8:
				setSubState(LOGIN_INPUT);
				break;
			}
			return;
		}
		
		if (loginState != LOGIN_INPUT) {
			return;
		}

		// Keys 0 and 2 go to the menu. Keys 1 and 3 only move between item 8 (index 4) and item 5
		// (index 5), which share a row.
		switch (key) {
		case 0:
		case 2:
			menu.Menu_OnKey(key);
			break;
		case 7:
			// Flight mode is checked before roaming, and each shows its own notice instead of
			// logging in.
			if (KxMIDlet.isFlightMode() == false) {
				if (!KxMIDlet.isMobileRoaming()) {
					initLogin();
				} else {
					showInfo(NOTIFY_ROAMMODE);
				}
			} else {
				showInfo(NOTIFY_FLIGHTMODE);
			}
			break;
		case 1:
			if (menu.content[menu.currentItemIndex].contentId == 8) {
				menu.currentItemIndex++;
			}
			break;
		case 3:
			if (menu.content[menu.currentItemIndex].contentId == 5) {
				menu.currentItemIndex--;
			}

			break;
		case 4:
			switch (menu.content[menu.currentItemIndex].itemType) {
			case 1:
				if (menu.content[menu.currentItemIndex].contentId == 2) {
					KxMIDlet.theMIDlet.showEditBox(menu.content[menu.currentItemIndex].contentId,
							(String) menu.content[menu.currentItemIndex].info, KxMIDlet.CMD_OK, 100,
							1, KxMIDlet.m_canvas);
				} else if (menu.content[menu.currentItemIndex].contentId == 3) {
					// The password editor always opens empty with a 16-character limit; the other
					// fields open with their current text and a limit of 100.
					KxMIDlet.theMIDlet.showEditBox(menu.content[menu.currentItemIndex].contentId, "", KxMIDlet.CMD_OK,
							16, 65536, KxMIDlet.m_canvas);// password
				} else {
					KxMIDlet.theMIDlet.showEditBox(menu.content[menu.currentItemIndex].contentId,
							(String) menu.content[menu.currentItemIndex].info, KxMIDlet.CMD_OK, 100,
							0, KxMIDlet.m_canvas);
				}
				break;
			case 2:
				// Flips both DATA_autoLogin and a fresh inverted copy of the item's array, then
				// sets command 127 in slot 1 when the box is now ticked and 126 otherwise.
				MainCanvas.DATA_autoLogin = !MainCanvas.DATA_autoLogin;
				menu.content[menu.currentItemIndex].setInfo(new boolean[] { !((boolean[]) menu.content[menu.currentItemIndex].info)[0], });
				if (((boolean[]) menu.content[menu.currentItemIndex].info)[0]) {
					menu.button[1] = 127;
				} else {
					menu.button[1] = 126;
				}
				break;

			case 3:

				if (menu.content[menu.currentItemIndex].contentId == 8) {
					setSubState(LOGIN_FORGETPD);
				} else {
					setSubState(LOGIN_REGISTER);
				}
				break;
			}
			break;

		case 8:
			// Loading runs before resetUserData and saving after it, so the cleared password is
			// what gets written before exit.
			record_.loadGame();
			resetUserData();
			record_.saveGame();
			KxMIDlet.m_canvas.gameExit();
			break;
		}
	}

	/**
	 * Saves, logs and invokes "CONFIG" first. A null password or one under 6 characters fails with
	 * failId 100. Otherwise the charge notice appears when the flag is set or the username differs
	 * from lastname; for example, lastname "a" with username "b" forces the flag on. Only when
	 * neither applies does it save again and call loginIn.
	 */
	public void initLogin() {
		record_.saveGame();
		Log.info("LoginCanvas.initLogin()");
		KxMIDlet.theMIDlet.Invoc("CONFIG");
		if (MainCanvas.DATA_password == null || MainCanvas.DATA_password.length() < 6) {
			setSubState(LOGIN_FAIL);
			// failId can be set after the state change because only paint reads it.
			failId = 100;
			return;
		}

		if (MainCanvas.DATA_showNotifyCharge) {
			setSubState(LOGIN_NOTIFY);
		} else {
			if (MainCanvas.DATA_showNotifyCharge == false && !MainCanvas.DATA_username.equals(MainCanvas.DATA_lastname)) {
				MainCanvas.DATA_showNotifyCharge = true;		//如果上次登陆的不是现在填写的用户名,需要提示确定
				setSubState(LOGIN_NOTIFY);
			}else{
				record_.saveGame();
				setSubState(LOGIN_INPUT);
				KxMIDlet.m_canvas.loginIn();
			}
		}
	}

	// / 提示................
	boolean showMes = false;
	// 1:弹出网络要求飞行模式下无法登陆
	// 2:弹出漫游网络下无法登陆
	// 3:强制升级
	// 4:官方声明
	int notifyNoteType = 0;
	int notifyTitleId;

	/**
	 * Scrollable notice text, built in showInfo, then painted by RenderNotifyInfo and scrolled by
	 * keyPressed_NotifyInfo.
	 */
	ScriptText st;
	boolean needStar = false;

	/**
	 * Vertical bounds of the notice panel, set for each notice type in showInfo.
	 */
	int infoTopY = 0;
	int infoBottomY = 0;

	int infoStartX = 30;

	/**
	 * Puts the canvas into state 1, then picks the title and text ids and the panel geometry. The
	 * three network and upgrade notices use a boxed 76–192 panel with the logo; the declaration
	 * uses 40–280 without a box, a 14-pixel margin and a centred title. An unknown type keeps
	 * contentId 0 and the previous geometry.
	 */
	public void showInfo(int type) {
		KxMIDlet.m_canvas.currentState = 1;
		notifyNoteType = type;
		int contentId = 0;
		showMes = true;
		infoStartX = 30;
		switch (notifyNoteType) {
		case NOTIFY_FLIGHTMODE:
			// title id: 22
			// text id: 23
			notifyTitleId = 22;
			contentId = 23;
			needStar = true;
			infoTopY = 76;
			infoBottomY = 192;
			KxMIDlet.m_canvas.setCommand(-1, 128, 130);

			break;
		case NOTIFY_ROAMMODE:
			// title id: 24
			// text id: 25
			notifyTitleId = 24;
			contentId = 25;
			needStar = true;
			infoTopY = 76;
			infoBottomY = 192;
			KxMIDlet.m_canvas.setCommand(-1, 128, 130);
			break;
		case NOTIFY_UPDATE_SOFTWARE:
			// title id: 26
			// text id: 27
			infoTopY = 76;
			infoBottomY = 192;
			needStar = true;
			notifyTitleId = 26;
			contentId = 27;
			KxMIDlet.m_canvas.setCommand(-1, 128, 130);
			break;
		case NOTIFY_DECLARE:
			infoStartX = 14;
			// title id: 28
			// text id: 29
			notifyTitleId = 28;
			contentId = 29;
			needStar = false;
			infoTopY = 40;
			infoBottomY = 280;
			KxMIDlet.m_canvas.setCommand(-1, 136, -1);
			break;
		}

		// Text width is the screen width less both margins: 60 pixels narrower for the boxed
		// notices and 28 narrower for the declaration.
		st = new ScriptText(MainCanvas.gameStr[contentId], infoStartX, 1, MainCanvas.screenWidth - infoStartX * 2, 50,
				2, MenuBase.smallPlainFont, 0x666666);

		showMes = true;

	}

	/**
	 * Flight-mode keys 4 and 8 only close the overlay. Roaming key 4 closes it and continues with
	 * initLogin anyway. Upgrade key 4 starts the upgrade without touching showMes. Declaration key
	 * 4 clears DATA_showDeclare and saves it, while keys 0 and 2 scroll the text.
	 */
	public void keyPressed_NotifyInfo(int key) {
		switch (notifyNoteType) {
		case NOTIFY_FLIGHTMODE:

			switch (key) {
			case 4:
				showMes = false;
				break;
			case 8:
				showMes = false;
				break;
			}
			break;
		case NOTIFY_ROAMMODE:
			switch (key) {
			case 4:
				showMes = false;
				initLogin();
				break;
			case 8:
				showMes = false;
				break;
			}
			break;
		case NOTIFY_UPDATE_SOFTWARE:
			switch (key) {
			case 4:
				KxMIDlet.m_canvas.setState(1);
				setSubState(LOGIN_INPUT);
				MainCanvas.startUpgrade = true;
				KxMIDlet.m_canvas.currentState = 2;
				KxMIDlet.m_canvas.setCommand(132, -1, 133);
				break;
			case 8:
				showMes = false;
				MainCanvas.upgradeEnd = true;
				KxMIDlet.m_canvas.currentState = 2;
				KxMIDlet.m_canvas.setCommand(132, -1, 133);
				break;
			}
			break;
		case NOTIFY_DECLARE:
			switch (key) {
			case 4:
				showMes = false;
				MainCanvas.DATA_showDeclare = false;
				record_.saveGame();
				break;
			case 0:
			case 2:
				st.keyPressed(key);
				break;
			}
			break;
		}
	}

	/**
	 * Reloads the top bar image if it is null, draws the box and logo only when needStar is set,
	 * and then paints as many text lines as fit.
	 */
	public void RenderNotifyInfo(Graphics g) {
		int leftx = infoStartX;
		int kuangToImg = 8;
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		if(MainCanvas.topBarImg==null){
			System.out.println("RenderNotifyInfo: menu.topBarImg == null");
			MainCanvas.topBarImg = Tools.createImage("/public_header.png");
		}
		g.drawImage(MainCanvas.topBarImg, 0, 0, 0);

		for (int m = 0; m < 6; m++) {
			g.drawImage(MainCanvas.loginBgImg, 0 + 40 * m, Menu.topBarHeight, 0);
		}
		int startX = 16;
		int startY = infoTopY;

		int endY = infoBottomY - loginAlertBottomImg.getHeight();
		if (needStar) {
			g.drawImage(loginAlertTopImg, startX, startY, 0);

			startY += loginAlertTopImg.getHeight();
			int lineH = loginAlertMainImg.getHeight();

			while (startY < endY) {
				g.drawImage(loginAlertMainImg, startX, startY, 0);
				startY += lineH;
			}

			g.drawImage(loginAlertBottomImg, startX, startY, 0);

			// The logo sits 8 pixels below the panel's bottom bound.
			g.drawImage(loginLogoImg, startX, infoBottomY + kuangToImg, 0);
		}

		g.setColor(0);
		g.setFont(MenuBase.midBoldFont);

		if (needStar) {
			Tools.drawString(g, notifyTitleId, leftx, infoTopY + 10, 0);
		} else {
			// Anchor 17 is HCENTER | TOP, so the declaration title is centred on the screen.
			Tools.drawString(g, notifyTitleId, MainCanvas.screenWidth / 2, infoTopY + 10, 17);
		}
		g.setFont(MenuBase.smallPlainFont);

		// Example: for bounds 76–192 with a 16-pixel bold font, textHei = 116 - 56 = 60, which
		// gives 4 lines with a 14-pixel font.
		int textHei = infoBottomY - infoTopY - (10 + MenuBase.midBoldFont.getHeight() + 30);

		st.paint(g, leftx, infoTopY + 10 + MenuBase.midBoldFont.getHeight() + 10, textHei
				/ MenuBase.smallPlainFont.getHeight(), 0);
	}

	/**
	 * Takes text returned by the edit box into the focused edit item, mirrors it into
	 * DATA_username or DATA_password by content id, then clears it so that it is used only once.
	 * If focus is not on an edit item, the text stays pending.
	 */
	public void Update() {
		if (menu.content[menu.currentItemIndex].itemType == 1) {
			if (KxMIDlet.textboxText != null) {
				menu.content[menu.currentItemIndex].info = KxMIDlet.textboxText;
				if (menu.content[menu.currentItemIndex].contentId == 2) {
					MainCanvas.DATA_username = KxMIDlet.textboxText;
				}
				if (menu.content[menu.currentItemIndex].contentId == 3) {
					MainCanvas.DATA_password = KxMIDlet.textboxText;
				}
				KxMIDlet.textboxText = null;
			}
		}
	}
}
