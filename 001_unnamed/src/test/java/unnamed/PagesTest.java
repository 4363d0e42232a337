package unnamed;

import static org.junit.Assert.assertEquals;

import harness.Emulator;

import java.security.MessageDigest;

import org.junit.Test;

/** The account page (with the phone's MD5) and the help page open in the browser. */
public class PagesTest {

	@Test
	public void accountAndHelpPages() throws Exception {
		Phone.gateway(true);
		Phone.start();
		Phone.settings(1);
		Phone.pick(1);
		// The page URL carries the MD5 of the number followed by "a", as 32 lowercase hex digits.
		byte[] md5 = MessageDigest.getInstance("MD5").digest((Phone.NUMBER + "a").getBytes());
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < md5.length; i++) {
			// OR-ing 0x100 keeps a leading zero: byte 0x0A gives "10a", cut to "0a".
			hex.append(Integer.toHexString((md5[i] & 0xFF) | 0x100).substring(1));
		}
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Phone.urls.size() == 1;
			}
		}, Phone.WAIT);
		assertEquals("http://mail.example/smsmail/page/wap/index.jsp?imsi=" + Phone.NUMBER + "&md=" + hex, Phone.urls.elementAt(0));

		// Two Backs climb from the settings menus to the main menu.
		Emulator.command("返回");
		Emulator.command("返回");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);
		Phone.pick(8);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Phone.urls.size() == 2;
			}
		}, Phone.WAIT);
		assertEquals("http://mail.example/smsmail/servlet/selfservice/ServiceHandler?cmd=help", Phone.urls.elementAt(1));
	}
}
