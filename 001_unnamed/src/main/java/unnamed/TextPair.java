/*
 * Holds two public strings, which both constructors leave null.
 */
package unnamed;

final class TextPair {

    public String first;
    public String second;

    TextPair(final PushMailClient pushMailClient) {
        this(pushMailClient, (byte)0);
    }

    private TextPair(final PushMailClient pushMailClient, final byte b) {
    }
}
