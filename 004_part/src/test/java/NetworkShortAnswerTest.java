import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import harness.Emulator;

import org.junit.Test;

public class NetworkShortAnswerTest {
	@Test
	public void anAnswerCutShortOfItsLengthShowsTheError() throws Exception {
		final ServerSocket server = new ServerSocket(0);
		new Thread() {
			public void run() {
				try {
					while (true) {
						Socket s = server.accept();
						InputStream in = s.getInputStream();
						// This reads the request up to the empty line: four CR or LF signs in a
						// row end the headers.
						for (int n = 0, c; n < 4 && (c = in.read()) != -1;) {
							n = c == '\r' || c == '\n' ? n + 1 : 0;
						}
						// promises 400 bytes, sends 20 and closes
						s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n"
								+ "Content-Length: 400\r\n\r\n<total>2</total><ite").getBytes());
						s.close();
					}
				} catch (Exception e) {
				}
			}
		}.start();
		try {
			Emulator.proxy(server.getLocalPort());
			Phone.start(null);
			Phone.startNumberQuery();
			Emulator.waitFor(new Emulator.Condition() {
				public boolean met() {
					return Emulator.current() instanceof ResultForm
							|| Emulator.current() instanceof WaitScreen && ((WaitScreen) Emulator.current()).error;
				}
			}, 30000);
			assertTrue("the cut answer shows the error, not the results", Emulator.current() instanceof WaitScreen);
		} finally {
			server.close();
		}
	}
}
