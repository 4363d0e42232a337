package com.sonyericsson.kx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.jw.http.KaiXinGardenDetailItem;
import com.jw.http.KaiXinRanchDetailAnimalItem;
import com.jw.http.KaiXinRanchDetailProductItem;

import stubs.KaixinServer;

/** The modules tab: a record, the farm, the ranch and the WAP lists. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModulesTest {

	static KaixinServer server;
	/**
	 * Every URL the program asked the platform to open, in order.
	 */
	static final Vector browsed = new Vector();

	@BeforeClass
	public static void openTheTab() throws Exception {
		// Added before the MIDlet starts so no request is missed.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				browsed.addElement(text.substring(text.indexOf("http://")));
			}
		});
		server = Phone.server();
		Phone.start("13900000006");
		Phone.login("wang@kaixin.example", "secret1");
		// LEFT from the feed opens the modules tab.
		Phone.key(Emulator.LEFT);
		assertEquals(MainCanvas.STATE_MODULE, KxMIDlet.m_canvas.currentState);
	}

	static ZujianCanvas modules() {
		return KxMIDlet.m_canvas.zujian;
	}

	static ZujianFarm farm() {
		return (ZujianFarm) modules().currentZujian;
	}

	static void select(int line) throws Exception {
		while (modules().listIndex != line) {
			Phone.key(Emulator.DOWN);
		}
	}

	/** Waits for the game's view to come back from the stand-in in this state. */
	static void waitView(final int state) throws Exception {
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return ZujianCanvas.showZujian && farm().currentState == state && !MainCanvas.showAutoUpdate;
			}
		});
	}

	/** Fires on the current line and waits for the server's answer in the message box. */
	static String act() throws Exception {
		// The first FIRE acts on the line; the second closes the message box, so the next act
		// starts with none shown.
		Phone.key(Emulator.FIRE);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return farm().showMessage && !MainCanvas.showAutoUpdate;
			}
		});
		String text = farm().message.text;
		Phone.key(Emulator.FIRE);
		return text;
	}

	@Test
	public void a_recordIsKeptByTheServer() throws Exception {
		select(0);
		Phone.key(Emulator.FIRE);
		Phone.type("读完了一本书");
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				String id = server.newestItem("1001");
				// The server keeps the record with the line "发表了记录" ahead of the typed text.
				return id != null && server.text(id).equals("发表了记录\n读完了一本书");
			}
		});
	}

	@Test
	public void b_farmHarvestAndSteal() throws Exception {
		select(1);
		Phone.key(Emulator.FIRE);
		waitView(ZujianFarm.GARDEN_MYFARM);
		KaiXinGardenDetailItem radish = (KaiXinGardenDetailItem) farm().currentGarden.items.elementAt(0);
		assertEquals("萝卜", radish.name);
		assertEquals(2, radish.status);
		assertEquals("收获了10个萝卜", act());
		assertEquals("白菜", ((KaiXinGardenDetailItem) farm().currentGarden.items.elementAt(0)).name);
		// The server's store for user 1001 gained exactly the 10 radishes.
		assertEquals(10, server.stored("1001", "萝卜"));
		// the friends' farms, then 李华's
		farm().currentIndex = farm().itemNum - 1;
		Phone.key(Emulator.FIRE);
		waitView(ZujianFarm.GARDEN_LIST);
		assertEquals("李华", ((com.jw.http.KaiXinGardenListItem) farm().gardenList.items.elementAt(0)).fname);
		Phone.key(Emulator.FIRE);
		waitView(ZujianFarm.GARDEN_FRIENDD_ETAIL);
		assertEquals("西瓜", ((KaiXinGardenDetailItem) farm().currentGarden.items.elementAt(0)).name);
		assertEquals("偷到了1个西瓜", act());
		assertEquals(1, ((KaiXinGardenDetailItem) farm().currentGarden.items.elementAt(0)).stealed);
		// A second theft of the same crop is refused and the store stays at 1.
		assertEquals("你已经偷过西瓜了，给主人留一点吧", act());
		assertEquals(1, server.stored("1001", "西瓜"));
		// Back out of the friend's farm, the friends' list and the farm, to the modules list.
		Phone.key(Emulator.SOFT_RIGHT);
		Phone.key(Emulator.SOFT_RIGHT);
		Phone.key(Emulator.SOFT_RIGHT);
		assertFalse(ZujianCanvas.showZujian);
	}

	@Test
	public void c_ranchProductAndProduction() throws Exception {
		select(2);
		Phone.key(Emulator.FIRE);
		waitView(0);
		ZujianRanch ranch = (ZujianRanch) modules().currentZujian;
		assertEquals(1, ranch.currentGarden.pitems.size());
		assertEquals("收获了5个鸡蛋", act());
		assertEquals(0, ranch.currentGarden.pitems.size());
		KaiXinRanchDetailAnimalItem hen = (KaiXinRanchDetailAnimalItem) ranch.currentGarden.aitems.elementAt(0);
		// bproduct 2 before production starts, 1 while producing.
		assertEquals(2, hen.bproduct);
		assertTrue(act().startsWith("鸡开始生产鸡蛋"));
		hen = (KaiXinRanchDetailAnimalItem) ranch.currentGarden.aitems.elementAt(0);
		assertEquals(1, hen.bproduct);
		// The text is the failure message, so a mismatch shows what was there.
		assertTrue(hen.description.text, hen.description.text.startsWith("正在生产鸡蛋"));
		// a friend's product: stolen once
		ranch.currentIndex = ranch.itemNum - 1;
		Phone.key(Emulator.FIRE);
		waitView(1);
		Phone.key(Emulator.FIRE);
		waitView(2);
		KaiXinRanchDetailProductItem wool = (KaiXinRanchDetailProductItem) ranch.currentGarden.pitems.elementAt(0);
		assertEquals(4, wool.pnum);
		assertEquals("偷到了1个羊毛", act());
		wool = (KaiXinRanchDetailProductItem) ranch.currentGarden.pitems.elementAt(0);
		// The friend's 4 wool drop to 3 after one is stolen.
		assertEquals(3, wool.pnum);
		assertEquals(1, wool.stealed);
		Phone.key(Emulator.SOFT_RIGHT);
		Phone.key(Emulator.SOFT_RIGHT);
		Phone.key(Emulator.SOFT_RIGHT);
	}

	@Test
	public void d_recordsPhotosAndDiaryOnWap() throws Exception {
		String[] pages = { "record/list.php", "photo/albumlist.php", "diary/list.php" };
		for (int i = 0; i < pages.length; i++) {
			select(3 + i);
			Phone.key(Emulator.FIRE);
			// Each page adds one URL, so the i-th waits for i + 1 in all.
			final int n = i + 1;
			Phone.waitFor(new Emulator.Condition() {
				public boolean met() {
					return browsed.size() == n;
				}
			});
			assertEquals("http://wap.kaixin001.com/" + pages[i] + "?verify=" + MainCanvas.DATA_wapVerify, browsed.elementAt(i));
		}
	}
}
