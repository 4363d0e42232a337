/*
 * Shows a progress screen for one network action held in a NetworkTask, and runs that action on a
 * worker thread. The constructor sets the text, adds a cancel command and starts the thread. run()
 * picks the work by the session's action code and calls PushMailClient. It then checks the
 * client's error code and status text through checkResponse and moves to the next screen. The
 * client reports progress back through onValue. The cancel command stops the client and clears
 * ResponseParser.pendingEntries, which run() also fills and clears.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * The Class ProgressForm.
 */
final class ProgressForm extends PagedMessageCanvas
implements StringCallback, Runnable {

	/** The current thread. */
	private Thread worker;
	
	/**
	 * Created with this form as its callback, so the client's progress text reaches onValue.
	 */
	private PushMailClient client;
	
	/**
	 * Supplies the action code, title, message, lock and flow state. For some actions it also
	 * supplies the download arguments and the screen to refresh.
	 */
	private NetworkTask session;

	/**
	 * Instantiates a new progress form.
	 * 
	 * @param session the session holding the requested action
	 */
	public ProgressForm(NetworkTask session) {
		super("", "");
		this.session = session;
		// The client must exist before the worker starts, since both run() and commandAction use
		// it.
		client = new PushMailClient(this);

		// Only action 1 gets its title and message set here; every other action shows whatever the
		// session already holds.
		switch (session.getAction()) {
		case 1:
			session.setTitle("登录");
			session.setMessage("正在登录，请等待...");
			break;
		}
		this.show(session.getTitle(), session.getMessage());

		addCommand(AppResources.cancelCommand);

		// run() executes on this new thread, so the network work does not block the code that
		// built the form.
		if (worker == null) {
			worker = new Thread(this);
		}
		worker.start();
	}

	public final void commandAction(final Command c, final Displayable d) {
		if (c == AppResources.cancelCommand) {
			System.out.println("cancel pressed");
			show(session.getTitle(), "操作取消中...");
			client.cancel();
			// Clears the shared queue that the mail check in run() adds to.
			ResponseParser.pendingEntries.removeAllElements();

			// In flow state 1 the previous screen returns at once; otherwise the worker thread
			// chooses the next screen once the client call returns.
			if (session.getFlowState() == 1) {
				PEMidlet.showScreen(PEMidlet.instance.getLastScreen());
			}
		}
	}

	/**
	 * Runs the operation selected by the session's action.
	 */
	public final void run() {
		// Holding the session lock keeps this work from overlapping any other code that
		// synchronizes on the same lock.
		synchronized (session.getLock()) {
			try {
				TextUtils.sleepMillis(500);
				// Actions 0 to 8 become a screen type for scroll(). For example, action 6 gives
				// type 10, which opens the folder screen after the account check, and action 5
				// gives type 7, a mail list.
				switch (session.getAction()) {
				case 0:
					this.scroll(5);
					break;

				case 1:
					scroll(1);
					break;

				case 2:
					scroll(2);
					break;

				case 3:
					scroll(3);
					break;

				case 4:
					scroll(4);
					break;

				case 5:
					scroll(7);
					break;

				case 6:
					scroll(10);
					break;

				case 7:
					scroll(8);
					break;

				case 8:
					scroll(9);
					break;

				case 9:
				{
					// check for mail
					ResponseParser.pendingEntries.addElement("emn");
					// The "emn" entry is queued before the request and removed again if the
					// response check fails.
					int newMails = client.receiveNewMails();

					if (!checkResponse(client.getErrorCode(), client.getSessionKey())) {
						PEMidlet.showScreen(PEMidlet.instance.getCurrentScreen());
						ResponseParser.pendingEntries.removeAllElements();
						break;
					}

					// The count goes to the midlet either way. When it is above zero, the
					// refreshable screen is refreshed and no new screen is set.
					PEMidlet.instance.notifyNewMail(newMails);
					if (newMails > 0) {
						if (session.getRefreshable() != null)
							session.getRefreshable().refresh();
						break;
					}
					// With no new mail, a last screen that is a mail list is rebuilt as
					// MailListScreen(1), any other last screen is reshown, and with none the main
					// menu opens.
					if (PEMidlet.instance.getLastScreen() != null) {
						if (PEMidlet.instance.getLastScreen() instanceof MailListScreen) {
							PEMidlet.instance.setScreen(new MailListScreen(1));
							break;
						}
						PEMidlet.instance.setScreen( PEMidlet.instance.getLastScreen());
						break;
					}					
					PEMidlet.instance.setScreen(new MainMenuScreen());
					break;
				}

				case 10:
				{
					// Load all messages in Outbox folder
					MailSummary[] mails = PEMidlet.getMailsInFolder(2, null);
					// Holds one loaded mail per Outbox summary, in the same order as the
					// summaries.
					MailAccount[] accounts = new MailAccount[mails.length];
					for (int i = 0; i < mails.length; i++) {
						MailAccount mail = MailCodec.loadMail(mails[i]);
						accounts[i] = mail;						
					}

					int sentMailCount = client.sendMails(accounts);
					if (!checkResponse(client.getErrorCode(), client.getSessionKey())) {
						PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
						break;
					}

					// A positive count reports the number sent, so 2 gives the success text with
					// 2. It then opens mail list mode 4 if that was the view mode, and the main
					// menu otherwise.
					if (sentMailCount > 0) {
						SystemAlert.showInfo("成功发送" + sentMailCount + "封邮件");
						System.out.println(MailListScreen.viewMode);
						if(MailListScreen.viewMode == 4)
						{
							PEMidlet.instance.setScreen(new MailListScreen(4));
						}else
							PEMidlet.instance.setScreen(new MainMenuScreen());
					} else {

						int errorCode = client.getErrorCode();
						String errorDesc;
						// Negative codes get their own text. A non-negative code shows the generic
						// failure unless the client was cancelled, in which case nothing is shown.
						if (errorCode < 0) {
							errorDesc = describeError(errorCode);
							SystemAlert.showInfo(errorDesc);
						} else if (!client.isCancelled())
							SystemAlert.showInfo("发送失败");
						
						PEMidlet.instance.setScreen(new MainMenuScreen());
					}
					break;
				}

				case 11:
				{
					// The arguments hold the mail at index 0 and the wanted part at index 1. A
					// missing or empty vector ends the action with no screen change.
					if (session.getDownloadArgs() == null || session.getDownloadArgs().size() <= 0)
						break;

					MailAccount mailId = (MailAccount)session.getDownloadArgs().elementAt(0);
					PushMailConfig part = (PushMailConfig)session.getDownloadArgs().elementAt(1);
					int ret = client.fetchAttachment(mailId, part);

					if (!checkResponse(client.getErrorCode(), client.getSessionKey())) {
						PEMidlet.showScreen(PEMidlet.instance.getCurrentScreen());
						break;
					}

					// A return of 0 counts as a successful download.
					if (ret == 0) {
						SystemAlert.showInfo("下载附件成功");
						if (session.getRefreshable() != null)
							session.getRefreshable().refresh();
					} else {
						SystemAlert.showInfo("下载附件失败");

						if (PEMidlet.instance.getLastScreen() != null) {
							PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
							break;
						}
						PEMidlet.instance.setScreen(new MainMenuScreen());
					}
				}
				break;
				}
			} catch (Exception ex) {
				// Any exception lands here. -888 matches no code in describeError, so the
				// unknown-error text is shown before the last screen returns.
				ex.printStackTrace();
				String errorDesc;

				ResponseParser.pendingEntries.removeAllElements();
				errorDesc = describeError(-888);
				SystemAlert.showInfo(errorDesc);
				PEMidlet.showScreen(PEMidlet.instance.getLastScreen());
			}
		}
	}

	/**
	 * Shows the progress text reported by the client; anything up to the
	 * first colon is left out.
	 * 
	 * @param s the progress text
	 */
	public final void onValue(final String s) {
		// Empty text is ignored. For "step:Connecting" the colon is at index 4, so "Connecting" is
		// shown.
		if (s.length() > 0) {
			int start;

			start = s.indexOf(":");
			if (start >= 0) {
				this.show(session.getTitle(), s.substring(start + 1));
			} else {
				this.show(session.getTitle(), s);
			}
		}
	}

	/**
	 * Checks the account, then opens the requested screen.
	 * 
	 * @param scrollType the screen to open
	 */
	private void scroll(final int scrollType) {
		// Each action from 0 to 8 checks the account first. Only a passing response with error
		// code 0 opens a new screen.
		client.checkAccount();
		if (!checkResponse(client.getErrorCode(), client.getSessionKey())) {
			PEMidlet.showScreen(PEMidlet.instance.getCurrentScreen());
			return;
		}

		if (client.getErrorCode() == 0) {
			// The first successful check flips the stored login state from 0 to 1, flags new mail
			// and saves the account.
			if (PEMidlet.mailAccount.getLoginState() == 0) {
				PEMidlet.hasNewMail = true;
				PEMidlet.mailAccount.setLoginState((byte) 1);				
				PEMidlet.saveAccount();
			}
			if (scrollType == 5) {
				ComposeForm f = new ComposeForm(null, 10);
				PEMidlet.instance.setScreen(f);
			}else if (scrollType == 10) { //本地文件夹
				FolderScreen folderScreen = new FolderScreen();
				PEMidlet.instance.setScreen(folderScreen);
			}
			else if (scrollType == 8) {//设置
				MainMenu mainMenu = new MainMenu((byte) 0);
				PEMidlet.instance.setScreen(mainMenu);
			}
			else if (scrollType == 9) {//帮助
				// Type 9 opens a help page instead of setting a screen.
				PEMidlet.openUrl("http://mail.example/smsmail/servlet/selfservice/ServiceHandler?cmd=help");
			}else {
				// Types 1 to 4 and 7 all become a MailListScreen of that type.
				MailListScreen scroller = new MailListScreen(scrollType);
				PEMidlet.instance.setScreen(scroller);	
			}							
		} else {
			// A positive error code that passed checkResponse just reshows the current screen.
			PEMidlet.showScreen(PEMidlet.instance.getCurrentScreen());
		}
	}	

	/**
	 * Check response.
	 * 
	 * @param respCode the resp code
	 * @param sCode the protocol status text
	 * 
	 * @return true, if successful
	 */
	private boolean checkResponse(int respCode, String sCode) {
		String errorDesc = null;
		// Upper-casing lets the prefix checks below match status text in any letter case.
		sCode = sCode.toUpperCase();
		// Negative codes are client errors. -4 is described from the status text as an
		// authentication code; any other is described from the code alone.
		if (respCode < 0) {
			if (respCode == -4)
				errorDesc = this.describeAuthCode(sCode);
			else
				errorDesc = this.describeError(respCode);
		} else if (sCode != null) {
			// Check the protocol response
			if (sCode.startsWith("BAD")) {
				errorDesc = "未知命令或无效参数";
			} else if (sCode.startsWith("BYE")) {
				errorDesc = "服务器无法提供服务";
			} else if (sCode.startsWith("O")) {
				// For status text starting with O: ending in 001 shows an upgrade prompt and
				// always fails the check, and ending in 002 offers an upgrade but passes. Any
				// other O text passes and flags new mail.
				if (sCode.endsWith("001")) {
					ScreenLoader loader = new ScreenLoader("软件升级", "此版本软件已过期，请升级软件");
					if (loader.startAndWait())
						PEMidlet.openUrl("http://mail.example/smsmail/servlet/selfservice/ServiceHandler?cmd=downloadweb&vendor=9&model=9000");
					return false;
				}
				if (sCode.endsWith("002")) {
					ScreenLoader loader = new ScreenLoader("软件升级", "已经存在新版本，是否现在升级？");
					if (loader.startAndWait())
						PEMidlet.openUrl("http://mail.example/smsmail/servlet/selfservice/ServiceHandler?cmd=downloadweb&vendor=9&model=9000");
					PEMidlet.hasNewMail = true;
					return true;
				}
				PEMidlet.hasNewMail = true;
			} else if (sCode.startsWith("N")) {
				// Status text starting with N, such as "NO 104", is described by its last three
				// characters.
				errorDesc = this.describeAuthCode(sCode);
			}
		}

		// Any non-empty description is shown and fails the check; no description passes.
		if(errorDesc != null && errorDesc.length() > 0 )		
		{
			SystemAlert.showInfo(errorDesc);	
			return false;
		}
		return true;
	}

	/**
	 * Maps client error codes to display text. -3 and -6 both yield the cannot-connect text
	 * because the first test sends them straight there, and every unlisted code gives the
	 * unknown-error text.
	 */
	private static String describeError(final int err) {
		if (err == -1)
			return "网络连接错误";
		if (err != -6 && err != -3) {
			if (err == -2)
				return "读取数据错误";
			if (err == -3)
				return "网络错误";
			if (err == -102)
				return "移动邮件错误";
			if (err == -11)
				return "发送邮件失败";
			if (err == -4)
				return "帐户验证失败";
			return "未知错误";
		}
		return "无法连接服务器";
	}

	/**
	 * Matches only on the ending of the status text, so "NO 005" and "NO005" map alike. Unmatched
	 * endings give the server-error text.
	 */
	private static String describeAuthCode(final String authCode) {
		if (authCode.endsWith("001"))
			return "认证失败，系统忙";
		if (authCode.endsWith("002"))
			return "服务器错误";
		if (authCode.endsWith("003"))
			return "认证失败，系统忙";
		if (authCode.endsWith("004"))
			return "用户IMSI号码错误";
		if (authCode.endsWith("005"))
			return "认证失败，系统忙";
		if (authCode.endsWith("006"))
			return "用户卡状态异常，如用户卡欠费停、或者销户状态";
		if (authCode.endsWith("007"))
			return "认证失败，系统忙";
		if (authCode.endsWith("008"))
			return "用户换卡，提示用户";
		if (authCode.endsWith("101"))
			return "已注册，未配置";
		if (authCode.endsWith("102"))
			return "未注册，已配置";
		if (authCode.endsWith("103")) {
			// The result of this call is not used, and the text returned is the same as for 001.
			PEMidlet.isDeviceReported();
			return "认证失败，系统忙";
		}
		if (authCode.endsWith("104") || authCode.endsWith("100")) {
			// Codes 100 and 104 ask whether to subscribe. The answer, then isPhoneVerified(),
			// choose between the sent, send-failed and not-opened texts.
			ScreenLoader loader = new ScreenLoader("开通套餐", "您现在尚未开通手机邮箱业务，是否开通手机邮箱收费套餐？");
			if (loader.startAndWait()) {
				if (PEMidlet.isPhoneVerified())
					return "开通短信已发送";
				return "发送开通短信失败";
			}
			return "未开通帐户";
		}
		if (authCode.endsWith("105"))
			return "当前套餐不包含pushmail功能，请开通手机邮箱收费套餐。";

		return "服务器错误";		
	}
}
