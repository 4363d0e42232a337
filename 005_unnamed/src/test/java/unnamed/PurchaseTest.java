package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;
import stubs.MusicServer;

/** Buying and listening, the music club, ring-back tones and products; billing answers unpaid until setPaying. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {

	/**
	 * The OnlineTest helpers read their own statics, so this server and the catalog are handed to
	 * them in start().
	 */
	static MusicServer server;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, and the emulator's connections are then sent to
		// it.
		server = new MusicServer(0);
		Emulator.proxy(server.getPort());
		Phone.startScanned("purchase");
		OnlineTest.server = server;
		OnlineTest.catalog = (ListView) Fields.get(MusicAppState.currentScene.onlineChannel, "catalogList");
	}

	/** On the detail of 月光: picks a buy type, reads 资费信息, answers 是. */
	static void order(String buyType) throws Exception {
		ListView actions = OnlineTest.detail("月光");
		Phone.open(actions, OnlineTest.find(actions, buyType));
		Phone.form("资费信息");
		Emulator.command("是");
	}

	/** From the player: the 会员大本营 tab. */
	static ListView club() throws Exception {
		OnlineTest.online();
		Phone.press(Emulator.RIGHT);
		return Phone.list();
	}

	/** 会员大本营 → 加入音乐俱乐部 → this option, then 确认 on the club's introduction. */
	static void join(String option) throws Exception {
		Phone.open(club(), 0);
		Phone.option(option);
		Phone.form("音乐俱乐部介绍");
		Emulator.command("确认");
	}

	@Test
	public void a_unpaidOrderFailsButListeningIsFree() throws Exception {
		order("整曲下载");
		Phone.alert("您尚未订购该业务，请先开通后再使用");
		// An order that is not paid for adds nothing to the download queue.
		assertEquals(0, MusicAppState.bootstrap.getQueue().size());
		order("免费试听");
		Phone.waitForTop(MusicPlayerScreen.class);
		// Free listening streams from the server URL instead of downloading the file.
		assertEquals("rtsp://music-service.example/stream/101", MusicAppState.playlistStore.getCurrentTrack().getPath());
		// 返回 leaves the preview for the list played before
		Phone.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return "全部歌曲".equals(MusicAppState.playlistStore.getPlaylist().getName());
			}
		}, 30000);
	}

	@Test
	public void b_unpaidClubJoinFails() throws Exception {
		join("开通普通会员");
		Phone.alert("您尚未开通付费业务，无法加入音乐俱乐部");
		// Club level 0 means no membership; 2 stands for 高级会员, as d_ shows.
		assertEquals(0, server.clubLevel());
	}

	@Test
	public void c_paidOrderGoesToTheDownloadManager() throws Exception {
		// Paying stays on for every later test, since tests run in name order; a_ and b_ only see
		// unpaid replies because they run before this one.
		server.setPaying(true);
		order("整曲下载");
		Phone.alert("音乐添加成功");
		// a_ queued nothing, so the paid order is the first entry.
		DownloadInfo task = (DownloadInfo) MusicAppState.bootstrap.getQueue().get(0);
		// The file is placed in a folder named after the singer, with the title as its file name.
		assertEquals("/c:/music/张三/月光.mp3", task.getFullPath());
	}

	@Test
	public void d_clubJoinQueryAndCancel() throws Exception {
		join("开通高级会员");
		Phone.alert("已开通高级会员");
		assertEquals(2, server.clubLevel());
		Phone.option("查询会员级别");
		Phone.alert("您是高级会员");
		Phone.option("注销会员");
		Phone.form("注销会员");
		Emulator.command("是");
		Phone.alert("会员已注销");
		assertEquals(0, server.clubLevel());
	}

	@Test
	public void e_visitTheClubSite() throws Exception {
		ListView rows = club();
		PrintStream out = System.out;
		final ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// Auto-flush makes each printed line visible to the wait; the old stream is put back in
		// finally so later tests print normally.
		System.setOut(new PrintStream(seen, true));
		try {
			Phone.open(rows, 1);
			// the host prints the URL the program asks it to open
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() {
					return seen.toString().indexOf("handle the following URL: http://wap.club.example/") != -1;
				}
			}, 30000);
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void f_ringBackToneOnAndOff() throws Exception {
		OnlineTest.more("变更炫铃服务");
		Phone.open(Phone.list(), 1);
		Phone.option("开通炫铃服务");
		Phone.form("炫铃服务介绍");
		Emulator.command("确认");
		Phone.alert("炫铃服务已开通");
		assertTrue(server.ringBack());
		Phone.option("注销炫铃服务");
		Phone.form("注销炫铃服务");
		Emulator.command("是");
		Phone.alert("炫铃服务已注销");
		assertTrue(!server.ringBack());
	}

	@Test
	public void g_productSubscriptionChanges() throws Exception {
		OnlineTest.more("变更订购服务");
		ListView products = OnlineTest.nextList(null);
		assertEquals("未订购", ((ListItem) products.getItemAt(0)).getSubText());
		// The old row is kept so that the reloaded list can be told apart from this one.
		Object before = products.getItemAt(0);
		Phone.open(products, 0);
		Phone.form("订购服务");
		Emulator.command("是");
		Phone.alert("订购成功");
		products = OnlineTest.nextList(before);
		assertEquals("已订购", ((ListItem) products.getItemAt(0)).getSubText());
	}
}
