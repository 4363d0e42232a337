package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/*
 * 文件访问工具类，封装了FileConnection，提供简易的文件打开、读取、写入、复制、删除接口。
 * 相对路径的文件名以AppResources.dataRoot为根目录。
 */
public final class FileManager{

	/**
	 * Connector access mode from the last open call; it decides whether parent directories are
	 * created and whether open takes the read-only branch.
	 */
	private int mode;
	/**
	 * Stream shared across readChunk calls: opened when pos is 0 and released only by closeInput,
	 * never by close.
	 */
	private InputStream input = null;
	/**
	 * Stream opened by openOutput and written by appendBytes; close releases it.
	 */
	private OutputStream output = null;
	/**
	 * Set by open/openFile even when they return false without an exception, and reset to null by
	 * close; every instance method except getState and closeInput reads it.
	 */
	public FileConnection connection = null;
	/**
	 * 0x01 means the last open had to create the file (or no open has run yet); 0x00 means the
	 * file already existed.
	 */
	private byte state;

	/**
	 * Starts in the "created" state, so getState reports 0x01 before any open call.
	 */
	public FileManager(){
		state = 0x01;
	}
	/**
	 * 打开文件
	 * 
	 * @param fileName 文件名
	 * @param hint 模式名
	 * @return  true打开成功
	 */
	public boolean open(String fileName, int hint) {
		// Only null and empty names are rejected. Otherwise the result is true when a readable
		// file exists (READ mode) or when a writable file exists or was created (other modes).
		if (fileName != null && !(fileName.equals("")) && fileName.length() >= 0) {
			mode = hint;
			////////////////////
			//创建文件夹
			if(mode == Connector.READ_WRITE || mode == Connector.WRITE){
				// Parent directories are made first so that connection.create() below has a
				// directory to create the file in; the returned code is not checked here.
				createDirectories(fileName);
			}
			////////////////////
			try {
				String path;
				if (fileName.startsWith("/")) {
					path = fileName;
				} else {
					path = AppResources.dataRoot + fileName;
				}
				connection = (FileConnection) Connector.open("file://" + path, mode);
				boolean exists = connection.exists();
				// Read-only opens never create a file; a missing or unreadable file gives false
				// but leaves the connection field set.
				if (mode == Connector.READ) {
					if (exists && connection.canRead()) {
						state = 0x00;
						return true;
					} else {
						return false;
					}
				}
				// A missing file is created for WRITE or READ_WRITE, and state records whether
				// that happened so callers can tell a new file from an existing one.
				if (!exists) {
					connection.create(); // 文件不存在则创建
					state = 0x01;
				}else{
					state = 0x00;
				}
				if (!connection.canWrite()) 
                    return false;
				return true;
			} catch (Exception e) {
				close();
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Performs exactly the same steps and returns the same results as open.
	 */
	public boolean openFile(String fileName, int hint) {
		if (fileName != null && !(fileName.equals("")) && fileName.length() >= 0) {
			mode = hint;
			////////////////////
			//创建文件夹
			if(mode == Connector.READ_WRITE || mode == Connector.WRITE){
				createDirectories(fileName);
			}
			////////////////////
			try {
				String path;
				if (fileName.startsWith("/")) {
					path = fileName;
				} else {
					path = AppResources.dataRoot + fileName;
				}
				connection = (FileConnection) Connector.open("file://" + path, mode);
				boolean exists = connection.exists();
				if (mode == Connector.READ) {
					if (exists && connection.canRead()) {
						state = 0x00;
						return true;
					} else {
						return false;
					}
				}
				if (!exists) {
					connection.create(); // 文件不存在则创建
					state = 0x01;
				}else{
					state = 0x00;
				}
				if (!connection.canWrite()) 
                    return false;
				return true;
			} catch (Exception e) {
				close();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Needs a prior successful open. Any stream left from an earlier call is closed first, so
	 * appendBytes always writes from the given byte offset. A failure closes the whole file.
	 */
	public boolean openOutput(long offset) {
		if(connection != null){
			try {
				if (!connection.canWrite()) 
                    return false;
				if(output != null){
					try {
						output.close();
						output = null;
					} catch (Exception e) {
						output = null;
					}
				}
				output = connection.openOutputStream(offset);
				return true;
			} catch (Exception e) {
				close();
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Reports the 0x00/0x01 flag set by the last open.
	 */
	public byte getState(){
		return state;
	}

	/**********************
	 * 使用anyData数组重写当前文件内容
	 * @param anyData 字节数组原始数据
	 * @return true成功
	 ***********************/
	public boolean replaceContent(byte[] anyData) { 
		// Truncates to zero first so that no old bytes remain past the new length. It then writes
		// through its own stream, independent of the output field, and closes that stream in
		// finally. A null array makes writeChunked throw, which is caught here and gives false.
		OutputStream outputStream = null;
		try {
			if(connection.fileSize()>0)
				connection.truncate(0);
			outputStream = connection.openOutputStream();
			return writeChunked(anyData, outputStream);
		} catch (Exception e) {
			return false;
		}finally {			
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {

				}
				outputStream = null;
			}
		}
	}
	/**
	 * Returns false unless openOutput has succeeded first; writes continue from wherever the
	 * stream currently stands.
	 */
	public boolean appendBytes(byte[] anyData){
		try {
			if(output == null)
				return false;
			return writeChunked(anyData, output);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * cNum<<11 equals cNum*2048, the end offset of the current chunk. Example: len 5000 writes
	 * 2048 bytes at 0, 2048 at 2048, then 5000-2*2048 = 904 at 4096, where i reaches len and the
	 * loop stops. Each chunk is flushed; arrays of 2048 bytes or fewer take a single write.
	 */
	private static boolean writeChunked(byte[] data, OutputStream os){
		//分段存储，节省内存空间
		int len = data.length;
		try{
			if(len > 2048){
				int chunkSize = 2048;	//每次写入大小
				int cNum = 1;
				boolean writeChunk = true;
				int readPointer = 0;
				int chunkLen;
				while(writeChunk){
					int i = (int)((cNum<<11) >= len ? len : (cNum<<11));
					writeChunk =  (i == len ? false : true);
					chunkLen = (writeChunk ? chunkSize : (int)(len - (cNum-1) * chunkSize));
					
					os.write(data, readPointer, chunkLen);
					os.flush();
					
					readPointer = i;
					cNum ++;
				}
			}else{
				os.write(data);
				os.flush();
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Returns up to 0x2800 (10240) bytes per call. The stream is opened only when pos is 0, and
	 * later calls continue from the stream's position; pos is used only to compute fileSize - pos,
	 * so callers must advance it by the returned length. Example: a 25000-byte file gives 10240,
	 * 10240, 4520, then null at pos 25000. Release the stream with closeInput.
	 */
	public byte[] readChunk(int pos, int len){
		//分段读取
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[0x2800];
			long needRead = 0;
			long fileSize = connection.fileSize();
			
			if (pos == 0)
					this.input = connection.openInputStream();
			needRead = Math.min(fileSize - pos, 0x2800);
			if(needRead == 0)
				return null;			//读完了
			int len2 = input.read(b, 0, (int)needRead);
			bo.write(b, 0, len2);
			return bo.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Pairs with readChunk; close does not touch this stream.
	 */
	public void closeInput(){
		try {
			if(input != null)
				input.close();
			input = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/******************************************************************************
	 * 读取文件所有内容
	 * @return 读取的数据,空为失败
	 *******************************************************************************/
	public byte[] readAll() { 
		// Reads the whole file through a local stream, chunk by chunk. The inner loop keeps
		// calling read because one read may return fewer bytes than asked. Example: 3000 bytes are
		// read as 2048 then 952. An empty file gives i = 0 on the first pass, so an empty array
		// comes back; any exception gives null.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		InputStream input = null;
			try {
			int chunkSize = 2048;
			int cNum = 1;
			boolean readChunk = true;
			byte[] buff = new byte[chunkSize];
			int readPointer = 0;
			int chunkLen;
			long fileSize = connection.fileSize();
			
			input = connection.openInputStream();
			while(readChunk){
				int i = (int)((cNum<<11) >= fileSize ? fileSize : (cNum<<11));
				readChunk = (i == fileSize ? false : true);
				chunkLen = (i - readPointer);
				
				int len = 0;
				for (int n; len < chunkLen && (n = input.read(buff, len, chunkLen - len)) > 0; len += n) {
				}
				bo.write(buff, 0, len);
				readPointer = i;
				cNum ++;
			}
			return bo.toByteArray();
			
		} catch (Exception e) {	
			return null;
		}finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {

				}
				input = null;
			}
		}
	}
	
	/************************************************************
	 * 关闭文件流和文件  -- 此方法是和open (String fileName, int hint)配对的
	 * ************************************************************/
	public void close() {
		// Each field is reset to null even when its close throws, so close can be called again;
		// the readChunk stream is left open.
		if(output != null){
			try {
				output.close();
				output = null;
			} catch (Exception e) {
				output = null;
			}
		}
		if (connection != null){
			try {
				connection.close();
				connection = null;
			} catch (Exception e) {
				connection = null;
			}
		}
    }
	
	/*************************************************************************
	 * 获取文件大小
	 * @return 文件大小，失败为-1
	 **************************************************************************/
	public long getSize() {
		// A null connection raises an exception that is caught here, so -1 covers both a missing
		// open and a failing fileSize.
		try {
			return connection.fileSize();
		} catch (Exception e) {			
		}
		return -1;
	}
	

	
	/**
	 ******************************************************
	 * 创建文件夹		
	 * @param path   文件夹路径文件名 
	 * @return  小于0创建失败  
	 */
	private static int createDirectories(String path) {
		// Cuts the file name off at the last '/' to get the directory; a name with no '/' maps to
		// dataRoot itself. If that directory exists, it returns 0. Otherwise each prefix from
		// getParentPaths is created outermost first. Example: "/E:/a/b/c.txt" checks "/E:/a/b/",
		// then walks "/E:/", "/E:/a/", "/E:/a/b/". It returns -2 when a mkdir fails and 0 in every
		// other case.
		FileConnection mFilePathConnection = null;
		FileConnection conn2 = null;
		try {
			//获取上层目录
			String filePath = path;
			if (path.indexOf("/") == -1) {
				// 没有上层目录，使用数据根目录
				filePath = "";
			} else {
				if (filePath.charAt(filePath.length() - 1) == '/') {
					// 已经是路径
				} else {
					for (int i = filePath.length() - 1; i >= 0; i--) {
						if (filePath.charAt(i) == '/') {
							// 找到文件名开始
							filePath = filePath.substring(0, i + 1);
							break;
						}
					}
				}
			}
			// 判断上层目录是否存在，不是则创建
			if (filePath.startsWith("/")) {
				filePath = filePath;
			} else {
				filePath = AppResources.dataRoot + filePath;
			}
			mFilePathConnection = (FileConnection) Connector
					.open("file://" + filePath, Connector.READ_WRITE);
			if (mFilePathConnection != null) {
				if (mFilePathConnection.exists()) {
					return 0;
				}
			}
			Vector parentDirs = getParentPaths(path.startsWith("/") ? path : AppResources.dataRoot + path);
			// With exactly one level, the connection already opened on the directory is reused for
			// mkdir.
			if (parentDirs.size() == 1) {
				try {
					mFilePathConnection.mkdir();
				} catch (Exception e) {
					// 创建文件夹失败
					return -2;
				}
			} else if (parentDirs.size() > 1) {
				for (int i = 0; i < parentDirs.size(); i++) {
					conn2 = (FileConnection) Connector.open("file://"
							+ (String) parentDirs.elementAt(i),
							Connector.READ_WRITE);
					if (conn2 != null) {
						// Levels that already exist are skipped, so mkdir only runs on missing
						// ones.
						if (conn2.exists()) {
							continue;
						}

					}
					try {
						conn2.mkdir();
					} catch (Exception e) {
						// 创建文件夹失败
						return -2;
					}
				}
			}
		} catch (Exception e) {
			// An exception also yields 0, so callers that test for a result above -1 go on to open
			// the target.
			return 0;
		}finally {			
			try {
				if (mFilePathConnection != null) {
					mFilePathConnection.close();
				}
				if (conn2 != null) {
					conn2.close();
				}
			} catch (Exception e) {

			}
		}
		return 0;
	}
	
	/*****************************************************
	 *	复制文件
	 *@param fileName 绝对路径文件名
	 *@return 负数为失败
	 *******************************************************/
	public int copyFile(String fileName) { 	
		// Copies the bytes of the currently open file to a new file. It returns 0 on success, -1
		// if the target exists (it is never overwritten), -2 without an output stream, and -3 when
		// directory creation fails or anything throws. Like open, it resolves the target against
		// dataRoot when the name is relative.
		long fileSize = 0;
		String isStr = "";
		if (fileName.startsWith("/")) {
			isStr = fileName;
		} else {
			isStr = AppResources.dataRoot + fileName;
		}
		FileConnection file = null;
		OutputStream output = null;
		InputStream input = null;
		try {
			int errorCode = 0x00;
			errorCode = createDirectories(isStr);
			if (errorCode > -1) {
				file = (FileConnection) Connector.open("file://" + isStr, Connector.READ_WRITE);
				if (file.exists()) {
					// 文件已经存在
					return -1;
				}
				file.create();
				output = file.openOutputStream();
				if (output != null) {
					input = connection.openInputStream();
					fileSize = connection.fileSize();
					
					int chunkSize = 2048;
					int cNum = 1;
					boolean writeChunk = true;
					byte[] buff = new byte[chunkSize];
					int readPointer = 0;
					int chunkLen;
					
					while(writeChunk){
						// Chunk ends follow writeChunked: a 5000-byte source asks for 2048, 2048,
						// then 904 bytes, and each write copies only the count the read returned.
						int i = (int)((cNum<<11) >= fileSize ? fileSize : (cNum<<11));
						writeChunk =  (i == fileSize ? false : true);
						chunkLen = (i - readPointer);
						
						int len = input.read(buff, 0, chunkLen);
						output.write(buff, 0, len);
						output.flush();
						
						readPointer = i;
						cNum ++;
					}	

				} else {
					return -2;
				}
			} else {
				return -3;
			}
		} catch (Exception e) {
			return -3;
		}finally {
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {

				}
				file = null;
			}
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {

				}
				output = null;
			}
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {

				}
				input = null;
			}
		}
		return 0x00;
	}
    
    /**
     * Same copy and return codes as copyFile, with one difference. A source without a byte-order
     * mark is decoded as GB2312 and written as UTF-8 behind a UTF-8 mark; a source with a mark is
     * copied byte for byte.
     */
    public int copyTextFile(String fileName) { 	
		long fileSize = 0;
		String isStr = "";
		if (fileName.startsWith("/")) {
			isStr = fileName;
		} else {
			isStr = AppResources.dataRoot + fileName;
		}
		FileConnection file = null;
		OutputStream output = null;
		InputStream input = null;
		try {
			int errorCode = 0x00;
			errorCode = createDirectories(isStr);
			if (errorCode > -1) {
				file = (FileConnection) Connector.open("file://" + isStr, Connector.READ_WRITE);
				if (file.exists()) {
					// 文件已经存在
					return -1;
				}
				file.create();
				output = file.openOutputStream();
				if (output != null) {
					input = connection.openInputStream();
					fileSize = connection.fileSize();
					
					int chunkSize = 2048;
					int cNum = 1;
					boolean writeChunk = true;
					byte[] buff = new byte[chunkSize];
					int readPointer = 0;
					int chunkLen;
					
					// 检查文件开头的BOM：有BOM则原样复制，
					// 否则按GB2312转成UTF-8写入，并在开头写入UTF-8的BOM
					int len;
					int bomLen = 3;
					byte[] bom = new byte[]{(byte)0xEF,(byte)0xBB,(byte)0xBF};
					boolean convert = false;
					
					boolean first = true;
					while(writeChunk){
						int i = (int)((cNum<<11) >= fileSize ? fileSize : (cNum<<11));
						writeChunk =  (i == fileSize ? false : true);
						chunkLen = (i - readPointer);
						
						len = input.read(buff, 0, chunkLen);
						
						// Only the first chunk decides, and only if it holds at least three bytes;
						// otherwise convert stays false and the file is copied raw.
						if(first && (len > 2)){
							//检查是否存在BOM
							if((buff[0] == (byte)0xFF && buff[1] == (byte)0xFE)
								||(buff[0] == (byte)0xFE && buff[1] == (byte)0xFF)
								||(TextUtils.unsignedByte(buff[0]) == 0xEF && TextUtils.unsignedByte(buff[1]) == 0xBB && TextUtils.unsignedByte(buff[2]) == 0xBF)
								)
								convert = false;
							else
								convert = true;
						}
						
						if(!convert)
							output.write(buff, 0, len);
						else{
							//首段先写入UTF-8的BOM
							if(first){
								output.write(bom, 0, bomLen);
							}
							// Each chunk is copied into an exact-length array because buff may
							// still hold bytes from an earlier, longer read past len, and every
							// 2048-byte chunk is decoded on its own.
							byte[] part = new byte[len];
							System.arraycopy(buff, 0, part, 0, len);
							String text = new Gb2312Decoder().decode(part);
							byte[] text2 = PushMailClient.encodeUtf8(text.toCharArray());
							output.write(text2);
						}
						output.flush();
						
						readPointer = i;
						cNum ++;
						first = false;
					}

				} else {
					return -2;
				}
			} else {
				return -3;
			}
		} catch (Exception e) {
			return -3;
		}finally {
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {

				}
				file = null;
			}
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {

				}
				output = null;
			}
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {

				}
				input = null;
			}
		}
		return 0x00;
	}
    
    //获得剩余空间
    public static long getAvailableSize(String rootdir){
    	long size = 0;
    	FileConnection conn = null;
    	try {
    		if(rootdir == null || rootdir.trim().length() <= 0)
    			return size;
    		
    		conn = (FileConnection) Connector.open("file:///" + rootdir,Connector.READ_WRITE);
    		if(conn != null){
    			size = conn.availableSize();
    		}
    		
    	} catch (Exception e) {
    	}finally{
    		try {
    			if(conn != null)
    				conn.close();
    		} catch (Exception e) {
    		}
    	}
    	return size;
    }
    
    //判断是否有至少1MB的文件写入空间
    public static boolean hasFreeSpace(){
    	// Refreshes the root first; an empty root counts as enough space. Example: dataRoot
    	// "/E:/data/" gives tempRoot "E:/data/", pos 2 and rootdir "E:/". If no second '/' exists,
    	// pos is -1, rootdir is "" and the size is 0, so the result is false. Under 1048576 bytes,
    	// or any exception, also gives false.
    	try {
    		TextUtils.updateRootPath();
    		if(AppResources.dataRoot == null || AppResources.dataRoot.trim().length() <= 0)
    			return true;
			
    		//取数据根目录的第一级目录
			String tempRoot = AppResources.dataRoot.substring(1, AppResources.dataRoot.length());
			int pos = tempRoot.indexOf("/");
			String rootdir = tempRoot.substring(0, pos + 1);
			long available = getAvailableSize(rootdir);
			if(available < (1024 * 1024)){
				return false;
			}
		} catch (Exception e) {
			return false;
		}
    	return true;
    }
    
    //列出目录下的文件名
    public static String[] listFiles(String path){
    	// Returns the entry names exactly as FileConnection.list gives them, in a String array. A
    	// missing path or any exception gives null.
    	FileConnection conn = null;
    	if (!path.startsWith("/")) {
    		path = AppResources.dataRoot + path;
		}
    	try {
			conn = (FileConnection) Connector.open("file://" + path, Connector.READ);
			if(conn.exists()){
				Enumeration es = conn.list();
				conn.close();
				conn = null;
				Vector temp = new Vector();
				while(es.hasMoreElements()){
					String fileName = (String)es.nextElement();
					temp.addElement(fileName);
				}
				
				String[] files = new String[temp.size()];
				temp.copyInto(files);
				return files;
			}
		} catch (Exception e) {
		}finally{
			if(conn != null){
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
    }
    
    //清空文件夹，以AppConfig.title结尾的文件保留，此时文件夹本身也不删除
	public boolean deleteDirectory(String path) {
		// Entry names are appended straight to path, so path must end with '/'. An empty directory
		// is deleted outright. Otherwise, subdirectories are emptied recursively and files are
		// deleted unless their name ends with AppConfig.title. The directory itself is deleted
		// only if no such file was kept at this level. It also returns true when the directory is
		// missing; only an exception gives false.
		FileConnection conn = null;
		Enumeration en;
    	if (!path.startsWith("/")) {
    		path = AppResources.dataRoot + path;
		}
		try{
			conn = (FileConnection)Connector.open("file://"+path, Connector.READ_WRITE);
			if(conn.exists()){
				if((en = conn.list()).hasMoreElements() == false){
					//空文件夹 
					conn.delete();
					return true;
			}else{
					conn.close();
					conn = null;
					boolean notDeleteRes = true;	//是否删除文件夹本身
					while(en.hasMoreElements()){
						String fileName = path + (String)en.nextElement();
						if(fileName.endsWith("/")){
							deleteDirectory(fileName);
						}else{
							if(!fileName.endsWith(AppConfig.title)){
								deleteFile(fileName);								
							}else
								notDeleteRes = false;
						}
					}
					if(notDeleteRes)
						deleteFile(path);
					return true;
				}
			}
		}catch (Exception e) {
			return false;
		}finally{
			if(conn != null){
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}
		return true;
	}
    
    /***************************************************************************
	 * 删除文件
	 * @param fileName 文件全路径名 
	 */
	public static boolean deleteFile(String fileName) { 
		// A successful connection returns true whether or not the file existed, so a missing file
		// counts as deleted; false means an empty name or an exception.
		if (fileName == null || fileName.equals("") || fileName.length() < 0) {
			return false;
		} else {
			FileConnection mFilePathConnection = null;
			try {
				String path;
				if (fileName.startsWith("/")) {
					path = fileName;
				} else {
					path = AppResources.dataRoot + fileName;
				}
				mFilePathConnection = (FileConnection) Connector.open("file://"
						+ path, Connector.READ_WRITE);
				if (mFilePathConnection != null) {
					// 连接成功
					if (mFilePathConnection.exists()) {
						// 文件存在
						mFilePathConnection.delete();							
					}
					return true;
				}
			} catch (Exception e) {
			}finally{
				if(mFilePathConnection != null){
					try {
						mFilePathConnection.close();
						mFilePathConnection = null;
					} catch (Exception e) {
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * Returns every prefix ending at a '/', except the lone leading "/", outermost first. Example:
	 * "/E:/a/b.txt" gives "/E:/" and "/E:/a/". A path ending in '/' gives an empty list, and one
	 * without '/' gives null.
	 */
	private static Vector getParentPaths(String path) {
		Vector po = new Vector();
		if (path.indexOf("/") == -1) {
			// 路径非法.
			return null;
		}
		// 以'/'结尾时返回空列表
		if (path.charAt(path.length() - 1) != '/') {
			for (int i = 0; i < path.length(); i++) {
				if (path.charAt(i) == '/') {
					if (i != 0)
						po.addElement(path.substring(0, i + 1));
				}
			}
		}
		return po;
	}

	/*************************************************************************
	 * 读取文件指定字节长度内容
	 * @param filePointor 开始读取指针
	 * @param len 读取长度
	 * @return 返回读取的数据
	 **************************************************************************/
	public byte[] readRange(int filePointor, int len) { 

		// Opens a fresh stream on each call and skips filePointor bytes one read() at a time, so
		// the cost grows with the offset. One read of up to len bytes follows. Example:
		// readRange(100, 50) on a 120-byte file returns 20 bytes; an offset at or past the end
		// returns null.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		InputStream input = null;
        
		try {
			input = connection.openInputStream();
			//实现字节的跳跃读取,而不是代码中的seek
			byte[] buff = new byte[len];
			for(int i=1; i<=filePointor; i++){
				input.read();
			}
			
			int rLen = input.read(buff, 0, len);
			if (rLen < 0){
				input.close();
				input = null;
				
				bo.close();
				bo = null;
				return null;
			}
			else
				bo.write(buff, 0, rLen);
			
			input.close();
			input = null;
			
			byte[] res = bo.toByteArray();
			bo.close();
			bo = null;
			
			return res;
			
		} catch (Exception e) {
			e.printStackTrace();
			if (input != null) {
				try {
					input.close();
				} catch (Exception e2) {

				}
			}
			try {
				bo.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Passes the new name to FileConnection.rename; any failure closes the output stream and
	 * connection and leaves both fields null.
	 */
	public void rename(String fileName) {
		try {
			connection.rename(fileName);
		} catch (Exception e) {
			close();
		}
	}
}
