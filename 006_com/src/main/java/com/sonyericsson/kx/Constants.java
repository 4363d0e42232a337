/*
 * Holds integer ids in separate groups: STR_ string ids, ITEM_TYPE_ kinds, STATE_ values, ACTION_
 * values and THREAD_ job ids. Each group counts up from 0 without gaps, so the same number appears
 * in several groups. An int has meaning only together with the group it came from. No code runs
 * here; the class only supplies compile-time constants.
 */
package com.sonyericsson.kx;

/**
 * The STR_TEXT_ ids (0 to 120) and the STR_CMD_ ids (121 to 157) form one continuous range, so a
 * table of STR_NUM entries can be indexed by any of them. Adding an id in the middle means
 * shifting every later value and STR_NUM by one.
 */
public class Constants {
	/**	游戏名字    		   */
	public final static int STR_TEXT_GAMENAME 					= 0;
	/**	欢迎使用           */
	public final static int STR_TEXT_WELCOME                    = 1;
	/**	email地址          */
	public final static int STR_TEXT_EMAIL                      = 2;
	/**	密码	           */
	public final static int STR_TEXT_PASSWORD                   = 3;
	/**	自动登录           */
	public final static int STR_TEXT_AUTOLOGIN                  = 4;
	/**	注册              */
	public final static int STR_TEXT_REGISTER					= 5;
	/**	申请注册            */
	public final static int STR_TEXT_REGISTERTITLE					= 6;
	/**
	 * Title ids come one below their text ids: REGISTERTITLE 6 and REGISTERTEXT 7,
	 * FORGETPASSWORDTITLE 9 and FORGETPASSWORDTEXT 10, CHARGETITLE 11 and CHARGETEXT 12.
	 */
	public final static int STR_TEXT_REGISTERTEXT					= 7;
	/**	忘记密码            */
	public final static int STR_TEXT_FORGETPASSWORD					= 8;
	/**	忘记密码           */
	public final static int STR_TEXT_FORGETPASSWORDTITLE			= 9;
	public final static int STR_TEXT_FORGETPASSWORDTEXT				= 10;
	/**	费用充值       */
	public final static int STR_TEXT_CHARGETITLE                 = 11;
	public final static int STR_TEXT_CHARGETEXT                  = 12;
    
	public final static int STR_TEXT_CHARGESIGN                  = 13;
	
	/**	正在登录       */
	public final static int STR_TEXT_LOGINING                   = 14;
	/**
	 * The five LOGINFAIL ids run 15 to 19, so STR_TEXT_LOGINFAIL1 plus an offset of 0 to 4 reaches
	 * each one, as long as the block stays contiguous.
	 */
	public final static int STR_TEXT_LOGINFAIL1                 = 15;
	public final static int STR_TEXT_LOGINFAIL2                 = 16;
	public final static int STR_TEXT_LOGINFAIL3                 = 17;
	public final static int STR_TEXT_LOGINFAIL4                 = 18;
	public final static int STR_TEXT_LOGINFAIL5                 = 19;
	
	/**正在加载首页 */
	public final static int STR_TEXT_LOAD_HOMEPAGE              = 20;
	/**正在加载短信*/
	public final static int STR_TEXT_LOAD_MESSAGE               = 21;
	/**提示信息*/
	public final static int STR_TEXT_NOTIFY_FLIGHTMODE_TITLE    = 22;
	/**
	 * The four NOTIFY pairs (FLIGHTMODE, ROAMTMODE, UPDATE_SOFTWARE, DECLARE) each take a TITLE id
	 * followed by its TEXT id and together cover 22 to 29.
	 */
	public final static int STR_TEXT_NOTIFY_FLIGHTMODE_TEXT     = 23;
	public final static int STR_TEXT_NOTIFY_ROAMTMODE_TITLE     = 24;
	public final static int STR_TEXT_NOTIFY_ROAMTMODE_TEXT      = 25;
	public final static int STR_TEXT_NOTIFY_UPDATE_SOFTWARE_TITLE  = 26;
	public final static int STR_TEXT_NOTIFY_UPDATE_SOFTWARE_TEXT   = 27;
	public final static int STR_TEXT_NOTIFY_DECLARE_TITLE          = 28;
	public final static int STR_TEXT_NOTIFY_DECLARE_TEXT           = 29;
//! -------------------- MainMenu -------------------- !//
	/** 升级*/
	public final static int STR_TEXT_UPGRADE                 = 30;
	public final static int STR_TEXT_UPGRADE_FAIL            = 31;
	/** 状态*/
	public final static int STR_TEXT_STATUS            = 32;
	/** 短信*/
	public final static int STR_TEXT_MESSAGE            = 33;
	/** 模块*/
	public final static int STR_TEXT_MODULE            = 34;
	/**	更多详细资料... */
	public final static int STR_TEXT_MOREDETAIL                  = 35;
//! -------------------- 首页 -------------------- !//
	/** 分钟前 */
	public final static int STR_TEXT_MINUTE_BEFORE     = 36;
	/** 小时前 */
	public final static int STR_TEXT_HOUR_BEFORE     = 37;
	/** 天前 */
	public final static int STR_TEXT_DAY_BEFORE     = 38;
	public final static int STR_TEXT_PERSONALNOTE     = 39;
	/** 评论发表成功 */
	public final static int STR_TEXT_COMMENT_SUCCESS     = 40;
	/** 评论发表失败 */
	public final static int STR_TEXT_COMMENT_FAIL     = 41;
	public final static int STR_TEXT_MORE_PHONE                  = 42;
//! -------------------- 短信-------------------- !//	
	/** 短消息*/
	public final static int STR_TEXT_DUANXIAOXI     = 43;
	/** 留言*/
	public final static int STR_TEXT_LIUYAN     = 44;
	/** 留言回复*/
	public final static int STR_TEXT_LIUYANHUIFU     = 45;
	/** 评论*/
	public final static int STR_TEXT_PINGLUN     = 46;
	/** 评论回复*/
	public final static int STR_TEXT_PINGLUNHUIFU     = 47;
	/** 系统消息*/
	public final static int STR_TEXT_XITONGXIAOXI     = 48;
	/**生日祝福*/
	public final static int STR_TEXT_BORTHDAY     = 49;
	
//! -------------------- 生日祝福-------------------- !//	
	/** 您可以*/
	public final static int STR_TEXT_YOUCAN     = 50;
	/** 送蛋糕*/
	public final static int STR_TEXT_SENDCAKE     = 51;
	public final static int STR_TEXT_SENDCAKETEXT     = 52;
	/** 后缀*/
	public final static int STR_TEXT_BORTHDAY_POSTSCRIPT     = 53;
	public final static int STR_TEXT_BORTHDAY_SCRIPT     = 54;
	/**送礼物*/
	public final static int STR_TEXT_SENDCAKE2     = 55;
	/**已送过生日蛋糕     */
	public final static int STR_TEXT_HAVESENDCAKE     = 56;
	/**加入日历     */
	public final static int STR_TEXT_ADDCALENDAR     = 57;
	/**已加入日历     */
	public final static int STR_TEXT_HAVEADDCALENDAR     = 58;
	/**
	 * Ids 60 to 63 are two result pairs, PRESENT first and ACLENDAR second, each with SUCCESS one
	 * below FAIL; 40 and 41 follow the same success-then-fail order.
	 */
	public final static int STR_TEXT_ALLCAN     = 59;
	public final static int STR_TEXT_RESULT_PRESENT_SUCCESS     = 60;
	public final static int STR_TEXT_RESULT_PRESENT_FAIL     = 61;
	public final static int STR_TEXT_RESULT_ACLENDAR_SUCCESS     = 62;
	public final static int STR_TEXT_RESULT_ACLENDAR_FAIL     = 63;
//! -------------------- 更多 -------------------- !//	
	/**	有新件    	 */
	public final static int STR_TEXT_NEWITEM     		= 64;
	/**	[群]    	 */
	public final static int STR_TEXT_GROUP_SEND     		= 65;
	/**	私信息    	 */
	public final static int STR_TEXT_PERSONAL_MES     		= 66;
	/**	评论道    	 */
	public final static int STR_TEXT_COMMENT_DAO     		= 67;
	/**	留言    	 */
	public final static int STR_TEXT_BOARD_DAO     		= 68;
	/**	留回:    	 */
	public final static int STR_TEXT_REPLY_DAO     		= 69;
	/**	未:    	 */
	public final static int STR_TEXT_UNREAD     		= 70;
	/**	回帖    	 */
	public final static int STR_TEXT_REPLY     		= 71;
	/**	一键进入：    	 */
	public final static int STR_TEXT_MORE_LINK     		= 72;
	
//! -------------------- 模块 -------------------- !//	
	public final static int STR_TEXT_RECORD     		= 73;
	/**	个人信息    	 */
	public final static int STR_TEXT_RECORDINFO     		= 74;
	public final static int STR_TEXT_MORERECORD     		= 75;
	public final static int STR_TEXT_MOREPHOTO     		= 76;
	public final static int STR_TEXT_MOREDIARY     		= 77;
	public final static int STR_TEXT_MOREZUJIAN     		= 78;
	/**	农场    	 */
	public final static int STR_TEXT_FARM     		= 79;
	/**	我的农场    	 */
	public final static int STR_TEXT_MYFARM     		= 80;
	/**	好友农场    	 */
	public final static int STR_TEXT_FRIENDFARM     		= 81;
	/**	牧场    	 */
	public final static int STR_TEXT_RANCH     		= 82;
	/**	我的牧场    	 */
	public final static int STR_TEXT_MYRANCH     		= 83;
	/**	好友牧场    	 */
	public final static int STR_TEXT_FRIENDRANCH     		= 84;
	/**	等待种田...    	 */
	public final static int STR_TEXT_FARM_WAIT     		= 85;
	/**
	 * The farm ids 79 to 81 and the ranch ids 82 to 84 keep the same order, so each ranch id is
	 * its farm counterpart plus 3. The farm status ids 85 to 92 have no ranch copies.
	 */
	public final static int STR_TEXT_FARM_REMAIN     		= 86;
	public final static int STR_TEXT_FARM_HAVESTEAL     		= 87;
	/**	可收获    	 */
	public final static int STR_TEXT_FARM_MATURE     		= 88;
	/**	可偷    	 */
	public final static int STR_TEXT_FARM_CANSTEAL     		= 89;
	/**	可偷    	 */
	public final static int STR_TEXT_FARM_STEAL_PRODUCE     		= 90;
	/**	可生产    	 */
	public final static int STR_TEXT_FARM_CANPRODUCE     		= 91;
	/**
	 * The six empty-list ids 93 to 98 list farm MY, FRIEND and LIST, then ranch in the same order,
	 * so each RANCH_ id here is its FARM_ id plus 3 (for example 93 and 96).
	 */
	public final static int STR_TEXT_FARM_OPENMAIFANGZI     		= 92;
	/**	我的农场，项目列表为空    	 */
	public final static int STR_TEXT_FARM_MY_FARM_NULL     		= 93;
	/**	好友农场，项目列表为空    	 */
	public final static int STR_TEXT_FARM_FRIEND_FARM_NULL     		= 94;
	/**	农场，好友列表为空    	 */
	public final static int STR_TEXT_FARM_LIST_FARM_NULL     		= 95;
	/**	我的牧场，项目列表为空    	 */
	public final static int STR_TEXT_RANCH_MY_FARM_NULL     		= 96;
	/**	好友牧场，项目列表为空    	 */
	public final static int STR_TEXT_RANCH_FRIEND_FARM_NULL     		= 97;
	/**	牧场，好友列表为空    	 */
	public final static int STR_TEXT_RANCH_LIST_FARM_NULL     		= 98;
//! -------------------- 其它 -------------------- !//
	
	public final static int STR_TEXT_PHOTONAME                   = 99;

	/**请稍等...        */
	public final static int STR_TEXT_WAIT                        = 100;
	/**
	 * From 102 on, each update result group is a SUCCESS id, then a FAIL id, then usually a LINK
	 * id: reply is 104, 105, 106, note is 107, 108, 109, and photo is 110, 111, 112. The comment
	 * group 113 and 114 has no link of its own.
	 */
	public final static int STR_TEXT_FILE_ERROR                        = 101;
	/**状态刷新成功 ^_^        */
	public final static int STR_TEXT_UPDATE_STATUS_SUCCESS                        = 102;
	/**状态刷新失败        */
	public final static int STR_TEXT_UPDATE_STATUS_FAIL                        = 103;
	/**回复发表成功 ^_^        */
	public final static int STR_TEXT_UPDATE_REPLY_SUCCESS                        = 104;
	/**回复发表失败        */
	public final static int STR_TEXT_UPDATE_REPLY_FAIL                        = 105;
	/**返回        */
	public final static int STR_TEXT_UPDATE_REPLY_LINK                        = 106;
	/**日记发表成功 ^_^        */
	public final static int STR_TEXT_UPDATE_NOTE_SUCCESS                        = 107;
	/**日记发表失败        */
	public final static int STR_TEXT_UPDATE_NOTE_FAIL                        = 108;
	/**浏览        */
	public final static int STR_TEXT_UPDATE_NOTE_LINK                        = 109;
	public final static int STR_TEXT_UPDATE_PHOTO_SUCCESS                        = 110;
	public final static int STR_TEXT_UPDATE_PHOTO_FAIL                        = 111;
	/**查看        */
	public final static int STR_TEXT_UPDATE_PHOTO_LINK                        = 112;
	/**评论发表成功 ^_^        */
	public final static int STR_TEXT_UPDATE_COMMENT_SUCCESS                    = 113;
	/**评论发表失败        */
	public final static int STR_TEXT_UPDATE_COMMENT_FAIL                        = 114;
	/**回复发表成功 ^_^        */
	public final static int STR_TEXT_UPDATE_COMMENTREPLY_SUCCESS               = 115;
	/**回复发表失败        */
	public final static int STR_TEXT_UPDATE_COMMENTREPLY_FAIL                   = 116;
	/**返回        */
	public final static int STR_TEXT_UPDATE_COMMENTREPLY_LINK                        = 117;
	/**留言发表成功 ^_^        */
	public final static int STR_TEXT_UPDATE_BOARDREPLY_SUCCESS               = 118;
	/**留言发表失败        */
	public final static int STR_TEXT_UPDATE_BOARDREPLY_FAIL                   = 119;
	/**返回        */
	public final static int STR_TEXT_UPDATE_BOARDREPLY_LINK                        = 120;
	
// --------------------- Command -------------------------//
    /**登录*/
	public final static int STR_CMD_LOGIN                        = 121;
	/**退出*/
	public final static int STR_CMD_EXIT                         = 122;
	/**编辑*/
	public final static int STR_CMD_EDIT                         = 123;
	/**开启*/
	public final static int STR_CMD_OPEN                         = 124;
	/**选择*/
	public final static int STR_CMD_SELECT                       = 125;
	/**签到*/
	public final static int STR_CMD_SIGN                         = 126;
	public final static int STR_CMD_UNSIGN                       = 127;
	/**确定*/
	public final static int STR_CMD_OK                           = 128;
	/**发送*/
	public final static int STR_CMD_SEND                         = 129;
	/**返回*/
	public final static int STR_CMD_BACK                         = 130;
	/**刷新*/
	public final static int STR_CMD_REFRESH                      = 131;
	/**明细*/
	public final static int STR_CMD_MIN                          = 132;
	/**取消*/
	public final static int STR_CMD_CANCEL                       = 133;
	/**回复*/
	public final static int STR_CMD_REPLY                       = 134;
	/**浏览*/
	public final static int STR_CMD_LINK                         = 135;
	/**继续*/
	public final static int STR_CMD_CONTINUE                     = 136;
	/**收获*/
	public final static int STR_CMD_HARVEST                     = 137;
	/**偷取*/
	public final static int STR_CMD_STEAL                        = 138;
	/**生产*/
	public final static int STR_CMD_PRODUCE                     = 139;
	/**日历*/
	public final static int STR_CMD_CALENDAR                     = 140;
	/**刷新*/
	public final static int STR_CMD_UPDATE                   = 141;
	/**设置*/
	public final static int STR_CMD_SETTING                  = 142;
	/**登录开心*/
	public final static int STR_CMD_LOGINKAIXIN                 			= 143;
	/**自动启动设置*/
	public final static int STR_CMD_AUTORUN                 			= 144;
	/**开启*/
	public final static int STR_CMD_AUTORUN_SETTING1                 			= 145;
	/**关闭*/
	public final static int STR_CMD_AUTORUN_SETTING2                 			= 146;
	/**注销*/
	public final static int STR_CMD_LOGINOUT                 			    = 147;
	/**
	 * The five time setting ids 148 to 152 are consecutive, so STR_CMD_TIMESETTING1 plus an index
	 * of 0 to 4 reaches each one. AUTORUN_SETTING1 and 2 (145 and 146) and PHOTOSIZETYPE1 to 3
	 * (155 to 157) are likewise contiguous.
	 */
	public final static int STR_CMD_TIMESETTING1                 			    = 148;
	public final static int STR_CMD_TIMESETTING2                 			    = 149;
	public final static int STR_CMD_TIMESETTING3                 			    = 150;
	public final static int STR_CMD_TIMESETTING4                 			    = 151;
	public final static int STR_CMD_TIMESETTING5                 			    = 152;
	/**图像设置*/
	public final static int STR_CMD_PHOTOSIZE                               = 153;
	/**请设置不同模块图片显示大小：*/
	public final static int STR_CMD_PHOTOSIZETEXT                           = 154;
	/**开心首页*/
	public final static int STR_CMD_PHOTOSIZETYPE1                          = 155;
	/**状态*/
	public final static int STR_CMD_PHOTOSIZETYPE2                          = 156;
	/**丰富模块*/
	public final static int STR_CMD_PHOTOSIZETYPE3                          = 157;
	
	/**
	 * STR_NUM is the last id, 157, plus one. It is the count of STR_ ids, not an id itself, and
	 * must be raised whenever an id is added at the end.
	 */
	public final static int STR_NUM								= 158;
	
	
//////////////////////////////////////////////////////////////////////////////	
	public final static int ITEM_TYPE_TEXT      =0;
	/**
	 * Item kinds run 0 to 5 and share values with the STATE_, ACTION_ and THREAD_ ids, so a kind
	 * must be compared only with other ITEM_TYPE_ values.
	 */
	public final static int ITEM_TYPE_EDITBOX   =1;	
	public final static int ITEM_TYPE_CHECKBOX  =2;	
	public final static int ITEM_TYPE_WAPLINK   =3;	
	public final static int ITEM_TYPE_PERSONINFO=4;
	public final static int ITEM_TYPE_FRIENDNEWS=5;
	
	/**
	 * STATE_ values 0 to 7 are all distinct from one another, so each can serve as one case of a
	 * switch on a state value.
	 */
	public final static int STATE_INIT             = 0; 
	public final static int STATE_LOGIN            = 1;
	
	public final static int STATE_CONNECTING       = 2;
	public final static int STATE_NEWS             = 3;
	public final static int STATE_INBOX            = 4;
	public final static int STATE_MESSAGE          = 5;
	public final static int STATE_MODULE           = 6;
	public final static int STATE_UPDATE           = 7;
//////////////////////////////////////////////////////////////////////////////
	public final static int ACTION_NULL            = 0;
	//Login页面用
	public final static int ACTION_LOLIN_EDITBOX   = 1;
	/**
	 * ACTION_ values run 0 to 6 with ACTION_NULL at 0. Ids 1 to 4 carry the LOLIN prefix and 5 and
	 * 6 the MAINMENU prefix.
	 */
	public final static int ACTION_LOLIN_CHECKBOX  = 2;
	public final static int ACTION_LOLIN_BOTTON    = 3;
	public final static int ACTION_LOLIN_WAPLINK   = 4;
	public final static int ACTION_MAINMENU_EDIT   = 5;
	public final static int ACTION_MAINMENU_WAPLINK= 6;
	
//////////////////////////////////////////////////////////////////////////////
	public final static int THREAD_LOGIN      					= 0;
	/**
	 * THREAD_ ids run 0 to 54 with no gaps or repeats, so each value names exactly one job.
	 */
	public final static int THREAD_AUTOLOGIN     				= 1;
	public final static int THREAD_CAMERALOGIN    				= 2;
	public final static int THREAD_HOME         				= 3;
	public final static int THREAD_HOME_IMAGE   				= 4;
	public final static int THREAD_READ_ICON					= 5;
	public final static int THREAD_MESSAGE         				= 6;
	/**
	 * The inbox block is ordered as list 7, then detail 8, then the two icon ids 9 and 10. The
	 * comment, comment reply, board and board reply blocks put their icon ids before detail, so
	 * offsets from a block's first id differ between inbox and the rest.
	 */
	public final static int THREAD_MESSAGE_INBOX         		= 7;
	public final static int THREAD_MESSAGE_INBOX_DETAIL         = 8;
	public final static int THREAD_MESSAGE_INBOX_READICON       = 9;
	public final static int THREAD_MESSAGE_INBOX_READICON2      = 10;
	/**
	 * Comment 11 to 14, comment reply 15 to 18, board 19 to 22 and board reply 23 to 26 each
	 * follow the order list, READICON, READICON2, DETAIL. Within these four blocks the DETAIL id
	 * is the block's first id plus 3.
	 */
	public final static int THREAD_MESSAGE_COMMENT              = 11;
	public final static int THREAD_MESSAGE_COMMENT_READICON     = 12;
	public final static int THREAD_MESSAGE_COMMENT_READICON2    = 13;
	public final static int THREAD_MESSAGE_COMMENT_DETAIL       = 14;
	public final static int THREAD_MESSAGE_COMMENTREPLY              = 15;
	public final static int THREAD_MESSAGE_COMMENTREPLY_READICON     = 16;
	public final static int THREAD_MESSAGE_COMMENTREPLY_READICON2    = 17;
	public final static int THREAD_MESSAGE_COMMENTREPLY_DETAIL       = 18;
	public final static int THREAD_MESSAGE_BOARD                = 19;
	public final static int THREAD_MESSAGE_BOARD_READICON       = 20;
	public final static int THREAD_MESSAGE_BOARD_READICON2      = 21;
	public final static int THREAD_MESSAGE_BOARD_DETAIL         = 22;
	public final static int THREAD_MESSAGE_BOARDREPLY                = 23;
	public final static int THREAD_MESSAGE_BOARDREPLY_READICON       = 24;
	public final static int THREAD_MESSAGE_BOARDREPLY_READICON2      = 25;
	public final static int THREAD_MESSAGE_BOARDREPLY_DETAIL         = 26;
	/**
	 * The system block has only a list id and one icon id (27 and 28). The birthday block adds a
	 * third id, 31, after its list and icon.
	 */
	public final static int THREAD_MESSAGE_SYSTEM 				= 27;
	public final static int THREAD_MESSAGE_SYSTEM_READICON		= 28;
	
	public final static int THREAD_MESSAGE_BIRTHDAY 				= 29;
	public final static int THREAD_MESSAGE_BIRTHDAY_READICON		= 30;
	public final static int THREAD_MESSAGE_BIRTHDAY_SENDPRESEND		= 31;
	
	
	public final static int THREAD_READ_FRIENDICONS           	= 32;
	public final static int THREAD_READICON                   	= 33;
	
	/**
	 * Ids 34 to 43 are the update jobs. The reply variants 36 to 39 follow the same comment,
	 * comment reply, board, board reply order as the message blocks.
	 */
	public final static int THREAD_UPDATESTATUS                 = 34;
	public final static int THREAD_UPDATEREPLY                  = 35;
	public final static int THREAD_UPDATE_REPLY_COMMENT         = 36;
	public final static int THREAD_UPDATE_REPLY_COMMENTREPLY    = 37;
	public final static int THREAD_UPDATE_REPLY_BOARD           = 38;
	public final static int THREAD_UPDATE_REPLY_BOARDREPLY      = 39;
	
	public final static int THREAD_UPDATE_COMMENT               = 40;
	public final static int THREAD_UPDATENOTE                   = 41;
	public final static int THREAD_UPDATEPHOT0                  = 42;
	public final static int THREAD_UPDATEREFRESH                = 43;
	
	/**
	 * The ranch block 44 to 49 and the GARGEN block 50 to 54 share the order list, list icon,
	 * detail, detail icon, harvest, so each GARGEN id is its ranch counterpart plus 6. Only ranch
	 * has a produce id.
	 */
	public final static int THREAD_RANCH_LIST       		    = 44;
	public final static int THREAD_RANCH_LISTICON         		= 45;
	public final static int THREAD_RANCH_DETAIL       		    = 46;
	public final static int THREAD_RANCH_DETAILICON         	= 47;
	public final static int THREAD_RANCH_HARVEST       		    = 48;
	public final static int THREAD_RANCH_PRODUCE         		= 49;
	
	
	
	public final static int THREAD_GARGEN_LIST       		    = 50;
	public final static int THREAD_GARGEN_LISTICON         		= 51;
	public final static int THREAD_GARGEN_DETAIL       		    = 52;
	public final static int THREAD_GARGEN_DETAILICON         	= 53;
	public final static int THREAD_GARGEN_HARVEST       		= 54;
}
