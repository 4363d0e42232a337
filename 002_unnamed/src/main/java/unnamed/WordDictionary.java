package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class WordDictionary implements ItemSource {

    private static GbDecoder decoder = new GbDecoder();

    /**
     * Headwords of the loaded page only, in resource order.
     */
    private Vector words = new Vector();
    private int page = 0;
    /**
     * cursor is the selected row and top is the first visible row, both indexes into words; last
     * is set to words.size() - 1 after each load.
     */
    private int cursor = 0;
    private int top = 0;
    private int last = 0;
    private String dictName;
    /**
     * Lowercased keys from the master index, one per page. Its length is the page count that
     * bounds navigation and search.
     */
    private String[] keys;
    /**
     * Cached MIDlet class whose getResourceAsStream resolves the absolute /dict/ paths.
     */
    private static Class midletClass;

    /**
     * The master index must load before page 0, because navigation reads keys.length.
     */
    public WordDictionary(String dictName) {
        this.dictName = dictName;
        loadIndex();
        loadPage(0);
    }

    public final Item getSelected() {
        return new WordRecord((String) words.elementAt(this.cursor));
    }

    public final Item getItem(int position) {
        if (position < 0 || position >= words.size()) {
            return null;
        } else {
            return new WordRecord((String) words.elementAt(position));
        }
    }

    public final int getCount() {
        return this.top;
    }

    public final int getIndex() {
        return this.cursor;
    }

    public final int getPage() {
        return this.page;
    }

    public final boolean isSelectable(int position) {
        if (this.cursor == position) {
            return true;
        }
        return false;
    }

    /**
     * Moves the cursor to the first word on some page that is not less than the item's lowercased
     * word, and returns true on every path. The loaded page is tried first. Otherwise the first
     * page whose key is at or above the word is loaded, or the last page if none is; for example,
     * keys {d, m, z} and the word "k" load page 1.
     */
    public final boolean contains(Item item) {

        if (findInPage(item.getWord().toLowerCase())) {
            return true;
        }

        String word = item.getWord().toLowerCase();
        for (int i = 0; i < keys.length; i++) {
            page = i;
            if ((keys[i]).compareTo(word) == 0 || (keys[i]).compareTo(word) > 0) {
                break;
            }
        }

        loadPage(page);
        if (findInPage(item.getWord().toLowerCase())) {
            return true;
        }

        // Past the end of the last page, the cursor and top go to the final word.
        if (this.page >= this.keys.length - 1 && ((String) this.words.lastElement()).compareTo(item.getWord().toLowerCase()) < 0) {
            this.top = this.cursor = this.last;
        }

        return true;
    }

    /**
     * Only when the word lies between the page's first and last entries does this set top and
     * cursor, to the first entry at or after the word. A word absent from the page therefore
     * selects its successor.
     */
    private boolean findInPage(String word) {

        if (this.words == null || this.words.size() == 0) {
            return false;
        }

        if (((String) this.words.firstElement()).toLowerCase().compareTo(word) <= 0
                && ((String) this.words.lastElement()).toLowerCase().compareTo(word) >= 0) {

            for (int i = 0; i < words.size(); i++) {
                if (((String) this.words.elementAt(i)).toLowerCase().compareTo(word) >= 0) {
                    this.top = i;
                    this.cursor = i;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Exact test on the current page only. A line matches when, trimmed and lowercased, it equals
     * word or word followed by "1". word itself is not lowercased, so callers pass it in
     * lowercase.
     */
    public final boolean containsWord(String word) {

        if (this.words == null || this.words.size() == 0) {
            return false;
        }

        if (((String) this.words.firstElement()).toLowerCase().compareTo(word) <= 0
                && ((String) this.words.lastElement()).toLowerCase().compareTo(word) >= 0) {

            for (int i = 0; i < words.size(); i++) {
                if (this.words.elementAt(i).toString().trim().toLowerCase().equals(word)
                        || this.words.elementAt(i).toString().trim().toLowerCase().equals(word + "1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads /dict/<name>/<page>.idx, drops its first line, and keeps each later line that ends in
     * a newline; text after the final newline is lost. If the first newline is missing or at
     * position 0, the old page stays and false is returned. For "x\napple\nbee\n", words becomes
     * [apple, bee] with last 1.
     */
    private boolean loadPage(int pagePosition) {

        //loading page datas according to pagePosition

        StringBuffer sb = new StringBuffer(256);
        sb.append("/dict/");
        sb.append(dictName);
        sb.append("/");
        sb.append(pagePosition);
        sb.append(".idx");

        byte[] data = readResource(sb.toString());
        char[] buf = new char[data.length];
        int len = decode(data, data.length, buf, buf.length);
        String content = new String(buf, 0, len);
        int offset = 0;
        int pre = content.indexOf('\n');
        if (pre <= 0) {
            return false;
        }

        this.words.removeAllElements();
        for (offset = pre + 1; (pre = content.indexOf('\n', offset)) >= 0; offset = pre + 1) {
            this.words.addElement(content.substring(offset, pre));
        }

        this.page = pagePosition;
        this.top = this.cursor = 0;
        this.last = this.words.size() - 1;

        return true;
    }

    /**
     * The first line is the page count, which sizes keys. Each later newline-terminated line fills
     * the next slot in lowercase, so the file may hold no more key lines than that count.
     */
    private void loadIndex() {

        String resPath = "/dict/" + dictName + ".idx";
        byte[] data = readResource(resPath);

        char[] buf = new char[data.length];
        int len = decode(data, data.length, buf, buf.length);
        String content = new String(buf, 0, len);

        int offset = 0;
        int pre = content.indexOf('\n');
        if (pre <= 0) {
            return;
        }

        int pageAmount = Integer.parseInt(content.substring(0, pre));
        if (this.keys == null) {
            this.keys = new String[pageAmount];
        }
        offset = pre + 1;
        int i = 0;
        while ((pre = content.indexOf('\n', offset)) >= 0) {
            this.keys[i++] = content.substring(offset, pre).toLowerCase();
            offset = pre + 1;
        }
    }

    /**
     * Returns the whole resource, or null if it is missing or a read fails. The buffer is sized by
     * available(), which is taken as the full length, and is filled in chunks of at most 1024
     * bytes; an early end of stream leaves the tail as zeros.
     */
    private static byte[] readResource(String resName) {

        if (WordDictionary.midletClass == null) {
            WordDictionary.midletClass = loadClass("javax.microedition.midlet.MIDlet");
        }

        InputStream inputStream = WordDictionary.midletClass.getResourceAsStream(resName);
        if (inputStream == null) {
            return null;
        }

        try {
            byte[] byteData = new byte[inputStream.available()];
            // read in chunks of at most 1024 bytes
            for (int read = 0, needRead = byteData.length, offset = 0; offset < byteData.length; needRead = byteData.length - offset) {
                read = inputStream.read(byteData, offset, needRead > 1024 ? 1024 : needRead);
                if (read == -1) {
                    break;
                }

                offset += read;
            }

            inputStream.close();
            return byteData;
        } catch (IOException ioe) {
            return null;
        }
    }

    private static int decode(byte[] from, int fromFirst, char[] to, int toLimit) {
        return decoder.decode(from, fromFirst, to, toLimit);
    }

    /**
     * Moves the cursor down one row and scrolls top once the cursor is columnWidth rows below it.
     * For example, with columnWidth 5, top 0 and cursor 4, the step gives cursor 5 and top 1.
     * Always returns 0.
     */
    public final int moveNext() {

        cursor++;

        if (cursor - top >= AppConfig.columnWidth) {
            // On the last page, scrolling stops when no further word exists or when the rows from
            // top to last already fit. With last 7, top 3 and columnWidth 5, 7 - 3 < 5, so top
            // stays.
            if (page == keys.length - 1) {

                if (cursor >= words.size()) {
                    cursor--;
                    return 0;
                }


                if (last - top < AppConfig.columnWidth) {
                    return 0;
                }
            }


            top++;
        }

        // Stepping past the end of the page loads the next page, which resets cursor and top to 0.
        // On the last page, the cursor steps back and becomes the top row.
        if (cursor >= words.size()) {

            if (page + 1 < keys.length) {
                page++;
                loadPage(page);

            } else {
                cursor--;
                top = cursor;

            }
        }

        return 0;

    }

    /**
     * Moves the cursor up one row, scrolling top with it, and wraps to the end of the previous
     * page. On page 0 the cursor stops at row 0. Returns 0.
     */
    public final int movePrevious() {

        cursor--;

        if (cursor < top) {
            top--;
        }

        if (cursor < 0) {
            if (page > 0) {
                page--;
                loadPage(page);
                cursor = last;
                // Puts the last word on the bottom row: with last 19 and columnWidth 5, top
                // becomes 15.
                top = cursor - AppConfig.columnWidth + 1;

            } else {
                cursor = 0;
                top = 0;
                return 0;
            }
        }

        // A page shorter than the window gives a negative top (last 2 with columnWidth 5 gives
        // -2), so top falls back to the cursor row.
        if (top < 0) {
            top = cursor;
        }
        return 0;
    }

    /**
     * Index 0 returns the cursor's line from the page's .dat file, and indexes 1 and 2 delegate to
     * the sa and as lookups. Underscores become spaces. Any other index, or a cursor past the
     * file's lines, gives null.
     */
    public final String getEntry(int index) {

        WordDictionary dict;
        switch (index) {

            case 0:
                dict = this;
                int offset = 0;
                StringBuffer sb = new StringBuffer(256);
                sb.append("/dict/");
                sb.append(dict.dictName);
                sb.append("/");
                sb.append(dict.page);
                sb.append(".dat");

                byte[] data = readResource(sb.toString());
                char[] buf = new char[data.length];
                int len = decode(data, data.length, buf, buf.length);
                String content = new String(buf, 0, len);
                int pre = content.indexOf('\n');
                for (int i = 0; pre >= 0 && i <= this.cursor; pre = content.indexOf('\n', offset), i++) {
                    if (i == this.cursor) {
                        return content.substring(offset, pre).replace('_', ' ');
                    }
                    offset = pre + 1;
                }
                break;

            case 1:
                return lookupEc(this.cursor);

            case 2:
                return lookupAs(this.cursor);
        }

        return null;
    }
    /**
     * Page keys, loaded on first need, plus one cached page of words and its page number, for the
     * sa and as sets.
     */
    private String[] saKeys;
    private String[] asKeys;
    private Vector saWords = new Vector();
    private Vector asWords = new Vector();
    private int saPage = 0;
    private int asPage = 0;

    /**
     * Looks up the selected word in the sa set. A trailing '1' is stripped to form the key, and a
     * word ending in any digit from 2 to 9 yields null. Another sa page is loaded only when the
     * key falls outside the cached page's range.
     */
    private String lookupEc(int pos) {
        if (dictName != "ec") {
            return null;
        }

        String word = ((String) this.words.elementAt(pos)).replace('_', ' ');
        char ch = word.charAt(word.length() - 1);
        String key;
        if (ch == '1') {
            key = word.substring(0, word.length() - 1);
        } else if (ch > '1' && ch <= '9') {
            return null;
        } else {
            key = word;
        }


        if (this.saWords.size() == 0
                || key.compareTo((String) this.saWords.firstElement()) < 0
                || key.compareTo((String) this.saWords.lastElement()) > 0) {

            if (this.saKeys == null) {
                WordDictionary dict1 = this;

                byte[] data = readResource("/dict/sa.idx");
                char[] buf = new char[data.length];
                int len = decode(data, data.length, buf, buf.length);
                String content = new String(buf, 0, len);

                int offset = 0;
                int pre = content.indexOf('\n');
                if (pre <= 0) {
                } else {
                    int pageAmount = Integer.parseInt(content.substring(0, pre));
                    if (dict1.saKeys == null) {
                        dict1.saKeys = new String[pageAmount];
                    }
                    offset = pre + 1;
                    int i = 0;
                    while ((pre = content.indexOf('\n', offset)) >= 0) {
                        dict1.saKeys[i++] = content.substring(offset, pre).toLowerCase();
                        offset = pre + 1;
                    }
                }
            }

            int keyPage = 0;
            // Picks the first page whose key is strictly above the lookup key, or the last page.
            // For example, keys {c, k, t} with the key "k" choose page 2, so an equal key moves
            // on, unlike in contains.
            for (int i = 0; i < this.saKeys.length; i++) {
                keyPage = i;
                if (this.saKeys[i].compareTo(key) > 0) {
                    break;
                }
            }

            loadSaIndex(keyPage);
        }

        // Scans down from the last word, skipping entries above the key. The first entry not above
        // it either equals the key, in which case the .dat line with the same index is returned,
        // or shows the key is absent. The comparison is case-sensitive against the raw page lines.
        for (int i = this.saWords.size() - 1; i >= 0; i--) {
            int com = key.compareTo((String) this.saWords.elementAt(i));
            if (com < 0) {
                continue;
            }
            if (com > 0) {
                return null;
            }

            int pagePosition = saPage;
            StringBuffer sb = new StringBuffer(256);
            sb.append("/dict/sa/");
            sb.append(pagePosition);
            sb.append(".dat");
            byte[] data = readResource(sb.toString());
            char[] buf = new char[data.length];
            int len = decode(data, data.length, buf, buf.length);
            String content = new String(buf, 0, len);

            int offset = 0;
            int pre = content.indexOf('\n');
            for (int j = 0; pre >= 0 && j <= i; pre = content.indexOf('\n', offset), j++) {
                if (j == i) {
                    return content.substring(offset, pre).replace('_', ' ');
                }
                offset = pre + 1;
            }
            break;
        }

        return null;
    }

    /**
     * Same steps as lookupEc, applied to the as resources, asKeys, asWords and asPage.
     */
    private String lookupAs(int pos) {
        if (dictName != "ec") {
            return null;
        }

        String word = ((String) this.words.elementAt(pos)).replace('_', ' ');
        char ch = word.charAt(word.length() - 1);
        String key;
        if (ch == '1') {
            key = word.substring(0, word.length() - 1);
        } else if (ch > '1' && ch <= '9') {
            return null;
        } else {
            key = word;
        }


        if (this.asWords.size() == 0
                || key.compareTo((String) this.asWords.firstElement()) < 0
                || key.compareTo((String) this.asWords.lastElement()) > 0) {

            if (this.asKeys == null) {
                WordDictionary dict = this;

                byte[] data = readResource("/dict/as.idx");
                char[] buf = new char[data.length];
                int len = decode(data, data.length, buf, buf.length);
                String content = new String(buf, 0, len);

                int offset = 0;
                int pre = content.indexOf('\n');
                if (pre <= 0) {
                } else {
                    int pageAmount = Integer.parseInt(content.substring(0, pre));
                    if (dict.asKeys == null) {
                        dict.asKeys = new String[pageAmount];
                    }
                    offset = pre + 1;
                    int i = 0;
                    while ((pre = content.indexOf('\n', offset)) >= 0) {
                        dict.asKeys[i++] = content.substring(offset, pre).toLowerCase();
                        offset = pre + 1;
                    }
                }
            }

            int keyPage = 0;
            for (int i = 0; i < this.asKeys.length; i++) {
                keyPage = i;
                if (this.asKeys[i].compareTo(key) > 0) {
                    break;
                }
            }
            loadAsIndex(keyPage);
        }

        for (int i = this.asWords.size() - 1; i >= 0; i--) {
            int com = key.compareTo((String) this.asWords.elementAt(i));
            if (com < 0) {
                continue;
            }
            if (com > 0) {
                return null;
            }

            int pagePosition = asPage;
            StringBuffer sb = new StringBuffer(256);
            sb.append("/dict/as/");
            sb.append(pagePosition);
            sb.append(".dat");
            byte[] data = readResource(sb.toString());
            char[] buf = new char[data.length];
            int len = decode(data, data.length, buf, buf.length);
            String content = new String(buf, 0, len);

            int offset = 0;
            int pre = content.indexOf('\n');
            for (int k = 0; pre >= 0 && k <= i; k++) {
                if (k == i) {
                    return content.substring(offset, pre).replace('_', ' ');
                }
                offset = pre + 1;
                pre = content.indexOf('\n', offset);
            }
            break;
        }

        return null;
    }

    /**
     * Fills asWords from /dict/as/<page>.idx the way loadPage fills words, and keeps the old page
     * when no usable first line is found.
     */
    private void loadAsIndex(int pagePosition) {

        StringBuffer sb = new StringBuffer(256);
        sb.append("/dict/");
        sb.append("as");
        sb.append("/");
        sb.append(pagePosition);
        sb.append(".idx");

        byte[] data = readResource(sb.toString());
        char[] buf = new char[data.length];
        int len = decode(data, data.length, buf, buf.length);
        String content = new String(buf, 0, len);
        int offset = 0;
        int pre = content.indexOf('\n');
        if (pre <= 0) {
            return;
        }

        this.asWords.removeAllElements();
        for (offset = pre + 1; (pre = content.indexOf('\n', offset)) >= 0; offset = pre + 1) {
            this.asWords.addElement(content.substring(offset, pre));
        }

        this.asPage = pagePosition;
    }

    private void loadSaIndex(int pagePosition) {

        StringBuffer sb = new StringBuffer(256);
        sb.append("/dict/");
        sb.append("sa");
        sb.append("/");
        sb.append(pagePosition);
        sb.append(".idx");

        byte[] data = readResource(sb.toString());
        char[] buf = new char[data.length];
        int len = decode(data, data.length, buf, buf.length);
        String content = new String(buf, 0, len);
        int offset = 0;
        int pre = content.indexOf('\n');
        if (pre <= 0) {
            return;
        }

        this.saWords.removeAllElements();
        for (offset = pre + 1; (pre = content.indexOf('\n', offset)) >= 0; offset = pre + 1) {
            this.saWords.addElement(content.substring(offset, pre));
        }

        this.saPage = pagePosition;
    }

    /**
     * Jumps to row pos of the given page and makes it the top row. The page is reloaded only when
     * it differs, and last is recomputed either way.
     */
    public final void setPosition(int page, int pos) {

        if (this.page != page) {
            loadPage(page);
            this.page = page;
        }
        this.top = pos;
        this.cursor = pos;
        this.last = this.words.size() - 1;

    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, so a failed lookup surfaces as
     * an unchecked error.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
