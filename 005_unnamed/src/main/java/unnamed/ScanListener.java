/*
 * Callback through which a scanner reports named events and optional data.
 */
package unnamed;

public abstract interface ScanListener {

    public abstract void onEvent(LibraryScanner scanner, String event,
                                 Object data);
}
