import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Iterator;

import harness.Emulator;

import org.junit.Test;

public class WaitScreenCancelTest {
	@Test
	public void cancellingAQueryThatGetsNoAnswerReturnsToTheFormAndItsTimeoutShowsNothing() throws Exception {
		// The socket is bound but never accepted, so the query connects and then gets no answer.
		ServerSocket silent = new ServerSocket(0);
		try {
			Emulator.proxy(silent.getLocalPort());
			Phone.start(null);
			Phone.startNumberQuery();
			Emulator.waitForScreen(WaitScreen.class, 30000);
			final TimeoutTimer[] watchdog = new TimeoutTimer[1];
			// The watchdog is the TimeoutTimer thread that has a listener set.
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() {
					for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
						Object t = i.next();
						if (t instanceof TimeoutTimer && ((TimeoutTimer) t).listener != null) {
							watchdog[0] = (TimeoutTimer) t;
						}
					}
					return watchdog[0] != null;
				}
			}, 30000);
			Emulator.key(Emulator.SOFT_RIGHT);
			Emulator.waitForScreen(QueryForm.class, 30000);
			// the request's 30 s watchdog runs out after the cancel
			watchdog[0].join(60000);
			Emulator.settle();
			// The expired watchdog must not move the screen away from the form.
			assertTrue(Emulator.current() instanceof QueryForm);
		} finally {
			silent.close();
		}
	}
}
