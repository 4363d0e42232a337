/*
 * Static helpers for a MIDP mail-oriented client: splitting, case-insensitive matching and
 * wrapping of strings to a font width, formatting of byte sizes and dates, rewriting and encoding
 * of recipient lists made of quoted names and angle-bracketed addresses, and decoding of
 * "=?charset?B|Q?text?=" encoded words into text. The class keeps no state of its own apart from
 * two static name tables. Several methods read shared AppResources fields (fonts, screen width,
 * data roots) or PEMidlet's session and mail account, so those must be set up before these methods
 * are called. The address helpers build on one another: splitAngleParts cuts a list after each
 * '>', extractTypeName reduces an entry to its bracketed address for comparison, and
 * stripTrailingSeparators removes ';' and ',' endings.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Final, with a private constructor, so the class is only used through its static methods and is
 * never instantiated.
 */
public final class TextUtils
{

    private TextUtils()
    {
    }

    /**
     * Turns null into the empty string, so callers can chain further string calls without their
     * own null check.
     */
    public static String trimOrEmpty(String s)
    {
        return ((s) != (null) ? s.trim() : "");
    }

    /**
     * Copies the text before each match and then the replacement into a buffer. The search resumes
     * just past each match, so inserted text is never rescanned: replacing "a" with "aa" in "aba"
     * gives "aabaa". key must not be empty, because indexOf would keep returning the same
     * position.
     */
    public static String replaceAllOf(String base, String key, String with)
    {
        int ls = 0;
        int li;
        StringBuffer b;
        for(b = new StringBuffer(); (li = base.indexOf(key, ls)) >= 0; ls = li + key.length())
        {
            b.append(base.substring(ls, li));
            b.append(with);
        }

        // Appends the tail after the last match, or the whole of base when key never occurs.
        b.append(base.substring(ls));
        return b.toString();
    }

    /**
     * InterruptedException and any other exception are swallowed, so the call may return early
     * without telling the caller.
     */
    public static void sleepMillis(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch(Exception _ex) { }
    }

    /**
     * Adjusts AppResources.dataRoot. When it is not under phoneRoot, it falls back to pushMailRoot
     * only if fewer than two file-system roots exist. Otherwise it adopts the session path when
     * that path lies under one of the registered roots.
     */
    public static void updateRootPath()
    {
        if(!AppResources.dataRoot.startsWith(AppResources.phoneRoot))
        {
            RootLister rl = new RootLister();
            Vector vv;
            // A null root list or a single root resets dataRoot to pushMailRoot; with two or more
            // roots the current value is kept.
            if((vv = rl.getRoots()) == null || vv.size() <= 1)
                AppResources.dataRoot = AppResources.pushMailRoot;
            return;
        }
        // dataRoot already equals the session path, so there is nothing to change.
        if(AppResources.dataRoot.equals(PEMidlet.session.getPath()))
            return;
        // Each root from FileSystemRegistry is turned into a path prefix by PathUtils.toRootPath
        // before comparing. The first match wins; if no root matches, dataRoot stays as it was.
        for(Enumeration enu = FileSystemRegistry.listRoots(); enu.hasMoreElements();)
        {
            String root = (String)enu.nextElement();
            if(PEMidlet.session.getPath().startsWith(PathUtils.toRootPath(root)))
            {
                AppResources.dataRoot = PEMidlet.session.getPath();
                return;
            }
        }

    }

    /**
     * Null or empty on either side returns false, so an empty prefix matches nothing, unlike
     * String.startsWith. Example: ("Utf-8", "UTF") compares "Utf" with "UTF" and returns true. The
     * decoders below rely on this for charset and encoding names.
     */
    public static boolean startsWithIgnoreCase(String base, String x)
    {
        if(base == null || base.equals("") || x == null || x.equals(""))
            return false;
        if(x.length() > base.length())
            return false;
        String f;
        return equalsIgnoreCase(f = base.substring(0, x.length()), x);
    }

    /**
     * Folds only ASCII 'A'..'Z' to lower case by adding 32 (97 - 65). Any other characters must
     * match exactly. Both arguments must be non-null, since their lengths are read first.
     */
    public static boolean equalsIgnoreCase(String a, String b)
    {
        if(a.length() != b.length())
            return false;
        for(int bi = 0; bi < a.length(); bi++)
        {
            char ta = a.charAt(bi);
            char tb = b.charAt(bi);
            // Example: 'Q' (81) becomes 'q' (113); 'q' and other characters pass through
            // unchanged.
            if(ta >= 'A' && ta <= 'Z')
                ta = (char)((ta + 97) - 65);
            if(tb >= 'A' && tb <= 'Z')
                tb = (char)((tb + 97) - 65);
            if(ta != tb)
                return false;
        }

        return true;
    }

    /**
     * Works in two passes: it first counts the delimiters to size the array (pieces = matches +
     * 1), then cuts between them. Empty pieces are kept: "a,,b" with "," gives {"a", "", "b"}, and
     * a trailing delimiter yields a final "".
     */
    public static String[] splitByDelimiter(String x, String delimit)
    {
        // Null or empty input gives a one-element array holding "", never an empty array, so
        // callers may index [0] safely.
        if(x == null || x.equals(""))
            return new String[] {
                ""
            };
        int li = 0;
        int hm = 1;
        int i;
        while((i = x.indexOf(delimit, li)) >= 0)
        {
            // Both passes step one character past each match, which fits the one-character
            // delimiters used here (" " and "\n").
            li = i + 1;
            hm++;
        }
        li = 0;
        String df[] = new String[hm];
        for(int k = 0; k < hm; k++)
            if((i = x.indexOf(delimit, li)) >= 0)
            {
                df[k] = x.substring(li, i);
                li = i + 1;
            } else
            {
                df[k] = x.substring(li, x.length());
            }

        return df;
    }

    /**
     * Splits on "\n" only, so with CRLF text each line keeps its trailing "\r".
     */
    public static String[] splitLines(String x)
    {
        return splitByDelimiter(x, "\n");
    }

    /**
     * Draws the text eight times in black, shifted one pixel in every direction, then once in
     * color on top, which gives a one-pixel dark outline. The Graphics colour is left set to color
     * afterwards.
     */
    public static void drawOutlinedString(String text, int x, int y, Graphics g, int anchor, int color)
    {
        g.setColor(0);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Searches from the first occurrence of attribute anywhere in the string, not only as a whole
     * name. It skips to the first '=' and collects characters until the closing double quote.
     * Example: 'size="12"' with "size" gives "12". Characters between '=' and the opening quote,
     * such as spaces, are kept, and an unquoted value runs to the end of the string.
     */
    public static String getAttributeValue(String xmlString, String attribute)
    {
        String result;
        result = "";
        int t;
        if((t = xmlString.indexOf(attribute)) < 0)
            return result;
        xmlString = xmlString.substring(t + attribute.length(), xmlString.length());
        boolean startMark = false;
        boolean quoteFound = false;
        for(int i = 0; i < xmlString.length(); i++)
        {
            String eval = xmlString.substring(i, i + 1);
            if(!startMark && eval.equals("="))
            {
                startMark = true;
                continue;
            }
            if(startMark && !quoteFound && eval.equals("\""))
            {
                quoteFound = true;
                continue;
            }
            if(startMark && quoteFound && eval.equals("\""))
                return result;
            if(startMark)
                result = (new StringBuffer(String.valueOf(result))).append(xmlString.substring(i, i + 1)).toString();
        }

        return result;
    }

    /**
     * Returns the trimmed rest of the text after the first occurrence of key plus one more
     * character, such as ':' or '=', or "" when key is absent. Example: ("Host: mail", "Host")
     * starts at index 5 and returns "mail". Math.min keeps the start inside the string when key
     * ends the text.
     */
    public static String getValueAfterKey(String text, String key)
    {
        String result;
        result = "";
        int eol;
        if((eol = text.indexOf(key)) < 0)
            return result;
        result = trimOrEmpty(text.substring(Math.min(eol + key.length() + 1, text.length()), text.length()));
        return result;
    }

    /**
     * Divides with truncation into whole megabytes (2^20) or kilobytes (1024) and wraps the result
     * in parentheses. Example: 1,572,864 gives "(1MB)", 2047 gives "(1KB)" and 500 gives "(500B)".
     */
    public static String formatByteSize(long length)
    {
        if(length >= 0x100000L)
        {
            int nm = (int)(length / 0x100000L);
            String sm = (new StringBuffer("(")).append(nm).append("MB)").toString();
            return sm;
        }
        if(length >= 1024L)
        {
            int nk = (int)(length / 1024L);
            String sk = (new StringBuffer("(")).append(nk).append("KB)").toString();
            return sk;
        } else
        {
            String sb = (new StringBuffer("(")).append(length).append("B)").toString();
            return sb;
        }
    }

    /**
     * Walks back to the last '.' and returns what follows it. A name with no dot, or one ending in
     * a dot, gives "". Example: "a.tar.gz" gives "gz" and ".profile" gives "profile".
     */
    public static String getFileExtension(String fileName)
    {
        String extension;
        extension = "";
        int li = fileName.length() - 1;
        do
        {
            if(li < 0)
                break;
            if(fileName.charAt(li) == '.')
            {
                if(li != fileName.length() - 1)
                    extension = fileName.substring(li + 1, fileName.length());
                break;
            }
            li--;
        } while(true);
        return extension;
    }

    /**
     * Uses a GMT calendar and, for local output, shifts the instant by the default zone's raw
     * offset, so daylight saving is not applied. type picks the layout: 1 date, 2 hour:minute, 3
     * date plus hour:minute, 4 month-day, and any other value the full date-time with seconds.
     * Hours are not zero-padded, so nine past five in the morning prints as "5:09".
     */
    public static String formatDateTime(long time, byte type, boolean gmt)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        if(!gmt)
        {
            TimeZone tz = TimeZone.getDefault();
            time += tz.getRawOffset();
        }
        cal.setTime(new Date(time));
        int days;
        // Calendar field numbers: 5 is day of month, 2 is month (zero-based, hence the +1), 1 is
        // year, 11 is hour of day, 12 is minute and 13 is second.
        String daysstring = (days = cal.get(5)) < 10 ? (new StringBuffer("0")).append(days).toString() : Integer.toString(days);
        int months;
        String monthstring = (months = cal.get(2) + 1) < 10 ? (new StringBuffer("0")).append(months).toString() : Integer.toString(months);
        int years = cal.get(1);
        int hours = cal.get(11);
        int minutes = cal.get(12);
        int seconds = cal.get(13);
        String minutestring = minutes < 10 ? (new StringBuffer("0")).append(minutes).toString() : (new StringBuffer()).append(minutes).toString();
        String secondstring = seconds < 10 ? (new StringBuffer("0")).append(seconds).toString() : (new StringBuffer()).append(seconds).toString();
        String result;
        switch(type)
        {
        case 2: // '\002'
            result = (new StringBuffer(String.valueOf(hours))).append(":").append(minutestring).toString();
            break;

        case 1: // '\001'
            result = (new StringBuffer(String.valueOf(years))).append("-").append(monthstring).append("-").append(daysstring).toString();
            break;

        case 3: // '\003'
            result = (new StringBuffer(String.valueOf(years))).append("-").append(monthstring).append("-").append(daysstring).append(" ").append(hours).append(":").append(minutestring).toString();
            break;

        case 4: // '\004'
            result = (new StringBuffer(String.valueOf(monthstring))).append("-").append(daysstring).toString();
            break;

        default:
            result = (new StringBuffer(String.valueOf(years))).append("-").append(monthstring).append("-").append(daysstring).append(" ").append(hours).append(":").append(minutestring).append(":").append(secondstring).toString();
            break;
        }
        return result;
    }

    /**
     * Returns the 1-based position of an exact, case-sensitive match, or -1 when the name is
     * absent or the table is null or empty. Positions past 12 wrap to 1. Example: "Mar" in
     * monthNames gives 3. month must be non-null.
     */
    public static int indexOfMonth(String months[], String month)
    {
        if(months == null || months.length == 0)
            return -1;
        for(int i = 0; i < months.length; i++)
            if(month.equals(months[i]))
            {
                if(i + 1 > 12)
                    return 1;
                else
                    return i + 1;
            }

        return -1;
    }

    /**
     * Accepts "H:M" or "H:M:S". Text without a colon leaves hour, minute and second at zero, and
     * non-numeric parts throw NumberFormatException. Example: "14:30" gives hour 14, minute 30 and
     * second 0.
     */
    public static long parseTimeToMillis(String currentTime)
    {
        int hour = 0;
        int minute = 0;
        int second = 0;
        int pointerIndex;
        if((pointerIndex = currentTime.indexOf(":")) != -1)
        {
            hour = Integer.parseInt(currentTime.substring(0, pointerIndex));
            int endIndex;
            if((endIndex = currentTime.indexOf(":", pointerIndex + 1)) != -1)
            {
                minute = Integer.parseInt(currentTime.substring(pointerIndex + 1, endIndex));
                second = Integer.parseInt(currentTime.substring(endIndex + 1, currentTime.length()));
            } else
            {
                minute = Integer.parseInt(currentTime.substring(pointerIndex + 1));
                second = Integer.parseInt("00");
            }
        }
        // the time of day is placed on a fixed date
        Calendar c = Calendar.getInstance();
        // Sets month 2 (zero-based), day 5 and year 1 on a calendar in the default zone. The
        // millisecond field is not set, so it keeps the value from the current time.
        c.set(2, 2);
        c.set(5, 5);
        c.set(1, 1);
        c.set(11, hour);
        c.set(12, minute);
        c.set(13, second);
        return c.getTime().getTime();
    }

    /**
     * Reorders a space-separated date of the form "Ddd, DD Mon YYYY hh:mm:ss ..." into "YYYY-M-DD
     * hh:mm". Token 3 is the year, token 2 the month name looked up in monthNames, token 1 the
     * day, and token 4 supplies its first five characters. Fewer than five tokens throw
     * ArrayIndexOutOfBoundsException. The month number is not padded, and an unknown month name
     * yields -1.
     */
    public static String formatHttpDate(String date)
    {
        System.gc();
        StringBuffer str = new StringBuffer();
        String dateValue[] = splitByDelimiter(date, " ");
        str.append((new StringBuffer(String.valueOf(dateValue[3]))).append("-").toString());
        str.append((new StringBuffer(String.valueOf(indexOfMonth(monthNames, dateValue[2])))).append("-").toString());
        // throws NumberFormatException when the day is not numeric
        Integer.parseInt(dateValue[1]);
        str.append((new StringBuffer(String.valueOf(dateValue[1]))).append(" ").toString());
        str.append(dateValue[4].substring(0, 5));
        return str.toString();
    }

    /**
     * Builds "YYYY-M-DD hh:mm" from the current time in the default zone. The month is unpadded,
     * while day, hour and minute are padded to two digits. The result is also printed to standard
     * output.
     */
    public static String currentTimeString()
    {
        System.gc();
        TimeZone timeZone = TimeZone.getDefault();
        Calendar c = Calendar.getInstance(timeZone);
        StringBuffer str = new StringBuffer();
        timeZone.getID();
        str.append((new StringBuffer(String.valueOf(c.get(1)))).append("-").toString());
        // The Calendar month is zero-based; the guard maps any value past 12 back to 1.
        int i = c.get(2) + 1 <= 12 ? c.get(2) + 1 : 1;
        str.append((new StringBuffer(String.valueOf(i))).append("-").toString());
        int j;
        if((j = c.get(5)) < 10)
            str.append((new StringBuffer("0")).append(j).append(" ").toString());
        else
            str.append((new StringBuffer(String.valueOf(j))).append(" ").toString());
        int k;
        if((k = c.get(11)) < 10)
            str.append((new StringBuffer("0")).append(k).append(":").toString());
        else
            str.append((new StringBuffer(String.valueOf(k))).append(":").toString());
        int l;
        if((l = c.get(12)) < 10)
            str.append((new StringBuffer("0")).append(l).toString());
        else
            str.append(l);
        System.out.println((new StringBuffer("time==============")).append(str).toString());
        return str.toString();
    }

    /**
     * True only for a non-empty string of ASCII digits. Signs, spaces and decimal points fail.
     * Length is not checked, so a passing value can still overflow Integer.parseInt.
     */
    public static boolean isNumeric(String s)
    {
        if(s == null || s.equals(""))
            return false;
        char cc[] = s.toCharArray();
        for(int i = 0; i < cc.length; i++)
            if(cc[i] > '9' || cc[i] < '0')
                return false;

        return true;
    }

    /**
     * Wraps greedily one character at a time. A character joins the current line while the line,
     * measured in AppResources.mediumFont, stays narrower than screenWidth - 20. Otherwise, or at
     * a CRLF, the line is emitted and a new one begins. A lone "\n" or "\r" is not a break here
     * and is measured like any other character.
     */
    public static Vector wrapTextToWidth(String text)
    {
        int ls = 0;
        Vector vv = new Vector();
        StringBuffer sb;
        for(sb = new StringBuffer(); ls < text.length(); ls++)
        {
            boolean n = false;
            boolean nn = false;
            // n records whether a second character exists, so substring(ls, ls + 2) cannot run
            // past the end.
            if((n = ls + 1 >= text.length() ? false : true) && text.substring(ls, ls + 2).equals("\r\n"))
                nn = true;
            if(AppResources.mediumFont.stringWidth((new StringBuffer(String.valueOf(sb.toString()))).append(text.substring(ls, ls + 1)).toString()) < AppResources.screenWidth - 20 && !nn)
            {
                sb.append(text.substring(ls, ls + 1));
                continue;
            }
            vv.addElement(sb.toString());
            sb = new StringBuffer();
            // At a CRLF the pair is skipped. If nothing follows it, the loop ends so no character
            // is read past the end.
            if(nn)
            {
                nn = false;
                ls += 2;
                if(ls >= text.length())
                    break;
            }
            // The character that overflowed, or the one after the CRLF, starts the next line; the
            // loop's ls++ then moves past it.
            sb.append(text.substring(ls, ls + 1));
        }

        if(sb.length() > 0)
            vv.addElement(sb.toString());
        return vv;
    }

    /**
     * Looks for any character in the CJK Unified Ideographs block from U+4E00 to U+9FBB. CJK
     * punctuation, kana and other scripts do not count. Null or empty returns false.
     */
    public static boolean containsChinese(String value)
    {
        if(value != null && value.length() > 0)
        {
            for(int i = value.length() - 1; i >= 0; i--)
            {
                char c;
                if((c = value.charAt(i)) >= '\u4E00' && c <= '\u9FBB')
                    return true;
            }

        }
        return false;
    }

    /**
     * Cuts a list after every '>', so each piece ends with its closing bracket, then strips
     * trailing ';' and ','. Example: "<a@x>;<b@y>" gives {"<a@x>", "<b@y>"}. Text after the last
     * '>' is dropped. Input with no '>' returns one stripped element, and null or blank input
     * returns null.
     */
    public static String[] splitTagList(String mainList)
    {
        if(mainList == null || mainList.trim().equals(""))
            return null;
        int counter = 0;
        int these = 0;
        int i;
        while((i = mainList.indexOf(">", counter)) >= 0) 
        {
            counter = i + 1;
            these++;
        }
        counter = 0;
        if(these == 0)
        {
            String single[];
            (single = new String[1])[0] = stripTrailingSeparators(mainList);
            return single;
        }
        String av[] = new String[these];
        for(int k = 0; k < these; k++)
            if((i = mainList.indexOf(">", counter)) >= 0)
            {
                av[k] = stripTrailingSeparators(mainList.substring(counter, i + 1));
                // Skips the one separator character that follows '>'. A leading space left on the
                // next piece is removed by the trim inside stripTrailingSeparators.
                counter = i + 1 + 1;
            } else
            {
                av[k] = stripTrailingSeparators(mainList.substring(counter, mainList.length()));
            }

        return av;
    }

    /**
     * Joins the entries, each followed by ';'. An entry with text before '<' keeps only that text,
     * an entry that starts with '<' and ends with '>' loses both brackets, and any other entry is
     * kept as it is. Example: {"Ann <a@x>", "<b@y>"} gives "Ann ;b@y;". Entries must be non-null.
     */
    public static String joinAddressTypes(String list[])
    {
        String fin = "";
        if(list == null || list.length <= 0)
            return fin;
        StringBuffer sb;
        sb = new StringBuffer();
        for(int tt = 0; tt < list.length; tt++)
        {
            int p;
            if((p = list[tt].indexOf("<")) > 0)
            {
                sb.append((new StringBuffer(String.valueOf(list[tt].substring(0, p)))).append(";").toString());
                continue;
            }
            if(p == 0 && list[tt].endsWith(";") && list[tt].endsWith(",") && list[tt].trim().substring(list[tt].length() - 1, list[tt].length()).equals(">"))
            {
                sb.append((new StringBuffer(String.valueOf(list[tt].substring(1, list[tt].length() - 2)))).append(";").toString());
                continue;
            }
            if(p == 0 && list[tt].endsWith(">"))
            {
                sb.append((new StringBuffer(String.valueOf(list[tt].substring(1, list[tt].length() - 1)))).append(";").toString());
                continue;
            }
            sb.append((new StringBuffer(String.valueOf(list[tt]))).append(";").toString());
        }

        fin = sb.toString();
        return fin;
    }

    /**
     * Follows the same walk as joinAddressTypes, except that an entry with text before '<' is kept
     * whole, brackets included. Example: {"Ann <a@x>", "<b@y>"} gives "Ann <a@x>;b@y;".
     */
    public static String joinAddressTypesKeepAngles(String list[])
    {
        String fin = "";
        if(list == null || list.length <= 0)
            return fin;
        StringBuffer sb;
        sb = new StringBuffer();
        for(int tt = 0; tt < list.length; tt++)
        {
            int p;
            if((p = list[tt].indexOf("<")) > 0)
            {
                sb.append((new StringBuffer(String.valueOf(list[tt]))).append(";").toString());
                continue;
            }
            if(p == 0 && list[tt].endsWith(";") && list[tt].endsWith(",") && list[tt].trim().substring(list[tt].length() - 1, list[tt].length()).equals(">"))
            {
                sb.append((new StringBuffer(String.valueOf(list[tt].substring(1, list[tt].length() - 2)))).append(";").toString());
                continue;
            }
            if(p == 0 && list[tt].endsWith(">"))
            {
                sb.append((new StringBuffer(String.valueOf(list[tt].substring(1, list[tt].length() - 1)))).append(";").toString());
                continue;
            }
            sb.append((new StringBuffer(String.valueOf(list[tt]))).append(";").toString());
        }

        fin = sb.toString();
        return fin;
    }

    /**
     * Reduces an entry to its bracketed address so entries can be compared. Text before the first
     * '<' is dropped, and a missing '<' is added in front. If a '>' is the last character the text
     * is kept; if a '>' appears earlier, everything from it on is cut, and a missing '>' is
     * appended. Examples: "Ann <a@x>" and "a@x" both give "<a@x>", while "<a@x>;" gives "<a@x".
     */
    private static String extractTypeName(String typeString)
    {
        if(typeString == null || typeString.trim().equals(""))
            return "";
        String tabl = "";
        int i;
        if((i = typeString.indexOf("<")) == 0)
            tabl = typeString.substring(i, typeString.length());
        else
        if(i < 0)
            tabl = (new StringBuffer("<")).append(typeString).toString();
        else
        if(i > 0)
            tabl = typeString.substring(i, typeString.length());
        if((i = tabl.indexOf(">")) == tabl.length() - 1)
            tabl = tabl.substring(0, tabl.length());
        else
        if(i < 0)
            tabl = (new StringBuffer(String.valueOf(tabl))).append(">").toString();
        else
            tabl = tabl.substring(0, i);
        return tabl;
    }

    /**
     * Adds each typeList entry whose extractTypeName form matches no entry of fin. When fin has
     * content it is modified in place and returned. When fin is null or empty, a new Vector
     * holding all of typeList is returned. A null or empty typeList returns fin unchanged, which
     * may be null.
     */
    public static Vector mergeAddresses(String typeList[], Vector fin, byte destination)
    {
        Vector fm = new Vector();
        if(typeList == null || typeList.length == 0)
            return fin;
        String bases[] = typeList;
        if(fin == null || fin.size() == 0)
        {
            for(int tt = 0; tt < bases.length; tt++)
                fm.addElement(bases[tt]);

            return fm;
        }
        fm = fin;
        // fm and fin are the same Vector here, so entries added earlier in this loop are also
        // compared against; an address repeated within typeList is added only once.
        for(int tt = 0; tt < bases.length; tt++)
        {
            boolean m = false;
            for(int t = 0; t < fin.size(); t++)
                if(extractTypeName(bases[tt]).trim().equals(extractTypeName(fin.elementAt(t).toString())))
                    m = true;

            if(!m)
                fm.addElement(bases[tt]);
        }

        return fm;
    }

    /**
     * Drops every entry whose bracketed form equals that of PEMidlet.mailAccount.getAddress(),
     * compared case-sensitively through extractTypeName. Null or empty input returns null;
     * otherwise a new array is returned, which may be empty.
     */
    public static String[] removeOwnAddress(String list[])
    {
        Vector vv = new Vector();
        if(list == null || list.length == 0)
            return null;
        for(int tt = 0; tt < list.length; tt++)
            if(!extractTypeName(list[tt]).equals(extractTypeName(PEMidlet.mailAccount.getAddress())))
                vv.addElement(list[tt]);

        String fin[] = new String[vv.size()];
        vv.copyInto(fin);
        return fin;
    }

    /**
     * Trims, removes one trailing ';' or ',', then adds '<' and '>' where they are missing.
     * Example: "a@x;" gives "<a@x>". Null or blank input gives "".
     */
    public static String wrapInAngles(String value)
    {
        if(value == null || value.trim().equals(""))
            return "";
        value = value.trim();
        if(value.endsWith(";") || value.endsWith(","))
            value = value.substring(0, value.length() - 1);
        if(!value.startsWith("<"))
            value = (new StringBuffer("<")).append(value).toString();
        if(!value.endsWith(">"))
            value = (new StringBuffer(String.valueOf(value))).append(">").toString();
        return value;
    }

    /**
     * Normalises one address entry. A plain address with no quote or '<' becomes "<addr>" with its
     * separators stripped. Otherwise the scan makes sure the first bracketed address is closed,
     * then cuts the text just after that address's '>'. Example: "\"Ann\"<a@x>;" gives
     * "\"Ann\"<a@x>". The result is trimmed.
     */
    public static String buildAddressSpec(String typeString)
    {
        if(typeString == null || typeString.trim().equals(""))
            return "";
        // A separator is appended when missing, so the later searches for ">;" or ">," have
        // something to find.
        if(!(typeString = typeString.trim()).endsWith(";") && !typeString.endsWith(","))
            typeString = (new StringBuffer(String.valueOf(typeString))).append(";").toString();
        if(typeString.indexOf("\"") == -1 && typeString.indexOf("<") == -1)
        {
            return (new StringBuffer("<")).append(stripTrailingSeparators(typeString)).append(">").toString();
        }
        for(int i = 0; i < typeString.length(); i++)
            if(typeString.charAt(i) == '"')
            {
                int t = i;
                int more;
                // A quote followed by "\"<" and a later ">;" or ">," is a complete quoted name
                // plus address. The name is copied back unchanged, and i is set to the closing
                // quote so the next pass lands on '<'.
                if((more = typeString.indexOf("\"<", t + 1)) != -1 && (typeString.indexOf(">;", more + 1) != -1 || typeString.indexOf(">,", more + 1) != -1))
                {
                    String added = typeString.substring(t + 1, more);
                    typeString = (new StringBuffer(String.valueOf(typeString.substring(0, t + 1)))).append(added).append(typeString.substring(more, typeString.length())).toString();
                    i = t + added.length() + 1;
                    continue;
                }
                // There is no closing bracket and separator after the name. The last character,
                // the separator, is replaced by ">;" so the '<' branch below finds a terminator.
                if(more != -1)
                {
                    String added = typeString.substring(t + 1, more);
                    typeString = (new StringBuffer(String.valueOf(typeString.substring(0, t + 1)))).append(added).append(typeString.substring(more, typeString.length() - 1)).append(">;").toString();
                    i = t + added.length() + 1;
                    continue;
                }
            }
            else
            if(typeString.charAt(i) == '<')
            {
                // Picks whichever of ">;" and ">," comes first after this '<'. Only this first
                // bracketed address is rewritten, and the loop stops here.
                int miene = i;
                int mo = typeString.indexOf(">;", miene + 1);
                int frames = typeString.indexOf(">,", miene + 1);
                int aotme = -1;
                if(mo != -1 && frames != -1)
                    aotme = mo >= frames ? frames : mo;
                else
                if(mo == -1 && frames == -1)
                    aotme = -1;
                else
                if(frames != -1)
                    aotme = frames;
                else
                if(mo != -1)
                    aotme = mo;
                String added = "";
                // With a terminator, the text is cut just after its '>' and the separator is
                // dropped. Without one, the final separator is swapped for ">;". Example: "<a@x"
                // is first given ";" and then becomes "<a@x>;".
                if(aotme != -1)
                    added = typeString.substring(miene + 1, aotme + 1);
                else
                    added = (new StringBuffer(String.valueOf(typeString.substring(miene + 1, typeString.length() - 1)))).append(">;").toString();
                typeString = (new StringBuffer(String.valueOf(typeString.substring(0, miene + 1)))).append(added).toString();
                break;
            }

        return typeString.trim();
    }

    /**
     * Rewrites a free-form recipient list entry by entry. A quoted name before "\"<" loses < > \
     * and ". A bracketed address closed by ">;" or ">," loses the same characters inside. A bare
     * token up to the next ';' or ',' becomes "Name"<addr> when it ends in '<...>', and <token>
     * otherwise. Examples: "Ann<a@x>" gives "\"Ann\"<a@x>;" and "a@x, b@y" gives "<a@x>,<b@y>;".
     * Null or blank input is returned as given.
     */
    public static String normalizeAddressList(String string, boolean addressOnly)
    {
        if(string == null || string.trim().equals(""))
            return string;
        // A trailing ';' gives the last entry a terminator for the searches below.
        if(!(string = string.trim()).endsWith(",") && !string.endsWith(";"))
            string = (new StringBuffer(String.valueOf(string))).append(";").toString();
        for(int i = 0; i < string.length(); i++)
        {
            if(string.charAt(i) == '"')
            {
                int t = i;
                int more;
                if((more = string.indexOf("\"<", t + 1)) != -1 && (string.indexOf(">;", more + 1) != -1 || string.indexOf(">,", more + 1) != -1))
                {
                    String added = string.substring(t + 1, more);
                    for(int m = 0; m < added.length(); m++)
                        if(added.charAt(m) == '<' || added.charAt(m) == '>' || added.charAt(m) == '\\' || added.charAt(m) == '"')
                        {
                            added = (new StringBuffer(String.valueOf(added.substring(0, m)))).append(added.substring(m + 1, added.length())).toString();
                            m--;
                        }

                    string = (new StringBuffer(String.valueOf(string.substring(0, t + 1)))).append(added).append(string.substring(more, string.length())).toString();
                    // i is set to the closing quote, so after i++ the next pass examines the '<'
                    // that follows it.
                    i = t + added.length() + 1;
                    continue;
                }
            }
            if(string.charAt(i) == '<')
            {
                int miene = i;
                int mo = string.indexOf(">;", miene + 1);
                int frames = string.indexOf(">,", miene + 1);
                int aotme = -1;
                if(mo != -1 && frames != -1)
                    aotme = mo >= frames ? frames : mo;
                else
                if(mo == -1 && frames == -1)
                    aotme = -1;
                else
                if(frames != -1)
                    aotme = frames;
                else
                if(mo != -1)
                    aotme = mo;
                if(aotme != -1)
                {
                    String added = string.substring(miene + 1, aotme);
                    for(int m = 0; m < added.length(); m++)
                        if(added.charAt(m) == '<' || added.charAt(m) == '>' || added.charAt(m) == '\\' || added.charAt(m) == '"')
                        {
                            added = (new StringBuffer(String.valueOf(added.substring(0, m)))).append(added.substring(m + 1, added.length())).toString();
                            m--;
                        }

                    string = (new StringBuffer(String.valueOf(string.substring(0, miene + 1)))).append(added).append(string.substring(aotme, string.length())).toString();
                    // i lands on the separator after '>', and the loop's i++ steps past it, so
                    // that separator stays in the output.
                    i = miene + added.length() + 2;
                    continue;
                }
            }
            if(string.charAt(i) == ';' || string.charAt(i) == ',' || string.charAt(i) == ' ' || string.charAt(i) == '\n' || string.charAt(i) == '\r' || string.charAt(i) == '\t')
            {
                // Separators and whitespace that the scan lands on are deleted. Removing a
                // character shifts the rest left, so i-- makes the next pass look at the same
                // index again.
                string = (new StringBuffer(String.valueOf(string.substring(0, i)))).append(string.substring(i + 1, string.length())).toString();
                i--;
                continue;
            } else
            {
                int miene = i;
                int mo = string.indexOf(";", miene + 1);
                int frames = string.indexOf(",", miene + 1);
                int aotme = -1;
                if(mo != -1 && frames != -1)
                    aotme = mo >= frames ? frames : mo;
                else
                if(mo == -1 && frames == -1)
                    aotme = -1;
                else
                if(frames != -1)
                    aotme = frames;
                else
                if(mo != -1)
                    aotme = mo;
                if(aotme != -1)
                {
                    String added;
                    // A token that ends in '>' is split at its last '<' into a name part and an
                    // address part.
                    int mor = (added = string.substring(miene, aotme)).charAt(added.length() - 1) == '>' ? added.lastIndexOf('<', added.length() - 1) : -1;
                    if(mor != -1)
                    {
                        String nn = (new StringBuffer("\"")).append(added.substring(0, mor)).append("\"").toString();
                        // The address part already carries its own brackets, so it is wrapped in a
                        // second pair. The strip loop below runs from index 1 to length - 2 and
                        // removes the inner pair along with any separators, leaving "<a@x>".
                        String mm = (new StringBuffer("<")).append(added.substring(mor, added.length())).append(">").toString();
                        for(int f = 1; f < nn.length() - 1; f++)
                            if(nn.charAt(f) == '<' || nn.charAt(f) == '>' || nn.charAt(f) == '\\' || nn.charAt(f) == '"')
                            {
                                nn = (new StringBuffer(String.valueOf(nn.substring(0, f)))).append(nn.substring(f + 1, nn.length())).toString();
                                f--;
                            }

                        for(int f = 1; f < mm.length() - 1; f++)
                            if(mm.charAt(f) == ';' || mm.charAt(f) == ',' || mm.charAt(f) == '<' || mm.charAt(f) == '>' || mm.charAt(f) == '\\' || mm.charAt(f) == '"')
                            {
                                mm = (new StringBuffer(String.valueOf(mm.substring(0, f)))).append(mm.substring(f + 1, mm.length())).toString();
                                f--;
                            }

                        string = (new StringBuffer(String.valueOf(string.substring(0, miene)))).append(nn).append(mm).append(string.substring(aotme, string.length())).toString();
                        // i is set to the separator right after the rebuilt entry; the loop's i++
                        // skips it, so the separator is kept.
                        i = miene + nn.length() + mm.length();
                        continue;
                    }
                    for(int m = 0; m < added.length(); m++)
                        if(added.charAt(m) == ';' || added.charAt(m) == ',' || added.charAt(m) == '<' || added.charAt(m) == '>' || added.charAt(m) == '\\' || added.charAt(m) == '"')
                        {
                            added = (new StringBuffer(String.valueOf(added.substring(0, m)))).append(added.substring(m + 1, added.length())).toString();
                            m--;
                        }

                    string = (new StringBuffer(String.valueOf(string.substring(0, miene)))).append("<").append(added).append(">").append(string.substring(aotme, string.length())).toString();
                    // As in the bracket branch, i stops on the separator that follows the new '>',
                    // and that separator survives.
                    i = miene + added.length() + 2;
                }
            }
        }

        return string;
    }

    /**
     * True when "=?" and "?=" both occur anywhere, in any order. The charset and encoding parts
     * are not checked.
     */
    public static boolean isEncodedWord(String string)
    {
        int f;
        if((f = string.indexOf("=?")) < 0)
            return false;
        if((f = string.indexOf("?=")) < 0)
            return false;
        else
            return true;
    }

    /**
     * Decodes "=?charset?X?text?=" words from left to right. Plain text before each word is
     * copied, and whatever remains after the last word is appended. B payloads go through
     * Base64Codec, Q payloads through decodeQuotedPrintable, and others through raw platform
     * bytes. Example: "=?utf-8?Q?a_b?=x" gives "a bx". A remainder shorter than nine characters is
     * copied as it is.
     */
    public static String decodeEncodedWords(String string)
    {
        String decoded;
        decoded = "";
        String work;
        work = string.substring(0, string.length());
        int start;
        int end;
        while(work.length() >= 9 && (start = work.indexOf("=?")) >= 0 && (end = work.indexOf("?=")) >= 0)
        {
            // Plain text before the word is copied unchanged.
            if(start != 0)
                decoded = (new StringBuffer(String.valueOf(decoded))).append(work.substring(0, start)).toString();
            String encoded = work.substring(start + 2, end);
            work = work.substring(end + 2, work.length());
            int f;
            // With no '?' after the charset, the loop stops. work already points past this word,
            // so only the text after the word is appended.
            if((f = encoded.indexOf("?")) < 0)
                break;
            String characterSetName = encoded.substring(0, f);
            encoded = encoded.substring(f + 1, encoded.length());
            String encoding = "";
            // This happens when a Q payload itself begins with "=XX": the first "?=" found is the
            // one inside the payload. The rest of the payload is taken up to the next "?=" in
            // work, and the '=' is restored in front.
            if((f = encoded.indexOf("?")) < 0)
            {
                if(!startsWithIgnoreCase(encoded.trim(), "Q"))
                    break;
                if((f = work.indexOf("?=")) < 0)
                    break;
                encoding = encoded.trim();
                encoded = (new StringBuffer("=")).append(work.substring(0, f)).toString();
                work = work.substring(f + 2, work.length());
            }
            String bytes;
            // In the normal case the encoding letter is the first character, and the payload
            // starts after that letter and its '?'.
            if(!startsWithIgnoreCase(encoding.trim(), "Q"))
            {
                encoding = encoded.substring(0, 1);
                bytes = encoded.substring(2, encoded.length());
            } else
            {
                bytes = encoded;
            }
            byte bb[];
            if(startsWithIgnoreCase(encoding, "B"))
            {
                bb = Base64Codec.decodeBase64(bytes);
            } else
            if(startsWithIgnoreCase(encoding, "Q"))
            {
                bb = decodeQuotedPrintable(bytes);
            } else
            {
                bb = bytes.getBytes();
            }
            try
            {
                // "utf-8", "utf8" and "(null)" charsets decode as UTF-8 through PushMailClient.
                // Matching is by case-insensitive prefix, so longer names that start this way
                // qualify too.
                if(startsWithIgnoreCase(characterSetName, "utf-8") || startsWithIgnoreCase(characterSetName, "utf8") || startsWithIgnoreCase(characterSetName, "(null)"))
                {
                    bytes = PushMailClient.decodeUtf8(bb, 0, bb.length);
                    decoded = (new StringBuffer(String.valueOf(decoded))).append(bytes).toString();
                } else
                if(startsWithIgnoreCase(characterSetName, "ucs-2"))
                {
                    bytes = PushMailClient.decodeUtf16Le(bb, 0, bb.length);
                    decoded = (new StringBuffer(String.valueOf(decoded))).append(bytes).toString();
                } else
                if(startsWithIgnoreCase(characterSetName, "gb2312"))
                {
                    Gb2312Decoder x = new Gb2312Decoder();
                    bytes = x.decode(bb);
                    decoded = (new StringBuffer(String.valueOf(decoded))).append(bytes).toString();
                } else
                if(startsWithIgnoreCase(characterSetName, "gbk"))
                {
                    GbkDecoder x = new GbkDecoder();
                    bytes = x.decode(bb);
                    decoded = (new StringBuffer(String.valueOf(decoded))).append(bytes).toString();
                } else
                {
                    // Any other charset name goes to the platform String constructor. An
                    // unsupported name throws UnsupportedEncodingException, which is caught, and
                    // that word adds nothing to the output.
                    bytes = new String(bb, characterSetName);
                    decoded = (new StringBuffer(String.valueOf(decoded))).append(bytes).toString();
                }
            }
            catch(UnsupportedEncodingException unsupportedencodingexception) { }
            catch(Exception e)
            {
                // If GB2312 decoding fails with any other exception, the same bytes are tried with
                // the GBK decoder, since GBK is a superset of GB2312.
                if(startsWithIgnoreCase(characterSetName, "gb2312"))
                    try
                    {
                        GbkDecoder x = new GbkDecoder();
                        bytes = x.decode(bb);
                        decoded = (new StringBuffer(String.valueOf(decoded))).append(bytes).toString();
                    }
                    catch(Exception _ex) { }
            }
        }

        decoded = (new StringBuffer(String.valueOf(decoded))).append(work).toString();
        return decoded;
    }

    /**
     * Trims, then removes every double quote, backslash, angle bracket, newline, carriage return
     * and tab. Inner spaces are kept. Null or blank input is returned unchanged.
     */
    public static String stripSpecialChars(String string)
    {
        if(string == null || string.trim().equals(""))
            return string;
        string = string.trim();
        char oldChars[] = string.toCharArray();
        StringBuffer newString = new StringBuffer();
        for(int i = 0; i < oldChars.length; i++)
            if(oldChars[i] != '"' && oldChars[i] != '\\' && oldChars[i] != '<' && oldChars[i] != '>' && oldChars[i] != '\n' && oldChars[i] != '\r' && oldChars[i] != '\t')
                newString.append(oldChars[i]);

        return newString.toString();
    }

    /**
     * Trims, then removes any run of ';' and ',' from the end. Example: "a@x;, " gives "a@x".
     * Separators elsewhere stay, input made only of separators becomes "", and null or blank input
     * is returned unchanged.
     */
    public static String stripTrailingSeparators(String string)
    {
        if(string == null || string.trim().equals(""))
            return string;
        // Fast path: the trimmed string has no separator anywhere, so there is nothing to strip.
        if((string = string.trim()).indexOf(";") == -1 && string.indexOf(",") == -1)
            return string;
        char chars[];
        int i;
        for(i = (chars = string.toCharArray()).length - 1; i > -1;)
            if(chars[i] == ',' || chars[i] == ';')
                i--;
            else
            if(chars[i] == ',' || chars[i] == ';')
                i--;
            else
                break;

        return string = string.substring(0, i + 1);
    }

    /**
     * Removes soft line breaks ("=" at the end of a line) and turns '_' into a space as in Q
     * encoding. It then replaces each "=XY" hex escape with its byte and copies all other bytes.
     * Example: "a=3Db_c" yields the bytes of "a=b c". Null input, or an exception outside the
     * per-escape catch, returns null.
     */
    public static final byte[] decodeQuotedPrintable(String string)
    {
        if(string == null)
            return null;
        try
        {
            String lines = string;
            lines = replaceAllOf(lines, "=\r\n", "");
            lines = replaceAllOf(lines, "=\n", "");
            byte bytes[] = lines.getBytes("US-ASCII");
            for(int r = 0; r < bytes.length; r++)
                if(bytes[r] == 95)
                    bytes[r] = 32;
                else
                    bytes[r] = bytes[r];

            if(bytes == null)
                return null;
            ByteArrayOutputStream encodedBytes = new ByteArrayOutputStream();
            for(int i = 0; i < bytes.length; i++)
                if(bytes[i] == 61)
                    try
                    {
                        // A cut-off escape at the end ("=" or "=X") reads past the array. The
                        // exception is caught, the loop condition then fails, and the partial
                        // escape is dropped.
                        i++;
                        char hexA = (char)bytes[i];
                        i++;
                        char hexB = (char)bytes[i];
                        // The high nibble shifted left by 4 and cast to byte is negative for
                        // digits 8..F. Adding the low nibble still gives the right bit pattern:
                        // "FF" gives -16 + 15 = -1, which is byte 0xFF.
                        byte hexVal = (byte)(hexDigitValue(hexA) << 4);
                        byte nextByte = (byte)hexDigitValue(hexB);
                        byte finByte = 0;
                        if(hexVal != -1 && nextByte != -1)
                        {
                            finByte = (byte)(hexVal + nextByte);
                            encodedBytes.write((char)finByte);
                        }
                    }
                    catch(ArrayIndexOutOfBoundsException ex)
                    {
                        ex.printStackTrace();
                    }
                else
                    encodedBytes.write(bytes[i]);

            return encodedBytes.toByteArray();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps '0'..'9' to 0..9 and letters to 10 plus their offset from 'a' or 'A', so "a".."f" and
     * "A".."F" give 10..15. Characters that are neither digits nor letters give 0.
     */
    private static int hexDigitValue(char hexDigit)
    {
        if(hexDigit >= '0' && hexDigit <= '9')
            return hexDigit - 48;
        if(hexDigit >= 'a' && hexDigit <= 'z')
            return ((hexDigit - 97) + 10) - 10 + 10;
        return ((hexDigit < 'A' || hexDigit > 'Z') ? 0 : hexDigit - 65 + 10);
    }

    /**
     * Splits a list of "Name"<addr> or <addr> entries after each '>', then rebuilds them joined by
     * ','. A quoted name is always turned into a UTF-8 Base64 encoded word, while an address is
     * encoded only if it contains CJK ideographs. Example: "<a@x>" comes back unchanged. Null or
     * empty input gives "".
     */
    public static String encodeAddressList(String list)
    {
        // Each part after the first begins one character past the previous '>', so a single
        // separator between entries is skipped.
        String[] allParts = splitAngleParts(list);
        StringBuffer sb = new StringBuffer();
        if(allParts != null && allParts.length != 0)
        {
            for(int i = 0; i < allParts.length; i++)
            {
                if(i != 0)
                    sb.append(",");
                if(allParts[i].startsWith("\""))
                {
                    String jm[] = extractNameParts(allParts[i]);
                    String jj[] = extractAddressParts(allParts[i]);
                    String fn;
                    // The surrounding quotes (and below, the brackets) are removed before encoding
                    // and put back afterwards. This relies on each part's first and last
                    // characters being those delimiters.
                    fn = jm[0].substring(1, jm[0].length() - 1);
                    fn = (new StringBuffer("\"")).append(encodeWordIfNeeded(fn, true)).append("\"").toString();
                    String ev = jj[0].substring(1, jj[0].length() - 1);
                    ev = (new StringBuffer("<")).append(encodeWordIfNeeded(ev, false)).append(">").toString();
                    sb.append((new StringBuffer(String.valueOf(fn))).append(ev).toString());
                    continue;
                }
                String uu = allParts[i].substring(1, allParts[i].length() - 1);
                uu = (new StringBuffer("<")).append(encodeWordIfNeeded(uu, false)).append(">").toString();
                sb.append(uu);
            }

            return sb.toString();
        } else
        {
            return "";
        }
    }

    /**
     * whole forces encoding; otherwise only text containing CJK ideographs is encoded. The result
     * is "=?utf-8?B?", then the Base64 of the UTF-8 bytes, then "?=". If any exception occurs, the
     * original word is returned.
     */
    private static String encodeWordIfNeeded(String word, boolean whole)
    {
        String acc = word;
        try
        {
            if(containsChinese(word) || whole)
            {
                byte bb[] = Base64Codec.encodeBase64(word.getBytes("utf-8"));
                String x = (new String(bb)).toString();
                acc = (new StringBuffer("=?utf-8?B?")).append(x).append("?=").toString();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return acc;
    }

    /**
     * Returns each substring that ends at a '>'. The next substring starts two characters past it,
     * skipping one separator. Example: "<a>;<b>" gives {"<a>", "<b>"}. Text after the last '>' is
     * dropped. Null or empty input gives null, and input with no '>' gives an empty array.
     */
    private static String[] splitAngleParts(String list)
    {
        int lastIndex = 0;
        Vector vv = new Vector();
        if(list == null || list.equals(""))
            return null;
        lastIndex = 0;
        int sm;
        for(int index = list.indexOf(">", 0); index != -1;)
        {
            sm = index + 1;
            vv.addElement(list.substring(lastIndex, sm));
            lastIndex = sm + 1;
            index = list.indexOf(">", sm);
        }

        String result[] = new String[vv.size()];
        vv.copyInto(result);
        return result;
    }

    /**
     * Splits like splitAngleParts, then keeps from each part either the quoted name with its
     * quotes, when the part starts with '"', or otherwise its first <...> address.
     */
    private static String[] extractNameParts(String list)
    {
        if(list == null || list.equals(""))
            return null;
        String ne[] = splitAngleParts(list);
        for(int i = 0; i < ne.length; i++)
        {
            String em = ne[i];
            int indexA;
            int indexB;
            if(em.startsWith("\""))
            {
                indexA = em.indexOf("\"");
                indexB = em.indexOf("\"", indexA + 1) + 1;
            } else
            {
                indexA = em.indexOf("<");
                indexB = em.indexOf(">") + 1;
            }
            ne[i] = em.substring(indexA, indexB);
        }

        return ne;
    }

    /**
     * Splits like splitAngleParts and keeps the first <...> from each part, brackets included.
     * Each part must contain '<', or substring throws.
     */
    private static String[] extractAddressParts(String list)
    {
        if(list == null || list.equals(""))
            return null;
        String ne[] = splitAngleParts(list);
        for(int i = 0; i < ne.length; i++)
        {
            String em = ne[i];
            int indexA = em.indexOf("<");
            int indexB = em.indexOf(">") + 1;
            ne[i] = em.substring(indexA, indexB);
        }

        return ne;
    }

    /**
     * Returns word unchanged when it is already narrower than size. Otherwise it keeps the longest
     * prefix that still leaves room for the width of "..." and appends the ellipsis. If not even
     * one character fits, the whole word is returned.
     */
    public static String truncateToWidth(String word, int size, Font font)
    {
        StringBuffer nw;
        nw = new StringBuffer();
        String fin = word;
        int i;
        if(font.stringWidth(fin) < size)
            return fin;
        for(i = 0; i < word.length() && font.stringWidth((new StringBuffer(String.valueOf(nw.toString()))).append(word.substring(i, i + 1)).toString()) < size - font.stringWidth("...");)
        {
            nw.append(word.substring(i, i + 1));
            i++;
        }

        if(nw.length() > 0)
            fin = (new StringBuffer(String.valueOf(nw.toString()))).append("...").toString();
        return fin;
    }

    /**
     * Cuts text into chunks of about PagedCanvas.minSize characters and also ends a chunk after
     * each "\n", which stays at the chunk's end. Example with minSize 4: "abcdefg" gives {"abcde",
     * "fg"}, because the character that arrives when the count is full is added before the chunk
     * closes. Null or empty text gives {""}.
     */
    public static String[] splitByLength(String text)
    {
        if(text == null || text.equals(""))
            return new String[] {
                ""
            };
        int smallest = PagedCanvas.minSize;
        int i;
        // Text shorter than minSize and containing no newline is returned as a single element.
        if(text.length() < smallest && (i = text.indexOf("\n")) < 0)
            return (new String[] {
                text
            });
        Vector vv;
        vv = new Vector();
        i = 0;
        char mm[];
        int ls = 0;
        StringBuffer sb = new StringBuffer();
        for(mm = text.toCharArray(); i < mm.length;)
        {
            char c;
            if((c = mm[i]) != '\n' && ls < smallest)
            {
                sb.append(c);
                ls++;
            } else
            if(c == '\n' && ls <= smallest)
            {
                sb.append(c);
                vv.addElement(sb.toString());
                ls = 0;
                sb = new StringBuffer();
            } else
            if(c != '\n' && ls == smallest && c != '\r')
            {
                sb.append(mm[i]);
                vv.addElement(sb.toString());
                ls = 0;
                sb = new StringBuffer();
            } else
            if(c != '\n' && ls == smallest && c == '\r')
                sb.append(mm[i]);
            i++;
            // The last chunk is always added, even when it is empty, so text ending in "\n"
            // produces a trailing "" element.
            if(i == mm.length)
            {
                vv.addElement(sb.toString());
                ls = 0;
                sb = new StringBuffer();
            }
        }

        String top[] = new String[vv.size()];
        vv.copyInto(top);
        return top;
    }

    /**
     * Concatenates base[top] through base[top + bottom - 1], so bottom is a count rather than an
     * end index. Empty strings are skipped, and a line ending in '\r' gets "\n" appended. Example:
     * {"ab\r", "cd"}, 0, 2 gives "ab\r\ncd". An index past the array throws.
     */
    public static String joinLines(String base[], int top, int bottom)
    {
        String az = "";
        if(base == null || base.length <= 0)
            return az;
        for(int i = top; i < top + bottom; i++)
            if(!base[i].equals(""))
                if(base[i].toCharArray()[base[i].toCharArray().length - 1] == '\r')
                    az = (new StringBuffer(String.valueOf(az))).append(base[i]).append("\n").toString();
                else
                    az = (new StringBuffer(String.valueOf(az))).append(base[i]).toString();

        return az;
    }

    /**
     * Wraps text to screenWidth - 30 in the given font and also breaks at CRLF, at a lone CR and
     * at a lone LF. The break characters are kept at the end of the emitted line. The lines are
     * returned as an array.
     */
    public static String[] wrapTextToFontWidth(Font font, String text)
    {
        int ls = 0;
        Vector vv = new Vector();
        boolean nn;
        boolean hm = false;
        int smallest = 0;
        StringBuffer sb;
        for(sb = new StringBuffer(); ls < text.length(); ls++)
        {
            // The break test runs only when another character follows, so a newline in the last
            // position is treated as ordinary text.
            if(nn = ls + 1 < text.length())
                if(text.substring(ls, ls + 2).equals("\r\n"))
                {
                    hm = true;
                    smallest = 2;
                } else
                if(text.substring(ls, ls + 1).equals("\r"))
                {
                    hm = true;
                    smallest = 1;
                } else
                if(text.substring(ls, ls + 1).equals("\n"))
                {
                    hm = true;
                    smallest = 1;
                } else
                {
                    smallest = 0;
                }
            if(font.stringWidth((new StringBuffer(String.valueOf(sb.toString()))).append(text.substring(ls, ls + 1)).toString()) < AppResources.screenWidth - 30 && !hm)
            {
                sb.append(text.substring(ls, ls + 1));
            } else
            {
                // smallest is 0 when the line broke on width, so only the collected text is
                // emitted. Otherwise the one or two break characters are added to the line's end.
                if(smallest == 0)
                    vv.addElement(sb.toString());
                else
                    vv.addElement((new StringBuffer(String.valueOf(sb.toString()))).append(text.substring(ls, ls + smallest)).toString());
                sb = new StringBuffer();
                if(hm)
                {
                    // The break characters are skipped, and the character after them starts the
                    // next line. If the break was at the very end, the loop stops.
                    ls += smallest;
                    hm = false;
                    if(ls >= text.length())
                        break;
                }
                sb.append(text.substring(ls, ls + 1));
            }
        }

        if(sb.length() > 0)
            vv.addElement(sb.toString());
        String thisis[];
        thisis = new String[vv.size()];
        vv.copyInto(thisis);
        return thisis;
    }

    /**
     * Drops every '\r' and '\n' and joins the lines without inserting a space. Example: "a\r\nb"
     * gives "ab".
     */
    public static String removeNewlines(String text)
    {
        StringBuffer sb;
        sb = new StringBuffer();
        String mine;
        for(int ls = 0; ls < text.length(); ls++)
        {
            String catme = text.substring(ls, ls + 1);
            if(!text.substring(ls, ls + 1).equals("\r") && !text.substring(ls, ls + 1).equals("\n"))
                sb.append(catme);
        }

        return mine = sb.toString();
    }

    /**
     * Finds the first prefix length i at which the prefix plus "..." is wider than width in
     * AppResources.currentFont. It then returns the prefix one character shorter plus "...". If no
     * prefix overflows, or the check already fails at i = 0, the text is returned unchanged. Null
     * gives "".
     */
    public static String ellipsizeToWidth(String text, int width)
    {
        String s;
        s = "";
        if(text == null)
            return "";
        for(int i = 0; i < text.length(); i++)
            if(AppResources.currentFont.stringWidth((new StringBuffer(String.valueOf(text.substring(0, i)))).append("...").toString()) > width)
            {
                if(i > 0)
                    s = (new StringBuffer(String.valueOf(text.substring(0, i - 1)))).append("...").toString();
                break;
            }

        if(s.length() == 0)
            s = text;
        return s;
    }

    /**
     * Splits on single spaces, as splitByDelimiter does, and returns the second piece. If there
     * are fewer than two pieces it returns "000". Example: "HTTP/1.1 200 OK" gives "200", while
     * "OK" gives "000".
     */
    public static String secondToken(String string)
    {
        String values[];
        if(string == null || string.equals(""))
        {
            values = new String[] {
                ""
            };
        } else
        {
            int counter = 0;
            int these = 1;
            int i;
            while((i = string.indexOf(' ', counter)) >= 0) 
            {
                counter = i + 1;
                these++;
            }
            counter = 0;
            values = new String[these];
            for(int k = 0; k < these; k++)
                if((i = string.indexOf(' ', counter)) >= 0)
                {
                    values[k] = string.substring(counter, i);
                    counter = i + 1;
                } else
                {
                    values[k] = string.substring(counter, string.length());
                }
        }

        if(values.length > 1)
            return values[1];
        else
            return "000";
    }

    /**
     * Keeps the prefix before the latest space seen, which ends up as everything before the last
     * space, or "" if there is none. Example: "a b c" gives "a b". The result is also printed to
     * standard output.
     */
    public static String beforeLastSpace(String string)
    {
        String x = "";
        if(string == null || string.length() == 0 || string.equals(""))
            return x;
        for(int i = 0; i < string.length(); i++)
        {
            char c;
            if((c = string.charAt(i)) == ' ')
                x = string.substring(0, i);
        }

        System.out.println(x);
        return x;
    }

    /**
     * Returns a new array in reverse order. The String references are shared with arr, and arr
     * must not be null.
     */
    public static String[] reverseArray(String arr[])
    {
        String revs[] = new String[arr.length];
        int reverseIndex = arr.length - 1;
        for(int i = 0; i < arr.length; i++)
        {
            revs[reverseIndex] = arr[i];
            reverseIndex--;
        }

        return revs;
    }

    /**
     * Removes only ' ' characters; tabs and newlines stay. Null or empty input gives "".
     */
    public static String removeSpaces(String text)
    {
        StringBuffer sb = new StringBuffer();
        String mine = "";
        if(text == null || text.length() == 0 || text.equals(""))
            return mine;
        for(int i = 0; i < text.length(); i++)
        {
            char c;
            if((c = text.charAt(i)) != ' ')
                sb.append(c);
        }

        return mine = sb.toString();
    }

    /**
     * Resizes with nearest-neighbour sampling in two passes, using 16.16 fixed-point steps. Each
     * output column, and then each row, is drawn by clipping to a one-pixel strip and shifting the
     * source so the wanted column lands in it. Example: a width of 100 scaled to 50 gives xInc 2.0
     * starting at 1.0, so output column x shows source column 2x + 1. width and height must be
     * positive.
     */
    public static Image scaleImage(Image sourceImage, int width, int height)
    {
        Image target = null;
        int sourceWidth = sourceImage.getWidth();
        int sourceHeight = sourceImage.getHeight();
        // first pass stretches horizontally, second pass stretches that result vertically
        Image stretched = Image.createImage(width, sourceHeight);
        Graphics g = stretched.getGraphics();
        int xInc = (sourceWidth << 16) / width;
        int xFrac = xInc / 2;
        for(int x = 0; x < width; x++)
        {
            g.setClip(x, 0, 1, sourceHeight);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4).
            g.drawImage(sourceImage, x - (xFrac >> 16), 0, 20);
            xFrac += xInc;
        }

        target = Image.createImage(width, height);
        g = target.getGraphics();
        int yInc = (sourceHeight << 16) / height;
        int yFrac = yInc / 2;
        for(int y = 0; y < height; y++)
        {
            g.setClip(0, y, width, 1);
            g.drawImage(stretched, 0, y - (yFrac >> 16), 20);
            yFrac += yInc;
        }

        return target;
    }

    /**
     * Writes two lowercase hex digits per byte, high digit first. Example: {0x0A, (byte)0xFF}
     * gives "0aff".
     */
    public static String toHexString(byte points[])
    {
        StringBuffer digest = new StringBuffer();
        for(int pointCounter = 0; pointCounter < points.length; pointCounter++)
        {
            int decimalValue;
            // Values below 16 get a leading "0" so every byte takes exactly two characters.
            if((decimalValue = unsignedByte(points[pointCounter])) < 16)
            {
                digest.append("0");
                digest.append(hexDigit(decimalValue));
                continue;
            }
            int temp = decimalValue / 16;
            int hval = decimalValue % 16;
            digest.append(hexDigit(temp));
            digest.append(hexDigit(hval));
        }

        return digest.toString();
    }

    /**
     * Maps a signed byte to 0..255; for example, -1 gives 255.
     */
    public static int unsignedByte(byte b)
    {
        if(b >= 0)
            return b;
        else
            return b + 256;
    }

    /**
     * Returns 0..9 as decimal text and 10..15 as 'a'..'f'. Values above 15 are clamped to "f".
     */
    private static String hexDigit(int hex)
    {
        String digits = "abcdef";
        if(hex > 15)
            return "f";
        if(hex < 10)
            return (new StringBuffer(String.valueOf(hex))).toString();
        else
            return digits.substring(hex - 10, hex - 10 + 1);
    }

    /**
     * English three-letter day abbreviations, with Sunday first.
     */
    private static String dayNames[] = {
        "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
    };
    /**
     * Three-letter English month names in calendar order. indexOfMonth turns a match into 1..12,
     * so formatHttpDate expects exactly this capitalisation.
     */
    private static String monthNames[] = {
        "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", 
        "Nov", "Dec"
    };

}
