/*
 * Holds one mail entry as plain fields. MailCodec's list encoding carries every field except
 * messageId and extra, so those two come back null after a round trip. Bit 0 of the status byte
 * decides isActive and is cleared by markRead.
 */
package unnamed;

public final class MailSummary {

    private String messageId;
    private int folderId;
    private byte priority;
    private byte status;
    private int size;
    private int timestamp;
    private String sender;
    private String recipient;
    private String subject;
    private String path;
    private String extra;

    /**
     * The later path assignment wins, leaving "/phone/PushMail/". Status starts at 1, so a new
     * entry reports isActive false, and timestamp starts at 1.
     */
    public MailSummary() {
        this.priority = 0;
        this.sender = "";
        this.recipient = "";
        this.subject = "";
        this.path = "";
        this.extra = null;
        this.timestamp = 1;
        this.path = "/phone/PushMail/";
        this.status = 1;
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public final void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public final void setPriority(byte priority) {
        this.priority = priority;
    }

    /**
     * Clears bit 0 of status, so 0x03 becomes 0x02 and isActive then returns true.
     */
    public final void markRead(boolean read) {
        this.status &= 0xFE;
    }

    public final void setStatus(byte status) {
        this.status = status;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setTimestamp(int time) {
        this.timestamp = time;
    }

    public final void setSender(String sender) {
        this.sender = sender;
    }

    public final void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getMessageId() {
        return this.messageId;
    }

    public final int getFolderId() {
        return this.folderId;
    }

    public final byte getPriority() {
        return this.priority;
    }

    /**
     * Returns true only when bit 0 of status is clear: status 1 gives false, and status 2 gives
     * true.
     */
    public final boolean isActive() {
        if ((this.status & 0x1) == 0x1) {
            return false;
        }
        return true;
    }

    public final byte getStatus() {
        return this.status;
    }

    public final int getSize() {
        return this.size;
    }

    public final int getTimestamp() {
        return this.timestamp;
    }

    public final String getSender() {
        return this.sender;
    }

    public final String getRecipient() {
        return this.recipient;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getExtra() {
        return this.extra;
    }
}
