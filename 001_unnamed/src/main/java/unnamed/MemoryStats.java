/*
 * Reports the runtime's total and free heap in bytes.
 */
package unnamed;

public final class MemoryStats {
    // Returns {total memory, free memory}
    public static long[] getMemoryInfo() {
        long[] memory = new long[2];
        Runtime runtime = Runtime.getRuntime();
        memory[0] = runtime.totalMemory();
        memory[1] = runtime.freeMemory();
        return memory;
    }
}
