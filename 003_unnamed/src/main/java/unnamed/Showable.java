package unnamed;

/**
 * Declares a repeated tick step, plus a running-state query and a pause toggle.
 */
public interface Showable {
	public boolean isRunning();
	public void setPaused(boolean b);
	public void tick();
}
