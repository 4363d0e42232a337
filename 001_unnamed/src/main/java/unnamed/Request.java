package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 短信：发送一条短信；无参数时在推送端口上收听推送短信，交给 ResponseParser 处理
 */
public final class Request implements Runnable {
	public static final int PUSH_PORT = 16688;
	private String number;
	private int port;
	private String text;

	public Request() {
		new Thread(this).start();
	}

	public Request(String number, int port, String text) {
		this.number = number;
		this.port = port;
		this.text = text;
	}

	/** Sends the message; 0 when it was sent. */
	public final int execute() {
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open("sms://" + this.number + (this.port > 0 ? ":" + this.port : ""));
			TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(this.text);
			conn.send(message);
			return 0;
		} catch (Exception e) {
			return -1;
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public final void run() {
		try {
			MessageConnection conn = (MessageConnection) Connector.open("sms://:" + PUSH_PORT);
			while (true) {
				Message message = conn.receive();
				if (message instanceof TextMessage) {
					new ResponseParser(new ByteArrayInputStream(((TextMessage) message).getPayloadText().getBytes())).run();
				}
			}
		} catch (Exception e) {
		}
	}
}
