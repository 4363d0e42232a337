/*
 * Plain mutable holder for one menu entry: the constructor sets all four fields, and each setter
 * overwrites one of them without any check, so info may be any object or null.
 */
package com.sonyericsson.kx;

/**
 * 菜单项的基类
 * <p>
 */
public class MenuItem {

	// 菜单项中的内容的类型
	int itemType;

	// 菜单项中的内容
	int contentId;

	// 响应的动作
	int action;

	// 一些附加信息
	Object info;

	public MenuItem( int itemType, int contentId, int action, Object info) {
		this.itemType = itemType;
		this.contentId = contentId;
		this.action = action;
		this.info = info;
	}

	public void setItemType( int type) {
		itemType = type;
	}

	public void setContet(int contentId) {
		this.contentId = contentId;
	}

	public void setAction(int act) {
		action = act;
	}

	public void setInfo(Object o) {
		info = o;
	}
}
