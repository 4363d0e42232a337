/*
 * Image helpers for rotating and scaling pictures on the device. Rotation uses Sprite transform
 * constants through Image.createImage. Scaling goes through resample, which reads the image as an
 * ARGB int array with getPixels and builds the result with fromPixels. Both rotation and scaling
 * produce new images and leave the source unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// 图片处理工具
public class ImageUtil {
	/**
	 * 旋转指定角度
	 * @param img 原始图片
	 * @param angle 角度 时针方向
	 * @return 新图片
	 */
	public static Image rotate (Image img,int angle)  {
		Image i = null;
		// -999 marks an unsupported angle; for any angle other than 90, 180 or 270 the method
		// returns null.
		int type = -999;
		if(angle == 90) {
			type = Sprite.TRANS_ROT90;
		} else if(angle == 180) {
			type = Sprite.TRANS_ROT180;
		} else if(angle == 270) {
			type = Sprite.TRANS_ROT270;
		}

		if(type != -999) {
			i = Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), type);
		}
		return i;
	}

	/**
	 * 旋转原始图片，生成几个不同角度的图片
	 * @return 图片数组 0，未旋转，1~3 分别旋转90 180 270时针方向
	 */
	public static Image[] rotateAll(Image img) {
		Image[] all = new Image[4];
		// Slot 0 holds the same image object that was passed in, not a copy.
		all[0] = img;
		all[1] = rotate(img, 90);
		all[2] = rotate(img, 180);
		all[3] = rotate(img, 270);
		return all;
	}

	/**
	 * 按 num/den 比例缩放图片
	 */
	public static Image scale(Image img, int num, int den) {
		// Integer maths truncates the result: a 100x60 image scaled by 2/3 becomes 66x40.
		return scaleFast(img, img.getWidth() * num / den, img.getHeight() * num / den);
	}

	/**
	 * 快速缩放到指定尺寸
	 */
	public static Image scaleFast(Image img, int width, int height) {
		return resample(img, width, height, 0);
	}

	/**
	 * 创建像素数组
	 * @return int[]
	 */

	public static int[] getPixels(Image img) {
		int[] buf;
		int width = img.getWidth();
		int height = img.getHeight();
		buf = new int[(width * height)];
		// A scan length equal to the width packs the rows back to back, so pixel (x, y) lands at x
		// + y*width.
		img.getRGB(buf, 0, width, 0, 0, width, height);
		return buf;
	}

	/**
	 * 从图片通道值创建图片
	 * @return image
	 */
	public static Image fromPixels(int[] pixels, int width, int height) {
		// true keeps the alpha channel of each pixel.
		return Image.createRGBImage(pixels, width, height, true);
	}

	/**
	 * 图片重采样
	 * @param type 0 为最近邻取样，其它值为均值重采样
	 * @return image
	 */
	public static Image resample(Image img, int width, int height, int type) {
		int sourceWidth = img.getWidth();
		int sourceHeight = img.getHeight();
		int[] newPixels = new int[width * height];
		int[] source = getPixels(img);
		if (type == 0) {
			// Nearest neighbour: each target pixel copies source pixel (x*sw/w, y*sh/h). With a
			// source width of 100 and a target width of 50, target x 10 reads source x 20.
			for (int y = 0; y < height; ++y) for (int x = 0; x < width; ++x) newPixels[(x + y * width)] = source[(x * sourceWidth / width + y * sourceHeight / height * sourceWidth)];
		} else {
			// The step size is stored in 13-bit fixed point. For a width of 100 going to 50, xRate
			// is 16384, which means 2.0.
			int xRate = (sourceWidth << 13) / width;
			int yRate = (sourceHeight << 13) / height;
			// The first pass shrinks only horizontally, into a buffer of width by sourceHeight.
			// The second pass then shrinks that buffer vertically.
			int[] tempArray = new int[width * sourceHeight];
			for (int y = 0; y < sourceHeight; ++y)
			{
				for (int x = 0; x < width; ++x)
				{
					int xCount = 0;
					int a = 0;
					int r = 0;
					int g = 0;
					int b = 0;
					int startX = x * xRate >> 13;
					// The span is inclusive. With xRate 2.0, x 3 averages source columns 6, 7 and
					// 8, so xCount is 3.
					int endX = (x + 1) * xRate >> 13;
					do {
						int p = source[(startX + y * sourceWidth)];
						// The alpha channel is shifted with >>>, so the value stays between 0 and
						// 255 instead of going negative.
						a += (p & 0xFF000000) >>> 24;
						r += (p & 0xFF0000) >> 16;
						g += (p & 0xFF00) >> 8;
						b += (p & 0xFF);
						++xCount;
					} while (++startX <= endX && startX + y * sourceWidth < source.length);

					int finalColor = (a / xCount << 24) | (r / xCount << 16) | (g / xCount << 8) | b / xCount;
					tempArray[(x + y * width)] = finalColor;
				}
			}
			System.out.println("Vertical resampling...");

			for (int x = 0; x < width; ++x)
			{
				for (int y = 0; y < height; ++y)
				{
					int yCount = 0;
					int a = 0;
					int r = 0;
					int g = 0;
					int b = 0;
					// Same fixed-point span as the horizontal pass, applied to rows of tempArray.
					int startY = y * yRate >> 13;
					int endY = (y + 1) * yRate >> 13;

					do {
						int p = tempArray[(x + startY * width)];
						a += (p & 0xFF000000) >>> 24;
						r += (p & 0xFF0000) >> 16;
						g += (p & 0xFF00) >> 8;
						b += (p & 0xFF);
						++yCount;
					} while (++startY <= endY && x + startY * width < tempArray.length);
					a /= yCount;
					if (a > 255) a = 255;
					r /= yCount;
					if (r > 255) r = 255;
					g /= yCount;
					if (g > 255) g = 255;
					b /= yCount;

					int finalColor = (a << 24) | (r << 16) | (g << 8) | (b > 255 ? 255 : b);
					newPixels[(x + y * width)] = finalColor;
				}

			}

		}

		return fromPixels(newPixels, width, height);
	}

}
