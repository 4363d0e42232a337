/*
 * Full-screen fade that first draws the background image, centred, into an off-screen frame. Each
 * animate call then rebuilds the frame pixel by pixel from a weighted channel blend and lowers the
 * blend step by 5. paint only draws the current frame. When the step would go below zero, it sends
 * "over" to its callback, the current view, and drops both images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FadeScreen extends BaseScreen {
	private Image frame;

	private Image sourceFrame;

	/**
	 * Blend step out of 20. Successive animate calls take it 20, 15, 10, 5, 0, so the fifth call
	 * is the one that fires the "over" event.
	 */
	private int alpha = 20;

	private Graphics canvasGraphics;

	public FadeScreen() {
		setX(0);
		setY(0);
		setWidth(MusicAppState.screenWidth);
		setHeight(MusicAppState.screenHeight);
		setBackgroundImage(Resources.background);
		setBackColor(0xffffff);

		setCallback(MusicAppState.currentView);

		frame = Image.createImage(MusicAppState.screenWidth,
				MusicAppState.screenHeight);
		sourceFrame = frame;
		canvasGraphics = frame.getGraphics();
		canvasGraphics.drawImage(background, width / 2, height / 2,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	public final void animate() {
		Image fromImg = sourceFrame;
		Image toImg = sourceFrame;
		int fromImgAlpha = 20;
		int toImgAlpha = alpha;

		int rgb1[] = ImageUtils.toPixels(fromImg);
		int rgb2[] = ImageUtils.toPixels(toImg);
		int picHeight = fromImg.getHeight();
		int picWidth = fromImg.getWidth();
		int rgb[] = new int[picWidth * picHeight];
		// Blend each channel of the two pixel buffers by the current alpha step
		for (int x = 0; x < picWidth; x++) {
			for (int y = 0; y < picHeight; y++) {
				int xy1 = rgb1[x + y * picWidth];
				int xy2 = rgb2[x + y * picWidth];
				rgb[x + y * picWidth] = ((((((xy1 & 0xff000000)
						* toImgAlpha / 20) + ((xy2 & 0xff000000) * ((20 - toImgAlpha) / 20)))) >> 24) << 24)
						| ((((((xy1 & 0x00ff0000) * toImgAlpha / 20) + ((xy2 & 0x00ff0000) * ((20 - toImgAlpha) / 20)))) >> 16) << 16)
						| ((((((xy1 & 0x0000ff00) * toImgAlpha / 20) + ((xy2 & 0x0000ff00) * ((20 - toImgAlpha) / 20)))) >> 8) << 8)
						| (((xy1 & 0x000000ff)) * toImgAlpha / 20 + ((xy2 & 0x000000ff) * ((20 - toImgAlpha) / 20)));
			}
		}

		// The blended result replaces the image paint draws. sourceFrame keeps the first render,
		// so every step blends from the same source pixels.
		frame = ImageUtils.createImage(rgb, picWidth, picHeight);

		if ((alpha - 5) < 0) {
			alpha = 0;

			getCallback().onEvent(this, "over");
			frame = null;
			sourceFrame = null;
		} else {
			alpha = alpha - 5;
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(frame, 0, 0, 0);
	}
}
