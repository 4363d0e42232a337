package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;

/** Favourites added from a list and a programme show in 个人空间, open there, and can be removed. */
public class FavoritesTest {

	@Test
	public void favouritesAddedShowInPersonalSpaceAndCanBeRemoved() throws Exception {
		Phone.start();
		Widget menu = Phone.waitForMenu();
		Emulator.key('5');
		Widget list = Phone.waitForScreenOtherThan(menu);
		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.key('5');
		assertEquals("已收藏电影", Phone.waitForTip(list));
		// The next FIRE waits until the tip has gone from the list.
		Phone.waitForNoDialog(list);
		Emulator.key('5');
		Widget details = Phone.waitForScreenOtherThan(list);
		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.key('5');
		assertEquals("已收藏功夫", Phone.waitForTip(details));
		Phone.waitForNoDialog(details);
		Emulator.key(Emulator.SOFT_RIGHT);
		Phone.waitForScreenOtherThan(details);
		Emulator.key(Emulator.SOFT_RIGHT);
		Phone.waitForMenu();

		// Two LEFTs wrap the carousel from its first entry, 电影, round to 个人空间.
		Emulator.key('4');
		Emulator.key('4');
		Emulator.key('5');
		final Widget space = Phone.waitForScreenOtherThan(menu);
		// The favourites list belongs to the scene RequestManager calls back. It fills in after
		// the screen shows, hence the wait below.
		final ListView favorites = (ListView) Phone.child(((ProfileScene) RequestManager.callback).tabBar.getActiveChild(), ListView.class);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Phone.rows(favorites).equals("电影,功夫");
			}
		}, 20000);
		// DOWN to 功夫, then the left soft key removes it.
		Emulator.key('8');
		Emulator.key(Emulator.SOFT_LEFT);
		assertEquals("已从收藏夹删除功夫", Phone.waitForTip(space));
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Phone.rows(favorites).equals("电影");
			}
		}, 20000);
		Phone.waitForNoDialog(space);
		Emulator.key('5');
		Widget opened = Phone.waitForScreenOtherThan(space);
		// Opening the one favourite left, 电影, shows that category's list.
		assertEquals("功夫,英雄,天下无贼,十面埋伏,手机,无间道", Phone.rows((ListView) Phone.child(opened, ListView.class)));
	}
}
