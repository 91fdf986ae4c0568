package blob.item;

import blob.action.Action;
import blob.app.AppContext;
import blob.binding.Binding;
import blob.geom.Vec2;
import blob.items.Entry;
import blob.json.JsonArray;
import blob.json.JsonNode;
import blob.main.ChannelStripPanel;
import blob.main.MinimumValueControl;
import blob.main.ThemePicker;
import blob.model.Field;
import blob.model.ItemModel;
import blob.model.Section;
import blob.property.Property;
import blob.util.ObservableBundle;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import blob.registry.RegistryEntry;
import blob.types.TypeInfo;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.widget.Widget;
import blob.workspace.Workspace;
import blob.util.Ids;

/**
 * An item of a layout: its type, where it sits and how large it is, in the layout's own view and
 * in each orientation, and the settings of its type.
 */
public class Item implements RegistryEntry {
	/**
	 * Each new item gets a fresh id; a copy keeps the same one until regenerateId.
	 */
	public String uid = Ids.newId();
	public TypeInfo type;
	public final Vec2 position = new Vec2(0, 0), size = new Vec2(0, 0);
	public final Vec2 horizontalPosition = new Vec2(0, 0), horizontalSize = new Vec2(0, 0);
	public final Vec2 verticalPosition = new Vec2(0, 0), verticalSize = new Vec2(0, 0);
	/** 0: shown in both orientations, 1: horizontal only, 2: vertical only. */
	public int orientation;
	public boolean locked;
	/** A linked item follows another and cannot be moved or resized by itself. */
	public boolean linked;
	/**
	 * After load(), only what it does not strip: no positions, sizes, flags, type or uid.
	 */
	protected JsonNode properties = new JsonNode();
	/** What the item acts through: its actions, as the item editor made them from {@link #getActions()}. */
	private final Binding binding = new Binding(0, this);

	/** The settings of the item's type, such as the channel strip preset it shows. */
	public JsonNode getProperties() {
		return properties;
	}

	@Override
	public String getUid() {
		return uid;
	}

	/** The widget that shows the item; editing tells it that the layout editor shows it. */
	public Widget createWidget(AppContext context, boolean editing, ClickListener listener) {
		// Only fader and value items show live mixer values; every other type gets a plain box.
		// The type must be set.
		if (type.id.equals("fader") || type.id.equals("value"))
			return new ValueWidget(context, this, editing);
		return new ItemWidget(context, this, listener);
	}

	/** The name the user gave the item, else its type. */
	public String getName() {
		// Falls back to the type id when no name is set.
		return properties.getString("name", type.id);
	}

	/** What the item does when used: each action's settings, "type" naming it. */
	public List<JsonNode> getActions() {
		// A fixed-size view over the array: adding or removing throws.
		return Arrays.asList(properties.getObjectArray("actions", new JsonNode[0]));
	}

	public List<Binding> getBindings() {
		return List.of(binding);
	}

	/** The fields the item editor shows; each edit is told to the listener. */
	public ItemModel createModel(ObservableBundle.ChangeListener listener) {
		ItemModel model = new ItemModel();
		Section section = new Section(type.id);
		section.fields.add(Field.text("Name", properties, "name", listener));
		// Only keys holding one string get a text field; the name and the actions are left out
		// here.
		for (Map.Entry<String, JsonArray> e : properties.getValues().entrySet())
			if (!e.getKey().equals("name") && !e.getKey().equals("actions") && e.getValue().size() == 1
					&& e.getValue().get(0, null, Object.class) instanceof String)
				section.fields.add(Field.text(e.getKey(), properties, e.getKey(), listener));
		if (type.id.equals("fader"))
			section.fields.add(new Field<String>("Channel strip") {
				@Override public Widget createWidget(AppContext context) {
					ChannelStripPanel panel = new ChannelStripPanel(context);
					panel.loadSettings(properties);
					return panel;
				}
			});
		if (type.id.equals("fader"))
			section.fields.add(new Field<Float>("Minimum value") {
				@Override public Widget createWidget(AppContext context) {
					// Each build stops the actions that were ready, then loads them again from the
					// saved JSON.
					for (Action action : binding.actions) if (action.ready) action.stopLoading();
					binding.actions.clear();
					for (JsonNode json : getActions()) {
						final Action action = context.getActionRegistry().fromJson(json);
						// Action types the registry does not know are skipped.
						if (action == null) continue;
						action.load(json, true);
						binding.actions.add(action);
					}
					final Property<Float> min = new Property<>(properties.getFloat("min", 0));
					// Each change is written to "min" and reported, so the editor knows the item
					// changed.
					min.addListener((value, source) -> {
						properties.put("min", value);
						listener.valueUpdated(properties, "min");
					});
					final MinimumValueControl control = new MinimumValueControl(context, 0);
					control.bind(Item.this, min);
					return control;
				}
			});
		section.fields.add(new Field<String>("Theme") {
			@Override public Widget createWidget(AppContext context) {
				// Edits the workspace's theme file, not a setting of this item.
				final ThemePicker picker = new ThemePicker(context, "Theme", Workspace.instance);
				picker.bind(Workspace.instance.themeFile, Workspace.instance.themes());
				return picker;
			}
		});
		model.sections.add(section);
		return model;
	}

	/** The smallest size the item can be given, in pixels: one that can still be touched. */
	public Vec2 getMinSize() {
		// The same minimum for every type; subclasses can override it.
		return new Vec2(Dimens.buttonSize, Dimens.buttonSize);
	}

	public Vec2 getMaxSize() {
		// No upper limit unless a subclass sets one.
		return new Vec2(Float.MAX_VALUE, Float.MAX_VALUE);
	}

	/** What "Paste and increment" counts up: the path of the value the item shows. */
	public List<Entry> entries() {
		// Without a "path" there is nothing to count up.
		return properties.getString("path", null) == null ? List.of() : List.of(new Entry(properties, "path"));
	}

	/** Gives a copy an id of its own. */
	public void regenerateId() {
		uid = Ids.newId();
	}

	public JsonNode toJson() {
		// Starts from the properties, so the keys written after it win over any property of the
		// same name.
		JsonNode json = properties.copy();
		json.putString("uid", uid);
		json.putString("type", type.id);
		put(json, "pos", position);
		put(json, "size", size);
		put(json, "hPos", horizontalPosition);
		put(json, "hSize", horizontalSize);
		put(json, "vPos", verticalPosition);
		put(json, "vSize", verticalSize);
		json.put("orientation", orientation);
		json.put("locked", locked);
		json.put("linked", linked);
		return json;
	}

	/** Takes what {@link #toJson()} wrote; the keys it does not know are the properties. */
	public void load(JsonNode json) {
		// Every key read below is removed, so what stays in properties are the type's settings.
		properties = json.copy();
		read(properties, "pos", position);
		read(properties, "size", size);
		read(properties, "hPos", horizontalPosition);
		read(properties, "hSize", horizontalSize);
		read(properties, "vPos", verticalPosition);
		read(properties, "vSize", verticalSize);
		// Absent keys give shown in both orientations, not locked and not linked.
		orientation = properties.removeInt("orientation", 0);
		locked = properties.removeBoolean("locked", false);
		linked = properties.removeBoolean("linked", false);
		// Dropped, not read: the type field keeps what it had.
		properties.removeString("type", null);
		// A JSON without uid keeps the item's current id.
		uid = properties.removeString("uid", uid);
	}

	private static void put(JsonNode json, String key, Vec2 v) {
		json.put(key, new JsonArray().add(v.x).add(v.y));
	}

	private static void read(JsonNode json, String key, Vec2 v) {
		JsonArray a = json.getValues().remove(key);
		// A missing key leaves the vector as it was; a missing element reads as 0.
		if (a != null)
			v.set(a.get(0, 0f, Float.class), a.get(1, 0f, Float.class));
	}
}
