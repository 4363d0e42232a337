import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Commands of the SMS form: sends the text to the number entered (WMA) and shows the
 * detail's "sent" (3) or "failed" (6) view.
 */
public final class SmsHandler implements MenuListener, Runnable {
	private Command sendCommand = new Command("发送", 1, 1);
	private Command backCommand = new Command("返回", 3, 1);
	private MainScreen form;

	public SmsHandler(MainScreen form) {
		this.form = form;
		form.handleEvent(this);
		form.setDefaultFont(Fonts.defaultFont);
		form.getButtonManager().setColors(0, 0xffffff);
	}

	public void onItemSelected(Command command) {
		if (command == sendCommand) {
			onItemChanged(form.mainPanel.getFocusedItem(), 6);
		}
		if (command == backCommand) {
			AppMain.display.setCurrent(AppMain.settingsForm);
		}
	}

	/** The send button (5) or the send command (6). */
	public void onItemChanged(UiItem item, int action) {
		if (action == 5 || action == 6) {
			WaitScreen.loadingText = "正在发送短信";
			AppMain.showLoginForm(form);
			new Thread(this).start();
		}
	}

	public void run() {
		MessageConnection connection = null;
		try {
			connection = (MessageConnection) Connector.open("sms://" + form.mainPanel.numberField.getCaption());
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(form.mainPanel.text);
			connection.send(message);
			AppMain.showSettingsForm(3);
		} catch (Exception e) {
			e.printStackTrace();
			AppMain.showSettingsForm(6);
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public void refreshItem() {
		form.getButtonManager().clear();
		form.addButton(sendCommand);
		form.addButton(backCommand);
	}
}
