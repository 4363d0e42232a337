package com.jw.http;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain holder of public fields for one upload: streams, boundary, posted text, file name and
 * bytes.
 */
public class UploadData {
    public InputStream is;																// Input Stream
    public OutputStream os;																// Output Stream
    public String strBoundry;															// Boundry of Upload File
    public String strText;																// Text to be Posted
    public String strType;																// Data Type
    public String strFilename;															// Name of File
    public byte data[];																	// Data to be Posted
    public int nType;
}
