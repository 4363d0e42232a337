/*
 * Turns settings and small payloads into byte arrays with DataOutputStream and parses them back
 * with DataInputStream, and keeps the login settings as one buffer in the record store named
 * "test". readConfig and writeConfig open or recreate that store through a shared helper, move one
 * buffer and close it again; the getData overloads build buffers and the matching readers parse
 * them. Each reader must consume fields in exactly the order its writer produced them. Stream
 * exceptions are caught, and failure shows up as a false or null return.
 */
package com.sonyericsson.kx.invoc;

import com.sonyericsson.kx.KxMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Serialization and record store access for login data (equal to LoginData class)
 */
public class LoginDataAccess {

    /**
     * Shared by loginDataExists, readConfig and writeConfig; each opens the "test" store through
     * it and, after a successful open, closes it before returning.
     */
    static RecordStoreAccess store = new RecordStoreAccess();

    /**
     * have the data or not;
     */
    public static boolean loginDataExists() {
        // Existence is judged only by whether the helper can open "test"; the store is closed at
        // once and its contents are not read.
        boolean bRet = false;
        bRet = store.openRecordStore("test");

        if (!bRet)
            return false;

        store.closeRecordStore();
        return true;
    }
    

    /**
     * read the configuration
     */
    public static boolean readConfig(LoginData data) {
        if (!store.openRecordStore("test"))
            return false;

        byte[] buf = store.readData();

        // With no buffer, the record is deleted and the store closed before returning false; the
        // caller's object keeps its previous values.
        if (buf == null) {
            store.deleteData();
            store.closeRecordStore();
            return false;
        }
        store.closeRecordStore();

        // Parsing runs after the store is closed; an unparsable buffer or a wrong marker gives
        // null and false, again leaving the caller's object untouched.
        LoginData dataA = getData(buf);

        if (dataA == null)
            return false;

        // Values are copied into the caller's instance rather than replacing it, so the caller
        // sees them through the reference it passed in.
        data.strLogin = dataA.strLogin;
        data.strPassword = dataA.strPassword;
        data.bStorePassword = dataA.bStorePassword;
        data.nAutoUpdateFrequency = dataA.nAutoUpdateFrequency;
        data.bNetPrompt = dataA.bNetPrompt;
        data.autorun = dataA.autorun;
        data.strMagic = dataA.strMagic;
        
        return true;
    }

    /**
     * write the configuration
     * 
     * @param login
     * @return
     */
    public static boolean writeConfig(LoginData login) {
    	// strMagic is not passed on, because the writer always stores the fixed marker.
    	return writeConfig(login.strLogin, login.strPassword, login.bStorePassword,
        		login.nAutoUpdateFrequency, login.bNetPrompt, login.autorun);
    }
    
    /**
     * write the configuration
     */
    private static boolean writeConfig(String strLogin, String strPassword,
    		boolean bStorePassword, int nAutoUpdateFrequency, boolean bPrompt, boolean autorun) {
        
    	// The delete result is ignored; only a failure to create the store afterwards aborts the
    	// write with false.
    	store.deleteRecordStore("test");
    	if (!store.createRecordStore("test"))
            return false;

        store.deleteData();

        boolean bRet = store.addData(getData(strLogin, strPassword,
        		bStorePassword, nAutoUpdateFrequency, bPrompt, autorun));

        if (!bRet)
            store.deleteData();

        store.closeRecordStore();

        return bRet;
    }


	/**
	 * Parses the layout of the six-argument writer: login and password as writeUTF strings,
	 * store-password flag, update frequency int, prompt flag, autorun flag, then the marker
	 * string. Any read error, such as EOFException on a truncated buffer, closes the streams and
	 * returns null.
	 */
	public static LoginData getData(byte[] buf)
	{
	    ByteArrayInputStream bais = null;
	    DataInputStream dis = null;
	    LoginData data = null;
	
	    try
	    {
	        data = new LoginData();
	        bais = new ByteArrayInputStream(buf);
	        dis = new DataInputStream(bais);
	        data.strLogin = dis.readUTF();
	        data.strPassword = dis.readUTF();
	        data.bStorePassword = dis.readBoolean();
	        data.nAutoUpdateFrequency = dis.readInt();
	        data.bNetPrompt = dis.readBoolean();
	        data.autorun = dis.readBoolean();
	        data.strMagic = dis.readUTF();
	
	        dis.close();
	        bais.close();
	        dis = null;
	        bais = null;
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
	
	    // reject data without the expected magic marker
	    if ((data.strMagic != null)
	            && (data.strMagic.compareTo("JW_MAGIC") != 0))
	    {
	        // A buffer that parses but whose last string is not exactly "JW_MAGIC" also yields
	        // null.
	        data = null;
	    }
	
	    return data;
	}

	/**
	* write the login settings followed by the magic marker;
	*/
	public static byte[] getData(String strLogin, String strPassword,
		boolean bStorePassword, int nAutoUpdateFrequency, boolean bPrompt, boolean autorun)
	{
		// A null login or password is written as an empty string, so it reads back as "". Example:
		// login "ab" with password "" gives 4 + 2 + 1 + 4 + 1 + 1 + 10 = 23 bytes, the marker
		// taking 2 length bytes plus 8 characters.
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try
		{
			byte[] buf = null;
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			if (strLogin == null)
			    dos.writeUTF("");
			else
			    dos.writeUTF(strLogin);
			
			if (strPassword == null)
			    dos.writeUTF("");
			else
			    dos.writeUTF(strPassword);
			
			dos.writeBoolean(bStorePassword);
			dos.writeInt(nAutoUpdateFrequency);
			dos.writeBoolean(bPrompt);
			dos.writeBoolean(autorun);
			dos.writeUTF("JW_MAGIC");
			
			dos.flush();
			buf = baos.toByteArray();
			dos.close();
			dos = null;
			baos.close();
			baos = null;
			return buf;
		}
		catch (Exception e1)
		{
		}
		
		// Reached only after an exception, for instance writeUTF refusing a string whose encoding
		// exceeds 65535 bytes; the streams are closed and null returned.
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
	
	
	/**
	 * Keeps the five-argument form by writing autorun as false.
	 */
	public static byte[] getData(String strLogin, String strPassword,
		boolean bStorePassword, int nAutoUpdateFrequency, boolean bPrompt)
	{
		return getData(strLogin, strPassword,
			bStorePassword, nAutoUpdateFrequency, bPrompt, false);
	}

	/**
	 * Writes the element count as an int, then each element; a null or empty array becomes the
	 * single count -1. Example: {7, 9} gives 12 bytes holding 2, 7 and 9.
	 */
	public static byte[] getData(int[] data)
	{
		byte[] result = (byte[]) null;

		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		int len = 0;

		try
		{
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			if ((data == null) || (data.length < 1))
				dos.writeInt(-1);
			else
			{
				len = data.length;
				dos.writeInt(len);
				for (int i = 0; i < len; i++)
					dos.writeInt(data[i]);
			}
			dos.flush();
			result = bos.toByteArray();
		}
		catch (Exception e)
		{
		}
		finally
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
				if (bos != null)
					bos.close();
				bos = null;
			}
			catch (Exception e)
			{
			}
		}

		return result;
	}

	/**
	 * Reverses getData(int[]): a count of -1 gives null, so an empty array comes back as null. A
	 * truncated buffer, or a negative count other than -1, throws inside the try and also ends in
	 * null; finally closes both streams even after the early returns.
	 */
	public static int[] getIntArray(byte[] data)
	{
		if (data == null)
			return null;

		int[] result = (int[]) null;
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		int len = 0;
		
		try
		{
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			len = dis.readInt();
			if (len == -1)
				return null;

			result = new int[len];
			for (int i = 0; i < len; i++)
				result[i] = dis.readInt();
			
			return result;
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			try
			{
				if (bais != null)
					bais.close();
				bais = null;
			}
			catch (Exception e)
			{
			}
			
			try
			{
				if (dis != null)
					dis.close();
				dis = null;
			}
			catch (Exception e)
			{
			}
		}
		
		return null;
	}
	
	/**
	 * Writes the count, then each string with writeUTF, with nulls as empty strings; a null array
	 * returns null at once, though finally still closes the streams.
	 */
	public static byte[] getData(String[] str)
	{
		byte[] result = (byte[]) null;
		
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		int len = 0;
		
		try
		{
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			if (str == null)
				return null;

			len = str.length;
				
			dos.writeInt(len);

			for (int i = 0; i < len; i++)
			{
				if (str[i] == null)
					dos.writeUTF("");
				else
					dos.writeUTF(str[i]);
			}
				
			dos.flush();
			result = bos.toByteArray();
		}
		catch (Exception e)
		{
		}
		finally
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
				if (bos != null)
					bos.close();
				bos = null;
			}
			catch (Exception e)
			{
			}
		}
		
		return result;
	}
	
	/**
	* read string data array from the source;
	*/
	public static String[] getString(byte[] data)
	{
		// A count of zero or below leaves the result null, so an empty array from
		// getData(String[]) reads back as null; a short buffer throws and also gives null.
		if (data == null)
			return null;
		
		String[] result = (String[]) null;
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		int len = 0;
		
		try
		{
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			len = dis.readInt();
			
			if (len > 0)
			{
				result = new String[len];
				for (int i = 0; i < len; i++)
					result[i] = dis.readUTF();
			}
			
			return result;
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			try
			{
				if (bais != null)
					bais.close();
				bais = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (dis != null)
					dis.close();
				dis = null;
			}
			catch (Exception e)
			{
			}
		}
		
		return null;
	}
	
	/**
	* write strings and image bytes into a byte array;
	*/
	public static byte[] getData(String name, String note,
		String time, byte[] imgdata)
	{
		// Layout: name, note and time as writeUTF strings, then the image length and bytes, or -1
		// with no bytes for a null image. A failure is only logged when KxMIDlet.Debug is set and
		// leaves the result null.
		if (KxMIDlet.Debug) System.out.println("start getData");
		
		byte[] result = (byte[]) null;
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		int size = 0;
		
		try
		{
		    bos = new ByteArrayOutputStream();
		    dos = new DataOutputStream(bos);
		    if (name == null)
		        dos.writeUTF("");
		    else
		        dos.writeUTF(name);
		    
		    if (note == null)
		        dos.writeUTF("");
		    else
		        dos.writeUTF(note);
		    
		    if (time == null)
		        dos.writeUTF("");
		    else
		        dos.writeUTF(time);
		    
		    if (imgdata == null)
		        dos.writeInt(-1);
		    else
		    {
		        size = imgdata.length;
		        dos.writeInt(size);
		        dos.write(imgdata);
		    }
		    
		    dos.flush();
		    result = bos.toByteArray();
		}
		catch (Exception e)
		{
			
			if (KxMIDlet.Debug) System.out.println("there is error when getData:" + e.toString());
		}
		finally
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
				if (bos != null)
					bos.close();
				bos = null;
			}
			catch (Exception e)
			{
			}
		}
		
		return result;
	}
	
	/**
	* write a string and image bytes into a byte array;
	*/
	public static byte[] getData(String str, byte[] imgdata)
	{
		// Layout: one writeUTF string, then the image length and bytes, or -1 for a null image;
		// getStringImage reads this layout. Example: "ab" with 3 image bytes gives 4 + 4 + 3 = 11
		// bytes.
		if (imgdata == null)
			System.out.println("getData:,str:" + str + ",imagedata length:" + imgdata);
		else
			System.out.println("getData:,str:" + str + ",imagedata length:" + imgdata.length);

		byte[] result = (byte[]) null;
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		int size = 0;
		
		try
		{
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			if (str == null)
				dos.writeUTF("");
			else
				dos.writeUTF(str);
			
			if (imgdata == null)
				dos.writeInt(-1);
			else
			{
				size = imgdata.length;
				dos.writeInt(size);
				dos.write(imgdata);
			}
			
			dos.flush();
			result = bos.toByteArray();
			System.out.println("getData:result length:" + result.length);
		}
		catch (Exception e)
		{
			System.out.println("getData error:" + e.toString());
		}
		finally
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
				if (bos != null)
					bos.close();
				bos = null;
			}
			catch (Exception e)
			{
			}
		}
		
		return result;
	}
	
	/**
     * 读取出来状态的数据
     */
	public static StatusData getStringImage(byte[] data)
	{
		// Parses the getData(String, byte[]) layout into a new StatusData: the string goes to
		// note, and a length of -1 leaves iconData null.
		if (data == null)
			return null;

		StatusData result = null;
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		int len = 0;
		
		try
		{
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			result = new StatusData();    
			result.note = dis.readUTF();
			len = dis.readInt();
			if (len == -1)
				result.iconData = null;
			else
			{
				result.iconData = new byte[len];
				// A single read fills the array; if the buffer holds fewer than len bytes, the
				// remaining entries stay zero rather than failing. A negative length other than -1
				// throws and returns null.
				dis.read(result.iconData);
			}
			
			return result;
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			try
			{
				if (bais != null)
					bais.close();
				bais = null;
			}
			catch (Exception e)
			{
			}
			
			try
			{
				if (dis != null)
					dis.close();
				dis = null;
			}
			catch (Exception e)
			{
			}
		}
		
		return null;
	}

}
