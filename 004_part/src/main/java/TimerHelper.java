/*
 * Lazily creates one shared TimerHelper and one Timer and wraps each Runnable in a TimerTask.
 * schedule passes delay as both the first delay and the period, so the task repeats every delay
 * milliseconds until the returned TimerTask is cancelled.
 */
import java.util.Timer;
import java.util.TimerTask;

public class TimerHelper {

    private Timer timer;
    public static TimerHelper instance;

    public static TimerHelper getInstance() {
        if (instance == null) {
            instance = new TimerHelper();
        }
        return instance;
    }

    public TimerTask schedule(final Runnable runnable, long delay) {
        TimerTask task = new TimerTask() {
            private Runnable target = runnable;
            public void run() {
                this.target.run();
            }
        };
        getTimer().schedule(task, delay, delay);
        return task;
    }

    private Timer getTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
        }
        return this.timer;
    }
}
