/*
 * Abstract maker of an engine's channel sources, sharing the engine's settings with them.
 */
package blob.source;

import blob.channel.ChannelType;
import blob.config.MixerSettings;
import blob.core.AbstractEngine;
import blob.services.ServiceContext;

/**
 * Makes the channel sources of a started engine.
 */
@SuppressWarnings("rawtypes")
public abstract class SourceFactory<E extends AbstractEngine> {
    protected final E engine;
    public final ServiceContext context;
    /**
     * Read by Source's constructor, so every source shares its engine's settings.
     */
    final MixerSettings settings;

    protected SourceFactory(E engine, ServiceContext context) {
        this.engine = engine;
        this.context = context;
        this.settings = engine.settings;
    }

    public abstract Source<E> createSource(ChannelType type);
}
