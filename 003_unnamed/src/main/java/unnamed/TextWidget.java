/*
 * Shows a single line of text inside the widget's box, left or right aligned, either cut to a
 * fixed length with "..." or scrolled when it is too wide. setText fills the inherited chars array
 * and textWidth, which paint and both scroll painters read. Each paint call in scrolling mode
 * advances scrollOffset by one, so the marquee moves only as fast as the widget is repainted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 标题栏
 *
 */
public class TextWidget extends Widget {
	/**
	 * 1 means the text is left aligned, otherwise it is right aligned.
	 */
	public byte alignMode=0;
	/**
	 * whether long text scrolls instead of being cut with "..."
	 */
	public boolean scrolling=true;
	/**
	 * current scrolling offset of the text
	 */
	private int scrollOffset=0;
	public TextWidget(){
		super();
		// The type code 8 is stored for this widget kind and is returned by getType.
		this.scrollable = false;
		this.type = 8;
	}
	/**
	 * prescribe for the only alignment setup
	 * 
	 * @param m
	 */
	public void setLeftAlign(String m) {
		// Only the ending is checked, so "ALIGN_LEFT" and "left" both select left alignment, while
		// any other value leaves alignMode as it was.
		if(m.endsWith("LEFT")||m.endsWith("left")){
			alignMode=1;
		}
	}
	
	public void setText(String c) {
		// After release has set chars to null, new text is ignored and the widget stays blank.
		if(chars==null)
			return;
		scrollOffset=0;
		StringBuffer buf = new StringBuffer(); buf.append(c);  
		// Truncation applies only when scrolling is off: "ABCDEFGHIJ" keeps its first seven
		// characters and becomes "ABCDEFG...", ten characters in all.
		if(c.length()>6&&!scrolling){
			buf.setLength(7);
			buf.append("...");
		}
		// An empty string leaves the previous chars and textWidth in place.
		if(buf.length()>0){
			this.chars=new char[buf.length()];
			textWidth=0;
			for(int i=0; i<buf.length(); i++) {  
				chars[i]=buf.charAt(i);				 		  
				textWidth+=this.font.charWidth(chars[i]);	
			} 
		}
		buf.setLength(0); buf=null;
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		if(chars==null) return;		
		g.setColor(this.fontColor);
		g.setFont(this.font);
		if(scrolling){
			paintScrolling(g);
		}else{
			int startX=((x+width)-textWidth-4);
			if(this.alignMode==1) {
				startX=x+2;
			}
			// The text is centred vertically: with a height of 30 and a font height of 14, startY
			// is y+8.
			int startY=y+((height-this.font.getHeight())>>1);
			if(alignMode==1)
				g.drawChars(chars, 0, chars.length, startX,startY , Graphics.LEFT | Graphics.TOP);
			else
				g.drawChars(chars, 0, chars.length, x+width-textWidth, startY, Graphics.LEFT | Graphics.TOP);
		}
	}
	/**
	 * paint the text in scrolling mode
	 * @param g
	 */
	public void paintScrolling(Graphics g) {
		if(alignMode==1) {
			paintScrollLeft(g);
		} else {
			paintScrollRight(g); 
		}
	}
	/**
	 * paint scrolling text with left aligned style
	 * @param g
	 */
	public void paintScrollLeft(Graphics g) {
		int startX=x + 2;
		int startY=y+((height-this.font.getHeight())>>1);
		// The visible window scales with the widget: a width of 240 gives maxWidth 95, so text
		// wider than 93 pixels scrolls.
		int maxWidth = (width / 3 + 15);
		if(this.textWidth>maxWidth-2) {//sustain a little more blank	
			scrollOffset++;
			int dx=startX;
			// For the first 30 paints the text holds still at its start, and after that it moves
			// one pixel left per paint.
			if(scrollOffset<30) {
				dx = startX;
			} else {
				dx = (startX + 30) - scrollOffset;
			}
			int cX=g.getClipX();
			int cY=g.getClipY();
			int cW=g.getClipWidth();
			int cH=g.getClipHeight();
			
			// The existing clip is saved before this and restored afterwards, so the narrow strip
			// only limits this text and not later drawing.
			g.setClip(startX, startY, AppConfig.screenWidth/3 + 20, g.getFont().getHeight());
			g.drawChars(chars, 0, chars.length, dx, startY, Graphics.LEFT | Graphics.TOP);
			g.setClip(cX, cY, cW, cH);
			// Once the text has moved its full width plus 10 pixels, the offset wraps to zero and
			// the cycle starts again with the 30-paint pause.
			if(scrollOffset>this.textWidth+10) {
				scrollOffset=0;
			}
		} 
		else {
			g.drawChars(chars, 0, chars.length, startX, startY, Graphics.LEFT | Graphics.TOP);
		}
	}
	/**
	 * paint scrolling text with right aligned style
	 * @param g
	 */
	public void paintScrollRight(Graphics g) {
		int startX= (x + width) - textWidth;
		int startY=y+((height-this.font.getHeight())>>1);
		int maxWidth = (width / 3 + 15);
		if(this.textWidth>maxWidth) {
			scrollOffset++;
			// The scroll window is anchored to the right edge and is maxWidth wide, and the text
			// starts at the window's left edge.
			int dx = (x + width) - maxWidth;
			int startStringX=dx;
			if(scrollOffset<30) {
				dx = startStringX;
			} else {
				dx = (startStringX + 30) - scrollOffset;
			}
			int cX=g.getClipX();
			int cY=g.getClipY();
			int cW=g.getClipWidth();
			int cH=g.getClipHeight();
			g.setClip((x + width) - maxWidth, startY, maxWidth, g.getFont().getHeight());
			g.drawChars(chars, 0, chars.length, dx, startY, Graphics.LEFT | Graphics.TOP);
			g.setClip(cX, cY, cW, cH);
			if(scrollOffset>this.textWidth+10) {
				scrollOffset=0;
			}
		} 
		else {
			g.drawChars(chars, 0, chars.length, startX, startY, Graphics.LEFT | Graphics.TOP);
		}
	}

}
