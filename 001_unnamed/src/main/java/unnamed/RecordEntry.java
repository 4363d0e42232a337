/*
 * Holds one record as a label, a detail text, a kind byte and a timestamp, each read and written
 * only through its own getter and setter, with no checks on the values.
 */
package unnamed;

public final class RecordEntry {
    private String label;
    private String detail;
    private byte kind;
    private long timestamp;
    /**
     * Suggested values for kind; setKind accepts any byte.
     */
    public static byte TYPE_FIRST = 0;
    public static byte TYPE_SECOND = 1;

    public final String getLabel() {
        return this.label;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
