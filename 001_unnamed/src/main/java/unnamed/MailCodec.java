/*
 * Converts the mail client's records to and from byte arrays for storage. Most encoder and parser
 * pairs use DataOutputStream and DataInputStream, so each parse method must read the same fields,
 * types and order its encoder writes. The mail body uses its own layout instead: presence flags,
 * two-byte lengths and text converted by PushMailClient.encodeUtf16Le and decodeUtf16Le. On an
 * exception the encoders and parsers return null, and decodeMailParts returns -1. serialize and
 * deserialize dispatch by runtime type or by a string key, and loadMail connects the body and rule
 * decoders to files read through FileManager.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Displayable;

public final class MailCodec {

    /**
     * Dispatches on the runtime class to the matching encoder, and any other object, including
     * null, yields null. The resulting bytes are the layouts that deserialize reads back for the
     * keys "acc", "sys" and "attType".
     */
    public static byte[] serialize(Object obj) {
        if (obj instanceof Account) {
            return encodeAccount((Account)obj);
        }
        if (obj instanceof MailConfig) {
            return encodeSysConfig((MailConfig)obj);
        }
        if (obj instanceof ExtensionClassifier) {
            return encodeAttType((ExtensionClassifier) obj);
        }
        return null;
    }

    /**
     * The key selects the parser. An unknown key returns null, and a null key throws
     * NullPointerException from equals rather than returning null. The parsers themselves return
     * null on short or malformed data.
     */
    public static Object deserialize(byte[] data, String type) {
        if (type.equals("sys")) {
            return parseSystemConfig(data);
        }
        if (type.equals("acc")) {
            return parseAccount(data);
        }
        if (type.equals("attType")) {
            return parseAttType(data);
        }
        return null;
    }

    /**
     * Reads eight fields in exactly the order encodeSysConfig writes them: six UTF strings, one
     * flags byte, then a final UTF label. Data that ends early throws EOFException, which is
     * caught so the method returns null.
     */
    private static MailConfig parseSystemConfig(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            MailConfig config = new MailConfig();
            config.setText(in.readUTF());
            config.setTime1(in.readUTF());
            config.setTime2(in.readUTF());
            config.setTime3(in.readUTF());
            config.setPath(in.readUTF());
            config.setName(in.readUTF());
            config.setFlags(in.readByte());
            config.setLabel(in.readUTF());
            in.close();
            return config;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the layout encodeMailList writes: an int count, then for each entry folderId, size,
     * priority byte, timestamp, sender, recipient, subject, path and status byte. messageId and
     * extra are not part of the layout, so they stay at their constructor defaults. A negative
     * count or early end returns null.
     */
    public static MailSummary[] parseMailList(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            MailSummary[] list = new MailSummary[in.readInt()];
            for (int i = 0; i < list.length; ++i) {
                list[i] = new MailSummary();
                list[i].setFolderId(in.readInt());
                list[i].setSize(in.readInt());
                list[i].setPriority(in.readByte());
                list[i].setTimestamp(in.readInt());
                list[i].setSender(in.readUTF());
                list[i].setRecipient(in.readUTF());
                String subject = in.readUTF();
                list[i].setSubject(subject);
                list[i].setPath(in.readUTF());
                list[i].setStatus(in.readByte());
            }
            in.close();
            return list;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Each entry starts with a flag byte. A positive flag means a UTF string follows; any other
     * flag makes the entry "" and reads nothing more, which matches the 0 flag encodeStringArray
     * writes for blank strings.
     */
    public static String[] parseStringArray(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            String[] list = new String[in.readInt()];
            for (int i = 0; i < list.length; ++i) {
                byte flag = in.readByte();
                if (flag > 0) {
                    list[i] = in.readUTF();
                }
                else {
                    list[i] = "";
                }
            }
            in.close();
            return list;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads an int count, then a UTF text and one flag byte per entry, as encodeAttachments writes
     * them. Any short input returns null.
     */
    public static AttachmentInfo[] parseAttachments(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            AttachmentInfo[] list = new AttachmentInfo[in.readInt()];
            for (int i = 0; i < list.length; ++i) {
                list[i] = new AttachmentInfo();
                list[i].setText(in.readUTF());
                list[i].setFlag(in.readByte());
            }
            in.close();
            return list;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * The count is a single signed byte, so it must be 0 to 127. A larger count reads as negative,
     * the array allocation throws, and the method returns null. Each entry is an int id followed
     * by a UTF name.
     */
    public static Folder[] parseFolderList(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            Folder[] list = new Folder[in.readByte()];
            for (int i = 0; i < list.length; ++i) {
                list[i] = new Folder();
                list[i].setId(in.readInt());
                list[i].setName(in.readUTF());
            }
            in.close();
            return list;
        }
        catch (Exception e) {
            return null;
        }
    }

    // Each field: a presence flag, then a 2-byte big-endian length and the encoded text.
    public static MailAccount decodeMailBody(MailAccount msg, byte[] data) {
        int pos = 0;
        try {
            // pos steps past the first flag before data[0] is tested, so each field branch below
            // begins with pos on that field's length bytes.
            pos++;
            if (data[0] == 1) {
                // The length is two big-endian bytes. Masking with 0xFF00 after the shift drops
                // the sign extension of a negative byte; for example, bytes 0x01 and 0x2C give 256
                // + 44 = 300.
                int len = (data[pos++] << 8) & 0xFF00;
                len |= (data[pos++] & 0xFF);
                // pos now points at the text, and afterwards it skips len bytes to reach the next
                // flag. A field whose flag is not 1 keeps whatever value msg already had.
                msg.setAddressList(PushMailClient.decodeUtf16Le(data, pos, len));
                pos += len;
            }
            if (data[pos++] == 1) {
                int len = (data[pos++] << 8) & 0xFF00;
                len |= (data[pos++] & 0xFF);
                msg.setAltAddressList(PushMailClient.decodeUtf16Le(data, pos, len));
                pos += len;
            }
            if (data[pos++] == 1) {
                int len = (data[pos++] << 8) & 0xFF00;
                len |= (data[pos++] & 0xFF);
                msg.setUserName(PushMailClient.decodeUtf16Le(data, pos, len));
                pos += len;
            }
            if (data[pos++] == 1) {
                int len = (data[pos++] << 8) & 0xFF00;
                len |= (data[pos++] & 0xFF);
                msg.setPassword(PushMailClient.decodeUtf16Le(data, pos, len));
                pos += len;
            }
            if (data[pos++] == 1) {
                int len = (data[pos++] << 8) & 0xFF00;
                len |= (data[pos++] & 0xFF);
                msg.setHost(PushMailClient.decodeUtf16Le(data, pos, len));
                pos += len;
            }
            if (data[pos++] == 1) {
                int len = (data[pos++] << 8) & 0xFF00;
                len |= (data[pos++] & 0xFF);
                msg.setDisplayName(PushMailClient.decodeUtf16Le(data, pos, len));
                pos += len;
            }
            if (data[pos++] == 1) {
                int len = (data[pos++] << 8) & 0xFF00;
                len |= (data[pos++] & 0xFF);
                msg.setSignature(PushMailClient.decodeUtf16Le(data, pos, len));
                pos += len;
            }
            if (data[pos++] == 1) {
                // The body has no length prefix: it runs from the byte after its flag to the end
                // of data.
                msg.setBodyText(PushMailClient.decodeUtf16Le(data, pos, data.length - pos));
            }
            else {
                msg.setBodyText(null);
            }
            return msg;
        }
        catch (Exception e) {
            // Any read past the end, including on empty data, lands here. Setters called before
            // the failure have already changed msg, so the caller's object can be partly filled
            // even though null is returned.
            return null;
        }
    }

    // With begin == 0 the header fields are read and the body flag offset is returned;
    // otherwise the body starting at begin is read.
    public static int decodeMailParts(MailAccount msg, byte[] data, int begin) {
        try {
            // Example: if all seven header flags are 0, the body flag sits at offset 7. The first
            // call returns 7, and a second call with begin 7 decodes the body from offset 8.
            int pos = begin;
            if (begin == 0) {
                pos++;
                if (data[begin] == 1) {
                    int len = (data[pos++] << 8) & 0xFF00;
                    len |= (data[pos++] & 0xFF);
                    msg.setAddressList(PushMailClient.decodeUtf16Le(data, pos, len));
                    pos += len;
                }
                if (data[pos++] == 1) {
                    int len = (data[pos++] << 8) & 0xFF00;
                    len |= (data[pos++] & 0xFF);
                    msg.setAltAddressList(PushMailClient.decodeUtf16Le(data, pos, len));
                    pos += len;
                }
                if (data[pos++] == 1) {
                    int len = (data[pos++] << 8) & 0xFF00;
                    len |= (data[pos++] & 0xFF);
                    msg.setUserName(PushMailClient.decodeUtf16Le(data, pos, len));
                    pos += len;
                }
                if (data[pos++] == 1) {
                    int len = (data[pos++] << 8) & 0xFF00;
                    len |= (data[pos++] & 0xFF);
                    msg.setPassword(PushMailClient.decodeUtf16Le(data, pos, len));
                    pos += len;
                }
                if (data[pos++] == 1) {
                    int len = (data[pos++] << 8) & 0xFF00;
                    len |= (data[pos++] & 0xFF);
                    msg.setHost(PushMailClient.decodeUtf16Le(data, pos, len));
                    pos += len;
                }
                if (data[pos++] == 1) {
                    int len = (data[pos++] << 8) & 0xFF00;
                    len |= (data[pos++] & 0xFF);
                    msg.setDisplayName(PushMailClient.decodeUtf16Le(data, pos, len));
                    pos += len;
                }
                if (data[pos++] == 1) {
                    int len = (data[pos++] << 8) & 0xFF00;
                    len |= (data[pos++] & 0xFF);
                    msg.setSignature(PushMailClient.decodeUtf16Le(data, pos, len));
                    pos += len;
                }
                // begin2 is the offset of the body flag. The body is not read here and is only
                // cleared when its flag is not 1, so the caller must call again with this offset
                // to load it. If data ends right after the headers, reading data[pos] throws and
                // the method gives -1.
                int begin2 = pos;
                if (data[pos] != 1) {
                    msg.setBodyText(null);
                }
                return begin2;
            }
            // In the body phase, data[begin] is the body flag, and the return value is the offset
            // where the body text starts.
            pos++;
            if (data[begin] == 1) {
                msg.setBodyText(PushMailClient.decodeUtf16Le(data, pos, data.length - pos));
            }
            else {
                msg.setBodyText(null);
            }
            return pos;
        }
        catch (Exception e) {
            // -1 reports any decoding failure, including an offset past the end. Fields set before
            // the failure stay set.
            return -1;
        }
    }

    /**
     * The count is a signed byte and is read before a single account string, which is copied into
     * every entry. A count above 127 reads as negative, the allocation fails, and the method
     * returns null. Each entry then holds server, user, an int port, subject, sender, folder and a
     * flags byte.
     */
    public static PushMailConfig[] parseConfigList(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            int len = in.readByte();
            String account = in.readUTF();
            PushMailConfig[] list = new PushMailConfig[len];
            for (int i = 0; i < list.length; ++i) {
                list[i] = new PushMailConfig();
                list[i].setAccount(account);
                list[i].setServer(in.readUTF());
                list[i].setUser(in.readUTF());
                list[i].setPort(in.readInt());
                list[i].setSubject(in.readUTF());
                list[i].setSender(in.readUTF());
                list[i].setFolder(in.readUTF());
                list[i].setFlags(in.readByte());
            }
            in.close();
            return list;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Mirrors parseMailList, and the field order must match it exactly. writeUTF throws on a null
     * string or on one longer than 65535 encoded bytes, and a null list fails at list.length.
     * Every such failure returns null rather than partial bytes.
     */
    public static byte[] encodeMailList(MailSummary[] list) {
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outs);
        try {
            dos.writeInt(list.length);
            for (int i = 0; i < list.length; ++i) {
                dos.writeInt(list[i].getFolderId());
                dos.writeInt(list[i].getSize());
                dos.writeByte(list[i].getPriority());
                dos.writeInt(list[i].getTimestamp());
                dos.writeUTF(list[i].getSender());
                dos.writeUTF(list[i].getRecipient());
                dos.writeUTF(list[i].getSubject());
                dos.writeUTF(list[i].getPath());
                dos.writeByte(list[i].getStatus());
            }
            // The bytes are taken before the streams are closed; closing a ByteArrayOutputStream
            // does not clear its buffer.
            byte[] bytes = outs.toByteArray();
            outs.close();
            dos.close();
            return bytes;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Each entry is a UTF text followed by one byte. write(int) keeps the low 8 bits of the flag,
     * which readByte in parseAttachments reads back. A null text makes writeUTF throw, so the
     * whole call returns null.
     */
    public static byte[] encodeAttachments(AttachmentInfo[] list) {
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outs);
        try {
            dos.writeInt(list.length);
            for (int i = 0; i < list.length; ++i) {
                dos.writeUTF(list[i].getText());
                dos.write(list[i].getFlag());
            }
            byte[] bytes = outs.toByteArray();
            outs.close();
            dos.close();
            return bytes;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Null, empty and whitespace-only strings become a 0 flag with no text, so parseStringArray
     * returns them as "". Other strings are written untrimmed after a 1 flag. Example: {"a", null,
     * " "} encodes as count 3, then 1 and "a", then 0, then 0.
     */
    public static byte[] encodeStringArray(String[] list) {
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outs);
        try {
            dos.writeInt(list.length);
            for (int i = 0; i < list.length; ++i) {
                if (list[i] == null || list[i].trim().equals("") || list[i].trim().length() <= 0) {
                    dos.writeByte(0);
                }
                else {
                    dos.writeByte(1);
                    dos.writeUTF(list[i]);
                }
            }
            byte[] bytes = outs.toByteArray();
            outs.close();
            dos.close();
            return bytes;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * The count is cast to a byte: 200 folders are written as 0xC8, which parseFolderList reads as
     * -56. Only lists of up to 127 entries round-trip.
     */
    public static byte[] encodeFolderList(Folder[] list) {
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outs);
        try {
            dos.writeByte((byte)list.length);
            for (int i = 0; i < list.length; ++i) {
                dos.writeInt(list[i].getId());
                dos.writeUTF(list[i].getName());
            }
            byte[] bytes = outs.toByteArray();
            outs.close();
            dos.close();
            return bytes;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes seven header fields, each trimmed, as a 0 flag when blank or as a 1 flag, a two-byte
     * length and the encoded bytes. The body comes last, and the field order must match
     * decodeMailBody and decodeMailParts.
     */
    public static byte[] encodeMailBody(MailAccount msg) {
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        try {
            if (msg.getAddressList() == null || msg.getAddressList().trim().equals("") || msg.getAddressList().trim().length() <= 0) {
                outs.write(0);
            }
            else {
                outs.write(1);
                // The length written is the encoded byte count, which the decoders pass straight
                // to decodeUtf16Le. Only its low 16 bits are kept, so a field must encode to at
                // most 65535 bytes to decode as written.
                byte[] bytes = PushMailClient.encodeUtf16Le(msg.getAddressList().trim().toCharArray());
                outs.write((bytes.length >> 8) & 0xFF);
                outs.write(bytes.length & 0xFF);
                outs.write(bytes, 0, bytes.length);
            }
            if (msg.getAltAddressList() == null || msg.getAltAddressList().trim().equals("") || msg.getAltAddressList().trim().length() <= 0) {
                outs.write(0);
            }
            else {
                outs.write(1);
                byte[] bytes = PushMailClient.encodeUtf16Le(msg.getAltAddressList().trim().toCharArray());
                outs.write((bytes.length >> 8) & 0xFF);
                outs.write(bytes.length & 0xFF);
                outs.write(bytes, 0, bytes.length);
            }
            if (msg.getUserName() == null || msg.getUserName().trim().equals("") || msg.getUserName().trim().length() <= 0) {
                outs.write(0);
            }
            else {
                outs.write(1);
                byte[] bytes = PushMailClient.encodeUtf16Le(msg.getUserName().trim().toCharArray());
                outs.write((bytes.length >> 8) & 0xFF);
                outs.write(bytes.length & 0xFF);
                outs.write(bytes, 0, bytes.length);
            }
            if (msg.getPassword() == null || msg.getPassword().trim().equals("") || msg.getPassword().trim().length() <= 0) {
                outs.write(0);
            }
            else {
                outs.write(1);
                byte[] bytes = PushMailClient.encodeUtf16Le(msg.getPassword().trim().toCharArray());
                outs.write((bytes.length >> 8) & 0xFF);
                outs.write(bytes.length & 0xFF);
                outs.write(bytes, 0, bytes.length);
            }
            if (msg.getHost() == null || msg.getHost().trim().equals("") || msg.getHost().trim().length() <= 0) {
                outs.write(0);
            }
            else {
                outs.write(1);
                byte[] bytes = PushMailClient.encodeUtf16Le(msg.getHost().trim().toCharArray());
                outs.write((bytes.length >> 8) & 0xFF);
                outs.write(bytes.length & 0xFF);
                outs.write(bytes, 0, bytes.length);
            }
            if (msg.getDisplayName() == null || msg.getDisplayName().trim().equals("") || msg.getDisplayName().trim().length() <= 0) {
                outs.write(0);
            }
            else {
                outs.write(1);
                byte[] bytes = PushMailClient.encodeUtf16Le(msg.getDisplayName().trim().toCharArray());
                outs.write((bytes.length >> 8) & 0xFF);
                outs.write(bytes.length & 0xFF);
                outs.write(bytes, 0, bytes.length);
            }
            if (msg.getSignature() == null || msg.getSignature().trim().equals("") || msg.getSignature().trim().length() <= 0) {
                outs.write(0);
            }
            else {
                outs.write(1);
                byte[] bytes = PushMailClient.encodeUtf16Le(msg.getSignature().trim().toCharArray());
                outs.write((bytes.length >> 8) & 0xFF);
                outs.write(bytes.length & 0xFF);
                outs.write(bytes, 0, bytes.length);
            }
            // The trim here only decides whether the body is present. The body itself is encoded
            // untrimmed and without a length, because the decoders read it to the end of the
            // array.
            if (msg.getPlainBodyText() == null || msg.getPlainBodyText().trim().length() <= 0) {
                outs.write(0);
            }
            else {
                outs.write(1);
                // A failure while encoding the body is swallowed here, so the 1 flag already
                // written is followed by no bytes.
                try {
                    byte[] bytes = PushMailClient.encodeUtf16Le(msg.getPlainBodyText().toCharArray());
                    outs.write(bytes, 0, bytes.length);
                }
                catch (Exception ex) {}
            }
            byte[] bytes = outs.toByteArray();
            outs.close();
            return bytes;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * A null or empty list gives null, so parseConfigList never receives a zero count from this
     * method. Only list[0]'s account is written, so after parsing every entry carries that
     * account. A count above 127 wraps, as in encodeFolderList.
     */
    public static byte[] encodeConfigList(PushMailConfig[] list) {
        if (list != null && list.length > 0) {
            ByteArrayOutputStream outs = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(outs);
            try {
                dos.writeByte((byte)list.length);
                dos.writeUTF(list[0].getAccount());
                for (int i = 0; i < list.length; ++i) {
                    dos.writeUTF(list[i].getServer());
                    dos.writeUTF(list[i].getUser());
                    dos.writeInt(list[i].getPort());
                    dos.writeUTF(list[i].getSubject());
                    dos.writeUTF(list[i].getSender());
                    dos.writeUTF(list[i].getFolder());
                    dos.writeByte(list[i].getFlags());
                }
                byte[] bytes = outs.toByteArray();
                outs.close();
                dos.close();
                return bytes;
            }
            catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Stores only lastResult. parseAttType builds a new classifier with just that field set, so no
     * other state survives a round trip.
     */
    private static byte[] encodeAttType(ExtensionClassifier extType) {
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outs);
        try {
            dos.writeUTF(extType.lastResult);
            byte[] bytes = outs.toByteArray();
            outs.close();
            dos.close();
            return bytes;
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * The classifier is created before reading, but on a short or malformed input null is returned
     * rather than that object.
     */
    private static ExtensionClassifier parseAttType(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ExtensionClassifier extType = new ExtensionClassifier();
        try {
            String attType = in.readUTF();
            extType.lastResult = attType;
            in.close();
            return extType;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Field order: email address, protocol byte, host, int port, user name, password, security
     * mode byte. Unlike the other encoders, it prints the stack trace before returning null.
     */
    private static byte[] encodeAccount(Account acc) {
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outs);
        try {
            dos.writeUTF(acc.getEmailAddress());
            dos.writeByte(acc.getProtocol());
            dos.writeUTF(acc.getHost());
            dos.writeInt(acc.getPort());
            dos.writeUTF(acc.getUserName());
            dos.writeUTF(acc.getPassword());
            dos.writeByte(acc.getSecurityMode());
            byte[] bytes = outs.toByteArray();
            outs.close();
            dos.close();
            return bytes;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every string getter must be non-null, because writeUTF throws on null and the method then
     * returns null. The order must match parseSystemConfig.
     */
    public static byte[] encodeSysConfig(MailConfig config) {
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outs);
        try {
            dos.writeUTF(config.getText());
            dos.writeUTF(config.getTime1());
            dos.writeUTF(config.getTime2());
            dos.writeUTF(config.getTime3());
            dos.writeUTF(config.getPath());
            dos.writeUTF(config.getName());
            dos.writeByte(config.getFlags());
            dos.writeUTF(config.getLabel());
            byte[] bytes = outs.toByteArray();
            outs.close();
            dos.close();
            return bytes;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Must read the same sequence of types that encodeAccount writes, or every later read shifts
     * out of place. Any short or malformed input returns null.
     */
    private static Account parseAccount(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            Account acc = new Account();
            acc.setEmailAddress(in.readUTF());
            acc.setProtocol(in.readByte());
            acc.setHost(in.readUTF());
            acc.setPort(in.readInt());
            acc.setSignature(in.readUTF());
            acc.setPassword(in.readUTF());
            acc.setSecurityMode(in.readByte());
            in.close();
            return acc;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a message from a summary, then fills it from its stored body file, and from its
     * att.idx file when isEnabled is true. When the body file cannot be opened, it adjusts the
     * protocol and may rebuild the visible screen. It returns null only for a null summary.
     */
    public static MailAccount loadMail(MailSummary summary) {
        if (summary == null) {
            return null;
        }
        MailAccount msg = new MailAccount(summary);
        // This default address survives only when the stored body's first flag is not 1, because
        // decodeMailBody sets the address list only when it is present.
        msg.setAddressList(String.valueOf(PEMidlet.phoneNumber) + "@wo.com.cn");
        // Each message has its own folder, made of the storage path, "M" and the account id; for
        // example, path "/a/" and id 5 give "/a/M5/mail.bdy".
        String msgPath = String.valueOf(msg.getStoragePath()) + "M" + msg.getAccountId() + "/mail.bdy";
        FileManager fs = new FileManager();
        boolean success = fs.open(msgPath, 1);
        if (success) {
            byte[] data = fs.readAll();
            fs.close();
            // The result is ignored: if decoding fails, msg keeps whatever fields were decoded
            // before the error.
            decodeMailBody(msg, data);
            if (msg.isEnabled()) {
                // att.idx in the same folder is parsed as a config list and passed to setRules; a
                // parse failure passes null.
                success = fs.open(String.valueOf(msg.getStoragePath()) + "M" + msg.getAccountId() + "/att.idx", 1);
                if (success) {
                    data = fs.readAll();
                    fs.close();
                    msg.setRules(parseConfigList(data));
                }
                else {
                    fs.close();
                }
            }
        }
        else {
            // The body file could not be opened. close is still called, then protocol 14 is
            // changed to 16 and 15 to 17; other values are kept.
            fs.close();
            if (msg.getProtocol() == (byte)14) {
                msg.setProtocol((byte)16);
            }
            else if (msg.getProtocol() == (byte)15) {
                msg.setProtocol((byte)17);
            }
            // If a mail list in view mode 2 or 3, or the main menu, is showing, a new instance of
            // that screen replaces it. Any other screen is left unchanged.
            Displayable lcc = PEMidlet.getDisplayedScreen();
            if (lcc instanceof MailListScreen) {
                int viewMode = MailListScreen.viewMode;
                if (viewMode == 2 || viewMode == 3) {
                    PEMidlet.instance.setScreen(new MailListScreen(viewMode));
                }
            }
            else if (lcc instanceof MainMenuScreen) {
                PEMidlet.instance.setScreen(new MainMenuScreen());
            }
        }
        // msg is returned for every non-null summary, whether or not the body loaded.
        return msg;
    }

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private MailCodec() {
    }
}
