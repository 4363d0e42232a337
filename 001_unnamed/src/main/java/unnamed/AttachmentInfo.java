/*
 * Holds a text and a flag byte; markFlagged sets or clears bits 0x1 and 0x4 together, so 0x02
 * becomes 0x07 when set.
 */
package unnamed;

public final class AttachmentInfo {

    private String text = null;
    private byte flag = 0;

    public final void setText(String text) {
        this.text = text;
    }

    public final void markFlagged(boolean flag) {
        this.flag = (byte) (flag ? (this.flag | 0x5) : (this.flag & ~0x5));
    }

    public final void setFlag(byte flag) {
        this.flag = flag;
    }

    public final String getText() {
        return this.text;
    }

    public final byte getFlag() {
        return this.flag;
    }
}
