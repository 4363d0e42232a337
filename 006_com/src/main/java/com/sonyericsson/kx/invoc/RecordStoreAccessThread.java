/*
 * Saves login and session data to storage on a background thread instead of the caller's thread.
 * writeLogin and writeSession append items to a shared Vector and notify the thread. run waits,
 * then drains the queue in order under the object's monitor, passing each item to its access
 * class. The thread starts in the constructor, and close clears the run flag and keeps notifying
 * until run finishes.
 */
package com.sonyericsson.kx.invoc;

import com.sonyericsson.kx.KxMIDlet;

import java.util.Vector;

public class RecordStoreAccessThread extends Thread
{

	boolean bRun = true;
	boolean bRunning = false;
	KxMIDlet midlet;

	public RecordStoreAccessThread(KxMIDlet mid)
	{
		this.midlet = mid;
		this.bRun = true;
		start();
	}

	public void close()
	{
		this.bRun = false;
		// Notifies every 100 ms because run may be blocked in wait; the loop ends once run clears
		// bRunning after leaving its loop.
		while (this.bRunning)
		{
			synchronized (this)
			{
				notify();
			}
			try
			{
				Thread.sleep(100);
			}
			catch (Exception ex)
			{
			}
		}
	}

	public void writeLogin(LoginData login)
	{
		synchronized (this)
		{
			this.data.addElement(login);
			notify();
		}
	}

	public void writeSession(SessionData sess)
	{
		synchronized (this)
		{
			this.data.addElement(sess);
			notify();
		}
	}

	/**
	 * Pending LoginData and SessionData items, guarded by this object's monitor; run discards
	 * anything else.
	 */
	Vector data = new Vector();

	public void run()
	{
		bRunning = true;
		this.bRun = true;
		while (this.bRun)
		{
			try
			{
				System.out.println("RecordStore thread wait...");

				synchronized (this)
				{
					wait();
				}

				System.out.println("RecordStore thread awake...");

				synchronized (this)
				{
					while (data.size() > 0)
					{
						Object o = data.elementAt(0);
						if (o instanceof LoginData)
						{
							System.out.println("Write login ...");
							LoginData loginData = (LoginData) o;
							LoginDataAccess.writeConfig(loginData);
							data.removeElementAt(0);
						}
						else if (o instanceof SessionData)
						{
							System.out.println("Write session ...");
							SessionData sessionData = (SessionData) o;
							// Only uid, verify and wapVerify are passed, because the writer
							// appends the marker string itself.
							SessionDataAccess.writeConfig(sessionData.strUid, sessionData.strVerify, sessionData.strWapVerify);
							data.removeElementAt(0);
						}
						else
						{
							data.removeElementAt(0);
						}

					}
				}
			}
			catch (Exception ex)
			{
			}
		}
		bRunning = false;
	}
}
