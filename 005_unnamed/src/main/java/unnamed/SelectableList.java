/*
 * Keeps a Vector-backed list with a cursor index, used for example as the player's playlist. The
 * cursor is -1 only when the list is empty, and the first add selects element 0. next and previous
 * wrap around the ends, and remove shifts the cursor so the same element stays current where
 * possible. Two lists count as equal when their names match, whatever their contents.
 */
package unnamed;

import java.util.Vector;

public final class SelectableList {

    private Vector items = null;
    private int index = -1;
    private String name = "";

    public SelectableList() {
        items = new Vector(15);
    }

    public SelectableList(String name) {
        this.name = name;
        items = new Vector(15);
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Shallow copy: both lists share the same elements. The index is set after the adds because
     * add would otherwise leave it at 0.
     */
    public final SelectableList copy() {
        int i = index;
        SelectableList out = new SelectableList();
        int total = items.size();
        for (int j = 0; j < total; j++) {
            out.add(items.elementAt(j));
        }
        out.setIndex(i);
        out.name = name;
        return out;
    }

    public final int size() {
        return items.size();
    }

    public final int getIndex() {
        return index;
    }

    /**
     * Returns null when the list is empty.
     */
    public final Object current() {
        return get(index);
    }

    public final int indexOf(Object o) {
        return items.indexOf(o);
    }

    public final boolean addIfAbsent(Object o) {
        int p = indexOf(o);
        if (p == -1) {
            add(o);
            return true;
        }
        return false;
    }

    public final boolean contains(Object o) {
        return items.contains(o);
    }

    public final Object get(int idx) {
        if (idx < 0 || idx >= items.size()) {
            return null;
        }
        return items.elementAt(idx);
    }

    public final void set(int idx, Object o) {
        if (idx < 0 || idx >= items.size()) {
            return;
        }
        items.setElementAt(o, idx);
    }

    public final void add(Object o) {
        items.addElement(o);
        if (index < 0) {
            index = 0;
        }
    }

    public final void remove(int idx) {
        // For example, with the cursor at 3, removing 1 moves it to 2 and removing 3 also gives 2.
        // Removing element 0 while it is current leaves the cursor at 0, because setIndex(-1) is
        // ignored, so the next element becomes current.
        if (idx < index) {
            index--;
        } else if (index == idx) {
            setIndex(index - 1);
        }
        items.removeElementAt(idx);
        if (items.size() == 0) {
            index = -1;
        }
    }

    public final void clear() {
        items.removeAllElements();
        index = -1;
    }

    /**
     * Out-of-range values are ignored and leave the cursor unchanged.
     */
    public final void setIndex(int newIndex) {
        if (newIndex < items.size() && newIndex >= 0) {
            index = newIndex;
        }
    }

    public final synchronized void next() {
        if (items.size() > 0) {
            index++;
            // Wraps from the last element to the first; for example, 4 of 5 becomes 0.
            index %= items.size();
        }
    }

    public final synchronized void previous() {
        if (items.size() > 0) {
            index--;
            // Adding the size before the modulo keeps the result non-negative; for example, 0 of 5
            // becomes 4.
            index += items.size();
            index %= items.size();
        }
    }

    public final String toString() {
        return name;
    }

    /**
     * Compares names only, so two lists with the same name but different items are equal.
     */
    public final boolean equals(Object o) {
        if (o instanceof SelectableList) {
            SelectableList l = (SelectableList) o;
            return name.equals(l.name);
        }
        return false;
    }
}
