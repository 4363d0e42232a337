package unnamed;

import com.jalnovia.main.PEMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * 选择要把邮件移动到的信箱：收件箱或本地文件夹
 */
public final class ChooserScreen extends List implements CommandListener {
	private MailSummary[] mails;
	private int fromBox;
	private Command backCommand;
	private Displayable parent;
	private int[] boxes;

	public ChooserScreen(int mode, Account account, MailSummary[] mails, int fromBox, Command backCommand, Displayable parent, Command okCommand) {
		super(AppResources.moveCommand.getLabel(), List.IMPLICIT);
		this.mails = mails;
		this.fromBox = fromBox;
		this.backCommand = backCommand;
		this.parent = parent;
		int count = PEMidlet.folders == null ? 0 : PEMidlet.folders.length;
		this.boxes = new int[count + 1];
		int n = 0;
		if (fromBox != 1) {
			append(AppResources.inboxName, null);
			this.boxes[n++] = 1;
		}
		for (int i = 0; i < count; i++) {
			if (11 + PEMidlet.folders[i].getId() != fromBox) {
				append(PEMidlet.folders[i].getName(), null);
				this.boxes[n++] = 11 + PEMidlet.folders[i].getId();
			}
		}
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == this.backCommand) {
			PEMidlet.instance.setScreen(this.parent);
		} else if (getSelectedIndex() >= 0) {
			BatchTask.moveMails(this.mails, this.boxes[getSelectedIndex()]);
			PEMidlet.instance.setScreen(new MailListScreen(this.fromBox));
		}
	}
}
