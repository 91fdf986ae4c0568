/*
 * Builds one Source per channel type for the engine. Each createSource call pairs the channel type
 * with the engine's ChannelList and a new path-builder factory taken from the engine.
 */
package blob.channels;

import blob.channel.ChannelType;
import blob.engine.Engine;
import blob.path.PathBuilderFactory;
import blob.services.ServiceContext;
import blob.source.Source;
import blob.source.SourceFactory;

public final class ChannelFactory extends SourceFactory<Engine> {

    private final ChannelList cache;

    public ChannelFactory(final Engine engine, final ServiceContext info) {
        super(engine, info);
        // The engine's list is read once, here, and Engine assigns it in start. A factory built
        // before start therefore keeps null for every source it creates.
        this.cache = engine.cache;
    }

    @Override
    public final Source<Engine> createSource(final ChannelType channel) {
        final PathBuilderFactory pathFactory = engine.createPathFactory();
        return new ChannelSource(this, channel, cache, pathFactory);
    }
}
