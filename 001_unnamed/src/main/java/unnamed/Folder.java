package unnamed;

/**
 * 本地自定义文件夹
 */
public final class Folder {
	private int id;
	private String name = "";
	private int unreadCount = 0;

	public final int getId() {
		return this.id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getUnreadCount() {
		return this.unreadCount;
	}

	public final void addUnreadCount(int delta) {
		this.unreadCount += delta;
	}
}
