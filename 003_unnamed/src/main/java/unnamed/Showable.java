package unnamed;

public interface Showable {
	public boolean isShowing();
	public void setShowing(boolean b);
	public void hide();
}
