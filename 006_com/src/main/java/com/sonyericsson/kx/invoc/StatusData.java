/*
 * Plain holder for a named status entry with time, note and icon bytes.
 */
package com.sonyericsson.kx.invoc;

public class StatusData
{

	public String name;
	public String time;
	public String note;
	public byte[] iconData;
}
