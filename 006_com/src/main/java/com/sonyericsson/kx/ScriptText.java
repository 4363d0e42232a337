/*
 * Wraps a string into lines that fit a pixel width in a given Font, keeps at most linemax of them
 * and draws them on a MIDP Graphics. The constructor parses once. The paint overloads draw every
 * line at a stored or given position, optionally underlined, or draw a window of maxline lines
 * from currentLine with a scroll bar. keyPressed moves currentLine using the maxLineNum stored by
 * the last windowed paint, so that paint has to run before scrolling takes effect. ENGLISH picks
 * the wrapper: character-by-character breaking where '\n' and '|' force a break, or word-aware
 * breaking on '\n' and spaces.
 */
package com.sonyericsson.kx;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScriptText {
    
    public static final boolean ENGLISH = false;
    public static final boolean debug = true;

    private int x;
    private int y;
    private int width;
    private int linemax;
    private Font font;
    private int fontHeight;
    private int color;
    private String[] textStr;
    
    int currentLine=0;
    
    int maxLineNum;

    private static final String pp = "...";
    
    public ScriptText(String str, int x, int y, int w, int linemax,int linespace, Font f, int color) {
        this.x = x;
        this.y = y;
		this.width = w ;
		this.linemax = linemax;
	    this.font = f;
	    this.color = color;
	    // This is the line pitch, font height plus spacing, used for every vertical offset below.
	    this.fontHeight = font.getHeight() + linespace;
	    parseText(str);
	    currentLine = 0;
    }
    
    /**
     * For example, 3 lines with a 14 px font and 2 px spacing give 48.
     */
    public int getHeight()
    {
    	if(textStr != null)
    		return textStr.length * fontHeight;
    	return 0;
    }
    
    public void paint(Graphics g) {
    	if(textStr == null)
    	{
    		return;
    	}
    	
    	g.setColor(color);
        g.setFont(font);
        if (textStr != null && textStr.length > 0) {
            int len = textStr.length;
            for (int i = 0; i < len; i++) {
                g.drawString(textStr[i], x, y+fontHeight*i, 0);
            }
        }
    }
    
    public void paint(Graphics g, int xPos, int yPos, boolean underline) {
    	if(textStr == null)
    	{
    		return;
    	}
    	
    	g.setColor(color);
        if(underline)
        {
        	// In underline mode the colour set on the line above is replaced by loginTextBlue.
        	Tools.setColor(g, MenuBase.loginTextBlue);
        }
        g.setFont(font);
        if (textStr != null && textStr.length > 0) {
            int len = textStr.length;
            for (int i = 0; i < len; i++) {
                g.drawString(textStr[i], xPos, yPos+fontHeight*i, 0);
                // A 1 px underline sits 4 px above the bottom of each line's pitch and spans that
                // line's text width.
                if(underline)
                	g.fillRect(xPos, yPos+fontHeight*i+fontHeight-4, font.stringWidth(textStr[i]), 1);
            }
        }
    }
    
    public void paint(Graphics g,int xPos,int yPos,int maxline,int color) {
    	// The window size is stored before the null check, so keyPressed can use it even when
    	// there is no text.
    	maxLineNum = maxline;
    	if(textStr == null)
		{
			return;
		}
    	
    	g.setColor(color);
        g.setFont(font);
        
        if (textStr != null && textStr.length > 0) {
        	int max = textStr.length;
        	if(currentLine + maxLineNum < max)
        		max = currentLine + maxLineNum;
        	
            for (int i = currentLine; i < max; i++) {
                g.drawString(textStr[i], xPos, yPos+fontHeight*(i-currentLine), 0);
            }
        }
        
        if(maxLineNum < textStr.length)
        {
        	// Anchor 24 is Graphics.TOP | RIGHT, so the track and thumb hang from the top bar at
        	// the right screen edge.
        	g.drawImage(MainCanvas.scrollBackImg, MainCanvas.screenWidth-2, Menu.topBarHeight, 24);
            
            //滚动条
            int hei = (MainCanvas.screenHeight - Menu.topBarHeight-Menu.commandBarHeight);
            int hei1 = (textStr.length - maxLineNum) * fontHeight;
            int hei2 = (hei - MainCanvas.scrollSlipImg.getHeight());
            int hei3 = currentLine * fontHeight;
            // The thumb offset is the free track length times the scrolled share; with hei2 = 200,
            // 10 lines and a 5-line window, currentLine 2 gives 200 * 2 / 5 = 80.
            int hei4 = hei2 * hei3 / hei1;
            g.drawImage(MainCanvas.scrollSlipImg, MainCanvas.screenWidth-1, Menu.topBarHeight + hei4, 24);
        }
    }
    
    /**
     * Key 0 scrolls up and key 2 scrolls down; down stops once the last line is in the window, and
     * any other value is ignored.
     */
    public void keyPressed(int keyValue){
    	switch(keyValue)
    	{
    	case 0:
    		if(currentLine > 0)
    		{
    			currentLine--;
    		}
    		break;
    	case 2:
    		if(textStr == null || textStr.length == 0)
    		{
    			return;
    		}
    		if(currentLine + maxLineNum < textStr.length)
    		{
    			currentLine++;
    		}
    		break;
    	}
    }
    
    public void parseText(String str) {
        // A null string or a linemax of zero or less leaves textStr unchanged.
        if ((str == null) || linemax <= 0) {
            return;
        }
        String [] result = changeToArray(str, font, width);
        
        // Only the first linemax lines are kept, and the last kept line gets "...".
        if (result != null && result.length > linemax) {
            textStr = new String[linemax];
            if(linemax > 1)
            	for(int i = 0; i< linemax-1; i++)
                    textStr[i] = result[i];
            
            // When that line plus the ellipsis exceeds width - 25, its last two characters are
            // dropped before the ellipsis is added.
            if (font.stringWidth(result[linemax-1]) + font.stringWidth(pp) > width-25) {
                textStr[linemax-1] = result[linemax-1].substring(0, result[linemax-1].length() - 2) + pp;
            }else {
                textStr[linemax-1] = result[linemax-1] + pp;
            }
        }else {
        	textStr = result;
        }
        
        result = null;
    }
    
    public static final String[] changeToArray(String str, Font font, int w) {
    	if(ENGLISH)
    		return changeToArrayEn(str,font,w);
    	else
    		return changeToArrayCn(str,font,w);
    }
    
    /**
     * Greedy per-character wrap: widths are summed, and once the sum reaches width the buffered
     * line closes and the current character starts the next one. With width 30 and 10 px
     * characters, "abc" becomes "ab" and "c", because the third character brings the sum to 30.
     */
    private static final String[] changeToArrayCn(String str, Font font, int width) {
    	int nowWidth = 0;
  
        int chWidth ;
        
        char ch;
        
        Vector result = new Vector();
        StringBuffer sb = new StringBuffer();
        
        //对每个字符读取
        for (int i = 0; i < str.length(); i++) {
        
            ch = str.charAt(i);
            
            chWidth = font.charWidth(ch);
            //如果是换行标志或者是'|'的话，设为0，在原字符串中这两个字符是不影响宽度的，但会影响行的改变
            if (ch == '\n' | ch == '|') chWidth = 0;
            
            //到了分行标志这直接新建一行   
            if (ch == '\n' | ch == '|') {//如果遇到换行标志或者是'|'则为分行
                
            	// A '\n' or '|' closes the line even when the buffer is empty, so two breaks in a
            	// row give a blank line.
            	result.addElement(sb.toString());
            	
            	sb = new StringBuffer();
            	
            	nowWidth = 0;
            
            } else {
                
                nowWidth += chWidth;
                //超出长度了，如果该字符是标点则不换行 
                if (nowWidth >= width && !isSign(ch)) {      
                	
                	result.addElement(sb.toString());
                	
                	sb = new StringBuffer();
                	
                    nowWidth = chWidth;
                }
                sb.append(ch);
                
            }
        }
        //最后剩下的东西集合在一起成一行
        if (sb.length() > 0) {
        	
        	result.addElement(sb.toString());
               
        }
        
        String[] s = new String[result.size()];
        for(int i=0;i<s.length;i++)
        {
        	s[i] = (String)result.elementAt(i);
        }
        return s;
	}
    
    /**
     * Word-aware wrap: when the running width reaches width, the code breaks at a space, backs up
     * to the last space in the buffer, or splits the word with '-'.
     */
    private static final String[] changeToArrayEn(String str, Font font, int width) {
    	int nowWidth = 0;
    	  
        int b;
        int chWidth ;
        
        char ch;
        char pre;
        char chB;
        
        boolean backSuccesfully;
        
        Vector result = new Vector();
        StringBuffer sb = new StringBuffer();
        
        //对每个字符读取
        for (int i = 0; i < str.length(); i++) {
        
            ch = str.charAt(i);
            
            //如果是换行标志的话重起一行
            if (ch == '\n') {
                
            	result.addElement(sb.toString());
            	
            	sb = new StringBuffer();
            	
            	nowWidth = 0;
            
            } else {
                chWidth = font.charWidth(ch);
                if (ch == '\n') chWidth = 0;
                nowWidth += chWidth;
                
                //如果超出长度了，这里有分情况处理
                //1.当前字符是空格，则换行
                //2.当前字符是英文其他字符而他的前一个字符是空格则换行
                //3.如果当前字符是英文其他字符并且前一个字符不是空格，则为了保证把单词的截成两半，往前回退，找到头一个空格或者标点然后换行
                //4.单词是大于宽度的那么强行断单词，加上“-”
                if (nowWidth >= width) {    
                    pre = str.charAt(i-1);
                    //情况1
                    if (ch == ' ') { 
                    	
                    	// The overflowing space ends the line and is not appended, because
                    	// continue skips the append at the bottom.
                    	result.addElement(sb.toString());
                    	sb = new StringBuffer();
                    	
                    	nowWidth = 0;
                    	continue;
                    //第二种情况
                    } else if (!isSign(pre)) {
                    //第三种情况
                       
                        backSuccesfully = false;
                        
                        for (b = sb.length()-1; b >= 0; b--) {
                            chB = sb.charAt(b);
                            if (chB == ' ') {
                                
                                // i is moved back to the space's index, so after the loop's i++
                                // scanning resumes on the first character after that space.
                                i -= sb.length() - b;
                                
                                // The space and everything after it are cut from the line; those
                                // characters are read again for the next line.
                                sb.delete(b,sb.length());
                               
                                result.addElement(sb.toString());
                                sb = new StringBuffer();
                                    
                                nowWidth = 0;
                                
                                backSuccesfully = true;
                                break;
                            }
                            
                            if (isSign(chB)) {
                                
                                i -= sb.length() - b;
                                sb.delete(b + 1,sb.length());
                                
                                result.addElement(sb.toString());
                                sb = new StringBuffer();                              

                                nowWidth = 0;
                                
                                backSuccesfully = true;
                                break;
                            }
                        }
                        
                        if (!backSuccesfully) {
                            // No break point is in the buffer, so the word is split with '-' and
                            // the current character starts the next line at its own width.
                            sb.append('-');
                            
                            result.addElement(sb.toString());
                            sb = new StringBuffer();                          
                            
                            nowWidth = chWidth;
                        } else {
                            //已回退到断行处，从该处重新读取
                            continue;
                        }
                   }
                   else{
                        // Reached when the previous character counts as a sign: the line breaks
                        // before the current character with no backtracking.
                        result.addElement(sb.toString());
                        
                        sb = new StringBuffer();
                        
                        nowWidth = chWidth;
                   }
               }
               sb.append(ch);
            }
        }
        //最后剩下的东西集合在一起成一行
        if (sb.length() > 0) {
        	
        	result.addElement(sb.toString());
               
        }
        
        String[] s = new String[result.size()];
        for(int i=0;i<s.length;i++)
        {
        	s[i] = (String)result.elementAt(i);
        }
        return s;
            
	}
    
	private static final char[] SIGN_ALL = {

	':', ',', '.', '?', '!', ' ', ';',

	'，', '。', '？', '！', '；', '、'

	};

	private static final boolean isSign(char c) {
		return false;
	}
}
