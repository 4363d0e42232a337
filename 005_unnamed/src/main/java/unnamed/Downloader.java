/*
 * Runs as a worker thread that sleeps on the shared "downlock" monitor until setTask hands it a
 * DownloadInfo. It then fetches the URL over HTTP, follows 302 redirects and asks for a byte Range
 * so partial files can resume. Data is written to the target file, and progress and outcome go to
 * the owning DownloadManager through onStateEvent using string event names. To resume, the old
 * partial file is renamed to a "tempFile"-prefixed name, copied back into a fresh file, and the
 * network data is appended. cancel and pause set a flag and close the streams so a blocked read
 * fails; that flag then picks the reported event.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/**
 * 下载器
 *
 */
public final class Downloader implements Runnable {

    private DownloadManager owner;
    private DownloadInfo task;
    private HttpConnection connection;
    private FileConnection fileConnection = null;
    private OutputStream output = null;
    private InputStream input;
    private Hashtable requestHeaders;
    /**
     * Volatile because cancel and pause set these flags from another thread while run reads them.
     */
    private volatile boolean cancelled;
    private volatile boolean paused;
    private boolean stopped;
    /**
     * 线程运行的状态
     */
    private byte state = 0;

    public Downloader(DownloadManager base) {
        owner = base;
    }

    public final byte getState() {
        return state;
    }

    /**
     * String literals are interned, so every Downloader locks and notifies the same object.
     * notifyAll therefore wakes all waiting workers, and each one then reads its own task field.
     */
    public final void setTask(DownloadInfo i) {
        synchronized ("downlock") {
            this.task = i;
            "downlock".notifyAll();
        }
    }

    public final DownloadInfo getTask() {
        return this.task;
    }

    /**
     * Notifies only while the worker is idle (state 0). A running download notices the flag only
     * after its current transfer ends and the loop returns to the top.
     */
    public final void stop() {
        this.stopped = true;
        if (this.state == 0) {
            synchronized ("downlock") {
                "downlock".notifyAll();
            }
        }
    }

    private void closeStreams() {
        StreamUtil.closeInputStream(this.input);
        StreamUtil.closeOutputStream(this.output);
        ConnectionUtil.closeConnection(this.fileConnection);
        ConnectionUtil.closeConnection(this.connection);
    }

    /**
     * The flag is set before the streams are closed, so when the worker's read fails it reports
     * INTERRUPT rather than FAILTRUE. The call then sleeps 50 ms before returning.
     */
    public final void cancel() {
        this.cancelled = true;
        this.closeStreams();
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like cancel but leads to a PAUSE event, and run clears the flag after reporting it.
     */
    public final void pause() {
        this.paused = true;
        this.closeStreams();
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void run() {
        DebugLog.log("download started");
        // The monitor is held for the whole loop and released only inside wait(). setTask, and
        // stop when idle, can therefore enter only while the worker is waiting.
        synchronized ("downlock") {
            while (!this.stopped) {
                try {
                    DebugLog.log("download wait");
                    // State 0 means idle and waiting; state 1 means a transfer is in progress.
                    this.state = 0;
                    "downlock".wait();
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                if (this.stopped) {
                    break;
                }
                // cancelled is reset for each new task, while paused is cleared only after a PAUSE
                // event.
                this.cancelled = false;
                // An already complete task is skipped silently, with no event sent.
                if (this.task.isComplete()) {
                    continue;
                }
                this.state = 1;
                DebugLog.log("downloading ....");
                long pos = this.task.getDownloaded();


                // Files ending in .lrc are fetched whole with no headers. Other files ask to
                // resume from the saved count; for example, pos 4096 sends "Bytes=4096-".
                if (!this.task.getFileName().endsWith(".lrc")) {
                    requestHeaders = new Hashtable();
                    this.requestHeaders.put("Range",
                            "Bytes=" + pos + "-");
                    this.requestHeaders.put("Accept", "*/*");

                    DebugLog.log("range...." + pos);
                } else {
                    requestHeaders = null;
                }

                owner.onStateEvent("CONNECTING", this.task);
                int respondCode;
                // Each 302 replaces the task URL with the Location header and reconnects. If
                // reading that header throws, the loop exits with respondCode still 302, which
                // ends in the bad-response branch.
                while (true) {
                    this.connection = HttpUtil.open(this.task.getUrl(), requestHeaders);
                    respondCode = HttpUtil.getResponseCode(this.connection);
                    if (respondCode != 302) {
                        break;
                    }
                    try {
                        String url = this.connection.getHeaderField("Location");
                        this.task.setUrlValue(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    } finally {
                        ConnectionUtil.closeConnection(this.connection);
                    }
                }
                if (respondCode == 200 || respondCode == 206) {
                    this.owner.onStateEvent("CONNECTED", this.task);
                    long length = this.connection.getLength();
                    DebugLog.log("length: = " + length);
                    //当服务器返回的文件长度大于设定的任务长度时，修改该任务的长度
                    if (length > this.task.getTotalLength()) {
                        this.task.setTotalLength(length);
                    }
                    FileSystem.makeDir(this.task.getPath());
                    // only a 206 answer continues from the requested position; a 200 answer carries the whole file
                    boolean resume = respondCode == 206 && this.task.isPartial();
                    // Adding the negative of the count sets it back to 0; for example, 5000
                    // becomes 0.
                    if (respondCode == 200 && this.task.getDownloaded() > 0) {
                        this.task.addDownloaded((int) -this.task.getDownloaded());
                    }
                    // a partial download is first moved aside so it can be copied back ahead of the new data
                    boolean ready = true;
                    if (this.task.isPartial() && FileSystem.exists(this.task.getPath() + this.task.getFileName())
                            && !FileSystem.exists(this.task.getPath() + "tempFile" + this.task.getFileName())) {
                        ready = FileSystem.rename(this.task.getPath() + this.task.getFileName(),
                                "tempFile" + this.task.getFileName());
                    }
                    // If the rename or file creation fails, nothing is written and the events
                    // below still run on the unchanged count.
                    if (ready && FileSystem.create(this.task.getPath() + this.task.getFileName())) {
                        fileConnection = FileSystem.open(this.task.getPath() + this.task.getFileName());
                        this.output = ConnectionUtil.openOutputStream(this.fileConnection);
                        // On resume, the saved bytes are copied in first and the network data is
                        // appended after them. If that copy fails, nothing is read from the
                        // connection.
                        if (resume) {
                            if (!this.copyLastFile()) {
                                DebugLog.log("copy error");
                            } else {
                                this.input = ConnectionUtil.openInputStream(this.connection);
                                this.copyStream(this.input, this.output, 1024, true);
                            }
                        } else {
                            // A fresh download discards any leftover temp copy.
                            if (FileSystem.exists(this.task.getPath() + "tempFile" + this.task.getFileName())) {
                                FileSystem.delete(this.task.getPath() + "tempFile" + this.task.getFileName());
                            }
                            this.input = ConnectionUtil.openInputStream(this.connection);
                            this.copyStream(this.input, this.output, 1024, true);
                        }
                    }
                    this.closeStreams();
                    // Completion is checked first, so a transfer that finished still reports
                    // SUCCESS even if cancel or pause arrived late.
                    if (this.task.isComplete()) {
                        this.owner.onStateEvent("SUCCESS", this.task);
                    } else if (this.cancelled) {
                        this.owner.onStateEvent("INTERRUPT", this.task);
                    } else if (this.paused) {
                        this.owner.onStateEvent("PAUSE", this.task);
                        this.paused = false;
                    } else {
                        this.owner.onStateEvent("FAILTRUE", this.task);
                    }
                } else {
                    // Any status other than 200 or 206 closes the connection. It is reported as
                    // BADRESPOND unless cancel or pause caused it.
                    ConnectionUtil.closeConnection(this.connection);
                    if (cancelled) {
                        this.owner.onStateEvent("INTERRUPT", this.task);
                    } else if (paused) {
                        this.owner.onStateEvent("PAUSE", this.task);
                        this.paused = false;
                    } else {
                        this.owner.onStateEvent("BADRESPOND", this.task);
                    }
                    DebugLog.log("BAD_RESPONSE_ERROR : " + respondCode);
                }
            }
        }
        DebugLog.log("download destory");
    }

    /**
     * Reads and writes 1024-byte blocks, flushing each block and adding its length to the task
     * count, until the task is complete. startTime is reset at the top of each pass, so the
     * 60-second limit applies to one pass, not the whole transfer. Exceptions, including reads
     * failing after cancel or pause close the stream, are only logged; run then decides the
     * outcome from the task and its flags.
     */
    private void copyStream(InputStream is,
            OutputStream os,
            int chunkSize,
            boolean wait) {
        // Counts 300000-byte steps: starting from 0, the count passing 300000 sends one UPDATEDB
        // event and sets the step to 1, and the next event comes after 600000.
        int oldPosition = (int) (task.getDownloaded() / 300000L);
        byte[] data = new byte[1024];
        long startTime = System.currentTimeMillis();
        try {
            while (!task.isComplete() && (System.currentTimeMillis() - startTime < 60000L)) {
                startTime = System.currentTimeMillis();
                int len = is.read(data);
                os.write(data, 0, len);
                os.flush();
                task.addDownloaded(len);
                if (task.getDownloaded() / 300000L > oldPosition) {
                    owner.onStateEvent("UPDATEDB", task);
                    oldPosition = (int) (task.getDownloaded() / 300000L);
                }
            }
            if (System.currentTimeMillis() - startTime > 60000L) {
                throw new Exception("time out");
            }
        } catch (Exception e) {
            DebugLog.log("[Downloader][copy]" + e);
        }
    }

    /**
     * 续传操作
     */
    private boolean copyLastFile() {
        // Returns false without touching any stream when no temp copy exists.
        boolean success = false;
        DebugLog.log("copying last file ");

        String path = task.getPath();
        // The temp path is rebuilt from the directory minus its trailing '/'; for example, /a/b/
        // becomes /a/b/tempFile plus the file name.
        path = path.substring(0, path.lastIndexOf('/'));
        String tempFile = path + "/" + "tempFile" + task.getFileName();
        if (FileSystem.exists(tempFile)) {
            FileConnection fc = FileSystem.open(tempFile);
            this.input = ConnectionUtil.openInputStream(fc);
            long needCopy = task.getDownloaded();
            DebugLog.log("need copy " + task.getDownloaded());
            // Copies exactly the saved number of bytes from the temp copy into the freshly created
            // file.
            int actuallyCopy = StreamUtil.copyStreamLimited(this.input, this.output,
                    1024, true, task.getDownloaded());
            DebugLog.log("actually  copy " + actuallyCopy);
            StreamUtil.closeInputStream(this.input);
            ConnectionUtil.closeConnection(fc);
            // On a short copy, the new file is closed and deleted and the temp copy is renamed
            // back, so the earlier partial data survives. On a full copy, the temp copy is
            // removed.
            if (actuallyCopy != needCopy) {
                StreamUtil.closeOutputStream(output);
                ConnectionUtil.closeConnection(fileConnection);
                FileSystem.delete(task.getPath() + task.getFileName());
                FileSystem.rename(tempFile, task.getFileName());
            } else {
                FileSystem.delete(tempFile);
                success = true;
            }
        }
        return success;
    }
}
