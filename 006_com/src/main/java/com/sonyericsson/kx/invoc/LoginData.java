/*
 * Plain holder for the login settings that LoginDataAccess writes to and reads back from record
 * store data.
 */
package com.sonyericsson.kx.invoc;

public class LoginData
{
    public String strLogin      = "";
    public String strPassword   = "";
    public boolean bStorePassword= false;
    public int     nAutoUpdateFrequency = 60*60*24;
    public boolean bNetPrompt = true;
    public boolean autorun = false;

    public String strMagic      = "";
}
