package blob.params;

/**
 * Maps a position onto dB through segments laid end to end: each runs from its start to its end dB
 * over its length of positions, the first from position 0; positions outside end at the ends.
 */
public class SegmentMapper {
    private final Segment[] segments;

    public SegmentMapper(Segment[] segments) {
        this.segments = segments;
    }

    public final float interpolate(float v) {
        // Negative positions count as 0 and give the first segment's start.
        float p = Math.max(0f, v);
        for (Segment s : segments) {
            // With segments (-90 to -30 over 10) and (-30 to 10 over 20): position 5 gives -60,
            // and position 20 gives -30 + 40 × 10 / 20 = -10.
            if (p <= s.length) return s.start + (s.end - s.start) * p / s.length;
            p -= s.length;
        }
        // Past the total length gives the last end. Needs at least one segment, or the index here
        // is out of range.
        return segments[segments.length - 1].end;
    }

    public static final class Segment {
        final float start;
        final float end;
        final float length;

        public Segment(float start, float end, float length) {
            this.start = start;
            this.end = end;
            this.length = length;
        }
    }
}
