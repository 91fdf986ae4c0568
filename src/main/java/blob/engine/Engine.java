/*
 * Engine for this model. start builds a ChannelList from the settings, and that list is the cache
 * that ChannelFactory and every ChannelPathBuilder read. The engine also supplies ProfileSettings,
 * an EngineRenderer and an EventListener. Security, storage and codec are null, handlers and
 * listeners are empty, and routes requested with kind 2 come back as an empty list.
 */
package blob.engine;

import blob.channel.RouteRequest;
import blob.channels.ChannelFactory;
import blob.channels.ChannelList;
import blob.codec.Codec;
import blob.config.MixerSettings;
import blob.connection.EventListener;
import blob.connection.ChannelPathBuilder;
import blob.core.AbstractEngine;
import blob.errors.EngineException;
import blob.events.EventDispatcher;
import blob.handlers.Handler;
import blob.lifecycle.LifecycleContext;
import blob.path.PathBuilderFactory;
import blob.profile.EngineProfile;
import blob.renderer.EngineRenderer;
import blob.routes.Route;
import blob.security.SecurityProvider;
import blob.services.ServiceContext;
import blob.sessions.Session;
import blob.sessions.SessionListener;
import blob.settings3.ProfileSettings;
import blob.source.SourceFactory;
import blob.storage.Storage;
import blob.ui.Renderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Engine extends AbstractEngine {

    /**
     * Null until start runs. ChannelFactory reads it once in its constructor, so a factory built
     * before start keeps null.
     */
    public ChannelList cache;

    public Engine(final EngineProfile profile) {
        super(profile);
    }

    @Override
    public final void start(final LifecycleContext context) throws EngineException {
        super.start(context);
        // Built only after super.start returns, from the settings field as it stands at that
        // point.
        cache = new ChannelList(settings);
    }

    @Override
    public final void stop(final LifecycleContext context) {

    }

    @Override
    public final List<Route> getRoutes(final RouteRequest request) {
        // Arrays.asList() here gives a fixed-size empty list. Every other kind falls through to
        // the base.
        return request.kind == 2 ? Arrays.asList() : super.getRoutes(request);
    }

    @Override
    public final SourceFactory createFactory(final ServiceContext info) {
        return new ChannelFactory(this, info);
    }

    @Override
    public final Session createSession(final Route route, final int connectionIndex) {
        // Every route and connection index gets a new, separate Session.Basic.
        return new Session.Basic();
    }

    @Override
    public final SecurityProvider getSecurity() {
        return null;
    }

    @Override
    public final Renderer createNetworkClient() {
        return new EngineRenderer(this);
    }

    @Override
    public final Handler[] getHandlers(final LifecycleContext context) {
        return new Handler[0];
    }

    @Override
    public final List<SessionListener> getListeners() {
        return new ArrayList<>();
    }

    @Override
    public final Storage getStorage() {
        return null;
    }

    @Override
    public final Codec getCodec() {
        return null;
    }

    @Override
    public final int getLimit() {
        return 0;
    }

    @Override
    public final EventDispatcher createConnection() {
        return new EventListener(this);
    }

    public final PathBuilderFactory<ChannelPathBuilder> createPathFactory() {
        // The lambda reads cache each time it is called, not when the factory is made. Builders
        // created after start therefore get the current list.
        return info -> new ChannelPathBuilder(cache, info);
    }

    @Override
    public final MixerSettings createSettings() {
        return new ProfileSettings();
    }
}
