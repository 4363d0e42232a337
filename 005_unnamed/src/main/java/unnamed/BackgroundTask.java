package unnamed;

/**
 * 后台任务 -- 可在独立线程中执行 RemoteTask 的 Runnable 包装
 */
final class BackgroundTask implements Runnable {
    /** 要执行的远程任务 */
    private final RemoteTask task;

    /**
     * 构造后台任务
     * @param t 要执行的远程任务
     */
    BackgroundTask(RemoteTask t) {
        task = t;
    }

    /**
     * 在线程中执行任务
     */
    public final void run() {
        // Runs on the thread that starts this wrapper, not on the caller's thread.
        task.execute();  // 调用任务的执行方法
    }
}
