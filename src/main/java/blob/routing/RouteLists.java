package blob.routing;

import blob.bus.BusGroup;
import blob.channel.Channel;
import blob.qumixer.QuMixer;
import blob.text.Labels;

/**
 * Builds source groups from the strips of a bus group: one source per channel and side (two for a
 * stereo group), with the id the mapper gives.
 */
public final class RouteLists {
    private RouteLists() {
    }

    /** A channel of the strips, its index among them and the side (0 left, 1 right). */
    public static final class Input {
        public final Channel<?> channel;
        public final int index;
        public final int side;

        /**
         * index counts channels, and side is 0 or 1; both sides of one channel share the index.
         */
        Input(Channel<?> channel, int index, int side) {
            this.channel = channel;
            this.index = index;
            this.side = side;
        }
    }

    public interface IdMapper {
        int idOf(Input in);
    }

    /** Numbers the labels on from start, across the groups a builder builds. */
    public static final class Numbering {
        private int next;

        public Numbering(int start) {
            next = start;
        }
    }

    public static final class GroupBuilder {
        private final QuMixer mixer;
        private final IdMapper ids;
        /** Null numbers each group's labels from 1. */
        public Numbering numbering;

        public GroupBuilder(QuMixer mixer, IdMapper ids) {
            this.mixer = mixer;
            this.ids = ids;
        }

        public Group<Source> build(int id, BusGroup strips) {
            Group<Source> group = new Group<>("", id);
            // With no shared numbering, each build restarts, so the first number is 1. A shared
            // one carries on from the last number of the previous build.
            add(group, mixer, strips, ids, numbering == null ? new Numbering(0) : numbering);
            return group;
        }
    }

    public static void addMapped(Group<Source> group, QuMixer mixer, BusGroup strips, IdMapper ids) {
        // Numbering restarts for each call, so the first number is 1.
        add(group, mixer, strips, ids, new Numbering(0));
    }

    /** Sources with the channel's id plus the side. */
    public static void addAll(Group<Source> group, QuMixer mixer, BusGroup strips) {
        // The left side gets the channel id and the right side the id plus one: id 10 gives 10 and
        // 11.
        addMapped(group, mixer, strips, in -> in.channel.info.id + in.side);
    }

    private static void add(Group<Source> group, QuMixer mixer, BusGroup strips, IdMapper ids, Numbering numbering) {
        int index = 0;
        for (Channel<?> channel : mixer.channelsOf(strips)) {
            // A stereo group gives two sources per channel, a mono group one.
            for (int side = 0; side < (strips.stereo ? 2 : 1); side++) {
                // Pre-increment, so Numbering(0) gives 1 first. Each side takes its own number:
                // two stereo channels get 1 L, 2 R, 3 L, 4 R.
                String label = Labels.number(++numbering.next) + (strips.stereo ? (side == 0 ? " L" : " R") : "");
                group.items.add(new Source(ids.idOf(new Input(channel, index, side)), label));
            }
            // Bumped once per channel, not per side.
            index++;
        }
    }
}
