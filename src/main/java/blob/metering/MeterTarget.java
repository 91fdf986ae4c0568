/*
 * Each subclass fixes the slot of Strip.levels it writes: Pre 0, Post 1, DynIn 2, Gate 3, Comp 4.
 * Each assign call takes exactly one reading from the source. So the order of the calls decides
 * which reading lands in which slot.
 */
package blob.metering;

import blob.strip.Strip;

/**
 * One meter tap of a strip; assign reads the strip's next level from a source at once.
 */
public abstract class MeterTarget {
    private final int tap;

    MeterTarget(int tap) {
        this.tap = tap;
    }

    public final void assign(Strip<?> strip, LevelSource source) {
        // Overwrites the slot, so the strip's levels array needs at least tap + 1 entries.
        strip.levels[tap] = source.read();
    }

    public static final class Pre extends MeterTarget {
        public Pre() {
            super(0);
        }
    }

    public static final class Post extends MeterTarget {
        public Post() {
            super(1);
        }
    }

    public static final class DynIn extends MeterTarget {
        public DynIn() {
            super(2);
        }
    }

    public static final class Gate extends MeterTarget {
        public Gate() {
            super(3);
        }
    }

    public static final class Comp extends MeterTarget {
        public Comp() {
            super(4);
        }
    }
}
