import static org.junit.Assert.assertEquals;

import harness.Emulator;

import org.junit.Test;

import stubs.DirectoryServer;
import stubs.Sms;

public class SmsTest {
	@Test
	public void aDetailSentBySmsReachesTheNumberWithItsNameAddressAndPhonesAndAnEmptyNumberFails() throws Exception {
		DirectoryServer server = new DirectoryServer(0);
		try {
			Emulator.proxy(server.getPort());
			// The stubs.Sms implementation records each message instead of sending it.
			Phone.start(new String[] {"--impl", "stubs.Sms"});
			// Cleared after start so that the size checks count only this test's messages.
			Sms.clear();
			Phone.search(0, "京味");
			final ListScreen detail = Phone.open(1);
			Phone.command("发送短信");
			Emulator.waitForScreen(MainScreen.class, 30000);
			Phone.type("13800138000");
			Phone.command("发送");
			Phone.waitFor(new Emulator.Condition() {
				public boolean met() {
					return Emulator.current() == detail && detail.listView.getMode() == 3;
				}
			});
			assertEquals(1, Sms.sent().size());
			String[] sms = (String[]) Sms.sent().elementAt(0);
			assertEquals("sms://13800138000", sms[0]);
			// Fields are joined with ';', and the two phone numbers are joined with ';' as well.
			assertEquals("名称:京味饭店(中关村店);地址:北京市中关村大街18号;电话:010-62510001;010-62510002", sms[1]);
			// with the number left empty the phone refuses the address and nothing is sent
			Phone.command("返回");
			Phone.command("发送短信");
			Emulator.waitForScreen(MainScreen.class, 30000);
			Phone.command("发送");
			Phone.waitFor(new Emulator.Condition() {
				public boolean met() {
					return Emulator.current() == detail && detail.listView.getMode() == 6;
				}
			});
			// Still one message, so the refused send added nothing.
			assertEquals(1, Sms.sent().size());
		} finally {
			server.stop();
		}
	}
}
