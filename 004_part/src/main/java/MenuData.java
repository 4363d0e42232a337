/**
 * The tabs of the search pages and the common numbers.
 */
public final class MenuData {
	public static String[] numberQueryMenuItems = {"号码查询", "常用号码"};
	public static String[] yellowPageMenuItems = {"黄页搜索", "分类搜索"};
	public static String[][] emergencyNumbers = {
		{"匪警", "110"}, {"火警", "119"}, {"急救中心", "120"}, {"交通事故", "122"},
		{"号码百事通", "116114"}, {"天气预报", "12121"}, {"消费者投诉", "12315"}, {"价格举报", "12358"}};
}
