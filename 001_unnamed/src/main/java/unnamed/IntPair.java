/*
 * Mutable pair of ints, both 0 until they are set.
 */
package unnamed;

public final class IntPair {
    private int first = 0;
    private int second = 0;

    public final int getFirst() {
        return this.first;
    }

    public final int getSecond() {
        return this.second;
    }

    public final void setFirst(int first) {
        this.first = first;
    }

    public final void setSecond(int second) {
        this.second = second;
    }
}
