/*
 * Places a ListView inside a BaseScreen and forwards list operations to it, such as model, paging,
 * adding, removing, selection and counts. The constructor puts the list under the title when flag
 * is set and sizes its page to the rows that fit.
 */
package unnamed;

/**
 * 面板上的列表
 */
public class ListPanel extends BaseScreen {

	/** 列表构件 */
	protected ListView listView;

	public ListPanel(int posX, int posY, int width, int height, boolean flag) {
		super(posX, posY, width, height);
		this.listView = new ListView(0, 0, width);
		if (flag) {
			//标题有高度
			addWidget(listView, 0, titleHeight);
			// Rows per page is the height minus the title, the top padding twice (<<1) and one
			// popup menu row, divided by the row height; e.g. 200 - 20 - 10 - 30 = 140, and 140 /
			// 20 = 7.
			listView.setPageSize((height - titleHeight - (listView.getTopPadding() << 1) - PopupMenu.ITEM_HEIGHT)
					/ listView.getItemHeight());
		} else {
			addWidget(listView, 0, 0);
			listView.setPageSize((height - (listView.getTopPadding() << 1) - PopupMenu.ITEM_HEIGHT)
					/ listView.getItemHeight());
		}
		// This runs after the page size above, which used the ListView's earlier row height. It
		// scales rows to 30 per 320 screen pixels, e.g. a 480 screen gives 45.
		listView.setItemHeight(30 * MusicAppState.screenHeight / 320);
		DebugLog.log(left + "" + top);//ListPanel的真正坐标
	}
	
	public final void setPageSize(int pageSize) {
		listView.setPageSize(pageSize);
	}

	public final void setItems(SelectableList items) {
		listView.setModel(items);
	}

	public final void setEmptyText(String text) {
		listView.setEmptyText(text);
	}

	public final void addAndSelect(Object item) {
		listView.addAndSelect(item);
	}

	public final void addItem(Object item) {
		listView.addItem(item);
	}

	public final void removeItem(int index) {
		listView.removeItem(index);
	}

	/** 清空列表 */
	public final void clearItems() {
		listView.clearItems();
	}

	
	public final Object getSelectedItem() {
		return listView.getSelected();
	}

	public final Object getItem(int i) {
		return listView.getItemAt(i);
	}

	public final ListView getListView() {
		return this.listView;
	}
	
	public final int getSelectedIndex() {
		return listView.getSelectedIndex();
	}

	public final int getRowCount() {
		return listView.getCount();
	}
}
