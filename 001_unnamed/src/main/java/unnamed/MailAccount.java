/*
 * Keeps the settings of one mail account and moves them in and out of a MailSummary. The
 * MailSummary constructor reads eight fields back, and toRecord writes those eight plus a sender
 * and a recipient string, each cut to about 64 characters. The enabled, security-mode and locked
 * states share the single flags byte through bit masks. Most members just read or write a field;
 * getPlainBodyText rewrites the stored body, and copy duplicates every field.
 */
package unnamed;

/**
 * 邮箱账号
 */
public final class MailAccount
{

    private int accountId;
    private byte protocol;
    /**
     * Bit 0 set means disabled, bits 1 to 3 (mask 0xe) hold the security mode, and bit 4 (0x10) is
     * the locked state.
     */
    private byte flags;
    private int pollInterval;
    private int syncMode;
    private PushMailConfig rules[];
    private String emailAddress;
    private String displayName;
    private String addressList;
    private String altAddressList;
    private String userName;
    private String password;
    private String host;
    private String storagePath;
    private String signature;
    private String bodyText;

    /**
     * emailAddress stays null, and accountId and pollInterval stay 0. flags is 1, so a new account
     * starts disabled. storagePath ends as "/phone/PushMail/" because the later assignment wins.
     */
    public MailAccount()
    {
        protocol = 0;
        displayName = "";
        addressList = "";
        altAddressList = "";
        userName = "";
        password = "";
        host = "";
        storagePath = "";
        rules = null;
        signature = "";
        bodyText = "";
        syncMode = 1;
        storagePath = "/phone/PushMail/";
        flags = 1;
    }

    /**
     * Reads message id, folder id, priority, status, size, timestamp, subject and path into
     * address, id, protocol, flags, poll interval, sync mode, host and storage path. Display name,
     * address lists, credentials, signature, body and rules keep their empty or null defaults.
     */
    public MailAccount(MailSummary mailsummary)
    {
        protocol = 0;
        displayName = "";
        addressList = "";
        altAddressList = "";
        userName = "";
        password = "";
        host = "";
        storagePath = "";
        rules = null;
        signature = "";
        bodyText = "";
        emailAddress = mailsummary.getMessageId();
        accountId = mailsummary.getFolderId();
        protocol = mailsummary.getPriority();
        flags = mailsummary.getStatus();
        pollInterval = mailsummary.getSize();
        syncMode = mailsummary.getTimestamp();
        host = mailsummary.getSubject();
        storagePath = mailsummary.getPath();
    }

    public final void setEmailAddress(String s)
    {
        emailAddress = s;
    }

    public final void setAccountId(int i)
    {
        accountId = i;
    }

    public final void setProtocol(byte byte0)
    {
        protocol = byte0;
    }

    public final void setPollInterval(int i)
    {
        pollInterval = i;
    }

    public final void setSyncMode(int i)
    {
        syncMode = i;
    }

    public final void setDisplayName(String s)
    {
        displayName = s;
    }

    public final void setAddressList(String s)
    {
        addressList = s;
    }

    public final void setAltAddressList(String s)
    {
        altAddressList = s;
    }

    public final void setUserName(String s)
    {
        userName = s;
    }

    public final void setPassword(String s)
    {
        password = s;
    }

    public final void setHost(String s)
    {
        host = s;
    }

    public final void setSignature(String s)
    {
        signature = s;
    }

    public final void setStoragePath(String s)
    {
        storagePath = s;
    }

    public final void setEnabled(boolean flag)
    {
        byte byte0 = flags;
        // True clears bit 0 and false sets it, because isEnabled treats a clear bit 0 as enabled.
        // For example, flags 0x11 with true gives 0x10.
        flags = (byte)(flag ? byte0 & 0xfffffffe : byte0 | 1);
    }

    public final void setSecurityMode(byte byte0)
    {
        // Clears bits 1 to 3 and ORs in the new mode, keeping bit 0 and bit 4. byte0 is not
        // masked, so it must use only bits within 0xe, or it will also change the enabled or
        // locked bits.
        flags = (byte)(flags & 0xfffffff1 | byte0);
    }

    public final void setBodyText(String s)
    {
        bodyText = s;
    }

    public final void setRules(PushMailConfig apushmailconfig[])
    {
        rules = apushmailconfig;
    }

    public final MailSummary toRecord()
    {
        MailSummary mailsummary = new MailSummary();
        mailsummary.setMessageId(emailAddress);
        mailsummary.setFolderId(accountId);
        mailsummary.setPriority(protocol);
        mailsummary.setStatus(flags);
        mailsummary.setSize(pollInterval);
        mailsummary.setTimestamp(syncMode);
        mailsummary.setSubject(host);
        // For example, a 70-character display name keeps only its first 64 characters.
        if(displayName != null && displayName.length() > 64)
            mailsummary.setSender(displayName.substring(0, 64));
        else
            mailsummary.setSender(displayName);
        String s = null;
        // Protocol codes 10, 11, 14, 15, 16 and 17 take recipients from altAddressList; every
        // other code uses addressList.
        if(protocol == 16 || protocol == 11 || protocol == 14 || protocol == 15 || protocol == 17 || protocol == 10 || protocol == 16)
            s = altAddressList;
        else
            s = addressList;
        if(s != null && s.trim().length() > 0)
        {
            // i counts the characters written so far, and j is what is left of the 64-character
            // budget. The loop stops when the items run out or fewer than two characters remain.
            int i = 0;
            int j = 64;
            StringBuffer stringbuffer = new StringBuffer();
            String as[] = TextUtils.splitTagList(s);
            if(as != null && as.length > 0)
                for(int k = 0; k < as.length && j > 1; j = 64 - i)
                    if(as[k].length() > j)
                    {
                        String s1 = as[k].substring(0, j);
                        if(as[k].startsWith("\""))
                        {
                            if(s1.indexOf("\"<") >= 0)
                            {
                                stringbuffer.append(s1);
                                stringbuffer.append(">");
                                i += s1.length() + 1;
                            } else
                            {
                                stringbuffer.append(s1.substring(0, s1.length() - 1));
                                stringbuffer.append("\"<>");
                                i += s1.length() + 2;
                            }
                        } else
                        if(as[k].startsWith("<"))
                        {
                            stringbuffer.append(s1);
                            stringbuffer.append(">");
                            i += s1.length() + 1;
                        }
                        stringbuffer.append(";");
                        i++;
                        k++;
                    } else
                    {
                        // An item that fits is copied whole and followed by ";", which costs its
                        // length plus one.
                        stringbuffer.append(as[k]);
                        i += as[k].length();
                        stringbuffer.append(";");
                        i++;
                        k++;
                    }

            // setRecipient is called only when at least one item was written.
            if(stringbuffer.length() > 0)
                mailsummary.setRecipient(stringbuffer.toString());
        }
        mailsummary.setPath(storagePath);
        return mailsummary;
    }

    public final String getEmailAddress()
    {
        return emailAddress;
    }

    public final int getAccountId()
    {
        return accountId;
    }

    public final byte getProtocol()
    {
        return protocol;
    }

    public final int getPollInterval()
    {
        return pollInterval;
    }

    public final int getSyncMode()
    {
        return syncMode;
    }

    public final String getDisplayName()
    {
        return displayName;
    }

    public final String getAddressList()
    {
        return addressList;
    }

    public final String getAltAddressList()
    {
        return altAddressList;
    }

    public final String getUserName()
    {
        return userName;
    }

    public final String getPassword()
    {
        return password;
    }

    public final String getHost()
    {
        return host;
    }

    public final String getSignature()
    {
        return signature;
    }

    public final String getStoragePath()
    {
        return storagePath;
    }

    public final boolean isEnabled()
    {
        // A default-constructed account, with flags 1, reports disabled.
        return (flags & 1) == 1 ? false : true;
    }

    public final byte getSecurityMode()
    {
        // Returns bits 1 to 3 in place, without shifting, in the same form setSecurityMode takes.
        return (byte)(flags & 0xe);
    }

    public final String getPlainBodyText()
    {
        // Replaces every "&nbsp;" with one space, working left to right and cutting off the
        // handled prefix each time. For example, "a&nbsp;&nbsp;b" gives "a  b". Returns null when
        // bodyText is null.
        String s = bodyText;
        String s1 = " ";
        String s2 = "&nbsp;";
        if(s != null && s2 != null && s1 != null)
        {
            StringBuffer stringbuffer = new StringBuffer("");
            int i = 0;
            String s4 = s;
            for(; (i = s4.indexOf(s2)) != -1; s4.indexOf(s2))
            {
                stringbuffer.append((new StringBuffer(String.valueOf(s4.substring(0, i)))).append(s1).toString());
                s4 = s4.substring(i + s2.length());
            }

            stringbuffer.append(s4);
            return stringbuffer.toString();
        } else
        {
            return null;
        }
    }

    public final PushMailConfig[] getRules()
    {
        return rules;
    }

    public final MailAccount copy()
    {
        // Copies field by field, but the copy shares the same rules array, so changes to its
        // elements show in both accounts.
        MailAccount mailaccount = new MailAccount();
        mailaccount.emailAddress = emailAddress;
        mailaccount.accountId = accountId;
        mailaccount.displayName = displayName;
        mailaccount.bodyText = bodyText;
        mailaccount.rules = rules;
        mailaccount.flags = flags;
        mailaccount.pollInterval = pollInterval;
        mailaccount.syncMode = syncMode;
        mailaccount.protocol = protocol;
        mailaccount.host = host;
        mailaccount.addressList = addressList;
        mailaccount.altAddressList = altAddressList;
        mailaccount.password = password;
        mailaccount.userName = userName;
        mailaccount.storagePath = storagePath;
        mailaccount.signature = signature;
        return mailaccount;
    }

    public final void setLocked(boolean flag)
    {
        // Sets or clears only bit 4, leaving the enabled and security bits as they are.
        flags = (byte)(flag ? flags | 0x10 : flags & 0xffffffef);
    }
}
