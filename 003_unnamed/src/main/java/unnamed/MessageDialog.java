/*
 * A modal dialog box that can cover the whole screen with a tiled mask image and draws a filled
 * box with an optional icon, overlay image and border. It also draws one or two labels with a
 * highlight rectangle, then wraps the chars content one character at a time. Key handling switches
 * selectedIndex between the labels and turns FIRE or the codes -6 and -7 into a KeyAction
 * described as "ok" or "back". show and hide set the phase and queue the dialog with TaskRunner.
 * Each tick moves state and depth toward x and y, and paint draws the box there once a phase is
 * set.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageDialog extends Widget{
	
	//遮罩图片
	public Image maskImage;
	public Image overlayImage;
	public String leftText;
	public String rightText;
	//动画阶段：1 显示，2 隐藏
	private int phase=0;
	//绘制描边
	public boolean borderVisible=true;
	//边框颜色
	public int borderColor=0xddddee;
	/**
     * 边框宽度，默认为 3 
     */
    public int borderWidth=3;
	public Image icon;
	public int textTop=16+4;
	
	/**
	 * 0 marks the left label and 1 the right; only the values 0 and 1 are used.
	 */
	public int selectedIndex=0;

	public MessageDialog(){
		this.id="dialog";
		this.width=AppConfig.screenWidth-20;
		this.height = 130;
		// Centres the box; for a 240-wide screen the width is 220 and x is (240-220)>>1 = 10.
		this.x = (AppConfig.screenWidth - this.width) >> 1;
		this.y = (AppConfig.screenHeight - this.height)>>1;
		maskImage=(Image)AppConfig.imageCache.get("mask");
	}
	public void paint(Graphics g) {
		if(!this.isVisible()){
			return;
		}

		//绘制遮罩层
		if(filled){
			// Tiles the mask from the top-left corner; using <= lets the last tile cover the
			// screen edge.
			int x=0; int y=0;
			while(y<=AppConfig.screenHeight){
				x=0;
				while(x<=AppConfig.screenWidth){
					g.drawImage(maskImage, x, y, Graphics.LEFT | Graphics.TOP);
					x+=maskImage.getWidth();
				}
				y+=maskImage.getHeight();
			}
		}
		int x=this.x;
		int y=this.y;
		if(this.phase>0){
			// state and depth are reused as the current animated position.
			x=this.state; y=this.depth;
		}
		g.setColor(color);
		//绘制背景
		g.fillRect(x, y, width, height);
		
		if(this.icon!=null){
			g.drawImage(icon, x, y, Graphics.LEFT | Graphics.TOP);
		}
		
		if(overlayImage!=null){
			g.drawImage(overlayImage, x, y, Graphics.LEFT | Graphics.TOP);
		}
		
		//绘制边框
		if(this.borderVisible){
			g.setColor(borderColor);
			//绘制上边框
			g.fillRect(x, y, width, borderWidth);
			//绘制左边框
			g.fillRect(x, y, borderWidth, height);
			//绘制下边框
			g.fillRect(x, y+height-borderWidth, width, borderWidth);
			//绘制右边框
			g.fillRect(x+width-borderWidth, y, borderWidth, height);
		
		}
		
		g.setColor(this.fontColor);
		// Label row top: dialog bottom minus font height, border and a 2px gap.
		int h = this.getHeight()+y-font.getHeight()-borderWidth-2;
		//同时显示左右
		if(this.leftText!=null&&this.rightText!=null){
			// Each label is inset a quarter of the width; a width of 220 gives m = 55.
			int m=this.getWidth()>>2;
			g.drawString(this.leftText, x+m, h, Graphics.LEFT | Graphics.TOP);
			g.drawString(this.rightText, x+width-m-font.stringWidth(this.rightText), h, Graphics.LEFT | Graphics.TOP);
		
			g.setColor(0x55FFFF);
			if(selectedIndex==0){
				g.drawRect(x+m-1, h-1, 
					font.stringWidth(leftText)+2, 
					font.getHeight()+2);
			}else{
				g.drawRect(x+width-m-font.stringWidth(this.rightText)-1, 
						h-1, font.stringWidth(rightText)+2, 
						font.getHeight()+2);
			}
		}else if(this.leftText!=null||this.rightText!=null){
			String text=this.rightText;
			if(this.leftText!=null){
				text=this.leftText;
			}
			// A single label is centred; a width of 220 with 40px text gives m = 90.
			int m=(width-font.stringWidth(text))>>1;
			g.setColor(0x55FFFF);
			g.drawRect(x+m-1, h-1, 
				font.stringWidth(text)+2, 
				font.getHeight()+2);
			g.setColor(this.fontColor);
			g.drawString(text, x+m, h, Graphics.LEFT | Graphics.TOP);
		}
		
		if(chars==null) return;
		
		//绘制主内容
		g.setColor(this.fontColor);
		int tx=x+borderWidth+5; 
		int ty=y+textTop+5;
		for(int i=0; i<chars.length; i++){
			char ch=this.chars[i];
			//换行
			if(tx>=(x+width-borderWidth-3-g.getFont().charWidth(ch))){
				tx=x+borderWidth+5;
				ty+=font.getHeight();
			}
			
			//绘制字符
			g.drawChar(ch, tx, ty, Graphics.LEFT | Graphics.TOP);
			tx+=font.charWidth(ch);
		}
	}
	
	public void setLeftText(String text){
		this.leftText=text;
	}
	public void setRightText(String text){
		this.rightText=text;
	}
	
	public void setIcon(Image icon){
	    this.icon=icon;
	}
	
	public int getTextTop(){
	    return this.textTop;
	}

	//处理按键事件
	public KeyAction handleKey(int keyCode){
		// With no labels the dialog handles no keys and returns null.
		if(this.leftText==null&&this.rightText==null){
			return null;
		}
		//左右切换选项
		if(keyCode==Canvas.LEFT||keyCode==Canvas.RIGHT){
			// LEFT and RIGHT both toggle the selection between 0 and 1.
			this.selectedIndex++;
			if(this.selectedIndex>1){
				this.selectedIndex=0;
			}
			
		}else if(keyCode==Canvas.FIRE){
			KeyAction a=new KeyAction();
			//选中
			if(this.selectedIndex==0){
				a.setDescription("ok"); 
				a.setKeyCode(-6);
				a.setTarget(this);
			}else{
				a.setDescription("back");
				a.setKeyCode(-7);
				a.setTarget(this);
			}
			return a;
		}else if(keyCode==-6){
			KeyAction a=new KeyAction();
			a.setDescription("ok");
			// Keeps code -6 but describes it as "back" when the right label is selected.
			if(this.selectedIndex>0){
				a.setDescription("back");
			}
			a.setKeyCode(-6);
			a.setTarget(this);
			return a;
		}else if(keyCode==-7){
			KeyAction a=new KeyAction();
			a.setDescription("back");
			a.setKeyCode(-7);
			a.setTarget(this);
			return a;
		}

		return null;
	}
	
	public void show(){
		phase=1;
		TaskRunner.addTask(this);
	}
	
	public void hide(){
		phase=2;
		// The hide target is just above the screen, so tick slides the box off the top.
		this.x = (AppConfig.screenWidth - this.getWidth()) >> 1;
	    this.y = -(this.getHeight());
	    TaskRunner.addTask(this);
	    System.gc();
	}
	
	public boolean isRunning(){
	   // The animation ends once state and depth reach x and y.
	   if(this.state==this.x&&this.depth==this.y){
	       return false;
	   }
	   return true;
	}

	public void setPaused(boolean b){
	    // Settles visibility by phase: hidden after hide, shown after show.
	    if(phase==2){
	        this.visible=false;
	    }else if(phase==1){
	        this.visible=true;
	    }
    	this.onHide();
	}
	
	public void tick() {
	    // Moves 25px per tick, or 55px while hiding; with 40px left it moves 25, then snaps the
	    // last 15.
	    int v=25; 
	    if(phase==2){
	    	v+=30;
	    }
		if(Math.abs(this.x-this.state)<v){
            this.state=this.x;
        }else{
            if(this.state<this.x){
                this.state+=v;
            }else if(this.state>this.x){
                this.state-=v;
            }
        }
        if(Math.abs(this.y-this.depth)<v){
            this.depth=this.y;
        }else{
            if(this.depth<this.y){
                this.depth+=v;
            }else if(this.depth>this.y){
                this.depth-=v;
            }
        }
        this.onHide();
	}
	
	public void release(){
		this.hide();
	}

}
