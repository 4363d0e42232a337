/*
 * Lets a screen be told to update what it shows.
 */
package unnamed;

public interface Refreshable {
	/**
	 * 界面更新
	 */
	public void refresh();
}
