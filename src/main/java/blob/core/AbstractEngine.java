/*
 * Base of a mixer profile's engine: start builds the settings through createSettings, and
 * subclasses supply stopping and the factories, sessions, handlers, storage, codec and other parts
 * the profile offers. The profile given to the constructor is not kept.
 */
package blob.core;

import blob.channel.RouteRequest;
import blob.codec.Codec;
import blob.config.MixerSettings;
import blob.errors.EngineException;
import blob.events.EventDispatcher;
import blob.handlers.Handler;
import blob.lifecycle.LifecycleContext;
import blob.mixer.Profile;
import blob.routes.Route;
import blob.security.SecurityProvider;
import blob.services.ServiceContext;
import blob.sessions.Session;
import blob.sessions.SessionListener;
import blob.source.SourceFactory;
import blob.storage.Storage;
import blob.ui.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine of a mixer profile: its settings, made at start, and the parts it offers.
 */
public abstract class AbstractEngine<P extends Profile> {
    /**
     * Null until start runs.
     */
    public MixerSettings settings;

    protected AbstractEngine(P profile) {
    }

    public void start(LifecycleContext context) throws EngineException {
        // An override of start that skips this call leaves settings null.
        settings = createSettings();
    }

    public abstract void stop(LifecycleContext context);

    /**
     * The engine's routes of the kind; it has none of its own.
     */
    public List<Route> getRoutes(RouteRequest request) {
        // A new empty ArrayList on each call, so a caller may add routes to it without touching
        // another caller's list.
        return new ArrayList<>();
    }

    public abstract SourceFactory createFactory(ServiceContext info);

    public abstract Session createSession(Route route, int connectionIndex);

    public abstract SecurityProvider getSecurity();

    public abstract Renderer createNetworkClient();

    public abstract Handler[] getHandlers(LifecycleContext context);

    public abstract List<SessionListener> getListeners();

    public abstract Storage getStorage();

    public abstract Codec getCodec();

    public abstract int getLimit();

    public abstract EventDispatcher createConnection();

    public abstract MixerSettings createSettings();
}
