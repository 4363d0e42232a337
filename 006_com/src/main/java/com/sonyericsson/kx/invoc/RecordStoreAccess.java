/*
 * Wraps one MIDP RecordStore handle and treats it as a single-record store, where all reads,
 * writes and deletes target record id 1. Callers open or create a store first, use the data
 * methods, then close it. Failures come back as false or null rather than as exceptions.
 */
package com.sonyericsson.kx.invoc;

import javax.microedition.rms.RecordStore;

public class RecordStoreAccess
{

	RecordStore store;

	public RecordStoreAccess()
	{
	}

	public boolean closeRecordStore()
	{
		try
		{
			if (this.store == null)
				return false;
			this.store.closeRecordStore();
		}
		catch (Exception e)
		{
			return false;
		}
		// The handle is cleared only after a successful close; if closing throws, store keeps its
		// old reference.
		this.store = null;
		return true;
	}

	public boolean openRecordStore(String name)
	{
		try
		{
			// Passing false means the store must already exist; a missing store throws, and this
			// method then returns false.
			this.store = RecordStore.openRecordStore(name, false);
		}
		catch (Exception e)
		{
			return false;
		}
		if (this.store == null)
			return false;
		return true;
	}

	public boolean deleteRecordStore(String name)
	{
		try
		{
			RecordStore.deleteRecordStore(name);
		}
		catch (Exception e)
		{
			// a missing record store is not an error here
		}
		return true;
	}

	public boolean createRecordStore(String name)
	{
		try
		{
			this.store = RecordStore.openRecordStore(name, true);
		}
		catch (Exception e)
		{
			return false;
		}
		if (this.store == null)
			return false;
		return true;
	}

	public byte[] readData()
	{
		byte[] temp = null;
		try
		{
			if (this.store == null)
				return null;
			// Only record id 1 is read, and any other records are ignored.
			temp = this.store.getRecord(1);
		}
		catch (Exception e)
		{
			return null;
		}
		if (temp != null && temp.length != 0)
			return temp;
		// invalid RecordStore
		deleteData();
		return null;
	}

	public boolean deleteData()
	{
		try
		{
			if (this.store == null)
				return false;

			this.store.deleteRecord(1);
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

	public boolean addData(byte[] temp)
	{
		try
		{
			if (this.store == null)
				return false;
			if (temp == null)
				return false;
			// An empty store gets a new record through addRecord; otherwise record 1 is
			// overwritten in place with setRecord.
			if (this.store.getNumRecords() == 0)
				this.store.addRecord(temp, 0, temp.length);
			else
				this.store.setRecord(1, temp, 0, temp.length);
		}
		catch (Exception e)
		{
			// On any failure the existing record 1 is deleted, so a later readData finds no stale
			// value.
			deleteData();
			return false;
		}
		return true;
	}
}
