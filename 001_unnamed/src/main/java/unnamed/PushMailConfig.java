/*
 * Holds one push mail attachment rule: strings for the account, server, user, subject, sender and
 * folder, a port, and a flags byte. Bit 0 of the flags drives isEnabled, and bits 1-2 hold the
 * mode.
 */
package unnamed;

public final class PushMailConfig {
    private String account;
    private String server;
    private String user;
    private int port;
    private String subject;
    private String sender;
    // bit 0: marker checked by isEnabled(); bits 1-2: mode
    private byte flags;
    private PushMailConfig parent;
    private String folder;

    public PushMailConfig() {
        this.account = "";
        this.server = "";
        this.user = "";
        this.subject = "";
        this.sender = "";
        this.parent = null;
        this.folder = "";
        // New rules start with flags 1, so isEnabled reports false and the mode is 0; the folder
        // is then set to "/phone/PushMail/".
        this.flags = 1;
        this.folder = "/phone/PushMail/";
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final void setServer(String server) {
        this.server = server;
    }

    public final void setUser(String user) {
        this.user = user;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setSender(String sender) {
        this.sender = sender;
    }

    // The argument is ignored; bit 0 is always set
    public final void enable(boolean enabled) {
        this.flags |= 1;
    }

    public final void setMode(byte mode) {
        // 249 masks out bits 1-2 before the mode is ORed in, so the mode is passed as its raw bit
        // value. For example, flags 5 with setMode(0) becomes 1.
        this.flags = (byte)(this.flags & 249 | mode);
    }

    public final void setFolder(String folder) {
        this.folder = folder;
    }

    public final void setFlags(byte flags) {
        this.flags = flags;
    }

    public final String getAccount() {
        return this.account;
    }

    public final String getServer() {
        return this.server;
    }

    public final String getUser() {
        return this.user;
    }

    public final int getPort() {
        return this.port;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final String getSender() {
        return this.sender;
    }

    /**
     * Returns true only while bit 0 is clear.
     */
    public final boolean isEnabled() {
        if ((this.flags & 1) == 1) {
            return false;
        } else {
            return true;
        }
    }

    public final byte getMode() {
        // Yields 0, 2, 4 or 6, the mode bits in place and not shifted.
        return (byte)(this.flags & 6);
    }

    public final String getFolder() {
        return this.folder;
    }

    public final byte getFlags() {
        return this.flags;
    }
}
