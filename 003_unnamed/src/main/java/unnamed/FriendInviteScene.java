/*
 * Builds an invite screen with two full-screen panels: an editor panel (mainContainer) with a
 * phone-number field, a message field and a send button, and a picker panel (loadingContainer)
 * with a checkable contact list. The state field selects how handleEvent reacts: 0 while editing,
 * 1 while the picker is up, 2 while a send request is pending. Key -6 in state 0 opens the picker
 * and starts loadContacts, a background thread that reads every PIM contact list into the list.
 * Key -6 in state 1 copies the checked entries, joined with '#', back into the number field.
 * Sending turns the '#'-separated numbers into Friend elements, stores them in pendingArgs and
 * queues request 16 with this scene as RequestManager.callback; onMessage ends state 2.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 * 手机通讯录好友邀请
 */
public class FriendInviteScene implements Scene, ActionTarget {

	/**
	 * Editor panel; cleanup and the key -7 branch in state 0 reposition, show or hide it.
	 */
	private Popup mainContainer;

	/**
	 * Scene to leave to on key -7 in state 0; its cleanup is called, and if it is an
	 * IptvMainScreen this editor panel is also hidden and queued on TaskRunner.
	 */
	public Scene listener;

	// 提示输入手机
	private MultiLineText mobileInputHint;

	// 手机号码、编辑文本框
	private TextInputItem mobileField;

	// 提示输入 短信内容
	private MultiLineText contentHint;

	// 短信内容、编辑文本框
	private TextInputItem contentField;

	// 发送
	private Popup sendButton;

	// 获取手机通讯录
	private MenuItem phoneBookButton;

	private TextWidget titleBar;

	private Popup footer;

	private Popup loadingContainer;

	private Image checked1Image;

	private Image checked2Image;

	/**
	 * 0 = editing, 1 = contact picker shown, 2 = waiting for the send reply; set only in
	 * handleEvent, sendSMS and onMessage.
	 */
	private int state = 0;

	/**
	 * Never reassigned here, so sendSMS and pendingArgs[1] always get an empty string.
	 */
	private String sender = "";

	// 存放 联系人 列表
	public ListView contactList;

	/**
	 * Shown in the picker only when a finished load produced no entries.
	 */
	public ImageMenuItem tipLabel;

	/**
	 * PIM list the loader thread is reading; it is closed and nulled after each list, and again in
	 * the finally block if an exception left it open.
	 */
	public ContactList contactSource;

	/**
	 * Set true by the loader after its initial delay and cleared by hideLoadingProgress; while it
	 * is false the loader returns at its next contact, so true means loading may go on.
	 */
	public static boolean loadCancelled;

	/**
	 * Current loader thread; the thread stops at its next contact once this no longer refers to
	 * it, so nulling it abandons a running load.
	 */
	private Thread loader;

	/**
	 * Filled by sendSMS as three strings and handed out by getArgs.
	 */
	private Object[] pendingArgs;

	/**
	 * Shared by the loading and the sending indicator; while non-null, keys 8 and -6 in state 1
	 * are ignored.
	 */
	public LoadingIndicator loadingDialog;

	/**
	 * Layout must be built before anything else; checked1 is the unchecked mark and checked2 the
	 * checked one, matching how key 8 swaps them.
	 */
	public FriendInviteScene() {
		buildLayout();
		checked1Image = ((Image) AppConfig.imageCache.get("checked1"));
		checked2Image = ((Image) AppConfig.imageCache.get("checked2"));
	}

	public void setContent(String msg) {
		if (contentField != null) {
			contentField.setInputText(msg);
		}
	}

	/**
	 * Widgets are stacked from the title bar down, each a few pixels below the previous one; the
	 * message field takes whatever height remains above the send button. The title bar, footer and
	 * exit item are single objects added to both panels.
	 */
	public void buildLayout() {
		state = 0;
		mainContainer = new Popup();
		mainContainer.setImageByName("bg");
		mainContainer.setAlignFromName("CENTER");
		mainContainer.setX(0);
		mainContainer.setY(0);
		mainContainer.setWidth(AppConfig.screenWidth);
		mainContainer.setHeight(AppConfig.screenHeight);

		// 标题条
		TextWidget wt = (TextWidget) Registry.get("title");
		titleBar = new TextWidget();
		titleBar = ((TextWidget) wt.copyTo(titleBar));
		titleBar.setText("\u597d\u53cb\u63a8\u8350");
		titleBar.scrollable = false;

		// 底部栏
		Popup wt1 = (Popup) Registry.get("foot");
		footer = new Popup();
		footer = ((Popup) wt1.copyTo(footer));
		footer.scrollable = false;

		// 发送按钮
		sendButton = new Popup();
		sendButton.setImageByName("sendMSM");
		sendButton.setAlignFromName("CENTER");
		sendButton.setWidth(sendButton.getImage().getWidth());
		sendButton.setHeight(sendButton.getImage().getHeight());
		// Puts the button 3 px above the footer, so contentField's height below can be computed
		// from it.
		sendButton.setY(AppConfig.screenHeight - footer.getHeight()
				- sendButton.getHeight() - 3);
		// Subtraction binds tighter than >>, so X = (screenWidth - width) / 2, e.g. (240 - 80) >>
		// 1 = 80, centring the button.
		sendButton.setX(AppConfig.screenWidth - sendButton.getWidth() >> 1);
		sendButton.setFocusable(true);

		// 提示输入手机
		mobileInputHint = new MultiLineText();
		mobileInputHint.setX(2);
		mobileInputHint.setY(titleBar.getY() + titleBar.getHeight() + 3);
		mobileInputHint.setWidth(AppConfig.screenWidth + 10);
		mobileInputHint.setHeight(AppConfig.smallFont.getHeight() + 3);
		mobileInputHint.setFontColor(65793);
		mobileInputHint.setFont(AppConfig.smallFont);
		mobileInputHint.setWrappedText("\u624b\u673a\u53f7(\u591a\u4e2a\u624b\u673a\u53f7\u4ee5#\u53f7\u5206\u5f00):");

		// 输入手机号码
		mobileField = new TextInputItem(256);
		mobileField.setId("inputMobile");
		mobileField.setX(mobileInputHint.getX());
		mobileField.setY(mobileInputHint.getY() + mobileInputHint.getHeight()
				+ 3);
		mobileField.setWidth(AppConfig.screenWidth - 4);
		mobileField.setHeight(22);
		mobileField.setFontColor(65793);
		mobileField.setFont(AppConfig.smallFont);
		mobileField.setColor(16777215);

		// 提示 输入短信内容
		contentHint = new MultiLineText();
		contentHint.setX(2);
		contentHint.setY(mobileField.getY() + mobileField.getHeight() + 5);
		contentHint.setWidth(mobileInputHint.getWidth());
		contentHint.setHeight(mobileInputHint.getHeight());
		contentHint.setFontColor(65793);
		contentHint.setFont(AppConfig.smallFont);
		contentHint.setWrappedText("\u53d1\u9001\u5185\u5bb9(\u5c11\u4e8e64\u4e2a\u5b57\u7b26):");

		// 编辑 短信内容
		contentField = new TextInputItem(64);
		contentField.setId("inputContent");
		contentField.setColor(16777215);
		contentField.setFontColor(65793);
		contentField.setFont(AppConfig.smallFont);
		contentField.setX(2);
		contentField.setY(contentHint.getY() + contentHint.getHeight() + 3);
		contentField.setWidth(AppConfig.screenWidth - 4);
		// Fills the gap down to the send button: for a 320 px screen, 30 px footer, 40 px button
		// and Y 120, height = 320 - 30 - 40 - 6 - 120 - 6 = 118.
		contentField.setHeight(AppConfig.screenHeight - footer.getHeight()
				- sendButton.getHeight() - 6 - contentField.getY() - 6);
		contentField.setDisplayMode((byte) 1);

		// 返回
		MenuItem wt2 = (MenuItem) Registry.get("exit");
		MenuItem exit = (MenuItem) wt2.copyTo(new MenuItem());
		exit.setText("\u8fd4  \u56de");

		MenuItem wt3 = (MenuItem) Registry.get("optionMenu");
		phoneBookButton = new MenuItem();
		phoneBookButton.setId("phoneBook");
		phoneBookButton.setX(wt3.getX());
		phoneBookButton.setY(wt3.getY());
		phoneBookButton.setWidth(wt3.getWidth());
		phoneBookButton.setHeight(wt3.getHeight());
		phoneBookButton.setFilled(false);
		phoneBookButton.setLayoutMode(0);
		phoneBookButton.setText("\u7535\u8bdd\u7c3f");
		phoneBookButton.applyAlignment("LEFT");
		phoneBookButton.setFontColor(16777215);

		// 附加组件
		mainContainer.setLeftKey(phoneBookButton);
		mainContainer.addChild(phoneBookButton);
		mainContainer.addChild(titleBar);
		mainContainer.addChild(mobileInputHint);
		mainContainer.addChild(mobileField);
		mainContainer.addChild(contentHint);
		mainContainer.addChild(contentField);
		mainContainer.addChild(footer);
		mainContainer.addChild(sendButton);
		mainContainer.addChild(exit);

		exit.applyAlignment("RIGHT");

		mainContainer.setScreen(this);
		// Focus starts on the number field; handleEvent finds the focused widget by comparing its
		// id with the ids set above.
		mainContainer.setActiveChild(mobileField);
		mobileField.setSelected(true);

		loadingContainer = new Popup();
		loadingContainer.setImageByName("bg");
		loadingContainer.setAlignFromName("CENTER");
		loadingContainer.setX(0);
		loadingContainer.setY(0);
		loadingContainer.setWidth(AppConfig.screenWidth);
		loadingContainer.setHeight(AppConfig.screenHeight);
		loadingContainer.setScreen(this);

		contactList = new ListView();
		contactList.setX(3);
		contactList.setY(titleBar.getY() + titleBar.getHeight());
		contactList.setWidth(AppConfig.screenWidth - 3 - 3);
		contactList.setHeight(AppConfig.screenHeight - contactList.getY()
				- footer.getHeight());
		contactList.setSelectionMode(ListView.DEFAULT_SELECTION);
		contactList.setSelected(true);

		// Same title, footer and exit objects as in the editor panel, so changes to them show on
		// both panels.
		loadingContainer.addChild(titleBar);
		loadingContainer.addChild(footer);
		loadingContainer.addChild(exit);
		loadingContainer.setRightKey(exit);
		loadingContainer.addChild(contactList);
		loadingContainer.setActiveChild(contactList);

		// Left key of the picker; showLoadingProgress hides it while loading and
		// hideLoadingProgress shows it again.
		MenuItem lk = new MenuItem();
		lk.setX(wt3.getX());
		lk.setY(wt3.getY());
		lk.setWidth(wt3.getWidth());
		lk.setHeight(wt3.getHeight());
		lk.setFilled(false);
		lk.applyAlignment("LEFT");
		lk.setLayoutMode(0);
		lk.setFontColor(16777215);
		lk.setText("\u786e   \u5b9a");
		loadingContainer.setLeftKey(lk);
		// 通讯录为空时的提示
		tipLabel = new ImageMenuItem();
		tipLabel.setY(titleBar.getHeight() + 15);
		tipLabel.setX(3);
		tipLabel.setFontColor(0);
		tipLabel.setFilled(false);
		tipLabel.setVisible(false);

		loadingContainer.addChild(tipLabel);
	}

	/**
	 * Keys 6 and 1 cycle focus, key 8 acts on the focused item, and keys -7 and -6 switch panels
	 * according to state.
	 */
	public void handleEvent(KeyAction e1) {
		if (e1 != null) {
			System.out.println(e1.toString());
			int keyPressed = e1.getKeyCode();

			// Moves focus forward through number field, message field and send button, wrapping
			// back to the number field; the other two are deselected each time.
			if (keyPressed == 6) {
				if (mainContainer.getActiveChild().getId().equals(
						mobileField.getId())) {
					mobileField.setSelected(false);
					sendButton.setSelected(false);
					mainContainer.setActiveChild(contentField);
					contentField.setSelected(true);
				} else if (mainContainer.getActiveChild().getId().equals(
						contentField.getId())) {
					contentField.setSelected(false);
					mobileField.setSelected(false);
					mainContainer.setActiveChild(sendButton);
					sendButton.setSelected(true);
				} else {
					contentField.setSelected(false);
					sendButton.setSelected(false);
					mainContainer.setActiveChild(mobileField);
					mobileField.setSelected(true);
				}
			} else if (keyPressed == 1) {
				if (mainContainer.getActiveChild().getId().equals(
						mobileField.getId())) {
					contentField.setSelected(false);
					mobileField.setSelected(false);
					mainContainer.setActiveChild(sendButton);
					sendButton.setSelected(true);
				} else if (mainContainer.getActiveChild().getId().equals(
						contentField.getId())) {
					contentField.setSelected(false);
					sendButton.setSelected(false);
					mainContainer.setActiveChild(mobileField);
					mobileField.setSelected(true);
				} else {
					mobileField.setSelected(false);
					sendButton.setSelected(false);
					mainContainer.setActiveChild(contentField);
					contentField.setSelected(true);
				}
			} else {
				if (keyPressed == 8) {
					// In the picker, toggles the highlighted entry between checked and unchecked,
					// swapping its mark image to match.
					if (state == 1) {
						if (loadingDialog != null) {
							return;
						}
						Widget selected = contactList.getActiveChild();
						if (selected != null) {
							ListItem item = (ListItem) selected;
							if (!item.isChecked()) {
								item.setCheckedImage(checked2Image);
								item.setChecked(true);
							} else {
								item.setCheckedImage(checked1Image);
								item.setChecked(false);
							}
						}
					} else {
						if (mainContainer.getActiveChild().getId().equals(
								mobileField.getId())) {
							// Opens text entry on the focused field with its current text; the
							// number field uses input mode 3, the message field mode 0.
							mobileField.showInput(keyPressed, "\u8f93\u5165\u624b\u673a\u53f7\u7801",
									mobileField.getInputText(), 3);
						} else if (mainContainer.getActiveChild().getId()
								.equals(contentField.getId())) {
							contentField.showInput(keyPressed, "\u8f93\u5165\u77ed\u4fe1\u5185\u5bb9",
									contentField.getInputText(), 0);
						} else if (state != 2) {
							sendSMS(mobileField.getInputText(), this.sender,
									contentField.getInputText());
						}
					}
				} else if (keyPressed == -7) {
					if (state == 0) {
						listener.cleanup();
						if (listener instanceof IptvMainScreen) {
							mainContainer.setState(0);
							mainContainer.setDepth(0);
							mainContainer.setX(AppConfig.screenWidth);
							mainContainer.setY(0);
							mainContainer.hide();
							TaskRunner.addTask(mainContainer);
						}
					} else if (state == 1) {
						// Nulling loader makes a running load thread exit at its next contact, and
						// hideLoadingProgress also clears loadCancelled for the same effect.
						state = 0;
						loader = null;
						hideLoadingProgress();
						mainContainer.setVisible(true);
						contactList.setVisible(false);
						GameCanvas.pushScreen(mainContainer);//back to editor panel
					} else if (state == 2) {
						state = 0;
						hideSendingProgress();
						mainContainer.setVisible(true);
						contactList.setVisible(false);
						GameCanvas.pushScreen(mainContainer);//back to editor panel
					}
				} else if (keyPressed == -6) {
					// Opens the picker and starts a fresh load; state is set before loadContacts
					// so the picker branches apply at once.
					if (state == 0) {//显示选择通讯录界面
						mainContainer.setVisible(false);
						contactList.setVisible(true);
						GameCanvas.pushScreen(loadingContainer);
						state = 1;
						loadContacts();
					} else if (state == 1) {// 确定通讯录选择
						if (loadingDialog != null) {
							return;
						}
						hideLoadingProgress();
						// Pauses the event thread for 300 ms before switching back to the editor.
						try {
							Thread.sleep(300);
						} catch (Exception e) {

						}
						// 返回编辑界面
						state = 0;
						mainContainer.setVisible(true);
						contactList.setVisible(false);
						// 从选择的列表中获取号码
						if (contactList != null) {
							// Joins checked, non-blank entries with '#': checked texts "12", "  "
							// and "34" give "12#34", with no leading or trailing '#'.
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < contactList.items.size(); i++) {
								ListItem s1 = (ListItem) contactList.items
										.elementAt(i);
								if (s1.isChecked()) {
									if (s1.getText() != null
											&& s1.getText().trim().length() > 0) {
										if (sb.length() > 0)
											sb.append("#");
										sb.append(s1.getText());
									}
								}
							}
							mobileField.setInputText(sb.toString());
						}
						GameCanvas.pushScreen(mainContainer);//back to editor panel
					}
				}
			}
		} else {
			System.out.println("ChannelScene: e is null");
		}

	}

	/**
	 * Empties the list, then reads contacts on a new thread so the screen stays responsive; each
	 * call replaces loader, which stops any older thread at its next contact.
	 */
	private void loadContacts() {
		contactList.items.removeAllElements();
		loader = new Thread() {
			public void run() {
				try {
					showLoadingProgress();
					Thread.sleep(500);
					// Must be true before the loop starts, since the loop returns as soon as it
					// reads false.
					loadCancelled = true;

					String[] groups = PIM.getInstance().listPIMLists(
							PIM.CONTACT_LIST);
					for (int m = 0; m < groups.length; m++) {
						contactSource = (ContactList) (PIM
								.getInstance()
								.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY,
										groups[m]));
						Enumeration list = contactSource.items();
						while (list.hasMoreElements()) {
							// Leaves when hideLoadingProgress cleared the flag or another load or
							// key -7 replaced loader; the finally block still closes the open
							// list.
							if (!loadCancelled || loader != this) {
								return;
							}
							Contact c = (Contact) list.nextElement();
							String name = "";
							// Display name falls back in order: nickname, then formatted name,
							// then the NAME parts appended in array order with no separator.
							if (contactSource.isSupportedField(Contact.NICKNAME)) {
								try {
									name = c
											.getString(Contact.NICKNAME, 0);
								} catch (Exception e) {
								}
							}
							if ((name == null || name.trim().length() < 1)
									&& contactSource
											.isSupportedField(Contact.FORMATTED_NAME)) {
								try {
									name = c.getString(Contact.FORMATTED_NAME, 0);
								} catch (Exception e) {
								}

							}
							if ((name == null || name.trim().length() < 1)
									&& contactSource
											.isSupportedField(Contact.NAME)) {
								String[] nameParts = { "" };
								try {
									nameParts = c.getStringArray(Contact.NAME,
											0);
								} catch (Exception e) {
								}
								if (nameParts != null) {
									for (int i = 0; i < nameParts.length; i++) {
										if (nameParts[i] != null
												&& !(nameParts[i].trim()
														.toUpperCase()
														.equals("null")))
											name += nameParts[i];
									}
								}
							}

							String number = "";
							try {
								if (c.getPIMList().isSupportedField(
										Contact.TEL)) {
									// Adds one entry per phone number, so a contact with two
									// numbers gives two rows with the same name; an exception here
									// skips only the rest of that contact.
									int count = c.countValues(Contact.TEL);
									if (count > 0) {
										for (int i = 0; i < count; i++) {
											number = c
													.getString(Contact.TEL, i);
											ListItem item = new ListItem();
											item.setDisplayName(name);
											item.setNumber(number);
											item.setPayload("tel");
											item
													.setCheckedImage(FriendInviteScene.this.checked1Image);
											contactList.addItem(item);
										}
									}
								}
							} catch (Exception e3) {
							}
						}// while()
						contactSource.close();
						contactSource = null;

					}// for groups
					// Tells the user no contacts were found when every list was empty or
					// unreadable.
					if (contactList.items.size() < 1) {
						tipLabel.setText("\u901a\u8baf\u5f55\u4e2d\u65e0\u8054\u7cfb\u4eba");
						tipLabel.setVisible(true);
					} else {
						tipLabel.setText("");
						tipLabel.setVisible(false);
					}
					contactList.scrollTo(0, 0);
					hideLoadingProgress();
				} catch (Exception e) {
					GameCanvas.log("\u901a\u8baf\u5f55Err\uff1a" + e.toString());
					e.printStackTrace();
					// Only the current loader hides the indicator, so an abandoned thread's
					// failure leaves a newer load's indicator alone.
					if (loader == this) {
						hideLoadingProgress();
					}
				} finally {
					if (contactSource != null) {
						try {
							contactSource.close();
							contactSource = null;
						} catch (PIMException e) {
						}
					}
				}
			}// run()
		};
		loader.start();
	}

	public void onEventEnd(KeyAction e) {
	}

	/**
	 * Shows the editor panel at the origin again, queues it on TaskRunner and makes it the current
	 * screen.
	 */
	public void cleanup() {
		mainContainer.setState(AppConfig.screenWidth);
		mainContainer.setDepth(0);
		mainContainer.setX(0);
		mainContainer.setY(0);
		mainContainer.show();
		TaskRunner.addTask(mainContainer);
		GameCanvas.pushScreen(mainContainer);//back to editor panel
	}

	public void onText(String s) {
	}

	/**
	 * Returns the arguments of the last send, or null before any send.
	 */
	public Object[] getArgs() {
		return pendingArgs;
	}

	/**
	 * Blank number or message shows a tip for 3 seconds on a separate thread and sends nothing.
	 * Otherwise each '#'-separated number becomes its own Friend element.
	 */
	private void sendSMS(String mobile, String sender, String content) {
		try {
			if (mobile == null || content == null
					|| mobile.trim().length() <= 0
					|| content.trim().length() <= 0) {
				new Thread(new Runnable() {
					public void run() {
						mainContainer.popup = IptvMainScreen
								.buildUserInfoTip(mainContainer, "\u624b\u673a\u53f7\u6216\u5185\u5bb9\u4e3a\u7a7a");
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
						}
						mainContainer.popup.release();
					}
				}).start();
				return;
			}
			showSendingProgress();
			state = 2;
			StringBuffer xml = new StringBuffer("");
			xml.append("<Friend>");
			// Examples: "12" gives <Friend>12</Friend>; "12#34#" gives
			// <Friend>12</Friend><Friend>34</Friend>, because a trailing '#' is skipped, while a
			// leading '#' yields an empty first element.
			if (mobile.indexOf("#") < 0) {
				xml.append(mobile);
				xml.append("</Friend>");
			} else {
				for (int i = 0; i < mobile.length(); i++) {
					char c = mobile.charAt(i);
					if (c == '#') {
						if (i != mobile.length() - 1) {
							xml.append("</Friend>");
							xml.append("<Friend>");
						}
					} else {
						xml.append(c);
					}
				}
				xml.append("</Friend>");
			}
			pendingArgs = new String[3];
			pendingArgs[0] = xml.toString();
			pendingArgs[1] = this.sender;
			pendingArgs[2] = content;// content
			// The callback is set before the request is queued, so the reply for request 16
			// reaches this scene.
			RequestManager.callback = this;
			RequestManager.addRequest(16);
		} catch (Exception t) {
			System.out.println("ERR: toSendMSM:" + t);
		}
	}

	/**
	 * Ends the sending state whatever the reply; a non-null reply with a non-null second string
	 * shows that string as a tip for 3 seconds.
	 */
	public void onMessage(Object o) {
		hideSendingProgress();
		state = 0;
		if (o != null) {
			if (mainContainer.getRightKey() != null) {
				mainContainer.getRightKey().setText("\u8fd4  \u56de");
			}
			final String[] ss = (String[]) o;
			if (ss != null && ss.length > 1 && ss[1] != null) {
				new Thread(new Runnable() {
					public void run() {
						mainContainer.popup = IptvMainScreen
								.buildUserInfoTip(mainContainer, ss[1]);
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
						}
						mainContainer.popup.release();
					}
				}).start();
			}
		}
	}

	/**
	 * Indicator is screen width minus 100 px wide, 80 px tall and 50 px above the bottom, animated
	 * with rotated copies of loading1. It blocks navigation, hides the phone-book key and relabels
	 * the right key until hideSendingProgress.
	 */
	public void showSendingProgress() {
		mainContainer.setNavigable(false);
		loadingDialog = new LoadingIndicator();
		loadingDialog.setText("\u901a\u8fc7\u670d\u52a1\u5668\u4e2d\u8f6c...");
		loadingDialog.setX(50);
		loadingDialog.setWidth(AppConfig.screenWidth - 100);
		loadingDialog.setHeight(80);
		loadingDialog.setY(AppConfig.screenHeight
				- loadingDialog.getHeight() - 50);
		Image[] frames = ImageUtil.rotateAll((Image) AppConfig.imageCache
				.get("loading1"));
		loadingDialog.setFrames(frames);
		loadingDialog.setMode(1);
		loadingDialog.setFontColor(255);
		TaskRunner.addTask(loadingDialog);
		mainContainer.addChild(loadingDialog);
		mainContainer.getLeftKey().setVisible(false);
		mainContainer.getRightKey().setText("\u53d6  \u6d88");
	}

	public void hideSendingProgress() {
		mainContainer.setNavigable(true);
		if (loadingDialog != null) {
			loadingDialog.stop();
			loadingDialog.release();
			loadingDialog = null;
		}
		// The phone-book button is the editor panel's left key, hidden by showSendingProgress.
		phoneBookButton.setVisible(true);
	}

	/**
	 * Same indicator for the picker; it is called from the loader thread, not from a key handler.
	 */
	public void showLoadingProgress() {
		loadingContainer.setNavigable(false);
		loadingDialog = new LoadingIndicator();
		loadingDialog.setText("\u8f7d\u5165\u4e2d...");
		loadingDialog.setX(50);
		loadingDialog.setWidth(AppConfig.screenWidth - 100);
		loadingDialog.setHeight(80);
		loadingDialog.setY(AppConfig.screenHeight
				- loadingDialog.getHeight() - 50);
		Image[] frames = ImageUtil.rotateAll((Image) AppConfig.imageCache
				.get("loading1"));
		loadingDialog.setFrames(frames);
		loadingDialog.setMode(1);
		loadingDialog.setFontColor(255);
		TaskRunner.addTask(loadingDialog);
		loadingContainer.addChild(loadingDialog);
		loadingContainer.getLeftKey().setVisible(false);
		loadingContainer.getRightKey().setText("\u53d6  \u6d88");
	}

	public void hideLoadingProgress() {
		// Clearing the flag first makes any running loader stop at its next contact, whichever
		// thread calls this.
		loadCancelled = false;
		loadingContainer.setNavigable(true);
		if (loadingDialog != null) {
			loadingDialog.stop();
			loadingDialog.release();
			loadingDialog = null;
		}
		loadingContainer.getLeftKey().setVisible(true);
		loadingContainer.getRightKey().setText("\u8fd4  \u56de");
	}

}
