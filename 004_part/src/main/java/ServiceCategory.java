import java.util.Vector;

/**
 * The category tree of the category search. An id is its parent's id and two more digits;
 * the server files businesses under these ids.
 */
public final class ServiceCategory {
	public static String[] chineseRestaurantEntry = {"中餐", "0101"};

	private static String[][] categories = {
		{"餐饮美食", "01"}, {"中餐", "0101"}, {"川菜", "010101"}, {"粤菜", "010102"}, {"鲁菜", "010103"},
		{"西餐", "0102"}, {"快餐", "010201"}, {"咖啡厅", "010202"}, {"小吃", "0103"},
		{"住宿酒店", "02"}, {"星级酒店", "0201"}, {"经济型酒店", "0202"}, {"宾馆招待所", "0203"},
		{"生活服务", "03"}, {"家政服务", "0301"}, {"搬家公司", "0302"}, {"洗衣店", "0303"},
		{"维修服务", "0304"}, {"家电维修", "030401"}, {"空调维修", "03040101"}, {"冰箱维修", "03040102"},
		{"开锁换锁", "030402"},
		{"医疗健康", "04"}, {"医院", "0401"}, {"药店", "0402"}, {"诊所", "0403"},
		{"交通出行", "05"}, {"出租车", "0501"}, {"汽车租赁", "0502"}, {"驾校", "0503"},
		{"购物", "06"}, {"商场", "0601"}, {"超市", "0602"}, {"书店", "0603"}};

	public static String[][] getTopCategories() {
		return childrenOf("");
	}

	public static String[][] getNoCategories(String id) {
		return childrenOf(id.substring(0, 2));
	}

	public static String[][] getSecondLevelCategories(String id) {
		return id.length() < 4 ? null : childrenOf(id.substring(0, 4));
	}

	public static String[][] getThirdLevelCategories(String id) {
		return id.length() < 6 ? null : childrenOf(id.substring(0, 6));
	}

	/** The categories under an id, with "上一级" before and "收起" after them; null if there are none. */
	private static String[][] childrenOf(String id) {
		Vector rows = new Vector();
		if (id.length() > 0) {
			rows.addElement(new String[] {"上一级", ""});
		}
		for (int i = 0; i < categories.length; i++) {
			if (categories[i][1].length() == id.length() + 2 && categories[i][1].startsWith(id)) {
				rows.addElement(categories[i]);
			}
		}
		if (rows.size() < 2 && id.length() > 0) {
			return null;
		}
		rows.addElement(new String[] {"收起", ""});
		String[][] result = new String[rows.size()][];
		rows.copyInto(result);
		return result;
	}
}
