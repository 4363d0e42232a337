package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class FileSystem {
	/**
	 * Opens in read-write mode. A SecurityException, an IOException or any other exception is
	 * logged and yields null, so callers must check for null or catch the failure of using the
	 * result.
	 */
	public static FileConnection open(String path) {
		FileConnection fileConnection = null;

		try {
			DebugLog.log("...." + path);
			fileConnection = (FileConnection) Connector.open("file://" + path, Connector.READ_WRITE);
		} catch (SecurityException e) {
			DebugLog.log("[File][getFileConnection]" + e);
		} catch (IOException e) {
			DebugLog.log("[File][getFileConnection]" + e);
		} catch (Exception e) {
			DebugLog.log("[File][getFileConnection]" + e);
		}

		return fileConnection;
	}

	/**
	 * Returns null both when the path cannot be opened and when space is enough. The message comes
	 * back only when availableSize is at most 5242880 bytes (5 × 1024 × 1024), so exactly 5 MB
	 * free still counts as low.
	 */
	public static String checkPath(String path) {
		String message = null;
		FileConnection connection = null;
		connection = open(path);
		if (connection == null) {
			return message;
		}
		// warn when less than 5 MB are free
		int compare = connection.availableSize() > 5242880L ? 0 : -1;
		if (compare < 0) {
			message = "您的空间已经少于5M.";
		}
		ConnectionUtil.closeConnection(connection);
		return message;
	}

	/**
	 * Yields 0 when the path cannot be opened or fileSize fails, which a caller cannot tell apart
	 * from an empty file.
	 */
	public static long fileSize(String path) {
		FileConnection connection = open(path);
		long size = 0;
		if (connection != null) {
			try {
				size = connection.fileSize();
			} catch (Exception e) {
				DebugLog.log("[File][getSize]" + e);
			} finally {
				ConnectionUtil.closeConnection(connection);
			}
		}
		return size;
	}

	/**
	 * If open returned null, the call on the connection throws, and the catch turns that into
	 * false just as for a missing file.
	 */
	public static boolean exists(String path) {
		FileConnection connection = open(path);
		boolean exists = false;
		try {
			exists = connection.exists();
		} catch (Exception e) {
			DebugLog.log("[File][exist]" + e);
			return false;
		} finally {
			ConnectionUtil.closeConnection(connection);
		}
		return exists;
	}

	/**
	 * newName goes to FileConnection.rename, which takes a bare name in the same directory rather
	 * than a path. Returns false when the file is absent or the rename throws.
	 */
	public static boolean rename(String oldPath, String newName) {
		FileConnection connection = null;
		boolean renamed = false;
		connection = open(oldPath);
		try {
			if (connection.exists()) {
				connection.rename(newName);
				DebugLog.log("rename " + oldPath + " newname " + newName);
				renamed = true;
			}
		} catch (Exception e) {
			DebugLog.log("[File][rename]" + e);
			return false;
		} finally {
			ConnectionUtil.closeConnection(connection);
		}
		return renamed;
	}

	/**
	 * Also returns true when nothing existed at the path, so true means the file is gone, not that
	 * this call removed it.
	 */
	public static boolean delete(String path) {
		FileConnection connection = null;
		connection = open(path);
		try {
			if (connection.exists()) {
				connection.delete();
				DebugLog.log("delete ..." + path);
			}
		} catch (Exception e) {
			DebugLog.log("[File][delete]" + e);
			return false;
		} finally {
			ConnectionUtil.closeConnection(connection);
		}
		return true;
	}

	/**
	 * Any file already at the path is deleted first, so on success the file is newly created and
	 * empty.
	 */
	public static boolean create(String path) {
		FileConnection connection = null;
		connection = open(path);
		try {
			if (connection.exists()) {
				connection.delete();
			}
			connection.create();
			DebugLog.log("create File " + path);
		} catch (Exception e) {
			DebugLog.log("[File][createFile]" + e);
			return false;
		} finally {
			ConnectionUtil.closeConnection(connection);
		}

		return true;
	}

	/**
	 * Returns true when the directory already existed as well as when mkdir made it.
	 */
	public static boolean makeDir(String path) {
		FileConnection connection = null;
		connection = open(path);
		try {
			if (!connection.exists()) {
				connection.mkdir();
			}
		} catch (Exception e) {
			DebugLog.log("[File][createDirectry]" + e);
			return false;
		} finally {
			ConnectionUtil.closeConnection(connection);
		}
		return true;
	}

	/**
	 * dstDir is joined to the file name with no separator, so it must end with '/'. For example,
	 * src "/a/song.mp3" and dstDir "/c/" give the target "/c/song.mp3". Returns false when the
	 * directory is missing or cannot be opened.
	 */
	public static boolean copy(String src, String dstDir) {
		FileConnection dirConnection = null;

		dirConnection = open(dstDir);
		if (dirConnection == null) {
			return false;
		}
		boolean dirExists = dirConnection.exists();
		ConnectionUtil.closeConnection(dirConnection);
		if (dirExists) {
			String fileName = src.substring(src.lastIndexOf('/') + 1);
			boolean copied = false;
			String target = dstDir + fileName;
			DebugLog.log(src);
			DebugLog.log(target);
			FileConnection srcConnection = open(src);
			FileConnection dstConnection = null;
			// create deletes any file already at the target, so an earlier copy is overwritten.
			create(target);
			dstConnection = open(target);
			InputStream input = null;
			OutputStream output = null;
			input = ConnectionUtil.openInputStream(srcConnection);
			output = ConnectionUtil.openOutputStream(dstConnection);
			int bufferSize = 1024;
			int written = StreamUtil.copyStream(input, output, bufferSize, false);
			// Streams are closed before their connections, and all four are closed before the
			// result is judged.
			StreamUtil.closeInputStream(input);
			StreamUtil.closeOutputStream(output);
			ConnectionUtil.closeConnection(srcConnection);
			ConnectionUtil.closeConnection(dstConnection);
			// A written count of zero or less counts as failure, and the target file is deleted
			// again.
			if (written > 0) {
				copied = true;
			} else {
				delete(target);
			}
			return copied;
		} else {
			return false;
		}
	}
	public static boolean isDirectory(String path) {
		FileConnection connection = open(path);
		boolean isDirectory = false;
		try {
			isDirectory = connection.isDirectory();
		} catch (Exception e) {
			DebugLog.log("FileisDirectory" + e);
			return false;
		} finally {
			ConnectionUtil.closeConnection(connection);
		}
		return isDirectory;
	}

	/**
	 * Returns null when the path cannot be opened or list throws; the connection is closed before
	 * the enumeration is returned.
	 */
	public static Enumeration list(String path) {
		FileConnection connection = null;
		Enumeration entries = null;

		connection = open(path);
		try {
			entries = connection.list();
		} catch (Exception e) {
			DebugLog.log("[File][list]" + e);
			return null;
		} finally {
			ConnectionUtil.closeConnection(connection);
		}

		return entries;
	}

	/**
	 * Only a SecurityException is caught here, and it becomes a null result.
	 */
	public static Enumeration listRoots() {
		Enumeration roots = null;
		try {
			roots = FileSystemRegistry.listRoots();
		} catch (SecurityException e) {
			roots = null;
			DebugLog.log("[File][listRoot]" + e);
		}

		return roots;
	}
}
