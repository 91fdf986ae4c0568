package blob.routing;

import blob.channel.Channel;
import blob.datamodel.NameUtil;
import blob.mixer.Mixer;
import blob.options.OptionSet;
import blob.patch.PortTypes;
import blob.property.Property;
import blob.session.MixerContext;
import blob.signal.PanelBuilder;
import blob.units.Unit;

/**
 * The routing of a mixer model by source groups and route groups.
 */
public final class Routing {
    private Routing() {
    }

    /**
     * What a mixer can patch where: its route table (the ports, by group), the sources each port
     * can take, the options of its FX strips, and its inputs and outputs.
     */
    public abstract static class OptionsProvider<M extends Mixer<?>> {
        protected final M mixer;

        @SuppressWarnings("unchecked")
        protected OptionsProvider(MixerContext context) {
            // The cast is unchecked; the context's mixer must really be an M.
            this.mixer = (M) context.mixer;
        }

        public abstract GroupList<Route> getRouteTable();

        public abstract OptionSet getRoutingOptions(Unit strip);

        public abstract void applyRouting(Unit strip, int side, int provider, int option);

        public abstract GroupList<Source> getDestinations(int display);

        public abstract GroupList<Source> buildSourceOptions(Channel<?> channel);

        public abstract SourceRef getDefaultSource();

        public abstract GroupList<Source> getSourceList(int side);

        public abstract void configureControls(PanelBuilder builder, Port[] ports, Port out, Port insert);

        public abstract Group<Route> getStrips(int side, int face);

        public abstract Group<Route> getSingleStrip(int strip, int type);

        public abstract PortTypes.InputType[] getInputs();

        public abstract PortTypes.OutputType[] getOutputs();

        /**
         * Makes the source of each route of the group a parameter of the mixer:
         * "Routing.name.id.grp" and "Routing.name.id.ch", as the DM outputs ("Routing.Output...").
         */
        protected final void bindGroup(Group<Route> group, String name) {
            for (Route<?> route : group.items) {
                // Named "Routing.<name>.<id>.grp" and "...ch", both starting at 0 until bind
                // copies the route's source in.
                Property<Integer> sourceGroup = new Property<>(NameUtil.joinPath("Routing", name, route.id, "grp"), 0);
                Property<Integer> sourceChannel = new Property<>(NameUtil.joinPath("Routing", name, route.id, "ch"), 0);
                // Bound before registering, so the registered properties already carry the route's
                // current source.
                route.bind(sourceGroup, sourceChannel);
                mixer.parameters.register(sourceGroup);
                mixer.parameters.register(sourceChannel);
            }
        }

        /** Feeds the strip's routes from the insert source (channel and the one after for the right). */
        protected final void applyInsert(Unit strip, int side, int channel, int group, GroupList<Source> inserts) {
            // Throws before any route changes when the group is not among the inserts.
            if (inserts.get(group) == null) throw new IllegalArgumentException("No insert source group " + group);
            int n = 0;
            // Routes of the strip's slot and face, in order. Each takes the next channel: with
            // channel 4, the first gets 4 and the second 5.
            for (Route<?> route : getStrips(strip.getSlot(), strip.getFace()).items) {
                // The provider is the change source.
                route.sourceGroup().set(group, this);
                route.sourceChannel().set(channel + n++, this);
            }
        }

        /** Routes of the strip fed from one of the insert groups go back to the default source. */
        protected final void resetInsert(Unit strip, int side, GroupList<Source> inserts, Object source) {
            for (Route<?> route : getStrips(strip.getSlot(), strip.getFace()).items) {
                // Only routes fed from a group that is among the inserts are reset. A null source
                // makes the provider the change source.
                if (inserts.get(route.sourceGroup().get()) != null) setRoute(route, source == null ? this : source);
            }
        }

        /** Points the port at the default source. */
        public final void setRoute(Port port, Object source) {
            // getDefaultSource must not return null. Any earlier source of the port is
            // overwritten.
            SourceRef none = getDefaultSource();
            port.sourceGroup().set(none.group, source);
            port.sourceChannel().set(none.channel, source);
        }
    }
}
