/*
 * A scrolling text box that mixes plain text with emoticon tags, drawn as 15×15 sprites cut from a
 * shared sheet. Each constructor copies layout settings and loads the two static sprite sets once.
 * It then picks the status or message set, so that sprite i draws tag faceData[i*2], and calls
 * init(). parseText splits the text into runs, placing them in wrapped lines for vertical mode or
 * one row for horizontal mode. It records each run's face index and x offset in textInfo, in step
 * with textArray. paint clips to the box, draws the runs for the current mode, restores the clip
 * and calls update, which also steps every face sprite.
 */
package com.jw.text;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/**
 * 可滚动的文本框
 * 
 * 
 */
public class KaixinTextScroller extends TextScroller {
	/**
	 * Each entry is {face index or -1, x offset within its line}; an offset of 0 on any entry
	 * after the first marks the start of a new line.
	 */
	int[][] textInfo; // 分解之后的文本信息，当为文字时，前面记下头像的索引为-1，当为头像时，为头像的索引位置
	static Sprite[] statusFaceSprite;// 表情库
	static Sprite[] messageFaceSprite;
	Sprite[] faceSprite;
	int faceWidth, faceHeight;
	String[] faceData;
	/**
	 * Only values above 0 limit the lines; the last allowed line then ends with pp.
	 */
	public int maxLineNum;
	/**
	 * Counts lines while parseTextVertical runs; it is reset to 0 on each parse.
	 */
	int currentLine;
	String pp = "...";

	public KaixinTextScroller() {
	}

	/**
	 * 构造函数，使用消息回复页面的表情 scrollerType 滚动方式 text 文本 posX posY 位置 wid hei 宽和高 font
	 * 字体 color 颜色 lineSpace 行间距 autospeed 自动移动速度 maxLineNum 最大行数
	 */
	public KaixinTextScroller(int scrollerType, String text, int posX,
	        int posY, int wid, int hei, Font font, int color, int lineSpace,
	        int autospeed, int maxLineNum) {
		this.scrollerType = scrollerType;
		this.text = text;
		this.posX = posX;
		this.posY = posY;
		this.wid = wid;
		this.hei = hei;
		this.font = font;
		this.color = color;
		this.lineSpace = lineSpace;
		this.maxLineNum = maxLineNum;

		this.fontHeight = font.getHeight();
		this.lineHeight = fontHeight + lineSpace;
		isEnd = false;
		curPosX = posX;
		curPosY = posY;
		autoMoveSpeed = autospeed;
		manualMoveSpeed = 4;
		isHcenter = false;
		// 下面是加入图片表情
		this.faceWidth = 15;
		this.faceHeight = 15;

		// loadAllSprite sizes its array from faceData, so faceData must be set to the matching tag
		// table before each load.
		faceData = TextConstants.statusTextTag;
		if (statusFaceSprite == null) {
			statusFaceSprite = loadAllSprite(1);
		}
		faceData = TextConstants.messageTextTag;
		if (messageFaceSprite == null) {
			messageFaceSprite = loadAllSprite(2);
		}

		// This constructor always uses the message face set, even though both sets are loaded.
		faceData = TextConstants.messageTextTag;
		faceSprite = messageFaceSprite;
		init();
	}

	/**
	 * 构造函数，利用接口里面定义的 scrollerType 滚动方式 text 文本 posX posY 位置 wid hei 宽和高 w0
	 * 首行起始宽度 font 字体 color 颜色 lineSpace 行间距 autospeed 自动移动速度
	 */
	public KaixinTextScroller(int scrollerType, boolean isstatus, String text,
	        int posX, int posY, int wid, int hei, int w0, Font font, int color,
	        int lineSpace, int autospeed, int maxLineNum) {

		this.scrollerType = scrollerType;
		this.text = text;
		this.posX = posX;
		this.posY = posY;
		this.wid = wid;
		this.hei = hei;
		this.font = font;
		this.color = color;
		this.lineSpace = lineSpace;
		this.maxLineNum = maxLineNum;

		this.fontHeight = font.getHeight();
		this.lineHeight = fontHeight + lineSpace;
		isEnd = false;
		curPosX = posX;
		curPosY = posY;
		autoMoveSpeed = autospeed;
		manualMoveSpeed = 4;
		isHcenter = false;
		this.startWid = w0;
		// 下面是加入图片表情
		this.faceWidth = 15;
		this.faceHeight = 15;

		faceData = TextConstants.statusTextTag;
		if (statusFaceSprite == null) {
			statusFaceSprite = loadAllSprite(1);
		}

		faceData = TextConstants.messageTextTag;
		if (messageFaceSprite == null) {
			messageFaceSprite = loadAllSprite(2);
		}

		if (isstatus) {
			faceData = TextConstants.statusTextTag;
			faceSprite = statusFaceSprite;
		} else {
			faceData = TextConstants.messageTextTag;
			faceSprite = messageFaceSprite;
		}

		init();
	}

	/**
	 * 开始滚动
	 */
	public void startScroll(boolean start) {
		if (start) {
			curPosX = posX;
			curPosY = posY;
			this.autoMoveSpeed = 6;
		} else {
			curPosX = posX;
			curPosY = posY;
			autoMoveSpeed = 0;
		}
	}

	/**
	 * 构造函数，利用接口里面定义的 scrollerType 滚动方式 text 文本 posX posY 位置 wid hei 宽和高 font
	 * 字体 color 颜色 lineSpace 行间距 autospeed 自动移动速度
	 */
	public KaixinTextScroller(int scrollerType, boolean isstatus, String text,
	        int posX, int posY, int wid, int hei, Font font, int color,
	        int lineSpace, int autospeed, int maxLineNum) {

		this.scrollerType = scrollerType;
		this.text = text;
		this.posX = posX;
		this.posY = posY;
		this.wid = wid;
		this.hei = hei;
		this.font = font;
		this.color = color;
		this.lineSpace = lineSpace;
		this.maxLineNum = maxLineNum;

		this.fontHeight = font.getHeight();
		this.lineHeight = fontHeight + lineSpace;
		isEnd = false;
		curPosX = posX;
		curPosY = posY;
		autoMoveSpeed = autospeed;
		manualMoveSpeed = 4;
		isHcenter = false;
		// 下面是加入图片表情
		this.faceWidth = 15;
		this.faceHeight = 15;

		faceData = TextConstants.statusTextTag;
		if (statusFaceSprite == null) {
			statusFaceSprite = loadAllSprite(1);
		}

		faceData = TextConstants.messageTextTag;
		if (messageFaceSprite == null) {
			messageFaceSprite = loadAllSprite(2);
		}

		if (isstatus) {
			faceData = TextConstants.statusTextTag;
			faceSprite = statusFaceSprite;
		} else {
			faceData = TextConstants.messageTextTag;
			faceSprite = messageFaceSprite;
		}

		init();
	}

	/**
	 * Start x of the first line in vertical mode, so that text can begin after something already
	 * on that line; it is 0 unless the w0 constructor sets it.
	 */
	int startWid = 0;

	/**
	 * 把表情大图切分成15*15的小图
	 * 
	 * @param index
	 *            1为状态的图片 其他为消息回复页面的图片
	 */
	public Sprite[] loadAllSprite(int index) {
		// The array has faceData.length / 2 entries, one per tag/value pair. If the image fails to
		// load after the array is created, the array is returned with its slots still null.
		if (faceData == null || faceData.length <= 0) {
			return null;
		}

		Image img = null;
		int len;
		Image testImg = null;

		Sprite[] result = null;
		try {
			len = faceData.length / 2;
			result = new Sprite[len];
			img = null;
			if (index == 1) {
				img = Image.createImage("/face/statusface.png");
			} else {
				img = Image.createImage("/face/messageface.png");
			}

			int lineNum = img.getWidth() / 15;

			for (int i = 0; i < len; i++) {
				testImg = null;
				int offsetX;
				int offsetY;
				// Cells are read left to right, then top to bottom; on a sheet 150 px wide,
				// lineNum is 10, so i = 13 gives offset (45, 15).
				offsetX = (i % lineNum) * 15;
				offsetY = (i / lineNum) * 15;

				testImg = Image.createImage(img, offsetX, offsetY, 15, 15, 0);
				// Each image is exactly one 15×15 frame, so every sprite has a single frame.
				result[i] = new Sprite(testImg, faceWidth, faceHeight);
			}
			img = null;
			testImg = null;

		} catch (Exception ex) {
			System.out.println("loadAllSprite error:" + ex.toString());
		}
		return result;
	}

	public void loadAllFaceSprite() {
		if (faceData == null || faceData.length <= 0) {
			return;
		}
		// Fills only the shared status set, and only when it is still empty; its size comes from
		// whatever faceData holds at the time.
		if (statusFaceSprite == null) {
			try {
				int len = faceData.length / 2;
				statusFaceSprite = new Sprite[len];
				Image img = Image.createImage("/statusface.png");
				int lineNum = img.getWidth() / 15;
				Image testImg = null;
				for (int i = 0; i < len; i++) {
					testImg = null;
					int offsetX = (i % lineNum) * 15;
					int offsetY = (i / lineNum) * 15;
					testImg = Image.createImage(img, offsetX, offsetY, 15, 15, 0);
					statusFaceSprite[i] = new Sprite(testImg, faceWidth,
					        faceHeight);
				}
				testImg = null;
				img = null;
			} catch (Exception ex) {
				System.out.println("loadAllFaceSprite error:" + ex.toString());
			}
		}
	}

	/**
	 * 按滚动方式解析文本，0为垂直，1为水平
	 */
	void parseText() {
		if (scrollerType == 0) {
			parseTextVertical();
		} else if (scrollerType == 1) {
			parseTextHorizontal();
		}
	}

	/**
	 * 垂直滚动方式的解析文本
	 * 
	 */
	void parseTextVertical() {
		// For each loop pass, the earliest tag in the remaining text is found. Text before it is
		// wrapped, then the tag is placed, and the text is cut after the tag. When no tag is left,
		// the rest is wrapped and the loop ends.
		int faceLength = faceData.length / 2;
		String s = text;
		String[] buffer;

		Vector result = new Vector();
		Vector info = new Vector();
		int nearId, nearOffset, j, currentWidth = 0;

		currentWidth = startWid;
		currentLine = 0;
		boolean parseEnd = false;
		while (!parseEnd && s != null && s.length() > 0) {
			boolean haveFace = false;
			nearId = -1;
			nearOffset = -1;

			for (int i = 0; i < faceLength; i++) {
				// Keeps the smallest offset; the comparison is strict, so if two tags start at the
				// same spot, the lower index wins.
				if ((j = s.indexOf(faceData[i * 2])) > -1) {
					if (!haveFace) {
						haveFace = true;
						nearId = i;
						nearOffset = j;
					}
					if (nearOffset > j) {
						nearId = i;
						nearOffset = j;
					}
				}
			}

			// 检查到了一个头像tag,而且tag前面有文字
			if (nearOffset > 0 && !parseEnd) {
				String s0 = s.substring(0, nearOffset);
				// 当前宽度放不下一个字时直接转行
				if (currentWidth + font.stringWidth("一") > wid) {
					currentWidth = 0;
					currentLine++;
					// Reaching the line limit here adds a bare pp as the last entry and leaves the
					// while loop.
					if (maxLineNum > 0 && currentLine >= maxLineNum) {
						result.addElement(pp);
						info.addElement(new int[] { -1, currentWidth });

						parseEnd = true;
						break;
					}
				}
				buffer = changeToArrayVertical(s0, font, currentWidth, wid);
				if (buffer != null && buffer.length > 0 && !parseEnd) {
					for (int m = 0; m < buffer.length; m++) {
						if (m == 0) {
							info.addElement(new int[] { -1, currentWidth });
							// A first piece at x 0 opens a new line; a later piece always starts
							// one.
							if (currentWidth == 0) {
								currentLine++;
							}

						} else {
							info.addElement(new int[] { -1, 0 });
							currentLine++;
						}
						// Truncation happens only when more pieces would follow; the last
						// character of this piece is swapped for pp. A one-character piece becomes
						// just pp.
						if (maxLineNum > 0 && currentLine >= maxLineNum
						        && m < buffer.length - 1) {
							if (buffer[m].length() == 1) {
								result.addElement(pp);
							} else {
								result.addElement(buffer[m].substring(0,
								        buffer[m].length() - 1)
								        + pp);
							}

							parseEnd = true;
							break;
						}
						result.addElement(buffer[m]);
					}
				}
				// Continues from the inherited nowWidth, read straight after
				// changeToArrayVertical.
				currentWidth = nowWidth;

			}
			// 检查完了有没有tag和有没有文字，现在到了末尾处理tag这种情况
			if (nearId >= 0 && !parseEnd) {
				// 判断表情前是否能放，总长度不够
				// 那么直接转成下一个位置
				if (currentWidth + faceWidth > wid) {
					currentWidth = 0;
					currentLine++;
					if (maxLineNum > 0 && currentLine >= maxLineNum) {
						result.addElement(pp);
						info.addElement(new int[] { -1, currentWidth });
						parseEnd = true;
						break;
					}

				}
				result.addElement(faceData[nearId * 2]);
				info.addElement(new int[] { nearId, currentWidth });

				// 前进当前长度
				currentWidth += faceWidth;
				// The tag moves the pen by faceWidth (15), and the text after it becomes the new
				// s.
				s = s.substring(nearOffset + faceData[nearId * 2].length());

			}
			// 剩余文本放不下一个字时转行
			if (s != null && s.length() > 0
			        && currentWidth + font.stringWidth("一") > wid) {

				currentWidth = 0;
				currentLine++;
				if (maxLineNum > 0 && currentLine >= maxLineNum) {
					result.addElement(pp);
					info.addElement(new int[] { -1, currentWidth });
					parseEnd = true;
					break;
				}
			}

			// 当这一句没有头像时，把剩余文字分行
			if (!haveFace && !parseEnd) {

				buffer = changeToArrayVertical(s, font, currentWidth, wid);
				// Clearing s ends the loop once the tagless remainder is placed.
				s = null;
				if (buffer != null && buffer.length > 0) {
					for (int m = 0; m < buffer.length; m++) {
						if (m == 0) {
							info.addElement(new int[] { -1, currentWidth });
							if (currentWidth == 0) {
								currentLine++;
							}
						} else {
							info.addElement(new int[] { -1, 0 });
							currentLine++;
						}

						if (maxLineNum > 0 && currentLine >= maxLineNum
						        && m < buffer.length - 1) {
							if (buffer[m].length() == 1) {
								result.addElement(pp);

							} else {
								result.addElement(buffer[m].substring(0,
								        buffer[m].length() - 1)
								        + pp);
							}

							parseEnd = true;
							break;
						}
						result.addElement(buffer[m]);

					}
				}
				currentWidth = nowWidth;

			}
		}
		int len1 = result.size();
		int len2 = info.size();
		int len = Math.min(len1, len2);
		textArray = new String[len];
		textInfo = new int[len][];
		totalLength = 0;
		for (int i = 0; i < len; i++) {
			textArray[i] = (String) result.elementAt(i);
			textInfo[i] = (int[]) info.elementAt(i);
			// Adds one line height for each new-line entry; for example, x offsets 0, 30, 0 give 2
			// × lineHeight.
			if (textInfo[i][1] == 0 && i != 0) {
				totalLength += this.lineHeight;
			}

		}
		totalLength += this.lineHeight;
		result = null;
		info = null;

	}

	/**
	 * 水平方式的解析
	 * 
	 */
	void parseTextHorizontal() {
		int faceLength = faceData.length / 2;
		String s = text;
		Vector result = new Vector();
		Vector info = new Vector();
		int nearId, nearOffset, j, currentWidth;
		currentWidth = 0;
		while (s != null && s.length() > 0) {
			boolean haveFace = false;
			nearId = -1;
			nearOffset = -1;
			for (int i = 0; i < faceLength; i++) {
				if ((j = s.indexOf(faceData[i * 2])) > -1) {
					if (!haveFace) {
						haveFace = true;
						nearId = i;
						nearOffset = j;
					}
					if (nearOffset > j) {
						nearId = i;
						nearOffset = j;
					}
				}
			}

			// Everything stays on one row. Each run sits at the running width, and the sum becomes
			// totalLength.
			if (nearOffset > 0) {
				String s0 = s.substring(0, nearOffset);
				result.addElement(s0);
				info.addElement(new int[] { -1, currentWidth });
				currentWidth += font.stringWidth(s0);
			}

			if (nearId >= 0) {
				result.addElement(faceData[nearId * 2]);
				info.addElement(new int[] { nearId, currentWidth });
				currentWidth += faceWidth;
				s = s.substring(nearOffset + faceData[nearId * 2].length());
			}

			if (!haveFace) {
				result.addElement(s);
				info.addElement(new int[] { -1, currentWidth });
				currentWidth += font.stringWidth(s);
				s = null;
			}
		}
		int len1 = result.size();
		int len2 = info.size();
		int len = Math.min(len1, len2);
		textArray = new String[len];
		textInfo = new int[len][];
		totalLength = 0;
		for (int i = 0; i < len; i++) {
			textArray[i] = (String) result.elementAt(i);
			textInfo[i] = (int[]) info.elementAt(i);
		}
		totalLength = currentWidth;
		result = null;
		info = null;

	}

	public void paint(Graphics g) {
		int clipx, clipy, clipw, cliph;
		clipx = g.getClipX();
		clipy = g.getClipY();
		clipw = g.getClipWidth();
		cliph = g.getClipHeight();
		// Drawing is clipped to the box, and the caller's clip is restored afterwards.
		g.setClip(posX, posY, wid, hei);

		g.setColor(this.color);
		g.setFont(this.font);
		if (scrollerType == 0) {
			paintV(g);
		} else if (scrollerType == 1) {
			paintH(g);
		}
		g.setClip(clipx, clipy, clipw, cliph);
		update();
	}

	/**
	 * Same as paint, but the clip height is hh; paintV still stops at posY + hei.
	 */
	public void paint(Graphics g, int hh) {
		int clipx, clipy, clipw, cliph;
		clipx = g.getClipX();
		clipy = g.getClipY();
		clipw = g.getClipWidth();
		cliph = g.getClipHeight();
		g.setClip(posX, posY, wid, hh);

		g.setColor(this.color);
		g.setFont(this.font);
		if (scrollerType == 0) {
			paintV(g);
		} else if (scrollerType == 1) {
			paintH(g);
		}
		g.setClip(clipx, clipy, clipw, cliph);
		update();
	}

	public void update() {
		super.update();
		if (faceSprite == null || faceSprite.length <= 0)
			return;
		for (int i = 0; i < faceSprite.length; i++) {
			// Moves each face sprite on one frame every time paint runs.
			faceSprite[i].nextFrame();
		}

	}

	/**
	 * 垂直方式的绘制
	 * 
	 */
	void paintV(Graphics g) {
		int py = curPosY;
		if (textArray == null || textArray.length <= 0)
			return;
		int len = textArray.length;
		// 只绘制高度hei范围内的行
		for (int i = 0; i < len; i++) {
			// py moves down one lineHeight at each new-line entry, matching the count in
			// parseTextVertical.
			if (textInfo[i][1] == 0 && i != 0) {
				py += lineHeight;
			}
			// Rows above posY − 20 are skipped, and drawing stops once py passes 320 or the box
			// bottom.
			if (py < -30) {
				continue;
			} else if (py < (posY - 20)) {
				continue;
			} else if (py > 320) {
				return;
			} else if (py > posY + hei) {
				return;
			} else if (textInfo[i][0] == -1) {
				g.drawString(textArray[i], curPosX + textInfo[i][1], py, 0);
			} else {
				((Layer) faceSprite[textInfo[i][0]]).setPosition(curPosX
				        + textInfo[i][1], py + (fontHeight - faceHeight) / 2);
				faceSprite[textInfo[i][0]].paint(g);
			}
		}
	}

	/**
	 * 水平方式的绘制
	 * 
	 */
	void paintH(Graphics g) {
		int px;
		int py = curPosY;
		if (textArray == null || textArray.length <= 0)
			return;
		int len = textArray.length;
		for (int i = 0; i < len; i++) {
			px = curPosX + textInfo[i][1];
			// Runs are in x order, so drawing stops at the first run that starts past x 240.
			if (px > 240) {
				return;
			}
			if (textInfo[i][0] == -1) {
				g.drawString(textArray[i], px, py, 0);
			} else {
				((Layer) faceSprite[textInfo[i][0]]).setPosition(px, py
				        + (fontHeight - faceHeight) / 2);
				faceSprite[textInfo[i][0]].paint(g);
			}
		}
	}
}
