/*
 * Edits one channel strip preset looked up by presetUuid. activate encodes the preset's settings
 * into a JSON snapshot, then builds a ChannelStripEditor that shows the preset's item panel above
 * a settings panel built from that snapshot. deactivate disposes the editor and populates the
 * settings back from the snapshot. The uuid round-trips through saveState and restoreState under
 * the "pUuid" key. The toolbar's Delete item asks for confirmation before removing the preset and
 * closing the screen.
 */
package blob.layoutscreens;

import blob.app.MsApp;
import blob.adapter.LambdaProperty;
import blob.layout.TitledBlock;
import blob.commands.CommandArg;
import blob.widget.Container;
import blob.app.AppContext;
import blob.host.Host;
import blob.itempanel.ItemPanel;
import blob.json.Encoder;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.json.Serializer;
import blob.layout2.LayoutManager;
import blob.menu.MenuItem;
import blob.asw.MessageBus;
import blob.popup.MessageDialog;
import blob.layout3.Preset;
import blob.screen.Screen;
import blob.settings.PageList;
import blob.settings.SettingsGroup;
import blob.settings.SettingsItem;
import blob.section.SectionHeader;
import blob.settingsui.SettingsPanel;
import blob.theme.Theme;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.view.PresetView;

import java.util.ArrayList;
import java.util.List;

public final class ChannelStripPresetScreen extends Screen
{
	/**
	 * The preset uuid to edit.
	 */
	public String presetUuid = null;

	private ChannelStripEditor editor;
	private Preset preset;
	private JsonNode presetState;

	public ChannelStripPresetScreen(Host host)
	{
		super(host, 74);
	}

	@Override
	public final void restoreState(JsonNode store)
	{
		// Keeps the current uuid when the store has no "pUuid" entry.
		presetUuid = store.getString("pUuid", presetUuid);
	}

	@Override
	public final void activate()
	{
		host.setTitle("Channel Strip Preset");
		host.setSubtitle(null);

		preset = app.layoutManager.chStripSettings.get(presetUuid);
		// A missing preset is reported and the screen closes without creating an editor, which is
		// why deactivate checks editor for null before touching the snapshot.
		if (preset == null) {
			MessageBus.report(host, "Preset not found", 0);
			host.close();
			return;
		}

		try {
			// The same snapshot is handed to the editor, where the auto-layout settings items are
			// built from it, and it is what deactivate writes back into preset.settings.
			presetState = Encoder.encode(preset.settings, false);
		}
		catch (JsonException e) {
			throw new RuntimeException(e);
		}
		editor = new ChannelStripEditor(host, app, preset, presetState);
		host.show(editor);
	}

	@Override
	public final void deactivate()
	{
		if (editor == null) {
			return;
		}

		editor.dispose();
		editor = null;

		if (presetState == null) {
			return;
		}

		try {
			// The live item list is copied first; after populate rewrites the settings from the
			// JSON, the list is cleared and refilled from this copy, so whatever populate put into
			// items is dropped and the current items and their order are kept.
			List source = new ArrayList<>(preset.settings.items);
			Serializer.populate(preset.settings, presetState, false);
			preset.settings.items.clear();
			preset.settings.items.addAll(source);
		}
		catch (JsonException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final void addToolbarItems(MenuItem outRoot)
	{
		outRoot.addItem(100, "Delete", "trash", 0);
	}

	@Override
	public final boolean handleCommand(int menuItem, CommandArg arg)
	{
		if (menuItem == 100) {
			// On confirmation the preset is removed and the callback closes this screen.
			confirmDelete(host, preset, app.layoutManager, which -> host.close());
			return true;
		}
		return false;
	}

	/**
	 * Static so it can be called with any context and manager; the callback runs with 1 only after
	 * the preset has been removed, and "No" just dismisses the dialog.
	 */
	public static void confirmDelete(AppContext context, Preset preset, LayoutManager layoutManager, ClickListener callback)
	{
		MessageDialog cd = new MessageDialog(context, "Delete preset " + preset.name + "?");
		cd.setPositiveButton("Yes", btn ->
		{
			layoutManager.removeSettings(preset);
			callback.onClick(1);
		});
		cd.setNegativeButton("No", null);
		cd.setTitle("Delete preset?");
		cd.buildMenu();
	}

	@Override
	public final void saveState(JsonNode store)
	{
		store.putString("pUuid", presetUuid);
	}

	static final class ChannelStripEditor extends Container
	{
		private final ItemPanel channelStripView;
		private final SettingsPanel itemList;

		public ChannelStripEditor(AppContext context, MsApp app, Preset preset, JsonNode state)
		{
			super(context);

			this.channelStripView = new ItemPanel(context);

			final Theme theme = app.ui.getTheme();
			final PresetView view = app.layoutManager.views.get(preset.uuid);

			this.channelStripView.setup(view, theme, Dimens.density);
			this.addChild(channelStripView);

			// Controls
			final PageList pages = new PageList();
			SettingsGroup general = new SettingsGroup("Settings");
			SettingsItem nameItem = SettingsItem.text("Name");
			nameItem.property = new LambdaProperty<String>(() -> preset.name, v -> preset.name = v);
			general.addItem(nameItem);
			// Each auto-layout item gets a change callback that refreshes the item panel, so edits
			// show in the preview at once.
			general.items.addAll(preset.settings.buildAutoLayoutItems(state, ignored ->
			{
				channelStripView.refresh();
			}));
			pages.add(general);

			ItemPanel.OrderEditor handler = new ItemPanel.OrderEditor(context, this.channelStripView);

			itemList = new SettingsPanel(context, pages);
			itemList.addChild(new SectionHeader(context, "Channel strip items"));
			itemList.addChild(handler);

			this.addChild(itemList);
		}

		@Override
		public final void layout()
		{
			TitledBlock box = new TitledBlock(Dimens.gap);
			box.setHeader(channelStripView);
			box.content = itemList;
			// The block is rebuilt on every layout pass and given this container's full bounds,
			// with the item panel as header and the settings list as content.
			box.build().setBounds(x, y, width, height);
		}
	}
}
