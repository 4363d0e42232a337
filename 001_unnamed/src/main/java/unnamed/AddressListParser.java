/*
 * Turns a free-form recipient string into a semicolon-terminated list of angle-bracketed
 * addresses, and separately strips markup from a stored text. parseAddressList hands the unread
 * tail of the input to parseAddressPart again and again; each call appends at most one formatted
 * entry to a shared Vector and reports how far to advance. joinAddresses then concatenates the
 * entries. wrapName and sanitize remove delimiter characters before brackets or quotes are added
 * back. The constructors and toPlainText use only the text field and share no state with the
 * static parsing path.
 */
package unnamed;

import java.util.Vector;

public class AddressListParser {
    /**
     * Holds the constructor's text; toPlainText overwrites it with its stripped result, so a
     * second call works on already stripped text.
     */
    private String text;

    public AddressListParser() {
    }

    public static String parseAddressList(String input) {
        int index = 0;
        Vector addresses = new Vector();
        while (index < input.length()) {
            int step = index >= 0 && index < input.length()
                    ? parseAddressPart(input.substring(index), addresses, true)
                    : input.length();
            // A negative step (blank tail or nothing parsed) jumps index to the end, so the loop
            // always ends and any text after that point is dropped.
            index += step < 0 ? input.length() : step;
        }
        String joined = joinAddresses(addresses);
        addresses.removeAllElements();
        return joined;
    }

    // Parses one address from the front of the text; returns how far to advance, negative when nothing was taken.
    private static int parseAddressPart(String address, Vector addresses, boolean flag) {
        String username = "";
        if (address == null || address.trim().equals("")) {
            return -9;
        }
        int origLength = address.length();
        int idx = 0;
        // Skips leading spaces, commas and semicolons, so empty entries such as ";;" between
        // addresses are passed over.
        while (idx < address.length()) {
            if (!(address.charAt(idx) == ' ' || address.charAt(idx) == ';' || address.charAt(idx) == ',')) {
                break;
            }
            idx++;
        }
        if (idx >= origLength) {
            return -9;
        }
        // Positions of the opening and closing quote and angle bracket, with -1 meaning not seen;
        // a pair counts as closed when end >= start, so two -1 values count as closed.
        int quoteStart = -1;
        int quoteEnd = -1;
        int angleStart = -1;
        int angleEnd = -1;
        int start = idx;
        if (address.charAt(idx) == '\"') {
            quoteStart = idx++;
        } else if (address.charAt(idx) == '<') {
            angleStart = idx++;
        }
        while (idx < origLength) {
            // A comma or semicolon ends the address only when no quote or angle bracket is open,
            // so separators inside a quoted name or inside <...> are kept.
            if ((address.charAt(idx) == ',' || address.charAt(idx) == ';') && quoteEnd >= quoteStart && angleEnd >= angleStart) {
                break;
            } else if (address.charAt(idx) == '\"') {
                if (quoteStart >= 0 && quoteEnd < 0) {
                    quoteEnd = idx;
                }
            } else if (address.charAt(idx) == '<') {
                // A '<' inside an open quote is ignored; otherwise it starts, or restarts, the
                // angle part.
                if (quoteStart == -1) {
                    angleStart = idx;
                } else if (quoteEnd > quoteStart) {
                    angleStart = idx;
                }
            } else if (address.charAt(idx) == '>') {
                if (angleStart >= 0) {
                    angleEnd = idx;
                }
            } else if (angleEnd > angleStart && address.charAt(idx) != ' ') {
                angleStart = -1;
                angleEnd = -1;
            }
            idx++;
        }
        if (angleEnd > angleStart && quoteStart == quoteEnd && angleStart > start) {
            quoteStart = start;
            quoteEnd = angleStart;
        }
        if (idx >= origLength) {
            // The end was reached with no quote or angle markers, so the rest from start is a bare
            // address.
            if (quoteStart == quoteEnd && angleStart == angleEnd) {
                int len = address.substring(start).length();
                if (len <= 0) {
                    return -9;
                }
                addresses.addElement(wrapName(TextUtils.decodeEncodedWords(address.substring(start)), false));
                return idx;
            }
            // An unclosed quote or angle bracket at the end: with flag set, the text from the
            // opening quote becomes a sanitized entry; an unclosed angle with no quote gives -9.
            if (quoteStart > quoteEnd || angleStart > angleEnd) {
                if (!flag) {
                    return -9;
                }
                if (quoteStart >= 0 && quoteStart < origLength) {
                    String quotedName = address.substring(quoteStart);
                    if (quotedName.length() <= 0) {
                        return -9;
                    }
                    addresses.addElement(sanitize(TextUtils.decodeEncodedWords(quotedName)));
                    return idx;
                }
                return -9;
            }
        }
        int result = 0;
        if (quoteStart >= 0 && quoteEnd >= quoteStart) {
            result = 1;
            // The substring still starts with the opening quote, which sanitize removes; a blank
            // name leaves username empty.
            String namePart = address.substring(quoteStart, quoteEnd);
            String decoded = sanitize(TextUtils.decodeEncodedWords(namePart));
            if (decoded.trim().equals("")) {
                username = "";
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append('\"');
                sb.append(decoded);
                sb.append('\"');
                username = sb.toString();
            }
        }
        if (angleStart >= 0) {
            if (angleEnd >= angleStart) {
                String angleContent = address.substring(angleStart, angleEnd);
                String namePart = wrapName(TextUtils.decodeEncodedWords(angleContent), false);
                if (username.trim().equals("")) {
                    username = namePart;
                } else {
                    String combined = username.trim() + namePart;
                    username = combined;
                }
                addresses.addElement(username);
                result = 1;
            }
        } else if (quoteStart == -1) {
            String plainText = address.substring(start, idx);
            String decoded = TextUtils.decodeEncodedWords(plainText);
            String namePart = wrapName(decoded, false);
            if (username.trim().equals("")) {
                username = namePart;
            } else {
                String combined = username.trim() + namePart;
                username = combined;
            }
            addresses.addElement(username);
            result = 1;
        }
        // idx + 1 steps past the separator that stopped the scan. A quoted name with no angle part
        // sets result but adds no entry.
        return result != 0 ? idx + 1 : -1 - idx;
    }

    private static String wrapName(String name, boolean simpleFlag) {
        name.trim();
        StringBuffer sb = new StringBuffer();
        int len = name.length();
        for (int i = 0; i < len; i++) {
            if ((name.charAt(i) != ',' && name.charAt(i) != ';') || i == name.length() - 1) {
                if (name.charAt(i) != '<'
                        && name.charAt(i) != '>'
                        && name.charAt(i) != '\"'
                        && name.charAt(i) != '\\'
                        && name.charAt(i) != '\n'
                        && name.charAt(i) != '\r'
                        && name.charAt(i) != '\t') {
                    sb.append(name.charAt(i));
                }
            }
        }
        String result = sb.toString();
        len = result.length();
        if (len > 0) {
            result = "<" + result + ">";
        }
        return result;
    }

    /**
     * Trims, then removes quotes, backslashes, angle brackets, newlines, carriage returns and
     * tabs; commas and semicolons are kept and no wrapping is added.
     */
    private static String sanitize(String input) {
        StringBuffer sb = new StringBuffer();
        input = input.trim();
        int len = input.length();
        for (int i = 0; i < len; i++) {
            if (input.charAt(i) != '\"' && input.charAt(i) != '\\'
                    && (input.charAt(i) != '<'
                    && input.charAt(i) != '>'
                    && input.charAt(i) != '\n'
                    && input.charAt(i) != '\r'
                    && input.charAt(i) != '\t')) {
                sb.append(input.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Each trimmed entry is followed by ';', so a non-empty result always ends with a semicolon.
     */
    private static String joinAddresses(Vector addresses) {
        if (addresses == null || addresses.size() == 0) {
            return "";
        }
        String addressString = "";
        int size = addresses.size();
        for (int i = 0; i < size; i++) {
            String addr = addresses.elementAt(i).toString();
            addressString = addressString + addr.trim() + ";";
        }
        return addressString;
    }

    public AddressListParser(String text) {
        this.text = null;
        this.text = text;
    }

    /**
     * Returns null for null or empty text. Otherwise it cuts repeatedly from the first '<' through
     * the nearest '>' or "/>", replaces five entities through TextUtils.replaceAllOf, and stores
     * the result in text.
     */
    public String toPlainText() {
        if (text == null || text.length() == 0) {
            return null;
        }
        String plain = text;
        while (plain.length() > 0) {
            int start = plain.indexOf("<");
            if (start < 0) {
                break;
            }
            int end = plain.indexOf(">", start);
            int ends = plain.indexOf("/>", start);
            // A '<' with no closing marker after it ends the loop and stays in the text.
            if (end < 0 && ends < 0) {
                break;
            } else if ((end >= ends || end <= 0) && ends >= 0) {
                plain = plain.substring(0, start) + plain.substring(ends + 2, plain.length());
            } else {
                plain = plain.substring(0, start) + plain.substring(end + 1, plain.length());
            }
        }
        plain = TextUtils.replaceAllOf(plain, "&nbsp;", " ");
        plain = TextUtils.replaceAllOf(plain, "&lt;", "<");
        plain = TextUtils.replaceAllOf(plain, "&gt;", ">");
        // &amp; comes after &lt; and &gt;, so "&amp;lt;" becomes "&lt;" rather than "<".
        plain = TextUtils.replaceAllOf(plain, "&amp;", "&");
        plain = TextUtils.replaceAllOf(plain, "&quot;", "\"");
        text = plain;
        return plain;
    }
}
