package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emulator;

/** Login, the user profile, the EPG root in the carousel and the footer clock. */
public class MainMenuTest {

	/**
	 * One client serves every test in this class, so a key press in one test stays in effect for
	 * the tests after it.
	 */
	private static Widget menu;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		menu = Phone.waitForMenu();
	}

	@Test
	public void loginTakesTheSessionTheServerHandsOut() {
		assertEquals("S1", EpgConfig.clientId);
		assertEquals(0, UserInfo.getInstance().orderCount);
	}

	@Test
	public void userProfileComesFromTheServer() {
		assertEquals("星河用户", UserInfo.instance.nickName);
		assertEquals("普通会员", UserInfo.instance.level);
	}

	@Test
	public void carouselHoldsTheRootCategoriesThenPersonalSpaceAndSearch() throws Exception {
		ImageListView carousel = (ImageListView) Registry.get("channellist");
		String[] names = { "电影", "电视剧", "直播频道", "新闻", "个人空间", "节目搜索" };
		assertEquals(names.length, carousel.children.size());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Widget) carousel.children.elementAt(i)).getName());
		}
		// One RIGHT from the first entry puts the second entry's name in the title.
		Emulator.key('6');
		assertEquals("电视剧", ((TextWidget) Registry.get("epgtitle")).getText());
	}

	@Test
	public void clockShowsTheServerTime() throws Exception {
		// The clock shows GMT+8 time as H:mm, e.g. 9:05.
		SimpleDateFormat format = new SimpleDateFormat("H:mm");
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		ListItem time = (ListItem) Registry.get("time");
		long now = System.currentTimeMillis();
		String shown = time.getText().trim();
		// The minute before is accepted too, since the minute may turn between drawing the label
		// and reading the clock here.
		assertTrue(shown, shown.equals(format.format(new Date(now))) || shown.equals(format.format(new Date(now - 60000))));
		assertTrue(menu.children.contains(time));
	}
}
