package unnamed;

public final class ItemMatch {
	private boolean flag = false;
	private Object value;

	public ItemMatch(Object value) {
		this.value = value;
	}

	public final boolean isFlag() {
		return this.flag;
	}

	public final void toggle() {
		this.flag = !this.flag;
	}

	public final Object getValue() {
		return this.value;
	}
}
