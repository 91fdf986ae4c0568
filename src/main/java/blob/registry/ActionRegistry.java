package blob.registry;

import blob.action.Action;
import blob.app.AppContext;
import blob.channel.FixedChannelAction;
import blob.cw.ChannelPreset;
import blob.cw.FxPreset;
import blob.cw.InRoutingPreset;
import blob.cw.ScenePreset;
import blob.cx.ShowAction;
import blob.json.JsonNode;

import java.util.List;

/**
 * Makes actions by their type name, for the app context they act in.
 */
public final class ActionRegistry {
    /** The types it makes, as the item editor offers them. */
    public static final List<String> TYPES = List.of("fixedCH", "msScene", "msChPres", "msFxPres", "msInRoutPres", "show");

    private final AppContext context;

    public ActionRegistry(AppContext context) {
        this.context = context;
    }

    /** A new action of the type; null for a type it does not know. */
    public Action createByType(String type) {
        // Each name in TYPES needs a case here, or the item editor offers a type that only gives
        // null. A null type throws NullPointerException in the switch.
        switch (type) {
            case "fixedCH":
                return new FixedChannelAction(context);
            case "msScene":
                return new ScenePreset(context);
            case "msChPres":
                return new ChannelPreset(context);
            case "msFxPres":
                return new FxPreset(context);
            case "msInRoutPres":
                return new InRoutingPreset(context);
            case "show":
                return new ShowAction(context);
            default:
                return null;
        }
    }

    /** A new action of the type the JSON names; its state is loaded by the caller. */
    public Action fromJson(JsonNode node) {
        // A node without a type gives null instead of reaching the switch.
        String type = node.getString("type", null);
        return type == null ? null : createByType(type);
    }
}
