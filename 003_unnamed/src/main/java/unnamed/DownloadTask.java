/*
 * Holds one download's URL, state, start time and file paths, and converts it to and from a binary
 * record. The public constructor registers the task with DownloadManager at once. readFrom
 * rebuilds a task in the same field order that toBytes writes: state byte, start time, URL, then
 * the record and data file paths, with the text "null" standing for an absent path. After reading,
 * size is taken from the record file when one is named.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 下载任务
 */
public class DownloadTask {
	private byte state;
	private String url;
	/**
	 * 记录文件
	 */
	private String doFile;
	/**
	 * 数据文件
	 */
	private String dataFile;
	private long startTime;
	public long size;
	private int retryCount;
	/**
	 * Used only by readFrom, so rebuilt tasks skip the URL check and the registration done by the
	 * public constructor.
	 */
	private DownloadTask(){
		
	}
	/**
	 * 创建下载任务
	 * @param url 下载地址
	 * @throws CodedException 下载地址为空时
	 */
	public DownloadTask(String url,boolean force) throws CodedException{
		if(url==null || url.length()<1)
			throw new CodedException("无法添加任务！您要下载的资源不存在");
		// The URL is assigned before DownloadManager.addTask runs, so the manager sees a fully set
		// task.
		state=2;
		this.url=url;
		DownloadManager.addTask(this,false,true);
	}
	public String getUrl() {
		return url;
	}
	
	public byte getState() {
		return state;
	}
	/**
	 * @param state 开始下载状态 必须自行再调DownloadManager.saveTask(DownloadTask)保存
	 */
	public void setState(byte state) {
		this.state = state;
	}
	public String getDoFile() {
		return doFile;
	}
	public void setDoFile(String doFile) {
		this.doFile = doFile;
		// The suffix is added only when missing, so "a" becomes "a.do" and "a.do" stays as it is;
		// a null argument throws here.
		if(!this.doFile.endsWith(".do")){
			this.doFile=this.doFile+".do";
		}
	}
	public String getDataFile() {
		return dataFile;
	}
	public void setDataFile(String dataFile) {
		this.dataFile = dataFile;
		if(!this.dataFile.endsWith(".data")){
			this.dataFile=this.dataFile+".data";
		}
	}
	public String baseName(String url) {
		if(url!=null)return url.substring(url.lastIndexOf('/')+1,url.lastIndexOf('.'));
		return null;
	}
	
	public String getMediaFileName() {
		if(url==null)return null;
		// The query string is cut off first; for "a/b/clip.mp4?x=1" the name is "clip.mp4", which
		// lacks ".3gp" and so becomes "clip.mp4.3gp".
		int pos=url.indexOf('?');
		if(pos<0)pos=url.length();
		String url2=url.substring(0,pos);
		url2=url2.substring(url2.lastIndexOf('/')+1, pos);
		if(url2.indexOf(".3gp")<0)url2=url2+".3gp";
		return url2;
	}

	
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getSize() {
		return size;
	}
	public void setRetryCount(int count){
		this.retryCount=count;
	}
	/**
	 * 计数一次
	 */
	public void countRetry(){
		this.retryCount++;
		// The task is marked state 4 and saved once the count passes 5; earlier retries only
		// change the counter in memory.
		if(this.retryCount>5){
			state=4;
			DownloadManager.saveTask(this);
		}
	}
	public byte[] toBytes(){
		ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		DataOutputStream out=new DataOutputStream(bytes);
		try{
			// State 1 is written as 2 and the field is restored right after, so a reloaded task
			// never comes back in state 1 while this object keeps its current state.
			byte _state = state;
			if(state==1)state=2;
			out.writeByte(state);
			state = _state;
			out.writeLong(startTime);
			out.writeUTF(url);
			// writeUTF cannot take null, so absent paths are written as "null", which readFrom
			// turns back into null.
			if(doFile!=null)
				out.writeUTF(doFile);
			else
				out.writeUTF("null");
			if(dataFile!=null)
				out.writeUTF(dataFile);
			else
				out.writeUTF("null");
			return bytes.toByteArray();
		}catch(Exception ex){
			return null;
		}
	}
	public static DownloadTask readFrom(DataInputStream in){
		DownloadTask task=new DownloadTask();
		try{
			task.state=in.readByte();
			task.startTime=in.readLong();
			task.url=in.readUTF();
			task.doFile=in.readUTF();
			if(task.doFile.equals("null")){
				task.doFile=null;
			}
			task.dataFile=in.readUTF();
			if(task.dataFile.equals("null")){
				task.dataFile=null;
			}
			if(task.doFile!=null){
				task.size=FileUtils.fileSize(task.doFile);
			}
			
		}catch(Exception ex){
			task.state=4;
			GameCanvas.log("cur 3  "+ex.toString());
			ex.printStackTrace();
		}
		return task;
	}
}
