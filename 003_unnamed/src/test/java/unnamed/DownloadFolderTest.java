package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import harness.Emulator;

/** 本地文件 → 选项 → 更改下载目录 picks another card; the choice is saved for the next start. */
public class DownloadFolderTest {

	@Test
	public void downloadFolderChangeIsSaved() throws Exception {
		Phone.start();
		Widget menu = Phone.waitForMenu();
		Phone.option(0);
		Widget files = Phone.waitForScreenOtherThan(menu);
		// Before any change the download root is TV_Client on card e/; the key presses below must
		// move it to the root of card c/.
		assertEquals("file:///e/TV_Client/", DownloadManager.rootPath);
		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.key('8');
		Emulator.key('5');
		Emulator.key('5');
		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.key('5');
		// The new root is checked twice: in the running manager's field and in what loadUserInfo
		// reads back from storage.
		assertEquals("file:///c/", DownloadManager.rootPath);
		assertEquals("file:///c/", UserInfo.loadUserInfo().remark);
		// Choosing card c/ also makes a temp folder there.
		assertTrue(new File(Phone.FILES, "c/temp").isDirectory());
		FileEntry downloaded = (FileEntry) ((TabBar) Phone.child(files, TabBar.class)).getActiveChild().getTag();
		assertEquals("file:///c/", downloaded.getAbsolutePath());
	}
}
