package blob.modules;

import blob.adapter.Adapter;
import blob.channel.Channel;
import blob.core.AppCore;
import blob.datamodel.Node;
import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.presets.ChannelPreset;
import blob.presets.PresetException;
import blob.presets.ScopedPreset;
import blob.presets.SettingsBinder;
import blob.services.MsServices;
import blob.traverse.FilteredWalker;
import blob.traverse.ItemCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A preset module over the connected mixer's data tree: apply captures the values its rule takes
 * into the preset (applyBinding), restore sets them back (applyEntry). A channel preset keeps its
 * channel's values by their path below "ch.N", a scene every channel's by the full path; the mixer
 * module keeps the mixer's parameters outside the channels.
 */
public final class TreeModule extends SettingsBinder implements ModuleHandler {
    /**
     * Distinct bits, one per module. A null rule marks the mixer module.
     */
    private static final ModuleEntry MIXER = entry("Mixer", 0x01, null);
    private static final ModuleEntry NAME = entry("Name", 0x04, rel -> rel.equals("info.name"));
    private static final ModuleEntry MIX = entry("Mix", 0x08, rel -> under(rel, "data.mix"));
    /**
     * Everything under data except data.mix, so Mix and Processing never take the same value.
     */
    private static final ModuleEntry PROCESSING = entry("Processing", 0x10, rel -> under(rel, "data") && !under(rel, "data.mix"));
    private static final List<ModuleEntry> CHANNEL = List.of(NAME, MIX, PROCESSING);

    /**
     * Volatile because register and unregister may run on other threads than collect, which reads
     * it once.
     */
    private static volatile AppCore app;

    private final ScopedPreset preset;
    private final String name;
    /** Takes a channel value by its path below "ch.N"; null for the mixer module */
    private final Predicate<String> rule;
    private JsonNode values;

    private TreeModule(ScopedPreset preset, String name, Predicate<String> rule) {
        super(preset);
        this.preset = preset;
        this.name = name;
        this.rule = rule;
    }

    /**
     * Registers the modules for the mixer the app has connected to or opened offline.
     */
    public static void register(AppCore core) {
        // Unregister first, so a second register does not add the entries twice.
        unregister();
        app = core;
        ModuleRegistry.getModules().add(MIXER);
        ModuleRegistry.getModules().addAll(CHANNEL);
        ChannelPreset.scopes().addAll(CHANNEL);
    }

    public static void unregister() {
        app = null;
        // All four entries are removed, because MIXER is not in CHANNEL.
        ModuleRegistry.getModules().removeAll(List.of(MIXER, NAME, MIX, PROCESSING));
        ChannelPreset.scopes().removeAll(CHANNEL);
    }

    private static ModuleEntry entry(String name, int flags, Predicate<String> rule) {
        ModuleEntry entry = new ModuleEntry();
        entry.name = name;
        entry.flags = flags;
        // Each preset gets its own handler with its own values.
        entry.handlers = preset -> new TreeModule(preset, name, rule);
        return entry;
    }

    private static boolean under(String path, String branch) {
        // The added "." keeps "data.mixer" from counting as under "data.mix".
        return path.equals(branch) || path.startsWith(branch + ".");
    }

    @Override
    public void load(JsonNode config) {
        // values stays null when the config has no object under this module's name.
        this.config = config;
        values = config.getObject(name);
    }

    @Override
    public void restore(Adapter target) throws PresetException {
        // A preset without this module's part leaves the target as it is.
        if (values == null)
            return;
        for (ItemCollector.CollectedItem<Node> item : collect())
            applyEntry(item, values);
        if (!errors.isEmpty() || !warnings.isEmpty())
            throw new PresetException(new ArrayList<>(errors), new ArrayList<>(warnings));
    }

    @Override
    public void apply(Adapter target) {
        // Any values captured earlier under the name are replaced.
        values = new JsonNode();
        config.putObject(name, values);
        for (ItemCollector.CollectedItem<Node> item : collect())
            applyBinding(values, item.path, item.node.getDefaultProperty(), item.node.getConfig().channel);
    }

    @Override
    protected JsonNode buildConfig() {
        return values;
    }

    /**
     * The writable values of the tree the module takes, by their path in the preset.
     */
    private List<ItemCollector.CollectedItem<Node>> collect() {
        ItemCollector<Node> collector = new ItemCollector<>();
        AppCore core = app;
        Node tree = core instanceof MsServices ? ((MsServices) core).dataTree : null;
        // With no app registered, or an app that is not MsServices, the list is empty, so restore
        // and apply do nothing.
        if (tree == null)
            return collector.items;
        // host must be a Mixer here.
        Mixer<?> mixer = (Mixer<?>) host;
        // For example "ch.3" for a channel preset; null for a scene, which takes every channel.
        String prefix = preset instanceof ChannelPreset ? "ch." + indexOf(mixer, ((ChannelPreset) preset).getChannel()) : null;
        FilteredWalker<Node> walker = createFilter(prefix);
        // A leaf passes only when takes accepts its path.
        walker.addFilter((path, node) -> node.isLeaf() && !takes(mixer, path, prefix));
        walker.traverse(tree, collector);
        return collector.items;
    }

    private boolean takes(Mixer<?> mixer, String path, String prefix) {
        if (rule == null)
            return !under(path, "ch") && mixer.parameters.getProperty(path, false) != null;
        // A limit of 3 keeps the rest of the path whole: "ch.3.data.mix.fader" gives "ch", "3",
        // "data.mix.fader".
        String[] parts = path.split("\\.", 3);
        // The trailing "." keeps prefix "ch.1" from matching "ch.12".
        if (parts.length < 3 || !parts[0].equals("ch") || prefix != null && !path.startsWith(prefix + "."))
            return false;
        return rule.test(parts[2]);
    }

    /**
     * The channel's place below "ch" in the tree.
     */
    private static int indexOf(Mixer<?> mixer, Channel channel) {
        int index = mixer.config.channels == null ? -1 : mixer.config.channels.indexOf(channel);
        // Falls back to the channel's own index when the config has no channel list or the channel
        // is not in it.
        return index < 0 ? channel.info.index : index;
    }
}
