package unnamed;

/**
 * A job on the TaskRunner tick thread that its screen starts and stops.
 */
public interface Task extends Showable {
	public void start();
	public void stop();
}
