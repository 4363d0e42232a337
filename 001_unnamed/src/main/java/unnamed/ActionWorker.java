package unnamed;

/**
 * 在后台执行邮件列表的菜单命令
 */
final class ActionWorker implements Runnable {
	private MailListScreen screen;

	public ActionWorker(MailListScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.handleCommand(this.screen.takePendingCommand());
	}
}
