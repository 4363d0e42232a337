/*
 * Fetches one image from url over a ContentConnection and tells its listeners how the fetch went.
 * download sets state to 1 while fetching and to 2 when done, whether it worked or not. It then
 * calls each listener with onItemImage on success or onPairSelected(url, "") on failure, and
 * registers itself with ImageRegistry only when an image was made.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Image;

public class ImageLoader {
	public String url = "";
	public Image image;
	private Vector listeners = new Vector();

	public byte state = 0;

	public ImageLoader() {
	}

	public boolean download() {
		System.out.println("准备下载图片: url=" + url);
		try {
			state = 1;
			image = loadImage(url);
		} catch (IOException err) {
			err.printStackTrace();
		} catch (Exception err2) {
			err2.printStackTrace();
		}
		System.out.println("下载图片成功准备通知监听器");
		state = 2;
		notifyListeners(image);
		if(image!=null){
			ImageRegistry.register(this);
			return true;
		}
		return false;
	}

	public void addListener(ChangeListener ver) {
		listeners.addElement(ver);
	}

	public void addListeners(Vector ver) {
		// Elements are copied one by one, so later changes to the passed vector don't reach this
		// loader.
		if (ver == null || ver.size() < 1) {
			return;
		}
		for (int i = 0; i < ver.size(); i++) {
			listeners.addElement(ver.elementAt(i));
		}
	}

	public void removeListener(ChangeListener v) {
		listeners.removeElement(v);
	}

	public void clearListeners() {
		listeners.removeAllElements();
	}

	public Vector getListeners() {
		// Returns the live vector, not a copy.
		return listeners;
	}

	public void notifyListeners(Image img) {
		System.out.println("监听器数量:" + listeners.size());
		for (int i = 0; i < listeners.size(); i++) {
			ChangeListener t = (ChangeListener) listeners.elementAt(i);
			if (img != null) {
				System.out.println("准备回调图片监听者(下载成功)");
				t.onItemImage(this, img);
			} else {
				System.out.println("准备回调图片监听者(下载失败)");
				t.onPairSelected(url, "");
			}

		}
	}

	private Image loadImage(String strUrl) throws IOException {
		ContentConnection conn = (ContentConnection) Connector.open(strUrl);
		java.io.DataInputStream in1 = conn.openDataInputStream();
		Image img = null;
		try {
			img = Image.createImage(in1);
		} catch (Exception err) {
			System.out.println("CreateImage Err:" + err);
		} finally {
			if (in1 != null)
				in1.close();
			if (conn != null)
				conn.close();
		}

		Image image = null;
		if (img != null) {

			image = img;
		}
		return image;
	}

}
