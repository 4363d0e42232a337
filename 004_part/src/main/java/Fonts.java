import javax.microedition.lcdui.Font;

/**
 * Provides the font types used by the UI.
 *
 */

public class Fonts {
    /**
     * Default font. Defined as {@link Font#FACE_SYSTEM} {@link Font#STYLE_PLAIN} {@link Font#SIZE_MEDIUM}
     */
    public static Font defaultFont;

    /**
     * Small plain font. Defined as {@link Font#FACE_SYSTEM} {@link Font#STYLE_PLAIN} {@link Font#SIZE_SMALL}
     */
    public static final Font smallPlain;

    /**
     * Medium plain font. Defined as {@link Font#FACE_SYSTEM} {@link Font#STYLE_PLAIN} {@link Font#SIZE_MEDIUM}
     */
    public static final Font mediumPlain;

    /**
     * Large plain font. Defined as {@link Font#FACE_SYSTEM} {@link Font#STYLE_PLAIN} {@link Font#SIZE_LARGE}
     */
    public static final Font largePlain;

    /**
     * Small bold font. Defined as {@link Font#FACE_SYSTEM} {@link Font#STYLE_BOLD} {@link Font#SIZE_SMALL}
     */
    public static final Font smallBold;

    /**
     * Medium bold font. Defined as {@link Font#FACE_PROPORTIONAL} {@link Font#STYLE_BOLD} {@link Font#SIZE_MEDIUM}
     */
    public static final Font mediumBoldAlt;

    /**
     * Large bold font. Defined as {@link Font#FACE_PROPORTIONAL} {@link Font#STYLE_BOLD} {@link Font#SIZE_LARGE}
     */
    public static final Font largeBoldAlt;

    // Aliases of the small fonts above.
    public static final Font altSmallPlain;
    public static final Font altSmallBold;
    public static final Font otherSmallBold;
    public static final Font otherSmallPlain;

    /**
     * No instances are made; every font is static and is created when the class is first used.
     */
    private Fonts() {
    }

    static {
        // Left non-final so it can be replaced. The handlers and TextListItem read it when
        // constructed, so a new value affects only objects built afterwards.
        defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        smallPlain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        mediumPlain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        largePlain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        smallBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        mediumBoldAlt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        largeBoldAlt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        altSmallPlain = smallPlain;
        altSmallBold = smallBold;
        otherSmallBold = smallBold;
        // This reads altSmallPlain, so it must stay after that assignment.
        otherSmallPlain = altSmallPlain;
    }
}
