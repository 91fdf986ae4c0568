/*
 * Serves preset and scene operations on the connected mixer over the web API. Read handlers
 * capture the live state into a Scene or ChannelPreset and return its config as JSON. Write
 * handlers build a recall target and pass the request data to app.presets.recall, with this object
 * as listener. Recall state and the last error are read back from the shared ServiceContext, and
 * every handler that touches the mixer calls requireMixer first.
 */
package blob.webapi;

import blob.channel.Channel;
import blob.json.JsonNode;
import blob.dto.PresetStateDto;
import blob.errors.ConfigException;
import blob.http.Request;
import blob.http.Response;
import blob.layout.ChannelLayout;
import blob.listeners.UpdateListener;
import blob.messages.ErrorMessageDto;
import blob.presetdto.ChannelPresetDto;
import blob.presetdto.ChannelPresetRequest;
import blob.presetdto.ChannelScopeDto;
import blob.presetdto.SceneDto;
import blob.presetdto.ScopeDto;
import blob.presetdto.ScopesDto;
import blob.presets.ChannelPreset;
import blob.modules.ModuleEntry;
import blob.presets.PresetListener;
import blob.presets.BasePreset;
import blob.recall.RecallContext;
import blob.preset.StatusInfo;
import blob.apidoc.ApiOperation;
import blob.web.Permission;
import blob.scenes.Scene;
import blob.scenes.SceneScope;
import blob.scopes.GlobalScopes;

import java.util.Collections;

public final class PresetApi extends ApiModule implements UpdateListener, PresetListener {
    /**
     * Shared with WebApi; presetState and lastRecallError are read from here.
     */
    private final ServiceContext context;
    private volatile boolean active = false;

    public PresetApi(ServiceContext context) {
        this.context = context;
    }

    @ApiOperation(title = "Get preset recall state",
            description = "Returns the current state of the preset recall subsystem",
            response = PresetStateDto.class)
    final Response getPresetState(Request req) {
        // Returns the value the context holds at call time; no recall is started or awaited.
        PresetStateDto presetState = context.presetState.get();
        return req.newResponse().json(presetState);
    }

    @ApiOperation(title = "Returns any error messages that occurred during the last  recall",
            response = ErrorMessageDto.class)
    public final Response getLastError(Request req) {
        ErrorMessageDto msg = new ErrorMessageDto();
        StatusInfo lastError = context.lastRecallError.get();
        // With no recorded error, the reply is still an ErrorMessageDto, with msg left at its
        // default rather than an empty body.
        if (lastError == null) {
            return req.newResponse().json(msg);
        }
        msg.msg = lastError.message;
        return req.newResponse().json(msg);
    }

    @ApiOperation(title = "Returns all available scopes",
            response = ScopesDto.class)
    public final Response getScopes(Request req) {
        ScopesDto scopesDto = new ScopesDto();
        // Hidden scopes are skipped in both loops; global scopes and channel scopes go to separate
        // lists of the reply.
        for (ModuleEntry globalScope : GlobalScopes.list()) {
            if (globalScope.hidden) {
                continue;
            }
            scopesDto.global.add(new ScopeDto(globalScope));
        }
        for (ModuleEntry channelScope : ChannelPreset.scopes()) {
            if (channelScope.hidden) {
                continue;
            }
            scopesDto.channel.add(new ScopeDto(channelScope));
        }
        return req.newResponse().json(scopesDto);
    }

    @ApiOperation(title = "Recalls the given MS Scene data")
    @Permission(value = "write")
    public final Response recallScene(Request req, SceneDto sceneData) {
        requireMixer();
        BasePreset scene = new Scene(mixerContext);
        try {
            // A ConfigException is caught here and the request continues to the recall below.
            scene.setConfig(sceneData.data);
        } catch (ConfigException ignored) {
        }

        SceneScope scope;
        // An explicit scope is built only when the request sets a non-zero globalScope or lists
        // channel mappings; for example, globalScope 0 with an empty list falls back to
        // SceneScope.defaults.
        if (sceneData.globalScope != 0 || !sceneData.channelScopes.isEmpty()) {
            scope = new SceneScope();
            scope.globalScope = sceneData.globalScope;
            for (ChannelScopeDto mapped : sceneData.channelScopes) {
                // Each mapping carries source channel, destination channel and its own scope, in
                // that order.
                SceneScope.ChannelMapping mappedScope = new SceneScope.ChannelMapping(mapped.src, mapped.dest, mapped.scope);
                scope.channelScopes.add(mappedScope);
            }
        } else {
            scope = SceneScope.defaults(mixerContext);
        }

        RecallContext recallContext = app.presets.newContext();
        // The recall is given the raw request data, not the scene configured above.
        app.presets.recall(recallContext, new Scene.SceneTarget(mixerContext, scope),
                null,
                sceneData.data, this);
        // The reply is JSON null and carries no recall result.
        return req.newResponse().json(null);
    }

    @ApiOperation(title = "Returns the current mixer state as MS Scene",
            response = SceneDto.class)
    public final Response getCurrentScene(Request req) {
        requireMixer();
        Scene scene = new Scene(mixerContext);
        // capture must run before toConfig so that the returned data reflects the live mixer.
        scene.capture();
        JsonNode sceneData = scene.toConfig();
        SceneDto response = new SceneDto();
        response.data = sceneData;
        return req.newResponse().json(response);
    }

    @ApiOperation(title = "Recalls the given MS Preset data")
    @Permission(value = "write")
    public final Response recallPreset(Request req, ChannelPresetDto presetData) {
        requireMixer();
        BasePreset preset = new ChannelPreset(mixerContext);
        try {
            preset.setConfig(presetData.data);
        } catch (ConfigException ignored) {
        }
        ChannelLayout channels = mixerContext.definition.channels;
        // The target list holds exactly the one resolved channel; an unresolvable channel throws
        // before any recall context is created.
        Channel channel = resolve(presetData.channel, channels);
        RecallContext recallContext = app.presets.newContext();
        app.presets.recall(recallContext, new ChannelPreset.ChannelTarget(mixerContext, Collections.singletonList(channel),
                        presetData.scope),
                null,
                presetData.data, this);
        return req.newResponse().json(null);
    }

    @ApiOperation(title = "Returns the state of a single channel as MS Preset",
            response = ChannelPresetDto.class)
    public final Response getChannelPreset(Request req, ChannelPresetRequest channelPresetRequest) {
        requireMixer();
        ChannelPreset preset = new ChannelPreset(mixerContext);
        ChannelLayout channels = mixerContext.definition.channels;
        Channel target = resolve(channelPresetRequest.src, channels);
        // The requested scope limits what is captured, and the same scope and source reference are
        // echoed back, so the reply has the shape recallPreset accepts.
        preset.capture(target, channelPresetRequest.scope);
        JsonNode presetData = preset.toConfig();
        ChannelPresetDto response = new ChannelPresetDto();
        response.data = presetData;
        response.scope = channelPresetRequest.scope;
        response.channel = channelPresetRequest.src;
        return req.newResponse().json(response);
    }

    /** The channel the request names; a missing or unknown one is refused as DcaApi refuses it. */
    private Channel resolve(blob.reference.ChannelReference ref, ChannelLayout channels) {
        try {
            // A null reference is replaced with a default ChannelReference, so a request without a
            // channel goes through the same lookup instead of failing on null.
            return (ref == null ? new blob.reference.ChannelReference() : ref).resolve(channels, mixerContext);
        } catch (blob.reference.ChannelReference.NotFoundException | blob.reference.ChannelReference.InvalidException ex) {
            // Both lookup failures become one ApiException carrying the lookup's message, so the
            // handlers need no catch of their own.
            throw new blob.errors.ApiException("Could not resolve channel: " + ex.getMessage());
        }
    }

    /**
     * The listener callbacks below have empty bodies; the recall handlers pass this object as
     * listener without reacting to its events.
     */
    @Override
    public final void onChanged() {
    }

    @Override
    public final void onAdded(StatusInfo info) {
    }

    @Override
    public final void onRemoved(StatusInfo info) {
    }

    @Override
    public final void onScopeChanged(int i) {
    }
}
