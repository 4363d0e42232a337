/*
 * Writes tagged entries to standard output and, once openFileConnection has set up the stream,
 * also to the file at PATH. Each entry goes out as four pieces: the level tag, COLON, the text and
 * LINE_SEPARETOR. openFileConnection must run before entries can reach the file. Until then, or if
 * it fails before the stream is set, only the console gets them. closeFileConnection flushes and
 * releases the stream and the connection held in the static fields.
 */
package com.sonyericsson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class Log {

	private final static String COLON = ": ";

	/**
	 * 行分割标识
	 */
	private final static String LINE_SEPARETOR = "\n";
	
	private final static String DEBUG = "DEBUG";
	private final static String INFO = "INFO";
	private final static String ERROR = "ERROR";
	
	private static FileConnection fileConn;
	private final static String PATH = "file:///c:/other/kxw.log";
	private static DataOutputStream os;

	private Log() {
	}
	
	public static void debug(String content) {
		addStringItem(content, DEBUG);
	}

	public static void info(String content) {
		addStringItem(content, INFO);
	}
	
	public static void error(String content) {
		addStringItem(content, ERROR);
	}

	private static void addStringItem(String content, String type) {
		wiriteContent(type);
		wiriteContent(COLON);
		wiriteContent(content);
		wiriteContent(LINE_SEPARETOR);
	}

	/**
	 * 创建一个日志文件，并获得文件的输入输出流
	 */
	public static void openFileConnection() {
		try {
			fileConn = (FileConnection) Connector.open(PATH);
			ByteArrayOutputStream out = null;
			// An existing file is read fully into memory, deleted and recreated. Its old bytes are
			// written back first, so new entries follow the earlier ones.
			if (fileConn.exists()) {
				InputStream in = fileConn.openInputStream();
				int n = -1;
				byte[] buffer = new byte[1024];
				out = new ByteArrayOutputStream();
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				buffer = null;
				in.close();
				fileConn.delete();
			}
			fileConn.create();
			if (fileConn.canWrite()) {
				os = new DataOutputStream(fileConn.openOutputStream());
				if (out != null && out.size() > 0) {
					os.write(out.toByteArray(), 0, out.size());
					out.close();
					out = null;
				}
			}
		} catch (Exception ioe) {
		}
	}

	/**
	 * writeUTF puts a two-byte length before each piece, so the file holds length-prefixed records
	 * rather than plain text.
	 */
	private static synchronized void wiriteContent(String content) {
		System.out.print(content);
		if (os != null) {
			try {
				os.writeUTF(content);
			} catch (Exception e) {}
		}
	}

	/**
	 * 关闭文件流
	 */
	public static void closeFileConnection() {
		if (os != null) {
			try {
				os.flush();
				os.close();
				os = null;
			} catch (IOException e) {}
		}
		if (fileConn != null) {
			try {
				fileConn.close();
				fileConn = null;
			} catch (IOException e) {}
		}
	}

}
