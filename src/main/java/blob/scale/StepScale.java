package blob.scale;

/**
 * Values in runs of steps that get coarser as the value grows.
 */
public final class StepScale {
    private StepScale() {
    }

    /**
     * One run: from start to end in equal steps.
     */
    public static final class Range {
        public final float start;
        public final float end;
        public final float step;

        /**
         * All three fields are final, so a run can't change once made.
         */
        public Range(float start, float end, float step) {
            this.start = start;
            this.end = end;
            this.step = step;
        }
    }
}
