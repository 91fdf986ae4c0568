/*
 * Binds an action to one parameter of a channel of the connected mixer. onAttach finds the
 * parameter in the app's data tree when the app has one, and otherwise among the mixer's
 * parameters. It then listens to the parameter so that each change notifies the action's
 * observers. The value, scale and value model all depend on whether the parameter currently holds
 * a number or a boolean. The channel index and filter are saved and restored as JSON under "ch"
 * and "f", and the menu offers the mixer's channels and a level value under those keys.
 */
package blob.channel;

import blob.action.Action;
import blob.app.AppContext;
import blob.core.AppCore;
import blob.datamodel.NameUtil;
import blob.datamodel.Node;
import blob.json.JsonNode;
import blob.math.MathUtil;
import blob.menu.Menu;
import blob.menu.MenuItem;
import blob.mixer.Mixer;
import blob.model.ValueModel;
import blob.params.ParamKeys;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.scale.ValueScale;
import blob.services.MsServices;

/**
 * An action on one parameter of a channel of the connected mixer, the parameter
 * "ch.&lt;channel&gt;.&lt;filter&gt;": its value is the parameter's, set active it switches
 * the parameter on or off.
 */
public abstract class ChannelAction extends Action {
    /** Numbers are taken as they are, kept within 0..1. */
    private static final ValueScale SCALE = new ValueScale() {
        @Override
        public float convert(float value) {
            return value;
        }

        @Override
        public float normalize(float value) {
            return MathUtil.clamp(value);
        }
    };

    /** The same, with its range, written as a plain number without a unit. */
    private static final ValueModel MODEL = new ValueModel(new float[]{0, 1}) {
        @Override
        public float toNormalized(float value) {
            return SCALE.normalize(value);
        }

        @Override
        public float fromNormalized(float normalized) {
            // Values are already kept in 0..1, so the normalized value and the value are the same
            // number.
            return normalized;
        }

        @Override
        public String format(float value) {
            return String.valueOf(value);
        }

        @Override
        public String formatShort(float value) {
            return format(value);
        }

        @Override
        public String getUnit() {
            return "";
        }
    };

    /**
     * -1 means no channel: onAttach then binds nothing and getDevice returns null.
     */
    public int channel = -1;
    private String filter = "";
    private Property<Object> parameter;
    /**
     * Kept in a field so that onDetach can remove the same listener instance that onAttach added.
     */
    private final PropertyListener<Object> listener = (value, source) -> notifyObservers(source);

    protected ChannelAction(String type, AppContext context) {
        super(type, context);
    }

    public final void setFilter(String filter) {
        this.filter = filter;
    }

    /** The connected mixer; null while none is. */
    protected final Mixer<?> mixer() {
        // The environment can be null while the action is not placed; that case is treated as no
        // mixer.
        AppCore app = context.environment == null ? null : context.environment.getApp();
        return app == null ? null : app.mixer;
    }

    /** The connected mixer's channel of the action; null while there is none. */
    @Override
    public final Channel getDevice() {
        Mixer<?> mixer = mixer();
        // A missing mixer or channel layout counts as no channels, so an index out of range gives
        // null instead of failing.
        Channel[] channels = mixer == null || mixer.config.channels == null ? new Channel[0] : mixer.config.channels.channels;
        return channel >= 0 && channel < channels.length ? channels[channel] : null;
    }

    @Override
    protected void onAttach() {
        // Drops any earlier binding first, so attaching again after the channel or filter changes
        // leaves no listener on the old parameter.
        onDetach();
        Mixer<?> mixer = mixer();
        if (mixer == null || channel < 0) return;
        String path = NameUtil.joinPath("ch", channel, filter);
        // The channel's values are in the mixer's data tree; the mixer's own parameters otherwise.
        AppCore app = context.environment.getApp();
        Node node = app instanceof MsServices && ((MsServices) app).dataTree != null ? ((MsServices) app).dataTree.resolve(path) : null;
        // The data tree's node is used only when the path resolves and the node has a default
        // property; otherwise the same path is looked up in the mixer's parameters.
        parameter = node != null && node.getDefaultProperty() != null ? node.getDefaultProperty() : mixer.parameters.getProperty(path, true);
        parameter.addListener(listener);
    }

    @Override
    protected final void onDetach() {
        if (parameter != null) parameter.removeListener(listener);
        parameter = null;
    }

    @Override
    public final void setActive(boolean active, Object source) {
        // Before attach, or with no channel, activation is ignored.
        if (parameter == null) return;
        // Keeps the parameter's type: a numeric parameter gets 1f or 0f, and any other parameter
        // gets the Boolean itself.
        parameter.set(parameter.get() instanceof Number ? (Object) (active ? 1f : 0f) : (Object) active, source);
    }

    @Override
    public final float getValue() {
        Object v = parameter == null ? null : parameter.get();
        if (v instanceof Number) return ((Number) v).floatValue();
        // null, false and any value that is neither a number nor a boolean read as 0.
        return Boolean.TRUE.equals(v) ? 1f : 0f;
    }

    @Override
    public final boolean isOn() {
        // Any positive number counts as on, for example 0.01; zero and negative values count as
        // off.
        return getValue() > 0f;
    }

    @Override
    public final ValueScale getScale() {
        // Only a numeric parameter has a scale; a boolean or unbound parameter gives null.
        return parameter != null && parameter.get() instanceof Number ? SCALE : null;
    }

    @Override
    public final ValueModel getValueModel() {
        // Follows getScale, so the scale and the model are either both present or both null.
        return getScale() == null ? null : MODEL;
    }

    /** Its channel (key "ch"), one of the connected mixer's, and its value (key "f"): the channel's level. */
    @Override
    public Menu<MenuItem> buildMenu() {
        Menu<MenuItem> menu = super.buildMenu();
        MenuItem channels = MenuItem.create("Channel");
        channels.key = "ch";
        Mixer<?> mixer = mixer();
        Channel[] list = mixer == null || mixer.config.channels == null ? new Channel[0] : mixer.config.channels.channels;
        for (int i = 0; i < list.length; i++) {
            // Labels count from 1, but each entry's value is the 0-based index stored in channel,
            // so the first channel shows as "1 <name>" with value 0.
            MenuItem entry = MenuItem.create((i + 1) + " " + list[i].settings.name.get());
            entry.value = i;
            channels.add(entry);
        }
        menu.add(channels);
        MenuItem values = MenuItem.create("Value");
        values.key = "f";
        MenuItem level = MenuItem.create("Level");
        level.value = NameUtil.joinPath(ParamKeys.mix, ParamKeys.MeterKeys.level);
        values.add(level);
        menu.add(values);
        return menu;
    }

    @Override
    public void writeState(JsonNode node) {
        node.put("ch", channel);
        node.putString("f", filter);
    }

    @Override
    public void readState(JsonNode node, boolean clean) {
        // A missing key keeps the current value, so an older state without "f" leaves the filter
        // unchanged.
        channel = node.getInt("ch", channel);
        filter = node.getString("f", filter);
    }
}
