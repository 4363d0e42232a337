/*
 * Caches downloaded icons by URL in four tables, one per width in sizeType, where URL_Image[i]
 * holds images of width sizeType[i]. Callers look up by width. The fetching getObject variants
 * fall back to scaling a copy from a wider table, then to downloading through
 * KxMIDlet.inter.GetIcon, and store the result with addItem. All state is static and shared by
 * every caller.
 */
package com.sonyericsson.kx;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ImageDB {
	public static Hashtable URL_Image_50 = new Hashtable();// 用户头像缓存
	public static Hashtable URL_Image_30 = new Hashtable();
	public static Hashtable URL_Image_25 = new Hashtable();
	public static Hashtable URL_Image_20 = new Hashtable();

	public static final int MAXSIZE = 60;
	public final static int[] sizeType = { 50, 30, 25, 20 };
	public static Hashtable[] URL_Image;
	static {
		URL_Image = new Hashtable[sizeType.length];
		for (int i = 0; i < sizeType.length; i++) {
			URL_Image[i] = new Hashtable();
		}
	}

	static int typeNum = sizeType.length;

	/**
	 * 添加到数据库
	 * 
	 * @param url
	 * @param img
	 * @param type 图片尺寸
	 */
	public static void addItem(String url, Image img, int type) {
		for (int i = 0; i < typeNum; i++) {
			if (type == sizeType[i]) {

				// 缓存超过上限时整体清空
				if (URL_Image[i].size() > MAXSIZE) {
					URL_Image[i].clear();
					System.gc();
				}

				URL_Image[i].put(url, img);

				break;
			}
		}

	}

	/***************************************************************************
	 * 根据url判断是否以就存储在数据库里
	 * 
	 * @param key
	 * @return
	 */
	public static boolean haveObject(String key, int type) {
		for (int i = 0; i < typeNum; i++) {
			if (type == sizeType[i]) {
				if (URL_Image[i].size() > 0) {
					return URL_Image[i].containsKey(key);
				} else {
					return false;
				}
			}

		}

		return false;
	}

	/**
	 * 根据url获取缓存的图片 首页，状态丰富
	 * 
	 * @param key
	 * @return
	 */
	public static Image getObject(String key, int IfModule) {
		if (key == null || key.indexOf("http://") == -1)
			return null;
		for (int i = 0; i < typeNum; i++) {
			if (IfModule == sizeType[i]) {
				if (URL_Image[i].size() > 0) {
					return (Image) URL_Image[i].get(key);

				} else {
					return null;
				}
			}

		}
		return null;

	}

	/**
	 * 根据url获取缓存的图片，缓存中没有时从网络读取
	 * 
	 * @param url
	 * @return
	 */
	public static Image getObject(String url, boolean resize, int wid, int hei) {
		if (url == null || url.indexOf("http://") == -1)
			return null;
		if (KxMIDlet.Debug)
			System.out.println("url:" + url);
		int newWidth = wid;
		int index = 0;
		// A width not in sizeType leaves index at 0, so the 50 table is searched. For example, wid
		// 25 gives index 2.
		for (int i = 0; i < typeNum; i++) {
			if (newWidth == sizeType[i]) {
				index = i;
				break;
			}
		}
		if (URL_Image[index].size() > 0 && URL_Image[index].containsKey(url)) {
			return (Image) URL_Image[index].get(url);
		}
		// 较大尺寸的缓存中已有时，缩放后返回
		if (index > 0) {
			// Lower indices hold wider images, so for wid 25 tables 0 and 1 (widths 50 and 30) are
			// tried. The scaled copy is returned without being cached.
			for (int i = 0; i < index; i++) {
				if (URL_Image[i].size() > 0 && URL_Image[i].containsKey(url)) {
					Image img = (Image) URL_Image[i].get(url);
					return Tools.scale(img, wid, hei);
				}
			}
		}

		Image bitmap = null;
		byte[] img = null;
		try {
			img = KxMIDlet.inter.GetIcon(KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, url);

			if (img != null) {
				bitmap = javax.microedition.lcdui.Image.createImage(img, 0,
						img.length);
				// This is true only when wid matched a sizeType entry. addItem with an unmatched
				// width stores nothing, so such downloads are never cached.
				if (sizeType[index] == newWidth) {
					bitmap = Tools.scale(bitmap, wid, hei);
				}

			}

			if (bitmap != null) {
				addItem(url, bitmap, newWidth);
			}
		} catch (Exception e) {
			if (KxMIDlet.Debug)
				System.out.println("read Image for network error:" + e.toString());
		}
		return bitmap;
	}
	
	public static Image getObject1(String url, boolean resize, int wid, int hei) {
		if (url == null || url.indexOf("http://") == -1)
			return null;
		int newWidth = wid;
		int index = 0;
		for (int i = 0; i < typeNum; i++) {
			if (newWidth == sizeType[i]) {
				index = i;
				break;
			}
		}
		if (URL_Image[index].size() > 0 && URL_Image[index].containsKey(url)) {
			return (Image) URL_Image[index].get(url);
		}
		if (index > 0) {
			for (int i = 0; i < index; i++) {
				if (URL_Image[i].size() > 0 && URL_Image[i].containsKey(url)) {
					Image img = (Image) URL_Image[i].get(url);
					return Tools.scale(img, wid, hei);
				}
			}
		}

		Image bitmap = null;
		byte[] img = null;
		try {
			img = KxMIDlet.inter.GetIcon(KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, url);
			// The raw downloaded bytes are kept in MainCanvas.personalIconData, which is set to
			// null when GetIcon returns null. Otherwise this method matches getObject.
			MainCanvas.personalIconData = img;
			if (img != null) {
				bitmap = javax.microedition.lcdui.Image.createImage(img, 0,
						img.length);
				if (sizeType[index] == newWidth) {
					bitmap = Tools.scale(bitmap, wid, hei);
				}

			}

			if (bitmap != null) {
				addItem(url, bitmap, newWidth);
			}
		} catch (Exception e) {
			if (KxMIDlet.Debug)
				System.out.println("read Image for network error:" + e.toString());
		}
		return bitmap;
	}

	/**
	 * 根据url删除记录
	 */
	public static void removeItem(String url, int type) {
		if (url == null)
			return;
		// As in getObject, an unmatched type falls back to index 0, so the removal hits the
		// width-50 table.
		int index = 0;
		for (int i = 0; i < typeNum; i++) {
			if (type == sizeType[i]) {
				index = i;
				break;
			}
		}
		if (URL_Image[index] != null)
			if (URL_Image[index].size() > 0)
				URL_Image[index].remove(url);

	}
}
