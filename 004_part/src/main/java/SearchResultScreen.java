/*
 * Turns a paged XML search response into screen items for one of three layouts: a results page
 * (mode 0), a no-results notice (mode 1) or a contact page (mode 2). onText passes the downloaded
 * text to parseResponse, which reads the totals, appends name and id pairs to items3 and works out
 * maxPage. It then calls AppMain.showResultForm with 0 on success or 1 on failure, and does
 * nothing if the fetch was cancelled. buildScreen takes curPage's part of items3 and hands the
 * built list to setItems. reset clears paging state and stored results.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class SearchResultScreen extends BaseScreen implements ResourceCallback
{
	/**
	 * Layout used by buildScreen, from 0 to 2; getLevel returns it.
	 */
	public int mode= 0;
	/**
	 * Holds String[2] pairs of name and id across every parseResponse call, indexed by absolute
	 * result position; only reset clears it.
	 */
	public Vector items3= new Vector();
	public int curPage= 1;
	public int maxPage= 1;
	public int totalCount= 0;
	/**
	 * Item count of the latest response; zero marks an error response.
	 */
	public int itemCount2= 0;
	public int pageSize= 10;
	public String info= "";
	/**
	 * Chooses background 0 when zero, otherwise background 2.
	 */
	public int level= 0;
	public String errorMsg= "";
	public String nextUrl= "";
	
	public SearchResultScreen( Canvas canvas, MenuListener menuListener )
	{
		this.canvas= canvas;
		setActionHandler( menuListener );
		
	} 
	
	public void reset()
	{
		curPage= 1;
		maxPage= 1;
		totalCount= 0;
		items3.removeAllElements();
		// Also clears the settings form's list view when that form exists.
		if( AppMain.settingsForm!= null )
			AppMain.settingsForm.listView.reset();
	}
	
	public int getLevel()
	{
		return mode;
	}
	
	public void onProgress( int index )
	{
		AppMain.showMainScreen();
	}
	
	public void onStream( InputStream inputStream, int id )
	{
	} 
	
	public void onImage( Image image, int id )
	{
	}
	
	public void onText( String text, int id )
	{
		// Success shows result form 0; failure after cancellation shows nothing; any other failure
		// shows form 1.
		if ( parseResponse( text ) )
			AppMain.showResultForm( 0 );
		else if ( HttpFetcher.isCancelled() )
		{}
		else
			AppMain.showResultForm( 1 );
	} 
	
	public void onFinish( int id )
	{
		// Returns to the main form at the main form controller's level.
		AppMain.showMainForm( AppMain.mainForm.controller.getLevel() );
	}
	
	public boolean parseResponse( String s )
	{
		try
		{
			XmlParser parser= null;
			parser= new XmlParser();
			parser.reset();
			parser.setSource( s );
			System.out.println( "str="+ s );
			
			// The parser reads forward only, so tags must be sought in document order: total,
			// itemNum, then either ERROR or prev, next and the ID and NAME pairs.
			parser.readUntil( "<total>", true );
			totalCount= parser.readIntUntil( "</total>", true );
			
			parser.readUntil( "<itemNum>", true );
			itemCount2= parser.readIntUntil( "</itemNum>", true );
			// A zero count means the body carries an ERROR element, whose text becomes errorMsg
			// for mode 1.
			if ( itemCount2== 0 )
			{
				parser.readUntil( "<ERROR>", true );
				errorMsg= parser.readUntil( "</ERROR>", true );
				return false;
			} 
			else
			{
				if ( HttpFetcher.isCancelled() )
					return false;
				
				// the previous-page link is skipped
				parser.readUntil( "<prev>", true );
				parser.readUntil( "</prev>", true );
				
				parser.readUntil( "<next>", true );
				nextUrl= parser.readUntil( "</next>", true );
				
				// Each item needs ID before NAME; item[0] holds the name and item[1] the id.
				for ( int i= 0; i< itemCount2; i++ )
				{
					String[] item= new String[2];
					
					parser.readUntil( "<ID>", true );
					item[ 1 ]= parser.readUntil( "</ID>", true );
					parser.readUntil( "<NAME>", true );
					item[ 0 ]= parser.readUntil( "</NAME>", true );
					
					items3.addElement( item );
					System.out.println( "name="+ item[0] );
				} 
				// at most 99 pages
				if ( totalCount> 99* pageSize )
					totalCount= 99* pageSize;
				
				// Rounds up to whole pages: pageSize 10 and total 25 give 2 with remainder 5, so
				// 3; total 1234 is clamped to 990 and gives 99.
				maxPage= totalCount/ pageSize;
				if ( ( totalCount% pageSize )> 0 )
					maxPage++ ;
				if ( maxPage> 99 )
					maxPage= 99;
			} 
			parser= null;
			// A cancellation during parsing still yields false, even though the items were already
			// stored.
			return !HttpFetcher.isCancelled();
		} 
		catch ( Exception e )
		{
			// Any exception, such as a non-numeric count, yields false, and items appended before
			// it stay in items3.
			e.printStackTrace();
		} 
		return false;
	} 
	
	public void buildScreen( int newMode )
	{
		// Modes above 2 leave the screen unchanged.
		if (newMode> 2)
		{
		return;
		}
		mode= newMode;
		Vector v= null;
		v= new Vector();
		setBarEnabled( true );
		
		showPopup( curPage, maxPage );
		if ( level== 0 )
			setBackgroundIndex( 0 );
		else
			setBackgroundIndex( 2 );
		switch ( mode )
		{
			case 0:
				TextItem item= ItemFactory.newTextItem( "搜索：", Fonts.defaultFont, "0" );
				item.setColors( 0, 0 );
				item.setAutoWrap( true );
				item.setEnabled( false );
				v.addElement( item );
				
				TextItem item23= ItemFactory.newTextItem( info, Fonts.defaultFont, "0" );
				item23.setColors( 0xFF, 0xFF );
				item23.setAutoWrap( true );
				item23.setEnabled( false );
				v.addElement( item23 );
				
				TextItem item1= ItemFactory.newTextItem( new StringBuffer().append( "共" ).append( totalCount ).append( "条记录" ).toString(), Fonts.defaultFont, "0" );
				item1.setColors( 0x0, 0x0 );
				item1.setAutoWrap( true );
				item1.setEnabled( false );
				v.addElement( item1 );
				
				
				// A full page is shown except on the last page; with total 25, pageSize 10 and
				// curPage 3 of 3, showNum is 25-20=5.
				int showNum= pageSize;
				if ( curPage== maxPage )
				{
					int temp= totalCount;
					if (totalCount> maxPage* pageSize)
						temp= maxPage* pageSize;
					showNum= temp- ( curPage- 1 )* pageSize;
					if ( totalCount< showNum )
						showNum= totalCount;
				} 
				
				System.out.println("showNum="+ showNum+ "curPage="+ curPage+ " maxPage="+ maxPage);
				String[] item2= null;
				// Reads items3 at absolute positions, so it must already hold
				// (curPage-1)*pageSize+showNum entries; the numbers shown are i+1, counted across
				// pages.
				for ( int i= ( curPage- 1 )* pageSize; i< ( curPage- 1 )* pageSize+ showNum; i++ )
				{
					item2= (String[])items3.elementAt( i );
					ListItem tmpItem= new ListItem( null, new StringBuffer().append( "" ).append( i+ 1 ).append( "." ).append( item2[0] ).toString(), "", Fonts.defaultFont, "0" );
					
					tmpItem.setActionHandler( actionHandler );
					tmpItem.setColors( 0, 0 );
					
					tmpItem.setBgColor( 0x999999 );
					
					tmpItem.setDivider( 1 );
					v.addElement( tmpItem );
				} 
				// the last page offers the phone service and the contact page
				if ( curPage== maxPage )
				{
					TextItem itemTxt= ItemFactory.newTextItem( "仍然没有您需要的结果？", Fonts.defaultFont, "1" );
					itemTxt.setColors( 0, 0 );
					itemTxt.setAutoWrap( true );
					itemTxt.setEnabled( false );
					v.addElement( itemTxt );
					
					LabelButton lb= ItemFactory.newActionItem( "请拨打123456查询" );
					lb.setActionHandler( actionHandler );
					lb.setColors( 0xfefefe, 0x0 );
					lb.setIndent( 0xff0000 );
					lb.setAlign( "1" );
					lb.setOrder( 1 );
					v.addElement( lb );
					
					lb= ItemFactory.newActionItem( "联系我们" );
					lb.setActionHandler( actionHandler );
					lb.setColors( 0xfefefe, 0x0 );
					lb.setIndent( 0xff0000 );
					lb.setScrollOffset( lb.getItemHeight() );
					lb.setAlign( "1" );
					lb.setDivider( 1 );
					lb.setOrder( 2 );
					v.addElement( lb );
				} 
				break;
			case 1:
				TextItem item1t= ItemFactory.newTextItem( "搜索：", Fonts.defaultFont, "0" );
				item1t.setColors( 0, 0 );
				
				item1t.setAutoWrap( true );
				item1t.setEnabled( false );
				v.addElement( item1t );
				
				TextItem item2t= ItemFactory.newTextItem( info, Fonts.defaultFont, "0" );
				item2t.setColors( 0xFF, 0xFF );
				item2t.setAutoWrap( true );
				item2t.setEnabled( false );
				v.addElement( item2t );
				
				// The count is fixed at zero because this layout is only built after a failed
				// search.
				TextItem item3t= ItemFactory.newTextItem( "共0条记录", Fonts.defaultFont, "0" );
				item3t.setColors( 0xFF, 0xFF );
				item3t.setAutoWrap( true );
				item3t.setEnabled( false );
				item3t.setDivider( 1 );
				v.addElement( item3t );
				
				TextItem item4t= ItemFactory.newTextItem( new StringBuffer().append( "搜索提示：" ).append( errorMsg ).toString(), Fonts.defaultFont, "0" );
				item4t.setColors( 0x0, 0x0 );
				item4t.setAutoWrap( true );
				v.addElement( item4t );
				
				TextItem item5= ItemFactory.newTextItem( "没有您所查找的结果", Fonts.defaultFont, "1" );
				item5.setColors( 0x0, 0x0 );
				item5.setEnabled( false );
				item5.setAutoWrap( true );
				v.addElement( item5 );
				
				LabelButton item6= ItemFactory.newActionItem( "请拨打123456查询" );
				item6.setActionHandler( actionHandler );
				item6.setColors( 0xfefefe, 0x0 );
				item6.setIndent( 0xff0000 );
				item6.setOrder( 1 );
				item6.setAlign( "1" );
				item6.setDivider( 1 );
				v.addElement( item6 );
				
				break;
			case 2:
				// Overrides the background and popup values set above for the contact page.
				setBackgroundIndex( 3 );
				showPopup( 0,0 );
				
				ImageItem item7= ItemFactory.newImageItem( "", AppConfig.logoImage, "1" );
				item7.setActionHandler( actionHandler );
				
				v.addElement( item7 );
				String company= AppConfig.companyIntro;
				// Wraps AppConfig.companyIntro at bottomMargin and adds one disabled text item per
				// row.
				String[] rows= TextWrapUtil.splitIntoRows( Fonts.defaultFont, company, BaseScreen.bottomMargin );
				for ( int i= 0; i< rows.length; i++ )
				{
					TextItem tempItem= ItemFactory.newTextItem( rows[ i ], Fonts.defaultFont, "0" );
					tempItem.setActionHandler( actionHandler );
					tempItem.setColors( 0, 0 );
					tempItem.setColors( 0, 0 );
					tempItem.setEnabled( false );
					v.addElement( tempItem );
				} 
				
				PhoneLinkItem phoneLink= new PhoneLinkItem( "拨打:", "4000123456", Fonts.defaultFont, "0" );
				phoneLink.setActionHandler( actionHandler );
				phoneLink.setColors( 0xff0000, 0x0 );
				phoneLink.setBgColor( 0x999999 );
				phoneLink.setDivider( 1 );
				phoneLink.setOrder( 2 );
				v.addElement( phoneLink );
				
				InfoRow infoRow= new InfoRow( "网址:", "www.directory.example", Fonts.defaultFont, "0" );
				infoRow.setColors( 0, 0 );
				infoRow.setAutoWrap( true );
				infoRow.setDivider( 1 );
				infoRow.setColor( 0x999999 );
				v.addElement( infoRow );
				
				infoRow= new InfoRow( "邮箱:", "service@directory.example", Fonts.defaultFont, "0" );
				infoRow.setColors( 0, 0 );
				infoRow.setAutoWrap( true );
				infoRow.setDivider( 1 );
				infoRow.setColor( 0x999999 );
				v.addElement( infoRow );
				
				infoRow= new InfoRow( "地址:", "示例市示例区示例路1号", Fonts.defaultFont, "0" );
				infoRow.setColors( 0, 0 );
				infoRow.setAutoWrap( true );
				infoRow.setDivider( 1 );
				infoRow.setColor( 0x999999 );
				v.addElement( infoRow );
				
				infoRow= new InfoRow( "邮编:", "000000", Fonts.defaultFont, "0" );
				infoRow.setColors( 0, 0 );
				infoRow.setAutoWrap( true );
				infoRow.setDivider( 1 );
				infoRow.setColor( 0x999999 );
				v.addElement( infoRow );
				
				break;
		} 
		
		// Replaces the screen's items with the built list.
		setItems( v, 0 );
	} 
	
}
