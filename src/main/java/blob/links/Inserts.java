package blob.links;

import blob.channel.Channel;
import blob.qumixer.QuMixer;
import blob.routing.Group;
import blob.routing.Source;
import blob.text.Labels;

/**
 * The insert points of the mixer's input channels as sources.
 */
public final class Inserts {
    private Inserts() {
    }

    /** One source per input channel, by its id; side 1 labels the right insert. */
    public static void fill(Group<Source> group, QuMixer mixer, int side) {
        // Labels count from 1 in channel order; any side other than 0 adds " R" to the number.
        int n = 0;
        for (Channel<?> channel : mixer.channelsOf(mixer.layout.inputs))
            group.items.add(new Source(channel.info.id, Labels.number(++n) + (side == 0 ? "" : " R")));
    }
}
