/*
 * Base component that, while showMessage is true, takes over painting and key handling to show a
 * scrolling text message inside an error frame that opens up over several frames; otherwise paint
 * and onKey do nothing. showMessage(String) builds the scroller and restarts the opening
 * animation, and RenderMessage runs once per paint to grow the frame and draw the text once it is
 * fully open. Dismissing the message stops the current network task and restores the last command
 * set. formatFocus separately scrolls the shared Menu.currentTopY so a selected bar stays visible.
 */
package com.sonyericsson.kx;

import com.jw.text.KaixinTextScroller;
import com.jw.text.TextScroller;

import javax.microedition.lcdui.Graphics;

public class Zujian
{
	int					selectBarPosY;
	int					selectBarHeight;
	public boolean		showMessage	= false;
	/**
	 * Stays null until showMessage(String) runs, so onKey and RenderMessage depend on the
	 * showMessage flag only becoming true after the scroller exists.
	 */
	public TextScroller	message		= null;	//log的文字

	public void init()
	{
	}

	public void paint( Graphics g )
	{
		if ( showMessage )
		{
			RenderMessage( g );
			return;
		}
	}

	public void onKey( int key )
	{
		if ( showMessage )
		{
			// Key 4 closes the message; keys 0 and 2 are forwarded to the scroller, and every key
			// is consumed while the message is up.
			if ( key == 4 )
			{
				showMessage = false;
				KxMIDlet.netTask.stopCurrentTask();
				KxMIDlet.m_canvas.setCommand( MainCanvas.lastCommandId );
				return;
			}else if ( key == 0 )
				message.keyPressed( 1 );
			else if ( key == 2 )
				message.keyPressed( 6 );
			return;
		}

	}

	public void update()
	{
	};

	/**
	 * Height of the text box: four small-font lines with 1 px spacing each. In debug mode
	 * showMessage shrinks it to one line, and it is never restored.
	 */
	int	mesHei	= ( MenuBase.smallFontHeight + 1 ) * 4;

	public void showMessage( String content )
	{
		if ( KxMIDlet.Debug )
		{
			mesHei = ( MenuBase.smallFontHeight + 1 ) * 1;
		}
		// A second call while a message is showing is ignored, so the first message and its
		// scroller stay.
		if ( showMessage )
			return;
		showMessage = true;

		message = new KaixinTextScroller( 0, true, content, 0, 0, 140, mesHei, 0, MenuBase.smallPlainFont, MenuBase.loginTextBlack, 1, 6, 6 );
		message.isHcenter = true;
		failFrameWid = 0;

	}

	/**
	 * Static, so the animation width is shared by every instance and restarted by each new
	 * message.
	 */
	static int	failFrameWid	= 0;

	public void RenderMessage( Graphics g )
	{
		// Reapplied on every frame so only the middle command (128) is offered while the message
		// is shown.
		KxMIDlet.m_canvas.commandId[0] = -1;
		KxMIDlet.m_canvas.commandId[1] = 128;
		KxMIDlet.m_canvas.commandId[2] = -1;
		// Six 40 px tiles of the translucent background cover the area below the top bar, then the
		// clip is narrowed to the top bar and the same tiles are drawn there.
		for ( int m = 0; m < 6; m++ )
		{
			g.drawImage( MainCanvas.alphaBgImg, 0 + m * 40, Menu.topBarHeight, 0 );

		}

		g.setClip( 0, 0, MainCanvas.screenWidth, Menu.topBarHeight );
		for ( int m = 0; m < 6; m++ )
		{
			g.drawImage( MainCanvas.alphaBgImg, 0 + m * 40, 0, 0 );
		}

		int tatgetWid = MainCanvas.loginErrorImg.getWidth();
		int hei = MainCanvas.loginErrorImg.getHeight();

		// the clip grows each frame so the error frame opens up from its centre
		g.setClip( 21 + tatgetWid / 2 - failFrameWid / 2 - 2, 107 + hei / 2 - failFrameWid / 4, failFrameWid + 4, failFrameWid / 2 );

		g.drawImage( MainCanvas.loginErrorImg, 21, 107, 0 );

		g.drawImage( MainCanvas.smallLogoImg, 12, 118, 0 );

		// The text is only drawn once the frame has opened to the full image width.
		if ( failFrameWid >= tatgetWid )
		{
			message.setColor( MenuBase.textBlue );

			// Centres the scroller vertically in the error image; if the scroller is taller than
			// mesHei, the mesHei box is centred instead.
			int offsetY = 107 + ( hei - message.getHeight() ) / 2;
			if ( message.getHeight() > mesHei )
			{
				offsetY = 107 + ( hei - mesHei ) / 2;
			}

			message.setPosition( 50, offsetY );
			message.paint( g );
		}

		failFrameWid += 20;

		// Past full width the value is parked at width + 15, so the >= test keeps passing on later
		// frames. For example, width 120 steps 0, 20 … 120, draws the text, becomes 140 and is
		// clamped to 135.
		if ( failFrameWid > tatgetWid )
			failFrameWid = tatgetWid + 15;
	}

	// Scrolls the menu so the selected bar stays in view; returns false when no scrolling is needed.
	public boolean formatFocus( Graphics g, int posY )
	{
		// Lowest y a bar may reach without going under the command bar; nothing moves when the
		// list is at or below topY and posY fits.
		int maxPosY = MainCanvas.screenHeight - Menu.commandBarHeight;
		if ( Menu.currentTopY >= Menu.topY && posY <= maxPosY )
			return false;

		int selectTargerPosY = ( MainCanvas.screenHeight - selectBarHeight ) / 2;
		//slow down 底部
		if ( posY < maxPosY )
		{
			int h1 = ( maxPosY - posY );
			int h2 = ( Menu.topY - Menu.currentTopY );
			Menu.currentTopY += Math.min( h1, h2 );
		}
		// slow down 滚底部
		else if ( selectBarPosY > selectTargerPosY && posY > maxPosY )
		{
			int h1 = ( posY - maxPosY );
			int h2 = ( selectBarPosY - selectTargerPosY );
			int h3 = Menu.frameSpeed;
			// Scroll speed rises by 10 per frame up to 50. Below 50, each step is capped at the
			// previous speed; at 50 the whole remaining distance is covered at once.
			if ( Menu.frameSpeed < 50 )
				Menu.frameSpeed += 10;
			int h = Math.min( h1, h2 );

			if ( Menu.frameSpeed >= 50 )
			{
				Menu.currentTopY -= h;
			}
			else
			{
				Menu.currentTopY -= Math.min( h, h3 );
			}
		}
		//slow down 滚上部
		else if ( selectBarPosY < selectTargerPosY && Menu.currentTopY < Menu.topY )
		{
			int h1 = ( Menu.topY - Menu.currentTopY );
			int h2 = ( selectTargerPosY - selectBarPosY );
			int h3 = Menu.frameSpeed;
			if ( Menu.frameSpeed < 50 )
				Menu.frameSpeed += 10;
			int h = Math.min( h1, h2 );
			//滚上部
			if ( Menu.frameSpeed >= 50 )
			{
				Menu.currentTopY += h;
			}
			else
			{
				Menu.currentTopY += Math.min( h, h3 );
			}
		}
		else
		{
			// No scrolling needed in any direction, so the speed resets to its starting value of
			// 20.
			Menu.frameSpeed = 20;
		}

		return true;
	}

	public void RenderNotifyMessage( Graphics g, int stringID )
	{
		int w = 160;
		// Wraps the string to 160 px lines and draws them centred, starting 35 px above screen
		// centre, each line smallFontHeight + 2 below the last.
		String[] info = TextScroller.changeToArrayCn( MainCanvas.gameStr[stringID], MenuBase.smallPlainFont, 0, w );
		if ( info != null )
		{
			g.setFont( MenuBase.smallPlainFont );
			g.setColor( MenuBase.textGray7 );
			for ( int i = 0; i < info.length; i++ )
			{
				g.drawString( info[i], MainCanvas.screenWidth >> 1, ( MainCanvas.screenHeight >> 1 ) - 35 + i * ( MenuBase.smallFontHeight + 2 ), Graphics.HCENTER | Graphics.TOP );
			}

		}

	}
}
