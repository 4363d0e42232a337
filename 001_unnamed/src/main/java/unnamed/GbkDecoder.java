/*
 * Converts GBK bytes to a String. Bytes below 128 are copied as they are. Every other byte is
 * paired with the next one, and the pair is checked and mapped to an index in a table read from
 * /gbk2ucs.dat. decode drops any pair for which decodeCharPair returns null. Every call resets
 * buffer and position on the instance.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class GbkDecoder {
    // UTF-8 bytes, three per GBK character
    private byte[] data;
    private byte[] buffer;
    private int position;

    public GbkDecoder() throws IOException {
        this.data = new byte[66138];
        InputStream stream;
        stream = this.getClass().getResourceAsStream("/gbk2ucs.dat");
        int offset = 0;
        int count;
        while (offset < this.data.length && (count = stream.read(this.data, offset, this.data.length - offset)) > 0) {
            offset += count;
        }
        stream.close();
    }

    public final String decode(final byte[] array) throws UnsupportedEncodingException {
        // Three bytes per input byte is more than needed: an ASCII byte writes one, and a two-byte
        // pair writes at most three.
        this.buffer = new byte[array.length * 3 + 1];
        this.position = 0;
        for (int i = 0; i < array.length; i++) {
            final byte b;
            if (TextUtils.unsignedByte(b = array[i]) < 128) {
                this.buffer[this.position++] = b;
            }
            else {
                // This increment consumes the trail byte, so the loop's own increment then moves
                // to the next character.
                i++;
                final byte[] utf8;
                if ((utf8 = this.decodeCharPair(TextUtils.unsignedByte(b) << 8 | TextUtils.unsignedByte(array[i]))) != null) {
                    int n = 0;
                    while (n < utf8.length) {
                        this.buffer[this.position++] = utf8[n++];
                    }
                }
            }
        }
        return new String(this.buffer, 0, this.position, "UTF-8");
    }
    
    /**
     * Codes below 32768 have a lead byte under 0x80 and are rejected. Trail bytes 0x40 to 0x7E are
     * valid for every lead except 0xA1 to 0xA7, which accept only 0xA1 to 0xFE. The leads 0xAA to
     * 0xAF and those from 0xF8 cap the upper trail range at 0xA0.
     */
    private byte[] decodeCharPair(final int n) {
        if (n < 32768) {
            return null;
        }
        final char low = (char)(n & 0xFF);
        final char high = (char)((n >> 8) & 0xFF);
        final boolean valid;
        if (high <= '\u00a0') {
            valid = (low >= '@' && low <= '~') || (low >= '\u0080' && low <= '\u00fe');
        }
        else if (high <= '\u00a7') {
            valid = low >= '\u00a1' && low <= '\u00fe';
        }
        else if (high <= '\u00a9') {
            valid = (low >= '@' && low <= '~') || (low >= '\u0080' && low <= '\u00fe');
        }
        else if (high <= '\u00af') {
            valid = (low >= '@' && low <= '~') || (low >= '\u0080' && low <= '\u00a0');
        }
        else if (high <= '\u00f7') {
            valid = (low >= '@' && low <= '~') || (low >= '\u0080' && low <= '\u00fe');
        }
        else {
            valid = (low >= '@' && low <= '~') || (low >= '\u0080' && low <= '\u00a0');
        }
        if (!valid) {
            return null;
        }
        // Each base is the total size of the lead rows before it. 32 rows of 190 give 6080, adding
        // 7 rows of 94 gives 6738, 2 rows of 190 give 7118, 6 rows of 96 give 7694, and 72 rows of
        // 190 give 21374.
        int n2;
        if (high <= '\u00a0') {
        	n2 = (high - 129) * 190;
        }
        else if (high <= '\u00a7') {
        	n2 = 6080 + (high - 161) * 94;
        }
        else if (high <= '\u00a9') {
        	n2 = 6738 + (high - 168) * 190;
        }
        else if (high <= '\u00af') {
        	n2 = 7118 + (high - 170) * 96;
        }
        else if (high <= '\u00f7') {
        	n2 = 7694 + (high - 176) * 190;
        }
        else {
        	n2 = 21374 + (high - 248) * 96;
        }
        // Trail byte 0x7F is skipped, so 0x40 to 0x7E take slots 0 to 62 and 0x80 starts at slot
        // 63. For example, 0xB0 0xA1 gives 7694 + 161 - 65 = 7790, which is read from data bytes
        // 23370 to 23372.
        if (high >= '\u00a1' && high <= '\u00a7') {
            n2 = n2 + low - 161;
        }
        else if (low <= '~') {
            n2 = n2 + low - 64;
        }
        else {
            n2 = n2 + low + 63 - 128;
        }
        final byte[] array = new byte[3];
        array[0] = this.data[n2 * 3];
        array[1] = this.data[n2 * 3 + 1];
        array[2] = this.data[n2 * 3 + 2];
        final byte[] array2 = array;
        if (array2[0] == 0 && array2[1] == 0 && array2[2] == 0) {
            return null;
        }
        return array2;
    }
}
