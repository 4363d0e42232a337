/*
 * Holds one track's path and tag metadata, with a fixed binary record format for storage. Tags are
 * read from the file by parseFields and loadCover, or restored by loadFromBytes from a record that
 * toBytes wrote. copy duplicates the persisted fields. Identity is the path compared without
 * regard to case, and the compareBy methods give three-way orderings on add time, modified time
 * and sort index.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

public final class MediaInfo {
	private String path;
	/**
	 * These text defaults stay until a setter, parseFields or loadFromBytes replaces them; the
	 * constructors replace only the file name.
	 */
	private String fileName = "未知";
	private String artist = "未知";
	private String album = "未知";
	private String genre = "未知";
	private String title = "暗夜传说";
	private String lyric = "";
	private int sortIndex = 0;
	private long addTime = 0;
	private long modifiedTime = 0;
	private byte mediaType = 0;
	private Image cover;
	private byte flag = 0;
	private byte level = 0;

	public MediaInfo(String p_path, byte p_mediaType) {
		this.path = p_path;
		// The file name is the text after the last slash, so "/music/a.mp3" gives "a.mp3". A path
		// without a slash gives lastIndexOf -1, and the whole path is kept.
		this.fileName = p_path.substring(p_path.lastIndexOf('/') + 1);
		DebugLog.log(fileName);
	}

	public MediaInfo(String p_path) {
		this.fileName = p_path.substring(p_path.lastIndexOf('/') + 1);
		this.path = p_path;
		DebugLog.log(fileName);
	}

	public MediaInfo() {
	}

	public final long getAddTime() {
		return addTime;
	}

	/**
	 * Uses explicit branches and returns only -1, 0 or 1, so no subtraction of the long times can
	 * overflow.
	 */
	public final int compareByAddTime(MediaInfo other) {
		if (addTime > other.addTime) {
			return 1;
		} else if (addTime == other.addTime) {
			return 0;
		} else {
			return -1;
		}
	}

	public final int compareByModifiedTime(MediaInfo other) {
		if (modifiedTime > other.modifiedTime) {
			return 1;
		} else if (modifiedTime == other.modifiedTime) {
			return 0;
		} else {
			return -1;
		}
	}

	public final int compareBySortIndex(MediaInfo other) {
		if (sortIndex > other.sortIndex) {
			return 1;
		} else if (sortIndex == other.sortIndex) {
			return 0;
		} else {
			return -1;
		}
	}

	public final void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public final int getSortIndex() {
		return sortIndex;
	}

	public final void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public final void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public final String getLyric() {
		return lyric;
	}

	public final void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public final Image getCover() {
		return cover;
	}

	public final void setCover(Image cover) {
		this.cover = cover;
	}

	public final byte getFlag() {
		return flag;
	}

	public final byte getLevel() {
		return level;
	}

	public final void setLevel(byte level) {
		this.level = level;
	}

	public final void setFlag(byte flag) {
		this.flag = flag;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getArtist() {
		return artist;
	}

	public final void setArtist(String artist) {
		this.artist = artist;
	}

	public final String getAlbum() {
		return album;
	}

	public final void setAlbum(String album) {
		this.album = album;
	}

	public final String getGenre() {
		return genre;
	}

	public final void setGenre(String genre) {
		this.genre = genre;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final byte getMediaType() {
		return mediaType;
	}

	public final void setMediaType(byte mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * Reads the fields in exactly the order toBytes writes them, so changing either side alone
	 * breaks every stored record. The lyric and cover are not in the record.
	 */
	public final void loadFromBytes(byte[] byteArray) {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(byteArray);
			dataInputStream = new DataInputStream(byteArrayInputStream);
			path = dataInputStream.readUTF();
			fileName = dataInputStream.readUTF();
			artist = dataInputStream.readUTF();
			album = dataInputStream.readUTF();
			genre = dataInputStream.readUTF();
			title = dataInputStream.readUTF();
			mediaType = dataInputStream.readByte();
			flag = dataInputStream.readByte();
			level = dataInputStream.readByte();
			sortIndex = dataInputStream.readInt();
			addTime = dataInputStream.readLong();
			modifiedTime = dataInputStream.readLong();
		} catch (Exception e) {
			DebugLog.log("[MediaInfo][getMusicInfo]" + e);
		} finally {
			StreamUtil.closeInputStream(dataInputStream);
			StreamUtil.closeInputStream(byteArrayInputStream);
		}
	}

	/**
	 * Returns the file size that FileSystem.fileSize reports for the path; no time is computed
	 * here.
	 */
	public final long getDuration() {
		return FileSystem.fileSize(path);
	}

	public final MediaInfo copy() {
		// The lyric and cover are not copied, so the copy keeps the empty lyric default and a null
		// cover.
		MediaInfo cpy = new MediaInfo();
		cpy.path = path;
		cpy.fileName = fileName;
		cpy.artist = artist;
		cpy.album = album;
		cpy.genre = genre;
		cpy.title = title;
		cpy.mediaType = mediaType;
		cpy.flag = flag;
		cpy.level = level;
		cpy.sortIndex = sortIndex;
		cpy.addTime = addTime;
		cpy.modifiedTime = modifiedTime;
		return cpy;
	}

	public final byte[] toBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// writeUTF throws on a null string or on text longer than 65535 encoded bytes. The catch
		// only logs, so the returned array then holds just the fields written before the failure.
		try {
			dos.writeUTF(path);
			dos.writeUTF(fileName);
			dos.writeUTF(artist);
			dos.writeUTF(album);
			dos.writeUTF(genre);
			dos.writeUTF(title);
			dos.writeByte(mediaType);
			dos.writeByte(flag);
			dos.writeByte(level);
			dos.writeInt(sortIndex);
			dos.writeLong(addTime);
			dos.writeLong(modifiedTime);
		} catch (Exception e) {
			DebugLog.log("[MediaInfo][getBytes]" + e);
		} finally {
			StreamUtil.closeOutputStream(dos);
			StreamUtil.closeOutputStream(baos);
		}
		// Closing a ByteArrayOutputStream leaves its buffer readable, so this works after the
		// close above.
		return baos.toByteArray();
	}

	/**
	 * Two records whose paths differ only in letter case are equal. A null path on this object
	 * throws.
	 */
	public final boolean equals(Object other) {
		if (other instanceof MediaInfo) {
			return this.path.equalsIgnoreCase(((MediaInfo) other).path);
		} else {
			return false;
		}
	}

	public final void parseFields() {
		String[] fields = null;
		// A null result leaves all fields unchanged. Otherwise the first four entries, trimmed,
		// become the file name, artist, album and genre, and the title is not touched.
		if ((fields = TagReader.readFields(path)) != null) {
			fileName = fields[0].trim();
			artist = fields[1].trim();
			album = fields[2].trim();
			genre = fields[3].trim();
		}
	}

	public final void loadCover() {
		Image image = TagReader.readCover(path);

		// Example: a 120x90 picture exceeds 100 and is replaced by the default cover. An 80x80 one
		// is scaled to 60x60, and a 60x60 one is kept as is.
		if (image != null) {
			if (image.getWidth() > 100 || image.getHeight() > 100) {
				image = null;
			}
		}

		if (image != null) {
			DebugLog.log("img width= " + image.getWidth());
			DebugLog.log("img height =" + image.getHeight());
			if (image.getWidth() != 60 || image.getHeight() != 60) {
				image = ImageUtils.scaleImage(image, 60, 60);
			}
			cover = image;
		} else {
			cover = Resources.defaultCover;
			DebugLog.log("readImage null");
		}
	}

	public final String toString() {
		// Produces a leading newline, then the path, file name, artist, album and genre, one per
		// line.
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n");
		buffer.append(path);
		buffer.append("\n");
		buffer.append(fileName);
		buffer.append("\n");
		buffer.append(artist);
		buffer.append("\n");
		buffer.append(album);
		buffer.append("\n");
		buffer.append(genre);
		return buffer.toString();
	}
}
