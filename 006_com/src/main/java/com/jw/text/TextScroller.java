package com.jw.text;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 可滚动的文本框: 垂直(0)分行显示, 水平(1)单行跑马灯; 可自动滚动, 也可按键滚动
 */
public class TextScroller {
	public int scrollerType; // 0 垂直, 1 水平
	public String text;
	public int posX, posY, wid, hei;
	public Font font;
	public int color, lineSpace, fontHeight, lineHeight;
	public boolean isEnd; // 自动滚动已走完一遍
	public int curPosX, curPosY; // 文字当前的位置
	public int autoMoveSpeed, manualMoveSpeed;
	public boolean isHcenter;
	public int nowWidth; // changeToArrayVertical 之后最后一行的宽度
	public String[] textArray;
	public int totalLength; // 垂直: 总高度; 水平: 总宽度

	public TextScroller() {
	}

	public TextScroller(int scrollerType, String text, int x, int y, int w, int h, Font f, int color,
			int lineSpace) {
		this.scrollerType = scrollerType;
		this.text = text;
		this.posX = x;
		this.posY = y;
		this.wid = w;
		this.hei = h;
		this.font = f;
		this.color = color;
		this.lineSpace = lineSpace;
		this.fontHeight = f.getHeight();
		this.lineHeight = fontHeight + lineSpace;
		manualMoveSpeed = 4;
		init();
	}

	void init() {
		isEnd = false;
		curPosX = posX;
		curPosY = posY;
		parseText();
	}

	void parseText() {
		if (scrollerType == 0) {
			textArray = changeToArrayCn(text, font, 0, wid);
			totalLength = textArray.length * lineHeight;
		} else {
			textArray = new String[] { text == null ? "" : text };
			totalLength = font.stringWidth(textArray[0]);
		}
	}

	public void refreshText(String s) {
		text = s;
		init();
	}

	public void setPosition(int x, int y) {
		curPosX += x - posX;
		curPosY += y - posY;
		posX = x;
		posY = y;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getHeight() {
		return scrollerType == 0 ? totalLength : lineHeight;
	}

	public int getViewHeight() {
		return Math.min(getHeight(), hei);
	}

	// 自动滚动: 超出显示范围时移动, 走完后从头开始
	public void update() {
		if (autoMoveSpeed <= 0) {
			return;
		}
		if (scrollerType == 1 && totalLength > wid) {
			curPosX -= autoMoveSpeed;
			if (curPosX + totalLength < posX) {
				curPosX = posX + wid;
				isEnd = true;
			}
		} else if (scrollerType == 0 && totalLength > hei) {
			curPosY -= autoMoveSpeed;
			if (curPosY + totalLength < posY) {
				curPosY = posY + hei;
				isEnd = true;
			}
		}
	}

	// 按键滚动: Canvas.UP(1) 向上, Canvas.DOWN(6) 向下
	public void keyPressed(int gameAction) {
		if (gameAction == 1) {
			curPosY = Math.min(curPosY + manualMoveSpeed, posY);
		} else if (gameAction == 6) {
			curPosY = Math.max(curPosY - manualMoveSpeed, Math.min(posY, posY + hei - totalLength));
		}
	}

	public void paint(Graphics g) {
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(posX, posY, wid, hei);
		g.setColor(color);
		g.setFont(font);
		for (int i = 0; textArray != null && i < textArray.length; i++) {
			int y = scrollerType == 0 ? curPosY + i * lineHeight : curPosY;
			if (isHcenter) {
				g.drawString(textArray[i], curPosX + wid / 2, y, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString(textArray[i], curPosX, y, Graphics.LEFT | Graphics.TOP);
			}
		}
		g.setClip(cx, cy, cw, ch);
		update();
	}

	// 分行, 首行已用去 startWidth; nowWidth 记下最后一行的宽度
	public String[] changeToArrayVertical(String s, Font f, int startWidth, int width) {
		String[] lines = changeToArrayCn(s, f, startWidth, width);
		nowWidth = (lines.length == 1 ? startWidth : 0) + (lines.length == 0 ? 0 : f.stringWidth(lines[lines.length - 1]));
		if (s.endsWith("\n")) {
			nowWidth = 0;
		}
		return lines;
	}

	// 按宽度逐字分行, '\n' 换行; 首行已用去 startWidth
	public static String[] changeToArrayCn(String s, Font f, int startWidth, int width) {
		Vector result = new Vector();
		StringBuffer sb = new StringBuffer();
		int w = startWidth;
		for (int i = 0; s != null && i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '\n') {
				result.addElement(sb.toString());
				sb = new StringBuffer();
				w = 0;
				continue;
			}
			int cw = f.charWidth(ch);
			if (w + cw > width && (sb.length() > 0 || w > 0)) {
				result.addElement(sb.toString());
				sb = new StringBuffer();
				w = 0;
			}
			sb.append(ch);
			w += cw;
		}
		if (sb.length() > 0) {
			result.addElement(sb.toString());
		}
		String[] lines = new String[result.size()];
		result.copyInto(lines);
		return lines;
	}
}
