package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MaskBackground extends Widget{
	public Image maskImage;
	public MaskBackground(){
		this.id = "maskBg";
		this.width = 184;
		this.height = 130;
		this.x = AppConfig2.screenWidth-width>>1;
		this.y = AppConfig2.screenHeight-height>>1;
		this.maskImage = (Image) AppConfig2.imageCache
		.get("mask");
	}
	public void paint(Graphics g) {
		if(!isVisible()) return;
		
		for(int x=0,y=0;y<=AppConfig2.screenHeight;y+=maskImage.getHeight()){
			while(x<=AppConfig2.screenWidth){
				g.drawImage(this.maskImage, x, y, Graphics.TOP|Graphics.LEFT);
				x+=maskImage.getWidth();
			}
			x=0;
		}
	}

}
