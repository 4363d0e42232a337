/*
 * Marks between application suites through a shared record store: open creates it with access for
 * any suite, destroy deletes it, and isExist checks from the other side by opening it under a
 * vendor and suite name.
 */
package com.sonyericsson.kx;

import com.sonyericsson.Log;

import javax.microedition.rms.RecordStore;

public class MainAppWatcher {	

	private final static String RS_NAME = "MainAppExists";
	private final static String VENDOR_NAME = "SonyEricsson";
	private static final String SUITE_NAME = "\u5f00\u5fc3\u7f51";

	public static boolean isExist() 
	{
		RecordStore rs;
		try 
		{
			// Any exception from opening counts as the store being absent.
			rs = RecordStore.openRecordStore(RS_NAME,VENDOR_NAME,SUITE_NAME);				
			if (rs == null) {		
				return false;
			}
		}catch (Exception e) {			
			return false;
		}
		return true;
	}
	
	public static void open() 
	{	
		try 
		{
			RecordStore rs;
			rs = RecordStore.openRecordStore(RS_NAME,true,RecordStore.AUTHMODE_ANY,true);
		    rs.closeRecordStore();			
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.error(e.toString());
		}		
	}	
	
	public static void destroy() 
	{
		try {
			RecordStore.deleteRecordStore(RS_NAME);
		} catch (Exception e) 
		{			
			Log.error(e.toString());
			
		}
	}	
	
}
