/*
 * Holds a value with a boolean flag that starts false and flips on each refresh call.
 */
package unnamed;

public final class ItemMatch {
	private boolean flag = false;
	private Object value;

	public ItemMatch(Object value) {
		this.value = value;
	}

	public final boolean isMatch() {
		return this.flag;
	}

	public final void refresh() {
		this.flag = !this.flag;
	}

	public final Object getValue() {
		return this.value;
	}
}
