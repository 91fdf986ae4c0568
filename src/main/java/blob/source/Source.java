package blob.source;

import blob.channel.ChannelType;
import blob.config.MixerSettings;
import blob.controls.RetryControl;
import blob.core.AbstractEngine;
import blob.controls.TimerControl;
import blob.effects.FilterEffect;
import blob.layout.ChannelGroups;
import blob.params.ChannelStrip;
import blob.params.DelayEffect;
import blob.params.DynamicsEffect;
import blob.params.GateEffect;
import blob.params.HpfFilter;
import blob.plan.PlanTask;
import blob.property.Property;

/**
 * One channel of an engine: its kind, its index within the kind and the parts it has (null where
 * it has none).
 */
@SuppressWarnings("rawtypes")
public abstract class Source<E extends AbstractEngine> {
    /**
     * The factory that made this source; its settings are read once at construction.
     */
    public final SourceFactory<E> factory;
    public final ChannelType channelType;
    public final MixerSettings settings;
    /**
     * The channel's index within its kind; set by whoever asks the factory for the source.
     */
    public int index;

    protected Source(SourceFactory<E> factory, ChannelType channelType, ChannelGroups groups) {
        this.factory = factory;
        this.channelType = channelType;
        // The factory takes this from its engine, so every source of one engine shares one
        // settings object.
        this.settings = factory.settings;
    }

    /**
     * As the class says, getters return null for parts the channel lacks.
     */
    public abstract Property<Boolean> getStatus();

    public abstract ChannelStrip getStrip();

    public abstract HpfFilter getHpf();

    public abstract PlanTask<?> createTask();

    public abstract GateEffect getGate();

    public abstract DynamicsEffect getDynamics();

    public abstract TimerControl getTimer();

    public abstract RetryControl getRetry();

    public abstract DelayEffect getDelay();

    public abstract FilterEffect getFilter();
}
