package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Local folders are made, kept over a restart, renamed, opened and deleted after a confirmation. */
public class FoldersTest {

	/**
	 * Six DOWN presses from the first main menu entry reach the folders entry.
	 */
	private static List folders() throws Exception {
		for (int i = 0; i < 6; i++) {
			Emulator.key(Emulator.DOWN);
		}
		Emulator.key(Emulator.FIRE);
		return (List) Emulator.waitForScreen(FolderScreen.class, Phone.WAIT);
	}

	private static List enter(String name) throws Exception {
		TextBox box = (TextBox) Emulator.waitForScreen(NameInputBox.class, Phone.WAIT);
		box.setString(name);
		Emulator.command("确定");
		return (List) Emulator.waitForScreen(FolderScreen.class, Phone.WAIT);
	}

	@Test
	public void foldersLiveOnTheirOwn() throws Exception {
		Phone.gateway(true);
		Phone.start();
		folders();
		Emulator.command("新建文件夹");
		// A new folder shows in the list under the name typed.
		assertEquals("Work", enter("Work").getString(0));

		Phone.restart();
		// One FIRE after the restart opens the folders again, so the menu comes back on the entry
		// it was left on.
		Emulator.key(Emulator.FIRE);
		List list = (List) Emulator.waitForScreen(FolderScreen.class, Phone.WAIT);
		assertEquals(1, list.size());
		assertEquals("Work", list.getString(0));

		Emulator.command("重命名");
		// Rename starts from the folder's current name.
		assertEquals("Work", ((TextBox) Emulator.waitForScreen(NameInputBox.class, Phone.WAIT)).getString());
		assertEquals("Home", enter("Home").getString(0));

		Emulator.command("打开");
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		// 12 is the view mode of a local folder, where the inbox has 1.
		assertEquals(12, MailListScreen.viewMode);
		Phone.waitShown("Home");
		Phone.command("返回");
		Emulator.waitForScreen(FolderScreen.class, Phone.WAIT);

		Emulator.command("删除");
		Emulator.waitForScreen(ConfirmScreen.class, Phone.WAIT);
		Emulator.command("确定");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() instanceof FolderScreen && ((List) Emulator.current()).size() == 0;
			}
		}, Phone.WAIT);
		// With no folders left, loadSubdirs gives null, not an empty array.
		assertEquals(null, new RecordStoreHelper().loadSubdirs(Phone.ADDRESS));
	}
}
