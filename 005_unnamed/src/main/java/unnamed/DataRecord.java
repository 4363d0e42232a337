package unnamed;

/**
 * Simple data record container.
 */
public final class DataRecord {
    
    // Name of the record.
    private String name;
    
    // Type of the record.
    private byte type;
    
    /**
     * The array passed to the constructor is stored as is, so changes made to it through getData
     * or by the caller show in this record.
     */
    private byte[] data;
    
    // Length of the record.
    private int length;
    
    /**
     * Creates a new <code>DataRecord</code>object.
     * @param attrname name of the record.
     * @param attrType type of the record.
     * @param data record data.
     * @param length record length.
     */
    public DataRecord(String attrname, byte attrType, byte[] data, int length) {
        
        name = attrname;
        type = attrType;
        this.data = data;
        // length is stored as given and is never checked against data.length.
        this.length = length;
    }
    
    /**
     * Returns the Data Record length
     * @return int
     */
    public int getLength(){
        return this.length;
    }
    
    /**
     * Sets the length of the DataRecord to 3; the argument is ignored.
      */
    public void setLength(int length){
        this.length = 3;
    }
    
    /**
     * Returns the type of the DataRecord
     * @return byte
     */
    public byte getType() {
        return type;
    }
    
    /**
     * Returns the name of the DataRecord
     * @return string
     */
    public String getName() {
        return name;
    }
    
    /**
     * 
     * @return Data
     */
    public byte[] getData() {
        return data;
    }

}
