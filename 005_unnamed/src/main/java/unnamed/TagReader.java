package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * Reads the ID3 tag of a music file on the phone: the frames TIT2, TPE1, TALB and TCON of an ID3v2
 * tag, else the ID3v1 tag at the end of the file, and the picture of the APIC frame. Text without
 * a Unicode encoding is taken as GB2312.
 */
public final class TagReader {
	private static final String[] TEXT_FRAMES = { "TIT2", "TPE1", "TALB", "TCON" };

	/** Returns {title, artist, album, genre}, or null when the file has no tag. */
	public static String[] readFields(String path) {
		String[] fields = new String[4];
		try {
			byte[][] frames = readFrames(path, TEXT_FRAMES);
			if (frames != null) {
				for (int i = 0; i < 4; i++) {
					if (frames[i] != null) {
						fields[i] = decode(frames[i], 1, frames[i].length - 1, frames[i][0]);
					}
				}
			} else if (!readV1(path, fields)) {
				return null;
			}
		} catch (Exception e) {
			DebugLog.log("[TagReader][readFields]" + e);
			return null;
		}
		for (int i = 0; i < 4; i++) {
			if (fields[i] == null || fields[i].trim().length() == 0) {
				fields[i] = i == 0 ? path.substring(path.lastIndexOf('/') + 1) : "未知";
			}
		}
		return fields;
	}

	/** Returns the picture of the APIC frame, or null. */
	public static Image readCover(String path) {
		try {
			byte[][] frames = readFrames(path, new String[] { "APIC" });
			if (frames == null || frames[0] == null) {
				return null;
			}
			byte[] b = frames[0];
			int p = 1;
			while (b[p] != 0) {
				p++;
			}
			// mime type, picture type, then the description in the frame's encoding
			p += 2;
			if (b[0] == 1 || b[0] == 2) {
				while (b[p] != 0 || b[p + 1] != 0) {
					p += 2;
				}
				p += 2;
			} else {
				while (b[p] != 0) {
					p++;
				}
				p++;
			}
			return Image.createImage(b, p, b.length - p);
		} catch (Exception e) {
			DebugLog.log("[TagReader][readCover]" + e);
			return null;
		}
	}

	/** Returns the bodies of the ID3v2 frames with these ids, or null when the file has no ID3v2 tag. */
	private static byte[][] readFrames(String path, String[] ids) throws Exception {
		FileConnection fc = FileSystem.open(path);
		DataInputStream in = null;
		try {
			in = new DataInputStream(ConnectionUtil.openInputStream(fc));
			byte[] header = new byte[10];
			in.readFully(header);
			if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
				return null;
			}
			byte[] tag = new byte[syncsafe(header, 6)];
			in.readFully(tag);
			byte[][] frames = new byte[ids.length][];
			int p = 0;
			while (p + 10 <= tag.length && tag[p] != 0) {
				String id = new String(tag, p, 4);
				int size = header[3] >= 4 ? syncsafe(tag, p + 4)
						: ((tag[p + 4] & 0xff) << 24) | ((tag[p + 5] & 0xff) << 16) | ((tag[p + 6] & 0xff) << 8) | (tag[p + 7] & 0xff);
				p += 10;
				if (size <= 0 || p + size > tag.length) {
					break;
				}
				for (int i = 0; i < ids.length; i++) {
					if (ids[i].equals(id)) {
						frames[i] = new byte[size];
						System.arraycopy(tag, p, frames[i], 0, size);
					}
				}
				p += size;
			}
			return frames;
		} finally {
			StreamUtil.closeInputStream(in);
			ConnectionUtil.closeConnection(fc);
		}
	}

	/** Reads title, artist and album of an ID3v1 tag. */
	private static boolean readV1(String path, String[] fields) throws Exception {
		FileConnection fc = FileSystem.open(path);
		InputStream in = null;
		try {
			long size = fc.fileSize();
			if (size < 128) {
				return false;
			}
			in = ConnectionUtil.openInputStream(fc);
			in.skip(size - 128);
			byte[] tag = new byte[128];
			new DataInputStream(in).readFully(tag);
			if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G') {
				return false;
			}
			for (int i = 0; i < 3; i++) {
				fields[i] = decode(tag, 3 + i * 30, 30, 0);
			}
			return true;
		} finally {
			StreamUtil.closeInputStream(in);
			ConnectionUtil.closeConnection(fc);
		}
	}

	private static String decode(byte[] b, int off, int len, int encoding) {
		int end = off + len;
		while (end > off && b[end - 1] == 0) {
			end--;
		}
		if (encoding == 1 || encoding == 2) {
			// UTF-16 with a byte order mark, or big-endian without one
			boolean big = encoding == 2;
			if (encoding == 1 && end - off >= 2) {
				big = b[off] == (byte) 0xfe;
				off += 2;
			}
			if ((end - off) % 2 == 1) {
				end++;
			}
			byte[] le = new byte[end - off];
			for (int i = 0; i + 1 < le.length; i += 2) {
				le[i] = b[off + i + (big ? 1 : 0)];
				le[i + 1] = b[off + i + (big ? 0 : 1)];
			}
			return StringCodec.decodeUtf16(le, 0, le.length);
		}
		byte[] text = new byte[end - off];
		System.arraycopy(b, off, text, 0, text.length);
		if (encoding == 3) {
			return StringCodec.decodeUtf8(text, 0, text.length);
		}
		return GbkDecoder.getInstance().convert(text);
	}

	private static int syncsafe(byte[] b, int off) {
		return ((b[off] & 0x7f) << 21) | ((b[off + 1] & 0x7f) << 14) | ((b[off + 2] & 0x7f) << 7) | (b[off + 3] & 0x7f);
	}
}
