package blob.math;

/**
 * Searches in arrays of numbers.
 */
public final class Search {
    private Search() {
    }

    /** The index of the value closest to v; the first of equally close ones. */
    public static int nearestIndex(float[] values, float v) {
        // An empty array still returns 0, which is not a valid index.
        int best = 0;
        for (int i = 1; i < values.length; i++)
            if (Math.abs(values[i] - v) < Math.abs(values[best] - v)) best = i;
        return best;
    }
}
