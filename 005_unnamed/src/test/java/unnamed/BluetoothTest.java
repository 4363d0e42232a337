package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.microedition.lcdui.List;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

import harness.Emulator;

/**
 * 音乐管理 → 发送: the file goes by OBEX push to another device. The host's Bluetooth is BlueCove on its
 * in-process emulated stack; MicroEmulator's Connector hands btgoep:// to BlueCove's connector.
 */
public class BluetoothTest {

	/**
	 * Static so the server thread can fill them and the test thread can read them afterwards.
	 */
	static final ByteArrayOutputStream received = new ByteArrayOutputStream();
	static String name;

	@Test
	public void sendPushesTheFileToTheOtherDevice() throws Exception {
		// The stack must be chosen before the in-process server starts and before any BlueCove
		// call.
		System.setProperty("bluecove.stack", "emulator");
		EmulatorTestsHelper.startInProcessServer();
		// the phone's stack, which every thread without one of its own (the program's) uses
		EmulatorTestsHelper.useThreadLocalEmulator();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		final Object ready = new Object();
		// Holding ready before the server thread starts means its notifyAll can't come before
		// wait. The wait gives up after 10 s.
		synchronized (ready) {
			EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
				public void run() {
					try {
						LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
						// 0x1105 is the OBEX Object Push service class, matching name=OPP.
						SessionNotifier server = (SessionNotifier) MicroeditionConnector.open("btgoep://localhost:" + new UUID(0x1105) + ";name=OPP");
						synchronized (ready) {
							ready.notifyAll();
						}
						// Serves the push: keeps the NAME header and appends every body byte to
						// received.
						server.acceptAndOpen(new ServerRequestHandler() {
							public int onPut(Operation op) {
								try {
									name = (String) op.getReceivedHeaders().getHeader(HeaderSet.NAME);
									InputStream in = op.openInputStream();
									byte[] b = new byte[1024];
									int n;
									// Reading stops at end of stream (-1) or at a zero-length
									// read.
									while ((n = in.read(b)) > 0) {
										received.write(b, 0, n);
									}
									in.close();
								} catch (IOException e) {
									return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
								}
								return ResponseCodes.OBEX_HTTP_OK;
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			ready.wait(10000);
		}
		ImplFactory.registerGCF("btgoep", new ConnectorAdapter() {
			public Connection open(String url, int mode, boolean timeouts) throws IOException {
				return MicroeditionConnector.open(url, mode, timeouts);
			}
		});

		Phone.startScanned("bluetooth");
		Phone.menu(0, 0);
		Phone.waitForTop(FilterList.class);
		ListView rows = Phone.list();
		int i = 0;
		// Finds the row for song2.mp3. If it is missing, getItemAt runs past the end.
		while (!((MediaInfo) ((ItemMatch) ((ListItem) rows.getItemAt(i)).getTag()).getValue()).getPath().endsWith("song2.mp3")) {
			i++;
		}
		Phone.open(rows, i);
		Phone.option("发送");
		final List devices = (List) Emulator.waitForScreen(BluetoothFileSender.class, 30000);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return "发现设备".equals(devices.getTitle());
			}
		}, 30000);
		Emulator.display().commandAction(List.SELECT_COMMAND, devices);
		// Done once as many bytes arrived as the file holds; contents are compared below.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return received.size() == new File(Phone.root, "music/song2.mp3").length();
			}
		}, 30000);
		assertEquals("song2.mp3", name);
		InputStream in = new FileInputStream(new File(Phone.root, "music/song2.mp3"));
		byte[] file = new byte[received.size()];
		in.read(file);
		in.close();
		assertArrayEquals(file, received.toByteArray());
	}
}
