package stats;

/**
 * Counters of the canvas kept for the whole app: the frames it drew and the number of steps in
 * its history when it last finished an export.
 */
public final class AppStats {
    /**
     * Static, so these values last as long as the process does.
     */
    public static long timestamp;
    public static int historySize;

    private AppStats() {
    }
}
