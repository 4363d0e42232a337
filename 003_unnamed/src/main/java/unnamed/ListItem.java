package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 列表中的一行: 复选框, 图标, 文字和可选的第二行 (说明, 资费).
 * FIRE 产生的事件带着本行的 tag.
 */
public class ListItem extends Widget implements ChangeListener {

	public boolean showTime = false;

	private String subtitle;

	private String feeText;

	private boolean feeVisible = true;

	private String displayName;

	private Image checkedImage;

	private boolean checked = false;

	/**
	 * One text line plus 6 px. setSubtitle and setFeeText raise it to two lines.
	 */
	public ListItem() {
		filled = false;
		height = font.getHeight() + 6;
	}

	/**
	 * Only a non-empty value raises the height. Setting null or "" later does not lower it again.
	 */
	public void setSubtitle(String s) {
		subtitle = s;
		if (s != null && s.length() > 0) {
			height = font.getHeight() * 2 + 6;
		}
	}

	/**
	 * setDetail, setDescription and setImageUrl all set the subtitle.
	 */
	public void setDetail(String s) {
		setSubtitle(s);
	}

	public void setDescription(String s) {
		setSubtitle(s);
	}

	public void setImageUrl(String s) {
		setSubtitle(s);
	}

	public void setFeeText(String s) {
		feeText = s;
		if (s != null && s.length() > 0) {
			height = font.getHeight() * 2 + 6;
		}
	}

	public void setFeeVisible(boolean b) {
		feeVisible = b;
	}

	public void setDisplayName(String s) {
		displayName = s;
	}

	public void setNumber(String s) {
		setText(s);
	}

	public void setPayload(Object o) {
		setTag(o);
	}

	public void setIcon(Image img) {
		setImage(img);
	}

	public void setIconName(String name) {
		setImageByName(name);
	}

	public void setIconByName(String name) {
		setImageByName(name);
	}

	/** a row is at least as high as its icon */
	public int getHeight() {
		return image == null ? height : Math.max(height, image.getHeight() + 4);
	}

	public Image getIcon() {
		return image;
	}

	public Image getIconWidget() {
		return image;
	}

	/** 图标: 皮肤中的图片名, 否则为图片地址, 下载后显示 */
	public void setIconUrl(String url) {
		// A null or empty url leaves the icon unchanged.
		if (url == null || url.length() < 1) {
			return;
		}
		// A name present in the image cache is a skin image. Anything else is queued for loading,
		// and onItemImage sets it later.
		if (AppConfig.imageCache.containsKey(url)) {
			setImageByName(url);
		} else {
			ImageLoader loader = new ImageLoader();
			loader.url = url;
			loader.addListener(this);
			ImageLoadQueue.load(loader);
		}
	}

	public void onItemImage(ImageLoader loader, Image img) {
		image = img;
		GameCanvas.flushRepaint();
	}

	public void onPairSelected(String label, String code) {
	}

	public void setCheckedImage(Image img) {
		checkedImage = img;
	}

	public void setChecked(boolean b) {
		checked = b;
	}

	public boolean isChecked() {
		return checked;
	}

	// focus and border are drawn by the list that holds the row; the row shows its text and icon only
	public void setFocusable(boolean b) {
	}

	public void setSelectable(boolean b) {
	}

	public void setEnabled(boolean b) {
	}

	public void setShowBorder(boolean b) {
	}

	public void setIconType(byte t) {
	}

	public void setLabel(String s) {
	}

	/** the footer clock belongs to every footer copy; releasing one of them leaves it */
	public void release() {
		if (!showTime) {
			super.release();
		}
	}

	public KeyAction handleKey(int keyCode) {
		// Every key produces an event carrying the tag. The holding list forwards only FIRE here.
		KeyAction event = new KeyAction();
		event.setTarget(this);
		event.setKeyCode(keyCode);
		event.setPayload(tag);
		return event;
	}

	/** the footer clock is shown by showTime */
	public void paint(Graphics g) {
		// A hidden row is still painted when it shows the footer clock.
		if (!visible && !showTime) {
			return;
		}
		int h = getHeight();
		if (filled) {
			g.setColor(color);
			g.fillRect(x, y, width, h);
		}
		int left = x + 2;
		// Two lines when there is a subtitle or a visible fee text. With h = 2*16+6 = 38, top is y
		// + 3.
		int lineCount = (subtitle != null || (feeVisible && feeText != null)) ? 2 : 1;
		int top = y + ((h - lineCount * font.getHeight()) >> 1);
		if (checkedImage != null) {
			g.drawImage(checkedImage, left, y + ((h - checkedImage.getHeight()) >> 1), Graphics.LEFT | Graphics.TOP);
			// The checkbox, then the icon, each followed by a 2 px gap, push the text right.
			left += checkedImage.getWidth() + 2;
		}
		if (image != null) {
			g.drawImage(image, left, y + ((h - image.getHeight()) >> 1), Graphics.LEFT | Graphics.TOP);
			left += image.getWidth() + 2;
		}
		g.setFont(font);
		g.setColor(fontColor);
		String text = getText();
		if (displayName != null) {
			// The display name goes before the text with one space. A null text then shows as
			// "null".
			text = displayName + " " + text;
		}
		if (text != null) {
			g.drawString(text, left, top, Graphics.LEFT | Graphics.TOP);
		}
		top += font.getHeight();
		// The subtitle takes the second line in preference to the fee text.
		if (subtitle != null) {
			g.drawString(subtitle, left, top, Graphics.LEFT | Graphics.TOP);
		} else if (feeVisible && feeText != null) {
			g.drawString(feeText, left, top, Graphics.LEFT | Graphics.TOP);
		}
	}
}
