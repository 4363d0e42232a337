/*
 * Holds the session identity strings that are read from or written to storage.
 */
package com.sonyericsson.kx.invoc;

public class SessionData
{

	public String strUid = "";
	public String strVerify = "";
	public String strWapVerify = "";
	public String strMagic = "";

	public SessionData()
	{
	}

}
