/*
 * Holds one settings record. The fields are a text with a cached word count, a name, a label, a
 * path, three time strings, an index, an items vector, a value, a screen, and a flag byte. Bits 0
 * and 2 of the flag byte hold the enabled and visible states inverted: a set bit means off. reset
 * fills in defaults, and copy builds a new record that carries over every field.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

public final class MailConfig {
	private String text = "";
    private int wordCount;
    private String name = "";
    private String label = "";
    private byte flags;
    private String time1 = "";
    private String time2 = "";
    private String time3 = "";
    private int index;
    private Vector items = new Vector();
    private String value;
    private String path = "";
    private Displayable screen;
  
    public MailConfig() {
    }
    
    /**
     * Sets the defaults but leaves label, items, value and screen unchanged. Flags 17 (binary
     * 10001) sets bit 0 and clears bit 2, so afterwards isEnabled returns false and isVisible
     * returns true.
     */
    public final void reset() {
        this.text = "";
        this.wordCount = 0;
        this.index = 0;
        this.time1 = "1 12:00-13:00";
        this.time2 = "1 22:30-7:30";
        this.time3 = "1 0:00-0:00";
        this.path = AppResources.dataRoot;
        this.flags = 17;
        this.name = "";
    }
    
    /**
     * wordCount becomes the number of pieces that TextUtils.splitByDelimiter returns for a
     * single-space delimiter. It is 0 when the text is null or empty, or when the split returns
     * null or nothing.
     */
    public final void setText(final String text) {
    	this.text = null;
        this.text = text;
        if (this.text != null && !this.text.equals("") && this.text.length() >= 0) {
        	final int index;
        	if ((index = this.text.indexOf('*')) >= 0) {
        		final String substring = this.text.substring(index + 1, this.text.length());
        		int n;
        		if ((n = substring.indexOf(' ')) < 0) {
        			n = substring.length();
        		}
        		substring.substring(0, n);
        	}
        }
        int n2;
        if (this.text != null && !this.text.equals("") && this.text.length() >= 0) {
        	final String[] array;
            if ((array = TextUtils.splitByDelimiter(this.text, " ")) != null && array.length > 0) {
                n2 = array.length;
            }
            else {
                n2 = 0;
            }
        }
        else {
            n2 = 0;
        }
        this.wordCount = n2;
    }
    
    public final void setPath(final String path) {
        this.path = path;
    }
    
    public final void setName(final String name) {
        this.name = name;
    }
    
    public final void setIndex(final int index) {
        this.index = index;
    }
    
    public final void setLabel(final String label) {
        this.label = label;
    }
    
    public final void setTime1(final String time1) {
        this.time1 = time1;
    }
    
    public final void setTime2(final String time2) {
        this.time2 = time2;
    }
    
    public final void setTime3(final String time3) {
        this.time3 = time3;
    }
    
    /**
     * The bit is inverted: true clears bit 0 and false sets it. The 0xFE mask keeps the other
     * seven bits, so flags 17 becomes 16.
     */
    public final void setEnabled(final boolean b) {
        final byte flags = this.flags;
        int flags2;
        if (b) {
        	flags2 = flags & 0xFE;
        }
        else {
            flags2 = (flags | 0x1);
        }
        this.flags = (byte)flags2;
    }
    
    /**
     * true clears bit 2 and false sets it, so flags 16 becomes 20 after setVisible(false).
     */
    public final void setVisible(final boolean b) {
        final byte flags = this.flags;
        int flags2;
        if (b) {
        	flags2 = flags & 0xFFFFFFFB;
        }
        else {
            flags2 = (flags | 0x4);
        }
        this.flags = (byte)flags2;
    }
    
    public final void setFlags(final byte flags) {
        this.flags = flags;
    }
    
    public final int getWordCount() {
        return this.wordCount;
    }
    
    public final String getText() {
        return this.text;
    }
    
    public final String getPath() {
        return this.path;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final int getIndex() {
        return this.index;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public final String getTime1() {
        return this.time1;
    }
    
    public final String getTime2() {
        return this.time2;
    }
    
    public final String getTime3() {
        return this.time3;
    }
    
    public final boolean isEnabled() {
        return (this.flags & 0x1) != 0x1;
    }
    
    public final boolean isVisible() {
        return (this.flags & 0x4) != 0x4;
    }
    
    public final byte getFlags() {
        return this.flags;
    }
    
    /**
     * The text goes through setText, so the copy recomputes its own word count. The items vector
     * and the screen are assigned rather than duplicated, so the original and the copy refer to
     * the same objects.
     */
    public final MailConfig copy() {
        final MailConfig mailConfig;
        (mailConfig = new MailConfig()).setText(this.text);
        mailConfig.value = this.value;
        mailConfig.time1 = this.time1;
        mailConfig.time2 = this.time2;
        mailConfig.time3 = this.time3;
        mailConfig.path = this.path;
        mailConfig.flags = this.flags;
        mailConfig.name = this.name;
        mailConfig.label = this.label;
        mailConfig.index = this.index;
        mailConfig.screen = this.screen;
        mailConfig.items = this.items;
        return mailConfig;
    }
}
