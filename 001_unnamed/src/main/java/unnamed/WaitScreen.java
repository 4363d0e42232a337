package unnamed;

import com.jalnovia.main.PEMidlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * 系统设置表单：2 设置密码保护，4 提示音与免打扰时段，6 验证原密码
 */
public final class WaitScreen extends Form implements CommandListener {
	private int mode;
	private ChoiceGroup onOff = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE, new String[] { "开启", "关闭" }, null);
	private TextField[] fields;
	private ChoiceGroup[] quiet;

	public WaitScreen(int mode) {
		super(mode == 4 ? AppResources.alertAudioLabel : AppResources.passwordProtectLabel);
		this.mode = mode;
		if (mode == 4) {
			this.onOff.setLabel(AppResources.alertAudioLabel);
			this.onOff.setSelectedIndex(PEMidlet.session.isVisible() ? 0 : 1, true);
			append(this.onOff);
			String[] times = { PEMidlet.session.getTime1(), PEMidlet.session.getTime2(), PEMidlet.session.getTime3() };
			this.fields = new TextField[3];
			this.quiet = new ChoiceGroup[3];
			for (int i = 0; i < 3; i++) {
				String[] parts = TextUtils.splitByDelimiter(times[i], " ");
				this.quiet[i] = new ChoiceGroup("免打扰时段" + (i + 1), ChoiceGroup.MULTIPLE, new String[] { "启用" }, null);
				this.quiet[i].setSelectedIndex(0, !parts[0].equals("1"));
				this.fields[i] = new TextField("", parts.length > 1 ? parts[1] : "", 11, TextField.ANY);
				append(this.quiet[i]);
				append(this.fields[i]);
			}
		} else if (mode == 2) {
			this.onOff.setLabel(AppResources.passwordProtectLabel);
			this.onOff.setSelectedIndex(PEMidlet.session.isEnabled() ? 0 : 1, true);
			append(this.onOff);
			this.fields = new TextField[] { new TextField("新密码", "", 16, TextField.PASSWORD), new TextField("确认密码", "", 16, TextField.PASSWORD) };
			append(this.fields[0]);
			append(this.fields[1]);
		} else {
			this.fields = new TextField[] { new TextField("原密码", "", 16, TextField.PASSWORD) };
			append(this.fields[0]);
		}
		addCommand(AppResources.okCommand);
		addCommand(AppResources.cancelCommand);
		setCommandListener(this);
	}

	public WaitScreen(int mode, MainMenu caller) {
		this(mode);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == AppResources.cancelCommand) {
			MainMenu.resultCode = AppResources.layoutMode;
			PEMidlet.instance.setScreen(new MainMenu((byte) 2));
			return;
		}
		if (this.mode == 6) {
			if (this.fields[0].getString().equals(PEMidlet.session.getName())) {
				MainMenu.resultCode = 1;
			} else {
				this.fields[0].setString("");
				PEMidlet.instance.setScreen(new MessageAlert("密码错误", this, AppResources.okCommand, null, null, (byte) 0));
			}
			return;
		}
		if (this.mode == 4) {
			PEMidlet.session.setVisible(this.onOff.getSelectedIndex() == 0);
			String[] times = new String[3];
			for (int i = 0; i < 3; i++) {
				times[i] = (this.quiet[i].isSelected(0) ? "0 " : "1 ") + this.fields[i].getString().trim();
			}
			PEMidlet.session.setTime1(times[0]);
			PEMidlet.session.setTime2(times[1]);
			PEMidlet.session.setTime3(times[2]);
		} else {
			boolean on = this.onOff.getSelectedIndex() == 0;
			String password = this.fields[0].getString();
			if (on && (password.length() == 0 || !password.equals(this.fields[1].getString()))) {
				PEMidlet.instance.setScreen(new MessageAlert("两次输入的密码不一致", this, AppResources.okCommand, null, null, (byte) 0));
				return;
			}
			PEMidlet.session.setEnabled(on);
			PEMidlet.session.setName(on ? password : "");
		}
		boolean failed = new RecordStoreHelper().updateRecord("sys", PEMidlet.session, 1) > 0;
		PEMidlet.instance.setScreen(new MessageAlert(failed ? AppResources.setFailText : AppResources.setOkText, new MainMenu((byte) 2), AppResources.okCommand, null, null, (byte) 0));
	}
}
