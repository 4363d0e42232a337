/*
 * Persists settings held in MainCanvas's static DATA_ fields as one record in the record store
 * "JW", and offers instance helpers that work on record 1 of whichever store they last opened.
 * loadGame reads the record through loadRMS and assigns each field in the order getData writes
 * them; saveGame serializes through getData and writes through saveRMS. The instance methods share
 * the static store field, so openRecordStore or createRecordStore must run before the data
 * methods, and closeRecordStore releases it.
 */
package com.sonyericsson.kx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
* logic class of load the data(sometimes save also) from the platform
*/
public class record_ {

	/**
	 * Set by openRecordStore and createRecordStore and cleared by closeRecordStore; opening again
	 * replaces the reference without closing the previous store.
	 */
	static RecordStore store;
	static record_ record= new record_(); 

	public final static String RMS_NAME = "JW";
    
    public static boolean loadGame()
    {
    	// 装入数据
        DataInputStream dis_ = null;
        ByteArrayInputStream bais_ = null;
        byte[] buf=null;
        buf = loadRMS(RMS_NAME);
        if(buf==null)
            return false;

        bais_ = new ByteArrayInputStream(buf);
        dis_ = new DataInputStream(bais_);
        try
        {
            // Booleans are stored as ints with 0 meaning true, so a stored 1 reads back as false.
            MainCanvas.DATA_showDeclare= dis_.readInt()==0?true:false;
            MainCanvas.DATA_showDemo = dis_.readInt()==0?true:false;
            MainCanvas.DATA_showNotifyCharge= dis_.readInt()==0?true:false;
            MainCanvas.DATA_autoLogin = dis_.readInt()==0?true:false;
            MainCanvas.DATA_nAutoUpdateFrequency =dis_.readInt();
            MainCanvas.DATA_phoneSizeType =dis_.readInt();
            MainCanvas.DATA_autoRun =dis_.readInt();
            MainCanvas.DATA_username= dis_.readUTF();
            MainCanvas.DATA_lastname = dis_.readUTF();	
            MainCanvas.DATA_lastPhoneNum= dis_.readUTF();	
            MainCanvas.DATA_password = dis_.readUTF();
            MainCanvas.DATA_UID = dis_.readUTF();
            MainCanvas.DATA_verify = dis_.readUTF();
            MainCanvas.DATA_wapVerify = dis_.readUTF();
            MainCanvas.DATA_loginNum = dis_.readInt();
            MainCanvas.DATA_lastCheckUpdateTime = dis_.readLong();
            	
            // If the record is shorter than this layout, a read throws and false is returned, but
            // fields assigned before the failure keep their new values.
            return true;
        }
        catch(Exception e)
        {
            System.out.println("load game data error:" + e.toString());
        }
        return false;
    }
    
    /**
     * Returns true whatever happens in saveRMS, which swallows record store errors.
     */
    public static boolean saveGame()
    {
    	boolean bRet=false;
    	byte[] data = getData();
    	saveRMS(RMS_NAME,data); 
    	return true;
    }
    
    /**
     * Field order here must match the reads in loadGame exactly, since the record carries no field
     * names.
     */
    public static byte[] getData() {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            byte[] buf = null;
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeInt(MainCanvas.DATA_showDeclare ? 0 : 1);
            dos.writeInt(MainCanvas.DATA_showDemo ? 0 : 1);
            dos.writeInt(MainCanvas.DATA_showNotifyCharge ? 0 : 1);
            dos.writeInt(MainCanvas.DATA_autoLogin ? 0 : 1);
            dos.writeInt(MainCanvas.DATA_nAutoUpdateFrequency);
            dos.writeInt(MainCanvas.DATA_phoneSizeType);
            dos.writeInt(MainCanvas.DATA_autoRun);
            if (MainCanvas.DATA_username == null) {
                dos.writeUTF("");
            }
            else {
                dos.writeUTF(MainCanvas.DATA_username);
            }
            // These two strings skip the null-to-empty substitution used for the others, so a null
            // here makes writeUTF throw and getData return null.
            dos.writeUTF(MainCanvas.DATA_lastname);
            dos.writeUTF(MainCanvas.DATA_lastPhoneNum);
            if (MainCanvas.DATA_password == null) {
                dos.writeUTF("");
            }
            else {
                dos.writeUTF(MainCanvas.DATA_password);
            }
            if (MainCanvas.DATA_UID == null) {
                dos.writeUTF("");
            }
            else {
                dos.writeUTF(MainCanvas.DATA_UID);
            }
            if (MainCanvas.DATA_verify == null) {
                dos.writeUTF("");
            }
            else {
                dos.writeUTF(MainCanvas.DATA_verify);
            }
            if (MainCanvas.DATA_wapVerify == null) {
                dos.writeUTF("");
            }
            else {
                dos.writeUTF(MainCanvas.DATA_wapVerify);
            }
            dos.writeInt(MainCanvas.DATA_loginNum);
            dos.writeLong(MainCanvas.DATA_lastCheckUpdateTime);
            dos.flush();
            buf = baos.toByteArray();
            dos.close(); dos = null;
            baos.close(); baos = null;
            return buf;
        }
        catch (Exception e1) {
        }
        try {
            if (dos != null) {
                dos.close();
            }
            dos = null;
        }
        catch (Exception e) {
        }
        try {
            if (baos != null) {
                baos.close();
            }
            baos = null;
        }
        catch (Exception e) {
        }
        return null;
    }
    
	/**
	 * Returns false when no store is open or closing fails; the shared reference is cleared only
	 * after a successful close.
	 */
	public boolean closeRecordStore() {
		try {
			if (store == null)
				return false;
			store.closeRecordStore();
			store = null;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Opens without creating, so a missing store raises an exception and gives false.
	 */
	public boolean openRecordStore(String name) {
		try {
			store = RecordStore.openRecordStore(name, false);
		} catch (Exception e) {
			return false;
		}
		if (store == null)
			return false;
		return true;
	}

	/**
	 * Always returns true; an error such as a missing store, or one still open, is ignored.
	 */
	public boolean deleteRecordStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Opens with creation allowed, so an existing store is opened as it is, keeping its records.
	 */
	public boolean createRecordStore(String name) {
		try {
			store = RecordStore.openRecordStore(name, true);

		} catch (Exception e) {
			return false;
		}
		if (store == null)
			return false;
		return true;
	}

	/**
	 * Reads only record 1; a missing store or a read error gives null, and a zero-length record is
	 * also deleted before returning null.
	 */
	public byte[] readData() {
		byte[] temp = (byte[]) null;
		try {
			if (store == null)
				return null;
			temp = store.getRecord(1);
		} catch (Exception e) {
			return null;
		}
		if (temp == null || temp.length == 0) {
			deleteData();
			return null;
		}
		return temp;
	}

	public boolean deleteData() {
		try {
			if (store == null)
				return false;
			store.deleteRecord(1);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Adds the first record when the store is empty, otherwise overwrites record 1; on any
	 * exception, record 1 is deleted and false returned.
	 */
	public boolean addData(byte[] temp) {
		try {
			if (store == null)
				return false;
			if (temp == null)
				return false;
			if (store.getNumRecords() == 0)
				store.addRecord(temp, 0, temp.length);
			else
				store.setRecord(1, temp, 0, temp.length);
		} catch (Exception e) {
			deleteData();
			return false;
		}
		return true;
	}


    /**
     * 保存数据到RMS中
     *
     * @param name
     *            String
     * @param data
     *            byte[]
     */
    public static void saveRMS(String name, byte[] data) {
        // When the store has no records, an empty record is added first, which in a newly created
        // store gets ID 1, the ID setRecord writes; finally closes the store.
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() < 1)
                rs.addRecord(null, 0, 0);
            rs.setRecord(1, data, 0, data.length);
        }
        catch (RecordStoreException ex) {
        }
        finally {
            try {
                rs.closeRecordStore();
            }
            catch (RecordStoreNotOpenException ex1) {
            }
            catch (RecordStoreException ex1) {
            }
        }
    }

    /**
     * 从RMS中读取数据
     *
     * @param name
     *            String
     * @return byte[]
     */
    public static byte[] loadRMS(String name) {
        // A missing store throws RecordStoreNotFoundException, a RecordStoreException, and gives
        // null, as does an empty store; finally closes the store even after a return.
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, false);
            if (rs == null || rs.getNumRecords() < 1) {
                return null;
            }
            return rs.getRecord(1);
        }
        catch (RecordStoreException ex) {
            return null;
        }
        finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                }
                catch (RecordStoreNotOpenException ex1) {
                }
                catch (RecordStoreException ex1) {
                }
            }
        }
    }
}
