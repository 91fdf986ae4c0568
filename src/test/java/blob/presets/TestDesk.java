/*
 * A minimal pipeline host and settings store standing in for a mixer in preset tests. It binds
 * gain, on and name under ch.1 of its data model, sets a calibration offset of 5, and supplies
 * model information for preset metadata. Its nested ChannelPreset maps scope flags to modules, and
 * each module captures or restores one of those keys by traversing ch.1.
 */
package blob.presets;

import blob.adapter.Adapter;
import blob.data.Properties;
import blob.datamodel.DataModelNode;
import blob.datamodel.Node;
import blob.json.JsonNode;
import blob.model.ModelInfo;
import blob.modules.ModuleEntry;
import blob.modules.ModuleHandler;
import blob.pipeline.PipelineHost;
import blob.property.Property;
import blob.range.ValueRange;
import blob.settings.SettingsStore;
import blob.steps.Step;
import blob.traverse.ItemCollector;
import java.util.List;

/** A mixer with one channel (gain in -60..10 dB on calibration channel 1, on, name) for presets. */
final class TestDesk extends PipelineHost<Object> implements SettingsStore {
	/**
	 * Linear dB range where -60 maps to 0 and 10 maps to 1 over a span of 70, so -10 normalizes to
	 * 50/70. Display equals value, and nothing snaps.
	 */
	static final ValueRange DB = new ValueRange() {
		public float valueToNormalized(float v) { return (v + 60) / 70; }
		public float normalizedToValue(float n) { return n * 70 - 60; }
		public float normalizedToDisplay(float n) { return normalizedToValue(n); }
		public float displayToNormalized(float d) { return valueToNormalized(d); }
		public float snap(float n) { return n; }
		public String format(float n) { return String.format(java.util.Locale.ROOT, "%.1f", normalizedToDisplay(n)); }
		public Step[] getSteps() { return null; }
		public boolean isContinuous() { return true; }
	};

	final DataModelNode root = new DataModelNode();
	/**
	 * Gain returns DB as its range, which lets a restore clamp an out-of-range value to 10.
	 */
	final Property<Float> gain = new Property<>(-10f) {
		@Override
		public ValueRange getRange() { return DB; }
	};
	final Property<Boolean> on = Properties.create(true);
	final Property<String> name = Properties.create("Vox");
	final ModelInfo info = new ModelInfo();

	TestDesk() {
		DataModelNode ch1 = root.getOrCreateChild("ch").getOrCreateChild("1");
		// Gain is the only one of the three bound here with channel 1, so it alone goes through
		// the calibration offset on capture and restore.
		ch1.bindChild("gain", gain).channel = 1;
		ch1.bindChild("on", on);
		ch1.bindChild("name", name);
		calibration.offset = 5;
		info.modelName = "Desk";
		info.modelId = 7;
		info.identity.id = 42;
	}

	@Override public SettingsStore getSettings() { return this; }
	@Override public ModelInfo getModelInfo() { return info; }
	@Override public void prepare() { }
	/**
	 * Writes with the desk itself as the change source.
	 */
	@Override public <T> void set(Property<T> property, T value) { property.set(value, this); }

	/** A channel preset whose modules (gain 1, on 2, name 4) each cover one parameter of ch.1. */
	static final class ChannelPreset extends ScopedPreset {
		final TestDesk desk;
		String type = "ch";

		ChannelPreset(TestDesk desk) {
			super(desk, new EventBridge());
			this.desk = desk;
		}

		/**
		 * The preset type doubles as the preset name, which gives the ch- and fx- prefixes seen in
		 * stored file names and drives type filtering.
		 */
		@Override public String getPresetName() { return type; }

		@Override
		protected List<ModuleEntry> getItems() {
			return List.of(module("Gain", 1, "gain"), module("On", 2, "on"), module("Name", 4, "name"));
		}

		/**
		 * Each module's handler keeps the config passed to load. apply captures the matching
		 * item's value into that config, and restore writes from it back into the item.
		 */
		ModuleEntry module(String title, int flags, String key) {
			ModuleEntry m = new ModuleEntry();
			m.name = title;
			m.flags = flags;
			m.handlers = preset -> new ModuleHandler() {
				JsonNode config;
				@Override public void load(JsonNode c) { config = c; }
				@Override public void restore(Adapter target) { forKey(key, item -> applyEntry(item, config)); }
				@Override public void apply(Adapter target) {
					forKey(key, item -> applyBinding(config, item.path, item.node.getDefaultProperty(), item.node.getConfig().channel));
				}
			};
			return m;
		}

		/**
		 * Walks the ch.1 subtree through the preset's filter, so excluded values never reach
		 * action, and runs action on each item whose path equals key.
		 */
		void forKey(String key, java.util.function.Consumer<ItemCollector.CollectedItem<Node>> action) {
			ItemCollector<Node> items = new ItemCollector<>();
			createFilter("ch.1").traverse(desk.root, items);
			items.items.stream().filter(i -> i.path.equals(key)).forEach(action);
		}
	}
}
