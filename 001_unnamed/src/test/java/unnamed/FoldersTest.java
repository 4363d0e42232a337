package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** J26: local folders are made, kept over a restart, renamed, opened and deleted after a confirmation. */
public class FoldersTest {

	private static List folders() throws Exception {
		for (int i = 0; i < 6; i++) {
			Emulator.key(Emulator.DOWN);
		}
		Emulator.key(Emulator.FIRE);
		return (List) Emulator.waitForScreen(FolderScreen.class, 10000);
	}

	private static List enter(String name) throws Exception {
		TextBox box = (TextBox) Emulator.waitForScreen(NameInputBox.class, 5000);
		box.setString(name);
		Emulator.command("确定");
		return (List) Emulator.waitForScreen(FolderScreen.class, 5000);
	}

	@Test
	public void foldersLiveOnTheirOwn() throws Exception {
		Phone.gateway(true);
		Phone.start();
		folders();
		Emulator.command("新建文件夹");
		assertEquals("Work", enter("Work").getString(0));

		Phone.restart();
		Emulator.key(Emulator.FIRE);
		List list = (List) Emulator.waitForScreen(FolderScreen.class, 10000);
		assertEquals(1, list.size());
		assertEquals("Work", list.getString(0));

		Emulator.command("重命名");
		assertEquals("Work", ((TextBox) Emulator.waitForScreen(NameInputBox.class, 5000)).getString());
		assertEquals("Home", enter("Home").getString(0));

		Emulator.command("打开");
		Emulator.waitForScreen(MailListScreen.class, 5000);
		assertEquals(12, MailListScreen.viewMode);
		Thread.sleep(300);
		Phone.waitShown("Home");
		Emulator.command("返回");
		Emulator.waitForScreen(FolderScreen.class, 5000);

		Emulator.command("删除");
		Emulator.waitForScreen(ConfirmScreen.class, 5000);
		Emulator.command("确定");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() instanceof FolderScreen && ((List) Emulator.current()).size() == 0;
			}
		}, 5000);
		assertEquals(null, new RecordStoreHelper().loadSubdirs(Phone.ADDRESS));
	}
}
