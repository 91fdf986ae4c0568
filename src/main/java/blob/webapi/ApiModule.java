package blob.webapi;

import blob.core.AppCore;
import blob.datamodel.EventRouter;
import blob.endpoint.Route;
import blob.errors.ApiException;
import blob.http.Request;
import blob.http.WebSocketRequest;
import blob.mixer.Mixer;
import blob.web.HttpException;

/**
 * A group of routes. It sees the app through platform (also named app) and the connected mixer
 * through console (also named mixerContext), which is null while no mixer is connected.
 */
public abstract class ApiModule {
    protected AppCore platform;
    /**
     * platform and app always hold the same core, set together in init.
     */
    protected AppCore app;
    protected HostPlatform server;
    protected WebApi webApi;
    protected volatile Mixer<?> console;
    /**
     * console and mixerContext are always set together, so requireConsole and requireMixer differ
     * only in their message. volatile lets requests see connects and disconnects made on another
     * thread.
     */
    protected volatile Mixer<?> mixerContext;
    protected volatile EventRouter router;

    public void init(HostPlatform host, WebApi api) {
        server = host;
        webApi = api;
        platform = app = host.getApp();
    }

    public void onMixerConnected(Mixer<?> mixer, EventRouter events) {
        // router is written before console, so a request that sees the new console also sees its
        // router.
        router = events;
        console = mixerContext = mixer;
    }

    public void onMixerDisconnected() {
        console = mixerContext = null;
        router = null;
    }

    protected final void requireWebsocket(Request request) throws ApiException {
        if (!(request instanceof WebSocketRequest))
            throw new ApiException("Only available via websocket");
    }

    protected final void requireConsole() throws ApiException {
        if (console == null)
            throw new ApiException("No console connected");
    }

    protected final void requireMixer() throws ApiException {
        if (mixerContext == null)
            throw new ApiException("No mixer connected");
    }

    /**
     * Passes for a caller whose rule allows writing; while access control is not enforced every
     * caller holds the admin rule.
     */
    protected final void requireAdmin() throws HttpException {
        // Answered with 401 rather than an ApiException when the current route's rule refuses.
        if (!webApi.sessionHandler.isAllowed(Route.current.get().getRoute(), ""))
            throw new HttpException("Admin rights required", 401);
    }
}
