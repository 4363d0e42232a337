package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;

/** 功能菜单 → 更多功能: settings, help, about, factory reset. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.startScanned("settings");
		// The folder browser can only step into folders that exist.
		new File(Phone.root, "lyrics").mkdir();
		new File(Phone.root, "down").mkdir();
	}

	@Test
	public void a_settingsStoreTheFoldersAndTheBacklight() throws Exception {
		Phone.menu(1, 0);
		Phone.waitForTop(SettingsScreen.class);
		Phone.open(Phone.list(), 0);
		// Choosing c:/ and then lyrics/ is saved as "/c:/lyrics/", with a leading slash.
		Phone.browse(new String[] { "c:/", "lyrics/" });
		Phone.open(Phone.list(), 1);
		Phone.browse(new String[] { "c:/", "down/" });
		Phone.open(Phone.list(), 2);
		Phone.press(Emulator.SOFT_LEFT);
		Phone.alert("设置成功");
		RecordDatabase stored = new RecordDatabase("setting");
		assertEquals("/c:/lyrics/", stored.getString("songtip"));
		assertEquals("/c:/down/", stored.getString("downloadpath"));
		assertEquals(1, stored.getInt("backlight"));
		// The music root follows the folder saved as songtip.
		assertEquals("/c:/lyrics/", MusicAppState.musicRootPath);
		assertTrue(MusicAppState.selectionMode);
	}

	static String form() throws Exception {
		Form f = (Form) Emulator.waitForScreen(Form.class, 30000);
		// Joins the form's title and its first item with ':'.
		return f.getTitle() + ":" + ((StringItem) f.get(0)).getText();
	}

	@Test
	public void b_helpAndAbout() throws Exception {
		Phone.menu(1, 1);
		assertTrue(form().startsWith("帮助中心:欢迎使用手机音乐！"));
		Emulator.command("返回");
		Phone.menu(1, 2);
		assertEquals("关于:手机音乐v1.30\nbuild：20091112", form());
		Emulator.command("返回");
	}

	@Test
	public void c_factoryResetDeletesTheStoresAndExits() throws Exception {
		Phone.menu(1, 3);
		Phone.form("恢复出厂设置");
		Emulator.command("是");
		Phone.waitForExit();
		String[] stores = RecordStore.listRecordStores();
		// MIDP returns null when no record store exists, so both null and an empty array count as
		// none.
		assertTrue(stores == null || stores.length == 0);
		// After the reset a fresh "setting" store reads firststart as -1, the same as before the
		// first scan.
		assertEquals(-1, new RecordDatabase("setting").getInt("firststart"));
	}
}
