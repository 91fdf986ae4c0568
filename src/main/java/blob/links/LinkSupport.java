package blob.links;

import blob.channel.Channel;
import blob.property.PropertyListener;
import blob.session.MixerContext;

/**
 * Handlers a routing binder registers with the mixer's dispatcher and on its channels.
 */
public final class LinkSupport {
    private LinkSupport() {
    }

    /** Told of the routes the mixer reports on its channel. */
    public abstract static class RouteHandler {
        public abstract String getChannelName();

        public abstract void onRouteChanged(int l, int r, int app, int sgid);
    }

    /**
     * Keeps the right channel of a linked pair on the source after the left's.
     */
    public static final class ChannelWatcher implements PropertyListener<Integer> {
        private final Channel<?> channel;
        private final MixerContext context;

        public ChannelWatcher(Channel<?> channel, MixerContext context) {
            this.channel = channel;
            this.context = context;
        }

        @Override
        public void dataChanged(Integer value, Object source) {
            // Unlinked channels are ignored, and so are the writes this watcher makes itself.
            if (!channel.info.linked || source == this) return;
            // Stopping at length - 1 keeps a right neighbour in range; the last channel never has
            // one.
            for (int i = 0; i + 1 < context.channels.length; i++) {
                // A right channel without signal groups is skipped.
                if (context.channels[i] != channel || context.channels[i + 1].signal.groups.length == 0) continue;
                // The right channel takes the next source: left on source 5 puts the right on 6.
                // Only the first source of the first group is set.
                context.channels[i + 1].signal.groups[0].getFirstSource().sourceChannel().set(value + 1, this);
            }
        }
    }
}
