import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class ResultPagingTest {
	@Test
	public void moreThanTenHitsPageForwardFromTheServerAndBackFromTheList() throws Exception {
		// Port 0 is passed so the stub server picks its own port, which is then read back for the
		// proxy.
		DirectoryServer server = new DirectoryServer(0);
		Emulator.proxy(server.getPort());
		Phone.start(null);
		// The search for 饭店 gives 12 hits, and only the first ten are on page one.
		final ResultForm results = Phone.search(0, "饭店");
		assertTrue(Phone.captions(results.controller).contains("共12条记录"));
		assertTrue(Phone.captions(results.controller).contains("10.湘里人家饭店"));
		assertEquals(10, results.controller.items3.size());
		Emulator.key(Emulator.RIGHT);
		// Paging forward goes to the server, so the test waits for page two's first entry instead
		// of asserting at once.
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return Emulator.current() == results && Phone.captions(results.controller).contains("11.金谷饭店");
			}
		});
		assertTrue(Phone.captions(results.controller).contains("12.东北人饭店"));
		assertTrue(!Phone.captions(results.controller).contains("10.湘里人家饭店"));
		Emulator.key(Emulator.LEFT);
		assertEquals(1, results.controller.curPage);
		assertTrue(Phone.captions(results.controller).contains("1.京味饭店(中关村店)"));
		// Page two must still show with the server stopped, so it stays available after the first
		// fetch.
		server.stop();
		Emulator.key(Emulator.RIGHT);
		assertTrue(Phone.captions(results.controller).contains("12.东北人饭店"));
	}
}
