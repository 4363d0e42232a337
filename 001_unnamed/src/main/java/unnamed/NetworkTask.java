package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Vector;

/**
 * 一次网络操作：操作号、参数与界面流程，由 ProgressForm 显示并执行
 */
public final class NetworkTask {
	/**
	 * Static: every task returns this same object from getLock(), so all tasks share one monitor.
	 */
	private static final Object lock = new Object();
	private Vector downloadArgs;
	private int action;
	private byte flowState;
	private String title;
	private String message;
	private Refreshable refreshable;

	/**
	 * Shows the ProgressForm at once, so callers need not keep the task. downloadArgs may be null,
	 * as the main menu passes.
	 */
	public NetworkTask(Vector downloadArgs, int action, byte flowState) {
		this.downloadArgs = downloadArgs;
		this.action = action;
		this.flowState = flowState;
		PEMidlet.showScreen(new ProgressForm(this));
	}

	/**
	 * Until this is called, getRefreshable() returns null.
	 */
	public final void start(Refreshable refreshable) {
		this.refreshable = refreshable;
	}

	public final int getAction() {
		return this.action;
	}

	public final byte getFlowState() {
		return this.flowState;
	}

	public final Vector getDownloadArgs() {
		return this.downloadArgs;
	}

	public final Refreshable getRefreshable() {
		return this.refreshable;
	}

	public final Object getLock() {
		return lock;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getMessage() {
		return this.message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}
}
