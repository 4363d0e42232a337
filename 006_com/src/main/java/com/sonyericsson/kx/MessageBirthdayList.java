package com.sonyericsson.kx;

//生日列表信息对象

public class  MessageBirthdayList{
	
	//生日列表信息项对象
	public MessageBirthdayListItem[] items;

	// 本页是获取消息是否有后续页面的信息
	public boolean bMore;
	
}
