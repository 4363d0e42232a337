/*
 * Static helpers shared by the screens: image alpha and resizing, character-by-character text
 * drawing with wrapping or an ellipsis, string cleanup and number parsing, timestamp shifting and
 * a few screen decorations. The drawing helpers read images, fonts and strings kept as statics on
 * MainCanvas and MenuBase, so those must be loaded before any render call. RenderCursor keeps its
 * blink timer in the static lastTime, which every caller shares. drawInboxGMG is the only instance
 * method and ends by calling RenderLine.
 */
package com.sonyericsson.kx;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tools {
	
	// 改变图像的透明度
	public static Image changeImage(Image img,int alpha)
	{
		Image result = null;
		int wid = img.getWidth();
		int hei = img.getHeight();
		int[]data = new int[wid*hei];
		img.getRGB(data , 0, wid , 0, 0, wid, hei);
		for(int i = 0 ; i < data.length;i++)
		{
			// Pixels equal to 0x00ffffff are left as they are. Every other pixel keeps its RGB and
			// takes the given alpha, so with alpha 128 an opaque 0xFF336699 becomes 0x80336699.
			if(data[i] != 0x00ffffff)
			data[i] = (  alpha)<< 24 | ( data[i] & 0x00ffffff);
		}
		result = Image.createRGBImage( data , wid ,hei ,true);
		return result;
	}
	
	/**
	 * Nearest-neighbour resize done in two passes by clipping. For each destination column x, the
	 * whole source is drawn shifted so that source column x*srcW/newW lands at x; rows are then
	 * done the same way. With srcW 200 and newW 100, column 10 draws at offset -10 and shows
	 * source column 20.
	 */
	public static Image scale(Image srcImage, int newW, int newH) {
	    int srcW = srcImage.getWidth();
	    int srcH = srcImage.getHeight();

	    // 先对source横向缩放至tmp
	    Image tmp = Image.createImage(newW, srcH); //newW。缩放后的宽度
	    Graphics g = tmp.getGraphics();
	    for (int x = 0; x < newW; x++) {
	      g.setClip(x, 0, 1, srcH);
	      g.drawImage(srcImage, x - x * srcW / newW, 0, Graphics.LEFT
	          | Graphics.TOP);
	    }

	    // 再对tmp纵向缩放至dst
	    Image dst = Image.createImage(newW, newH);
	    g = dst.getGraphics();
	    for (int y = 0; y < newH; y++) {
	      g.setClip(0, y, newW, 1);
	      g.drawImage(tmp, 0, y - y * srcH / newH, Graphics.LEFT
	          | Graphics.TOP);
	    }
	    return dst;
	}
	
	public static void drawString(Graphics g,int id,int x,int y,int anchor)
	{
		g.drawString(MainCanvas.gameStr[id], x, y, anchor);
	}
	static final String huiche= "\n";
	public static void drawStr(Graphics g,String s,int x,int y,int wid,int color,Font font)
	{
		g.setFont(font);
		Font used = font;
		int hei = font.getHeight();
		int maxpos = x+wid;
		
		int len = s.length();
		g.setColor(color);
		int startPos_X = x;
		int startPos_Y = y;
		// Each character is measured and drawn on its own. When the next one would pass x+wid, the
		// pen returns to x one font height lower. A single character wider than wid is still
		// drawn, alone on its line.
		for(int i=0;i<len;i++)
		{
			String sss = s.substring(i,i+1);
			int charwid = used.stringWidth(sss);
			if(startPos_X+charwid > maxpos)
			{
				startPos_X = x;
				startPos_Y+=hei;
			}
			g.drawString(sss,startPos_X,startPos_Y,0);
			startPos_X +=charwid;
			
		}
	}
	
	static String pp = "...";
	public static void drawLimitedStr(Graphics g,String s,int x,int y,int wid ,Font font)
	{
		
		int wid1 = font.stringWidth(pp);
		// Room for the ellipsis is reserved first. With wid 100 and an ellipsis 12 wide, text
		// stops at x+88, and the ellipsis is drawn where the first overflowing character would go,
		// which ends the method.
		wid = wid - wid1;
		
		g.setFont(font);
		Font used = font;
		int maxpos = x+wid;
		
		int len = s.length();
		int startPos_X = x;
		int startPos_Y = y;
		for(int i=0;i<len;i++)
		{
			String sss = s.substring(i,i+1);
			int charwid = used.stringWidth(sss);
			if(startPos_X+charwid > maxpos)
			{
				g.drawString(pp, startPos_X, startPos_Y, 0);
				return;
			}
			
			g.drawString(sss,startPos_X,startPos_Y,0);
			startPos_X +=charwid;
		}
	}
	
	public static void setColor(Graphics g,int color)
	{
		g.setColor(color) ;
	}
	public static Image createImage(String filename)
	{
		Image result = null;
		try
		{
			try
			{
				// Any failure, including errors caught by the outer Throwable handler, leaves
				// result null, so callers must check for null.
				result = Image.createImage(filename);
			}
			catch(Exception e)
			{
			}
		}
		catch(Throwable e)
		{
		}
		return result;
	}
	
	public static String getFileName(String url)
	{
		String result = "DSC00001.JPG";
		return result;
	}
	
	public static String createFriendVerify(String verify,String frienduid)
	{
		System.out.println("createFriendVerify start..........");
		String result = null;
		if(verify != null)
		{
			// Everything from the first underscore on is kept, and the friend uid is put in front:
			// verify "a_99" with uid "7" gives "7_99". A null verify or one with no underscore
			// gives null.
			int startp = verify.indexOf("_");
			if(startp > -1)
			{
				result = frienduid+verify.substring(startp);
			}
		}
		// The logs show only whether verify and the result were present, never their values.
		System.out.println("verify:"+(verify != null ? "***" : null));
		System.out.println("frienduid:"+frienduid);
		System.out.println("return:"+(result != null ? "***" : null));
		
		return result;
	}
	
	// 递归去除text中成对出现的tag1与tag2
	public static String refreshStr(String text,String tag1,String tag2)
	{
		if(text == null || text.length() < 1)
			return null;
		
		// Returns null for null or empty text. Only the first tag1 and the first tag2 after it are
		// cut, keeping the text between them, and then the call repeats: "x<b>y</b>z" with "<b>"
		// and "</b>" gives "xyz". A tag1 with no later tag2 stops the recursion and returns the
		// text as it stands.
		int offset = text.indexOf(tag1);
		if(offset == -1)
			return text;
		
		String s = text.substring(0, offset);
		String s1 = text.substring(offset + tag1.length());
		offset = s1.indexOf(tag2);
		
		if(offset > -1)
		{
			s = s + s1.substring(0, offset);
			s += s1.substring(offset + tag2.length());
			return refreshStr(s,tag1,tag2);
		}
		else
			return text;
	}
	
	public static String[] readVectorInfo(Vector v)
	  {
		  
	    // A null or empty vector gives null rather than an empty array. Each element is cast to
	    // String.
	    if ((v == null) || (v.size() <= 0))
	    {

	      return null;
	    }

	    int len = v.size();

	    String[] result = new String[len];
	    for (int i = 0; i < len; i++)
	    {
	      result[i] = ((String)v.elementAt(i));
	
	    }

	  
	    return result;
	  }
	
	public static int parseInt(String str, int defaultint)
	  {
	    // A null or malformed string, which makes Integer.parseInt throw, returns defaultint
	    // unchanged.
	    int result = defaultint;
	    try
	    {
	      result = Integer.parseInt(str);
	    }
	    catch (Exception e)
	    {
	    }
	    return result;
	  }
	public static  long parseLong(String str,long defaultint)
	{
		long result = defaultint;
		try
		{
			result = Long.parseLong(str);
		}catch(Exception e)
		{
		}
		return result;
	}
	
	public static String parseSystemMessage(String content)
	{
		StringBuffer result = new StringBuffer();
		
		// -1 - nothing appended yet
		// 0 - last char was a normal char
		// 1 - one whitespace seen after a normal char
		// 2 - a second whitespace was replaced by '|'
		int canAddedSpace = -1;
		// This character is dropped wherever it appears. Whitespace is folded: leading blanks are
		// dropped, one blank between words becomes a space, and two or more become a single '|'.
		// "a  b" traces as a, then state 1, then '|' with state 2, then b with no space, giving
		// "a|b". A single trailing blank vanishes.
		char startEndChar = '\u250a';
		if(content != null && content.length()> 0)
		{
			int len = content.length();
			char c ;
			for(int i = 0;i < len; i++)
			{
				c = content.charAt(i);
				if(c == startEndChar)
				{
					continue;
				}
				
				if(c == ' ' || c == '\t')
				{
					if(canAddedSpace == 1)
					{
						result.append('|');
						canAddedSpace = 2;
					}
					else if(canAddedSpace ==0)
					{
						canAddedSpace = 1;
					}
					continue;
				}
				
				if(canAddedSpace ==1)
				{
					result.append(' ');
				}
				result.append(c);
				canAddedSpace = 0;
			} // end for
			
			return result.toString();
		}
		return "";
	}

	public static void RenderLine(Graphics g, int posY)
	{
		// Skips the draw when the line would be off screen. The vertical range is fixed rather
		// than taken from the screen height.
		if(posY >= -45 && posY <= 300)
		{
			g.drawImage(MainCanvas.spaceLineImg, MainCanvas.screenWidth>>1, posY, Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	static long lastTime = 0 ;
	public static void RenderCursor(Graphics g, int x, int y)
	{
		g.setColor(0x00000000);
	  	long thisTime = System.currentTimeMillis();
	  	// Blinks the cursor. After lastTime is reset, nothing is drawn for 500 ms; the bar shows
	  	// from 500 to 1000 ms; the first call past 1000 ms draws and restarts the cycle.
	  	if( (thisTime - lastTime) > 500)
	  	{
	  	
			g.fillRect(x, y, 1, 13);
			if( (thisTime - lastTime) > 1000)
		  	{
				lastTime=thisTime;
		  	}
	  	}
		
	}
	
	public int drawInboxGMG(Graphics g,int posX,int posY,boolean select){
		
		Font font1 =MenuBase.smallPlainFont;
		// The row is padded 20 pixels above and below the text. With a font 14 high and posY 0,
		// the text sits at 20, and the returned y, where the separator is drawn, is 20+16+20 = 56.
		posY+=20;
		g.setFont(font1);
		String ss=MainCanvas.gameStr[72];
		int hh =font1.getHeight()+2;
		font1.stringWidth(ss);
		
		if(!select)
		{
			g.drawImage(MainCanvas.moreURLImg, 6, posY+2, 0);
		}
		
		if(select)
		{
			g.drawImage(MainCanvas.moreURLFocusImg, 6, posY+2, 0);
			g.setColor(MenuBase.loginTextBlue);
			
			g.drawString(ss, posX, posY, 20);
			
		}
		else
		{
			g.setColor(MenuBase.textGray);
			g.drawString(ss, posX, posY, 20);
		}
		
		posY+=hh;
		posY+=20;
		
		RenderLine(g,posY); 
		
		return posY;
		
	}
	
	public static String replaceChars(String text,String chars,String content)
	{
		String result = text;
		int index = 0;
		
		// Only the first occurrence of chars is replaced. Text without it is returned unchanged.
		if((index = text .indexOf( chars)) > -1)
		{
			result = "";
			if(index > 0)
			{
				result += text.substring(0, index);
			}
			result += content;
			result += text.substring( index + chars.length());
			
		}
		return result;
	}

	public static String parseStr(String s,int maxLen)
	{
		String result = s;
		if(s!= null)
		{
			// Cuts by character count, not pixel width: maxLen 8 turns "abcdefghij" into
			// "abcdefgh...".
			if(s.length() > maxLen)
			{
				result = s.substring(0,maxLen) + pp; 
			}
		}
		return result;
	}
	
	
	public static Calendar getCalendar(String t) 
	{  
		Calendar time = Calendar.getInstance(); 
		TimeZone tz = time.getTimeZone(); 
		
		// t is seconds since the epoch. Adding eight hours and removing the device's raw offset
		// makes the local calendar fields show UTC+8 wall-clock time. On a device already at UTC+8
		// the two terms cancel.
		time.setTime(new java.util.Date((Long.parseLong(t)*1000)+8*60*60*1000-tz.getRawOffset()));
		return time; 
	}
	
	public static long getStatusTime() 
	{  
		long result = System.currentTimeMillis();
		Calendar time = Calendar.getInstance(); 
		TimeZone tz = time.getTimeZone(); 
		// Applies the same shift as getCalendar, then converts milliseconds to seconds.
		result = result+8*60*60*1000-tz.getRawOffset();
		return result/1000; 
	}
	
	public static void printMemory()
	{
		if(KxMIDlet.testMode)
		{
			// Runs a collection first, so the printed total, used and free figures, in kilobytes,
			// reflect live data more closely. Prints nothing outside test mode.
			System.gc();
			System.out.println("T:"+Runtime.getRuntime().totalMemory()/1024+
					"U:"+(Runtime.getRuntime().totalMemory()-Runtime
							.getRuntime().freeMemory())/1024+
					"F:"+Runtime.getRuntime().freeMemory()/1024
					);
		}
	}
}
