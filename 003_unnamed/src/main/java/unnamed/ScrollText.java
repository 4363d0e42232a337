/*
 * Marquee widget that moves a string left or up, one step per TaskRunner tick. start sets the
 * offset to the widget's origin and registers the widget. tick shifts textX or textY by 3 pixels
 * and wraps to the far edge once the whole text has passed. paint draws character by character
 * from that offset and stops at the far edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollText extends Widget {
	
	// 滚动方向 0 = left, 1 = up
	private byte scrollMode = 0;
	private String text;
	private int padding = 1;
	private boolean finished = false;
	
	public int textX, textY;
	private final int spacing = 3;
	
	public ScrollText() {
		filled = false;
		type = 5;
	}
	
	public void setScrollText(String text) {
		this.text = text;
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		g.setColor(color);
		if (filled) {
			g.fillRect(x, y, width, height);
		}
		g.setColor(fontColor);
		int componentX = textX, componentY = textY;
		if (scrollMode == 0) {
			// 居中
			componentY = y + ((height - g.getFont().getHeight()) >> 1);
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				int w = g.getFont().charWidth(c);
				if (componentX > x + width - w - padding) {
					return;
				}
				g.drawChar(c, componentX, componentY, Graphics.TOP | Graphics.LEFT);
				componentX += w;
			}
		} else {
			componentX = textX;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (componentY > y + height
						- g.getFont().getHeight() - padding) {
					break;
				}
				g.drawChar(c, componentX, componentY, 20);
				componentY += g.getFont().getHeight();
			}
		}
	}

	/**
	 * Returns the finished flag, which start sets to true and stop to false; TaskRunner drops the
	 * widget once this returns false.
	 */
	public boolean isRunning() {
		return finished;
	}

	public void setPaused(boolean showing) {
		onUpdate();
	}

	public void tick() {
		if (text == null || text.trim().length()<1) {
			return;
		}
		int componentWidth = x + padding;
		int componentHeight = y + padding;
		if (scrollMode == 0) {
			textX -= spacing;
			// With x = 0, padding 1 and text 60 pixels wide, the text wraps once textX goes below
			// -59, moving back to 1 + width.
			if (textX < componentWidth - AppConfig.smallFont.stringWidth(text)) {
				textX = componentWidth + width;
			}
		} else {
			textY -= spacing;
			if (textY < componentHeight - AppConfig.smallFont.getHeight() * text.length()) {
				textY = componentHeight + height;
			}
		}
		onUpdate();
	}
	
	public void start() {
		finished = true;
		textX = x; 
		textY = y;
		TaskRunner.addTask(this);
	}
	
	public void stop() {
		finished = false;
	}

}
