/*
 * Generic data record for EPG entries, channels and products, with public fields that are read and
 * written directly. A Vector of child Programs forms a tree: the children of EpgService.epgMenu
 * become channel items, and a wrapper's children fill the subscription lists.
 */
package unnamed;

import java.util.Vector;

/**
 * 节目类.
 * 本节目是一个通用类型.
 */
public class Program {
	public int id = -1;
	public int startTime = 0;
	public int endTime = 0;
	// 节目类型
	public byte typeCode = -1;
	public String subtitle = "";
	// 频道id
	public String channelId = "";
	// 节目名称
	public String title = "";
	// 图标(关联到图标资源)
	public String iconName = "";
	// 节目内容 (描述)
	public String description = "";
	// 资费描述
	public String feeText = "";
	// 优惠描述
	public String discountText = "";
	public int sortIndex = 0;
	public String link = null;
    public String extra = "";
    public byte kind = 0;
    public boolean flagged = false;
    public byte state = 0;
    public int pageNo = 1;
    public int pageSize = 1;
    public String tag = "";
    public String tagTwo = "";
    // 订购状态
    public byte subscribeStatus = 0;
    // 图片url
    public String imageUrl = null;
    public String author = "";
    public boolean visible = true;
    public String remark = "";
    public String remark2 = "";
    public String place = "";
    public String extraInfo = "";
    public byte payType = 2;
    public boolean enabled = true;
    public byte level = 2;
    public byte rank = 1;
    public byte mode = 0;
    public String note = "";
	// 子项 	
	public Vector children = new Vector();
	
	public int getChildCount() {
		return children.size();
	}
	
	public void addChild(Program child) {
		children.addElement(child);
	}
	
	public void clearChildren() {
		children.removeAllElements();
	}
	
	/**
	 * addChild stores Programs; getChild casts each element back and throws for an index outside
	 * 0..getChildCount()-1.
	 */
	public Program getChild(int index) {
		return (Program) children.elementAt(index);
	}
	
}
