import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;

public class KeywordSearchTest {
	@Test
	public void aKeywordSearchFindsTheCitysBusinessesOnly() throws Exception {
		DirectoryServer server = new DirectoryServer(0);
		try {
			Emulator.proxy(server.getPort());
			Phone.start(null);
			Phone.openForm(2);
			// The first field takes the city. Only businesses of that city matching the keyword
			// are listed.
			Phone.type("上海");
			Emulator.key(Emulator.DOWN);
			Phone.type("红烧肉");
			Emulator.key(Emulator.DOWN);
			Emulator.key(Emulator.FIRE);
			ResultForm results = (ResultForm) Emulator.waitForScreen(ResultForm.class, 30000);
			assertTrue(Phone.captions(results.controller).contains("共1条记录"));
			assertTrue(Phone.captions(results.controller).contains("1.上海本帮饭店"));
		} finally {
			server.stop();
		}
	}
}
