/*
 * Wraps J2ME connection calls so that they never throw: closing returns a status code and opening
 * a stream returns null, and each exception is written to the debug log first. Callers must check
 * the result instead of catching exceptions.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

/**
 * 连接工具类 -- J2ME 连接操作封装
 * 提供安全的连接关闭、输入流获取、输出流获取等操作
 */
public final class ConnectionUtil {

    /**
     * 关闭连接
     * @param conn 要关闭的连接
     * @return 成功返回0，异常返回-1
     */
    public static int closeConnection(Connection conn) {
        // A null connection counts as success and returns 0. Any exception from close, checked or
        // runtime, is logged and becomes -1.
        try {
            if (conn != null) {
                conn.close();
            }
            return 0;
        } catch (IOException ioEx) {
            DebugLog.log("[ConnectionHandler] [close]" + ioEx);
            return -1;
        } catch (Exception ex) {
            DebugLog.log("[ConnectionHandler] [close]" + ex);
            return -1;
        }
    }

    /**
     * 获取连接的输入流
     * @param conn 输入连接
     * @return 输入流，失败返回null
     */
    public static InputStream openInputStream(InputConnection conn) {
        InputStream inputStream = null;
        try {
            // A null conn raises NullPointerException inside the try, so the generic catch logs it
            // and returns null, the same as an I/O failure.
            inputStream = conn.openInputStream();
        } catch (IOException ioEx) {
            DebugLog.log("[ConnectionHandler] [getInputStream]" + ioEx);
            return null;
        } catch (Exception ex) {
            DebugLog.log("[ConnectionHandler] [getInputStream]" + ex);
            return null;
        }
        return inputStream;
    }

    /**
     * 获取连接的输出流
     * @param conn 输出连接
     * @return 输出流，失败返回null
     */
    public static OutputStream openOutputStream(OutputConnection conn) {
        OutputStream outputStream = null;
        try {
            // The caller gets back either an open stream, which it owns and must close, or null.
            outputStream = conn.openOutputStream();
        } catch (IOException ioEx) {
            DebugLog.log("[ConnectionHandler] [getOutputStream]" + ioEx);
            return null;
        } catch (Exception ex) {
            DebugLog.log("[ConnectionHandler] [getOutputStream]" + ex);
            return null;
        }
        return outputStream;
    }
}
