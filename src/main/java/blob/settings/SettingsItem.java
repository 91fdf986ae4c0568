package blob.settings;

import blob.app.AppContext;
import blob.binding.BooleanBinding;
import blob.controls.ToggleButton;
import blob.data.Properties;
import blob.json.JsonNode;
import blob.options.Option;
import blob.property.Property;
import blob.widget.Widget;

/**
 * One row of a settings form: a label, a help text key, a size, and the entry of a JSON object it
 * shows and edits.
 */
public class SettingsItem<T> {
	public final String label;
	public String help;
	/**
	 * Both stay 0 until size is called.
	 */
	public float width, height;
	public String key;
	public JsonNode values;
	/** Set for a switch bound through a {@link BooleanBinding}, told of each change. */
	public BooleanBinding switchBinding;
	/** Set for a switch made by {@link #toggle}, or a text kept in a property. */
	public Property<T> property;

	public SettingsItem(String label) {
		this.label = label;
	}

	public static Text text(String label) {
		return new Text(label);
	}

	/**
	 * Shown as a switch only while its bound entry holds a boolean; otherwise the form shows it as
	 * text.
	 */
	public static SettingsItem<Boolean> switchItem(String label) {
		return new SettingsItem<>(label);
	}

	/** A switch on the property rather than on a JSON entry. */
	public static SettingsItem<Boolean> toggle(String label, Property<Boolean> property) {
		// With a property, both set and the form write to it, not to a JSON entry.
		SettingsItem<Boolean> item = new SettingsItem<>(label);
		item.property = property;
		return item;
	}

	public static Choice choice(String label) {
		return new Choice(label);
	}

	public SettingsItem<T> help(String key) {
		help = key;
		return this;
	}

	public SettingsItem<T> size(float width, float height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public SettingsItem<T> bind(String key, JsonNode values) {
		this.key = key;
		this.values = values;
		return this;
	}

	/**
	 * Keeps the binding and also binds its key and values, so build can read the starting value
	 * from them.
	 */
	public SettingsItem<T> bind(BooleanBinding binding) {
		switchBinding = binding;
		return bind(binding.key, binding.values);
	}

	/** Writes a value the user chose: a string, a boolean, or an option's value. */
	public void set(Object value, Object source) {
		// Only one target gets the value: a binding first, then a property, and only without both
		// the JSON entry. Any type other than Boolean or Option is cast to String and throws
		// ClassCastException if it is not one.
		if (switchBinding != null)
			switchBinding.onValueChanged((Boolean) value, source);
		else if (property != null)
			property.set((T) value, source);
		else if (value instanceof Boolean)
			values.put(key, ((Boolean) value).booleanValue());
		else if (value instanceof Option)
			values.put(key, ((Option) value).id);
		else
			values.putString(key, (String) value);
	}

	/** The switch row alone: a switch with the label, writing the entry at each change. */
	public Widget build(AppContext context) {
		ToggleButton toggle = new ToggleButton(context, label);
		// Starts from the entry, false when it is missing; values must be bound first, or this
		// throws NullPointerException.
		Property<Boolean> on = Properties.create(values.getBoolean(key, false));
		// Each change goes through set, so a binding or property takes it before the JSON entry.
		on.addListener((v, source) -> set(v, source));
		toggle.bind(on);
		return toggle;
	}

	/** A row editing a text. */
	public static class Text extends SettingsItem<String> {
		public Text(String label) {
			super(label);
		}
	}

	/** A row choosing one of its options; the option's value is what is stored. */
	public static class Choice extends SettingsItem<Integer> {
		/**
		 * Must be set before the row is shown; the form reads names and ids from it.
		 */
		public Option[] options;

		public Choice(String label) {
			super(label);
		}
	}
}
