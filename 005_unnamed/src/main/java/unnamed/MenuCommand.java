/*
 * Wraps a menu label; the type argument is ignored and the text also serves as toString.
 */
package unnamed;

public final class MenuCommand {

    private String text;

    public MenuCommand(int type, String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public final String toString() {
        return text;
    }
}
