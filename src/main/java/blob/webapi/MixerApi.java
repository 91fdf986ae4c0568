/*
 * Serves the web endpoints that subscribe a websocket client to console data and metering, read
 * app state, mixer models and search results, and start a search, offline mode, a connection or a
 * disconnect; it also receives network service callbacks. Subscription work is posted to
 * platform.taskQueue and the reply is sent without waiting. Search, connect and offline wrap their
 * work in a BlockingTask, post it and await it. Search and offline require IDLE mode and connect
 * requires an IDLE or SEARCHING phase. MixerApi passes itself into connector.attach and the search
 * calls; onError stores a message in app state that connectTo checks afterwards.
 */
package blob.webapi;

import blob.apidoc.ApiOperation;
import blob.web.Permission;
import blob.app.WsClientConnection;
import blob.dto.MeteringSubscriptionV2Dto;
import blob.http.Request;
import blob.http.Response;

import java.io.IOException;

import org.dranevik.mixingstation.api.dto.network.ConnectToMixerDto;
import org.dranevik.mixingstation.api.dto.network.ConsoleListDto;
import org.dranevik.mixingstation.api.dto.network.ConsoleSearchResultsDto;
import org.dranevik.mixingstation.api.dto.network.StartMixerSearchDto;
import org.dranevik.mixingstation.api.dto.network.StartOfflineModeDto;

/**
 * API for dealing with the specific console.
 */
public final class MixerApi extends ApiModule implements blob.state.NetworkService.Listener {
    /**
     * Used only in getClient, to map a request to its websocket client connection.
     */
    private final WebApi webApi;
    /**
     * Supplies the connector that search, connect and offline attach a console to, and that
     * connectTo asks for the currently attached console.
     */
    private final ServiceContext context;
    
    public MixerApi(WebApi webApi, ServiceContext context) {
        super();
        this.webApi = webApi;
        this.context = context;
    }

    @ApiOperation
    (
        title = "Subscribe data",
        description = "Subscribes to the data matching the given pattern. Can only be called from a websocket.\n" +
            "\n" +
            "Creating a subscription will cause the app to send the values if a new subscription was created, as well as on every change.\n" +
            "A single * may be used to indicate a wildcard for a single path segment.\n" +
            "\n" +
            "If a value doesn't exist anymore due to a mixer configuration change (for example stereo bus gets unlinked) a value update with value=null, format=null will be sent."
    )
    final Response subscribeData(Request r, blob.dto.DataSubscriptionDto msg) {
        try {
            // getClient runs the websocket and console checks first, so a non-websocket request
            // fails before the path is checked.
            WsClientConnection client = this.getClient(r);
            
            if (msg.path == null) {
                throw new blob.errors.ApiException("No path in payload provided");
            }
            
            // The subscription is applied later on the task queue; the OK reply can go out before
            // it has run, and msg.format is handed over as received.
            platform.taskQueue.post(() -> client.consoleSubscriber.subscribe(msg.path, msg.format));
            
            return r.newResponse().json(null);
        } catch (Throwable t) { throw sneakyThrow(t); }
    }

    @ApiOperation
    (
        title = "Unsubscribe data",
        description = "Unsubscribes the data matching the given pattern. The path must match 1:1 the path used for the subscription. Can only be called from a websocket."
    )
    final Response unsubscribeData(Request r, blob.dto.DataSubscriptionDto msg) {
        try {
            // With no console, the request succeeds without the websocket check, so unsubscribing
            // after a disconnect does not error.
            if (console == null) {  // no console connected
                // return OK
                return r.newResponse().json(null);
            }
            
            WsClientConnection client = this.getClient(r);
            
            if (msg.path == null) {
                throw new blob.errors.ApiException("No path in payload provided");
            }
            
            platform.taskQueue.post(() -> client.consoleSubscriber.unsubscribe(msg.path));
            
            return r.newResponse().json(null);
        } catch (Throwable t) { throw sneakyThrow(t); }
    }
    
    @ApiOperation
    (
        title = "Subscribe metering",
        description = "Subscribes to the metering values of channels. The metering data will be sent to '/console/metering/{id}'. If a channel is stereo two values will be included (L/R). You can call this request multiple times, either to update an existing subscription or to subscribe to different channels with a different id.\n" +
            "\n" +
            "The interval parameter defines the data rate in milliseconds (global per client).\n" +
            "\n" +
            "Setting 'binary' to true will cause the reply to contain a base64 encoded string (non-padded). The format is the following:\n" +
            "\n" +
            "int16 fixed float point (factor 100) big endian",
        deprecated = true
    )
    @Deprecated
    final Response subscribeMetering(Request r, blob.dto.MeteringSubscriptionDto msg) {
        WsClientConnection client = this.getClient(r);
        
        blob.metering.MeteringSubscription meteringRequest = new blob.metering.MeteringSubscription();
        // The id becomes part of the address the data is sent to; for example id 5 gives
        // "/console/metering/5".
        meteringRequest.address = "/console/metering/" + msg.id;
        meteringRequest.id = msg.id;
        meteringRequest.setInterval(msg.interval);
        meteringRequest.targets = msg.toTargets();
        meteringRequest.binary = msg.binary;
        
        // Posted without waiting, like the data subscriptions.
        platform.taskQueue.post(() -> client.consoleSubscriber.metering.subscribe(meteringRequest));
        
        return r.newResponse().json(null);
    }

    @ApiOperation
    (
        title = "Subscribe metering",
        description = "Subscribes to the metering values. The detailed description about this endpoint is in the manual"
    )
    final Response subscribeMetering2(Request r, MeteringSubscriptionV2Dto msg) {
        WsClientConnection client = this.getClient(r);
        
        blob.metering.MeteringSubscription meteringRequest = new blob.metering.MeteringSubscription();
        // Differs from the deprecated endpoint only in the address prefix, so id 5 here sends to
        // "/console/metering2/5" and does not share an address with the old endpoint.
        meteringRequest.address = "/console/metering2/" + msg.id;
        meteringRequest.id = msg.id;
        meteringRequest.setInterval(msg.interval);
        meteringRequest.targets = msg.toTargets();
        meteringRequest.binary = msg.binary;
        
        platform.taskQueue.post(() -> client.consoleSubscriber.metering.subscribe(meteringRequest));
        
        return r.newResponse().json(null);
    }
    
    @ApiOperation
    (
        title = "Unsubscribe metering",
        description = "Unsubscribes the metering request with the given id"
    )
    final Response unsubscribeMetering(Request r, blob.dto.MeteringUnsubscribeDto msg) {
        // Same early OK as unsubscribeData when no console is connected.
        if (console == null) {  // no console connected
            // return OK
            return r.newResponse().json(null);
        }
        
        WsClientConnection client = this.getClient(r);
        
        platform.taskQueue.post(() -> client.consoleSubscriber.metering.unsubscribe(msg.id));
        
        return r.newResponse().json(null);
    }
    
    @Override
    public final void onEvent(String type, Runnable callback) {
        // Runs the callback right away on the calling thread; a null callback is ignored.
        if (callback != null)
            callback.run();
    }
    
    @Override
    public final void onStateChanged(blob.network.NetworkStatus networkState, Runnable callback) {
        if (callback != null)
            callback.run();
    }

    /**
     * Ignores config changes as well as the search updates and new console notices below.
     */
    @Override
    public final void onConfigChanged(blob.network.NetworkStatus networkState, Runnable callback) {}

    @Override
    public final void onSearchUpdate(blob.consoles.SearchUpdate update, blob.network.NetworkStatus networkState) {}
    
    @Override
    public final void onNewConsole(blob.consoles.DiscoveredConsole console) {}
    
    @Override
    public final void onError(IOException ex) {
        // Keeps the current mode and phase and replaces only the error with the exception's
        // message; connectTo reads this error once its tasks have finished.
        blob.state.AppState state = this.platform.appState.get();
        this.platform.appState.set(new blob.state.AppState(state.mode, state.phase, ex.getMessage()), this);
    }

    @ApiOperation
    (
        title = "Mixer config changed event",
        description = "Websocket only. Gets broadcast to all clients if the mixer configuration has been changed. This may happen for mixers which have configurable mono/stereo channel counts."
    )
    final Response onMixerConfigChanged(Request r) {
        // Requires a websocket and a connected console, and only returns an empty OK.
        this.requireWebsocket(r);
        this.requireConsole();
        
        return r.newResponse().json(null);
    }
    
    /**
     * Checks run in order: websocket, then console, then the client lookup, where a null client
     * becomes an ApiException.
     */
    private WsClientConnection getClient(Request r) {
        try {
            this.requireWebsocket(r);
            this.requireConsole();
            
            WsClientConnection client = this.webApi.getSocketApp(r);
            if (client == null) {
                throw new blob.errors.ApiException("Could not get client from request");
            }
            return client;
        } catch (Throwable t) { throw sneakyThrow(t); }
    }
    
    // ---- [general requests] -----------------------------------------------
    
    @ApiOperation
    (
        title = "Get app state",
        description = "Returns the current state of the app.",
        response = blob.info.AppStateDto.class
    )
    final Response getAppState(Request r) {
        // Needs neither a console nor a websocket, so it answers in any app state.
        blob.state.AppState appState = this.platform.appState.get();
        blob.info.AppStateDto dto = new blob.info.AppStateDto(appState);
        return r.newResponse().json(dto);
    }

    @ApiOperation
    (
        title = "Get currently selected mixer",
        description = "Returns the meta-data of the currently used mixer.",
        response = ConsoleListDto.ConnectedConsoleDto.class
    )
    final Response getCurrentMixer(Request r) {
        // Reads platform.mixer, not the console field the subscription endpoints check; the local
        // variable hides that field.
        blob.mixer.Mixer console = this.platform.mixer;
        // With no mixer the reply is a JSON null rather than an error.
        if (console == null) {
            return r.newResponse().json(null);
        }
        
        ConsoleListDto.ConnectedConsoleDto dto = new ConsoleListDto.ConnectedConsoleDto(console.connection);
        // Attaches the value from the server's isHeadless() to the reply.
        dto.hs = this.server.isHeadless();

        return r.newResponse().json(dto);
    }

    @ApiOperation
    (
        title = "Start mixer search",
        description =  "Starts searching for mixers of the given variant."
    )
    @Permission(value = "write")
    final Response startMixerSearch(Request r, StartMixerSearchDto dto) {
        // Only consoleId is copied; every other connection parameter keeps the default of a new
        // ConnectionParams.
        blob.connect.ConnectionParams startData = new blob.connect.ConnectionParams();
        startData.consoleId = dto.consoleId;

        this.startSearch(startData);

        return r.newResponse().json(null);
    }

    @ApiOperation
    (
        title = "Start offline mode",
        description =  "Starts the offline mode for mixers of the given series and model."
    )
    @Permission(value = "write")
    final Response startOfflineMode(Request r, StartOfflineModeDto dto) {
        this.startOffline(dto);

        return r.newResponse().json(null);
    }

    @ApiOperation
    (
        title = "Get mixer models", 
        description = "Returns all supported mixer models.", 
        response = ConsoleListDto.class
    )
    final Response getMixerModels(Request r) {
        ConsoleListDto result = new ConsoleListDto();

        // A hidden manufacturer drops all its series, and a hidden series is dropped on its own; a
        // visible manufacturer with 3 series, one hidden, adds 2 entries.
        for (blob.consoles.Manufacturer factory : blob.consoles.ConsoleRegistry.getInstance().manufacturers) {
            if (factory.hidden) {
                continue;
            }
            
            for (blob.consoles.ConsoleDefinition model : factory.series) {
                if (model.isHidden()) {
                    continue;
                }

                result.consoles.add(new ConsoleListDto.ConsoleFactoryDto(factory, model));
            }
        }
    
        return r.newResponse().json(result);
    }

    @ApiOperation(
        title = "Get search results", 
        description = "Returns a list of all mixers found in the network (of the current selected series)", 
        response = ConsoleSearchResultsDto.class
    )
    final Response getSearchResults(Request r) {
        ConsoleSearchResultsDto dto = new ConsoleSearchResultsDto(this.platform.search.results);
        return r.newResponse().json(dto);
    }
    
    @ApiOperation
    (
        title = "Disconnect", 
        description = "Stops the network stack and return to the initial app state"
    )
    @Permission(value = "write")
    final Response disconnect(Request r) {
         // Does nothing when the app is already in IDLE mode.
         this.stopNetwork();

         return r.newResponse().json(null);
    }
    
    @ApiOperation
    (
        title = "Connect",
        description =  "Connects to the mixer with the given IP/Hostname and model id"
    )
    final Response connect(Request r, ConnectToMixerDto dto) {
        // Unlike startMixerSearch, the ip from the request is copied too.
        blob.connect.ConnectionParams startData = new blob.connect.ConnectionParams();
        startData.consoleId = dto.consoleId;
        startData.ip = dto.ip;
        
        this.connectTo(startData);

        return r.newResponse().json(null);
    }

    private void startSearch(blob.connect.ConnectionParams startData) {
        try {
            // Checked on the request thread before anything is queued.
            if (this.platform.appState.get().mode != blob.state.AppMode.IDLE) {
                throw new blob.errors.ApiException("App state is not idle, please disconnect first");
            }
            
            // Console lookup, connector attach and search start run together as one task on the
            // queue, in that order, so an unknown consoleId is only found there.
            blob.sync2.BlockingTask task = new blob.sync2.BlockingTask(() -> {
                blob.consoles.ConsoleDefinition console = this.findConsole(startData.consoleId);
                this.context.connector.attach(console, this);
                this.platform.search.startSearch(console, startData, this);
            });
    
            // submit + wait
            this.platform.taskQueue.post(task);
            // Holds the request until the queued task has run.
            task.await();
        } catch (Throwable t) { throw sneakyThrow(t); }
    }
    
    private void connectTo(blob.connect.ConnectionParams startData) {
        try {
            // Any phase other than SEARCHING or IDLE is rejected before work is queued.
            if (this.platform.appState.get().phase != blob.state.ConnectionPhase.SEARCHING && this.platform.appState.get().phase != blob.state.ConnectionPhase.IDLE) {
                throw new blob.errors.ApiException("App state is not idle or searching, please disconnect first");
            }

            final blob.consoles.ConsoleDefinition currentConnector = this.context.connector.getAttached();
            // While searching, the requested consoleId must match the console attached to the
            // connector; with nothing attached, or in IDLE phase, this check is skipped.
            if (this.platform.appState.get().phase == blob.state.ConnectionPhase.SEARCHING && currentConnector != null && currentConnector.getConsoleId() != startData.consoleId) {
                throw new blob.errors.ApiException("Currently searching a different consoleId, please disconnect first");
            }
            
            blob.sync2.BlockingTask task = new blob.sync2.BlockingTask(() -> {
                blob.consoles.ConsoleDefinition console = this.findConsole(startData.consoleId);
                this.context.connector.attach(console, this);
                this.platform.search.connect(console, startData, this);
            });
            
            // submit + wait
            this.platform.taskQueue.post(task);
            task.await();
            // what the connection reported while connecting is handled by then
            blob.sync2.BlockingTask reported = new blob.sync2.BlockingTask(() -> {});
            this.platform.taskQueue.post(reported);
            reported.await();
            // An error that onError stored becomes this request's ApiException, with that message.
            if (this.platform.appState.get().error != null)
                throw new blob.errors.ApiException(this.platform.appState.get().error);
        } catch (Throwable t) { throw sneakyThrow(t); }
    }

    private void startOffline(StartOfflineModeDto dto) {
        try {
            if (this.platform.appState.get().mode != blob.state.AppMode.IDLE) {
                throw new blob.errors.ApiException("App state is not idle, please disconnect first");
            }

            // Looked up before queuing, unlike startSearch, so an unknown consoleId fails before
            // anything is attached.
            final blob.consoles.ConsoleDefinition console = this.findConsole(dto.consoleId);
            int modelId = dto.modelId;
            // A negative modelId with no model named falls back to the console's first model; for
            // example modelId -1 and model null take getModels().get(0).id.
            if (modelId < 0 && dto.model == null) {
                // default to first model if not specified
                modelId = console.getModels().get(0).id;
            }
            // Reached with a negative id only when a model was named, e.g. modelId -1 and a
            // non-null model fail with "No model found with id -1".
            if (modelId < 0) {
                throw new blob.errors.ApiException("No model found with id " + modelId);
            }

            // The lambda below needs an effectively final copy of the possibly replaced id.
            final int finalModelId = modelId;
            blob.sync2.BlockingTask task = new blob.sync2.BlockingTask(() -> {
                this.context.connector.attach(console, this);
                // Offline mode starts with a new, empty ConnectionParams; nothing from the request
                // goes into it.
                blob.search.SearchStrategy searchStrategy = new blob.search.SearchStrategy(new blob.connect.ConnectionParams());
                this.platform.search.startOffline(console, finalModelId, searchStrategy, this);
            });

            // submit + wait
            this.platform.taskQueue.post(task);
            task.await();
        } catch (Throwable t) { throw sneakyThrow(t); }
    }

    private void stopNetwork() {
        // Stopping from IDLE mode is a no-op, so disconnecting twice succeeds.
        if (this.platform.appState.get().mode == blob.state.AppMode.IDLE)
            return;
        
        this.platform.search.stop();
    }

    // ---- [helpers] --------------------------------------------------------
    
    // rethrows the given throwable unchanged, without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }
    
    /**
     * Turns a null from platform.findConsole into an ApiException naming the requested id.
     */
    private blob.consoles.ConsoleDefinition findConsole(int consoleId) throws blob.errors.ApiException {
        blob.consoles.ConsoleDefinition console = this.platform.findConsole(consoleId);
        if (console == null) {
            throw new blob.errors.ApiException("Console id " + consoleId + " not found");
        }
        return console;
    }
    
}
