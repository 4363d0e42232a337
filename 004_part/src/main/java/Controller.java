import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The list of my favourites: two heading rows, then one row (type 44) per saved entry
 * {name, id, kind}; view 1 says that there are none.
 */
public class Controller extends BaseScreen {
	public String[][] items4;
	public int mode = 0;

	public Controller(Canvas canvas, MenuListener listener, Vector entries) {
		this.canvas = canvas;
		setActionHandler(listener);
		setEntries(entries);
	}

	public void setEntries(Vector entries) {
		items4 = null;
		if (entries.size() > 0) {
			items4 = new String[entries.size()][];
			entries.copyInto(items4);
		}
	}

	public int getMode() {
		return mode;
	}

	public void setLevel(int view) {
		mode = view;
		Vector v = new Vector();
		setBackgroundIndex(-1);
		TextItem title = ItemFactory.newTextItem("我的收藏", Fonts.defaultFont, "1");
		title.setColors(0, 0);
		title.setEnabled(false);
		v.addElement(title);
		TextItem count = ItemFactory.newTextItem(view == 0 ? "共" + items4.length + "条收藏" : "您还没有收藏", Fonts.defaultFont, "0");
		count.setColors(0, 0);
		count.setEnabled(false);
		count.setDivider(1);
		v.addElement(count);
		for (int i = 0; view == 0 && i < items4.length; i++) {
			ListItem row = new ListItem(null, (i + 1) + "." + items4[i][0], "", Fonts.defaultFont, "0");
			row.setActionHandler(actionHandler);
			row.setColors(0, 0);
			row.setBgColor(0x999999);
			row.setDivider(1);
			v.addElement(row);
		}
		setItems(v, 0);
	}
}
