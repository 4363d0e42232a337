package unnamed;

public final class StringUtil {

    /**
     * The extension includes the dot, and any query is dropped: "/a/song.mp3?x=1" gives ".mp3",
     * while "/a/" and "/a/b" give "".
     */
    public static String getFileExtension(String fullPath) {
        
        if (fullPath.indexOf('?')!=-1) {
            //query directly follows a directory; no file name
            if (    fullPath.substring(fullPath.indexOf('?')-1, 
                                       fullPath.indexOf('?')).equals("/"))
                return ""; 
            String fileName = fullPath.substring(fullPath.lastIndexOf('/')+1, 
                                                 fullPath.indexOf('?'));
            if (fileName.indexOf(".")>-1)
                return fileName.substring(fileName.lastIndexOf('.'));
            else
                return "";                                             
        } else {       
            //directory path; no extension
            if (fullPath.endsWith("/"))
                return "";           
            if (fullPath.lastIndexOf('.') < 0)
                return "";
            
            return fullPath.substring(fullPath.lastIndexOf('.'));
        }
    }

	public static String formatTime(long time) {

		// The input is divided by 1,000,000 to get seconds: 90,000,000 gives "01:30", and
		// 3,661,000,000 gives "01:01:01". Hours appear only when nonzero.
		int secs = (int)(time/1000)/1000;
		int t_hours = secs / 3600;
		int t_minutes = secs / 60 % 60;
		int t_seconds = secs % 60;
		String s_hours = "" + t_hours;
		String s_minutes = "" + t_minutes;
		String s_seconds = "" + t_seconds;
		if (t_hours < 10) {
			s_hours = "0" + t_hours;
		}
		if (t_minutes < 10) {
			s_minutes = "0" + t_minutes;
		}
		if (t_seconds < 10) {
			s_seconds = "0" + t_seconds;
		}
		String text = null;
		if (t_hours > 0) {
			text = s_hours + ":" + s_minutes + ":" + s_seconds;
		} else {
			text = s_minutes + ":" + s_seconds;
		}

		return text;
	}
	
	/**
	 * Extracts a field from a string of fields delimited by "|".
	 * @param fields The string containing multiple fields delimited by "|"
	 * @param index The 1-based index of the desired field
	 * @return The string found at the specified index, or an empty string
	 */
	public static String getField(String fields, int index) {
		// Example: "a|b|c" with index 2 gives "b". An index below 1 or beyond the last field gives
		// "", and so does an empty field such as the 2nd field of "a||c".
		String field = "";
		if (fields == null) {
			return field;
		}
		int start = 0;
		int next = 0;
		int count = 0;
		do {
			next = fields.indexOf("|", start);
			if (next < 0) {
				next = fields.length();
			}
			count++; // starts at 1
			if (count == index) {
				field = fields.substring(start, next);
			}
			start = next + 1;
		} while (count < index && start <= fields.length());
		return field;
	}

	public static String[] wrapText(String text, int width) {
		int i = 0;
		int pos = 0;
		int textLen = 0;
		char[] source = text.toCharArray();
		// breaks[0] stays 0 as the start of the first line.
		int[] breaks = new int[5];

		for (i = 0; i < source.length; i++) {

			if (source[i] > 0 && source[i] < 255) {
				textLen += 1;
			} else {
				textLen += 2;
			}
			// A line ends once it reaches 2 * width units, where characters 1-254 count 1 and
			// others count 2. For example, width 3 breaks after 6 ASCII characters.
			if (textLen >= width << 1) {
				pos++;
				breaks[pos] = i + 1;
				textLen = 0;
			}
			// Growing while two slots remain keeps room for the next break and the final end
			// marker.
			if (pos >= breaks.length - 2) {
				// breaks have overflown the default size
				// resize
				int[] temp = new int[pos + 5];
				System.arraycopy(breaks, 0, temp, 0, breaks.length);
				breaks = temp;
			}

		}

		// add the end of the text
		pos++;
		// When the text ends exactly at a break, the last line is empty: 6 ASCII characters at
		// width 3 give "abcdef" and "".
		breaks[pos] = source.length;

		String[] result = new String[pos];
		for (i = 0; i < pos; i++) {
			result[i] = text.substring(breaks[i], breaks[i + 1]);
		}

		return result;
	}

}
