/**
 * The focus mark shown when no item of a screen is selected.
 */
public class Cursor extends FrameItem {
}
