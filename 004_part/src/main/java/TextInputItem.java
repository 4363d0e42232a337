import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * An input field (type 8): selecting it opens the phone's text box; its caption is the text entered.
 */
public class TextInputItem extends UiItem implements CommandListener {
	public String title;
	public int maxSize;
	public int constraints;
	public Canvas canvas;
	private TextBox textBox;
	private javax.microedition.lcdui.Command okCommand = new javax.microedition.lcdui.Command("确定", javax.microedition.lcdui.Command.OK, 1);
	private javax.microedition.lcdui.Command cancelCommand = new javax.microedition.lcdui.Command("取消", javax.microedition.lcdui.Command.CANCEL, 1);

	public TextInputItem(String title, String text, int maxSize, int constraints, Canvas canvas) {
		super(0, 22, 0, 0);
		this.title = title;
		this.caption = text;
		this.maxSize = maxSize;
		this.constraints = constraints;
		this.canvas = canvas;
		type = 8;
	}

	/** Keeps the display on which the text box is shown. */
	public void toggleTermBar(Display display) {
		this.display = display;
	}

	public void onKey(int key) {
		if (key == 5) {
			textBox = new TextBox(title, caption, maxSize, constraints);
			textBox.addCommand(okCommand);
			textBox.addCommand(cancelCommand);
			textBox.setCommandListener(this);
			display.setCurrent(textBox);
		}
	}

	public void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
		if (c == okCommand) {
			caption = textBox.getString();
		}
		display.setCurrent(canvas);
	}

	public void drawItem(Graphics g) {
		Font font = defaultFont;
		int h = font.getHeight();
		g.setFont(font);
		g.setColor(0);
		g.drawString(title, bounds[0], bounds[1], Graphics.LEFT | Graphics.TOP);
		g.setColor(selected ? 0xff6f11 : 0x999999);
		g.drawRect(bounds[0], bounds[1] + h + 2, getItemWidth() - 1, h + 4);
		g.setColor(0);
		g.drawString(caption, bounds[0] + 3, bounds[1] + h + 4, Graphics.LEFT | Graphics.TOP);
	}

	public int getItemWidth() {
		return BaseScreen.bottomMargin;
	}

	public int getItemHeight() {
		return defaultFont.getHeight() * 2 + 8;
	}
}
