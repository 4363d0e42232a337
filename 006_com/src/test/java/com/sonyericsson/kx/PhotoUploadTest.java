package com.sonyericsson.kx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

import org.junit.Test;

import stubs.KaixinServer;

/** "send to Kaixin" from the gallery hands the app a JPEG; it is scaled to the size picked and sent. */
public class PhotoUploadTest {

	static void send(String url) {
		// Hands the app the file as the gallery would, with no content type.
		Registry.request(KxMIDlet.class.getName(), new Invocation(url, null, "gallery"));
		Emulator.settle(); // the canvas shown again clears the keys it has not taken
	}

	@Test
	public void uploadsAtTheChosenSizeAndRefusesWhatIsNoImage() throws Exception {
		File home = new File("target/photo-home");
		File dir = new File(home, ".microemulator/filesystem/c:/other");
		dir.mkdirs();
		// 1600x1200 is sent as 800x600 at the size picked, and shown as a thumbnail 108 wide.
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "dsc00001.jpg"));
		FileOutputStream text = new FileOutputStream(new File(dir, "notes.txt"));
		text.write("not a picture".getBytes());
		text.close();
		// Set before the start, so the file system sees this home.
		System.setProperty("user.home", home.getAbsolutePath());
		KaixinServer server = Phone.server();
		Phone.start("13900000007", new String[] { "--impl", "org.microemu.cldc.file.FileSystem" });

		// not signed in: the photo waits for the login, which then opens the upload page
		send("file:///c:/other/dsc00001.jpg");
		assertTrue(KxMIDlet.isCamera);
		Phone.key(Emulator.FIRE);
		Phone.signIn("wang@kaixin.example", "secret1");
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return KxMIDlet.m_canvas.currentState == MainCanvas.STATE_UPDATE;
			}
		});
		assertEquals(108, UpdateCanvas.thumbImg.getWidth());
		// The third size line is type 2, which sends 800x600.
		Phone.key(Emulator.DOWN);
		Phone.key(Emulator.DOWN);
		Phone.key(Emulator.FIRE);
		assertEquals(2, UpdateCanvas.type);
		Phone.key(Emulator.DOWN);
		Phone.key(Emulator.FIRE);
		Phone.type("西湖日落");
		Phone.key(Emulator.SOFT_LEFT);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return UpdateCanvas.updateSuccess;
			}
		});
		assertEquals("西湖日落 800x600", server.newestPhoto("1001"));

		// a file that is no picture gets the code's error page
		Phone.key(Emulator.SOFT_RIGHT);
		send("file:///c:/other/notes.txt");
		// A file that is no image yields no photo bytes and error text 101.
		assertEquals(0, UpdateCanvas.photoData.length);
		assertTrue(UpdateCanvas.showError);
		assertEquals(MainCanvas.gameStr[101], KxMIDlet.m_canvas.update.message.text);
	}
}
