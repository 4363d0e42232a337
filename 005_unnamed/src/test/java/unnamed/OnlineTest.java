package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEInputMethod;

import harness.Emulator;
import stubs.MusicServer;

/** 在线听吧 and 更多服务 against the stand-in store: catalogue, paging, search, content actions, user data. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {

	static MusicServer server;
	/**
	 * Taken once by reflection; every opening of the tab reuses this list object.
	 */
	static ListView catalog;

	@BeforeClass
	public static void start() throws Exception {
		server = new MusicServer(0);
		Emulator.proxy(server.getPort());
		Phone.startScanned("online");
		catalog = (ListView) Fields.get(MusicAppState.currentScene.onlineChannel, "catalogList");
	}

	/** From the player: 我的音乐 (the online tab), with the catalogue root loaded. */
	static void online() throws Exception {
		Phone.home();
		Phone.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// the first opening also asks for the start-up info, the user info last, each behind the wait panel
				return catalog.getCount() == 2 && MusicAppState.currentScene.upgradeInfo.getNickname() != null
						&& MusicAppState.currentScene.onlineChannel.pendingRequests.size() == 0 && Phone.top() instanceof MusicBrowserScreen
						&& !MusicAppState.drawPending;
			}
		}, 30000);
		// the tab takes no key while it slides in: DOWN is pressed until the catalogue has the focus
		long end = System.currentTimeMillis() + 30000;
		// The loop stops at the first press after which the catalogue is the focused overlay, or
		// after 30 s.
		while (MusicAppState.currentScene.onlineChannel.popOverlay() != catalog) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the catalogue takes no focus");
			}
			Phone.press(Emulator.DOWN);
		}
	}

	/** Waits for a list screen whose first row is not the given list's first row. */
	static ListView nextList(final Object first) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				BaseScreen t = Phone.top();
				return t != null && t.isEnabled() && t.getX() == 0 && !MusicAppState.drawPending && !(t instanceof DownloadScreen) && !(t instanceof ItemBar)
						&& Phone.list() != null && Phone.list().getCount() > 0 && Phone.list().getItemAt(0) != first;
			}
		}, 30000);
		return Phone.list();
	}

	static String row(ListView l, int i) {
		// Pipe-separated fields of a row, e.g. "3|105|1|夏天|李四|03:30".
		return ((ListItem) l.getItemAt(i)).getTag().toString();
	}

	static int find(ListView l, String text) {
		for (int i = 0; i < l.getCount(); i++) {
			ListItem item = (ListItem) l.getItemAt(i);
			// Matches the label of an action row or field 4 of a song row's tag; && binds first,
			// so the null check guards only the tag.
			if (item.getSubText().equals(text) || item.getTag() != null && StringUtil.getField(row(l, i), 4).equals(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Clears the form's field and types into it as the window does: through the host's input method, which only the focused field hears. */
	static void type(String text) throws Exception {
		Form f = (Form) Emulator.waitForScreen(Form.class, 30000);
		// The text field is the form's last item.
		TextField field = (TextField) f.get(f.size() - 1);
		field.setString("");
		// The clear has to reach the screen before the paste, or the old text stays in front of
		// it.
		Emulator.settle();
		((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).clipboardPaste(text);
		// Fails here if the paste reached no focused field.
		assertEquals(text, field.getString());
	}

	/** Opens the content detail of a song of 新歌速递. */
	static ListView detail(String title) throws Exception {
		online();
		// Catalogue row 0 is 新歌速递.
		Phone.open(catalog, 0);
		ListView songs = nextList(null);
		Phone.open(songs, find(songs, title));
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// The detail screen has to be on top and at rest before its action rows are read.
				return Phone.top() == Fields.getQuietly(MusicAppState.currentScene.onlineChannel, "detailScreen") && Phone.top().getX() == 0;
			}
		}, 30000);
		return Phone.list();
	}

	@Test
	public void a_catalogueTreeToContentDetailWithCover() throws Exception {
		online();
		// Row 1 leads to the style tree, and a style then leads to its songs.
		Phone.open(catalog, 1);
		ListView styles = nextList(null);
		assertEquals("流行", ((ListItem) styles.getItemAt(0)).getSubText());
		Object first = styles.getItemAt(0);
		Phone.open(styles, 0);
		ListView songs = nextList(first);
		assertEquals("3|105|1|夏天|李四|03:30", row(songs, 0));
		Phone.open(songs, 0);
		final OnlineMusicScreen online = MusicAppState.currentScene.onlineChannel;
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return online.getCoverView() != null && online.getCoverView().getContainer() == Phone.top()
						&& online.getContentInfo().getCover() != Resources.defaultCover;
			}
		}, 30000);
		// Width 60 shows the cover came from the server and not Resources.defaultCover.
		assertEquals(60, online.getContentInfo().getCover().getWidth());
		assertEquals("夏天", online.getContentInfo().getFileName());
		assertTrue(Phone.list().getCount() >= 4);
	}

	@Test
	public void b_contentListsPage() throws Exception {
		online();
		Phone.open(catalog, 0);
		ListView songs = nextList(null);
		// A page holds three songs, then the 下一页 row at index 3.
		assertEquals(4, songs.getCount());
		assertEquals("1|||下一页||", row(songs, 3));
		Object first = songs.getItemAt(0);
		Phone.open(songs, 3);
		ListView page2 = nextList(first);
		// The second page holds the one remaining song and no 下一页 row.
		assertEquals(1, page2.getCount());
		assertEquals("1|104|1|晨光|王五|02:30", row(page2, 0));
	}

	static void search(String category, String word) throws Exception {
		online();
		// UP moves the focus from the catalogue to the search tabs.
		Phone.press(Emulator.UP);
		SearchPanel panel = (SearchPanel) Fields.get(MusicAppState.currentScene.onlineChannel, "tabBar");
		while (!panel.getSelected().equals(category)) {
			Phone.press(Emulator.RIGHT);
		}
		// FIRE opens the input form that type fills.
		Phone.press(Emulator.FIRE);
		type(word);
		Emulator.command("确认");
	}

	@Test
	public void c_searchPagesThroughTheMatchesAndFindsNoneForAnUnknownWord() throws Exception {
		search("歌手", "张三");
		ListView found = nextList(null);
		assertEquals("1|||下一页||", row(found, 3));
		Object first = found.getItemAt(0);
		Phone.open(found, 3);
		assertEquals("4|108|1|小河|张三|02:50", row(nextList(first), 0));
		// Clears the earlier message so the second search's alert cannot be matched by stale text.
		Phone.alertReset();
		search("歌曲", "没有这首");
		Phone.alert("没有查到符合条件的歌曲");
	}

	@Test
	public void d_favouriteCommentAndLyric() throws Exception {
		ListView actions = detail("月光");
		Phone.alertReset();
		Phone.open(actions, find(actions, "收藏"));
		Phone.alert("收藏成功");
		// 101 is the id in the second field of 月光's row.
		assertEquals("101", server.favourites().elementAt(0));

		Phone.open(actions, find(actions, "评论"));
		Phone.form("评论");
		Emulator.command("发表评论");
		Phone.form("发表评论");
		type("好听的歌");
		Emulator.command("确认");
		Phone.alert("评论成功");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				Form f = MusicAppState.currentScene.commentForm;
				// The posted comment shows as item 2 of the comment form.
				return f.size() > 2 && "好听的歌".equals(((StringItem) f.get(2)).getText());
			}
		}, 30000);
		Emulator.command("返回");

		Phone.open(actions, find(actions, "歌词下载"));
		final File lyric = new File(Phone.root, "music/月光.lrc");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// The saved lyric must match the server's file byte for byte in length.
				return lyric.length() == new File("../stubs/data/music/song1.lrc").length();
			}
		}, 30000);
	}

	/** From the player: the 更多服务 tab, then one of its entries. */
	static void more(String entry) throws Exception {
		online();
		// Two RIGHTs from 我的音乐 reach the 更多服务 tab.
		Phone.press(Emulator.RIGHT);
		Phone.press(Emulator.RIGHT);
		Phone.open(Phone.list(), find(Phone.list(), entry));
	}

	@Test
	public void e_nicknameFavouritesAndOnlinePlaylists() throws Exception {
		more("修改昵称");
		Phone.form("修改昵称");
		type("小明");
		Emulator.command("确认");
		Phone.alert("昵称修改成功");
		assertEquals("小明", server.nickname());

		more("我的收藏");
		ListView favourites = nextList(null);
		// The favourite added by the earlier test is the only row.
		assertEquals("|101|1|月光|张三|03:05", row(favourites, 0));
		Phone.option("删除");
		Phone.alert("删除成功");
		assertEquals(0, server.favourites().size());

		more("在线播放列表");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Phone.top() == Fields.getQuietly(MusicAppState.currentScene.onlineChannel, "playlistView") && Phone.top().getX() == 0;
			}
		}, 30000);
		Phone.option("创建列表");
		Phone.form("请输入新建列表名");
		type("路上");
		Emulator.command("确认");
		Phone.alert("创建成功");
		ListView lists = nextList(null);
		// The new list is the server's first, "1|路上".
		assertEquals("1|路上", row(lists, 0));
		Phone.option("重命名列表");
		Phone.form("请输入重命名列表名");
		type("回家路上");
		Emulator.command("确认");
		Phone.alert("修改成功");
		assertEquals("回家路上", ((Object[]) server.playlists().elementAt(0))[1]);

		ListView actions = detail("海风");
		Object first = actions.getItemAt(0);
		Phone.open(actions, find(actions, "添加到在线列表"));
		// The picker replaces the action list, so its first row must differ.
		ListView pick = nextList(first);
		Phone.open(pick, 0);
		Phone.alert("已添加到播放列表");

		more("在线播放列表");
		lists = nextList(null);
		first = lists.getItemAt(0);
		Phone.open(lists, 0);
		ListView items = nextList(first);
		assertEquals("1|102|1|海风|李四|03:23", row(items, 0));
		Phone.option("删除");
		Phone.alert("已从播放列表删除");
		// Element 2 of the server's playlist entry holds its songs, now none.
		assertEquals(0, ((java.util.Vector) ((Object[]) server.playlists().elementAt(0))[2]).size());
	}
}
