/*
 * Walks the file system on a background thread, adds audio and video files that are not yet keyed
 * in MusicAppState.musicStore, and then reports a summary. start() and scanPath() reset the
 * counters and spawn a thread that executes run(). run() lists either all roots or one folder and
 * hands the listing to scanDirectory, which recurses through subfolders while keeping currentPath
 * and pathStack in step. Listener callbacks and statusBar updates happen on that scanning thread.
 * When scanPath began the scan, a yes/no alert follows, and commandAction turns a yes into
 * replacing the playlist with allSongsList.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class LibraryScanner implements Runnable, CommandListener {

    private ProgressIndicator progressBar;
    private TextLabel statusBar;

    private ScanListener listener;
    // 记录当前的文件夹层次
    private String currentPath = "";
    private Enumeration pendingEntries;
    private long startTime;
    private long endTime;
    /**
     * Running sum of MediaInfo.getDuration() over the counted entries; run() reports it divided by
     * 1048576, and withinLimits caps it.
     */
    private long totalBytes;
    /**
     * Number of entries counted during a scan; after a folder scan this includes the entries
     * already in the store.
     */
    private int fileCount;
    /**
     * Holds the full path of each folder currently open in the recursion, so a returning call can
     * restore its parent's path.
     */
    private Stack pathStack = new Stack();
    private Alert alert = new Alert("温馨提示", "", null,
            AlertType.CONFIRMATION);
    private Command yesCommand = new Command("是", Command.OK, 0);
    private Command noCommand = new Command("否", Command.OK, 0);
    /**
     * Set true only by scanPath; start() does not clear it, so a later start() run also ends with
     * the alert.
     */
    private boolean askConfirm;

    /**
     * Where run() begins: "/" means every root from FileSystem.listRoots, and anything else is
     * passed to FileSystem.list; start() reuses the last value.
     */
    private String rootPath = "/";
    /**
     * Store counts from when a folder scan began; run() subtracts them so the summary shows only
     * additions.
     */
    private int baseFileCount;
    private long baseBytes;

    public LibraryScanner() {
        progressBar = new ProgressIndicator(MusicAppState.screenWidth);
        statusBar = new TextLabel(MusicAppState.screenWidth - 10, 100);
    }

    public final void setListener(ScanListener listener) {
        this.listener = listener;
    }

    private void resetCounters() {
        totalBytes = 0L;
        fileCount = 0;
        baseFileCount = 0;
        baseBytes = 0L;
    }

    /**
     * Scans from rootPath without clearing the store, so files already keyed there are skipped and
     * only new ones are counted.
     */
    public final void start() {

        currentPath = "";
        statusBar.setText(" ");
        resetCounters();
        (new Thread(this)).start();// 启动文件搜索线程

    }

    // 扫描指定的文件夹，"/"表示扫描全部根目录，结束后询问是否设置为全部列表
    public final void scanPath(String s) {
        resetCounters();

        // 当选择的是根目录后，则所有歌曲均需要重新扫描，需要清空全部列表
        if (s.equals("/")) {
            MusicAppState.musicStore.clear();
        } else {
            // For a folder scan the store is kept, and its size and summed durations become the
            // baseline; for example, 200 stored songs plus 5 new files gives a summary of 5.
            fileCount = MusicAppState.musicStore.size();

            // 重新统计全部列表中已有歌曲的总大小
            Enumeration enumeration = MusicAppState.musicStore.keys();
            Object o = null;
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                byte data[] = (byte[]) MusicAppState.musicStore.getBytes(key);
                // Keys whose bytes are null add nothing to the baseline sum.
                if (data != null) {
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.loadFromBytes(data);
                    totalBytes += mediaInfo.getDuration();
                }
            }

            baseFileCount = fileCount;
            baseBytes = totalBytes;
        }

        // 清空上次扫描时所保留数据
        currentPath = "";
        rootPath = s;

        statusBar.setText(" ");

        // Removing before adding keeps exactly one yes and one no command on the shared alert when
        // scanPath is called again; removing an absent command has no effect in MIDP.
        alert.removeCommand(yesCommand);
        alert.removeCommand(noCommand);
        alert.addCommand(yesCommand);
        alert.addCommand(noCommand);
        alert.setCommandListener(this);
        askConfirm = true;
        (new Thread(this)).start();

    }

    /**
     * The listener gets "start" before the listing and "over" at the end, with the count of newly
     * added entries as an Integer.
     */
    public final void run() {
        if (listener != null) {
            listener.onEvent(this, "start", null);
        }

        // 记录开始时间
        startTime = System.currentTimeMillis();

        // 如果要扫描根目录，则列出所有根，否则则扫描由参数指定的文件夹
        if (rootPath.equals("/")) {
            pendingEntries = FileSystem.listRoots();
        } else {
            pendingEntries = FileSystem.list(rootPath);
        }

        // A null listing skips the walk, but the store is still flushed and a summary with zero
        // additions is shown.
        if (pendingEntries != null) {
            scanDirectory(rootPath, pendingEntries, "");
        }

        // Flush is called once, after the whole walk, not after each added entry.
        MusicAppState.musicStore.flush();
        // 记录音乐库分析结束时间
        endTime = System.currentTimeMillis();
        // Elapsed time is shown in whole seconds from 1000 ms up and in milliseconds below that:
        // 2500 ms prints 2 seconds, and 800 ms prints 800 milliseconds.
        if ((endTime - startTime) / 1000L > 0L) {
            // 显示成功扫描到的文件数
            if (askConfirm) {
                // The size figure is the integer quotient of the added duration sum by 1048576, so
                // any sum under that prints 0.
                String s = "共更新了" + (fileCount - baseFileCount)
                        + "首歌曲 总大小"
                        + ((totalBytes - baseBytes) / (1024L * 1024L))
                        + "MB 耗时" + ((endTime - startTime) / 1000L)
                        + "秒 是否将当前列表设置为全部列表？";
                // When a limit has been passed, the message gets a prefix saying there is not
                // enough memory space to scan further; the walk stops adding once either limit is
                // passed.
                if (!withinLimits()) {
                    alert
                            .setString("内存空间不足，无法再进行扫描！"
                                    + s);
                } else {
                    alert.setString(s);
                }

            } else {
                String s = "共更新了" + (fileCount - baseFileCount)
                        + "首歌曲 总大小"
                        + ((totalBytes - baseBytes) / (1024L * 1024L))
                        + "MB 耗时" + ((endTime - startTime) / 1000L) + "秒";
                if (!withinLimits()) {
                    statusBar.setText("内存空间不足，无法再进行扫描！"
                            + s);
                } else {
                    statusBar.setText(s);
                }
            }
        } else {
            // 显示成功扫描到的文件数
            if (askConfirm) {
                String s = "共更新了" + (fileCount - baseFileCount)
                        + "首歌曲 总大小"
                        + ((totalBytes - baseBytes) / (1024L * 1024L))
                        + "MB 耗时" + (endTime - startTime) + "毫秒 是否将当前列表设置为全部列表？";
                if (!withinLimits()) {
                    alert
                            .setString("内存空间不足，无法再进行扫描！"
                                    + s);
                } else {
                    alert.setString(s);
                }

            } else {
                String s = "共更新了" + (fileCount - baseFileCount)
                        + "首歌曲 总大小"
                        + ((totalBytes - baseBytes) / (1024L * 1024L))
                        + "MB 耗时" + (endTime - startTime) + "毫秒";
                if (!withinLimits()) {
                    statusBar.setText("内存空间不足，无法再进行扫描！"
                            + s);
                } else {
                    statusBar.setText(s);
                }
            }

        }
        if (listener != null) {
            listener
                    .onEvent(this, "over", new Integer(fileCount
                            - baseFileCount));
        }

        // Alert.FOREVER keeps the question up until a command is chosen; the current screen is
        // passed as the one to show after the alert.
        if (askConfirm) {
            alert.setTimeout(Alert.FOREVER);// 提示框不自动关闭，等待用户选择

            MusicAppState.getDisplay().setCurrent(alert,
                    MusicAppState.getCurrentScreen());
        }

    }

    /**
     * False once more than 1000 entries are counted or the duration sum exceeds 157286400 (150 ×
     * 1024 × 1024). scanDirectory checks it before every entry, so the walk halts at every
     * recursion level.
     */
    private boolean withinLimits() {
        if (fileCount > 1000 || totalBytes > 150L * 1024L * 1024L) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Adds folder segment s to currentPath and pushes the result, then handles each entry. Names
     * ending in "/" are listed and recursed into; other names are checked as audio or video files.
     * For example, with currentPath "A/" and entry "B/", the recursive call works in "A/B/", and
     * on return the pop and peek restore "A/". The extra argument is only passed along.
     */
    private void scanDirectory(String s, Enumeration enumeration, String extra) {
        currentPath += s;
        // 路径入栈
        pathStack.push(currentPath);

        while (withinLimits() && enumeration.hasMoreElements()) {

            String name = (String) enumeration.nextElement();
            if (name.endsWith("/")) {
                Enumeration children = FileSystem.list(currentPath + name);
                // Folders that list as null or empty are skipped without recursion, so they never
                // enter pathStack.
                if (children != null && children.hasMoreElements()) {
                    scanDirectory(name, children, extra);
                }
            } else {
                statusBar.setText(currentPath + name);

                // Paths are the store keys, so a file that is already stored is neither parsed
                // again nor counted.
                if (MusicAppState.isAudioFile(name)) {
                    MediaInfo mediaInfo = new MediaInfo(currentPath + name,
                            (byte) 0);

                    // 库中尚未收录该文件时才解析并加入
                    if (MusicAppState.musicStore.getBytes(mediaInfo.getPath()) == null) {
                        mediaInfo.parseFields();

                        DebugLog.log(System.currentTimeMillis() + "");

                        mediaInfo.setAddTime(System.currentTimeMillis());
                        MusicAppState.musicStore.put(mediaInfo.getPath(),
                                mediaInfo.toBytes());
                        fileCount++;
                        totalBytes += mediaInfo.getDuration();

                    }

                } else if (MusicAppState.isVideoFile(name)) {
                    // Video entries get level 1 and are stored without calling parseFields.
                    MediaInfo mediaInfo = new MediaInfo(currentPath + name,
                            (byte) 0);
                    mediaInfo.setLevel((byte) 1);
                    if (MusicAppState.musicStore.getBytes(mediaInfo.getPath()) == null) {
                        MusicAppState.musicStore.put(mediaInfo.getPath(),
                                mediaInfo.toBytes());
                        fileCount++;
                        totalBytes += mediaInfo.getDuration();
                    }
                }
            }

            // Each entry pauses the thread for 30 ms; an interruption is printed and the walk
            // carries on.
            try {
                Thread.sleep(30L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // After the outermost call the stack is empty, and currentPath is left at the start path.
        pathStack.pop();
        if (!pathStack.empty()) {
            currentPath = (String) pathStack.peek();
        }
    }

    public final TextLabel getStatusBar() {
        return statusBar;
    }

    public final ProgressIndicator getProgressBar() {
        return progressBar;
    }

    /**
     * Both commands share type OK and priority 0, so they are told apart by identity. Only yes
     * replaces the playlist with allSongsList, and either choice returns to the current screen.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == yesCommand) {
            MusicAppState.playlistStore.setPlaylist(MusicAppState.allSongsList, "");
        }

        MusicAppState.getDisplay().setCurrent(MusicAppState.getCurrentScreen());

    }

}
