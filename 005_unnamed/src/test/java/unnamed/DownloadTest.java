package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;
import stubs.MusicServer;

/** 本地音乐 → 下载管理: a download ordered from the catalogue, paused, resumed, viewed and deleted. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadTest {

	static MusicServer server;
	static DownloadInfo task;

	@BeforeClass
	public static void start() throws Exception {
		server = new MusicServer(0);
		server.setPaying(true);
		// 1 KB each 5 s: time to pause midway however slow the machine is
		server.setSlow(5000);
		Emulator.proxy(server.getPort());
		Phone.startScanned("download");
		// OnlineTest's statics point at this server and catalogue before its helpers are used
		// here.
		OnlineTest.server = server;
		OnlineTest.catalog = (ListView) Fields.get(MusicAppState.currentScene.onlineChannel, "catalogList");
	}

	/** From the player: 我的音乐 → 本地音乐 → 下载管理. */
	static ListView manager() throws Exception {
		new BrowserTest().local();
		Phone.open(Phone.list(), 1);
		Phone.waitForTop(ListPanel.class);
		ListView tasks = Phone.list();
		Phone.open(tasks, tasks.getModel().indexOf(task));
		return tasks;
	}

	static byte[] read(File f) throws Exception {
		byte[] b = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		in.read(b);
		in.close();
		return b;
	}

	static void waitStatus(final int status) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return task.getStatus() == status;
			}
		}, 60000);
	}

	@Test
	public void a_orderedDownloadPausesResumesWithRangeAndEndsInTheLibrary() throws Exception {
		PurchaseTest.order("整曲下载");
		Phone.alert("音乐添加成功");
		task = (DownloadInfo) MusicAppState.bootstrap.getQueue().get(0);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return task.getDownloaded() > 0;
			}
		}, 30000);
		manager();
		Phone.option("暂停/下载");
		waitStatus(4);
		// the rest comes at once
		server.setSlow(0);
		long at = task.getDownloaded();
		// The pause must land strictly inside the file for the range check below.
		assertTrue(at > 0 && at < task.getTotalLength());
		assertEquals(4, task.getStatus());
		// the lyric task starts when the song pauses; resume once the downloader is idle again
		final Downloader downloader = (Downloader) Fields.get(MusicAppState.bootstrap, "player");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return downloader.getState() == 0;
			}
		}, 60000);
		// the lyric task took the selection of the list when it started: pick the song again
		ListView tasks = Phone.list();
		Phone.open(tasks, tasks.getModel().indexOf(task));
		Phone.option("暂停/下载");
		waitStatus(5);
		// The resumed request starts at the byte count reached at the pause, e.g. at = 1024 gives
		// "Bytes=1024-".
		assertEquals("Bytes=" + at + "-", server.ranges().lastElement());
		File file = new File(Phone.root, "music/张三/月光.mp3");
		assertArrayEquals(read(new File("../stubs/data/music/song1.mp3")), read(file));
		// the manager puts the finished file in the library
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return MusicAppState.musicStore.getBytes("/c:/music/张三/月光.mp3") != null;
			}
		}, 30000);
		assertEquals(100, task.getPercent());
	}

	@Test
	public void b_viewSettingsAndDeleteWithTheFile() throws Exception {
		manager();
		Phone.option("查看");
		Form info = Phone.form("查看下载信息");
		assertTrue(((StringItem) info.get(0)).getText().indexOf("http://music-service.example/music/song1.mp3") != -1);
		Emulator.command("返回");
		Phone.option("设置");
		Phone.waitForTop(SettingsScreen.class);
		assertEquals(2, Phone.list().getCount());
		Phone.press(Emulator.SOFT_RIGHT);
		Phone.waitForTop(ListPanel.class);
		Phone.option("删除");
		Phone.form("下载管理删除");
		Emulator.command("是");
		Phone.form("文件删除");
		Emulator.command("是");
		assertFalse(new File(Phone.root, "music/张三/月光.mp3").exists());
		// -1 means the task is gone from the queue.
		assertEquals(-1, MusicAppState.bootstrap.getQueue().indexOf(task));
	}
}
