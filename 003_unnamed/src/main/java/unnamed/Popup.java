/*
 * Paints a background, its children, the soft keys and a nested popup, and can slide in or out as
 * an overlay. show and hide set state2 to 1 or 2 and register with GameCanvas.setOverlay. tick
 * then moves the drawn position, kept in state and depth, 40 pixels toward x and y per call, and
 * isRunning reports whether it is still moving. setPaused then applies the final visibility and
 * sends key -99 to the scene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Popup extends Widget {
	private boolean focusable = false;
	public int state2=0;
	private int focusColor = AppConfig.highlightColor;
	public int layoutFlags;
	public Popup(){
		type=0;
	}
	/**
	 * 设置控件是否可以获得焦点
	 * 
	 * @param flag
	 */
	public void setFocusable(boolean flag) {
		focusable = flag;
	}

	public void show() {
		visible=true;
		state2=1;
		GameCanvas.setOverlay(this);
	}
	
	public void hide() {
	    state2 = 2;
		GameCanvas.setOverlay(this);
	}

	public void setFocusColor(int focusColor) {
		this.focusColor = focusColor;
	}

	public void paint(Graphics g) {
		if(!visible) return;
		g.setFont(font);
		// A focused popup gets a two-pixel border, one rectangle just outside its bounds and one
		// on them.
		if (focusable && isSelected()) {
			g.setColor(focusColor);
			g.drawRect(x - 1, y - 1, width + 2, height + 2);
			g.drawRect(x, y, width, height);
		}
		int tempX=x;
		int tempY=y;
		// While sliding, the popup is drawn at the moving position and the graphics origin is
		// shifted so the children move with it; the shift is undone at the end.
		if(state2>0){
			tempX=state;
			tempY=depth;
		}
		if (alpha == -1 && filled) {
			g.setColor(color);
			g.fillRect(tempX, tempY, width, height);
		}

		drawImage(g, image, tempX, tempY);

		if(state2>0){
		  g.translate(tempX, tempY);
		}
		
		for (int i = 0; i < children.size(); i++) {
			Widget widget = (Widget) children.elementAt(i);
			if (widget != null) {
				widget.paint(g);
			}
		}

		if (leftKey != null) {
			leftKey.paint(g);
		}
		if (rightKey != null) {
			rightKey.paint(g);

		}
		
		if (popup != null) {
			popup.paint(g);

		}
		
		if(state2>0){
			  g.translate(-tempX, -tempY);
		}
	}
	
	public boolean isRunning() {
	     if(state==x&&depth==y) return false;
	     return true;
	}
	
	public void setPaused(boolean v) {	
	     // hide leaves visible true until this point, so the slide-out is still drawn.
	     if(state2==2) {
	    	 state2=0;
	    	 visible=false;
	     }else if(state2==1){
	    	 state2=0;
	    	 visible=true;
	     }
	        Scene scene=getScreen();
	        if(scene!=null){
	        	KeyAction e=new KeyAction() ;
	        	e.setTarget(this);
	        	e.setKeyCode(-99);
	        	scene.handleEvent(e);
	        }
	        onHide();
		}
	
	/**
	 * 动画：每次向目标位置移动一步。
	 */
	public void tick() {
		int speed=40;
		// Starting at state 0 toward x 100, the position goes 40, 80, then jumps to 100 because
		// the last gap of 20 is below the step.
		if(Math.abs(x-state)<speed) state=x;
		else {
		   if(state<x) state+=speed;
		   else if(state>x) state-=speed;
		}
		if(Math.abs(y-depth)<speed) depth=y;
		else {
		   if(depth<y) depth+=speed;
		   else if(depth>y) depth-=speed;
		}
		onHide();
	}
	
}
