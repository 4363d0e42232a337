package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import harness.Emulator;
import stubs.EpgServer;

/**
 * 个人空间's nickname is saved on the server and comes back with the next profile fetch (a new start);
 * its skin tab saves the skin and rebuilds the screens from it, coming back to that tab.
 */
public class ProfileTest {

	@Test
	public void nicknameIsKeptAndSkinReloads() throws Exception {
		EpgServer server = new EpgServer(0);
		Phone.start(server);
		Widget menu = Phone.waitForMenu();
		Emulator.key('4');
		Emulator.key('4');
		Emulator.key('5');
		Widget space = Phone.waitForScreenOtherThan(menu);
		// This scene is kept to tell it apart from the one the skin change builds.
		final ProfileScene profile = (ProfileScene) RequestManager.callback;
		// The nickname field is one RIGHT along; FIRE opens a TextBox.
		Emulator.key('6');
		Emulator.key('5');
		((TextBox) Emulator.waitForScreen(TextBox.class, 20000)).setString("小明");
		Emulator.command("确定");
		Emulator.key(Emulator.SOFT_LEFT);
		assertEquals("昵称已改为小明", Phone.waitForTip(space));
		Phone.waitForNoDialog(space);

		// One more RIGHT reaches the skin tab, index 2, where the left soft key saves the skin and
		// rebuilds.
		Emulator.key('6');
		Emulator.key(Emulator.SOFT_LEFT);
		// Only a new ProfileScene that is back on tab 2 shows the rebuild finished.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return RequestManager.callback instanceof ProfileScene && RequestManager.callback != profile
						&& ((ProfileScene) RequestManager.callback).tabBar.getSelectedIndex() == 2;
			}
		}, 20000);
		// The main menu is built anew as well.
		assertNotSame(menu, Registry.get("epgMenu"));
		assertEquals("", UserInfo.loadUserInfo().channel);

		Emulator.key(Emulator.SOFT_RIGHT);
		Emulator.key(Emulator.SOFT_RIGHT);
		Emulator.key(Emulator.SOFT_LEFT);
		Phone.waitForExit();
		// The nickname is cleared before the restart, so only the server's profile fetch can set
		// it again.
		UserInfo.instance.nickName = null;
		Phone.start(server);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return "小明".equals(UserInfo.instance.nickName);
			}
		}, 20000);
	}
}
