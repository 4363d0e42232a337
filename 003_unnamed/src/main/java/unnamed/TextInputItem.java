/*
 * Draws an input field and edits its text through a MIDP TextBox. showInput builds the TextBox and
 * puts it on the display. On the TextBox's OK command, commandAction copies the typed text back
 * and returns to the main canvas in full-screen mode. Display mode 0 draws one line of text; mode
 * 1 hands drawing to a MultiLineText that setDisplayMode creates.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public class TextInputItem extends Widget implements CommandListener{
    private boolean focused=true;
	private String text="";
	private TextBox textBox;
	private Command okCommand;
	private byte displayMode = 0;
	public boolean passwordMode = false;
	private int maxLength = 20;
	private MultiLineText editorItem;
	private int borderColor = 0x40c4f4;
	 public TextInputItem(int maxLe){
		 super();
		 this.maxLength = maxLe;
		 type=10;
		 
	 }
	   
    /**
     * editorItem copies font, colours and bounds at this moment, so the field must already be laid
     * out when mode 1 is set; paint later refreshes only the colour, font and font colour.
     */
    public void setDisplayMode(byte mode){
    	displayMode = mode;
    	if(displayMode==1){
    		editorItem = new MultiLineText();
    		editorItem.setFont(font);
    		editorItem.setFontColor(fontColor);
    		editorItem.setColor(color);
    		editorItem.setFilled(false);
    		editorItem.setX(x);
    		editorItem.setY(y);
    		editorItem.setWidth(width);
    		editorItem.setHeight(height);
    	}
    }  
    
    /**
     * The TextBox limits input to maxLength characters; initial text longer than that makes the
     * TextBox constructor throw.
     */
    public void setupTextBox(String title, String text, int type){
    	textBox = new TextBox(title, text, maxLength, type);
    	okCommand = new Command("确定", Command.BACK, 1);
    	textBox.addCommand(okCommand);
		textBox.setCommandListener(this);
    }
    
    public void paint(Graphics g) {
		if(!visible){
			return;
		}
		int ox=x; 
		int oy=y;
		if(alpha==-1 && filled){
	    	g.setColor(color);
	    	g.fillRect(ox, oy, width, height);
	    }
	    drawImage(g, image, ox, oy);
		g.setFont(AppConfig.smallFont);
		g.setColor(borderColor);
		g.drawRect(x, y, width, height);
		g.setColor(fontColor);
		// Selection is marked by two extra rectangles, one and two pixels outside the border.
		if(focused && isSelected()){
		    g.setColor(AppConfig.highlightColor);
		    g.drawRect(x-2, y-2, width+4, height+4);//加强边框(外)
		    g.drawRect(x-1, y-1, width+2, height+2);//加强边框(内)
		}
		String _text = this.text;
		if(passwordMode&&this.text!=null&&this.text.trim().length()>0){
			_text = "********";
		}
		if(displayMode==0){
			g.setColor(fontColor);
			int cy = y+(height-g.getFont().getHeight())/2;
			// Anchor 20 is TOP|LEFT. Text wider than the field is clipped to a box starting at cy,
			// so the overflow is cut off rather than scrolled.
			if(g.getFont().stringWidth(_text)<width-2){
				g.drawString(_text, x+1, cy, 20);
			}else{
				int oldX = g.getClipX();
				int oldY = g.getClipY();
				int oldWidth = g.getClipWidth();
				int oldHeight = g.getClipHeight();
				g.setClip(x, cy, width, height);
				int xend = x+width-3;
						g.drawString(_text, x+1, cy, 20);
				g.setClip(oldX, oldY, oldWidth, oldHeight);
			}
		}else if(displayMode==1){
			if(editorItem!=null){
				editorItem.setColor(color);
				editorItem.setFont(font);
				editorItem.setFontColor(fontColor);
				editorItem.paint(g);
			}
		}
	}
    
    public KeyAction showInput(int displayMode, String title, String text, int type){
    	setupTextBox(title, text, type);
    	com.WonHot.setScreen(textBox);
    	return null;
	}
    public void release(){
    	textBox = null;
    	okCommand = null;
    }


	public String getInputText() {
		return text;
	}

	/**
	 * Null or blank input is ignored and keeps the old text. Longer text is cut to maxLength minus
	 * 3 plus "...", so a limit of 20 and a 25-character input leave 17 characters and the
	 * ellipsis. editorItem exists here because displayMode becomes 1 only in setDisplayMode, which
	 * creates it.
	 */
	public void setInputText(String txt) {
		if(txt==null||txt.trim().length()==0)return;
		this.text = txt;
		if(this.text.length()>maxLength){
			this.text = this.text.substring(0, maxLength-3);
			this.text +="...";
		}
		if(displayMode==1){
			editorItem.setWrappedText(this.text);
		}
	}
	
	public void commandAction(Command c, Displayable d) {
		if(c==okCommand){
			// Text from the TextBox is taken as is, already bounded by maxLength, and bypasses
			// setInputText, so blank input does replace the old text here.
			text = textBox.getString();
			if(editorItem!=null&&displayMode==1){
				editorItem.setWrappedText(text);
			}
			com.WonHot.setScreen(com.WonHot.mainCanvas);
			com.WonHot.mainCanvas.setFullScreenMode(true);
		}
	}
}
