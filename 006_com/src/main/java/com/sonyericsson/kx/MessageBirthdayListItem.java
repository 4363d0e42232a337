/*
 * Per-friend birthday entry whose text fields are copied from a KaiXinBirthdayListItem through
 * setValue; the images, scroller and calendar state are set by other code.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinBirthdayListItem;
import com.jw.text.KaixinTextScroller;

import java.util.Calendar;

import javax.microedition.lcdui.Image;

public class MessageBirthdayListItem {
	//好友的uid
	public String fuid;
	//好友的图标
	public String flogo;
	//好友的名字
	public String fname;
	//生日编号
	public String smid;
	//生日
	public String bday;
	//描述
	public String description;
	//是否发送过
	public boolean presentSent;
	//好友图标 
	public Image ficon;
	//日历中是否添加日程和添加内容
	public boolean calendarAdded;
	public String calendarText;
	public String calendarContent;
	//提醒的时间
	public Calendar btime;
	// 过生日的时间
	public String ctime;
	//距离生日几天
	public int leftDay;
	//礼品图标 
	public Image bigIcon;
	//礼品内容
	public String[] contents;
	//礼品内容滚动
	public KaixinTextScroller content;	

	/**
	 * Only the eight text and flag fields are copied. ficon, btime, leftDay, bigIcon, contents,
	 * content and the calendar fields keep their previous values.
	 */
	public void setValue(KaiXinBirthdayListItem father){
		this.flogo=father.flogo;
		this.smid=father.smid;
		this.fuid=father.fuid;
		this.fname=Tools.parseStr(father.fname, 3);
		this.bday=father.bday;
		this.description=father.description;
		// This stores the negation of the source flag, so a source value of true is kept here as
		// false.
		this.presentSent=!father.presentSent;
		this.ctime=father.ctime;
	}
}
