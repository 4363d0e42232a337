/*
 * Keeps a saved queue of download tasks and drives one Downloader that runs on its own thread. The
 * constructor starts that thread and then restores the queue from a record store. The queue's
 * selection decides which task playSelected hands to the downloader. Events such as SUCCESS or
 * PAUSE arrive at onStateEvent, which updates task status bytes and saves the queue. It also adds
 * finished audio or video files to the music library, and after a finished, failed or interrupted
 * event it starts a StartTask thread. The status values set here are 1 connecting, 2 connected, 3
 * failed, 4 paused or interrupted and 5 done; removeIdle looks for 0.
 */
package unnamed;

public final class DownloadManager {
    
    private Downloader player;
    /**
     * Task last handed to the downloader. SUCCESS, FAILTRUE, BADRESPOND and UPDATEDB events change
     * this task, not the event's info argument.
     */
    private DownloadInfo current;
    /**
     * Layout of the store: the task count is under "downloadList", each key "downloadList"+i holds
     * a task URL, and each URL key holds that task's bytes.
     */
    private RecordDatabase store= new RecordDatabase( "downloadinfo");
    private SelectableList queue = new SelectableList();
    /**
     * Set by removeSelected to the task it takes out.
     */
    public DownloadInfo removed;
    
    public DownloadManager(){
        player = new Downloader(this);
        DownloadInfo e = new DownloadInfo();
        e.setUrlValue("http://s2.qq190.com/0826/017/1/yqka8.wma");
        e.setPath("/c:/audio/sony/");
        e.setUrl("死了都要爱.mp3");
        DownloadInfo ex = new DownloadInfo();
        ex.setUrlValue("http://video1.smgbb.cn/radio101/ch.wma");
        ex.setPath("/c:/audio/sony/");
        ex.setUrl("烛光.mp3");
        // The Downloader runs as a Runnable on its own thread. After it starts, the queue is
        // rebuilt from the store.
        Thread thread = new Thread(player);
        thread.start();
        loadList();
    }
    
    public SelectableList getQueue()
    {
        return queue;
    }
    
    public void stopAll() {
        // Order matters: the current download is cancelled first. The queue is then saved with
        // saveState true, so connected tasks are stored as paused (4). The downloader is stopped
        // last.
        stopPlayer();
        saveList(true);
        player.stop();
    }
    
    /**
     * Adds the task to the queue if absent and selects it.
     * @param result the task.
     * @return whether the task was added.
     */
    public boolean removeTrack(DownloadInfo result) {
        // Add to the active list.
        boolean add = queue.addIfAbsent(result);
        //  Set the current track.
        int index = queue.indexOf(result);
        // The task is selected even when addIfAbsent found it already queued, because indexOf then
        // returns the existing entry.
        queue.setIndex(index);
        saveList(false);
        return add;
    }
    
    /**
     * Play one selected track.
     */
    public void playSelected(){
        DownloadInfo track = (DownloadInfo) queue.current();
        // Three cases. State 0 starts the selected task. If a different task is held, that task is
        // paused and replaced. If the same task is selected again, it is cancelled, so a second
        // selection acts as a stop.
        if (player.getState() == 0) {
            
            current = track;
            player.setTask(track);
            DebugLog.log("start");
            
        }
        else if (!player.getTask().equals(track)) {
            if (player != null) {
                player.pause();
            }
            
            // Switch to the selected task.
            current = track;
            player.setTask(track);
            DebugLog.log("change start");
        }
        else {
            stopPlayer();   
        }
    }
    
    /**
     * Whether or not the player is playing.
     *
     * @return <code>true</code> if the track is playing.
     *  <code>false</code>otherwise.
     */
    public boolean isPlaying() {
        if (player.getState() == 1) {
            return true;
        }
        return false;
    }
    
    private void stopPlayer() {
        if (player != null) {
            player.cancel();
        }
    }
    
    public void removeSelected(){
       
         
        DownloadInfo track = (DownloadInfo) queue.current();
        removed=track;
        int index = queue.getIndex();
        // The row is removed from the download-tasks list view at the queue's current index. The
        // task stays in removed so it can still be compared with the downloader's task.
        MusicAppState.currentScene.mainMenu.downloadTasks.removeItem(index);
        // If the removed task is the one the downloader holds, that download is cancelled too.
        if(removed.equals(player.getTask())){
            player.cancel();
        }
        saveList(false);
    }
    
    /**
     * Synchronized, so state events for this manager are handled one at a time.
     */
    public synchronized void onStateEvent(String keyword,Object info){
        if(keyword.equals("SUCCESS")){
            DownloadInfo down=current;
            down.setStatus((byte) 5);
            saveList(false);
            // The full path is the task's directory plus its file name, e.g. "/c:/audio/sony/" and
            // "a.mp3" give "/c:/audio/sony/a.mp3".
            String path=down.getPath()+down.getFileName();
            String extension=null;
            if (MusicAppState.isAudioFile(path)) {
                MediaInfo mediaInfo = new MediaInfo(path);
                byte[] data = MusicAppState.musicStore.getBytes(mediaInfo.getPath());
                
                // A non-null entry means the file is already in the library, so nothing is added.
                // When the library is over its limit, an alert is shown instead.
                if ( data == null) {
                    if (!MusicAppState.isLibraryWithinLimits()) {
                        MusicAppState.currentScene.showAlert("内存空间不足，无法再进行扫描！");
                    }
                    else {
                        mediaInfo.parseFields();
                        mediaInfo.setAddTime(System.currentTimeMillis());
                        MusicAppState.musicStore.put(mediaInfo.getPath(), mediaInfo.toBytes());
                        DebugLog.log("put to DataBase"+mediaInfo);
                        MusicAppState.musicStore.flush();
                        MusicAppState.loadLibrary();
                        // If the playlist on show has the all-songs name, it is set again from the
                        // reloaded allSongsList.
                        if ( MusicAppState.playlistStore.getPlaylist().getName().equals("全部歌曲")) {
                            MusicAppState.playlistStore.setPlaylist(MusicAppState.allSongsList, "");
                        }
                        
                    }
                }
                
            } else if(MusicAppState.isVideoFile(path)){
                MediaInfo mediaInfo = new MediaInfo(path);
                // Video entries are marked with level 1 and skip parseFields.
                mediaInfo.setLevel((byte) 1);
                byte[] data = MusicAppState.musicStore.getBytes(mediaInfo.getPath());
                
                if ( data == null) {
                    if (!MusicAppState.isLibraryWithinLimits()) {
                        MusicAppState.currentScene.showAlert("内存空间不足，无法再进行扫描！");
                    }
                    else {
                        mediaInfo.setAddTime(System.currentTimeMillis());
                        MusicAppState.musicStore.put(mediaInfo.getPath(), mediaInfo.toBytes());
                        DebugLog.log("put to DataBase"+mediaInfo);
                        MusicAppState.musicStore.flush();
                        MusicAppState.loadLibrary();
                    }
                }
            }
            // The StartTask thread receives this manager, after the new status has been saved.
            Runnable runnable = new StartTask(this);
            Thread thread = new Thread(runnable);
            thread.start();   
            DebugLog.log("SUCCESS");
        } else if (keyword.equals("FAILTRUE")) {
            DownloadInfo down=current; 
            down.setStatus((byte) 3);
            saveList(false);
            Runnable runnable = new StartTask(this);
            Thread thread = new Thread(runnable);
            thread.start();
            DebugLog.log("FAILED");
        }else if (keyword.equals("BADRESPOND")) {
            DownloadInfo down=current; 
            down.setStatus((byte) 3);
            saveList(false);
            Runnable runnable = new StartTask(this);
            Thread thread = new Thread(runnable);
            thread.start();
        }else if(keyword.equals("UPDATEDB")) {
          
            DownloadInfo down=current;
            // UPDATEDB keeps the current task at status 2 and saves it. Progress is stored, but no
            // other task is started.
            down.setStatus((byte) 2);
            saveList(false);
            
            DebugLog.log("UPDATE_DB"+down.toString());
            
        }else if (keyword.equals("INTERRUPT")) {
            // INTERRUPT, CONNECTING, CONNECTED and PAUSE change the task passed in info rather
            // than current, and do not save the queue.
            DownloadInfo item = (DownloadInfo) info;
            
            item.setStatus((byte) 4);
            DebugLog.log("Interrupted");
            Runnable runnable = new StartTask(this);
            Thread thread = new Thread(runnable);
            thread.start();
        }else if (keyword.equals("CONNECTING")) {
            DownloadInfo item = (DownloadInfo) info;
            item.setStatus((byte) 1);
            DebugLog.log("Connectiing");
        }else if (keyword.equals("CONNECTED")) {
            DownloadInfo item = (DownloadInfo) info;
            item.setStatus((byte) 2);
            DebugLog.log("Connected");
        }else if (keyword.equals("PAUSE")) {
            DownloadInfo item = (DownloadInfo) info;
            item.setStatus((byte) 4);
            DebugLog.log("Paused");
        }
        
    }
    private void saveList(boolean saveState){
        DownloadInfo item;
        store.putInt("downloadList" , queue.size());
        for ( int i = 0; i < queue.size() ;i++ ) {
            item = (DownloadInfo) queue.get(i);
            // With saveState, tasks at status 2 are written as 4, so a task in mid-download at
            // shutdown comes back as paused.
            if ( saveState && item.getStatus() == 2 ) {
                item.setStatus((byte) 4);
            }
            store.putString("downloadList" + i, item.getUrl());
            store.put(item.getUrl(), item.toBytes());
        }
        store.flush();
    }
    
    private void loadList(){
        int size = store.getInt("downloadList");
        // A negative count is replaced by 0 in the store. The loop below then runs zero times.
        if (size < 0) {
            store.putInt("downloadList", 0);
            store.flush();
        }
        String key ;
        queue.clear();
        byte[] data;
        DownloadInfo item;
        for (int i = 0; i < size; i++) {
            key = store.getString("downloadList" + i);
            data = store.getBytes(key);
            // An index key whose record is missing is skipped, so the queue can come back shorter
            // than size.
            if (data != null) {
                item = new DownloadInfo();
                item.fromBytes(data);
                // Connecting or connected tasks are reloaded as paused, because no download is
                // running at load time.
                if(item.getStatus()==2
                   ||item.getStatus()==1){
                    item.setStatus((byte) 4);
                }
                DebugLog.log("getList "+item.toString());
                queue.add(item);
            }
        }
        
        
    }
    /**
     * Selects the first task with status 0 and hands it to playSelected. It does nothing when no
     * task has status 0.
     */
    static void removeIdle(DownloadManager downloadManager) {
        for(int i=0;i<downloadManager.queue.size();i++){
            DownloadInfo entry=(DownloadInfo) downloadManager.queue.get(i);
            if(entry.getStatus()==0)
            {
                downloadManager.queue.setIndex(i);
                downloadManager.playSelected();
                break;
            }
        }
        
    }
}
