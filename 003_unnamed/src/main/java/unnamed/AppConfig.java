package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * Static screen size, font, highlight colour, image cache and error texts shared by every screen.
 * The fields are mutable.
 */
public class AppConfig {
	  /**
	   * 240x320 is the screen the touch coordinates in the tests are based on.
	   */
	  public static int screenWidth = 240;
	  public static int screenHeight = 320;
	  public final static Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	  
	  /**
	   * 0xffff00 (yellow) is the colour ListView uses to outline the selected row.
	   */
	  public static int highlightColor = 0xffff00;
	  /**
	   * Filled lazily by getErrorMessage the first time it is called.
	   */
	  public static Hashtable errorMessages = new Hashtable();
	  public static String defaultKey = "default";
	  public static String emptyString = "";
	  /**
	   * Keyed by image name. ImageMenuItem looks up name+"2" and name+"3" here, and ListItem
	   * treats any key found here as a skin image name.
	   */
	  public static Hashtable imageCache = new Hashtable();
	  /**
	   * 需要载入的图片名称
	   */
	  public static String[] imageNames = new String[] {
		  		"top",// 顶部背景
		  		"menu_bg",// 装饰上去的标题背景
		  		"mainBG",
		  		"search","search2","search3",//查询字样、查询按钮被按下
		  		"default",//项上升图标
		  		"bot_line",
		  		"loading1",// loading动画
		  		"tovideo",
		  		"list_none",
		  		//滚动VIEW文字展示部分图片
		  		"tv",
		  		"describe",
		  		"adprise",

		  		"Scrollbar_bot",
		  		"unicom","unicom2","unicom3",
		  		"Scrollbar_top",            		
		  		"Scrollbar_bg",
		  		"Scrollbar_bar",
		  		"mask",
		  		
		  		"bottom",
		  		
		  		"music_off",
		  		"list_slct",//列表中节目被选中需填充的图片
		  		
		  		"music_on",
		  		"player_stop",
		  		"player_play",
		  		"player_invalid",
		  		"player_screen",
		  		
		  		"bg",
		  		
		  		"prepage",
		  		"nextpage",
		  		"sendMSM",
		  		
		  		"default_list",
		  		"userSpace",
		  		"userSpace2",
		  		"userSpace3",
		  		
		  		"tabitem1",
		  		"tabitem2",
		  		
		  		"arrowleft",
		  		"arrowright",
		  		
		  		"checked1",
		  		"checked2",
		  		
		  		"clock","todownload",
		  		//直播未播节目图标
		  		"liveinfo"
	  };
	  /**
	   * error code/error message
	   */
	  
	  public static String getErrorMessage(String errorCode) {
		  // The table is filled on the first call. An empty table is refilled the same way.
		  if (AppConfig.errorMessages.size() == 0) {
			AppConfig.initErrorMessages();
		  }
		  
		    // Null, empty or blank codes get the generic unknown-error text.
		    if (errorCode == null || errorCode.trim().length() == 0 )
		    	return "未知错误";
		    
		    // Codes not in the table get the same generic text. Keys must match exactly, so
		    // "100003 " misses: trim is used only for the blank check.
		    if (!AppConfig.errorMessages.containsKey(errorCode))
		      return "未知错误";
		    
		    return (String)AppConfig.errorMessages.get(errorCode);
	  }
	  
	  /**
	   * Six-digit string codes. 1xxxxx are system errors, 2xxxxx are request parameter checks, and
	   * 30xxxx are grouped by area. Calling this again only overwrites the same entries.
	   */
	  public static void initErrorMessages() {
			    // 100001 and 100005 carry the same text as an unknown code.
			    AppConfig.errorMessages.put("100001", "未知错误");
			    AppConfig.errorMessages.put("100002", "系统忙或其它未定义的错误");
			    AppConfig.errorMessages.put("100003", "操作超时");
			    AppConfig.errorMessages.put("100004", "网络异常");
			    AppConfig.errorMessages.put("100005", "未知错误");
			    AppConfig.errorMessages.put("100006", "数据库操作异常");
			    AppConfig.errorMessages.put("100007", "当前没有相应的业务");
			    AppConfig.errorMessages.put("100008", "数据库内部执行过程失败");
			    AppConfig.errorMessages.put("100009", "相关配置项不存在");

			    // 请求参数校验错误
			    AppConfig.errorMessages.put("200001", "输入的必选参数为空");
			    AppConfig.errorMessages.put("200002", "参数格式错误");
			    AppConfig.errorMessages.put("200003", "参数长度超出范围");
			    AppConfig.errorMessages.put("200004", "所有输入参数都为空");
			    AppConfig.errorMessages.put("200005", "时间格式错误");
			    AppConfig.errorMessages.put("200006", "输入多余参数");
			    AppConfig.errorMessages.put("200007", "接入帐号的不存在或者密码错误");
			    AppConfig.errorMessages.put("200008", "接入帐号的信任等级不够，不能访问");
			    AppConfig.errorMessages.put("200009", "时间类型不正确");

			    // 用户
			    AppConfig.errorMessages.put("300001", "成员已经达到上限");
			    AppConfig.errorMessages.put("300002", "获取信息失败");

			    AppConfig.errorMessages.put("301001", "用户不存在");
			    AppConfig.errorMessages.put("301002", "用户已经存在");
			    AppConfig.errorMessages.put("301003", "密码错误");
			    AppConfig.errorMessages.put("301004", "向用户发送短信失败");
			    AppConfig.errorMessages.put("301005", "校验验证码失败");
			    AppConfig.errorMessages.put("301008", "用户状态错误,不能获取验证码");
			    AppConfig.errorMessages.put("301009", "用户状态错误,不能执行开户");
			    AppConfig.errorMessages.put("301010", "用户状态错误,不能执行销户");
			    AppConfig.errorMessages.put("301011", "用户已经欠费");
			    AppConfig.errorMessages.put("301012", "未生成验证码");
			    AppConfig.errorMessages.put("301013", "用户还没有订购该产品");
			    AppConfig.errorMessages.put("301014", "用户业务状态不允许设置");
			    AppConfig.errorMessages.put("301015", "用户业务状态不允许进行此操作");
			    AppConfig.errorMessages.put("301021", "不能获取验证码");
			    AppConfig.errorMessages.put("301024", "该品牌不存在");

			    // 目录管理
			    AppConfig.errorMessages.put("302001", "该内容已经存在");
			    AppConfig.errorMessages.put("302002", "添加内容失败");
			    AppConfig.errorMessages.put("302003", "该内容不存在");
			    AppConfig.errorMessages.put("302004", "该内容已经申请了删除请求");
			    AppConfig.errorMessages.put("302007", "查询结果数为0");
			    AppConfig.errorMessages.put("302011", "重复购买内容");
			    AppConfig.errorMessages.put("302018", "内容还未被订购");
			    AppConfig.errorMessages.put("302019", "该内容已经过期");
			    AppConfig.errorMessages.put("302020", "收藏数量已满，添加失败");
			    AppConfig.errorMessages.put("302021", "目录类别不存在");
			    AppConfig.errorMessages.put("302022", "新增的栏目不存在");

			    // 订购管理
			    AppConfig.errorMessages.put("303021", "用户已经购买过该内容");
			    AppConfig.errorMessages.put("303023", "订购数量已经达到最大限制");
			    AppConfig.errorMessages.put("303025", "用户订购的产品不存在");
			    AppConfig.errorMessages.put("303028", "已经订购的产品已经订购过。");
			    AppConfig.errorMessages.put("303029", "未订购该产品");
			    AppConfig.errorMessages.put("303032", "该产品不存在");
			    AppConfig.errorMessages.put("303033", "该产品所有者不存在");
			    AppConfig.errorMessages.put("303041", "向列表中添加内容失败");
	  }
}
