import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

/**
 * The content of the SMS form: the receiver's number, the text and the send button.
 */
public class SmsScreen extends BaseScreen {
	public String text;
	public TextInputItem numberField;

	public SmsScreen(Canvas canvas, MenuListener listener, String text) {
		this.canvas = canvas;
		this.text = text;
		setActionHandler(listener);
	}

	public void onFinish(int view) {
		Vector v = new Vector();
		setBackgroundIndex(-1);
		numberField = ItemFactory.newTextBox("对方手机号码:", "", 20, TextField.PHONENUMBER, canvas);
		numberField.setActionHandler(actionHandler);
		numberField.toggleTermBar(AppMain.display);
		v.addElement(numberField);
		TextItem title = ItemFactory.newTextItem("短信内容:", Fonts.defaultFont, "0");
		title.setColors(0, 0);
		title.setEnabled(false);
		v.addElement(title);
		TextItem body = ItemFactory.newTextItem(text, Fonts.defaultFont, "0");
		body.setColors(0, 0x0000ff);
		body.setAutoWrap(true);
		body.setEnabled(false);
		v.addElement(body);
		LabelButton send = ItemFactory.newActionItem("发送");
		send.setActionHandler(actionHandler);
		send.setColors(0xfefefe, 0);
		v.addElement(send);
		setItems(v, 0);
	}
}
