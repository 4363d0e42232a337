/*
 * Keeps the state of one download: the source URL, target directory and file name, bytes received,
 * expected length and a status byte. Downloader advances the byte count and may raise the length
 * as data arrives. The class turns that count into a clamped percentage and saves or restores all
 * six fields as a byte array for storage. Two records are equal when their URLs match, ignoring
 * any query string.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DownloadInfo {
    private String fileName = "";
    private String url;
    private String path;
    private long downloaded;
    /**
     * Starting at 1 keeps the division in getPercent away from zero. isComplete rejects downloaded
     * == 1, so a record still holding this placeholder is not reported complete after one byte.
     */
    private long totalLength = 1L;
    private byte status;

    /**
     * Despite its name, this stores the file name; the URL is set through setUrlValue.
     */
    public final void setUrl(String fileName) {
        this.fileName = fileName;
    }

    public final long getDownloaded() {
        return this.downloaded;
    }

    public final void addDownloaded(long downloaded) {
        this.downloaded += downloaded;
    }

    public final String getFileName() {
        return this.fileName;
    }

    /**
     * The path is joined to the file name with no separator added, so path must end with its own
     * separator.
     */
    public final void deleteFile() {
        FileSystem.delete(this.path + this.fileName);
    }

    public final String getFullPath() {
        return this.path + this.fileName;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final long getTotalLength() {
        return this.totalLength;
    }

    public final void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrlValue(String url) {
        this.url = url;
    }

    public final int getPercent() {
        // For example, 150 of 300 bytes gives 50; results outside 0..100 are clamped.
        int percent = (int) (this.downloaded * 100L / this.totalLength);
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 100) {
            percent = 100;
        }
        // A finished download shows 99 until its status is set to 5, so 100 appears only once the
        // status is 5.
        if (this.isComplete() && this.status != 5) {
            percent = 99;
        }
        return percent;
    }

    public final boolean isComplete() {
        return this.downloaded == this.totalLength && this.downloaded != 1L;
    }

    public final boolean isPartial() {
        return this.downloaded > 0L && this.downloaded < this.totalLength;
    }

    /**
     * The write order must match the read order in fromBytes. If an IOException occurs, the bytes
     * written before it are still returned.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dis = new DataOutputStream(bos);
        try {
            dis.writeUTF(this.url);
            dis.writeUTF(this.path);
            dis.writeLong(this.downloaded);
            dis.writeLong(this.totalLength);
            dis.writeByte(this.status);
            dis.writeUTF(this.fileName);
        } catch (IOException ex) {
            DebugLog.log("[DownloadInfo][getBytes]" + ex);
        } finally {
            StreamUtil.closeOutputStream(dis);
            StreamUtil.closeOutputStream(bos);
        }
        return bos.toByteArray();
    }

    /**
     * Reads the fields in the order toBytes writes them. If reading fails part way, the fields
     * read before the error keep their new values and the rest keep their old ones.
     */
    public final void fromBytes(byte[] in) {
        ByteArrayInputStream bis = new ByteArrayInputStream(in);
        DataInputStream dis = new DataInputStream(bis);
        try {
            this.url = dis.readUTF();
            this.path = dis.readUTF();
            this.downloaded = dis.readLong();
            this.totalLength = dis.readLong();
            this.status = dis.readByte();
            this.fileName = dis.readUTF();
        } catch (Exception e) {
            DebugLog.log("[DownloadInfo][getDownloadInfo]" + e);
        } finally {
            StreamUtil.closeInputStream(dis);
            StreamUtil.closeInputStream(bis);
        }
    }

    public final byte getStatus() {
        return this.status;
    }

    public final void setStatus(byte status) {
        this.status = status;
    }

    /**
     * The query string is stripped only when both URLs contain '?' after their first character.
     * For example, a/b?x=1 equals a/b?y=2, but a/b equals a/b?x=1 only if the full strings match.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof DownloadInfo) {
            DownloadInfo compare = (DownloadInfo) obj;
            int p1 = this.url.indexOf('?');
            int p2 = compare.url == null ? -1 : compare.url.indexOf('?');
            if (p1 > 0 && p2 > 0) {
                return this.url.substring(0, p1).equals(compare.url.substring(0, p2));
            } else {
                return this.url.equals(compare.url);
            }
        }
        return false;
    }

    /**
     * Builds a multi-line, labelled dump of every field for the debug log.
     */
    public final String toString() {
        String result = "[地址:] " + this.url + "\n"
                + "[保存路径:] " + this.path + "\n" + "[文件名:]"
                + this.fileName + "\n" + "[已下载字节数:] " + "" + this.downloaded
                + "\n " + "[总长度:] " + this.totalLength + "\n" + "[status:] "
                + this.status;
        return result;
    }
}
