/*
 * Keeps a persistent queue of HTTP download tasks and runs them one at a time from a polled pump.
 * Each task's metadata is serialized to a numbered .data file in the temp folder under rootPath.
 * Its content goes to a .do file, which is resumed with a byte Range request sized from the
 * partial file. The static initializer reloads saved tasks when the class loads. Pump then marks
 * the first task not in state 3 or 4 as 1 and downloads it synchronously, and finishDownload
 * renames the file and drops the task. The tasks vector is the shared lock, and currentTask plus
 * downloadEnabled let pause and cancel stop a transfer mid-copy.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

public class DownloadManager{
   
    /**
     * Every task in insertion order, and also the monitor that all list changes synchronize on.
     * Java monitors are reentrant, so the nested synchronized calls from clearAll, cancelAll and
     * loadTasks into addTask don't block.
     */
    public static Vector tasks = new Vector();
    
    /**
     * Highest number used for a temp/<n>.data metadata file; saveTask increments it before naming
     * a new file and updateFileCounter raises it to numbers found on load.
     */
    public static long fileCounter;
  
    /**
     * Call counter for pump, which does work only on every third call.
     */
    private static int pauseTicks;
    
    public static String rootPath;
    
    /**
     * Task being downloaded, set by pump and cleared by cancelCurrent and finishDownload; the copy
     * loop stops as soon as it sees null here.
     */
    private static DownloadTask currentTask;
    
    private static boolean downloadEnabled = true;

    static{
        rootPath =  FileUtils.baseDir;
        try {
            // With a null baseDir nothing is loaded and pump does nothing; any exception while
            // creating temp/ or loading also nulls rootPath, which disables downloading the same
            // way.
            if( rootPath != null ){
                if (!FileUtils.exists(rootPath+"temp/")){
                    FileUtils.createDir(rootPath, "temp");
                }
                loadTasks();
            }
              
        } catch (Exception e) {
            rootPath = null;
        }
        pauseTicks = 0;
    }
    
    /**
     * Meant to be called repeatedly: the counter returns on values 0 and 1 and acts at 2, so work
     * happens on calls 3, 6, 9 and so on. startDownload blocks until the transfer ends, fails or
     * yields, and while currentTask stays set each later pump restarts it from the bytes already
     * saved.
     */
    public static void pump(){
        if( !downloadEnabled || rootPath == null ) {
            return;
        }
        if (pauseTicks++<2) return;
        pauseTicks = 0;
        
        if ( currentTask == null )
            currentTask = nextTask();
        
        if ( currentTask != null && downloadEnabled )
            startDownload(currentTask);
    }
    
    /**
     * cancelCurrent puts the running task back to state 2 and clears currentTask, which makes an
     * active copy loop return at its next chunk and leaves the partial .do file for a later
     * resume.
     */
    public static void pause(){
    	downloadEnabled = false;
    	cancelCurrent();
    }

    public static void resume() {
    	downloadEnabled = true;
    }

    /**
     * The task stays in the list as queued, so nextTask can pick it again once downloads are
     * enabled.
     */
    public static void cancelCurrent(){
    	if (currentTask != null) {
            // back to queued
            currentTask.setState((byte) 2);
            currentTask = null;
    	}
        pauseTicks = 0;
    }

    /**
     * checkQueue rejects a URL whose part before the first '?' matches a listed task, and a task
     * with no media file name. A false skipFileCheck rejects a name that already exists as a full
     * path under rootPath, throwing with code 1 so the caller can offer to download again. The
     * 32-task limit applies in every case.
     */
    public static void addTask(DownloadTask task, boolean checkQueue, boolean skipFileCheck) throws CodedException {
        synchronized (tasks) {
            if (tasks.size() >= 32) throw new CodedException("无法添加任务！下载列表最多只能有 32 个任务");
            
             String filePath=null;
            if( checkQueue ) {
                
                for( int i = 0; i < tasks.size() ; i++ ){
                    String one = ((DownloadTask)tasks.elementAt(i)).getUrl();
                        String oneUrlPre = one.substring(0, one.indexOf('?'));
                        String two = task.getUrl();
                        String twoUrlPre = two.substring(0, two.indexOf('?'));
                        
                        if( oneUrlPre.equals(twoUrlPre) ) 
                            throw new CodedException("该任务已在下载列表中。");
                    
                } 
                
                filePath = task.getMediaFileName();
                if( filePath == null || filePath.length()<1) throw new CodedException("无法添加任务！您要下载的资源不存在");
               
                
            }
            
            if( !skipFileCheck ) {
            	// Names longer than 18 characters are shown as their first 18 characters followed
            	// by "...".
            	FileEntry[] fileEntries = FileUtils.listEntries( new FileEntry(rootPath, null),(byte) 2);
            	if ( fileEntries != null)
            		for( int i = 0; i < fileEntries.length; i++) 
            			if( filePath.equals( fileEntries[i].getFullPathWithSlash() ) )
            				throw new CodedException("您要下载的文件 "
            						+ (filePath.length() < 18 ? filePath:( filePath.substring(0, 18)+"...")) + " 已存在，是否再下载一次 ？", (byte) 1);
            }
                        
            
            // Saving first gives the task its .data file before it joins the list.
            saveTask(task);
            tasks.addElement(task);
        }
    }
    
    /**
     * Copies into a new array under the lock so callers can iterate without holding it; returns
     * null rather than an empty array when there are no tasks.
     */
    public static DownloadTask[] getTasks() {
        synchronized (tasks) {
            if (tasks.size()<=0) return null;
            DownloadTask[] r=new DownloadTask[tasks.size()];
            for (int i=0;i<tasks.size();i++)
                r[i]=(DownloadTask)tasks.elementAt(i);
            return r;
        }
    }

    /**
     * Takes the first task in list order whose state is neither 3 nor 4, so a task already in
     * state 1 or 2 is returned too, and an interrupted task is resumed before later ones.
     */
    private static DownloadTask nextTask() {
        
        synchronized (tasks) {
            if (tasks.size() <= 0) return null;
            for (int i=0;i<tasks.size();i++) {
                DownloadTask t = (DownloadTask)tasks.elementAt(i);
                // skip cancelled (3) and state 4, mark the picked task as in progress (1)
                if (t.getState() != 3 && t.getState() != 4) { t.setState((byte) 1); return t; }
            }
            return null;
        }	
    }
   
    private static void startDownload(DownloadTask task) {

        InputStream in = null;
        HttpConnection connection = null;
        OutputStream out = null;
        FileConnection dataFile = null;
        String filePath = task.getMediaFileName();

        try{
        	String url = task.getUrl();
        	GameCanvas.log("to create connection2="+url.substring(15));
        	connection = (HttpConnection) Connector.open(url);
        	GameCanvas.log("create connection ok");
        	// On the first attempt a unique file is created under rootPath and renamed with ".do"
        	// appended, and the path is recorded and saved, so later attempts reopen the same
        	// partial file instead of starting over.
        	if(  task.getDoFile() == null ){
        		dataFile = FileUtils.createUniqueFile(rootPath, filePath, 0);
        		String mediaFileName = dataFile.getName();
        		dataFile.rename(mediaFileName + ".do");
        		task.setDoFile( rootPath + mediaFileName );
        		saveTask(task);
        		
        	}else{
        		dataFile = FileUtils.openConnection(task.getDoFile());
        	}
        	
            long dataFileSize = 0;
        	if( dataFile == null ){
        		GameCanvas.log("err: dataFile is null!");
        		task.countRetry();
        	}else{
        		// The bytes already on disk are the resume offset. getStartTime holds the total
        		// length recorded from the first fresh response, so equal sizes mean the file is
        		// complete and no request is sent.
        		dataFileSize = dataFile.fileSize();
        		GameCanvas.log("RANGE : " + dataFileSize);
        		
        		if( dataFileSize>0 && task.getStartTime()>0 && task.getStartTime() == dataFileSize){
        			dataFile.close();
        			dataFile=null;
        			finishDownload(task);
        			GameCanvas.log("检查己下完，退出");
        		}else{
	        		connection.setRequestProperty("Accept", "*/*");
	        		// With 1000 bytes on disk the header is "bytes=1000-", asking only for the
	        		// rest.
	        		connection.setRequestProperty("RANGE", "bytes=" + dataFileSize + "-");
	        		
	        		int responseCode = connection.getResponseCode();
	        		GameCanvas.log("rspCode: " + responseCode);
	        		// Rechecked after the blocking getResponseCode because pause or cancel may
	        		// have run meanwhile; nothing changes then and finally closes everything.
	        		if( currentTask == null || !downloadEnabled ){
	        			GameCanvas.log("currentDfile == null || !downLoadSwitch ");
	        		}else if( responseCode == HttpConnection.HTTP_OK || responseCode == HttpConnection.HTTP_PARTIAL || responseCode == HttpConnection.HTTP_MOVED_TEMP){
	        			// Only one redirect hop is followed, with the same Range header. A 416
	        			// from the target while a .do file exists is treated as already complete.
	        			if(responseCode == HttpConnection.HTTP_MOVED_TEMP){//302
	        				String newUrl = connection.getHeaderField("Location");
	
	        				connection.close();
	        			   	GameCanvas.log("302newUrl="+newUrl);
	        				connection = (HttpConnection) Connector.open(newUrl);
	        				connection.setRequestProperty("Accept", "*/*");
	        				connection.setRequestProperty("RANGE", "bytes=" + dataFileSize + "-");
	        				 GameCanvas.log("to 302getResponseCode");
	        				int rspCode2 = connection.getResponseCode();
	            		    GameCanvas.log("302rspCode ="+rspCode2);
	            		    if( rspCode2 == HttpConnection.HTTP_OK || rspCode2 == HttpConnection.HTTP_PARTIAL){
	            		    	// redirect target accepted, continue below
	            		    }else if(rspCode2 == HttpConnection.HTTP_UNSUPPORTED_RANGE && task.getDoFile()!=null){//已下完
	            		    	dataFile.close();
		        				dataFile=null;
		        				finishDownload(task);
		        				return;
	            		    }else{
	            		    	 GameCanvas.log("dfile.fail() 2222");
	                			 task.countRetry();
				        		 return;
	            		    }
	        			}
		        		    		
		        		String s = connection.getHeaderField("Content-Length");
		        		
		        		GameCanvas.log("new length = " + s);
		        		
		                GameCanvas.log("downloaded length = " + dataFileSize);
		        		GameCanvas.log("dfile.total length = " +task.getStartTime());
		        		
		        		if( currentTask == null || !downloadEnabled ){
		        			GameCanvas.log("currentDfile == null || !downLoadSwitch 22222");
		        		}else{
			        		GameCanvas.log("to Content-Type");
			        		String mimetype = connection.getHeaderField("Content-Type");
			        		GameCanvas.log("Content-Type"+mimetype);
			        		
			                long length = 0;
			                
			                // A missing or blank Content-Length leaves length at 0.
			                if(s != null && s.trim().length()>0) length = Long.parseLong(s);
			                
		        			// The total is stored only for a download starting from zero bytes,
		        			// since a ranged response's Content-Length covers just the remainder:
		        			// resuming at 1000 of 5000 bytes reports 4000, which must not replace
		        			// the stored 5000.
		        			if( dataFileSize == 0 && task.getStartTime() == 0){
		        				task.setStartTime(length);
		        				saveTask(task);
		        			}
		        			
			                GameCanvas.log("dfile.total length22 = " +task.getStartTime());
			        		
			                // Opening at the current size appends after the bytes already saved.
			                out = dataFile.openOutputStream(dataFileSize);
			                in = connection.openInputStream();
			                int b = -1;
			                final byte[] buffer = new byte[64];
			                while ((b = in.read(buffer)) != -1)
			                {
			                	out.write(buffer, 0, b);
			                	// Grows by each chunk actually written, 64 bytes at most per read.
			                	task.size += b;
			                    
			                    // stopped or other requests pending: leave the partial file unfinished
			                    if( currentTask == null || !downloadEnabled || RequestManager.requestQueue.size()>0) return;
			                }
			                
			                // Streams and the file are closed before finishDownload because that
			                // method renames the file.
			                out.flush();
			                
			                out.close();
			                out=null;
			                
			                in.close();
			                in = null;
			                
			                dataFile.close();
			                dataFile = null;
			                
        	                finishDownload(task);
	        			}
	        		}else {
	        			// A 416 while a .do file exists means the requested range starts at or
	        			// past the end, so the download is treated as finished.
	        			if(responseCode == HttpConnection.HTTP_UNSUPPORTED_RANGE && task.getDoFile()!=null){//已下完
        				dataFile.close();
        				dataFile=null;
        				finishDownload(task);
        			}else{
	        			GameCanvas.log("dfile.fail() 111");
	        			task.countRetry();
		        		return;
        			}
	        	}
        	}
        	}

        }catch(Exception e){
        	GameCanvas.log("download err:" + e);
        	// A retry is counted only while a task is still current; after pause or cancel the
        	// exception is just logged.
        	if( currentTask != null)
        	task.countRetry();
        }finally{
        	try {
				if (connection != null) {
					connection.close();
					connection=null;
				}
				if (out != null) {
        			out.close();
        			out=null;
				}
				if (dataFile != null) {
					dataFile.close();
					dataFile=null;
				}
				if (in != null) {
					in.close();
					in=null;
				}
				if (connection!= null) {
					connection.close();
				}
			} catch (IOException e) {
			}
        }
    }
    
    
    /**
     * Renames the .do file to the baseName of its path and deletes the task's .data metadata so it
     * is not reloaded. The task is removed from the list and currentTask cleared even if the
     * rename or delete throws, so a failing task does not stay at the head of the queue.
     */
    private static void finishDownload( DownloadTask task ){
    	try{
    		GameCanvas.log("  dfile  = " + task.getMediaFileName());
    		String fileName = task.baseName(task.getDoFile());
    		GameCanvas.log("  fileName  = " + fileName);
    		FileUtils.renameFile(task.getDoFile(), fileName);
    		FileUtils.deleteFile(task.getDataFile());
    		GameCanvas.log("  fileName  = " + fileName);
			synchronized (tasks) {
				tasks.removeElement(task);
			}
    	}catch(Exception e){
    		e.printStackTrace();
    		GameCanvas.log("  err  = " + e.toString());
				synchronized (tasks) {
					tasks.removeElement(task);
				}
    	}
		currentTask = null;
    }
    
    
    /**
     * The first save allocates temp/<counter>.data and records it on the task; later saves
     * overwrite that same file with toBytes(). Errors are only printed, so callers cannot tell
     * that a save failed.
     */
    public static void saveTask(DownloadTask task) {
         FileConnection conn = null;
         OutputStream out = null;
         try {
        	if(  task.getDataFile() == null ){
                 fileCounter++;
                 conn = FileUtils.createFile( rootPath + "temp/", fileCounter + ".data" );
                 task.setDataFile(rootPath + "temp/" + fileCounter + ".data");
             }else{
            	 conn = FileUtils.openFile(task.getDataFile());
             }

              out = conn.openOutputStream();
              out.write(task.toBytes());
             
         } catch (Exception ex) {
             ex.printStackTrace();
         }
         finally{
             try {
                 if(conn != null)
                     conn.close();
                 if(out != null)
                     out.close();
             } catch (Exception e) {
             }
         }
    }

    /**
     * Reads every .data file in temp/ back into a task, correcting its stored path to where the
     * file was found. A CodedException such as the 32-task limit skips only that file.
     */
    private static void loadTasks() {
    	System.out.println(".....................loadDownloadList()");
        synchronized( tasks ) {
        	FileEntry[] fileEntries = FileUtils.listEntries( new FileEntry(rootPath + "temp/", null),(byte) 2);
        	if ( fileEntries == null) {
        		return;
        	}
        	
        	for( int i = 0; i < fileEntries.length; i++) {
        		if( fileEntries[i].getFullPathWithSlash().endsWith(".data")) {
        			FileConnection conn = null;
                    DataInputStream dis = null;
        			 try {
        				 conn = FileUtils.openConnection( fileEntries[i].getAbsolutePath());
                         dis = conn.openDataInputStream();
                         DownloadTask task = DownloadTask.readFrom(dis);
                         
                         if (task != null) {
                        	 if( !task.getDataFile().equals(fileEntries[i].getAbsolutePath()) )
                        		 task.setDataFile( fileEntries[i].getAbsolutePath());
                             // No URL or existing-file checks on reload; addTask also rewrites the
                             // .data file through saveTask.
                             addTask(task, false, true);
                             updateFileCounter(fileEntries[i].getPath());
                         }
                 
                     } catch ( CodedException bq1) {
                    	 GameCanvas.log("cur1   "+bq1.toString());
                    	 bq1.printStackTrace();
                     } catch (Exception ex) {
                    	 GameCanvas.log("cur2   "+ex.toString());
                         ex.printStackTrace();
                     }finally{
                         try {
                             if(conn != null)
                                 conn.close();
                             if(dis != null)
                                 dis.close();
                         } catch (Exception e) {
                         }
                     }
        		}
        		
        	}

        }

    }
    
    
    /**
     * Raises fileCounter to the parsed number so new metadata files don't reuse it; a name that
     * doesn't parse as a long is printed and ignored.
     */
    private static void updateFileCounter(String fileName) {
        try {
            long i = Long.parseLong(fileName);
            if (i>fileCounter) fileCounter=i;
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Does nothing for tasks already in state 1 or 2; otherwise it resets the retry count and sets
     * state 2 so nextTask can pick the task again, then persists it.
     */
    public static void requeueTask(DownloadTask task) {
    	synchronized( tasks ) {
    		// already in progress (1) or queued (2)
    		if (task.getState()==1 || task.getState() == 2)
                return;
            task.setRetryCount(0);
            task.setState((byte) 2);
            saveTask(task);
    	}
    }

    /**
     * Only tasks in state 1 or 2 are affected. For the running task, cancelCurrent first stops the
     * copy loop and sets state 2, then state 3 overwrites it so nextTask skips the task.
     */
    public static void cancelTask(DownloadTask task) {
        synchronized( tasks ) {
        	 if( task.getState() == 1 || task.getState() == 2){
	       		 if( task.getState() == 1 )
	           		 cancelCurrent();
	       		 
	       		 // cancelled
	       		 task.setState((byte) 3);
	       		 saveTask(task); 
        	 }
        }
    }

    public static void requeueAll() {
        synchronized (tasks) {
            if (tasks.size()<=0) return;
            for (int i=0;i<tasks.size();i++)
                requeueTask((DownloadTask)tasks.elementAt(i));
        }
    }

    public static void cancelAll() {
        synchronized (tasks) {
            if (tasks.size()<=0) return;
            for (int i=0;i<tasks.size();i++)
            	cancelTask((DownloadTask)tasks.elementAt(i));
        }
    }

    /**
     * The .do and .data deletions sit in separate try blocks so a failure in one still lets the
     * other run and the task still leaves the list.
     */
    public static void removeTask(DownloadTask task) {
        synchronized (tasks) {
            if (task.getState()==1)
                cancelCurrent();
            
            try {
				if( task.getDoFile() != null && FileUtils.exists(task.getDoFile()))
					FileUtils.deleteFile(task.getDoFile());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
            
            try {
				FileUtils.deleteFile(task.getDataFile());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
            tasks.removeElement(task);
        }
    }

    public static void clearAll() {
        synchronized (tasks) {
            cancelAll();
            pause();
            // Removing shifts later elements down, so one pass of the for loop skips every other
            // task, and the while repeats passes until the list is empty. With A,B,C,D the first
            // pass removes A and C, the second removes B, and the third removes D.
            while(tasks.size()>0){
            	for( int i=0; i<tasks.size(); i++ )
            		removeTask((DownloadTask)tasks.elementAt(i));
            }
        }
        // Called outside the lock once the list is empty, re-enabling pump for tasks added later.
        resume();
    }

}
