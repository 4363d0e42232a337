/*
 * Paints a 16-pixel-high strip as wide as its ListView, with the previous and next arrows at its
 * ends and, between them, the page numbers from the current page up to the page count, the current
 * one in red. handleKey emits a "pageNuber" action carrying the ListView for keys 2 and 5 only
 * when that move stays in range. It does not change currentPage itself, so whoever handles the
 * action has to call setCurrentPage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PageNavigator extends Widget {
	/**
	 * 当前页 最大页数
	 */
	private int currentPage = 1, pageCount = 2;
	private Image prevImage, nextImage;
	private ListView pageInfo;
	private byte pageType = 0;

	public PageNavigator(ListView pageInfo) {
		type = 11;
		this.pageInfo = pageInfo;

		this.width = pageInfo.getWidth();
		this.height = 16;

		// pageType 1, set for a list in page mode, makes handleKey return null for every key.
		if (pageInfo.mode == ListView.MODE_PAGE) {
			pageType = 1;
		} else {
			pageType = 0;
		}

		setImages((Image) AppConfig.imageCache.get("prepage"), (Image) AppConfig.imageCache
				.get("nextpage"));
	}

	/**
	 * 设置翻页图片
	 * 
	 * @param prevImage
	 *            前一页
	 * @param nextImage
	 *            后一页
	 */
	public void setImages(Image prevImage, Image nextImage) {
		this.prevImage = prevImage;
		this.nextImage = nextImage;
		if (this.prevImage != null && this.nextImage != null) {

		}
	}

	/**
	 * @return 当前页
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 设置当前页
	 * 
	 * @param currentPage
	 *            当前页
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		System.out.println("设置当前页为:" + currentPage);
	}

	/**
	 * @return 最大页数
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * 设置最大页数
	 * 
	 * @param pageCount
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * 绘制翻页控件
	 * 
	 * @param g
	 *            绘图对象
	 */
	public void paint(Graphics g) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
		g.setFont(font);
		if (image != null)
			g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
		if (pageType == 1) {
			paintPages(g);
		} else {
			paintPages(g);
		}
	}

	/**
	 * 绘制翻页图片及页码
	 * 
	 * @param g
	 */
	public void paintPages(Graphics g) {
		if (prevImage != null) {
			g.drawImage(prevImage, x, y + (height - prevImage.getHeight()) / 2,
					Graphics.LEFT | Graphics.TOP);
		}
		if (nextImage != null) {
			g.drawImage(nextImage, x + width - nextImage.getWidth(), y
					+ (height - nextImage.getHeight()) / 2, Graphics.LEFT
					| Graphics.TOP);
		}
		
		int pageX = x + prevImage.getWidth() + 5;
		// >> binds more loosely than minus, so this centres the text: a height of 16 and a
		// 12-pixel font put it 2 pixels below y.
		int pageY =  y + (height - g.getFont().getHeight() >> 1);
		String str = "1";

		// 绘制页码
		for (int i = currentPage; i <= pageCount; i++) {
			if (i == currentPage) {
				g.setColor(0xff0000);
			} else {
				g.setColor(fontColor);
			}
			str = "" + i;
			// Stops as soon as a number would start within 8 pixels of the next arrow, so numbers
			// never run under it.
			if (pageX > x + width - nextImage.getWidth() - 8)
				break;
			g.drawString(str, pageX,
					pageY, Graphics.LEFT | Graphics.TOP);
			
			// 自动加间隔
			pageX += g.getFont().stringWidth(str);
			pageX += 8;
		}
		
	}

	
	public KeyAction createEvent(int keyCode) {
		return null;
	}
	
	public KeyAction handleKey(int keyCode) {
		if (pageType != 1) {
			KeyAction action = new KeyAction();
			action.setTarget(this);
			action.setKeyCode(keyCode);
			action.setDescription("pageNuber");
			action.setPayload(pageInfo);
			// Key 2 passes only above page 1 and key 5 only below pageCount; anything else returns
			// null.
			if(keyCode==2&&currentPage>1){
				return action;
			}else if(keyCode==5&&currentPage<pageCount){
				return action;
			}
		}
		return null;
	}
}
