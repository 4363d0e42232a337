/*
 * Holds a Vector of items and a title, both starting empty, for the PushMailClient passed in.
 */
package unnamed;

import java.util.Vector;

final class ResultHolder {
    public Vector items;
    public String title;
    final PushMailClient owner;

    public ResultHolder(PushMailClient owner) {
        this.owner = owner;
        items = null;
        title = "";
        items = new Vector();
    }
}
