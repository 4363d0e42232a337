/*
 * Animates a loading widget in one of two modes and paints a centred caption along its bottom
 * edge. Mode 0 lays out one dot per frame image and bounces the dots between margins inside the
 * widget. Mode 1 draws a rotating ring of dots cut from a single sprite strip and cycles one to
 * three trailing dots after the caption. start() registers the widget with TaskRunner, and stop()
 * clears the flag that isRunning reports. The ring geometry uses static integer sine and cosine
 * built from a table of whole degrees scaled so that 1024 stands for one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingIndicator extends Widget  {

	private Image currentFrame;

	private int frameCounter = 0;

	private Image[] frames;

	private Dot[] dots;

	private int mode = 0;

	/**
	 * With a value of 3, mode 1 advances frameIndex on every third tick.
	 */
	private static int frameInterval = 3;

	public int frameIndex = 0;
	public String dotsText = "";

	public int textHeight = 0;

	/**
	 * One mode-0 dot; step is its horizontal move in pixels per updateDots call, and its sign
	 * flips at each margin.
	 */
	private class Dot {
		public Image image;
		public int x = -99;
		public int y = -99;
		public int step = 5;

		public void paint(Graphics g) {
			g.drawImage(image, x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	private boolean active = true;

	public LoadingIndicator() {
		super();
		type = 4;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setFrames(Image[] frames) {
		this.frames = frames;
	}

	public boolean isRunning() {
		return active;
	}

	public void setPaused(boolean showing) {

	}

	public void tick() {
		frameCounter++;
		// Keeps the counter bounded so it cannot overflow.
		if (frameCounter > 9999) {
			frameCounter = 0;
		}
		if (mode == 1 && frames != null) {
			if (frameCounter % frameInterval == 0) {
				frameIndex++;
				if (frameIndex > frames.length - 1) {
					frameIndex = 0;
				}
				// The ring always uses the first frame as its sprite strip; frameIndex only
				// chooses the trailing text, e.g. index 4 gives 4 % 3 = 1 and so two dots.
				currentFrame = frames[0];
				switch (frameIndex % 3) {
					case 0:
						dotsText = ".";
						break;
					case 1:
						dotsText = "..";
						break;
					case 2:
						dotsText = "...";
						break;
				}
			}
		} else if (mode == 0) {
			updateDots();
		}
	}

	public void updateDots() {
		// The first call only builds the dots: one per frame, vertically centred, the first at x +
		// 10 and each next one shifted left by the previous image's width.
		if (dots == null) {
			if (frames != null && frames.length > 0) {
				dots = new Dot[frames.length];
				int currentX = x + 10;
				for (int i = 0; i < frames.length; i++) {
					dots[i] = new Dot();
					dots[i].image = frames[i];
					dots[i].y = y + (height >> 1);
					dots[i].x = currentX;
					currentX -= dots[i].image.getWidth();
				}
			}
		} else {
			// Later calls move each dot by its step and reverse it on reaching x + 20 or x + width
			// - 20, clamping it to that margin; with width 200 a dot runs between x + 20 and x +
			// 180.
			for (int i = 0; i < dots.length; i++) {
				if (dots[i] != null) {
					dots[i].x = dots[i].x + dots[i].step;
					if (dots[i].step > 0) {
						if (dots[i].x > x + width - 20) {
							dots[i].x = x + width - 20;
							dots[i].step = dots[i].step * -1;
						}
					} else {
						if (dots[i].x < x + 20) {
							dots[i].x = x + 20;
							dots[i].step = dots[i].step * -1;
						}
					}
				}
			}
		}

	}

	public void paint(Graphics g) {
		if (mode == 0 && dots != null) {
			for (int i = 0; i < dots.length; i++) {
				dots[i].paint(g);
			}
		} else if (mode == 1 && currentFrame != null) {
			// After stop() the ring is not drawn, but the caption below still is.
			if (active) {
				drawRotatingRing(g, currentFrame, x + 15, y + 15, width - 30, height - 30, false, 0);
			}
		}
		// The font height is read on the first paint and places the caption flush with the bottom
		// edge.
		if (textHeight == 0) {
			textHeight = font.getHeight();
		}
		if (chars != null) {
			g.setFont(font);
			g.setColor(fontColor);
			// (width - textWidth >> 1) parses as (width - textWidth) >> 1 and centres the caption;
			// in mode 1 the dots start 2 pixels past its right end.
			g.drawChars(chars, 0, chars.length, x + (width - textWidth >> 1), y + height - textHeight, Graphics.TOP | Graphics.LEFT);
			if (mode == 1) {
				g.drawString(dotsText, x + (width - textWidth >> 1) + textWidth + 2, y + height - textHeight, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public void stop() {
		active = false;
	}

	/**
	 * Sets active before registering, so isRunning already reports true once the task is added.
	 */
	public void start() {
		active = true;
		TaskRunner.addTask(this);
	}

	public void release() {
		currentFrame = null;
		frames = null;
		chars = null;
		dots = null;
	}

	public static int drawCalls = 0;
	public static int phase = 0;
	public static int angleStep = 0;
	public static int centerX = 0;
	public static int centerY = 0;
	public static int diameter = 0;
	public static int dotCount = 0;
	public static int dotSize = 0;

	public static void drawRotatingRing(Graphics 当场, Image 某图片, int 起点X, int 起点Y, int 宽度, int 高度, boolean 反向, int 点数0不隐藏) {
		// phase grows on every second call, so the ring advances one angleStep per two draws.
		drawCalls++;
		if (drawCalls % 2 == 1) {
			phase++;//旋转
		}
		// The strip holds square cells as tall as the image: a 96 x 12 strip gives 8 dots, 45
		// degrees apart.
		dotSize = 某图片.getHeight();//点的大小
		dotCount = 某图片.getWidth() / dotSize;//点的数量
		angleStep = 360 / dotCount;//点与点的角度间隔
		// For a 70 x 70 area the ring square is 60 wide; centerX and centerY are its top-left
		// corner, and each dot sits (60 - 12) / 2 = 24 pixels from the middle, because sin and cos
		// return values scaled by 1024 that >> 10 divides back out.
		diameter = Math.min(宽度, 高度) - 10;//环的宽度
		centerX = 起点X + (宽度 - diameter) / 2;//中心X
		centerY = 起点Y + (高度 - diameter) / 2;//中心Y
		int[][] dots = new int[dotCount][2];//构造点的坐标
		for (int 序号 = 0; 序号 < dots.length; 序号++) {
			dots[序号][0] = centerX + diameter / 2 - (((diameter - dotSize) / 2 * sin((phase + 序号) * angleStep)) >> 10) - dotSize / 2; //得到X
			dots[序号][1] = centerY + diameter / 2 - (((diameter - dotSize) / 2 * cos((phase + 序号) * angleStep)) >> 10) - dotSize / 2; //得到Y
		}
		// Swapping positions end for end reverses the order of cells around the ring; the spin
		// direction still follows phase.
		if (反向) {
			for (int 序号 = 0; 序号 < dots.length / 2; 序号++) {
				int t=dots[序号][0];//交换X
				int m=dots[序号][1];//交换Y

				dots[序号][0]=dots[dots.length - 1 - 序号][0];
				dots[序号][1]=dots[dots.length - 1 - 序号][1];

				dots[dots.length - 1 - 序号][0]=t;
				dots[dots.length - 1 - 序号][1]=m;


			}
		}
		// The last argument hides that many cells from the end; it is clamped to count - 1 so at
		// least one dot is drawn, and 0 draws them all.
		if (点数0不隐藏 > dots.length - 1) {
			点数0不隐藏 = dots.length - 1;
		}
		for (int 序号 = 0; 序号 < dots.length-点数0不隐藏; 序号++) {
			drawImageClipped(当场, 某图片, dots[序号][0], dots[序号][1], dotSize, dotSize, dotSize * 序号, 0, Graphics.TOP | Graphics.LEFT); //正常绘制
		}
	}

	public static void drawImageClipped(Graphics 当场, Image 某图片, int 静态X, int 静态Y, int 裁剪宽度, int 裁剪高度, int 除以宽度后余数, int 除以高度后余数, int 锚点) {
		// The clip exposes one cell and the image is shifted left by the cell offset, so only that
		// cell shows; the clip is then set to the full screen, not to what it was before.
		当场.setClip(静态X, 静态Y, 裁剪宽度, 裁剪高度); //裁减区域
		当场.drawImage(某图片, 静态X - 除以宽度后余数, 静态Y - 除以高度后余数, 锚点); //绘图
		当场.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight); //恢复窗口
	}

	/**
	 * Sine values for whole degrees 0 to 90, read as fractions of 1024.
	 */
	public static short[] sineTable = {0, 17, 35, 53, 71, 89, 107, 125, 143, 160, 178, 196, 213, 231, 248, 266, 283, 300, 317, 334, 351, 368, 385, 401, 418, 434, 450, 466, 482, 498, 514, 529, 545, 560, 575, 589, 604, 618, 633, 647, 660, 674, 687, 701, 714, 726, 739, 751, 763, 775, 787, 798, 809, 820, 831, 841, 851, 861, 871, 880, 889, 898, 906, 914, 922, 930, 937, 944, 951, 958, 964, 970, 975, 981, 986, 990, 995, 999, 1003, 1006, 1009, 1012, 1015, 1017, 1019, 1020, 1022, 1023, 1023, 1024, 1024};

	public static int sin(int degrees) {
		// Java's % keeps the sign, so -30 stays -30 and the negative branch uses sin(-a) =
		// -sin(a).
		int relative = degrees % 360;
		if (relative >= 0) {
			return sinHalf(relative);
		} else {
			return -sinHalf(-relative);
		}
	}

	public static int cos(int degrees) {
		return sin(degrees + 90);
	}

	private static int sinHalf(int degrees) {
		// 181 to 359 degrees mirror 1 to 179 with the sign flipped, e.g. 270 gives -sinQuarter(90)
		// = -1024.
		if (degrees < 181) {
			return sinQuarter(degrees);
		} else {
			return -sinQuarter(degrees - 180);
		}
	}

	private static int sinQuarter(int degrees) {
		// 91 to 180 fold back onto 89 to 0, so the table only needs entries 0 to 90.
		if (degrees < 91) {
			return lookupSine(degrees);
		} else {
			return lookupSine(180 - degrees);
		}
	}

	private static int lookupSine(int degrees) {
		return sineTable[degrees];
	}
}
