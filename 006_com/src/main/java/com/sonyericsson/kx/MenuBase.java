/*
 * Shared, package-visible drawing constants for the menu and login screens: nine fonts (small,
 * medium and large in plain, bold and italic), RGB colours, font heights, login layout values and
 * the vertical bounds of the menu area. Every member is static, so callers read them without
 * creating an instance. Only the fonts and the two public lines are final; the other fields can be
 * reassigned at run time.
 */
package com.sonyericsson.kx;

import javax.microedition.lcdui.Font;

/**
 * 用于定义菜单相关的数据
 * <p>
 */
public class MenuBase {
	/**
	 * The font heights and login font fields below read these fonts in their initializers, so the
	 * fonts must stay declared first.
	 */
	final static Font smallPlainFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	final static Font smallBoldFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_BOLD, Font.SIZE_SMALL);
	final static Font smallItalicFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_ITALIC, Font.SIZE_SMALL);
	final static Font midPlainFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	final static Font midBoldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	final static Font midItalicFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
	final static Font bigPlainFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_LARGE);
	final static Font bigBoldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_LARGE);
	final static Font bigItalicFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_ITALIC, Font.SIZE_LARGE);

	/**
	 * Colours are 0xRRGGBB ints, e.g. 0x33669b splits into red 0x33, green 0x66 and blue 0x9b.
	 */
	static int loginTextBlack = 0x000000;
	static int loginTextBlue = 0x33669b;
	static int loginTextWhite = 	0xffffff;
	static int loginTextGray = 	0x999999;
	static int loginTextOrange = 0xfd6801;

	static int lineGray = 		0xe8e8e8;
	
	static int textGray = 		0x555555;	//一般文本颜色：灰色
	static int textGray7 = 		0x777777;	//一般文本颜色：灰色
	static int textDescription =0x333333;	//动作描述字体：黑色

	static int textTime = 		0x777777;
	static int textRed = 		0xff0000;	// 新回复数字颜色：红色
	static int textBlue = 		0x33669b;	//评论过的内容用蓝色
	static int textGreen =     0x336600;
	

	//计算字体高度
	static int smallFontHeight = smallPlainFont.getHeight();
	/**
	 * The medium height comes from the system-face bold font, while the small height comes from
	 * the monospace plain font.
	 */
	static int midFontHeight = midBoldFont.getHeight();
	
	//登陆界面信息行的字体
	static Font loginFont1 = bigBoldFont;
	/**
	 * These fields point at the same Font instances declared above; they do not create new fonts.
	 */
	static Font loginFont2 = midBoldFont;
	static Font loginFont3 = smallPlainFont;
	
	//登陆界面信息行的起始x坐标
	static int loginLeftX = 33;
	/**
	 * The array holds five entries, so valid indexes run from 0 to 4.
	 */
	static int[] loginLineOffset = {19,14,9,12,12};
	
	
	//菜单的起始坐标以及高度
	public static final int topLine = -45;
	/**
	 * Only these two fields are public static final, so they are constants that code outside the
	 * package can read.
	 */
	public static final int bottomLine = 300;		//相对于画布起始原点的底部的坐标
	
}
