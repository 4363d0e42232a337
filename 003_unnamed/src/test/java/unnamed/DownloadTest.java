package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.junit.Test;

import harness.Emulator;
import stubs.EpgServer;

/**
 * A programme's download runs in the background, is paused and started again from the download
 * manager (the server sees the download go on from a Range), ends with the server's bytes, and shows in 本地文件.
 */
public class DownloadTest {

	@Test
	public void downloadPausesResumesAndEndsWithTheServersBytes() throws Exception {
		EpgServer server = new EpgServer(0);
		Phone.start(server);
		Widget manager = Phone.downloadAndOpenManager();
		DownloadTask task = (DownloadTask) ((ListView) Phone.child(manager, ListView.class)).getActiveChild().getTag();
		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.key('8');
		Emulator.key('5');
		// The pause must show in the task's state at once, before any file is checked.
		assertEquals(3, task.getState());
		File partial = new File(Phone.FILES, "e/TV_Client/101.3gp.do");
		// the download thread leaves its loop at its next write: nothing to wait on but time
		Thread.sleep(1000);
		// A paused file keeps its size over a whole second.
		long paused = partial.length();
		Thread.sleep(1000);
		assertEquals(paused, partial.length());
		// It must hold some bytes but fewer than 200 KiB, so the pause came before the end.
		assertTrue(paused > 0 && paused < 200 * 1024);

		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.key('5');
		// The task list turns null once the last download has ended.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return DownloadManager.getTasks() == null;
			}
		}, 20000);
		assertArrayEquals(EpgServer.media("101.3gp"), read(new File(Phone.FILES, "e/TV_Client/101.3gp")));
		// The last Range header must not be "bytes=0-": the resume asks from an offset, yet the
		// file still equals the server's bytes.
		Vector ranges = server.getRanges();
		String resumed = (String) ranges.lastElement();
		assertTrue(ranges.toString(), resumed.startsWith("bytes=") && !resumed.equals("bytes=0-"));

		Emulator.key(Emulator.SOFT_RIGHT);
		Phone.waitForScreenOtherThan(manager);
		Widget downloaded = ((TabBar) Phone.child(GameCanvas.currentScreen, TabBar.class)).getActiveChild();
		assertEquals("101.3gp", Phone.rows((ListView) Phone.child(downloaded, ListView.class)));
	}

	/**
	 * Reads the whole file into an array sized from its length. read may return fewer bytes than
	 * asked, so the loop goes on until the array is full.
	 */
	private static byte[] read(File file) throws Exception {
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		for (int n = 0; n < data.length; n += in.read(data, n, data.length - n)) {
		}
		in.close();
		return data;
	}
}
