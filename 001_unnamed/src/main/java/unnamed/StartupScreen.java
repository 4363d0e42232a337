package unnamed;

import com.jalnovia.main.PEMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * 启动时的密码验证
 */
public final class StartupScreen extends Form implements CommandListener {
	public static boolean shown = false;
	private TextField passwordField = new TextField(AppResources.passwordProtectLabel, "", 16, TextField.PASSWORD);

	public StartupScreen() {
		super(AppResources.passwordProtectLabel);
		append(this.passwordField);
		addCommand(AppResources.okCommand);
		addCommand(AppResources.exitCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == AppResources.exitCommand) {
			PEMidlet.instance.quit();
		} else if (command == AppResources.okCommand) {
			if (this.passwordField.getString().equals(PEMidlet.session.getName())) {
				shown = true;
				PEMidlet.instance.setScreen(PEMidlet.instance.openMainScreen());
			} else {
				this.passwordField.setString("");
				PEMidlet.instance.setScreen(new MessageAlert("密码错误", this, AppResources.okCommand, null, null, (byte) 0));
			}
		}
	}
}
