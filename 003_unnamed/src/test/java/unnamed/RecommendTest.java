package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;
import stubs.EpgServer;

/**
 * 好友推荐 refuses an empty number; a number picked from the phone book (the PIM stand-in's seeded
 * contacts) is sent with the text and the server relays it to that number.
 */
public class RecommendTest {

	@Test
	public void recommendationToAPhoneBookContactReachesTheServer() throws Exception {
		EpgServer server = new EpgServer(0);
		Phone.start(server);
		Widget menu = Phone.waitForMenu();
		Phone.option(1);
		Widget editor = Phone.waitForScreenOtherThan(menu);
		// Two DOWNs reach send with no number filled in; the FIRE must be refused and nothing
		// sent.
		Emulator.key('8');
		Emulator.key('8');
		Emulator.key('5');
		assertEquals("手机号或内容为空", Phone.waitForTip(editor));
		assertTrue(server.getRecommendations().isEmpty());
		Phone.waitForNoDialog(editor);

		Emulator.key(Emulator.SOFT_LEFT);
		Widget book = Phone.waitForScreenOtherThan(editor);
		final ListView contacts = (ListView) Phone.child(book, ListView.class);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// The phone book fills in after its screen shows; all six contacts are waited for.
				return contacts.items.size() == 6;
			}
		}, 20000);
		// The second contact is marked, and the left soft key takes it back to the editor.
		Emulator.key('8');
		Emulator.key('5');
		Emulator.key(Emulator.SOFT_LEFT);
		Phone.waitForScreenOtherThan(book);
		Emulator.key('5');
		assertEquals("已通过服务器向1位好友发送推荐", Phone.waitForTip(editor));
		// One recommendation with the default text, sent to that contact's number.
		assertEquals("[13900139002: 星河手机电视好看又好玩，快来注册吧！]", server.getRecommendations().toString());
	}
}
