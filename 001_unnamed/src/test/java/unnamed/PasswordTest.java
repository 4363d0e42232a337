package unnamed;

import harness.Emulator;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** A password set in the settings is asked at the next start; a wrong one is refused. */
public class PasswordTest {

	/**
	 * The password field is the first item of the current form.
	 */
	private static void enter(String password) throws Exception {
		TextField field = (TextField) ((Form) Emulator.current()).get(0);
		field.setString(password);
		Emulator.command("确定");
	}

	private static void refused() throws Exception {
		Emulator.waitForScreen(MessageAlert.class, Phone.WAIT);
		Phone.waitShown("密码错误");
		Emulator.command("确定");
	}

	@Test
	public void passwordIsAskedAtStart() throws Exception {
		Phone.gateway(true);
		Phone.start();
		Phone.settings(0);
		Phone.pick(1);
		// The form holds a choice, then the new password and its repeat.
		Form form = (Form) Emulator.waitForScreen(WaitScreen.class, Phone.WAIT);
		((ChoiceGroup) form.get(0)).setSelectedIndex(0, true);
		((TextField) form.get(1)).setString("1234");
		((TextField) form.get(2)).setString("1234");
		Emulator.command("确定");
		Emulator.waitForScreen(MessageAlert.class, Phone.WAIT);
		Phone.waitShown(AppResources.setOkText);

		Phone.restart();
		// With a password set, the program stops on StartupScreen to ask for it.
		Emulator.waitForScreen(StartupScreen.class, Phone.WAIT);
		enter("0000");
		refused();
		// After a refusal the same screen asks again.
		Emulator.waitForScreen(StartupScreen.class, Phone.WAIT);
		enter("1234");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);

		// changing it asks for the old one first
		Phone.settings(0);
		Phone.pick(1);
		// With a password set, the form first asks only for the old one.
		Emulator.waitForScreen(WaitScreen.class, Phone.WAIT);
		enter("9999");
		refused();
		Emulator.waitForScreen(WaitScreen.class, Phone.WAIT);
		enter("1234");
		// The right old password opens the full three-item form.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() instanceof WaitScreen && ((Form) Emulator.current()).size() == 3;
			}
		}, Phone.WAIT);
	}
}
