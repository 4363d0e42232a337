package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;
import stubs.MusicServer;

/** The online tab's start-up requests and the version check, against the stand-in music store. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetworkTest {

	static MusicServer server;

	@BeforeClass
	public static void start() throws Exception {
		// The emulator's proxy is pointed at whatever port the server reports.
		server = new MusicServer(0);
		Emulator.proxy(server.getPort());
		Phone.startScanned("network");
	}

	static String commands(Displayable d) throws Exception {
		// getCommands is not public on Displayable, so it is read by reflection.
		Method m = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
		m.setAccessible(true);
		Vector v = (Vector) m.invoke(d, new Object[0]);
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			b.append(((Command) v.elementAt(i)).getLabel()).append(' ');
		}
		// Labels in the order the vector holds them, one space apart, e.g. "是 否".
		return b.toString().trim();
	}

	static Form upgradeForm() throws Exception {
		Phone.menu(2, 0);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// Compared by identity with the scene's own form, so any other form shown first
				// does not count.
				return Emulator.current() == MusicAppState.currentScene.upgradeForm;
			}
		}, 30000);
		return MusicAppState.currentScene.upgradeForm;
	}

	@Test
	public void a_onlineTabLoadsTheStartUpInfoAndTheCatalogue() throws Exception {
		Phone.home();
		Phone.press(Emulator.SOFT_RIGHT);
		final ListView catalog = (ListView) Fields.get(MusicAppState.currentScene.onlineChannel, "catalogList");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// Two catalogue rows and the nickname from the start-up info both have to arrive.
				return catalog.getCount() == 2 && "乐迷".equals(MusicAppState.currentScene.upgradeInfo.getNickname());
			}
		}, 30000);
		assertEquals("曲风分类", ((ListItem) catalog.getItemAt(1)).getSubText());
		assertEquals("http://wap.club.example/", RemoteTask.clubUrl);
		assertEquals("20091112", MusicAppState.settingsStore.getString("time"));
		assertTrue(new File(Phone.root, "music/wologo.png").length() > 0);
		assertEquals("0", MusicAppState.currentScene.upgradeInfo.getFlag());
		// With flag "0" no download screen is pushed.
		assertTrue(!(Phone.top() instanceof DownloadScreen));
	}

	@Test
	public void b_aNewerVersionOffersTheUpgrade() throws Exception {
		// Not forced: the form offers 是 and 否, and 否 goes back to the menu.
		server.setVersion("1.40", false);
		Form form = upgradeForm();
		assertEquals("升级提示", form.getTitle());
		assertEquals("是 否", commands(form));
		assertTrue(((javax.microedition.lcdui.StringItem) form.get(0)).getText().indexOf("1.40") != -1);
		Emulator.command("否");
		Phone.waitForTop(MusicMenuScreen.class);
	}

	@Test
	public void c_aForcedUpgradeAllowsOnlyUpgradeOrExit() throws Exception {
		// Sorts last by name because 升级 ends the program, and no test can follow it.
		server.setVersion("1.50", true);
		Form form = upgradeForm();
		assertEquals("强制升级", form.getTitle());
		assertEquals("升级 退出", commands(form));
		Emulator.command("升级");
		Phone.waitForExit();
		assertNotNull(MusicAppState.currentScene.upgradeInfo.getUpdateUrl());
	}
}
