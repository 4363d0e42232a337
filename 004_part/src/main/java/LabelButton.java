/*
 * A caption button that draws a grey box behind its text, or an orange one when selected, shifted
 * down by a scroll offset. Key code 5 or any pointer press fires the optional click listener and
 * then notifies the action handler. Width and height use the font captured in drawItem, so an item
 * must be drawn before it is sized or hit-tested.
 */
import javax.microedition.lcdui.Graphics;

public class LabelButton extends UiItem{
	private int indent=0;
	private int scrollOffset=0;//y offset
	
	public LabelButton(String caption){
		super(0,22,0,0);
		this.caption=caption;
		type=4;
	}
	public void setScrollOffset(int value){
		scrollOffset=value;
	}
	/**
	 * Only key code 5 acts; the listener may be null, but actionHandler is called every time.
	 */
	public void onKey(int keyCode){
		switch(keyCode){
			case 5:
				if(listener!=null)
					listener.onClick(this);
				actionHandler.onItemChanged(this,keyCode);
				break;
		}
		
	}
	public boolean contains(int x,int y){
		// Edges are excluded, as are the bottom 10 pixels of the item height, and both y limits
		// move with scrollOffset.
		if(x>bounds[0]&&x<bounds[0]+getItemWidth()&&y>bounds[1]+this.scrollOffset&&y<bounds[1]+this.getItemHeight()-10+this.scrollOffset)
			return true;
		
		return false;
	}
	public void onPointerPressed(int x,int y){
		onKey(5);
	}
	public void onPointerReleased(int x,int y){
	}
	public void onPointerDragged(int x,int y){
	}
	public void drawItem(Graphics g){
		defaultFont=g.getFont();
		// x is recomputed from its current value on each draw: kept, centred within
		// BaseScreen.bottomMargin, or right-aligned.
		if(align=="0")
			bounds[0]=bounds[0];
		else if(align=="1")
			bounds[0]=(BaseScreen.bottomMargin-getItemWidth()-bounds[0])/2;
		else
			bounds[0]=BaseScreen.bottomMargin-getItemWidth()-bounds[0]+4;
		
		int h=0;
		if(style==1)
			h=10;
		if(selected){
			// getItemHeight adds scrollOffset and this subtracts it, so with font height 12 and
			// style 0 the box is 12+6+10-10 = 18 pixels tall.
			Painter.drawBox(g,0xff6f11, bounds[0], bounds[1]+this.scrollOffset, getItemWidth(), getItemHeight()-10-h-scrollOffset);
		}
		else{
			Painter.drawBox(g,0xc8c8c8, bounds[0], bounds[1]+this.scrollOffset, getItemWidth(), getItemHeight()-10-h-scrollOffset);
		}
			
					
		g.setColor(textColor);
		g.drawString(caption,bounds[0]+4,bounds[1]+this.scrollOffset + 3,Graphics.LEFT|Graphics.TOP);
		if(style==1){
		}
	}
	public int getItemWidth(){
		// 4 pixels of padding on each side, matching the text drawn at x+4.
		return defaultFont.stringWidth(caption)+8;
	}
	public int getItemHeight(){
		if(style==1){
			//room for a second line below the caption
			return defaultFont.getHeight()+6+scrollOffset+10+10;
		}
		return defaultFont.getHeight()+6+scrollOffset+10; 
	}
	public void setIndent(int value){
		indent=value;
	}
}
