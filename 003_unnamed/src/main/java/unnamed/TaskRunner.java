/*
 * A single background loop ticks every registered Showable every sleepMillis (80 ms by default)
 * while it reports running. A Showable that stops running is dropped and has setPaused(true)
 * called on it. The loop ends when the task list empties or stop is called, then clears the list,
 * and addTask restarts the thread if it had stopped.
 */
package unnamed;

import java.util.Vector;

public class TaskRunner implements Runnable {
	
	public static Vector tasks = new Vector();
	private static boolean running = true, paused = false;
	
	public static long slowInterval = 450, fastInterval = 80; 
	public static long sleepMillis = fastInterval;
	
	public static void addTask(Showable act) {
		tasks.addElement(act);
		if (!running) {
			start();
		}
	}
	
	public static void clearTasks() {
		running = false;
		tasks.removeAllElements();
	}
	
	private static TaskRunner instance;
	
	public static void start(){
		if (instance == null) {
			instance = new TaskRunner();
		}
		running = true;
		new Thread(instance).start();
	}
	
	public static void stop() {
		running = false;
	}
	
	public void run() {
		while (running) {
			if (!paused) {
				for (int i = 0; i < tasks.size(); i++) {
					Showable task = (Showable) tasks.elementAt(i);
					if (task != null) {	
						if (task.isRunning()) {
							task.tick();
						} else {
							tasks.removeElementAt(i);
							task.setPaused(true);
						}
					}
				}
				try { 
					Thread.sleep(sleepMillis); 
				} catch (Exception ex) {}
				if (tasks.size()<=0) {
					running = false;
				}
			}
		}
		clearTasks();
	}
}
