/*
 * Turns byte buffers into chars. The first constructor fills a static 16-bit table from the
 * /dict/gbcode.dat resource, two bytes per entry with the high byte first. decode uses a UTF-8
 * conversion when AppConfig.isSymbian is set and the table decoder otherwise. The table decoder
 * copies bytes below 128 unchanged and reads other bytes in pairs. It maps each pair by a computed
 * offset into the table, or, when the offset falls outside it, by searching the paired byteKeys
 * and punctuation arrays.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class GbDecoder {

    /**
     * Static and shared by all instances; filled once by the first constructor.
     */
    private static short[] codeTable;
    /**
     * Entry i of this array pairs with punctuation[i], so the two arrays must keep the same length
     * and order.
     */
    private static char[][] byteKeys = {
            {0xa1, 0xa1}, {0xa1, 0xa2}, {0xa1, 0xa3}, {0xa1, 0xaa},
            {0xa1, 0xab}, {0xa1, 0xac}, {0xa1, 0xad}, {0xa1, 0xae},
            {0xa1, 0xaf}, {0xa1, 0xb0}, {0xa1, 0xb1}, {0xa1, 0xb2},
            {0xa1, 0xb3}, {0xa1, 0xb4}, {0xa1, 0xb5}, {0xa1, 0xb6},
            {0xa1, 0xb7}, {0xa1, 0xb8}, {0xa1, 0xb9}, {0xa1, 0xba},
            {0xa1, 0xbb}, {0xa1, 0xbc}, {0xa1, 0xbd}, {0xa1, 0xbe},
            {0xa1, 0xbf}, {0xa1, 0xc0}, {0xa1, 0xc1}, {0xa1, 0xc2},
            {0xa1, 0xc3}, {0xa1, 0xc4}, {0xa1, 0xc5}, {0xa1, 0xc6},
            {0xa1, 0xc7}, {0xa1, 0xc8}, {0xa1, 0xc9}, {0xa1, 0xca},
            {0xa1, 0xcb}, {0xa1, 0xcc}, {0xa1, 0xcd}, {0xa1, 0xce},
            {0xa1, 0xcf}, {0xa1, 0xd0}, {0xa1, 0xd1}, {0xa1, 0xd2},
            {0xa1, 0xd3}, {0xa1, 0xd4}, {0xa1, 0xd5}, {0xa1, 0xd6},
            {0xa1, 0xd7}, {0xa1, 0xd8}, {0xa1, 0xd9}, {0xa1, 0xda},
            {0xa1, 0xdb}, {0xa1, 0xdc}, {0xa1, 0xdd}, {0xa1, 0xde},
            {0xa1, 0xdf}, {0xa1, 0xe0}, {0xa1, 0xe1}, {0xa1, 0xe2},
            {0xa1, 0xe3}, {0xa1, 0xe4}, {0xa1, 0xe5}, {0xa1, 0xe6},
            {0xa1, 0xe7}, {0xa1, 0xe9}, {0xa1, 0xea}, {0xa1, 0xeb},
            {0xa1, 0xec}, {0xa1, 0xed}, {0xa1, 0xee}, {0xa1, 0xef},
            {0xa1, 0xf0}, {0xa1, 0xf1}, {0xa1, 0xf2}, {0xa1, 0xf3},
            {0xa1, 0xf4}, {0xa1, 0xf5}, {0xa1, 0xf6}, {0xa1, 0xf7},
            {0xa1, 0xf8}, {0xa1, 0xf9}, {0xa1, 0xfa}, {0xa1, 0xfb},
            {0xa1, 0xfc}, {0xa1, 0xfd}, {0xa6, 0xc1}, {0xa6, 0xc2},
            {0xa6, 0xc3}, {0xa6, 0xc4}, {0xa6, 0xc5}, {0xa6, 0xc6},
            {0xa6, 0xc7}, {0xa6, 0xc8}, {0xa6, 0xc9}, {0xa6, 0xca},
            {0xa6, 0xcb}, {0xa6, 0xcc}, {0xa6, 0xcd}, {0xa6, 0xce},
            {0xa6, 0xcf}, {0xa6, 0xd0}, {0xa6, 0xd1}, {0xa6, 0xd2},
            {0xa6, 0xd3}, {0xa6, 0xd4}, {0xa6, 0xd5}, {0xa6, 0xd6},
            {0xa6, 0xd7}, {0xa6, 0xd8}, {0xa3, 0xa8}, {0xa3, 0xa9},
            {0xa9, 0xa4}, {0xa1, 0xa4}
    };
    private static char[] punctuation = {'\u3000', '\u3001', '\u3002', '\u2014', '\uff5e', '\u2016', '\u2026', '\u2018', '\u2019', '\u201c', '\u201d', '\u3014', '\u3015', '\u3008', '\u3009', '\u300a', '\u300b', '\u300c', '\u300d', '\u300e', '\u300f', '\u3016', '\u3017', '\u3010', '\u3011', '\u00b1', '\u00d7', '\u00f7', '\u2236', '\u2227', '\u2228', '\u2211', '\u220f', '\u222a', '\u2229', '\u2208', '\u2237', '\u221a', '\u22a5', '\u2225', '\u2220', '\u2312', '\u2299', '\u222b', '\u222e', '\u2261', '\u224c', '\u2248', '\u223d', '\u221d', '\u2260', '\u226e', '\u226f', '\u2264', '\u2265', '\u221e', '\u2235', '\u2234', '\u2642', '\u2640', '\u00b0', '\u2032', '\u2033', '\u2103', '\uff04', '\uffe0', '\uffe1', '\u2030', '\u00a7', '\u2116', '\u2606', '\u2605', '\u25cb', '\u25cf', '\u25ce', '\u25c7', '\u25c6', '\u25a1', '\u25a0', '\u25b3', '\u25b2', '\u203b', '\u2192', '\u2190', '\u2191', '\u2193', '\u03b1', '\u03b2', '\u03b3', '\u03b4', '\u03b5', '\u03b6', '\u03b7', '\u03b8', '\u03b9', '\u03ba', '\u03bb', '\u03bc', '\u03bd', '\u03be', '\u03bf', '\u03c0', '\u03c1', '\u03c3', '\u03c4', '\u03c5', '\u03c6', '\u03c7', '\u03c8', '\u03c9', '\uff08', '\uff09', '\u2500', '\u00b7'};

    public GbDecoder() {
        // Later constructions find the table already loaded and return at once.
        if (codeTable != null) return;
        codeTable = new short[6768];
        InputStream in = getClass().getResourceAsStream("/dict/gbcode.dat");
        try {
            int[] arr = new int[2];
            for (int i = 0; i < codeTable.length; ++i) {
                arr[0] = in.read();
                arr[1] = in.read();
                // High byte first: bytes 0x12 and 0x34 give 0x1234.
                codeTable[i] = (short) (arr[0] << 8 | arr[1]);
            }
            in.close();
        } catch (IOException e) {
        }
    }

    /**
     * With AppConfig.isSymbian set, the whole of buf is converted as UTF-8; otherwise only its
     * first length bytes are decoded. Returns the number of chars written to out.
     */
    public final int decode(byte[] buf, int length, char[] out, int extra) {
        if (AppConfig.isSymbian) return decodeUtf8(buf, out);
        return decodeGb(buf, length, out);
    }

    /**
     * Each output char uses one or two input bytes, so out needs room for at least length chars.
     */
    private static int decodeGb(byte[] buf, int length, char[] out) {
        int outIdx = 0;
        int idx = 0;
        while (idx < length) {
            int b1 = buf[idx] & 0xFF;
            if (b1 < 128) {
                out[outIdx++] = (char) b1;
                idx++;
                continue;
            }
            idx++;
            int b2 = buf[idx] & 0xFF;
            idx++;
            // A lead byte of 254 yields ';' whatever the second byte is.
            if (b1 == 254) {
                out[outIdx++] = ';';
                continue;
            }
            try {
                int offset;
                // For bytes 0xB0 0xA1: (48 - 48) * 94 + (33 - 33) = 0, so the result is
                // codeTable[0]. For lead byte 0xA1: 33 - 48 = -15 makes the offset negative, so
                // the search below is used.
                if ((offset = ((b1 & 0x7F) - 48) * 94 + ((b2 & 0x7F) - 33)) >= 0 && offset < codeTable.length) {
                    out[outIdx++] = (char) codeTable[offset];
                    continue;
                }
                // Stays a space when no pair matches; the loop does not stop at a match, so a
                // later matching entry would win.
                char val = ' ';
                for (int i = 0; i < byteKeys.length; ++i) {
                    if (byteKeys[i][0] == b1 && byteKeys[i][1] == b2) {
                        val = punctuation[i];
                    }
                }
                out[outIdx++] = val;
            } catch (Exception e) {
                // The error is printed and decoding goes on with the next byte.
                System.out.println("have error");
            }
        }
        return outIdx;
    }

    /**
     * Converts every byte of buf; on failure the error is printed and no chars are written. out
     * must hold every decoded char, and the count written is returned.
     */
    private static int decodeUtf8(byte[] buf, char[] out) {
        String s = "";
        try {
            try {
                s = new String(buf, "UTF-8");
            } catch (Exception e) {
                System.out.println("readUTF Error:" + e.toString());
            }
        } finally {
        }
        char[] arr = s.toCharArray();
        int i;
        for (i = 0; i < arr.length; ++i) {
            out[i] = arr[i];
        }
        return i;
    }
}
