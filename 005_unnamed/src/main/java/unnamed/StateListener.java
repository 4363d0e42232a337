package unnamed;

public interface StateListener {
	public void onResult(MenuCommand command, BaseScreen screen, CanvasItem selectedItem);
}
