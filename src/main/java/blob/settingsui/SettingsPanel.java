/*
 * Builds a scrolling settings form from a PageList and places its lines by hand. The constructor
 * adds each group's title as a full-width line and each item as a label with a control from
 * control or choice. Every line is recorded in lines, which layout stacks top to bottom. Controls
 * write back through SettingsItem.set as soon as they are edited.
 */
package blob.settingsui;

import blob.app.AppContext;
import blob.control.TextButton;
import blob.controls.ToggleButton;
import blob.data.Properties;
import blob.options.Option;
import blob.panel.ScrollPanel;
import blob.popup.ChoicePopup;
import blob.property.Property;
import blob.settings.PageList;
import blob.settings.SettingsGroup;
import blob.settings.SettingsItem;
import blob.text.Label;
import blob.text.TextArea;
import blob.ui.Dimens;
import blob.widget.Container;
import blob.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings form: each group under its title, each row its label beside its control (a text, a
 * switch or a choice), scrolled when taller than the panel. An edit writes the row's entry at once.
 */
public final class SettingsPanel extends Container {
	private final ScrollPanel rows;
	/** Label and control of each row; a group title has no control. */
	private final List<Widget[]> lines = new ArrayList<>();

	public SettingsPanel(AppContext context, PageList pages) {
		super(context);
		rows = new ScrollPanel(context);
		// Goes through super because addChild here is overridden to add into rows, which would put
		// the scroll panel inside itself.
		super.addChild(rows);
		for (SettingsGroup group : pages) {
			add(new Label(context, group.title, 0), null);
			for (SettingsItem<?> item : group.items)
				add(new Label(context, item.label, 0), control(item));
		}
	}

	/** A view added after the rows takes a whole line, as tall as it asks. */
	@Override public void addChild(Widget child) {
		add(child, null);
	}

	private void add(Widget label, Widget control) {
		rows.addChild(label);
		if (control != null) rows.addChild(control);
		lines.add(new Widget[] {label, control});
	}

	private Widget control(SettingsItem<?> item) {
		if (item instanceof SettingsItem.Choice) return choice((SettingsItem.Choice) item);
		// A property wins over the JSON entry; a missing key or no JSON object gives null.
		Object value = item.property != null ? item.property.get() : item.values == null ? null : item.values.getValues().containsKey(item.key)
				? item.values.getValues().get(item.key).get(0, null, Object.class) : null;
		// A row with no property whose value is not a Boolean also becomes a text field; null
		// shows as empty text.
		if (item instanceof SettingsItem.Text || item.property == null && !(value instanceof Boolean)) {
			return new TextArea(context, value == null ? "" : value.toString()) {
				@Override public void setText(String text) {
					super.setText(text);
					item.set(text, SettingsPanel.this);
				}
			};
		}
		ToggleButton toggle = new ToggleButton(context, "");
		Property<Boolean> on = (Property<Boolean>) item.property;
		// Reached without a property only when value is a Boolean, so the cast never meets null;
		// the new property writes each change into the entry.
		if (on == null) {
			on = Properties.create((Boolean) value);
			on.addListener((v, source) -> item.set(v, source));
		}
		toggle.bind(on);
		return toggle;
	}

	private Widget choice(SettingsItem.Choice item) {
		// Shows the name of the stored option id, reading 0 when the key is missing and an empty
		// label when no option matches.
		TextButton button = new TextButton(context, name(item, item.values.getInt(item.key, 0)), 0);
		Object[] names = new Object[item.options.length];
		for (int i = 0; i < names.length; i++) names[i] = item.options[i].getName();
		button.clickListener = id -> new ChoicePopup(context, item.label, names, index -> {
			item.set(item.options[index], this);
			button.setLabel(item.options[index].getName());
		}).buildMenu();
		return button;
	}

	private static String name(SettingsItem.Choice item, int id) {
		for (Option o : item.options)
			if (o.id == id) return o.getName();
		return "";
	}

	@Override public void layout() {
		rows.setBounds(x, y, width, height);
		float top = y;
		for (Widget[] line : lines) {
			float lineHeight = Dimens.rowHeight;
			// Titles and added views grow to their preferred height; rows keep one row height,
			// split in halves. With a row height of 40 and padding of 8, three rows put the fourth
			// line at y + 144.
			if (line[1] == null) {
				lineHeight = Math.max(lineHeight, line[0].getPreferredSize().y);
				line[0].setBounds(x, top, width, lineHeight);
			} else {
				line[0].setBounds(x, top, width / 2, Dimens.rowHeight);
				line[1].setBounds(x + width / 2, top, width / 2, Dimens.rowHeight);
			}
			line[0].layout();
			if (line[1] != null) line[1].layout();
			top += lineHeight + Dimens.padding;
		}
	}
}
