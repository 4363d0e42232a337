/*
 * Static helpers that close streams without throwing and copy between streams in 1024-byte chunks.
 * Each returns 0 or a byte count on success, and -1 after logging a failure.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流工具类
 */
public final class StreamUtil {

	/** 关闭IO */
	public static int closeInputStream(InputStream is) {

		int result = 0;

		try {
			// A null stream is skipped and counts as success.
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			DebugLog.log("[Stream][closeInputStream]" + e);
			result = -1;
		} catch (Exception e) {
			DebugLog.log("[Stream][closeInputStream]" + e);
			result = -1;
		}
		return result;
	}

	/** 关闭IO */
	public static int closeOutputStream(OutputStream os) {
		int result = 0;

		try {
			if (os != null) {
				os.close();
			}
		} catch (IOException e) {
			DebugLog.log("[Stream][closeOutputStream]" + e);
			result = -1;
		} catch (Exception e) {
			DebugLog.log("[Stream][closeOutputStream]" + e);
			result = -1;
		}
		return result;
	}

	/** 流 拷贝 */
	public static int copyStream(InputStream is, OutputStream os, int size, boolean flush) {
		int result = 0;
		int rd = 0;

		byte[] bytes = new byte[1024];
		try {
			// Stops when read returns 0 or -1; size is unused, and with flush set the output is
			// flushed after every chunk.
			while ((rd = is.read(bytes)) > 0) {
				os.write(bytes, 0, rd);
				result += rd;
				if (flush) {
					os.flush();
				}
			}
		} catch (Exception e) {
			DebugLog.log("[Stream][copy]" + e);
			result = -1;
		}
		return result;
	}

	/** 流 拷贝 */
	public static int copyStreamLimited(
			InputStream is, OutputStream os, int size, boolean flush, long len) {
		
		int result = 0;
		byte[] bytes = new byte[1024];
		try {
			int rd = 0;//rd:实际读到的字节数
			// Copies at most len bytes; e.g. len 1500 copies 1024, then 476 of the next chunk, and
			// returns 1500. Shorter input ends at -1 with the real count.
			while ((rd = is.read(bytes)) >= 0) {//bytes中存储指定长度的字节
				if ((result + rd) > len) {
					os.write(bytes, 0, (int) (len - result));// 最后一次读入
					os.flush();
					result += (len - result);
					return result;
				}
				os.write(bytes, 0, rd);
				os.flush();
				result += rd;
			}
		} catch (Exception e) {
			DebugLog.log("[Stream][copy] [solid Bytes]" + e);
			result = -1;
		}
		return result;
	}
}
