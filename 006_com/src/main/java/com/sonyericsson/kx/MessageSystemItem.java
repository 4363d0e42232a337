package com.sonyericsson.kx;

import com.jw.text.KaixinTextScroller;

import javax.microedition.lcdui.Image;

/**
 * Plain holder with no setValue; callers fill every field directly.
 */
public class  MessageSystemItem{
	//信息id
	public String smid;	
	//应用id
	public String appid;	
	//应用类型
	public int apptype;	
	//应用详细信息
	public String appinfo;	
	//信息内容
	public String contents;	
	//文本内容滚动
	public KaixinTextScroller content;	
	//时间
	public String ctime;	
	//处理动作
	public boolean action;	
	//文字部分内容的行数
	public int paintHeight;
	//图标图片
	public Image ficon;

}
