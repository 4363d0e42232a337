/*
 * Holds a word with three integers and converts it to and from bytes: writeUTF for the word, then
 * status, count and time as ints. RecordListScreen stores each object in a 100-byte record slot
 * through toBytes and rebuilds it with readFrom.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 词组
 */
public final class WordRecord
        extends Item {
    /**
     * 词组英文
     */
    private String word;

    private int status = 0;

    private int count = 0;

    private int time = 0;

    /**
     * 构造函数
     *
     * @param word 英文词组
     */
    public WordRecord(String word) {
        this.word = word;
    }

    /**
     * 构造函数
     *
     * @param word 英文词组
     */
    public WordRecord(String word, int status, int count, int time) {
        this.word = word;
        this.status = status;
        this.count = count;
        this.time = time;
    }

    /**
     * 得到英文词组
     *
     * @return String 英文词组
     */
    public final String getWord() {
        return this.word;
    }

    public final int getStatus() {
        return status;
    }

    public final int getCount() {
        return count;
    }

    public final int getTime() {
        return time;
    }

    /**
     * 从数据流读取对象
     * @param dis 数据输入流
     * @return 词组为空时返回false
     */
    public final boolean readFrom(DataInputStream dis) {
        try {
            word = dis.readUTF();
            if (word == null || word.length() == 0) {
                return false;
            }
            status = dis.readInt();
            count = dis.readInt();
            time = dis.readInt();
        }
        catch (IOException ex) {
        }
        return true;
    }

    /**
     * 得到内存保存数据
     * @return byte[]
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF(this.word);
            dos.writeInt(status);
            dos.writeInt(count);
            dos.writeInt(time);
        }
        catch (IOException ex) {
        }
        return baos.toByteArray();
    }
}
