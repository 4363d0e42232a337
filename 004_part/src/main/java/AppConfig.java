import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The program's settings, texts and pictures.
 */
public final class AppConfig {
	/** Base of every request; the server's host name stands in for the directory service's. */
	public static String baseUrl = "http://wap.directory.example/";
	public static String appId = "1.0";

	public static String[] infoMenuItems = {"使用帮助", "资费说明", "关于我们"};
	public static String[][] pageTexts = {
		{"使用帮助",
			"号码查询：输入城市名称或区号，再输入单位名称的关键字或电话号码，选择“开始查询”，即可查到单位的电话和地址。",
			"常用号码：列出常用的公共服务号码，选中即可拨打。",
			"黄页搜索：输入城市和行业、产品或企业的关键字，选择“开始搜索”。",
			"分类搜索：先选择地区，再逐级选择行业类别，然后选择“开始搜索”。",
			"在查询结果中选中一条记录可查看详细信息，可以直接拨打电话、发送短信或添加到我的收藏。"},
		{"资费说明",
			"本软件免费使用，使用中产生的上网流量费用由运营商按标准收取。",
			"拨打116114号码百事通按当地标准资费收费。"},
		{"关于我们",
			"116114黄页客户端",
			"客服电话：4000123456",
			"网址：www.directory.example"}};
	public static String companyIntro = "116114号码百事通为您提供全国企业黄页、号码查询和分类信息服务，查号码，找商家，一个电话全搞定。";

	public static Image logoImage = load("/logo.png");
	public static Image imageI = logoImage;
	public static Image selectedIcon = load("/icon_selected.png");
	public static Image normalIcon = load("/icon_normal.png");
	public static Image topStripImage = load("/top_strip.png");
	public static Image headerImage = load("/header.png");

	private static Image load(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			return null;
		}
	}
}
