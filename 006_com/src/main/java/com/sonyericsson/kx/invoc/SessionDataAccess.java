/*
 * Persists one SessionData in a record store named SESSION, as a single record of four UTF
 * strings: uid, verify, wapVerify and a fixed marker. writeConfig replaces the whole store each
 * time. readConfig opens it, reads record 1, decodes and checks it, and copies the fields into the
 * caller's object. All methods share one static RecordStoreAccess handle.
 */
package com.sonyericsson.kx.invoc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SessionDataAccess
{

	static RecordStoreAccess store = new RecordStoreAccess();

	public static boolean sessionDataExists()
	{
		// Existence is tested by opening without create, and the store is closed again at once.
		boolean bRet = store.openRecordStore("SESSION");
		if (!bRet)
			return false;
		store.closeRecordStore();
		return true;
	}

	public static boolean readConfig(SessionData data)
	{
		if (!store.openRecordStore("SESSION"))
			return false;
		byte[] buf = store.readData();
		if (buf == null)
		{
			// An empty or unreadable record makes the store useless, so it is closed and deleted.
			store.closeRecordStore();
			store.deleteRecordStore("SESSION");
			return false;
		}
		store.closeRecordStore();
		// Returns false without touching data when decoding or the marker check fails.
		SessionData dataA = getData(buf);
		if (dataA == null)
			return false;
		data.strUid = dataA.strUid;
		data.strVerify = dataA.strVerify;
		data.strWapVerify = dataA.strWapVerify;
		data.strMagic = dataA.strMagic;
		return true;
	}

	public static boolean writeConfig(String uid, String verify, String wapVerify)
	{
		boolean bRet = false;
		// Deleting first means the new store holds only the fresh record, which addData adds with
		// addRecord because the store is empty.
		store.deleteRecordStore("SESSION");
		if (!store.createRecordStore("SESSION"))
			return false;
		store.deleteData();
		// If encoding fails, getData returns null and addData reports false.
		bRet = store.addData(getData(uid, verify, wapVerify));
		if (!bRet)
		{
			store.deleteData();
		}
		store.closeRecordStore();
		return bRet;

	}

	public static SessionData getData(byte[] buf)
	{
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		SessionData data = null;
		try
		{
			data = new SessionData();
			bais = new ByteArrayInputStream(buf);
			dis = new DataInputStream(bais);
			data.strUid = dis.readUTF();
			data.strVerify = dis.readUTF();
			data.strWapVerify = dis.readUTF();
			data.strMagic = dis.readUTF();
			dis.close();
			bais.close();
			bais = null;
			dis = null;
		}
		catch (Exception e1)
		{
			try
			{
				if (dis != null)
					dis.close();
				dis = null;
			}
			catch (Exception e)
			{
			}
			try
			{
				if (bais != null)
					bais.close();
				bais = null;
			}
			catch (Exception e)
			{
			}
			data = null;
			return data;
		}
		// The fourth string must equal JW_MAGIC exactly; any other value rejects the whole buffer.
		if (data.strMagic == null || data.strMagic.compareTo("JW_MAGIC") != 0)
		{
			data = null;
			return data;
		}
		return data;
	}

	public static byte[] getData(String uid, String verify, String wapVerify)
	{
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// Nulls are written as empty strings because writeUTF cannot encode null.
			if (uid == null)
				dos.writeUTF("");
			else
				dos.writeUTF(uid);
			if (verify == null)
				dos.writeUTF("");
			else
				dos.writeUTF(verify);
			if (wapVerify == null)
				dos.writeUTF("");
			else
				dos.writeUTF(wapVerify);
			dos.writeUTF("JW_MAGIC");
			dos.flush();
			byte[] buf = baos.toByteArray();
			dos.close();
			dos = null;
			baos.close();
			baos = null;
			return buf;
		}
		catch (Exception e1)
		{
			try
			{
				if (dos != null)
					dos.close();
				dos = null;
			}
			catch (Exception e)
			{
			}
			try
			{
				if (baos != null)
					baos.close();
				baos = null;
			}
			catch (Exception e)
			{
			}
			return null;
		}
	}
}
