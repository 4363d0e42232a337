package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import harness.Emulator;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.jalnovia.main.PEMidlet;

/** The alert sound and the quiet hours are set and survive a restart. */
public class QuietHoursTest {

	@Test
	public void soundAndQuietHoursAreKept() throws Exception {
		Phone.gateway(true);
		Phone.start();
		Phone.settings(0);
		Phone.pick(0);
		// The form holds two choice groups and the quiet hours text.
		Form form = (Form) Emulator.waitForScreen(WaitScreen.class, Phone.WAIT);
		((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
		((ChoiceGroup) form.get(1)).setSelectedIndex(0, true);
		((TextField) form.get(2)).setString("8:00-9:30");
		Emulator.command("确定");
		Emulator.waitForScreen(MessageAlert.class, Phone.WAIT);
		Phone.waitShown(AppResources.setOkText);

		Phone.restart();
		// Choosing index 1 in the first group leaves isVisible false after the restart.
		assertFalse(PEMidlet.session.isVisible());
		// time1 is the second group's index, a space, then the hours; time2 was not edited and
		// keeps its value.
		assertEquals("0 8:00-9:30", PEMidlet.session.getTime1());
		assertEquals("1 22:30-7:30", PEMidlet.session.getTime2());
		Phone.settings(0);
		Phone.pick(0);
		form = (Form) Emulator.waitForScreen(WaitScreen.class, Phone.WAIT);
		assertEquals(1, ((ChoiceGroup) form.get(0)).getSelectedIndex());
		assertEquals("8:00-9:30", ((TextField) form.get(2)).getString());
	}
}
