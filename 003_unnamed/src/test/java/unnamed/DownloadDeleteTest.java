package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

import harness.Emulator;

/** 删除 in the download manager asks first, then drops the download and its partial file. */
public class DownloadDeleteTest {

	@Test
	public void deleteAsksThenRemovesTheDownload() throws Exception {
		Phone.start();
		Widget manager = Phone.downloadAndOpenManager();
		// The left soft key opens options. The 8, 8, 5 presses reach and pick 删除.
		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.key('8');
		Emulator.key('8');
		Emulator.key('5');
		assertEquals("删除下载任务 101.3gp ！ 是否继续？", Phone.waitForDialog(manager).getText().trim());
		Emulator.key(Emulator.SOFT_LEFT);
		// Confirming leaves no task list at all (null, not empty) and removes the partial .do
		// file.
		assertNull(DownloadManager.getTasks());
		assertFalse(new File(Phone.FILES, "e/TV_Client/101.3gp.do").exists());
	}
}
