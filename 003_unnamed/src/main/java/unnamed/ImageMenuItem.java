/*
 * Menu widget of type 7 that shows one of four image variants plus text and slides toward its
 * layout position. setImageByName or onItemImage builds the base, selected, highlight and dimmed
 * images, and setAlpha picks the one to paint. tick moves the inherited state and depth fields
 * toward x and y in steps of 10 pixels, and paint draws at state and depth while moveState is
 * nonzero. When the item is selected, its caption and children are painted, and FIRE yields a
 * KeyAction that carries tag.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageMenuItem extends Widget implements ChangeListener {

	private Image currentImage;
	private Image selectedImage;
	private Image highlightImage;
	private Image dimmedImage;
	private int stateIndex = 0;
	public boolean showText = true;
	private String caption = "";
	public char[] chars2;
	private int moveState = 0;
	public int index;
	public Vector items;

	public ImageMenuItem() {
		this.type = 7;
	}

	public void setShowText(boolean flag) {
		showText = flag;
	}

	public void setImageByName(String name) {
		super.setImageByName(name);
		currentImage = image;

		// A cached image whose name ends in "2" is preferred; otherwise the variant comes from
		// ImageUtil.scale applied to the base image.
		String selectedImageName = name + "2";
		if (AppConfig.imageCache.containsKey(selectedImageName)) {
			selectedImage = (Image) AppConfig.imageCache.get(selectedImageName);
		} else {
			selectedImage = ImageUtil.scale(this.image, 2, 3);
		}

		String highlightImageName = name + "3";
		if (AppConfig.imageCache.containsKey(highlightImageName)) {
			highlightImage = (Image) AppConfig.imageCache.get(highlightImageName);
		} else {
			highlightImage = ImageUtil.scale(this.image, 1, 2);
		}

		// The dimmed variant is always derived and never looked up in the cache.
		dimmedImage = ImageUtil.scale(this.image, 2, 5);
	}

	public void setImage(Image img) {
		this.image = img;
		currentImage = img;
	}

	public void setCaption(String text) {

		caption = text;
	}

	public String getCaption() {
		return caption;
	}

	public void setText(String text) {
		StringBuffer sb = new StringBuffer();
		sb.append(text);
		chars2 = new char[text.length()];
		for (int i = 0; i < sb.length(); i++) {
			chars2[i] = sb.charAt(i);
		}
		sb.setLength(0);
		sb = null;
	}

	public void paint(Graphics g) {
		if (!isVisible())
			return;
		int tx = this.x;
		int ty = y;

		if (moveState > 0) {
			tx = state;
			ty = depth;
		}
		if (currentImage != null) {
			// Anchor 20 is Graphics.TOP | Graphics.LEFT.
			g.drawImage(currentImage, tx, ty, 20);
		}

		g.setColor(fontColor);
		g.setFont(font);
		// Minus binds tighter than shift, so this centres one text line: height 40 and font height
		// 16 give ty + 12.
		int toffset = ty + (height - g.getFont().getHeight() >> 1);

		if (chars2 != null) {
			if (selected) {
				// When selected, room is left for two lines: height 40 and font height 16 put this
				// line at ty + 4 and the caption below it at ty + 20.
				toffset = ty + (height - g.getFont().getHeight() - g.getFont().getHeight() >> 1);
			}
			g.drawChars(chars2, 0, chars2.length, tx + 3, toffset, 20);
		}

		if (selected) {
			if (caption != null && showText) {
				// The caption is placed from this.x rather than from the animated tx.
				g.drawString(caption, this.x + 5, toffset + g.getFont().getHeight(), 20);
			}
			for (int i = 0; i < children.size(); i++) {
				Widget tmp = (Widget) children.elementAt(i);
				tmp.paint(g);
			}
		}
	}

	public int getWidth() {
		if (currentImage != null) {
			return currentImage.getWidth();
		}
		return super.getWidth();
	}

	public int getHeight() {
		if (currentImage != null) {
			return currentImage.getHeight();
		}
		return super.getHeight();
	}

	public void setAlpha(int state) {
		stateIndex = state;
		// stateIndex is kept so that onItemImage can reapply the same variant after a new image
		// arrives. Any value above 2 selects the dimmed image.
		if (state == 0) {
			currentImage = this.image;
		} else if (state == 1) {
			currentImage = this.selectedImage;
		} else if (state == 2) {
			currentImage = this.highlightImage;
		} else {
			currentImage = this.dimmedImage;
		}
	}

	public KeyAction handleKey(int key) {
		KeyAction event;
		Widget tmp;
		// every key but FIRE (8) is passed on to the children
		if (key != 8) {
			for (int i = 0; i < children.size(); i++) {
				tmp = (Widget) children.elementAt(i);
				tmp.handleKey(key);
			}
			return null;
		}

		// Without a tag, FIRE goes to the active child if there are children; otherwise nothing
		// happens.
		if (tag == null) {
			if (children.size() > 0) {
				activeChild = this.getActiveChild();
				event = activeChild.handleKey(key);
				return event;
			}
			return null;
		}
		event = new KeyAction();
		event.setTarget(this);
		event.setKeyCode(key);
		event.setPayload(tag);
		return event;
	}

	public boolean isRunning() {
		// Stays true until the animated position in state and depth has reached x and y.
		return (state != x || depth != y);
	}

	public void setPaused(boolean s) {
		moveState = 0;
		onHide();
	}

	public void tick() {

		// moveState becomes 1 when moving left, 2 right, 3 up and 4 down, and vertical movement
		// overrides horizontal. It stays set until setPaused resets it.
		if (this.x > this.state) {
			moveState = 2;
		} else if (this.x < this.state) {
			moveState = 1;
		}

		if (this.y > this.depth) {
			moveState = 4;
		} else if (this.y < this.depth) {
			moveState = 3;
		}
		// Moves in steps of 10 and snaps once within 10: from state 75 toward x 100 it goes 85,
		// then 95, then 100.
		if (Math.abs(this.x - this.state) < 10) {
			this.state = this.x;
		} else if (this.state < this.x) {
			this.state += 10;
		} else if (this.state > this.x) {
			this.state -= 10;
		}
		if (Math.abs(this.y - this.depth) < 10) {
			this.depth = this.y;
		} else if (this.depth < this.y) {
			this.depth += 10;
		} else if (this.depth > this.y) {
			this.depth -= 10;
		}

		onHide();
	}

	public void selectUnicom(byte operator) {
		setImageByName("unicom");

	}

	/**
	 * Failed downloads are ignored, so the item keeps whatever image it already had.
	 */
	public void onPairSelected(String k, String v) {

	}

	public void onItemImage(ImageLoader cr, Image v) {
		// Narrow downloaded images go through ImageUtil.scale before the variants are built: under
		// 24 pixels wide with factors 4, 2, and under 30 with 3, 2.
		if (v.getWidth() < 24) {
			v = ImageUtil.scale(v, 4, 2);
		} else if (v.getWidth() < 30) {
			v = ImageUtil.scale(v, 3, 2);
		}
		image = v;
		selectedImage = ImageUtil.scale(v, 2, 3);
		highlightImage = ImageUtil.scale(v, 1, 2);
		dimmedImage = ImageUtil.scale(v, 2, 5);
		setAlpha(stateIndex);
		UserInfo.saveEpgImages(new ImageLoader[] { cr });
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Popup p = (Popup) items.elementAt(i);
				// Popups whose layoutFlags equals this item's index get the same image.
				if (p.layoutFlags == this.index) {
					p.setImage(v);
				}
			}
		}
		onHide();
	}

	public void addItem(Popup p) {
		if (items == null) {
			items = new Vector();
		}
		items.addElement(p);
	}

}
