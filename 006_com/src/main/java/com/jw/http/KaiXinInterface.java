/*
 * Wraps one HTTP conversation per call with the social-site server: each public method builds a
 * URL or form body from its arguments, sends it through the shared Connect, parses the reply as
 * JSON and copies the fields into a caller-supplied holder object. Every request method returns 0
 * when no bytes arrive or when any parse step throws, and otherwise returns the integer under
 * "ret". A reply that parses also refreshes kaixinUID, while the two login methods alone set the
 * verify fields, and then only on ret 1. Image helpers fetch raw bytes, check their signature and
 * turn them into MIDP Images.
 */
package com.jw.http;

import com.sonyericsson.kx.KxMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * 和服务器交互协议
 *
 * 通过URL连接，使用POST和GET参数方式和服务器交互信息
 *
 */
public class KaiXinInterface 
{
/**
 * Each path constant is appended to the static host to form a request URL. This one is used only
 * by the constructor to create the Connect. Every later request passes its own full URL.
 */
static final String SERVER_TEST			= "/check/online.php";	//Query server online
static final String KX_LOGIN			= "/login/login.php";
static final String KX_HOME				= "/home/index.php";
static final String KX_MSG				= "/msg/index.php";
static final String KX_UPDATESTATUS		= "/home/update_status.php";
static final String KX_INBOX			= "/msg/inbox2.php";
static final String KX_WRITEMESSAGE		= "/msg/post.php";
static final String KX_WRITENOTE		= "/record/post.php";
static final String KX_NEWS				= "/home/get_news.php";
static final String KX_POSTPHOTO		= "/photo/post.php";
static final String KX_DETAILMESSAGE	= "/msg/view.php";
static final String KX_COMMENTLIST		= "/comment/index.php";
static final String KX_COMMENTDETAIL	= "/comment/index_view.php";
static final String KX_REPLYCOMMENT		= "/comment/reply.php";
static final String KX_SENTCOMMENTLIST		= "/comment/send.php";
static final String KX_SENTCOMMENTDETAIL	= "/comment/send_view.php";
static final String KX_SYSTEMMESSAGELIST	= "/msg/sys.php";
static final String KX_BIRTHDAYLIST			= "/msg/birthday.php";
static final String KX_SENDPRESENT			= "/msg/send_gift.php";
static final String KX_RECEIVEDCOMMENTLIST	= "/comment/uindex.php";
static final String KX_RECEIVEDCOMMENTDETAIL= "/comment/uindex_view.php";
static final String KX_SENTUSERCOMMENTLIST	= "/comment/usend.php";
static final String KX_SENTUSERCOMMENTDETAIL= "/comment/usend_view.php";
static final String KX_GARDENLIST			= "/house/garden/getfriendmature.php";
static final String KX_GARDENDETAIL			= "/house/garden/index.php";
static final String KX_GARDENHARVEST		= "/house/garden/havest.php";
static final String KX_RANCHLIST			= "/house/ranch/getfriendproduct2.php";
static final String KX_RANCHDETAIL			= "/house/ranch/index.php";
static final String KX_RANCHHARVEST			= "/house/ranch/havest.php";
static final String KX_RANCHPRODUCT			= "/house/ranch/product.php";
static final String KX_POSTCOMMENT			= "/comment/post.php";
	
/**
 * Content types for uploads. POST_URLTYPE is set on the form bodies of writeMessage, writeNote and
 * replyComment, and POST_PHOTOTYPE is assigned in postPhoto.
 */
static final String	POST_URLTYPE = "application/x-www-form-urlencoded";
static final String POST_PHOTOTYPE = "multipart/form-data";

/**
 * Static, so all instances share one host. Constructing a second KaiXinInterface replaces the host
 * the first one uses for every later request.
 */
static String host;
	
/**
 * A single Connect carries every request, so getProgress, cancel and exit all act on whichever
 * request is using it.
 */
public Connect	conn;						//  URL 连接
	
/**
 * Set by both login methods. It is then overwritten with the "uid" of every later reply that
 * parses far enough to reach that key.
 */
public String	kaixinUID;					//  开心网用户ＩＤ
/**
 * This field and kaixinWapVerify are written only by initLogin and refreshLogin when ret is 1. The
 * request methods take verify as an argument instead of reading this field, so callers must pass
 * it in themselves.
 */
public String	kaixinVerify;				//  开心网校验ＩＤ
public String	kaixinWapVerify;			//  开心网使用的ＩＤ
	

// 构造函数
public KaiXinInterface( String strHost ) 
{
	// Assigns the shared static host before building the Connect, because the Connect URL is
	// formed from it.
	host = strHost;
	conn = new Connect( host + SERVER_TEST );  // 用来测试服务是否可以
}
	
// 获取连接过程中进度
public int getProgress()
{
	// Delegates to the Connect, so the value reflects whatever request is currently running on the
	// shared connection.
	return  conn.getProgress();
}


// 断开连接
public void cancel()
{
	// Delegates to Connect.cancelHTTP. The in-flight read then returns whatever it returns, and
	// the calling method maps null or empty bytes to 0.
	conn.cancelHTTP();
}



// 登录
// 根据Email 和密码登录
// Param: email,  邮件地址
//        pass,   原始密码
//        phoneType, 用户手机类型
public int initLogin( String email, String pass, String phoneType )
{
	// Forced login over GET. Only the email is URL-encoded. The password goes through
	// Connect.digestString instead of being sent as typed, and phoneType is appended unencoded.
	byte[]	temp = conn.read( host + KX_LOGIN + "?" + "login=force&" 
			+ "email=" + Connect.urlEncode( email ) + "&"
			+ "password=" + Connect.digestString( pass ) + "&"
			+ "ctype=" + phoneType );
		
	// Both a null reply and a zero-length reply count as a transport failure and yield 0, before
	// any JSON work.
	if ( temp == null || temp.length == 0 )
	{
			return 0;
	}
		
	String	strJson;
		
	try
	{
		// Decodes the bytes with the platform default encoding. A reply in another charset would
		// reach the JSON parser with altered text.
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );

		// Any ret other than 1 is returned as-is, and the stored credentials from an earlier login
		// stay untouched.
		int		nRet = obj.getInt("ret");
		if ( nRet != 1 )
		{
			return nRet;
		}
			
		// The three keys are read one after another. If, say, "verify" is missing, kaixinUID has
		// already been overwritten when the exception sends the method to return 0.
		kaixinUID = obj.getString( "uid" );
		kaixinVerify = obj.getString( "verify" );
		kaixinWapVerify = obj.getString( "wapverify" );
		
		obj = null;
			
		return nRet;
	} catch ( Exception ex )
	{
			// Catches JSON syntax errors and missing or mistyped keys alike, so the caller cannot
			// tell these apart from an empty reply.
			return 0;
	}
}


// 自动登录
public int refreshLogin( String uid, String verify, String phoneType )
{
	// Automatic login reuses a uid and verify pair from an earlier success. Neither value is
	// URL-encoded, so each must already be safe to place in a query string.
	byte[]	temp = conn.read( host + KX_LOGIN + "?" + "login=auto&"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "ctype=" + phoneType );
		
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	
	String	strJson;
		
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		
		// As in initLogin, the stored credentials change only when ret equals 1.
		int nRet = obj.getInt("ret");
		if ( nRet != 1 )
		{
			return nRet;
		}
			
		kaixinUID = obj.getString( "uid" );
		kaixinVerify = obj.getString( "verify" );
		kaixinWapVerify = obj.getString( "wapverify" );
			
		obj = null;
			
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 开心网主页
public int home( String uid, String verify, int nDyn, KaiXinHomepage home )
{
	// nDyn is sent as "n", presumably the number of news entries wanted. The reply fills the
	// caller's KaiXinHomepage in place.
	byte[]	temp = conn.read( host + KX_HOME + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nDyn );
		
	if ( temp == null || temp.length == 0 )
	{
			return 0;
	}
	
	String	strJson;
	
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		// Missing "realname", "note" or "logo" throws and yields 0, with the holder left partly
		// filled.
		home.realname = obj.getString( "realname" );
		home.note = obj.getString( "note" );
		home.logo = obj.getString( "logo" );
		// The value is discarded, but getInt still throws if "n" is absent or not numeric, so the
		// call acts as a required-field check.
		obj.getInt( "n" );
		
		try 
		{
			// "notetime" is optional. When it is absent or unreadable, the field falls back to the
			// fixed string "12345678" rather than null.
			home.notetime = obj.getString( "notetime" );
		}
		catch( Exception e )
		{
			home.notetime = new String("12345678");
		}
	
		// Parse news
		KaiXinHomePageNews	news;
		KaiXinHomePageNewsItem item;
		// home.news is never cleared here, so calling home twice with the same holder appends the
		// second batch after the first.
		JSONArray	 ar = obj.getJSONArray( "news" );
		for ( int i=0; i<ar.length(); i++ )
		{
			news = new KaiXinHomePageNews();
			JSONObject	objN = ar.getJSONObject( i );
			news.fuid = objN.getString( "fuid" );
			news.fname = objN.getString( "fname" );
			// Each news group carries its own "items" array. A missing "items" or a missing
			// "ntype", "intro" or "ctime" on any entry aborts the whole parse with 0.
			JSONArray	arN = objN.getJSONArray( "items" );
			for ( int j=0; j<arN.length(); j++ )
			{
				JSONObject	jitem = arN.getJSONObject( j );
				item = new KaiXinHomePageNewsItem();
				item.type = jitem.getInt( "ntype" );
				item.intro = jitem.getString( "intro" );
				item.ctime = jitem.getString( "ctime" );
				try 
				{
					// "thumbnail" and "id" are optional per item and become null when absent, so
					// code that reads items must allow null.
					item.thumbnail = jitem.getString( "thumbnail" );
				} catch( Exception e )
				{
					item.thumbnail = null;
				}
				try
				{
					item.id = jitem.getString( "id" );
				} catch ( Exception e )
				{
					item.id = null;
				}
				news.finfo.addElement( item );
				jitem = null;
			}
			home.news.addElement( news );
			news = null;
			objN = null;
		}
		ar = null;
		// End of parsing
		
		
		int	nRet = obj.getInt("ret");
		// "ret" is read only after the news array is parsed. An error reply lacking "news"
		// therefore yields 0 instead of the server's ret value.
		kaixinUID = obj.getString( "uid" );
			
		obj = null;
		strJson = null;
		temp = null;
		
		// Both branches return nRet, so the caller receives exactly the server's code whenever
		// parsing succeeds.
		if ( nRet != 1 )
		{
			return nRet;
		}
			
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 开心网短信息表的读取
public int message( String uid, String verify, String type, KaiXinMessage message )
{
	byte[]	temp;
	// A null type omits the mtype parameter entirely instead of sending an empty one.
	if ( type == null )
	{
		temp = conn.read( host + KX_MSG + "?"
				+ "uid=" + uid + "&"
				+ "verify=" + verify );
	}
	else
	{
		temp = conn.read( host + KX_MSG + "?"
				+ "uid=" + uid + "&"
				+ "verify=" + verify + "&"
				+ "mtype=" + type );
	}
	
	if ( temp == null || temp.length == 0 )
	{
			return 0;
	}
	
	String	strJson;
	
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		// Required-field check only: a reply without an integer "n" yields 0.
		obj.getInt( "n" );
		// The notices vector is emptied before filling. If an entry later fails to parse, the
		// caller is left with only the entries read before it.
		message.notices.removeAllElements();
		JSONArray	ar = obj.getJSONArray( "notices" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinMessageItem a = new KaiXinMessageItem();
			JSONObject	o = ar.getJSONObject( i );
			// Each notice keeps only its type and its count ("n"). Any other keys in the entry are
			// ignored.
			a.mType = o.getInt( "mtype" );
			a.num = o.getInt( "n" );
			message.notices.addElement( a );
			o = null;
		}
			
		ar = null;
		
		// Read after the notices loop, so an error reply without "notices" returns 0 rather than
		// its ret.
		int nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
			
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 更新心情
public int updateStatus( String uid, String verify, String status )
{
	// Only the status text is URL-encoded. uid and verify go in unencoded.
	byte[]	temp = conn.read( host + KX_UPDATESTATUS + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "state=" + Connect.urlEncode( status ) );
		
	if ( temp == null || temp.length == 0 )
	{
			return 0;
	}
	
	String	strJson;
	
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		// The reply carries no payload beyond ret and uid. A missing "uid" still makes the method
		// return 0 even when ret is present.
		int nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
			
		if ( nRet != 1 )
		{
			return nRet;
		}
			
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 读取开心网的最新动态信息
public int news( String uid, String verify, int nNum, KaiXinNews news )
{
	// Fetches up to nNum news entries, the count sent as "n", into news.news, replacing its
	// previous contents.
	byte[]	temp = conn.read( host + KX_NEWS + "?" 
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum );
		
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	
	String	strJson;
	
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		obj.getInt( "n" );
		// Cleared before parsing, so a failed parse leaves a shorter list rather than the old one.
		news.news.removeAllElements();
		JSONArray	ar = obj.getJSONArray( "news" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinNewsItem a = new KaiXinNewsItem();
			JSONObject	o = ar.getJSONObject( i );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			a.flogo = o.getString( "flogo" );
			// Unlike home, every key here is required, including "flogo". One entry missing any
			// key aborts the whole list.
			a.nType = o.getInt( "ntype" );
			a.intro = o.getString( "intro" );
			a.ctime = o.getString( "ctime" );
			news.news.addElement( a );
			o = null;
		}
			
		ar = null;
		
		int nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		
		obj = null;
		strJson = null;
		temp = null;
		
		if ( nRet != 1 )
		{
				return nRet;
		}
			
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 读取开心网的收件箱的信息；
public int inbox( String uid, String verify, int nNum, KaiXinInbox inbox )
{
	// Fills inbox.items with one KaiXinInboxItem per conversation in the "msgs" array.
	byte[]	temp = conn.read( host + KX_INBOX + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum );
		
	if ( temp == null || temp.length == 0 )
	{
			return 0;
	}
		
	String	strJson;
	
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		
		// When KxMIDlet.Debug is set, the raw JSON is printed to standard output after it has
		// parsed, so a reply that fails to parse is never printed.
		if ( KxMIDlet.Debug )
		{
			System.out.println( strJson );
		}
			
		obj.getInt( "n" );
		inbox.items.removeAllElements();
		JSONArray	ar = obj.getJSONArray( "msgs" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinInboxItem a = new KaiXinInboxItem();
			JSONObject	o = ar.getJSONObject( i );
			// Each conversation lists its participants in the parallel arrays "fuids" and
			// "fnames". They are copied into the new item's own vectors.
			JSONArray   uids = o.getJSONArray("fuids");
			// Read Fuids
			for ( int j=0; j<uids.length(); j++ )
			{
				a.uids.addElement( uids.getString(j) );
			}
			// Read fnames
			JSONArray   fnames = o.getJSONArray("fnames");
			// The loop is bounded by the fuids count. With fuids [a,b] and fnames [x], reading
			// index 1 throws and the method returns 0. With three names, the third is ignored.
			for ( int j=0; j<uids.length(); j++ )
			{
				a.fnames.addElement( fnames.getString(j) );
			}
			// End
			a.mid = o.getString("mid");
			// Required per-conversation fields follow. Any missing key drops the whole reply to 0,
			// with inbox.items already partly filled.
			a.flogo = o.getString( "flogo" );
			a.fuid = o.getString( "fuid" );
			a.msgnum = o.getInt( "msgnum" );
			a.unread = o.getInt( "unread" );
			a.mtype = o.getInt( "mtype" );
			a.abscont = o.getString( "abscont" );
			a.ctime = o.getString( "ctime" );
			inbox.items.addElement( a );
			o = null;
		}
		
		// ret is read last, after every message has parsed.
		int nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		
		obj = null;
		strJson = null;
		temp = null;
		
		if ( nRet != 1 )
		{
			return nRet;
		}
			
		return nRet;
		
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 发送短信息
public int writeMessage( String uid, String verify, Vector uids, String mid, String message )
{
	// Form POST: nType 1 with POST_URLTYPE. The fields travel in data.strText rather than in the
	// URL.
	UploadData  data = new UploadData();
	data.nType = 1;
	StringBuffer  sb = new StringBuffer();
	// Joins the recipient ids with commas and no trailing comma, e.g. ["12","34"] gives "12,34". A
	// null or empty vector leaves "uids=" empty.
	if ( uids != null && uids.size() != 0 )
	{ 
		for ( int i=0; i<uids.size(); i++ )
		{
			if ( sb.length() > 0 )
			{
				sb.append(',');
			}
			sb.append( uids.elementAt(i) );
		}
	}
	// Only the message text is URL-encoded. uid, verify, the id list and mid are inserted raw, and
	// a null mid would appear as the text "null".
	data.strText = new StringBuffer("uid=").append( uid ).append("&verify=").append( verify ).append("&uids=")
		.append(sb.toString()).append("&mid=").append( mid ).append("&msgcont=").append( Connect.urlEncode(message) ).toString();
	sb = null;
	data.strType = POST_URLTYPE;
	// The two-argument read sends the UploadData body to the bare path, with no query string on
	// the URL.
	byte[] temp = conn.read( host + KX_WRITEMESSAGE, data );
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
			
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
		return 0;
	}
}
	


// 写心情
public int writeNote( String uid, String verify, int privacy, String note )
{
	// Same form-POST pattern as writeMessage. The note is URL-encoded and privacy is sent as its
	// decimal value.
	UploadData  data = new UploadData();
	data.nType = 1;
	data.strText = new StringBuffer("uid=").append( uid ).append("&verify=").append( verify ).append("&privacy=")
	.append(privacy).append("&reccont=").append(Connect.urlEncode(note)).toString();
	data.strType = POST_URLTYPE;
	
	byte[] temp = conn.read(host + KX_WRITENOTE, data);
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );

		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
			
		obj = null;
		strJson = null;
		temp = null;
		
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 增加个人相片
public int postPhoto( String uid, String verify, String title, String filename, byte[] data )
{
	// The UploadData is filled with the multipart type and the bytes, but only its strText is used
	// below. The request is sent through the byte-array overload of read.
	UploadData  upload = new UploadData();
	upload.nType = 2;
	// The title is URL-encoded. filename goes in raw, so a name with spaces or '&' would change
	// the query string.
	upload.strText = new StringBuffer("uid=").append( uid ).append("&verify=").append( verify ).append("&title=")
		.append(Connect.urlEncode(title)).append("&srcfilename=").append( filename ).toString();
	upload.data = data;
	upload.strType = POST_PHOTOTYPE;
	
	// The text fields ride in the URL query string, and the image bytes are passed separately as
	// the request body argument.
	byte[] temp = conn.read(host + KX_POSTPHOTO + '?' + upload.strText, data);
	if ( temp == null || temp.length == 0 )
	{
			return 0;
	}
	
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
			
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
			
		obj = null;
		strJson = null;
		temp = null;
		
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}

//读取开心网站上图标的图片, 返回IO 流数据
public byte[] GetIcon( String uid, String verify, String strURL )
{
	// URLs shorter than 7 characters are rejected without a request. For example, "a.gif" (5
	// characters) returns null. uid and verify are not used by this method.
	if ( strURL == null || strURL.length() < 7 )
	{
		return null;
	}
	// The icon URL is absolute and fetched as given, without prefixing host.
	byte[] temp = conn.read( strURL );
	// A reply that is not a GIF, JPEG or PNG (including null) triggers exactly one more read. The
	// second result is returned unchecked, so it may still be null or non-image bytes.
	if ( !validImage( temp ) )
	{
		// WML 页面
		System.out.println( "WML received... Retry..." );
		temp = conn.read( strURL );
	} else if ( temp == null )
	{
		System.out.println( "Get icon null..." );
	}
	return temp;
}

/**
 * Recognises images by their leading bytes only. The bytes after the signature are not examined,
 * so a truncated file can still pass.
 */
boolean validImage( byte[] tmp )
{
	// At least 4 bytes are required even for the GIF and JPEG checks, so a 3-byte array is
	// rejected.
	if ( tmp == null || tmp.length < 4 )
	{
		return false;
	}
	// GIF files start with the ASCII letters "GIF".
	if ( tmp[0] == 'G' && tmp[1] == 'I' && tmp[2] == 'F' )
	{
		return true;
	} else if ( tmp[0] == ( byte )0xff 
			&& tmp[1] == ( byte )0xd8 )
	{
		// JPEG data begins with the start-of-image marker 0xFF 0xD8. Only these two bytes are
		// compared.
		return true;
	} else if ( tmp[0] == ( byte )0x89 && tmp[1] == 'P'
			&& tmp[2] == 'N' && tmp[3] == 'G' )
	{
		// The PNG signature begins 0x89 'P' 'N' 'G'. Only these first four bytes are compared.
		return true;
	}
	// Any other leading bytes, such as an HTML or WML page, are reported as not an image.
	return false;
}


// 根据IO 流数据获取MIDP 中相应的图标
public Image GetIconImage( byte[] temp )
{
	// Null or empty input gives null, without touching the image API.
	if ( temp == null || temp.length == 0 )
	{
		return null;
	}
	try
	{
		// Image.createImage throws when the bytes cannot be decoded. The catch turns that into a
		// null return, so callers need only a null check.
		Image	img = Image.createImage( temp, 0, temp.length );
		return img;
	} catch ( Exception ex )
	{
		return null;
	}
}

// Destroy the object...
public void exit()
{
	// Stops the Connect's thread. The conn field is never recreated, so this instance should not
	// be used for further requests afterwards.
	conn.stopThread();
}


// 读取开心网登点信件的具体内容
public int messageDetail( String uid, String verify, int nNum, String mid, KaiXinDetailMessage message )
{
	// Fetches one conversation, identified by mid and limited by nNum (sent as "n"), into the
	// caller's KaiXinDetailMessage.
	byte[]	temp = conn.read( host + KX_DETAILMESSAGE + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum + "&"
			+ "mid=" + mid );
		
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		obj.getInt( "n" );
		// "msgnum" is optional. When it is missing, messageNum keeps whatever value the holder
		// already had instead of being reset.
		try
		{
			message.messageNum = obj.getInt( "msgnum" );
		} catch ( Exception e )
		{
		}
		message.strMid = obj.getString( "mid" );
		// Read fnames
		JSONArray	ar = obj.getJSONArray( "fnames" );
		// message.fnames and message.fuids are not cleared first. Reusing a holder appends these
		// names and ids after the previous ones, while items below is cleared.
		for ( int i=0; i<ar.length(); i++ )
		{
			message.fnames.addElement( ar.getString(i) );
		}
		// Read fuids
		ar = obj.getJSONArray( "fuids" );
		for ( int i=0; i<ar.length(); i++ )
		{
			message.fuids.addElement( ar.getString(i) );
		}
		
		// "usernum" is required, so a reply without it returns 0 after fnames and fuids have
		// already been appended.
		message.usernum = obj.getInt( "usernum" );
			
		// Only the message items are cleared before filling.
		message.items.removeAllElements();
		ar = obj.getJSONArray( "msgs" );
		
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinDetailMessageItem a = new KaiXinDetailMessageItem();
			JSONObject	o = ar.getJSONObject( i );
			a.flogo = o.getString( "flogo" );
			a.mid = o.getString( "mid" );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			a.abscont = o.getString( "abscont" );
			a.ctime = o.getString( "ctime" );
			message.items.addElement( a );
			o = null;
		}
			
		// ret is read last, after every message item has parsed.
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
			
		obj = null;
		strJson = null;
		temp = null;
		
		if ( nRet != 1 )
		{
			return nRet;
		}
			
		return nRet;
	} catch ( Exception ex )
	{
		return 0;
	}
}


// 评论列表
public int commentList( String uid, String verify, int nNum, KaiXinCommentList list )
{
	// Comment threads for the user. Each entry becomes a KaiXinCommentListItem holding both the
	// first and the latest comment of the thread.
	byte[]	temp = conn.read( host + KX_COMMENTLIST + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum );
		
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		// Required-field check only.
		obj.getInt( "n" );
		
		// The list is replaced rather than appended to, even when the parse later fails.
		list.items.removeAllElements();
		JSONArray	ar = obj.getJSONArray( "comments" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinCommentListItem a = new KaiXinCommentListItem();
			JSONObject	o = ar.getJSONObject( i );
			a.appid = o.getString( "appid" );
			a.title = o.getString( "title" );
			a.flogo = o.getString( "flogo" );
			a.thread_cid = o.getString( "thread_cid" );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			a.mtype = o.getInt( "mtype" );
			a.cnum = o.getInt( "cnum" );
			a.unread = o.getInt( "unread" );
			a.abscont = o.getString( "abscont" );
			a.ctime = o.getString( "ctime" );
			// Here "thumbnail" is required, so a thread entry without it aborts the whole list.
			// sentCommentList treats the same key as optional.
			a.thumbUrl = o.getString( "thumbnail" );
			a.fuid_last = o.getString( "fuid_last" );
			a.fname_last = o.getString( "fname_last" );
			a.abscont_last = o.getString( "abscont_last" );
			a.ctime_last = o.getString( "ctime_last" );
			list.items.addElement( a );
			o = null;
		}
			
		// ret is read last, after every thread entry has parsed.
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
			
		obj = null;
		strJson = null;
		temp = null;
		
		if ( nRet != 1 )
		{
			return nRet;
		}
			
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 评论明细信息
public int commentDetail( String uid, String verify, int nNum, String threadcid, KaiXinCommentDetail message )
{
	// Fetches up to nNum comments of one thread, selected by thread_cid, into a
	// KaiXinCommentDetail.
	byte[]	temp = conn.read( host + KX_COMMENTDETAIL + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum + "&"
			+ "thread_cid=" + threadcid );
		
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		obj.getInt( "n" );
			
		// Header fields are assigned before the comment list. Any missing key returns 0 with the
		// holder partly updated.
		message.thread_cid = obj.getString( "thread_cid" );
		message.mtype = obj.getInt( "mtype" );
		message.flogo = obj.getString( "flogo" );
		message.cnum = obj.getInt( "cnum" );
		// Any nonzero "more" becomes true. A missing or non-integer "more" becomes false instead
		// of failing the parse.
		try
		{
			int t = obj.getInt("more");
			message.bMore = ( t == 0 ) ? false : true;
		} catch ( Exception e )
		{
			message.bMore = false;
		}
		message.appid = obj.getString( "appid" );
		message.title = obj.getString( "title" );
			
		message.items.removeAllElements();
		// Cleared before filling, as in the list methods.
		JSONArray	ar = obj.getJSONArray( "comments" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinCommentDetailItem a = new KaiXinCommentDetailItem();
			JSONObject	o = ar.getJSONObject( i );
			a.cid = o.getString( "cid" );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			a.abscont = o.getString( "abscont" );
			try
			{
				// The per-comment key is "thumbUrl", not "thumbnail" as in the list replies. When
				// it is absent, the field is null.
				a.thumbUrl = o.getString( "thumbUrl" );
			}catch ( Exception e )
			{
				a.thumbUrl = null;
			}
			a.ctime = o.getString( "ctime" );
			message.items.addElement( a );
			o = null;
		}
		// ret is read last, after every comment has parsed.
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		
		obj = null;
		strJson = null;
		temp = null;
		
		if ( nRet != 1 )
		{
			return nRet;
		}
			
		return nRet;
	} catch ( Exception ex )
	{
		return 0;
	}
}


// 回复评论
public int replyComment( String uid, String verify, String trhead_cid, String message )
{
	// Form POST like writeMessage. Only the reply text is encoded, and the thread id is appended
	// raw.
	UploadData  data = new UploadData();
	data.nType = 1;
	data.strText = new StringBuffer("uid=").append( uid ).append("&verify=").append( verify ).append("&thread_cid=")
		.append(trhead_cid).append("&replycont=").append( Connect.urlEncode(message) ).toString();
	data.strType = POST_URLTYPE;
	byte[] temp = conn.read( host + KX_REPLYCOMMENT, data );
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
			
		int nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
		return 0;
	}
}

// 发出的评论信息
public int sentCommentList( String uid, String verify, int nNum, KaiXinCommentList list )
{
	// Same request and item type as commentList, sent to the sent-comments path. This reply
	// carries no "unread", so that field is left at the item's default.
	byte[]	temp = conn.read( host + KX_SENTCOMMENTLIST + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum );
		
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		obj.getInt( "n" );
			
		list.items.removeAllElements();
		JSONArray	ar = obj.getJSONArray( "comments" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinCommentListItem a = new KaiXinCommentListItem();
			JSONObject	o = ar.getJSONObject( i );
			a.appid = o.getString( "appid" );
			a.title = o.getString( "title" );
			a.flogo = o.getString( "flogo" );
			a.thread_cid = o.getString( "thread_cid" );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			a.mtype = o.getInt( "mtype" );
			a.cnum = o.getInt( "cnum" );
			a.abscont = o.getString( "abscont" );
			a.ctime = o.getString( "ctime" );
			// "thumbnail" is optional here and becomes null when absent.
			try
			{
				a.thumbUrl = o.getString( "thumbnail" );
			} catch ( Exception e )
			{
				a.thumbUrl = null;
			}
			a.fuid_last = o.getString( "fuid_last" );
			a.fname_last = o.getString( "fname_last" );
			a.abscont_last = o.getString( "abscont_last" );
			a.ctime_last = o.getString( "ctime_last" );
			list.items.addElement( a );
			o = null;
		}
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
		
	} catch ( Exception ex )
	{
		return 0;
	}
}


// 发出评论的具体情况
public int sentCommentDetail( String uid, String verify, int nNum, String threadcid, KaiXinSentCommentDetail message )
{
	// Same shape as commentDetail, but without "flogo" at the thread level.
	byte[]	temp = conn.read( host + KX_SENTCOMMENTDETAIL + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum + "&"
			+ "thread_cid=" + threadcid );
		
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		obj.getInt( "n" );
			
		message.thread_cid = obj.getString( "thread_cid" );
		message.mtype = obj.getInt( "mtype" );
		message.cnum = obj.getInt( "cnum" );
		// A nonzero "more" means true. A missing "more" means false.
		try
		{
			int t = obj.getInt("more");
			message.bMore = ( t == 0 ) ? false : true;
		} catch ( Exception e )
		{
			message.bMore = false;
		}
		message.appid = obj.getString( "appid" );
		message.title = obj.getString( "title" );
			
		message.items.removeAllElements();
		JSONArray	ar = obj.getJSONArray( "comments" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinCommentDetailItem a = new KaiXinCommentDetailItem();
			JSONObject	o = ar.getJSONObject( i );
			a.cid = o.getString( "cid" );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			a.abscont = o.getString( "abscont" );
			try
			{
				a.thumbUrl = o.getString( "thumbUrl" );
			}catch ( Exception e )
			{
				a.thumbUrl = null;
			}
			a.ctime = o.getString( "ctime" );
			message.items.addElement( a );
			o = null;
		}
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
		return 0;
	}
}


// 系统信息
public int systemMessageList( String uid, String verify, int nNum, KaiXinSystemMessageList list )
{
	// System notices arrive in "sysmsgs" and are copied into KaiXinSystemMessageListItem objects.
	byte[]	temp = conn.read( host + KX_SYSTEMMESSAGELIST + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum );
		
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		obj.getInt( "n" );
			
		list.items.removeAllElements();
		JSONArray	ar = obj.getJSONArray( "sysmsgs" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinSystemMessageListItem a = new KaiXinSystemMessageListItem();
			JSONObject	o = ar.getJSONObject( i );
			a.appid = o.getString( "appid" );
			a.content = o.getString( "content" );
			// "flogo" is optional for system notices and becomes null when absent.
			try
			{
				a.flogo = o.getString( "flogo" );
			} catch ( Exception e )
			{
				a.flogo = null;
			}
			a.smid = o.getString( "smid" );
			// Integer to boolean: 0 gives false, and any other value gives true.
			int nAction = o.getInt( "action" );
			a.action = ( nAction == 0 ) ? false : true;
			a.ctime = o.getString( "ctime" );
			list.items.addElement( a );
			o = null;
		}
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
		return 0;
	}
}


// 生日列表
public int birthdayList( String uid, String verify, int nNum, KaiXinBirthdayList list )
{
	// Birthday entries share the "sysmsgs" array key with system messages.
	byte[]	temp = conn.read( host + KX_BIRTHDAYLIST + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum );
		
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		obj.getInt( "n" );
			
		list.items.removeAllElements();
		// Reads the "sysmsgs" array, as systemMessageList does.
		JSONArray	ar = obj.getJSONArray( "sysmsgs" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinBirthdayListItem a = new KaiXinBirthdayListItem();
			JSONObject	o = ar.getJSONObject( i );
			a.flogo = o.getString( "flogo" );
			a.smid = o.getString( "smid" );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			a.bday = o.getString( "bday" );
			a.description = o.getString( "description" );
			// This mapping is the reverse of the "action" one: presentSent 0 gives true, and any
			// nonzero value such as 1 gives false.
			int nAction = o.getInt( "presentSent" );
			a.presentSent = ( nAction == 0 ) ? true : false;
			a.ctime = o.getString( "ctime" );
			
			list.items.addElement( a );
			o = null;
		}
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
		return 0;
	}
}


// 发送生日礼物
public int sendPresent( String uid, String verify, String fuid, String smid, String msg )
{
	// Sent as GET. Only msg is URL-encoded, while fuid and smid are appended raw.
	byte[]	temp = conn.read( host + KX_SENDPRESENT + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "fuid=" + fuid + "&"
			+ "smid=" + smid + "&"
			+ "msg=" + Connect.urlEncode(msg) );
	
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	
	String	strJson;
	
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		int nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
		return 0;
	}
}


// 收到的评论列表
public int receivedCommentList( String uid, String verify, int nNum, KaiXinReceivedCommentList list )
{
	// Received comments: one KaiXinReceivedCommentListItem per thread, with every key required.
	byte[]	temp = conn.read( host + KX_RECEIVEDCOMMENTLIST + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum );
		
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		obj.getInt( "n" );
		list.items.removeAllElements();
			
		JSONArray	ar = obj.getJSONArray( "comments" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinReceivedCommentListItem a = new KaiXinReceivedCommentListItem();
			JSONObject	o = ar.getJSONObject( i );
			a.flogo = o.getString( "flogo" );
			a.thread_cid = o.getString( "thread_cid" );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			a.mtype = o.getInt( "mtype" );
			a.cnum = o.getInt( "cnum" );
			a.unread = o.getInt( "unread" );
			a.abscont = o.getString( "abscont" );
			a.ctime = o.getString( "ctime" );
			a.fuid_last = o.getString( "fuid_last" );
			a.fname_last = o.getString( "fname_last" );
			a.abscont_last = o.getString( "abscont_last" );
			a.ctime_last = o.getString( "ctime_last" );
			list.items.addElement( a );
			o = null;
		}
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 收到评论的具体信息
public int receivedCommentDetail(
		String uid, String verify, int nNum, String threadcid, KaiXinReceivedCommentDetail message )
{
	// Comments on one received thread. The thread-level "flogo" is read after the "more" flag.
	byte[]	temp = conn.read( host + KX_RECEIVEDCOMMENTDETAIL + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum + "&"
			+ "thread_cid=" + threadcid );
	
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		obj.getInt( "n" );
			
		message.thread_cid = obj.getString( "thread_cid" );
		message.mtype = obj.getInt( "mtype" );
		message.cnum = obj.getInt( "cnum" );
		try
		{
			int t = obj.getInt("more");
			message.bMore = ( t == 0 ) ? false : true;
		} catch ( Exception e )
		{
			message.bMore = false;
		}
		// A missing "flogo" here aborts the parse even though "more" was optional.
		message.flogo = obj.getString( "flogo" );
		
		
		message.items.removeAllElements();
		JSONArray	ar = obj.getJSONArray( "comments" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinReceivedCommentDetailItem a = new KaiXinReceivedCommentDetailItem();
			JSONObject	o = ar.getJSONObject( i );
			a.cid = o.getString( "cid" );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			a.abscont = o.getString( "abscont" );
			a.flogo = o.getString( "flogo" );
			a.ctime = o.getString( "ctime" );
			message.items.addElement( a );
			o = null;
		}
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 至其他用户的评论列表
public int sentUserCommentList( String uid, String verify, int nNum, KaiXinSentUserCommentList list )
{
	// Comments the user left for others. Only the latest comment's text and time are kept, not its
	// author.
	byte[]	temp = conn.read( host + KX_SENTUSERCOMMENTLIST + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum );
	
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		obj.getInt( "n" );
			
		list.items.removeAllElements();
		JSONArray	ar = obj.getJSONArray( "comments" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinSentUserCommentListItem a = new KaiXinSentUserCommentListItem();
			JSONObject	o = ar.getJSONObject( i );
			a.flogo = o.getString( "flogo" );
			a.thread_cid = o.getString( "thread_cid" );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			a.mtype = o.getInt( "mtype" );
			a.cnum = o.getInt( "cnum" );
			a.abscont = o.getString( "abscont" );
			a.ctime = o.getString( "ctime" );
			a.abscont_last = o.getString( "abscont_last" );
			a.ctime_last = o.getString( "ctime_last" );
			list.items.addElement( a );
			o = null;
		}
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
		return 0;
	}
}


// 至其他用户的评论的具体信息
public int sentUserCommentDetail( 
		String uid, String verify, int nNum, String threadcid, KaiXinSentUserCommentDetail message )
{
	// Same pattern as sentCommentDetail, with a per-comment "flogo" and no thread title or appid.
	byte[]	temp = conn.read( host + KX_SENTUSERCOMMENTDETAIL + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum + "&"
			+ "thread_cid=" + threadcid );
	if ( temp == null || temp.length == 0 )
	{
			return 0;
	}
	
	String	strJson;
	
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		obj.getInt( "n" );
			
		message.thread_cid = obj.getString( "thread_cid" );
		message.mtype = obj.getInt( "mtype" );
		message.cnum = obj.getInt( "cnum" );
		try
		{
			int t = obj.getInt("more");
			message.bMore = ( t == 0 ) ? false : true;
		} catch ( Exception e )
		{
			message.bMore = false;
		}
		
		message.items.removeAllElements();
		JSONArray	ar = obj.getJSONArray( "comments" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinSentUserCommentDetailItem a = new KaiXinSentUserCommentDetailItem();
			JSONObject	o = ar.getJSONObject( i );
			a.flogo = o.getString( "flogo" );
			a.cid = o.getString( "cid" );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			a.abscont = o.getString( "abscont" );
			a.ctime = o.getString( "ctime" );
			message.items.addElement( a );
			o = null;
		}
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 开心花园
public int gardenList( String uid, String verify, int nNum, KaiXinGardenList list )
{
	// Friends whose gardens have something mature, listed under "friends".
	byte[]	temp = conn.read( host + KX_GARDENLIST + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum );
	
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject obj = new JSONObject( strJson );
		obj.getInt( "n" );
		list.items.removeAllElements();
		
		JSONArray ar = obj.getJSONArray( "friends" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinGardenListItem a = new KaiXinGardenListItem();
			JSONObject o = ar.getJSONObject( i );
			a.flogo = o.getString( "flogo" );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			// The cast keeps the low 16 bits. A reply value of 40000 would be stored as -25536.
			a.mature = ( short )o.getInt( "mature" );
			// "mtime" is optional. When it is absent, the new item's mtime keeps its default.
			try
			{
				a.mtime = o.getString( "mtime" );
			} catch ( Exception e )
			{}
			list.items.addElement( a );
			o = null;
		}
		
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
		
	} catch ( Exception ex )
	{
		return 0;
	}
}


// 用户的开心花园列表
public int gardenDetail( String uid, String verify, String fuid, KaiXinGardenDetail message )
{
	// Loads one garden: the caller's own when fuid is null, otherwise the friend's.
	byte[]	temp;
	// 读取自己的花园
	if ( fuid == null )
	{
		// A null fuid is sent as an empty "fuid=" rather than the text "null".
		temp = conn.read( host + KX_GARDENDETAIL + "?"
				+ "uid=" + uid + "&"
				+ "verify=" + verify + "&"
				+ "fuid=" );
	}
	else
	{
		temp = conn.read( host + KX_GARDENDETAIL + "?"
				+ "uid=" + uid + "&"
				+ "verify=" + verify + "&"
				+ "fuid=" + fuid );
		}
		
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		
		// Optional
		String s = obj.getString("ret");
		// "ret" is first read as a string so that -7 can be returned before the garden fields are
		// required. A reply with only ret -7 would otherwise fail on "n" and return 0.
		if ( s != null )
		{
			if ( s.equals("-7") )
			{
				return -7; // 重新登录
			}
		}
		
		// Required-field check. Any later missing key returns 0, with the holder partly filled.
		obj.getInt( "n" );
		message.cash = obj.getString( "cash" );
		message.ranktip = obj.getString( "ranktip" );
		message.tcharms = obj.getString( "tcharms" );
		message.fname = obj.getString( "fname" );
		message.fuid = obj.getString( "fuid" );
		message.flogo = obj.getString( "flogo" );
		
		message.items.removeAllElements();
		// Each crop plot becomes a KaiXinGardenDetailItem. The numeric fields are narrowed to
		// short, with the same wrap-around as mature.
		JSONArray ar = obj.getJSONArray( "crops" );
		for ( int i=0; i<ar.length(); i++ )
		{
			KaiXinGardenDetailItem a = new KaiXinGardenDetailItem();
			JSONObject o = ar.getJSONObject( i );
			a.cropsid = ( short )o.getInt( "cropsid" );
			a.farmnum = ( short )o.getInt( "farmnum" );
			a.name = o.getString( "name" );
			a.growper = o.getString( "growper" );
			a.growdesc = o.getString( "growdesc" );
			a.status = ( short )o.getInt( "status" );
			a.shared = ( short )o.getInt( "shared" );
			a.sharename = o.getString( "sharename" );
			a.stealed = ( short )o.getInt( "stealed" );
			a.htime = o.getString( "htime" );
			message.items.addElement( a );
			o = null;
		}
		// ret is read a second time, now as an int, for the normal return.
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 收获或者偷菜
public int harvest( String uid, String verify, String fuid, String farmnum, KaiXinHarvestResult result )
{
	// Harvests one plot, identified by fuid and farmnum. The reply's "retdesc" text is handed back
	// through result.
	byte[]	temp = conn.read( host + KX_GARDENHARVEST + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "fuid=" + fuid + "&"
			+ "farmnum=" + farmnum );
	
	// A missing or empty reply returns 0 and leaves result untouched.
	if ( temp == null || temp.length == 0 )
		return 0;

	String	strJson;
	
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		// ret and uid are read before "retdesc". A reply without "retdesc" still updates
		// kaixinUID, then returns 0.
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		
		// Only the description is stored. The numeric outcome is the return value.
		result.result = obj.getString( "retdesc" );
		
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 好友牧场列表
public int ranchList( String uid, String verify, int nNum, KaiXinGardenList list )
{
	// Uses the garden list holder and item type for ranch friends, so the same "friends", "mature"
	// and optional "mtime" rules apply.
	byte[]	temp = conn.read( host + KX_RANCHLIST + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "n=" + nNum );
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	try
	{
		strJson = new String( temp );
		JSONObject obj = new JSONObject( strJson );
		
		obj.getInt( "n" );
		list.items.removeAllElements();
		JSONArray ar = obj.getJSONArray( "friends" );
		for ( int i=0; i<ar.length(); i++ )
		{
			// Items go into the caller's KaiXinGardenList, replacing its earlier contents.
			KaiXinGardenListItem a = new KaiXinGardenListItem();
			JSONObject o = ar.getJSONObject( i );
			a.flogo = o.getString( "flogo" );
			a.fuid = o.getString( "fuid" );
			a.fname = o.getString( "fname" );
			a.mature = ( short )o.getInt( "mature" );
			try
			{
				a.mtime = o.getString( "mtime" );
			} catch ( Exception e )
			{}
			list.items.addElement( a );
			o = null;
		}
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString("uid");
		obj = null;
		strJson = null;
		temp = null;
		
		if ( nRet != 1 )
		{
			return nRet;
		}
			
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 用户的牧场的详细信息
public int ranchDetail( String uid, String verify, String fuid, KaiXinRanchDetail message )
{
	// A null fuid requests the caller's own ranch with an empty fuid parameter.
	byte[]	temp;
	if ( fuid == null )
	{
		temp = conn.read( host + KX_RANCHDETAIL + "?"
				+ "uid=" + uid + "&"
				+ "verify=" + verify + "&"
				+ "fuid=" );
	}
	else
	{
		temp = conn.read( host + KX_RANCHDETAIL + "?"
				+ "uid=" + uid + "&"
				+ "verify=" + verify + "&"
				+ "fuid=" + fuid );
	}
	
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	String	strJson;
	int i;
	
	try
	{
		strJson = new String( temp );
		JSONObject obj = new JSONObject( strJson );
		
		// Optional
		String s = obj.getString("ret");
		// As in gardenDetail, -7 is returned early, before the ranch fields are required.
		if ( s != null )
		{
			if ( s.equals("-7") )
			{
				return -7; // 重新登录
			}
		}
		
		obj.getInt( "n" );
		
		message.cash = obj.getString( "cash" );
		message.ranktip = obj.getString( "ranktip" );
		message.tcharms = obj.getString( "tcharms" );
		message.fname = obj.getString( "fname" );
		message.fuid = obj.getString( "fuid" );
		message.flogo = obj.getString( "flogo" );
			
		// Both the product and the animal vectors are cleared before either array is read. A
		// failure in "products" leaves the animals filled and the products partial.
		message.pitems.removeAllElements();
		message.aitems.removeAllElements();
			
		JSONArray ar = obj.getJSONArray( "animals" );
		for ( i=0; i<ar.length(); i++ )
		{
			KaiXinRanchDetailAnimalItem a = new KaiXinRanchDetailAnimalItem();
			JSONObject o = ar.getJSONObject( i );
			
			// animalsid is read as a long, unlike the short-cast ids of the garden, and is later
			// passed back to harvestAnimal and product.
			a.animalsid = o.getLong( "animalsid" );
			a.name = o.getString( "name" );
			a.growper = o.getString( "growper" );
			a.growdesc = o.getString( "growdesc" );
			a.status = ( short )o.getInt( "status" );
			a.bproduct = ( short )o.getInt( "bproduct" );
			a.htime = o.getString( "htime" );
			
			message.aitems.addElement( a );
			o = null;
		}
		ar = null;
			
		// Products are parsed after animals. A missing "products" key returns 0 even though the
		// animals were filled.
		ar = obj.getJSONArray( "products" );
		for ( i=0; i<ar.length(); i++ )
		{
			KaiXinRanchDetailProductItem a = new KaiXinRanchDetailProductItem();
			JSONObject o = ar.getJSONObject( i );
			
			a.name = o.getString( "name" );
			a.skey = o.getString( "skey" );
			a.type = ( short )o.getInt( "type" );
			a.pnum = ( short )o.getInt( "pnum" );
			a.htime = o.getString( "htime" );
			a.pdesc = o.getString( "pdesc" );
			a.stealed = ( short )o.getInt( "stealed" );
			
			message.pitems.addElement( a );
			o = null;
		}
		ar = null;
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 牧场收获或者偷取
public int harvestAnimal( 
		String uid, String verify, String fuid, long animalsid, String skey, short type, KaiXinHarvestResult result )
{
	// Two request forms share one path. A non-empty skey selects a product harvest, and an empty
	// or null skey selects an animal harvest by animalsid.
	byte[]	temp;
	if ( fuid == null )
	{
		// Turns a null fuid into an empty parameter rather than the text "null".
		fuid = "";
	}
	
	// 判断skey 是否为空，如果空就是动物收获　
	if ( skey != null && skey.length() != 0 )
	{
		// Product harvest: skey and type (the short in decimal) are sent, and animalsid is left
		// empty.
		temp = conn.read( host + KX_RANCHHARVEST + "?"
			+ "uid=" + uid + "&"
			+ "verify=" + verify + "&"
			+ "fuid=" + fuid + "&"
			+ "skey=" + skey + "&"
			+ "type=" + type + "&"
			+ "animalsid=" );
	}
	else
	{
		// Animal harvest: animalsid is sent, and skey and type are left empty.
		temp = conn.read( host + KX_RANCHHARVEST + "?"
				+ "uid=" + uid + "&"
				+ "verify=" + verify + "&"
				+ "fuid=" + fuid + "&"
				+ "animalsid=" + animalsid + "&"
				+ "skey=&type=" );
	}
	
	if ( temp == null || temp.length == 0 )
	{
			return 0;
	}
	
	String	strJson;
	
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		
		// As in harvest, "retdesc" is read after kaixinUID has already been updated.
		result.result = obj.getString( "retdesc" );
			
		obj = null;
		strJson = null;
		temp = null;
			
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}


// 牧场动物的产品
public int product( String uid, String verify, String fuid, long animalsid, KaiXinHarvestResult result )
{
	// Sends the same parameters in either branch. A null fuid becomes an empty value, while a
	// non-null fuid changes only the parameter order.
	byte[]	temp;

	if ( fuid == null )
	{
		temp = conn.read( host + KX_RANCHPRODUCT + "?"
				+ "uid=" + uid + "&"
				+ "verify=" + verify + "&"
				+ "fuid=" + "&"
				+ "animalsid=" + animalsid );
	}
	else
	{
		// The parameter order differs from the null-fuid branch, but the set of names and values
		// is the same.
		temp = conn.read( host + KX_RANCHPRODUCT + "?"
				+ "uid=" + uid + "&"
				+ "animalsid=" + animalsid + "&"
				+ "fuid=" + fuid + "&"
				+ "verify=" + verify );
	}
	
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	
	String	strJson;
	
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		int	nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		
		// Product text returned by the server, passed to the caller in result.result.
		result.result = obj.getString( "retdesc" );
		
		obj = null;
		strJson = null;
		temp = null;
			
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
		return 0;
	}
}


// 发表评论
public int postComment( String uid, String verify, String id, String ouid, int nType, String content )
{
	// Comment posting over GET. Only the content is URL-encoded, and id, ouid and the numeric type
	// are inserted as they are.
	byte[] temp = conn.read( 
			host + KX_POSTCOMMENT + "?"
				+ "uid=" + uid + "&"
				+ "verify=" + verify + "&"
				+ "id=" + id + "&"
				+ "ouid=" + ouid + "&"
				+ "type=" + nType + "&"
				+ "content=" + Connect.urlEncode(content) );
	
	if ( temp == null || temp.length == 0 )
	{
		return 0;
	}
	
	String	strJson;
	
	try
	{
		strJson = new String( temp );
		JSONObject	obj = new JSONObject( strJson );
		
		// Only ret and uid are expected. A reply lacking "uid" returns 0 even if the comment was
		// posted.
		int nRet = obj.getInt("ret");
		kaixinUID = obj.getString( "uid" );
		obj = null;
		strJson = null;
		temp = null;
		
		if ( nRet != 1 )
		{
			return nRet;
		}
		return nRet;
	} catch ( Exception ex )
	{
			return 0;
	}
}

}
