/*
 * Wraps one channel type as a Source. The constructor hands the factory, type and shared channel
 * list to the base, then gets a path builder bound to this source. ChannelNode later reads that
 * builder to describe its plan step.
 */
package blob.channels;

import blob.channel.ChannelType;
import blob.controls.RetryControl;
import blob.controls.TimerControl;
import blob.params.ChannelStrip;
import blob.params.DelayEffect;
import blob.params.DynamicsEffect;
import blob.effects.FilterEffect;
import blob.params.GateEffect;
import blob.params.HpfFilter;
import blob.engine.Engine;
import blob.path.PathBuilder;
import blob.path.PathBuilderFactory;
import blob.plan.PlanTask;
import blob.property.Property;
import blob.source.Source;
import blob.values.Keys;
import blob.values.Value;

/**
 * Source for a single channel. Only the strip and the plan task carry content; every other
 * capability returns null.
 */
public final class ChannelSource extends Source<Engine> {

    /**
     * ChannelNode reads describe() from this builder. With the engine's factory it is a
     * ChannelPathBuilder, which computes its text from this source's channel type and index.
     */
    public final PathBuilder pathBuilder;

    public ChannelSource(final ChannelFactory factory, final ChannelType info, final ChannelList cache, final PathBuilderFactory pathFactory) {
        super(factory, info, cache);
        // This runs after super, while the object is still being constructed. Engine's path
        // factory only stores the reference; the source's fields are read later, when describe is
        // called.
        this.pathBuilder = pathFactory.createPathBuilder(this);
    }

    @Override
    public final Property<Boolean> getStatus() {
        return null;
    }

    @Override
    public final ChannelStrip getStrip() {
        // A new strip is built on every call, so callers never share one instance.
        final ChannelStrip strip = new ChannelStrip();
        strip.add(new Value<String>(Keys.of(""), ""));
        return strip;
    }

    @Override
    public final HpfFilter getHpf() {
        return null;
    }

    @Override
    public final PlanTask<?> createTask() {
        // Each call returns a new node bound to this source.
        return new ChannelNode(this);
    }

    @Override
    public final GateEffect getGate() {
        return null;
    }

    @Override
    public final DynamicsEffect getDynamics() {
        return null;
    }

    @Override
    public final TimerControl getTimer() {
        return null;
    }

    @Override
    public final RetryControl getRetry() {
        return null;
    }

    @Override
    public final DelayEffect getDelay() {
        return null;
    }

    @Override
    public final FilterEffect getFilter() {
        return null;
    }
}
