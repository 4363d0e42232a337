/*
 * Component list screen: a write-a-record item at index 0 followed by five rows, with listIndex as
 * the selection, which wraps at both ends. While showZujian is true, paint, Update and most keys
 * are passed to currentZujian. Update takes text returned from the edit box, stores it parsed in
 * myNote and can queue a network task. The middle command id follows the selection. Key 4 acts on
 * the selected entry by opening the edit box, connecting to a web page or creating a farm or ranch
 * component.
 */
package com.sonyericsson.kx;

import com.jw.text.photoToWap;

import javax.microedition.lcdui.Graphics;

public class ZujianCanvas
{
	Menu			menu;

	public ZujianCanvas()
	{
	}

	int				listIndex	= 0;
	/**
	 * String ids into MainCanvas.gameStr; index 0 is the write item and 1–5 are the list rows. Key
	 * 4 switches on these same values.
	 */
	int				zujianListText[]	= { 73, 79, 82, 75, 76, 77 };
	int				iconId[]	= { 2, 0, 0, 2, 0, 1, 1 };

	static boolean	showZujian	= false;

	Zujian			currentZujian;
	String			myNote;

	public void init()
	{
		listIndex = 0;
		// The menu is built only once, but the command set is reapplied on every init.
		if ( menu == null )
			menu = new Menu( null, null, null, new int[] { 131, 123, 130 } );
		KxMIDlet.m_canvas.setCommand( new int[] { 131, 123, 130 } );
	}

	public void paint( Graphics g )
	{
		// Resets the clip before clearing, since a component's RenderMessage leaves the clip
		// narrowed.
		g.setClip(0,0,MainCanvas.screenWidth,MainCanvas.screenHeight);
		g.setColor(0xffffff);
		g.fillRect(0,0,MainCanvas.screenWidth,MainCanvas.screenHeight);
		if ( showZujian )
		{
			currentZujian.paint( g );
			Menu.drawMenuTab( g );
			return;
		}
		Menu.drawMenuTab( g );
		RenderZujianList( g );
	}

	public void RenderZujianList( Graphics g )
	{
		int y = 21 + 5;
		y = drawWriteRecordItem( g, y, listIndex == 0 );// 来一条
		
		// Rows start 100 px below the write item's top, 32 px each; row i spans startY + 32·(i−1).
		// For example, row 3 spans 190–222 with midY 206.
		int startY = 21 + 100 + 5;
		int hei = 32;

		int x1 = 29;
		int x2 = 53;

		g.setFont( MenuBase.midPlainFont );
		Tools.setColor( g, MenuBase.loginTextBlue );
		for ( int i = 1 ; i < zujianListText.length; i++ )
		{
			// A separator line is drawn above every row except the first.
			if ( i > 1 )
			{
				Tools.RenderLine( g, startY + hei * ( i - 1 ) );
			}

			Tools.setColor( g, MenuBase.loginTextBlue );

			if ( listIndex == i )
			{
				Menu.drawSelectBg( g, 0, startY+hei * ( i - 1 ), hei , true);
			}
			int midY = startY + hei * i - hei / 2;
			if ( i == 1 )
			{
				g.drawImage( MainCanvas.farmIcon, x1 - 2, midY, Graphics.VCENTER | Graphics.LEFT );
			}else if (i==2)
			{
				g.drawImage( MainCanvas.ranchIcon, x1 - 2, midY, Graphics.VCENTER | Graphics.LEFT );
			}else if ( i == 3 )
			{
				g.drawImage( MainCanvas.recordIcon, x1 - 4, midY, Graphics.VCENTER | Graphics.LEFT );
			}else if ( i == 4 )
			{
				g.drawImage( MainCanvas.photoIcon, x1 - 4, midY, Graphics.VCENTER | Graphics.LEFT );
			}else if ( i == 5 )
			{
				g.drawImage( MainCanvas.diaryIcon, x1 - 4, midY, Graphics.VCENTER | Graphics.LEFT );
			}
			// Vertically centres the label in its 32 px row, plus 2 px.
			int topY = startY + hei * ( i - 1 ) + ( hei - MenuBase.midBoldFont.getHeight() ) / 2 + 2;
			Tools.drawString( g, zujianListText[i], 56, topY, 0 );
			int len = MenuBase.midBoldFont.stringWidth( MainCanvas.gameStr[zujianListText[i]] );
			// Only rows 3–5 get an underline when selected, matching the 135 command those rows
			// use.
			if ( listIndex > 2 && listIndex == i )
			{
				g.fillRect( x2, topY + MenuBase.midFontHeight - 3, len, 1 );
			}
		}
	}

	/**
	 * Time of the last cursor-blink cycle start, used by drawWriteRecordItem.
	 */
	long	lastTime	= 0;

	public int drawWriteRecordItem( Graphics g, int y, boolean select )
	{
		int Hei = 90;
		g.setColor( 0xe1e1f2 );
		g.fillRect( 0, y, MainCanvas.screenWidth, Hei );
		g.drawImage( MainCanvas.recordIcon, 25, y + 5, 0 );

		Tools.setColor( g, MenuBase.loginTextBlue );
		g.setFont( MenuBase.midPlainFont );
		Tools.drawString( g, zujianListText[0], 56, y + 7, 0 );

		g.drawImage( MainCanvas.recordInputBlankImg, 9, y + 30, 0 );

		if ( select )
		{
			// blinking cursor
			g.setColor( 0x000000 );
			long thisTime = System.currentTimeMillis();
			// The cursor shows in the second half of each 1 s cycle: with lastTime 0 it is hidden
			// at 300 ms, shown at 700 ms, and at 1001 ms it is shown and the cycle restarts.
			if ( thisTime - lastTime > 500 )
			{
				g.fillRect( 25, y + 30 + 24, 1, 13 );
				if ( thisTime - lastTime > 1000 )
				{
					lastTime = thisTime;
				}
			}
		}
		else
		{
			Tools.setColor( g, MenuBase.loginTextGray );
			g.setFont( MenuBase.smallPlainFont );
			// When not selected, placeholder string 74 is drawn in grey where the cursor would be.
			Tools.drawString( g, 74, 25, y + 30 + 22, 0 );
		}

		// Returns the y just below the 90 px item, ready for the next element.
		y += Hei;
		return y;
	}

	public int drawZujianItem( Graphics g, int y, boolean select, boolean underline )
	{
		return y;
	}

	public void Update()
	{
		if ( showZujian )
		{
			currentZujian.update();
			return;
		}

		// 保存日志
		if ( KxMIDlet.textboxText != null )
		{
			KxMIDlet.savedTextboxText = KxMIDlet.textboxText;
			String text = photoToWap.parseText( KxMIDlet.textboxText, false );
			myNote = text;
			KxMIDlet.textboxText = null;

			if ( KxMIDlet.needNet )
			{
				KxMIDlet.needNet = false;
				KxMIDlet.netTask.addTask( 41, 10, 100 );
			}
		}
		updateCommand();
	}

	public void updateCommand()
	{
		// The command bar is left alone while the auto-update prompt is showing.
		if ( MainCanvas.showAutoUpdate )
			return;
		KxMIDlet.m_canvas.setCommand( new int[] { 131, 123, 130 } );

		// Middle command: 123 on the write item, 125 on rows 1–2, 135 on rows 3–5. onKey repeats
		// the same mapping after each move.
		if ( listIndex == 0 )
			KxMIDlet.m_canvas.commandId[1] = 123;
		else
		if ( listIndex < 3 )
			KxMIDlet.m_canvas.commandId[1] = 125;
		else
			KxMIDlet.m_canvas.commandId[1] = 135;
	}

	public void onKey( int key )
	{
		if ( showZujian )
		{
			currentZujian.onKey( key );
			// With a component shown, only keys 3, 1 and 7 also reach the list handling; every
			// other key goes to the component alone.
			if ( !( key == 3 || key == 1 || key == 7 ) )
				return;
		}

		switch ( key )
		{
			case 0:
				listIndex--;
				if ( listIndex < 0 )
				{
					// Moving up from the write item wraps to the last row (index 5); moving down
					// from it wraps back to 0.
					listIndex = zujianListText.length - 1;
				}
				if ( listIndex == 0 )
					KxMIDlet.m_canvas.commandId[1] = 123;
				else
				if ( listIndex < 3 )
					KxMIDlet.m_canvas.commandId[1] = 125;
				else
					KxMIDlet.m_canvas.commandId[1] = 135;

				break;
			case 2:
				listIndex++;
				if ( listIndex > zujianListText.length - 1 )
				{
					listIndex = 0;
				}
				if ( listIndex == 0 )
					KxMIDlet.m_canvas.commandId[1] = 123;
				else
				if ( listIndex < 3 )
					KxMIDlet.m_canvas.commandId[1] = 125;
				else
					KxMIDlet.m_canvas.commandId[1] = 135;

				break;

			case 1:
				KxMIDlet.m_canvas.setState( 3 );
				Menu.chageTab( 2, 0 );

				break;

			case 3:
				// Goes to state 5 if a message is already loaded; otherwise queues network task 6
				// to fetch it.
				if ( KxMIDlet.m_canvas.message != null )
				{
					KxMIDlet.m_canvas.setState( 5 );
					Menu.chageTab( 2, 1 );
				}
				else
				{
					KxMIDlet.netTask.addTask( 6, 1, 100 );
				}
				break;
			case 7:
				if (!Menu.showMidMenu)
				{
					// The mid menu is not opened while a component is showing its message.
					if(showZujian&&currentZujian.showMessage) return;
					Menu.setMidMenuState( 0 );
				}
				break;
			case 4:
				// The selected row's string id decides the action.
				int v = zujianListText[listIndex];
				switch ( v )
				{
					case 73:
						KxMIDlet.theMIDlet.showEditBox( 73, "", KxMIDlet.CMD_Send, 70, 0, KxMIDlet.m_canvas );
						break;
					case 75:
						KxMIDlet.theMIDlet.connectWap( "http://wap.kaixin001.com/record/list.php?verify=" + MainCanvas.DATA_wapVerify );
						break;
					case 76:
						KxMIDlet.theMIDlet.connectWap( "http://wap.kaixin001.com/photo/albumlist.php?verify=" + MainCanvas.DATA_wapVerify );
						break;
					case 77:
						KxMIDlet.theMIDlet.connectWap( "http://wap.kaixin001.com/diary/list.php?verify=" + MainCanvas.DATA_wapVerify );
						break;
					case 78:
						KxMIDlet.theMIDlet.connectWap( "http://wap.kaixin001.com/home/?uid=" + MainCanvas.DATA_UID + "&verify=" + MainCanvas.DATA_wapVerify );
						break;
					case 79:
						currentZujian = null;
						currentZujian = new ZujianFarm();
						break;
					case 82:
						currentZujian = null;
						currentZujian = new ZujianRanch();
						break;
				}
				break;
			case 8:
				// Under MIDP, setCurrent(null) asks for the application to be moved to the
				// background.
				KxMIDlet.theMIDlet.display.setCurrent( null );
				break;
			default:
				break;

		}
	}
}
