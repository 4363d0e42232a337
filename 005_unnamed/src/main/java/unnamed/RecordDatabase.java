/*
 * Keeps a string-keyed map of byte arrays in memory and mirrors it into one MIDP RecordStore. The
 * constructor loads existing records, where each record holds a UTF key, a 4-byte length and the
 * value bytes. put, putInt, putString and remove change the map and call saveRecords, but
 * saveRecords only writes while flush has set batchFlushing, so changes reach storage only through
 * flush or clear. Each write deletes the whole store and rewrites every entry.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 记录存储
 */
public final class RecordDatabase {

	/** 存储名称 */
	private String storeName = "MusicBox";

	/** 记录 */
	private Hashtable records = new Hashtable();

	/**
	 * True only inside flush; it gates saveRecords.
	 */
	private boolean batchFlushing = false;

	public RecordDatabase(String storeName) {
		this.storeName = storeName;
		// A missing store is not created here, so the map starts empty.
		if (storeExists()) {
			try {
				loadRecords();
			} catch (RecordStoreException e) {
				DebugLog.log("[DataBase][read]" + e);
			}
		}
	}

	public final Enumeration keys() {
		return this.records.keys();
	}

	public final void clear() {
		this.records.clear();
		flush();
	}

	/** 记录大小 */
	public final int size() {
		return this.records.size();
	}

	/** 确认存储是否存在 */
	private boolean storeExists() {
		// listRecordStores gives null when the suite owns no stores, which is treated as not
		// found.
		String[] stores = RecordStore.listRecordStores();
		if (stores == null) {
			return false;
		}
		for (int i = 0; i < stores.length; i++) {
			if (this.storeName.equals(stores[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes every store this suite owns, logging and skipping any that fail; returns false only
	 * when there are none.
	 */
	public static boolean deleteAllStores() {
		String[] stores = RecordStore.listRecordStores();
		if (stores == null) {
			return false;
		}
		for (int i = 0; i < stores.length; i++) {
			try {
				RecordStore.deleteRecordStore(stores[i]);
			} catch (Exception e) {
				DebugLog.log("[DataBase][deleteRms]" + e + stores[i]);
			}
		}
		return true;
	}

	/** 添加一条（KEY-VALUE）记录 */
	public final void put(String key, byte[] value) {
		Object oldValue = this.records.put(key, value);//带synchronized
		// equals on arrays compares identity, so storing a new array with the same contents still
		// counts as a change.
		if ((oldValue == null) || (!oldValue.equals(value))) {//KEY不同或内容不同，就刷新数据库
			saveRecords();
		}
	}

	/** 设置一条（KEY-INT）记录 */
	public final void putInt(String key, int value) {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			// writeInt emits 4 big-endian bytes, e.g. 5 becomes 00 00 00 05.
			dos.writeInt(value);  //先将int值转化为字节
		} catch (IOException e) {
			DebugLog.log("[DataBase][set (String,int)]" + e);
		}
		put(key, bas.toByteArray());
		StreamUtil.closeOutputStream(dos);
		StreamUtil.closeOutputStream(bas);
	}

	/** 设置一条（KEY-String）记录 */
	public final void putString(String key, String value) {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeUTF(value);
		} catch (IOException e) {
			DebugLog.log("[DataBase][set (String,int)]" + e);
		}
		put(key, bas.toByteArray());
		StreamUtil.closeOutputStream(dos);
		StreamUtil.closeOutputStream(bas);
	}

	/** 移除 */
	public final void remove(String key) {
		if (this.records.remove(key) != null) {
			saveRecords();
		}
	}

	public final byte[] getBytes(String key) {
		byte[] result = null;
		result = (byte[]) this.records.get(key);//可能没有这个key返回null
		return result;
	}

	/** 获取int值 */
	public final int getInt(String key) {
		// -1 also means not found: a missing key gives a null array, and the exception from the
		// stream constructor is caught, so a stored -1 looks the same.
		int result = -1;//不存在返-1

		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		byte[] data = (byte[]) this.records.get(key);
		try {
			bis = new ByteArrayInputStream(data);
			dis = new DataInputStream(bis);
			result = dis.readInt();
		} catch (Exception e) {
			DebugLog.log("[DataBase]" + this.storeName + "[getAsInt]" + key + e);
			return result;
		} finally {
			StreamUtil.closeInputStream(dis);
			StreamUtil.closeInputStream(bis);
		}
		return result;
	}

	/** 获取String value */
	public final String getString(String key) {
		// As with getInt, a missing key ends in the catch and returns null.
		String result = null;
		byte[] data = (byte[]) this.records.get(key);
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		try {
			bis = new ByteArrayInputStream(data);
			dis = new DataInputStream(bis);
			result = dis.readUTF();
		} catch (Exception e) {
			DebugLog.log("[DataBase]" + this.storeName + "[getAsInt]" + key + e);
			return result;
		} finally {
			StreamUtil.closeInputStream(dis);
			StreamUtil.closeInputStream(bis);
		}
		return result;
	}

	/** 加载记录 */
	private void loadRecords() throws RecordStoreException {

		RecordStore store = RecordStore.openRecordStore(storeName, true);
		try {
			// With no filter or comparator, records come in store order, and a later record with a
			// duplicate key overwrites an earlier one in the map.
			RecordEnumeration renum = store.enumerateRecords(null, null, false);
			while (renum.hasNextElement()) {
				byte[] data = renum.nextRecord();
				parseRecord(data);
			}
		} finally {
			store.closeRecordStore();
		}
	}

	private void parseRecord(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			String key = dis.readUTF();
			int len = dis.readInt();
			byte value[] = new byte[len];
			dis.readFully(value);
			records.put(key, value);
		} catch (IOException e) {
			DebugLog.log("[DataBase][parseRecord]Bad record in " + this.storeName + "." + e);
		} finally {
			StreamUtil.closeInputStream(dis);
			StreamUtil.closeInputStream(bis);
		}
	}

	/** 写入记录表 */
	private synchronized void saveRecords() {
		// Outside flush this returns at once, so single puts only change memory.
		if (!batchFlushing) {
			return;  //非批量写入模式
		}
		try {
			if (storeExists()) {
				// The store is dropped and rebuilt from the map, so removed keys vanish from
				// storage; a failed delete is logged and the rewrite still goes on.
				RecordStore.deleteRecordStore(this.storeName);
			}
		} catch (Exception e) {
			DebugLog.log("[DataBase][write]" + e);
		}
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(this.storeName, true);
			Enumeration e = records.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();  //nextElement返回对象，强转为字符串
				byte[] value = (byte[]) records.get(key);
				try {
					byte[] data = formatRecord(key, value);
					store.addRecord(data, 0, data.length);	
				} catch (IOException e2) {
					DebugLog.log("[DataBase]writeError packing in " + this.storeName
							+ " : " + key + " -> " + value + e2);
				}
			}
		} catch (Exception e) {
			DebugLog.log("[DataBase]write" + e);
		} finally {
			// If opening failed, store is null; the catch inside closeStore logs that case instead
			// of throwing.
			closeStore(store);
		}
	}

	/** 保存记录 */
	public final synchronized void flush() {
		// Raising the flag around saveRecords is the only path to a write; both methods lock the
		// same monitor.
		this.batchFlushing = true;
		saveRecords();
		this.batchFlushing = false;
	}

	/**
	 * Layout: 2-byte UTF length, key bytes, 4-byte value length, value; e.g. key "ab" with 3 value
	 * bytes gives 2 + 2 + 4 + 3 = 11 bytes.
	 */
	private static byte[] formatRecord(String key, byte[] value) throws IOException {// 序列化
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		dos.writeUTF(key);//写入键
		dos.writeInt(value.length);//写入int4个字节
		dos.write(value, 0, value.length);//写入数据
		byte[] bytes = bas.toByteArray();
		StreamUtil.closeOutputStream(dos);
		StreamUtil.closeOutputStream(bas);
		return bytes;//该字节序列被写入RecordsStore
	}

	/** 关闭存储 */
	private static boolean closeStore(RecordStore store) {
		try {
			store.closeRecordStore();
			return true;
		} catch (Exception e) {
			DebugLog.log("[DataBase][closeRecordStore]" + store);
			return false;
		}
	}
}
