/*
 * Dims the whole screen by tiling the cached "mask" image over it; the centred 184×130 bounds set
 * in the constructor do not limit painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MaskBackground extends Widget{
	public Image maskImage;
	public MaskBackground(){
		this.id = "maskBg";
		this.width = 184;
		this.height = 130;
		this.x = AppConfig.screenWidth-width>>1;
		this.y = AppConfig.screenHeight-height>>1;
		this.maskImage = (Image) AppConfig.imageCache
		.get("mask");
	}
	public void paint(Graphics g) {
		if(!isVisible()) return;
		
		// x resets on each row, and the <= bounds add a partial tile past each edge.
		for(int x=0,y=0;y<=AppConfig.screenHeight;y+=maskImage.getHeight()){
			while(x<=AppConfig.screenWidth){
				g.drawImage(this.maskImage, x, y, Graphics.TOP|Graphics.LEFT);
				x+=maskImage.getWidth();
			}
			x=0;
		}
	}

}
