/*
 * Lets the user walk the device file system in an implicit list and pick an entry. The list title
 * set by loadDirectory decides what a selection does: set the lyric or download folder, scan a
 * folder, add one audio or video file to the music store, or pass a folder to a background move or
 * copy task. Navigation keeps currentPath plus two parallel stacks. Entering a folder pushes the
 * old path and the selected row, and back pops both to rebuild the parent listing. loadDirectory
 * resets all of this and installs the listener.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Stack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;

/**
 * 文件浏览器
 * 用于浏览设备文件系统，支持目录导航、文件/文件夹选择
 * 提供选择歌词目录、添加文件、添加文件夹等功能
 */
public final class FileBrowser implements CommandListener {
    /**
     * Built by plain concatenation: starting from "/", entering "a/" and then "b/" gives "/a/b/".
     * Folder entries must therefore end in "/".
     */
    private String currentPath = "/";  // 当前浏览路径，默认为根目录
    public List fileList = new List("", List.IMPLICIT);  // J2ME IMPLICIT直接点击选择List
    /**
     * Kept parallel to pathStack: each entered folder pushes once onto both, and each back pops
     * the saved row index for the parent.
     */
    private Stack selectionStack = new Stack();  // 选择索引栈，用于记住每个目录的选中位置
    private Stack pathStack = new Stack();       // 路径栈，用于返回上级目录
    private Form waitForm = new Form("操作中");   // 等待表单
    private Gauge gauge = new Gauge("请稍候", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING); // 进度条（连续运行动画）
    private Command backCommand = new Command("返回", Command.BACK, 0);  // 返回命令
    private Command openCommand = new Command("打开", Command.OK, 0);     // 打开命令
    private boolean dirsOnly;           // 是否仅显示目录（true=只显示文件夹，false=显示所有文件）
    /**
     * Package-visible so that the move and copy tasks, which receive this browser, can reach them.
     * onSelect sets busy to true and stores the chosen folder name here just before it starts such
     * a task.
     */
    boolean busy = true;                // 忙碌状态标志
    String pendingName = "";            // 待处理的文件名

    /**
     * 构造器：初始化等待表单并加载根目录
     */
    public FileBrowser() {
        // The gauge is added once, and the same wait form serves both move and copy.
        waitForm.append(gauge);
        loadDirectory("", false);
    }

    /**
     * 进入目录并列出其内容
     */
    private void enterDirectory() {
        String selectedName = fileList.getString(fileList.getSelectedIndex());

        // 验证选中项是否存在
        if (!FileSystem.exists(currentPath + selectedName)) {
            return;
        }

        // A null listing leaves the path, stacks and list unchanged. State is pushed and the list
        // redrawn only after a successful listing.
        Enumeration entries = FileSystem.list(currentPath + selectedName);
        if (entries != null) {
            // 保存当前选择和路径到栈
            selectionStack.push(new Integer(fileList.getSelectedIndex()));
            DebugLog.log("push uri " + currentPath);
            pathStack.push(new String(currentPath));

            // 清空列表，准备显示新目录
            fileList.deleteAll();
            // Both commands are removed and re-added below, so the open command appears only when
            // the new folder contains at least one subfolder.
            fileList.removeCommand(backCommand);
            fileList.removeCommand(openCommand);

            // hasDir adds openCommand at most once, however many subfolders there are. It is
            // tested against every entry, including entries hidden in dirsOnly mode.
            boolean hasDir = false;
            while (entries.hasMoreElements()) {
                String entry = (String) entries.nextElement();
                // 记录是否有子目录（决定是否添加打开命令）
                if (entry.endsWith("/") && !hasDir) {
                    fileList.addCommand(openCommand);
                    hasDir = true;
                }
                // 仅显示目录模式：只添加以 "/" 结尾的项
                if (dirsOnly) {
                    if (entry.endsWith("/")) {
                        fileList.append(entry, null);
                    }
                } else {
                    fileList.append(entry, null);
                }
            }

            // Updated after the loop: with currentPath "/a/" and selected "b/", it becomes
            // "/a/b/".
            currentPath += selectedName;
            fileList.addCommand(backCommand);
        }
    }

    /**
     * 处理文件/文件夹选择
     * 根据当前列表标题执行不同操作：选择目录/添加文件/移动/复制
     */
    private void onSelect() {
        // Every mode block below compares the list title, and the path tests use endsWith("/") to
        // tell folders from files.
        String selectedName = fileList.getString(fileList.getSelectedIndex());

        // 歌词目录选择模式：验证文件夹路径有效性
        if (fileList.getTitle().equals("歌词目录")) {
            if ((currentPath + selectedName).endsWith("/")) {
                // A folder is accepted only when FileSystem.open returns non-null. The setting is
                // then stored and the main screen shown; otherwise an alert is shown. A file
                // selection only produces an alert.
                if (FileSystem.open(currentPath + selectedName) != null) {
                    MusicAppState.currentScene.statusView.setLyricDir(currentPath + selectedName);
                    MusicAppState.getDisplay().setCurrent(MusicAppState.currentScreen);
                } else {
                    MusicAppState.currentScene.showAlert("路径无效");
                }
            } else {
                MusicAppState.currentScene.showAlert("请选择路径");
            }
        }

        // 下载目录选择模式：验证文件夹路径有效性
        if (fileList.getTitle().equals("下载目录")) {
            if ((currentPath + selectedName).endsWith("/")) {
                if (FileSystem.open(currentPath + selectedName) != null) {
                    MusicAppState.currentScene.statusView.setDownloadDir(currentPath + selectedName);
                    MusicAppState.getDisplay().setCurrent(MusicAppState.currentScreen);
                } else {
                    MusicAppState.currentScene.showAlert("路径无效");
                }
            } else {
                MusicAppState.currentScene.showAlert("请选择路径");
            }
        }

        // 添加文件夹模式：返回主界面并提交选中的文件夹路径
        if (fileList.getTitle().equals("添加文件夹") && (currentPath + selectedName).endsWith("/")) {
            // The library loader is set as the player's listener before the scan starts. In this
            // mode, selecting a file does nothing.
            MusicAppState.getDisplay().setCurrent(MusicAppState.currentScreen);
            MusicAppState.currentScene.musicPlayer.setListener(MusicAppState.currentScene.libraryLoader);
            MusicAppState.currentScene.musicPlayer.scanPath(currentPath + selectedName);
        }

        // 添加文件模式：将单个音频或视频文件添加到播放列表
        if (fileList.getTitle().equals("添加文件")) {
            if ((currentPath + selectedName).endsWith("/")) {
                // In add-file mode a folder is entered instead of added, so the user can drill
                // down by selecting.
                enterDirectory();
            } else {
                String message = "无效文件";
                // 处理音频文件
                if (MusicAppState.isAudioFile(currentPath + selectedName)) {
                    MediaInfo mediaInfo = new MediaInfo(currentPath + selectedName, (byte) 0);
                    // 检查是否已存在
                    if (MusicAppState.musicStore.getBytes(mediaInfo.getPath()) == null) {
                        // 检查存储空间
                        boolean withinLimits = MusicAppState.isLibraryWithinLimits();
                        // A path already keyed in the music store is reported as a duplicate.
                        // Otherwise the library limits are checked before anything is written.
                        if (!withinLimits) {
                            message = "内存空间不足，无法再进行扫描！";
                        } else {
                            // Only audio entries call parseFields. Both kinds get the current time
                            // as their add time, are stored as bytes keyed by path, flushed, and
                            // followed by a library reload.
                            mediaInfo.parseFields();
                            mediaInfo.setAddTime(System.currentTimeMillis());
                            MusicAppState.musicStore.put(mediaInfo.getPath(), mediaInfo.toBytes());
                            DebugLog.log("put to DataBase" + mediaInfo);
                            MusicAppState.musicStore.flush();
                            message = "添加成功";
                            MusicAppState.loadLibrary();
                            // 如果当前显示的是全部歌曲列表，自动刷新
                            if (MusicAppState.playlistStore.getPlaylist().getName().equals("全部歌曲")) {
                                // If the visible playlist is the all-songs list, it is set again
                                // so that the new song appears in it.
                                MusicAppState.playlistStore.setPlaylist(MusicAppState.allSongsList, "");
                            }
                        }
                    } else {
                        message = "歌曲文件已经添加到播放列表中";
                    }
                } else if (MusicAppState.isVideoFile(currentPath + selectedName)) {
                    // 处理视频文件
                    MediaInfo mediaInfo = new MediaInfo(currentPath + selectedName, (byte) 0);
                    mediaInfo.setLevel((byte) 1);  // 标记为视频类型
                    if (MusicAppState.musicStore.getBytes(mediaInfo.getPath()) == null) {
                        boolean withinLimits = MusicAppState.isLibraryWithinLimits();
                        if (!withinLimits) {
                            message = "内存空间不足，无法再进行扫描！";
                        } else {
                            mediaInfo.setAddTime(System.currentTimeMillis());
                            MusicAppState.musicStore.put(mediaInfo.getPath(), mediaInfo.toBytes());
                            DebugLog.log("put to DataBase" + mediaInfo);
                            MusicAppState.musicStore.flush();
                            MusicAppState.loadLibrary();
                            message = "添加成功";
                        }
                    } else {
                        message = "歌曲文件已经添加到播放列表中";
                    }
                }
                // A file that is neither audio nor video arrives here with the default
                // invalid-file message.
                MusicAppState.currentScene.showAlert(message);
            }
        }

        // 移动模式：在后台线程中处理选中的文件夹
        if (fileList.getTitle().equals("移动")) {
            if ((currentPath + selectedName).endsWith("/")) {
                // Move acts only on folders. The title changes to a waiting text, so no later mode
                // block in this call matches; the wait form is shown; and the folder name is
                // handed to the task through pendingName.
                fileList.setTitle("请稍候...");
                busy = true;
                MusicAppState.getDisplay().setCurrent(waitForm);
                pendingName = selectedName;
                (new Thread(new MoveFilesTask(this))).start();
            }
        }

        // 复制模式：在后台线程中处理选中的文件夹
        if (fileList.getTitle().equals("复制")) {
            // Copy follows the same steps as move, but starts a FolderCheckTask instead.
            if ((currentPath + selectedName).endsWith("/")) {
                busy = true;
                fileList.setTitle("请稍候...");
                MusicAppState.getDisplay().setCurrent(waitForm);
                pendingName = selectedName;
                (new Thread(new FolderCheckTask(this))).start();
            }
        }

        // Logged for every selection, whichever mode matched.
        DebugLog.log(currentPath + selectedName);
    }

    /**
     * 命令处理
     * 处理选择、打开、返回命令
     */
    public final void commandAction(Command c, Displayable d) {
        // 选择命令：执行文件/文件夹操作
        if (c == List.SELECT_COMMAND) {
            onSelect();
        } else if (c == openCommand) {
            // 仅目录模式直接进入，完整模式委托给选择处理
            if (!dirsOnly) {
                // In full mode, open goes through onSelect, so the title's mode decides: for
                // example, add-file enters folders and adds files. In dirsOnly mode, open always
                // enters the highlighted folder.
                onSelect();
            } else {
                enterDirectory();
            }
        } else if (c == backCommand) {
            // 返回上级目录
            if (currentPath.equals("/")) {
                // At the root there is no parent to return to, so back leaves the browser for the
                // main screen.
                MusicAppState.getDisplay().setCurrent(MusicAppState.currentScreen);
            } else {
                String path = (String) pathStack.pop();
                if (path == null) {
                    MusicAppState.getDisplay().setCurrent(MusicAppState.currentScreen);
                    return;
                }
                DebugLog.log(path);

                // 列出上级目录内容
                Enumeration entries = path.equals("/") ? FileSystem.listRoots() : FileSystem.list(path);
                // The parent is listed again from the file system rather than cached, and "/"
                // means the roots. Unlike enterDirectory, both commands are always re-added here.
                if (entries != null) {
                    fileList.deleteAll();
                    fileList.removeCommand(openCommand);
                    fileList.removeCommand(backCommand);
                    fileList.addCommand(openCommand);
                    fileList.addCommand(backCommand);

                    // 根据 dirsOnly 标志决定是否只显示目录
                    while (entries.hasMoreElements()) {
                        String entry = (String) entries.nextElement();
                        if (dirsOnly) {
                            if (entry.endsWith("/")) {
                                fileList.append(entry, null);
                            }
                        } else {
                            fileList.append(entry, null);
                        }
                    }

                    // 恢复之前的选择位置
                    Integer selIndex = (Integer) selectionStack.pop();
                    // The index saved when this folder was entered highlights the row the user
                    // came from. currentPath changes only after the listing succeeds.
                    DebugLog.log(selIndex);
                    fileList.setSelectedIndex(selIndex, true);
                    currentPath = path;
                }
            }
        }
    }

    /**
     * 从根目录开始加载列表
     * @param path 列表标题（决定后续操作类型）
     * @param dirsOnly 是否仅显示目录
     */
    public final void loadDirectory(String path, boolean dirsOnly) {
        // Resets the browser to the roots: mode flag, list, both stacks and path. The listener is
        // removed while the list is rebuilt and restored only when listRoots returns non-null. Any
        // exception is printed and swallowed.
        try {
            this.dirsOnly = dirsOnly;
            fileList.deleteAll();
            fileList.removeCommand(backCommand);
            fileList.removeCommand(openCommand);
            fileList.setCommandListener(null);
            selectionStack.removeAllElements();
            pathStack.removeAllElements();
            currentPath = "/";
            fileList.setTitle(path);  // 设置标题（决定后续操作类型）

            Enumeration entries = FileSystem.listRoots();
            if (entries != null) {
                while (entries.hasMoreElements()) {
                    String entry = (String) entries.nextElement();
                    if (dirsOnly) {
                        if (entry.endsWith("/")) {
                            fileList.append(entry, null);
                        }
                    } else {
                        fileList.append(entry, null);
                    }
                }
                fileList.addCommand(openCommand);
                fileList.addCommand(backCommand);
                fileList.setCommandListener(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取当前路径
     * @param browser 文件浏览器实例
     * @return 当前路径字符串
     */
    static String getCurrentPath(FileBrowser browser) {
        // A static accessor that takes the browser explicitly, giving package code read access to
        // the private path.
        return browser.currentPath;
    }
}
